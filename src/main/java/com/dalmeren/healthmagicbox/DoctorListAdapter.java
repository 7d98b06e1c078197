/*
 * List adapter for the doctor suggestion rows. Each row is inflated once and then reused through a
 * view holder, and its picture, title and info are bound from the Map at that position. The data
 * list is fetched again from the activity every time the count is asked.
 */
package com.dalmeren.healthmagicbox;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

public class DoctorListAdapter extends BaseAdapter{

	private List	doctorList;
	final SubDocoterSuggestionActivity	activity;
	
	public DoctorListAdapter(SubDocoterSuggestionActivity activity, Context context){
		this.activity = activity;
		this.inflater = LayoutInflater.from(context);
	}

	private LayoutInflater inflater;
	
	@Override
	public int getCount() {
		// getView reads doctorList, so getCount must run before it. Fetching here keeps the data
		// in step with the count the list view uses.
		doctorList = activity.buildSuggestionList();
		return doctorList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DoctorViewHolder holder;
		// A null convertView means there is no recycled row, so one is inflated and its three
		// views are cached in a holder stored as the tag.
		if(convertView==null){
			holder = new DoctorViewHolder(activity);
			convertView = inflater.inflate(R.layout.activity_doctor_suggestion_item,null);
			holder.pictureView = (ImageView)convertView.findViewById(R.id.share_img);
			holder.titleView = (TextView)convertView.findViewById(R.id.suggestion_name);
			holder.infoView = (TextView)convertView.findViewById(R.id.suggestion_info);
			convertView.setTag(holder); 
		}else{
			// A recycled row reuses the holder from its tag, which avoids looking up the views
			// again.
			holder = (DoctorViewHolder) convertView.getTag();   
		}
		//绑定数据
		holder.pictureView.setBackgroundDrawable((Drawable)((Map)doctorList.get(position)).get("img"));
		holder.titleView.setText((String)((Map)doctorList.get(position)).get("title"));
		holder.infoView.setText((String)((Map)doctorList.get(position)).get("info"));
		
		return convertView;
	}
}
