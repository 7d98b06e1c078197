/*
 * Maps each raw query row for the doctor list to a DoctorProfile. The first column is the
 * constructor's first argument and the second is the short introduction.
 */
package com.dalmeren.healthmagicbox.inputviews;

import com.dalmeren.healthmagicbox.pojo.DoctorProfile;
import com.j256.ormlite.dao.RawRowMapper;

/**
 * 将查询结果行映射为DoctorProfile对象
 */
class DoctorListRowMapper implements RawRowMapper {
	
	final DoctorSearchActivity activity;

	DoctorListRowMapper(DoctorSearchActivity activity) {
		this.activity = activity;
	}
	
	/**
	 * Column names are ignored, and a row with fewer than two columns throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public DoctorProfile toDoctorProfile(String[] columnNames,
			String[] resultColumns) {
		DoctorProfile doctor = new DoctorProfile(resultColumns[0], null);
		doctor.setDoctorShortIntro(resultColumns[1]);
		return doctor;
	}

	@Override
	public Object mapRow(String[] columnNames, String[] resultColumns) {
		return this.toDoctorProfile(columnNames, resultColumns);
	}
}
