/*
 * Shows the health self-check layout and stops after loading the person id, with no further setup.
 */
package com.dalmeren.healthmagicbox;

import android.os.Bundle;

import com.dalmeren.healthmagicbox.base.BaseActivity;

// 健康自检
public class SubHealthExamActivity extends BaseActivity {
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_health_exam);
        
        if (loadPersonId()==false)
        	return;

    }
}
