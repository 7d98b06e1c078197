/*
 * Shows the current person's most recent health records as formatted text lines, with the person's
 * avatar above the list. onCreate reads the person id, fills the adapter through loadHistory, sets
 * listeners on the list items, avatar and popup button, and finally loads the stored sex.
 * onWindowFocusChanged reloads the avatar and the list each time the window regains focus.
 * idMapping ties each list position to the database id of the record shown there.
 */
package com.dalmeren.healthmagicbox;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalmeren.healthmagicbox.base.BaseActivity;
import com.dalmeren.healthmagicbox.base.DatabaseHelperHolder;
import com.dalmeren.healthmagicbox.util.BitmapCache;
import com.dalmeren.healthmagicbox.ormlite.DatabaseHelper;
import com.dalmeren.healthmagicbox.pojo.ConstantData;
import com.dalmeren.healthmagicbox.pojo.HealthInputData;
import com.dalmeren.healthmagicbox.pojo.PersonProfile;
import com.dalmeren.healthmagicbox.widget.SharePopupWindow;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

// 最新记录
public class SubLastProfileActivity extends BaseActivity {
    
	private final String TAG = this.getClass().getSimpleName();
	ListView historyList;
    TextView titleView;
    TextView dateView;
    SharePopupWindow inputMenuPopup;
    ArrayAdapter historyAdapter;
    private TextView nameView;
    private ImageView avatarView;
    private String imageFileName;
    /**
     * Maps a list position to a record id; the placeholder line gets no entry.
     */
    SparseIntArray idMapping = new SparseIntArray();
    /**
     * Default "男" until loadSex finds a non-empty value; passed to BitmapCache.loadHeadIcon when
     * focus returns.
     */
    private String sex = "男";
    
	View.OnClickListener itemClickListener = new InputMenuClickListener(this);
	
	/**
	 * Lists records newest first. A record whose type has no format string is skipped and takes no
	 * position, so positions stay contiguous. The counter is checked after each add, so at most 51
	 * lines appear.
	 */
	void loadHistory (ArrayAdapter adapter){
		int i =0;
		adapter.clear();
		idMapping.clear();
		
		try {
			Dao<HealthInputData, Integer> dao = getDatabaseHelper(this).getInputDataDao();
			QueryBuilder<HealthInputData, Integer> qb = dao.queryBuilder();
			List<HealthInputData>records = qb.orderBy("valueTime", false).where().eq("personID", getPersonId()).query();
			
			for (HealthInputData hid : records) {
				
				
				// Convert unix millisecond to date
				Date date = new Date(Long.valueOf(hid.getValueTime()));
				// Month, day, hour and minute in the default time zone, with no year.
				SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm");
				String recordTime = sdf.format(date);			
				if (ConstantData.IdToNameMapping.get((hid.getValueType()).intValue())==null) // can't get the unit name
					continue;
				// The mapping value is a format pattern, filled with the raw value string.
				String value = String.format((String)ConstantData.IdToNameMapping.get((hid.getValueType()).intValue()),hid.getValueData());
				adapter.add(recordTime+" "+value);
				
				idMapping.put(i, hid.getId());
				i++;
				if (i>50){// limit the list length
					break;
				}		
			}			

			Log.i(TAG, "get last input data.");	

		} catch (SQLException e) {
			e.printStackTrace();
		}	

		// When nothing was listed a placeholder line is shown; it has no idMapping entry.
		if (i==0){
			adapter.add("还没有健康数据");
		}   
	}
	
	public DatabaseHelper getDatabaseHelper(Context context) {
		DatabaseHelper databaseHelper = DatabaseHelperHolder.getInstance().getHelper(context);
		return databaseHelper;
	}
	
	/**
	 * The sex is taken only when exactly one profile matches and its sex is non-empty; otherwise
	 * the current value stays.
	 */
	void loadSex(){
		try {
			Dao<PersonProfile, Integer> dao = getDatabaseHelper(this).getPersonProfileDao();
			List profiles = dao.queryForEq("personID", personId);
			if (profiles.size()==1){
				PersonProfile pp = (PersonProfile) profiles.get(0);
				if (pp.getSex()!=null&&pp.getSex().length()!=0)
					sex = pp.getSex();
				
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}	
	}
    
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_last_profile);
        
        if (loadPersonId()==false)
        	return;

        historyList = (ListView) findViewById(R.id.healthdata_history);
        nameView = (TextView) findViewById(R.id.textview_name);
        titleView = (TextView) findViewById(R.id.healthdata_title);
        dateView = (TextView) findViewById(R.id.healthdata_date);

        historyAdapter = new ArrayAdapter(this,R.layout.health_data_item, R.id.healthdata_time,new ArrayList());

        loadHistory(historyAdapter);
        historyAdapter.setNotifyOnChange(true);

		historyList.setAdapter(historyAdapter);
		historyList.setOnItemLongClickListener(new HistoryItemLongClickListener(this));
		historyList.setOnItemClickListener(new HistoryItemClickListener(this));
        
		Button popupBtn = (Button)findViewById(R.id.Button_last_profile);  

		avatarView = (ImageView) findViewById(R.id.avatarView);
        
		try {
			Dao<PersonProfile, Integer> dao = getDatabaseHelper(this).getPersonProfileDao();
			List profiles = dao.queryBuilder().where().eq("personID", personId).query();		
			// Uses the first profile when several exist, while loadSex needs exactly one.
			if (profiles.size()>=1){
				imageFileName = ((PersonProfile) profiles.get(0)).getImageFileName();
				Bitmap headIcon = BitmapCache.loadHeadIcon(this,imageFileName,((PersonProfile) profiles.get(0)).getPersonID(),((PersonProfile) profiles.get(0)).getSex());
				avatarView.setImageBitmap(headIcon);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		 
		avatarView.setOnClickListener(new ProfileButtonListener(this));
			
		popupBtn.setOnClickListener(new PopupOpenListener(this));
		// loadSex runs last, so the avatar above was chosen from the profile's own sex, and later
		// refreshes use the field.
		loadSex();
    }
    
    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		return super.handleMenuItem(item, this);
	}
    
    /**
     * Relies on avatarView and historyAdapter having been set in onCreate.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

        if (hasFocus)
        {
            avatarView.refreshDrawableState();
            // Unlike onCreate, this passes an empty person id and the sex field.
            Bitmap headIcon = BitmapCache.loadHeadIcon(this,imageFileName,"",sex);
			avatarView.setImageBitmap(headIcon);
            avatarView.refreshDrawableState();
            avatarView.invalidate();
            
    		// Reloading picks up records added or deleted on other screens.
    		loadHistory(historyAdapter);
    		historyAdapter.notifyDataSetChanged();
        }
    }
}
