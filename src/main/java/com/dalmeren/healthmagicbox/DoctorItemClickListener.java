/*
 * When a doctor row is tapped, builds an introduction dialog with the doctor_rating layout and
 * fills it from the Map at that position in the activity's suggestion list. It sets the name, the
 * hospital and department, the introduction text, and a picture chosen by file name and sex. The
 * dialog is shown only when the entry has a doctor id.
 */
package com.dalmeren.healthmagicbox;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalmeren.healthmagicbox.util.BitmapCache;
import com.dalmeren.healthmagicbox.widget.DialogBuilder;

import java.util.Map;

class DoctorItemClickListener implements AdapterView.OnItemClickListener {

	final SubDocoterSuggestionActivity activity;

	DoctorItemClickListener(SubDocoterSuggestionActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		DialogBuilder	builder = new DialogBuilder(activity);
		
		// The first button is a like action and the second closes. DoctorDialogCallback acts only
		// on the second.
		builder
			.setTitle("医生介绍")
	        .setButtonsWithMode("赞一个", "关闭", R.layout.doctor_rating,new DoctorDialogCallback(this));
        TextView     docName = (TextView)builder.getDialog().findViewById(R.id.dlg_doctor_rating_docname);
        TextView     docHospital = (TextView)builder.getDialog().findViewById(R.id.dlg_doctor_rating_dochosp);
        TextView     info = (TextView)builder.getDialog().findViewById(R.id.dlg_doctor_rating_docinfo);
        // Each field comes from a fresh buildSuggestionList call, so the position must point to
        // the same entry every time. Entries are Maps keyed by names such as doctorID.
        String		 docID = (String) ((Map) activity.buildSuggestionList().get(position)).get("doctorID");
        String		 docSex = (String) ((Map) activity.buildSuggestionList().get(position)).get("doctorSex");
        String		 docAge = (String) ((Map) activity.buildSuggestionList().get(position)).get("doctorAge");
        String		 docImage = (String) ((Map) activity.buildSuggestionList().get(position)).get("doctorPicFile");
        String		 doctorName = (String) ((Map) activity.buildSuggestionList().get(position)).get("doctorName");
        String		 doctorHospital = (String) ((Map) activity.buildSuggestionList().get(position)).get("doctorHospital");
        String		 doctorDepartment = (String) ((Map) activity.buildSuggestionList().get(position)).get("doctorDepartment");
        String		 introduction = (String) ((Map) activity.buildSuggestionList().get(position)).get("doctorIntroduction");
        String		 shortintro = (String) ((Map) activity.buildSuggestionList().get(position)).get("doctorShortIntro");
        docName.setText(doctorName);
        // Hospital and department are joined by one space, so A and B show as "A B". A missing
        // value shows as the text null.
        docHospital.setText(doctorHospital+" "+doctorDepartment);
        info.setText(introduction);
        ImageView	image = (ImageView)builder.getDialog().findViewById(R.id.dlg_doctor_rating_image1);
    	// The bitmap comes from the cache helper, which is given the picture file name and the
    	// doctor's sex.
    	Bitmap bitmap = BitmapCache.loadDefaultIcon(activity, docImage, docSex);
    	image.setImageBitmap(bitmap);
        // This check runs after the views are filled, so a missing id logs an error and the built
        // dialog is never shown.
        if (docID == null) {
        	Log.e(SubDocoterSuggestionActivity.TAG, "doctor ID is null");
        	return;
        }
        builder.build().show();
	}
}
