/*
 * Shows a person's pages in a swipeable pager. Four child activities are started inside this
 * activity group, each given the person id, and their window views become the pages, with a row of
 * dot indicators below. Before any page is built, onCreate checks the incoming person id. It sends
 * the user to ProfileActivity instead when the id requests a new person, or when the stored
 * profile is missing or marked ManualInputNo. The pager is kept in a static field so other code
 * can reach it through getPager.
 */
package com.dalmeren.healthmagicbox;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dalmeren.healthmagicbox.base.DatabaseHelperHolder;
import com.dalmeren.healthmagicbox.gallary.GridViewActivity;
import com.dalmeren.healthmagicbox.ormlite.DatabaseHelper;
import com.dalmeren.healthmagicbox.pojo.ConstantData;
import com.dalmeren.healthmagicbox.pojo.PersonProfile;
import com.dalmeren.healthmagicbox.util.ViewPagerAdapter;
import com.dalmeren.healthmagicbox.widget.CustomViewPager;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class ViewPagerActivity extends ActivityGroup {
	/**
	 * Static, so it outlives this instance and points at the last pager set up. It is null until
	 * setupPages runs.
	 */
	private static CustomViewPager pager = null;
	private ArrayList pageViews;
	private LinearLayout indicatorLayout;
	ImageView[] indicators;
	private ViewPagerAdapter pagerAdapter;
	
	private int currentPage = 0;
	String		personId;
	
	public static CustomViewPager getPager() {
		return pager;
	}
	
	/**
	 * The order matters. Pages are created first because the indicator array is sized from them,
	 * and the adapter needs the page list.
	 */
	private void setupPages(){
		bindBackButtons(this);
		createPageViews();
		indicators = new ImageView[pageViews.size()];
		setupIndicators();
		pager = (CustomViewPager)findViewById(R.id.pages);
		pagerAdapter = new ViewPagerAdapter(pageViews);
		pager.setAdapter(pagerAdapter);
		bindPageListener();
	}
	
	private void setupIndicators(){
		indicatorLayout = (LinearLayout)findViewById(R.id.indicators);
		for (int i = 0; i < pageViews.size(); i++) {
			ImageView imageView = new ImageView(this);
			// Each dot is 15 by 15 pixels, with 5 pixels of padding on each side.
			imageView.setLayoutParams(new LinearLayout.LayoutParams(15, 15));
			imageView.setPadding(5, 0, 5, 0);
			indicators[i] = imageView;
			// Only the dot at currentPage, which starts at 0, gets the selected drawable.
			if (i == currentPage) {
				indicators[i].setBackgroundResource(R.drawable.page_indicator_selected);
			} else {
				indicators[i].setBackgroundResource(R.drawable.page_indicator_unselected);
			}
			indicatorLayout.addView(imageView);
		}
	}
	
	private void createPageViews(){
		pageViews = new ArrayList();
		// Each child is registered under its own id, One to Four, and its decor view becomes the
		// page. The order here is the order in the pager.
		pageViews.add(getLocalActivityManager().startActivity("One", 
				new Intent(this, SubLastProfileActivity.class).putExtra("personID", personId)).getDecorView());
		pageViews.add(getLocalActivityManager().startActivity("Two", 
				new Intent(this, SubGraphicReportActivity.class).putExtra("personID", personId)).getDecorView());
		pageViews.add(getLocalActivityManager().startActivity("Three", 
				new Intent(this, SubDocoterSuggestionActivity.class).putExtra("personID", personId)).getDecorView());
		pageViews.add(getLocalActivityManager().startActivity("Four",
				new Intent(this, GridViewActivity.class).putExtra("personID", personId)).getDecorView());
	}
	
	/**
	 * Scans the pages and moves the pager to currentPage. A currentPage outside the page range
	 * selects nothing.
	 */
	private void selectCurrentPage(){
		for (int i = 0; i < pageViews.size(); i++) {
			if (i == currentPage) {
				pager.setCurrentItem(i);
			}
		}
	}
	
	private void bindPageListener(){
		pager.setOnPageChangeListener(new PageIndicatorListener(this));
	}
	
	public DatabaseHelper getDatabaseHelper(Context context) {
		return DatabaseHelperHolder.getInstance().getHelper(context);
	}

	/**
	 * Both back controls are optional in the layout, so each is bound only when it is found.
	 */
	protected void bindBackButtons(Activity activity) {
		RelativeLayout backLayout = (RelativeLayout)findViewById(R.id.lablist_back);
		if (backLayout != null)
			backLayout.setOnClickListener(new BackButtonListener(this, activity));
		
		ImageButton cancelButton = (ImageButton) findViewById(R.id.lablist_cancel);
		if (cancelButton != null) {
			cancelButton.setOnClickListener(new CancelButtonListener(this, activity));
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.viewpager_ui);
		
		ImageButton shareButton = (ImageButton)findViewById(R.id.share_viewpager);
		SharePageButtonListener shareListener = new SharePageButtonListener(this);
		shareButton.setOnClickListener(shareListener);
		((RelativeLayout)findViewById(R.id.viewpager_ui_backbutton_layout)).setOnClickListener(shareListener);

		personId = getIntent().getStringExtra("personID");
		// A missing or empty id ends the activity with RESULT_CANCELED and builds no pages.
		if (personId == null || personId.length() == 0) {
			this.setResult(Activity.RESULT_CANCELED);
			this.finish();
		} else {
			try {
				// ADD_PERSON is matched ignoring case. The profile screen opens unless createType
				// is share, and this activity then finishes with RESULT_CANCELED.
				if (personId.equalsIgnoreCase("ADD_PERSON")) { 
					if (!getIntent().getStringExtra("createType").equals("share")) {
						Intent intent = new Intent(this, ProfileActivity.class);
						intent.setClass(this, ProfileActivity.class);	        		
						intent.putExtra("personID", personId);	        		
						startActivity(intent);
					}
					
					this.setResult(Activity.RESULT_CANCELED);
					this.finish();
					return;
				} else {
					List<PersonProfile> lstProfiles = getDatabaseHelper(this).getPersonProfileDao().queryForEq("personID", personId);

					// No profile row, or a row marked ManualInputNo, sends the user to profile
					// entry and finishes before any page is built.
					if (lstProfiles.size() == 0 || lstProfiles.get(0).getManualinput() == ConstantData.ManualInputNo) {
						Intent intent = new Intent(this, ProfileActivity.class);
						intent.setClass(this, ProfileActivity.class);	        		
						intent.putExtra("personID", personId);	        		
						startActivity(intent);
						
						this.setResult(Activity.RESULT_CANCELED);
						this.finish();
						return;
					} else if (lstProfiles.size() == 1)	{
						PersonProfile profile = lstProfiles.get(0);
					}
				}
			} catch (SQLException e1) {
				// A database error finishes the activity with RESULT_CANCELED and no pages.
				e1.printStackTrace();
				this.setResult(Activity.RESULT_CANCELED);
				this.finish();
				return;
			}
			
			// Pages are set up only after the person passes every check above.
			setupPages();
			selectCurrentPage();
		}

	}
	
	
}
