/*
 * Draws a person's recorded health values as time-based line series on an XYPlot, and shows in a
 * WebView the latest value, the long-term average and how that average compares with a stored
 * reference range. onCreate reads the person id, collects the distinct value types that person has
 * recorded, and builds a selector from their display names. When a result with the custom dialog
 * request id comes back, its list of Boolean flags drives loadInputData, which rebuilds the
 * series, window and statistics, and then loadReferenceInfo, which reports on the last checked
 * type. Touches over the plot go to handleTouch, which pans or pinch-zooms the domain window held
 * in minPoint and maxPoint, bounded by minTime and maxTime. valueTypes, typeNames and the returned
 * flag list are matched by index.
 */
package com.dalmeren.healthmagicbox;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.os.Bundle;
import android.util.FloatMath;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.androidplot.xy.BoundaryMode;
import com.androidplot.xy.LineAndPointFormatter;
import com.androidplot.xy.PointLabelFormatter;
import com.androidplot.xy.SimpleXYSeries;
import com.androidplot.xy.XYPlot;
import com.androidplot.xy.XYSeries;
import com.dalmeren.healthmagicbox.base.BaseActivity;
import com.dalmeren.healthmagicbox.base.DatabaseHelperHolder;
import com.dalmeren.healthmagicbox.ormlite.DatabaseHelper;
import com.dalmeren.healthmagicbox.ormlite.HealthInputTypeEnum;
import com.dalmeren.healthmagicbox.pojo.ConstantData;
import com.dalmeren.healthmagicbox.pojo.DataReferenceDescription;
import com.dalmeren.healthmagicbox.pojo.HealthInputData;
import com.dalmeren.healthmagicbox.pojo.PersonProfile;
import com.dalmeren.healthmagicbox.widget.HealthDataSelector;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class SubGraphicReportActivity extends BaseActivity{
	static final String TAG = SubGraphicReportActivity.class.toString();
	
    XYPlot plot;
    /**
     * Screen position of the previous pan event; each move pans by the x difference from it.
     */
    PointF lastTouchPoint;
    /**
     * Pointer distance at the previous zoom event, in pixels; zoom uses the ratio of the old
     * distance to the new one.
     */
    float lastSpacing;
	HealthDataSelector seriesSelector;
	
	private WebView webView;
	/**
	 * Distinct value type codes recorded for the person, in query order; index i here matches
	 * index i in typeNames and in the flag list returned by the selector.
	 */
	Vector valueTypes = new Vector ();
	/**
	 * Holds one false entry per value type and is cleared and refilled together with valueTypes.
	 */
	Vector selectedFlags  = new Vector ();

	/**
	 * Last checked type processed by loadInputData, and the type loadReferenceInfo reports on; -1
	 * until a selection has been loaded.
	 */
	private int currentValueType = -1;
	/**
	 * Written by loadInputData for each checked type in turn, so the report text describes only
	 * the last checked series.
	 */
	private float averageValue = -1;
	private float latestValue = -1;
	
    /**
     * Corners of the visible window, with x in value-time units; null until loadInputData
     * finishes, which handleTouch checks before doing anything.
     */
    PointF minPoint = null, maxPoint = null;
	/**
	 * Earliest and latest time of the last processed type; pan and zoom keep the window's edges
	 * against these bounds.
	 */
	Long minTime = 0L, maxTime = 0L;
	private float maxValue = 0, minValue = 0;
	
	/**
	 * 0 is idle, 1 is one-finger panning, 2 is two-finger zooming.
	 */
	int touchMode = 0;
	boolean touchActive = false;
	
	/**
	 * Display names in the same order as valueTypes; they become the series titles.
	 */
	private ArrayList typeNames;
	private Button reportButton;
	
    /**
     * Returns 2 when the profile's sex equals "女" ignoring case and 1 otherwise, the code matched
     * against the gender column of reference rows; the sex string must be non-null.
     */
    private int getSexCode(PersonProfile profile) {
    	String sex = profile.getSex();
    	int gender = 1;
    	if(sex.equalsIgnoreCase("女")){
    		gender =2;
    	}    	
    	return gender;
    }
    
    /**
     * Puts the text in one paragraph with white size-4 font; the text is inserted as is, so markup
     * such as <br/> inside it is rendered.
     */
    private String wrapHtml(String s){
    	String html = "<html>";
    	html += "<body>";
    	html += "<div>";
    	html += "<p>";
    	html += "<font size='4' color='#ffffff'>";
    	html += s;
    	html += "</font>";
    	html += "</p>";
    	html += "</div>";
    	html += "</body>";
    	html += "</html>";
    	return html;
    }
    
    /**
     * Rescales the window around its midpoint: a scale above 1 widens it, below 1 narrows it.
     * Example: window 100..300 with scale 0.5 gives span 200, midpoint 200, offset 50, so
     * 150..250.
     */
    private void zoom(float scale){
        
        float domainSpan = maxPoint.x - minPoint.x;        
        float domainMidPoint = maxPoint.x - domainSpan / 2.0f;
        float offset = domainSpan * scale / 2.0f;
        minPoint.x = domainMidPoint - offset;
        maxPoint.x = domainMidPoint + offset;
        
        // keep the visible range within the data range
        minPoint.x = Math.max(minPoint.x, minTime);
        maxPoint.x = Math.min(maxPoint.x, maxTime);  
        clampRange(domainSpan);
    }
    
    /**
     * Builds the HTML report from latestValue and averageValue, so loadInputData must run first;
     * it picks the reference row whose dependency interval contains the person's height, age or 0,
     * depending on the type, and compares the average with that row's limits.
     */
    private void loadReferenceInfo(int valueType){
    	
    	try {
			Dao<DataReferenceDescription, Integer> rddao = getDatabaseHelper(this).getReferenceDataDao();
			Dao<PersonProfile, Integer> ppdao = getDatabaseHelper(this).getPersonProfileDao();

			webView.setWebViewClient(new WebViewClient());   
    		
			// For the types that read the profile, at least one profile must exist for personId,
			// because pplist.get(0) is used without a size check.
			List <PersonProfile> pplist = ppdao.queryForEq("personID", personId);
			// For types outside every branch below, dependency -1 and gender 0 are used as they
			// stand.
			Double dependency = -1.0;
			int iGender = 0;
    		
    		// For TIZHONG the reference row depends on the person's height and gender.
    		if(valueType == HealthInputTypeEnum.TIZHONG.toInteger()){	
    			dependency = pplist.get(0).getHeigth();
    			iGender = getSexCode(pplist.get(0));
     			rddao.queryBuilder().where().eq("referenceDataType", valueType)
    			.and().ge("dependencyUpperLimitData", dependency)
    			.and().le("dependencyLowerLimitData", dependency)
    			.and().eq("gender",iGender)
    			.query();    			
    		}else if((valueType == HealthInputTypeEnum.SHENGAO.toInteger()) 
    				|| (valueType == HealthInputTypeEnum.YAOWEI.toInteger())
    				|| (valueType == HealthInputTypeEnum.XUEYA_DIYA.toInteger())
    				|| (valueType == HealthInputTypeEnum.XUEYA_GAOYA.toInteger())){
    			// These types depend on the person's age and gender.
    			dependency = (double) pplist.get(0).getAge();
    			iGender = getSexCode(pplist.get(0));
    		}else if((valueType == HealthInputTypeEnum.XUETANG_CANHOU.toInteger())
    				|| (valueType == HealthInputTypeEnum.XUETANG_CANQIAN.toInteger())
    				|| (valueType == HealthInputTypeEnum.TIWEN.toInteger())){ 
    			// These types use dependency 0 and keep gender 0.
    			dependency = 0.0;    			
    		}
    		// Matches rows where lower limit <= dependency <= upper limit, e.g. age 35 selects a
    		// row with limits 30 and 40; only the first returned row is used.
    		List <DataReferenceDescription> rdlist = 
    			rddao.queryBuilder().where().eq("referenceDataType", valueType)
    			.and().ge("dependencyUpperLimitData", dependency)				
    			.and().le("dependencyLowerLimitData", dependency)
				.and().eq("gender",iGender)
    			.query();    			
    		
    		DecimalFormat formatter;

    		formatter = new DecimalFormat();
    		// One decimal place, so 72.456 shows as 72.5.
    		formatter.applyPattern("0.0");
    	
    		String html = "最新测量值：" + formatter.format(latestValue) + "<br/>";
    		html += "长期平均值：" + formatter.format(averageValue) + "<br/>";
    		// The limits stay 0 when no row matched, and the check below treats a zero limit as no
    		// usable range.
    		float max=0, min=0;
    		if (rdlist!= null && rdlist.size() != 0){
    			html += "正常值范围：" + rdlist.get(0).getReferenceDataDescription();
    			max = rdlist.get(0).getUpperLimitData();
    			min = rdlist.get(0).getLowerLimitData();
    		}
    		else{
    			html += "正常值范围：现在还没有对应的参考数据";
    		}

    		// A zero limit adds no verdict. Because the comparisons are strict, the last else is
    		// reached only when the average equals a limit or is NaN, which happens when the type
    		// had no records.
    		if ((min==0)||(max==0))
    			;
    		else if ((averageValue<max)&&(averageValue>min)){
    			html += "<br/><br/><font color='#80fd80'>恭喜, 您的数据在正常值范围内。</font>";
			}
    		else if (averageValue>max){
    			html += "<br/><br/><font color=\"#fd8080\">您的数据超过了正常值上限， 请注意日常生活习惯。 </font>";
    		}
    		else if (averageValue<min){
    			html += "<br/><br/><font color=\"#fd8080\">您的数据低于正常值下限，请注意日常生活习惯。</font>";
    		}
    		else
    			html += "<br/><br/>对不起，现在暂时还没有对应的参考数据:)";
    		
    		html = wrapHtml(html);
    		// No base URL; the string is loaded as UTF-8 so the non-ASCII text renders.
    		webView.loadDataWithBaseURL(null, html,  "text/html", "utf-8",null);   
    		

		} catch (SQLException e) {
			// On a query failure the exception is only printed and the WebView keeps its previous
			// content.
			e.printStackTrace();
		}
    }
    
    /**
     * Distance between the first two pointers, so the event must carry at least two. Example:
     * (0,0) and (30,40) give 50.
     */
    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return FloatMath.sqrt(x * x + y * y);
    }
 
    /**
     * Converts a pixel offset to domain units by the window span over the plot width. Example:
     * span 1000 on a 500-pixel plot, with an offset of +10 pixels, moves both edges by +20.
     */
    private void pan(float offset) {
        float domainOffset = offset * ((maxPoint.x - minPoint.x) /  plot.getWidth());
        float domainSpan = maxPoint.x - minPoint.x;
        minPoint.x += domainOffset;
        maxPoint.x += domainOffset;
 
        // Uses the span from before the move, so the window keeps its width when it is slid back
        // inside the data range.
        clampRange(domainSpan);
    }

	/**
	 * Slides the window so it starts at minTime or ends at maxTime while keeping domainSpan.
	 * Example: bounds 100..500 and window 80..280 become 100..300. Only one side is corrected per
	 * call.
	 */
	private void clampRange(float domainSpan) {

		float lowerRange = minTime;
		float upperRange = maxTime;

		if(minPoint.x < lowerRange) {
			minPoint.x = lowerRange;
			maxPoint.x = lowerRange + domainSpan;
		} else if(maxPoint.x > maxTime) {
			maxPoint.x = upperRange;
			minPoint.x= upperRange - domainSpan;
		}
	}

	/**
	 * Only styles the plot, so it needs plot to be found first: white backgrounds, black labels
	 * and origin lines, no margins or padding.
	 */
	private void configurePlot(){

		plot.setPlotMargins(0, 0, 0, 0);
		plot.setPlotPadding(0, 0, 0, 0);
		plot.getBackgroundPaint().setColor(Color.WHITE);
		plot.setDomainStepValue(5.0);
		plot.getGraphWidget().getBackgroundPaint().setColor(Color.TRANSPARENT);
		plot.setBackgroundColor(Color.WHITE);
		plot.getGraphWidget().getBackgroundPaint().setColor(Color.WHITE);
		plot.getGraphWidget().getGridBackgroundPaint().setColor(Color.WHITE);
		plot.getGraphWidget().getDomainLabelPaint().setColor(Color.BLACK);
		plot.getGraphWidget().getRangeLabelPaint().setColor(Color.BLACK);
		plot.getGraphWidget().getDomainOriginLabelPaint().setColor(Color.BLACK);
		plot.getGraphWidget().getDomainOriginLinePaint().setColor(Color.BLACK);
		plot.getGraphWidget().getRangeOriginLinePaint().setColor(Color.BLACK);

	}
	
	public DatabaseHelper getDatabaseHelper(Context context) {
		DatabaseHelper databaseHelper = DatabaseHelperHolder.getInstance().getHelper(context);
		return databaseHelper;
	}
    
	/**
	 * checkNames holds one Boolean per valueTypes entry in the same order. Each checked type gets
	 * a series, but minTime, maxTime, minValue, maxValue, averageValue and latestValue are
	 * overwritten per type, so the window and the statistics come from the last checked type.
	 */
	void loadInputData(ArrayList checkNames){

		try {
			Dao<HealthInputData, Integer> dao = getDatabaseHelper(this).getInputDataDao();

			for (XYSeries s: plot.getSeriesSet()){
				plot.removeSeries(s);
			}
			
			for (Object obj: valueTypes){
				Integer valueType = (Integer)obj;
				// indexOf returns the type's own position because the entries of valueTypes are
				// distinct.
				if ((Boolean)checkNames.get(valueTypes.indexOf(valueType))==false)
					continue;
				currentValueType = valueType;
		
				QueryBuilder<HealthInputData, Integer> qb = dao.queryBuilder();
				// Records come back oldest first, so the last one seen in the loop below is the
				// latest value.
				List<HealthInputData>records = qb.orderBy("valueTime", true).where().eq("personID", personId).and().eq("valueType",valueType).query();
						
				List timeList = new ArrayList();
				List valueList = new ArrayList();
		
				float valueSum = 0;
				// Seeds the extremes from the first record; with no records they keep the values
				// left by the previous type.
				if (records.size()>0){
					minTime = records.get(0).getValueTime();
					maxTime = records.get(0).getValueTime();
					minValue = Float.valueOf(records.get(0).getValueData());
					maxValue = Float.valueOf(records.get(0).getValueData());
				}
				
				for (HealthInputData hid : records) {
					valueSum += Float.valueOf(hid.getValueData());
					timeList.add(hid.getValueTime());
					valueList.add(Float.valueOf(hid.getValueData()));
					if (hid.getValueTime() < minTime)
						minTime = hid.getValueTime();
					if (hid.getValueTime() > maxTime)
						maxTime = hid.getValueTime();
					if (Float.valueOf(hid.getValueData())<minValue)
						minValue = Float.valueOf(hid.getValueData());
					else if (Float.valueOf(hid.getValueData())>maxValue)
						maxValue = Float.valueOf(hid.getValueData());
					latestValue = Float.valueOf(hid.getValueData()); //latest data
				}
				// With no records this is 0 divided by 0, which gives NaN.
				averageValue = valueSum / records.size();
		
				// A series is added only when a display name exists at that index; its formatter
				// is configured from R.menu.last_value.
				if (valueTypes.indexOf(valueType)<typeNames.size())
					addSeries(timeList, valueList,(String)typeNames.get(valueTypes.indexOf(valueType)), "",R.menu.last_value);
			}	
	
		} catch (SQLException e) {
			e.printStackTrace();
			// Returning here leaves minPoint and maxPoint as they were, so the window is not
			// recomputed after a query failure.
			return;
		}	
		
		plot.setDomainValueFormat(new TimestampFormat(this));
		
		plot.setTicksPerRangeLabel(3);
		plot.getGraphWidget().setDomainLabelOrientation(0);
		plot.calculateMinMaxVals();
	    minPoint = new PointF(minTime, minValue);
	    maxPoint = new PointF(maxTime,maxValue);
	    
	    // A single timestamp gives a window of zero width, so each side is padded by 60*1000 time
	    // units.
	    if(minPoint.x==maxPoint.x){
	    	minPoint.x= (float) (minTime-60*1000);
	    	maxPoint.x= (float) (maxTime+60*1000);
	    }
	    else{
	    	// Otherwise each side is padded by a tenth of the range, e.g. times 1000..2000 give
	    	// 900..2100.
	    	minPoint.x = (float) (minTime - (maxTime - minTime) * 0.1);
	    	maxPoint.x = (float) (maxTime + (maxTime - minTime) * 0.1);
	    }
	    
	    // maxPoint.y starts as maxValue; the range axis is fixed from 0 to 10% above it, e.g.
	    // maxValue 80 gives 0..88.
	    minPoint.y = (float) (maxPoint.y * 0.9);
	    maxPoint.y = (float) (maxPoint.y * 1.1);
		plot.setRangeBoundaries(0, maxPoint.y, BoundaryMode.FIXED);	    
	    plot.setDomainBoundaries(minPoint.x,maxPoint.x, BoundaryMode.FIXED);
	    
		Paint paint = new Paint();    
	    paint.setColor(Color.BLACK);   
	    paint.setStyle(Paint.Style.FILL);
	    // Black at alpha 40 gives the legend a faint translucent background.
	    paint.setAlpha(40);
	    plot.getLegendWidget().setBackgroundPaint(paint);
	    
	    plot.redraw();
	}
	
    /**
     * Pairs x with y by index into one series titled title, so both lists should be the same size;
     * the point formatter is configured from the given resource.
     */
    void addSeries(List x, List y, String title, String templeName, int resource) {
        SimpleXYSeries series = new SimpleXYSeries(x, y, title);
        
    	Paint paint = new Paint();
        
    	LineAndPointFormatter lpFormatter =  new LineAndPointFormatter();
    	
        lpFormatter.setPointLabelFormatter(new PointLabelFormatter());
        
        lpFormatter.configure(getApplicationContext(), resource);
		plot.addSeries(series, lpFormatter);
    }
	

    /**
     * touchMode works as a small state machine: a press starts panning, a second pointer more than
     * 5 pixels away switches to zooming, and any lift stops both. Each move recomputes the window,
     * pushes it to the plot and redraws. Returns false before any data has been loaded.
     */
    public boolean handleTouch(MotionEvent event) {
    	
    	//user action when there is no data shown.
    	if (minPoint==null)
    		return false;
    	
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
        case MotionEvent.ACTION_DOWN://single finger press
           lastTouchPoint = new PointF(event.getX(), event.getY());
           touchMode = 1;
           touchActive = true;
           break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_POINTER_UP://finger lifted, stop panning or zooming
           touchMode = 0;
           break;
        case MotionEvent.ACTION_POINTER_DOWN://two fingers press, zoom mode
           lastSpacing = spacing(event);
           // At 5 pixels or less the mode stays as it was, so zooming never starts from such a
           // small distance.
           if(lastSpacing > 5f) {
               touchMode = 2;
           }
           break;
        case MotionEvent.ACTION_MOVE:
        	
           if(touchMode == 1) {//pan
              PointF oldFirst = lastTouchPoint;
              // Only the first pointer is followed while panning.
              lastTouchPoint = new PointF(event.getX(0), event.getY(0));     
              // Dragging right gives a negative offset and moves the window to earlier times.
              pan(oldFirst.x - lastTouchPoint.x);
              
              plot.setDomainBoundaries(minPoint.x,maxPoint.x, BoundaryMode.FIXED);
              plot.redraw();

           } else if(touchMode == 2) {//zoom
              float oldDist = lastSpacing;
              lastSpacing = spacing(event);
              // Pointers moving apart give a ratio below 1 and narrow the window, e.g. a distance
              // growing from 200 to 400 pixels gives scale 0.5.
              zoom(oldDist / lastSpacing);
              
              plot.setDomainBoundaries(minPoint.x,maxPoint.x, BoundaryMode.FIXED);
              plot.redraw();
           }
           
           break;
        }
        return true;
	}
	
	/**
	 * Compares raw screen coordinates with the view's on-screen rectangle; a point exactly on an
	 * edge counts as outside.
	 */
	public boolean isInsideView(View view, MotionEvent ev){
	    int location[] = new int[2];

	    view.getLocationOnScreen(location);

	    int viewX = location[0];
	    int viewY = location[1];

	    // point is inside view bounds
	    if ((ev.getRawX() > viewX && ev.getRawX() < (viewX + view.getWidth())) &&
	            (ev.getRawY() > viewY && ev.getRawY() <(viewY + view.getHeight()))) {
	        return true;
	    } else {
	        return false;
	    }
	}

	/**
	 * Selects only the distinct valueType column, so each returned row carries just that field.
	 * Both vectors are refilled in query order, so index positions shift when a type appears or
	 * disappears.
	 */
	void loadValueTypes(){
		 
		try {
			Dao<HealthInputData, Integer> dao = getDatabaseHelper(this).getInputDataDao();
			QueryBuilder<HealthInputData, Integer> qb = dao.queryBuilder();
			List<HealthInputData> valueTypeList = qb.distinct().selectColumns("valueType").where().eq("personID", personId).query();

			valueTypes.clear();
			selectedFlags.clear();
			for (HealthInputData hid: valueTypeList){
				valueTypes.add(hid.getValueType());
				selectedFlags.add(new Boolean(false));
			}
			Log.i(TAG, "get last input data.");	
 		} catch (SQLException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Touches over the plot are consumed here and never reach child views. Paging is disabled
	 * while they last and enabled again for touches elsewhere. Without a person id there is no
	 * plot.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		
		if(plot != null && isInsideView(plot, ev)){
			Log.i("dispatchTouchEvent", "MainActivity");
			// The result of handleTouch is not used; the event is consumed either way.
			handleTouch(ev);
			if (ViewPagerActivity.getPager()!=null)
				ViewPagerActivity.getPager().setPagingEnabled(false);
    		return true;
		}else{

			Log.i("dispatchTouchEvent", "MainActivity2222");
			if (ViewPagerActivity.getPager()!=null)
				ViewPagerActivity.getPager().setPagingEnabled(true);
			return super.dispatchTouchEvent(ev);
		}

	} 
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the custom dialog request is handled. loadInputData runs first because it sets
		// currentValueType, latestValue and averageValue, which loadReferenceInfo reads.
		switch (requestCode) {		
		case ConstantData.CUSTOM_DIALOG_REQUEST_ID:
			if (resultCode == RESULT_OK) {
				// With RESULT_OK the returned Intent must carry extras holding the "returnData"
				// list.
				Bundle bundle = data.getExtras();
				ArrayList list = (ArrayList) bundle.getSerializable("returnData");
				if (list!=null){
					loadInputData(list);
					loadReferenceInfo(currentValueType);
				}
			}
			break;
		
		}
	}

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sub_graphic_report);

        webView = (WebView) this.findViewById(R.id.ref_webview);
        
        //Set background color
        webView.setBackgroundColor(Color.TRANSPARENT);

        // Returning here leaves plot and seriesSelector null, and onWindowFocusChanged checks
        // seriesSelector.
        if (loadPersonId()==false)
        	return;
        
        // mark the window content as secure
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,  WindowManager.LayoutParams.FLAG_SECURE);

        plot = (XYPlot) findViewById(R.id.plot);
        
        configurePlot();
        
        Button btnRefresh = (Button) findViewById(R.id.Button_setting_refresh);        
        
        // Must run before the names loop below, which reads valueTypes.
        loadValueTypes();
        
        typeNames = new ArrayList();
        // Built here; onWindowFocusChanged rebuilds it with the selector's items.
        for (int i=0;i<valueTypes.size();i++){
        	// Display names are looked up by type code in ConstantData.HealthData.
        	typeNames.add(ConstantData.HealthData.get(((Integer)valueTypes.get(i)).intValue()));
        }
        seriesSelector = new HealthDataSelector(this, typeNames, getString(R.string.label_graphic_report));
        
        btnRefresh.setOnClickListener(new GraphicReportRefreshClickListener(this));
        
        
        Button resetBtn = (Button) findViewById(R.id.Button_graphic_reset);     
        resetBtn.setOnClickListener(new ZoomResetClickListener(this));
        
        // report click listener
        reportButton = (Button)findViewById(R.id.button_iframe_refresh);   
        reportButton.setOnClickListener(new AlarmClickListener(this));
    }
    
    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		return super.handleMenuItem(item, this);
	}
    
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

        super.onWindowFocusChanged(hasFocus);

        // Reloading also resets every selectedFlags entry to false and picks up types entered on
        // other screens. Without a person id onCreate built no selector, and nothing is reloaded.
        if (hasFocus && seriesSelector != null)
        {
        	//refresh valueTypeName
        	loadValueTypes();
        	ArrayList names = new ArrayList();
        	for (int i=0;i<valueTypes.size();i++){
        		names.add(ConstantData.HealthData.get(((Integer)valueTypes.get(i)).intValue()));
        	}
            seriesSelector.setItems(names);
            // the series titles follow the same list
            typeNames = names;
        }
    }

}
