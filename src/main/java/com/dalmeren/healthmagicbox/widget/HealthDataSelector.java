/*
 * Lets the user pick entries from a list of names shown by CustomDialogTemplate, and keeps the
 * picks as comma-separated names and matching values. show() starts that activity for a result.
 * The host activity must pass its onActivityResult here, where the returned booleans select
 * entries from items and from the parallel values list by position. checked holds one Boolean per
 * item, and setSelectedValues preselects entries from stored CSV text.
 */
package com.dalmeren.healthmagicbox.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Toast;

import com.dalmeren.healthmagicbox.R;
import com.dalmeren.healthmagicbox.pojo.ConstantData;

import java.util.ArrayList;

import junit.framework.Assert;

public class HealthDataSelector {
    Context context = null;
    ArrayList items = new ArrayList();
    ArrayList values = new ArrayList();
    ArrayList checked = new ArrayList();
    String selectedNames = "";
    String selectedValues = "";
    String title = "";
    EditText editText;
    Dialog dialog = null;
    boolean multiChoice = true;

    public HealthDataSelector(Context context, ArrayList items, EditText editText, String title) {
        this.context = context;
        this.items = items;
        this.values = items;    // when the same names and ids
        this.editText = editText;
        initChecked();
        this.title = title;
    }

    public HealthDataSelector(Context context, ArrayList items, String title) {
        this.context = context;
        this.items = items;
        this.values = items;    // when the same names and ids
        this.editText = null;
        initChecked();
        this.title = title;
    }

    public HealthDataSelector(Context context, ArrayList items, ArrayList values, EditText editText) {
        this.context = context;
        // The two lists are matched by index, so their sizes must be equal; otherwise the JUnit
        // assertion throws AssertionFailedError.
        Assert.assertEquals(items.size(), values.size());
        this.items = items;
        this.values = values;
        this.editText = editText;
        // This constructor sets no title, so the health_data_selector string from initChecked
        // stays in use.
        initChecked();
    }

    // 删除行位逗号
    private String stripTrailingComma(String s) {
        if (s.length() == 0) return s;
        // Removes at most one trailing comma: "a,b," becomes "a,b", while "a,b" and the empty
        // string come back unchanged.
        return (s.charAt(s.length() - 1) == ',') ? s.substring(0, (s.length() - 1)) : s;
    }

    private void initChecked() {
        for(int i=0; i<items.size(); i++)
            checked.add(i, false);
        // Sets a default title. The constructors that take a title call this first, so their own
        // title replaces it.
        title = context.getString(R.string.health_data_selector);
    }

    public void show() {
        // An empty list only shows a toast; no activity is started.
        if (items.size() == 0) {
            Toast.makeText(this.context, "您还没有健康数据呀！", Toast.LENGTH_SHORT).show();
            return;
        }
        String[] inputData = new String[items.size()];
        for (int i=0; i<items.size(); i++)
            inputData[i] = (String)items.get(i);
        Intent intent = new Intent(context, CustomDialogTemplate.class);
        intent.putExtra("multiChoiceFlag", multiChoice);
        intent.putExtra("inputData", inputData);
        intent.putExtra("title", title);

        Activity activity = (Activity)context;
        activity.startActivityForResult(intent, ConstantData.CUSTOM_DIALOG_REQUEST_ID);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        switch(requestCode) {
            case ConstantData.CUSTOM_DIALOG_REQUEST_ID:
                if(resultCode == Activity.RESULT_OK) {
                    // The returned list replaces checked entirely. Its positions line up with
                    // items because the activity received items in the same order.
                    checked = (ArrayList)intent.getExtras().getSerializable("returnData");
                    selectedNames = "";
                    selectedValues = "";
                    // For example, items [A, B, C], values [a, b, c] and a result of [true, false,
                    // true] give names "A,C" and values "a,c" once the trailing comma is cut.
                    for (int i = 0; i < checked.size(); i++) {
                        if ((Boolean) checked.get(i)) {
                            selectedNames += ((String) items.get(i)) + ",";
                            selectedValues += ((String) values.get(i)) + ",";
                        }
                    }
                    selectedNames = stripTrailingComma(selectedNames);
                    selectedValues = stripTrailingComma(selectedValues);
                    if (editText != null)
                        editText.setText(selectedNames);
                }
                break;
        }
    }

    // CSV format
    public void setSelectedValues(String val) {
        selectedValues = val;
        // Empty pieces, such as those from ",," or an empty string, are skipped. Each remaining
        // piece checks every item whose value equals it.
        String[] array = selectedValues.split(",");
        for(String v : array) {
            if(v.length() == 0) continue;
            for (int i = 0; i < values.size(); i++) {
                if (v.equals(values.get(i))) {
                    checked.set(i, true);
                }
            }
        }
        for (int i = 0; i < items.size(); i++) {
            if ((Boolean) checked.get(i)) {
                selectedNames += ((String) items.get(i)) + ",";
            }
        }
        selectedNames = stripTrailingComma(selectedNames);
    }

    public void setItems(ArrayList items) {
        this.items = items;
    }

    public void setMultiChoiceAndShow(boolean multi) {
        multiChoice = multi;
        show();
    }

    public String getSelectedValues() {
        return selectedValues;
    }

    public String getSelectedNames() {
        return selectedNames;
    }
}
