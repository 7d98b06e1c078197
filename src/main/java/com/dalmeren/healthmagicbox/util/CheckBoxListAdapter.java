/*
 * Adapts a string array to rows with a title and a check box, reusing row views through ViewHolder
 * tags. Check states live in a static map keyed by position with Boolean values, filled with false
 * for every item at construction. Because the map is static, each new adapter replaces it, and
 * getCheckedStates returns the states of the adapter built last.
 */
package com.dalmeren.healthmagicbox.util;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dalmeren.healthmagicbox.R;

import java.util.HashMap;

public class CheckBoxListAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater = null;
	private String[] items = null;
	private static HashMap checkedStates;
	
	public CheckBoxListAdapter(Activity activity,  String[] items) {
		context = activity;
		this.items = items;
		checkedStates = new HashMap();
		initCheckedStates();
	}
	
	public static HashMap getCheckedStates() {
		return checkedStates;
	}
	
	private void initCheckedStates() {
		for (int i = 0; i < items.length; i++) {
			getCheckedStates().put(i, false);
		}
	}
	
	@Override
	public int getCount() {
		return items.length;
	}

	@Override
	public Object getItem(int position) {
		return items[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder;
		if(view == null) {
			// Recycled rows skip inflation and lookups. The context is cast back to the Activity
			// passed in the constructor.
			inflater = ((Activity) context).getLayoutInflater();
			view = inflater.inflate(R.layout.list_item, parent, false);
			holder = new ViewHolder();
			holder.title = (TextView)view.findViewById(R.id.title);
			holder.checkBox = (CheckBox) view.findViewById(R.id.check);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		holder.title.setText(items[position]);
		// Each position must map to a Boolean; a missing entry or another value type makes the
		// cast or the unboxing fail.
		holder.checkBox.setChecked(((Boolean) getCheckedStates().get(position)).booleanValue());
		return view;
	}

}
