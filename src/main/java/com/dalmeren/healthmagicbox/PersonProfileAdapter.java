/*
 * Supplies the profile tiles for the current user: one tile for each person linked to the user's
 * id, plus a final "add person" tile. loadProfiles queries the user-to-person links, builds tiles
 * from local profile rows or from a placeholder, and queues a download task for each linked
 * person. getCount forces a load when no tiles exist, and getView returns the prebuilt tile at a
 * position. One shared instance holds the tile list, and markDirty makes the next load rebuild it.
 */
package com.dalmeren.healthmagicbox;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dalmeren.healthmagicbox.base.DatabaseHelperHolder;
import com.dalmeren.healthmagicbox.ormlite.DatabaseHelper;
import com.dalmeren.healthmagicbox.pojo.PersonProfile;
import com.dalmeren.healthmagicbox.pojo.UserToPersons;
import com.dalmeren.healthmagicbox.sync.SyncCallbackImpl;
import com.dalmeren.healthmagicbox.task.DownloadPersonProfileTask;
import com.dalmeren.healthmagicbox.task.TimedThreadPool;
import com.dalmeren.healthmagicbox.util.BitmapCache;
import com.dalmeren.healthmagicbox.util.IconBuilder;
import com.dalmeren.healthmagicbox.util.IdentityManager;
import com.dalmeren.healthmagicbox.widget.ProfileImageView;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PersonProfileAdapter extends BaseAdapter {

    /**
     * Shared adapter, created on the first getInstance call.
     */
    private static PersonProfileAdapter instance = null;

    /**
     * Prebuilt ProfileImageView tiles in display order, with the add tile last; getView hands
     * these out instead of reusing convertView.
     */
    private List profileViews = new ArrayList();

    private String tag = PersonProfileAdapter.class.getSimpleName();

    /**
     * Set by markDirty and cleared when a rebuild starts, so one mark causes one rebuild.
     */
    private boolean dirty = false;

    private Context context;

    private PersonProfileAdapter(Context context) {

        this.context = context;
    }

    /**
     * Lazily creates the shared adapter; once it exists, the context argument of later calls is
     * ignored.
     */
    public static PersonProfileAdapter getInstance(Context context) {

        if (instance == null) {

            instance = new PersonProfileAdapter(context);
        }

        return instance;
    }

    /**
     * Makes the next loadProfiles call rebuild even if the tile count already matches.
     */
    public void markDirty() {

        dirty = true;
    }

    /**
     * With force true the tiles are always rebuilt. Otherwise they are rebuilt only when marked
     * dirty or when the tile count differs from the link count plus one.
     */
    public void loadProfiles(final boolean force) {
        try {
            QueryBuilder builder = getDatabaseHelper(context).getUserToPersonsDao().queryBuilder();
            // Links sorted by serverID ascending, which sets the tile order.
            builder.orderBy("serverID", true);
            Where where = builder.where();
            where.eq("username", IdentityManager.getInstance(context).getUuid(context));
            final List<UserToPersons> userToPersonses = builder.query();

            // rebuild when forced, marked dirty, or the view count (profiles + "add" entry) no longer matches
            if (force || dirty || (userToPersonses.size() != 0 &&
                    (userToPersonses.size() + 1) != profileViews.size())) {

            } else {

                // Reached when nothing calls for a rebuild and the existing tiles are kept. For
                // example, 2 links and 3 tiles return here unless forced or dirty. With 0 links,
                // the missing profiles are logged and no tiles are built, not even the add tile.
                if (userToPersonses.size() == 0) {


                    Log.e(tag, "user has no profiles:" + IdentityManager.getInstance(context).getUuid(context));
                }

                return;
            }

            dirty = false;
            final Dao<PersonProfile, Integer> dao = getDatabaseHelper(context).getPersonProfileDao();
            final List<PersonProfile> personProfiles = new ArrayList<PersonProfile>();

            Iterator i = profileViews.iterator();
            while (i.hasNext()) {
                ProfileImageView pv = (ProfileImageView) i.next();
                Drawable[] ds = pv.getCompoundDrawables();
                for (Drawable d : ds) {
                    if (d == null) {
                        continue;
                    }
                    if (d instanceof LayerDrawable) {
                        Drawable drawable1 = ((LayerDrawable) d).getDrawable(0);
                        if (drawable1 != null) {
                            boolean isBitmap1 = drawable1 instanceof BitmapDrawable;
                        }

                        Drawable drawable2 = ((LayerDrawable) d).getDrawable(1);
                        if (drawable2 != null) {
                            boolean isBitmap2 = drawable2 instanceof BitmapDrawable;
                        }
                    }
                }

            }
            // The old tiles are discarded and the list is rebuilt from scratch below.
            profileViews.clear();


            // Every linked person gets a download task, whether or not a local row already exists.
            for (UserToPersons userToPerson : userToPersonses) {

                //load profile information from local database
                List<PersonProfile> resultSet =
                        dao.queryForEq("personID", userToPerson.getPersonID());
                // queryForEq can return several rows for one personID; all of them are added, so
                // one link can produce more than one tile.
                if (resultSet != null && resultSet.size() != 0) {

                    personProfiles.addAll(resultSet);
                } else {

                    // Placeholder for a person with no local row: age 0, personID
                    // "DOWNLOADING_PERSON" and the default male icon name, rather than the linked
                    // person's real id.
                    PersonProfile p = new PersonProfile();
                    p.setAge(0);
                    p.setPersonID("DOWNLOADING_PERSON");
                    p.setImageFileName("DEFAULT_HEAD_ICON_MALE");
                    personProfiles.add(p);
                }

                DownloadPersonProfileTask task = new DownloadPersonProfileTask(userToPerson.getPersonID(),
                        context, new SyncCallbackImpl());
                TimedThreadPool.getInstance().execute(task);
            }

            for (PersonProfile pp : personProfiles) {

                View view = LayoutInflater.from(context).inflate(R.layout.person_profile_view, null);
                ProfileImageView profileImageView = (ProfileImageView) view.findViewById(R.id.profileImageView);

                // The title comes from the link between this person and the current user. Exactly
                // one link gives its retitle; zero or several give the downloading label.
                QueryBuilder linkBuilder = getDatabaseHelper(context).getUserToPersonsDao().queryBuilder();
                Where linkWhere = linkBuilder.where();
                linkWhere.eq("personID", pp.getPersonID());
                linkWhere.and();
                linkWhere.eq("username", IdentityManager.getInstance(context).getUuid(context));
                List<UserToPersons> links = linkBuilder.query();
                if (links.size() == 1) {

                    profileImageView.setTitle(links.get(0).getRetitle());
                } else {

                    profileImageView.setTitle("下载中ing");
                }
                profileImageView.setPersonid(pp.getPersonID());
                profileImageView.setImagefilename(pp.getImageFileName());

                Bitmap b = BitmapCache.loadHeadIcon(context,
                        profileImageView.getImagefilename(), pp.getPersonID(), pp.getSex());
                Drawable drawable;
                // The tile whose personID equals the identity token gets the user background; all
                // other tiles get the family background.
                if (pp.getPersonID().
                        equals(IdentityManager.getInstance(context).getToken(context))) {
                    drawable = IconBuilder.createLayerDrawable(b, R.drawable.newbg_user,
                            context.getResources());
                } else {
                    drawable = IconBuilder.createLayerDrawable(b, R.drawable.newbg_family,
                            context.getResources());
                }

                // setCompoundDrawables draws with the bounds already set on the drawable, so they
                // are fixed here at 200 by 200.
                drawable.setBounds(0, 0, 200, 200);
                profileImageView.setCompoundDrawables(null, drawable,
                        null, null);

                // Maps the stored title to the shown text: null or the literal "null" shows the
                // unset label, an empty title shows the inviting label, and any other title is
                // shown as is.
                String title = profileImageView.getTitle();
                if (title == null) {
                    title = "未设置";
                } else if (title.length() == 0) {
                    title = "邀请中..";
                } else if (title.equals("null")) {
                    title = "未设置";
                }
                profileImageView.setText(title);

                profileViews.add(profileImageView);
            }


            // Every rebuild that completes appends this add tile, with personid "ADD_PERSON". This
            // is why an up-to-date list holds links plus one tiles.
            View view = LayoutInflater.from(context).inflate(R.layout.person_profile_view, null);
            ProfileImageView profileImageView = (ProfileImageView) view.findViewById(R.id.profileImageView);
            profileImageView.setTitle("?");
            profileImageView.setPersonid("ADD_PERSON");
            profileImageView.setImagefilename("bighead.png");
            Bitmap b = BitmapCache.getResourceBitmap(context, R.drawable.user_icon_default);
            Drawable drawable = IconBuilder.createLayerDrawable(b, R.drawable.add_person,
                    context.getResources());
            drawable.setBounds(0, 0, 200, 200);
            profileImageView.setCompoundDrawables(null, drawable,
                    null, null);
            profileImageView.setText("?");


            profileViews.add(profileImageView);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the shared helper from DatabaseHelperHolder for the given context.
     */
    public DatabaseHelper getDatabaseHelper(Context context) {
        DatabaseHelperHolder databaseHelperHolder = DatabaseHelperHolder.getInstance();

        return databaseHelperHolder.getHelper(context);
    }

    /**
     * An empty tile list forces a load, so the first count builds the tiles. After a forced load
     * completes, the count is at least 1 because of the add tile.
     */
    @Override
    public int getCount() {

        if (profileViews.size() == 0) {

            loadProfiles(true);
        }
        Log.i(tag, "getCount: " + profileViews.size() + "1");
        return profileViews.size();
    }

    /**
     * Returns the position itself, not a profile object.
     */
    @Override
    public Object getItem(int position) {

        return position;
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    /**
     * Returns the prebuilt tile and ignores convertView. A position past the end of the list is
     * logged and returns null.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ProfileImageView profileImageView = null;

        if (position >= profileViews.size()) {

            Log.e(tag, "head file name is null");
        } else {

            profileImageView = (ProfileImageView) profileViews.get(position);
        }

        return profileImageView;
    }
}
