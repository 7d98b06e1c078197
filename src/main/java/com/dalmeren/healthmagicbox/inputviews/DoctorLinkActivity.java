/*
 * Shows the profile of the doctor whose id loadDoctorId provides: name, hospital and introduction
 * joined by spaces, plus a photo. Both the person id and the doctor id must load before the
 * profile query runs. The profile is looked up by doctorID in the local database. Exactly one
 * match is needed; zero or several matches clear the text and leave the photo as it is.
 */
package com.dalmeren.healthmagicbox.inputviews;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalmeren.healthmagicbox.R;
import com.dalmeren.healthmagicbox.base.BaseActivity;
import com.dalmeren.healthmagicbox.base.DatabaseHelperHolder;
import com.dalmeren.healthmagicbox.ormlite.DatabaseHelper;
import com.dalmeren.healthmagicbox.pojo.DoctorProfile;
import com.dalmeren.healthmagicbox.util.BitmapCache;
import com.dalmeren.healthmagicbox.util.IconBuilder;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

/**
 * 医生信息展示的界面。
 * 
 */
public class DoctorLinkActivity extends BaseActivity {
 
    private ImageView photoView;
    
    private TextView infoText;
    
    private void loadDoctorProfile() {
    	// Views are looked up here, so this must run after setContentView.
    	photoView = (ImageView) findViewById(R.id.picture);
    	infoText = (TextView) findViewById(R.id.text);
    	
    	try {
			Dao<DoctorProfile, Integer> doctorProDao = getDatabaseHelper(this).getDoctorProfileDao();
			List<DoctorProfile> profiles = doctorProDao.queryForEq("doctorID", this.doctorId);
			if (profiles.size() == 1) {
				String name = profiles.get(0).getDoctorName();
				String hospital = profiles.get(0).getDoctorHospital();
				String intro = profiles.get(0).getDoctorIntroduction();
				// For example, name A, hospital B and intro C give "A B C"; a null field appears
				// as the text null.
				String text = name + " " + hospital + " " + intro;
				infoText.setText(text);
				String imageFile = profiles.get(0).getDoctorPictureFile();
				
				Bitmap icon;
				// With no picture file a 160x160 text icon is built from the doctor's name;
				// otherwise loadDefaultIcon supplies the picture, or the default icon for the sex.
				if(imageFile == null || imageFile.length() == 0) {
					// 无图片文件时用医生姓名生成图标
					icon = IconBuilder.createTextIcon(this, 160, 160, 5, 6f, 5, profiles.get(0).getDoctorName(), "");
				} else {
					icon = BitmapCache.loadDefaultIcon(this, imageFile, profiles.get(0).getDoctorSex());
				}
				photoView.setImageBitmap(icon);
			} else {
				infoText.setText("");
			}
		} catch (SQLException e) {
			// Database errors are only logged, and the views keep whatever the layout gave them.
			e.printStackTrace();
		}
    }

	public DatabaseHelper getDatabaseHelper(Context context)
    {
      return DatabaseHelperHolder.getInstance().getHelper(context);
    }
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.doctor_link_view);

		if(loadPersonId() && loadDoctorId()) {
			loadDoctorProfile();
		}
	}
 }
