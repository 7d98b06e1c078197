/*
 * Activity that shows the strings from the "inputData" extra under the "title" text and returns
 * one boolean per row as "returnData". The "multiChoiceFlag" extra picks the mode. Multi-choice
 * shows a confirm button that ConfirmClickListener handles. Single-choice hides that button, and
 * ItemClickListener finishes on the first tapped row. checkedStates is sized to the adapter count
 * at the end of onCreate, before any click can reach the listeners.
 */
package com.dalmeren.healthmagicbox.widget;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.dalmeren.healthmagicbox.R;
import com.dalmeren.healthmagicbox.util.CheckBoxListAdapter;

import java.util.ArrayList;

//Template for CustomDialog with multi-choice checkbox list

public class CustomDialogTemplate extends Activity {
    boolean multiChoice = false;
    ListView listView = null;
    CheckBoxListAdapter adapter = null;
    private String title = "";
    /**
     * Holds one Boolean per list row, all false at start. The listeners write into it by row
     * position and put it into the result intent.
     */
    ArrayList checkedStates = new ArrayList();

    private View.OnClickListener confirmListener = new ConfirmClickListener(this);

    private AdapterView.OnItemClickListener itemListener = new ItemClickListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);

        setContentView(R.layout.major_items);

        Intent intent = getIntent();

        // getExtras() is used directly, so the starting intent must carry extras.
        String[] inputData = intent.getExtras().getStringArray("inputData");
        title = intent.getExtras().getString("title");


        adapter = new CheckBoxListAdapter(this, inputData);

        listView = (ListView) findViewById(R.id.listview);
        listView.setAdapter(adapter);

        multiChoice = intent.getExtras().getBoolean("multiChoiceFlag");
        if(multiChoice) {
            listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
            Button confirm = (Button)findViewById(R.id.major_confirm);
            confirm.setVisibility(View.VISIBLE);
            confirm.setOnClickListener(confirmListener);
        } else {
            listView.setChoiceMode(ListView.CHOICE_MODE_NONE);
            Button confirm = (Button)findViewById(R.id.major_confirm);
            confirm.setVisibility(View.GONE);
        }

        listView.setOnItemClickListener(itemListener);

        TextView text = (TextView) findViewById(R.id.major_title);
        text.setText(title);

        for(int i=0; i<adapter.getCount(); i++) {
            checkedStates.add(false);
        }
    }


}
