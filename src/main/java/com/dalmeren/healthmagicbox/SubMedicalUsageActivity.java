/*
 * Shows a scan screen with two lists, each seeded from a fixed table of name and maker pairs
 * through SimpleAdapter. addItem and removeItem change only the second list. The scan button's
 * result text comes back through onActivityResult. onCreate stops before wiring anything when
 * loadPersonId returns false.
 */
package com.dalmeren.healthmagicbox;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.dalmeren.healthmagicbox.base.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class SubMedicalUsageActivity extends BaseActivity{
	SimpleAdapter       second_adapter, first_adapter;
    ArrayList           first_list, second_list;
	/**
	 * A title and subtitle pair used to seed one list row.
	 */
	class ItemInfo {
		String title;
		String subtitle;
		
		public ItemInfo(String title, String subtitle) {
			this.title = title;
			this.subtitle = subtitle;
		}
	}
	  
	private final ItemInfo[] firstItems =  {
		new ItemInfo("咳嗽糖浆","双鹤药业"), new ItemInfo("二价双花","三金制药")
	};
	
	private final ItemInfo[] secondItems =  {
		new ItemInfo("双黄连","双鹤药业"), new ItemInfo("达克宁","三金制药")
	};
    /**
     * Each ItemInfo becomes a Map with ItemTitle and ItemText keys. SimpleAdapter binds them to
     * the itemTitle and itemText views by their position in the two arrays.
     */
    private void initFirstList() {
    	
    	ListView		listview;
    	listview = (ListView) findViewById(R.id.listView1);
    	
    	first_list = new ArrayList();
    	for(int i=0;i<firstItems.length;i++) {
    		HashMap map = new HashMap();
    		map.put("ItemTitle", firstItems[i].title);
    		map.put("ItemText", firstItems[i].subtitle);
    		first_list.add(map);
    	}
        first_adapter = new SimpleAdapter(this, first_list, R.layout.suggestionitem,
				new String[] {"ItemTitle", "ItemText"},
				new int[] {R.id.itemTitle, R.id.itemText});
        listview.setAdapter(first_adapter);     
    	listview.setOnItemClickListener(new AddItemClickListener(this));
    }
    
    /**
     * Appends a fixed placeholder row and redraws. second_list and second_adapter must already be
     * set by initSecondList, or this throws NullPointerException.
     */
    final void addItem() {
    	HashMap map = new HashMap();
    	map.put("ItemTitle", "标题");
    	map.put("ItemText", "要显示的内容");
    	second_list.add(map);
		second_adapter.notifyDataSetChanged();     
		
    }
    
    /**
     * Removes the last row only when there is one, so calling this on an empty list does nothing.
     */
    final void removeItem() {
    	if(second_list.size()>0) {
	    	second_list.remove(second_list.size()-1);
			second_adapter.notifyDataSetChanged();     
    	}
    }
    
    private void initSecondList() {
    	ListView		listview;
    	listview = (ListView) findViewById(R.id.listView2);
    	second_list = new ArrayList();
    	for(int i=0;i<secondItems.length;i++) {
    		HashMap map = new HashMap();
    		map.put("ItemTitle", secondItems[i].title);
    		map.put("ItemText", secondItems[i].subtitle);
    		second_list.add(map);
    	}
        second_adapter = new SimpleAdapter(this, second_list, R.layout.suggestionitem,
				new String[] {"ItemTitle", "ItemText"},
				new int[] {R.id.itemTitle, R.id.itemText});
        listview.setAdapter(second_adapter);     
    	listview.setOnItemClickListener(new DeleteItemClickListener(this));
    }
    
    private TextView resultText;
    
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	// On RESULT_OK, the returned intent must carry extras, and their result string replaces
    	// the message text.
    	if (resultCode == Activity.RESULT_OK) {
    		String	result = data.getExtras().getString("result");
    		resultText.setText(result);
    	}
    }
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.medication_scanui);
		
		if (!loadPersonId())	{
			return;
		}
		
		resultText = (TextView)findViewById(R.id.medication_submsg);
		((Button)findViewById(R.id.medication_subbutton)).setOnClickListener(new ScanButtonListener(this));
		// addItem and removeItem depend on the list and adapter created here.
		initSecondList();
		initFirstList();

	}
}
