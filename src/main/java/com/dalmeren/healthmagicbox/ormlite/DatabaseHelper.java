/*
 * Opens the app's SQLite file through OrmLite, creates one table per entity class, and hands out
 * one cached DAO per entity. Android calls onCreate when the file is new and onUpgrade when the
 * stored version is lower than DATABASE_VERSION. onUpgrade drops every table and rebuilds them
 * through onCreate, so a version change, like clearDatabase, erases all stored rows. Each DAO
 * getter builds its DAO on the first call and returns that same object afterwards.
 * createReferenceData fills the reference-range table one row at a time through
 * insertReferenceData.
 */
package com.dalmeren.healthmagicbox.ormlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.dalmeren.healthmagicbox.pojo.AlarmClock;
import com.dalmeren.healthmagicbox.pojo.DataReferenceDescription;
import com.dalmeren.healthmagicbox.pojo.DoctorAndDisease;
import com.dalmeren.healthmagicbox.pojo.DoctorAndHospital;
import com.dalmeren.healthmagicbox.pojo.DoctorAndSuggestion;
import com.dalmeren.healthmagicbox.pojo.DoctorProfile;
import com.dalmeren.healthmagicbox.pojo.HealthInputData;
import com.dalmeren.healthmagicbox.pojo.PersonProfile;
import com.dalmeren.healthmagicbox.pojo.PersonQuestion;
import com.dalmeren.healthmagicbox.pojo.Picture;
import com.dalmeren.healthmagicbox.pojo.TopHealth;
import com.dalmeren.healthmagicbox.pojo.User;
import com.dalmeren.healthmagicbox.pojo.UserToPersons;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

	// name of the database file for your application -- change to something appropriate for your app
	private static final String DATABASE_NAME = "healthbox.db";
	// any time you make changes to your database objects, you may have to increase the database version
	private static final int DATABASE_VERSION = 28;

	// the DAO object we use to access the PersonProfile table
	private Dao<PersonProfile, Integer> personProfileDao = null;
	/**
	 * Like personProfileDao, each DAO field stays null until its getter first runs, then caches
	 * that DAO; the fields with no initializer are null by default as well.
	 */
	private Dao<HealthInputData, Integer> inputDao = null;
	private Dao<DoctorProfile, Integer> doctorProfileDao = null;
	private Dao<DoctorAndSuggestion, Integer> doctorSuggestionDao = null;
	private Dao<DoctorAndDisease,Integer> doctorDiseaseDao;
	private  Dao<DoctorAndHospital,Integer> hospitalProfileDao;
	private Dao<PersonQuestion,Integer> questionsDao;
	private Dao<User,Integer> userDao;
    private Dao<UserToPersons,Integer> userToPersonsDao;
	private Dao<TopHealth,Integer> topDao=null;
	private Dao<Picture,Integer> pictureDao=null;
	private Dao<AlarmClock,Integer> alarmclockDao=null;
	private Dao<DataReferenceDescription,Integer> dataReferenceDao=null;

	public DatabaseHelper(Context context) {
		// The null cursor factory leaves SQLite's default cursors in place; the open helper
		// compares the file's stored version with DATABASE_VERSION on first open and then chooses
		// onCreate or onUpgrade.
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * This is called when the database is first created. Usually you should
	 * call createTable statements here to create the tables that will store
	 * your data.
	 */
	@Override
	public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
		try {
			// 如果要创建多个表，必须在此处多次写入，一个表一行
			Log.i(DatabaseHelper.class.getName(), "onCreate");
			// The calls run in this order, and the first failing call skips the remaining tables;
			// a new entity class needs a line here and a matching dropTable line in onUpgrade, or
			// it is never created or never cleared.
			TableUtils.createTable(connectionSource, PersonProfile.class); // 创建表
			TableUtils.createTable(connectionSource, HealthInputData.class); // 创建表
			TableUtils.createTable(connectionSource, DoctorProfile.class);
			TableUtils.createTable(connectionSource, DoctorAndDisease.class);
			TableUtils.createTable(connectionSource,DoctorAndSuggestion.class);
			TableUtils.createTable(connectionSource,DoctorAndHospital.class);
			TableUtils.createTable(connectionSource, PersonQuestion.class);
			TableUtils.createTable(connectionSource, User.class);
            TableUtils.createTable(connectionSource, UserToPersons.class);
			TableUtils.createTable(connectionSource, TopHealth.class);
			TableUtils.createTable(connectionSource, Picture.class);
			TableUtils.createTable(connectionSource, AlarmClock.class);
			TableUtils.createTable(connectionSource, DataReferenceDescription.class);
		} catch (SQLException e) {
			Log.e(DatabaseHelper.class.getName(), "Can't create database", e);
			// Rethrowing as an unchecked exception lets the failure escape the database open
			// instead of carrying on with only part of the schema.
			throw new RuntimeException(e);
		}
	}

	/**
	 * This is called when your application is upgraded and it has a higher
	 * version number. This allows you to adjust the various data to match the
	 * new version number.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {
		try {
			// 如果有新的表，建议删除重建
			// 如果是删除已有的表，或者修改已有表的字段，建议增加建立一个新的版本数据库，不要清空，否则可能导致数据的丢失
			// 定要有备份和测试功能
			// 删除所有表，适合Demo和开发期间
			Log.i(DatabaseHelper.class.getName(), "onUpgrade");
			// The true flag makes dropTable ignore errors, so a table that is not present in the
			// old file does not stop the other drops or the rebuild that follows.
			TableUtils.dropTable(connectionSource, PersonProfile.class, true);
			TableUtils.dropTable(connectionSource, HealthInputData.class, true);
			TableUtils.dropTable(connectionSource, DoctorProfile.class, true);
			TableUtils.dropTable(connectionSource, DoctorAndDisease.class,true);
			TableUtils.dropTable(connectionSource,DoctorAndSuggestion.class,true);
			TableUtils.dropTable(connectionSource,DoctorAndHospital.class,true);
			TableUtils.dropTable(connectionSource, PersonQuestion.class,true);
			TableUtils.dropTable(connectionSource, User.class,true);
			TableUtils.dropTable(connectionSource, UserToPersons.class, true);
            TableUtils.dropTable(connectionSource, TopHealth.class, true);
			TableUtils.dropTable(connectionSource, Picture.class, true);
			TableUtils.dropTable(connectionSource, AlarmClock.class, true);
			TableUtils.dropTable(connectionSource, DataReferenceDescription.class, true);
			// 重建表
			onCreate(db, connectionSource);
		} catch (SQLException e) {
			Log.e(DatabaseHelper.class.getName(), "Can't drop databases", e);
			throw new RuntimeException(e);
		}
	}

	/**
	 * Empties the database by reusing the upgrade path: onUpgrade and onCreate never read the db
	 * argument or the version numbers, so null, 1 and 2 change nothing, and every table is dropped
	 * and recreated empty through the helper's own connectionSource. A failure surfaces as a
	 * RuntimeException.
	 */
	public void clearDatabase(){
		onUpgrade(null, connectionSource, 1, 2);
	}

	/**
	 * Returns the Database Access Object (DAO) for our PersonProfile class. It will create it or just give the cached
	 * value.
	 */
	public Dao<PersonProfile, Integer> getPersonProfileDao() throws SQLException {
		// The first call asks OrmLite's getDao for the PersonProfile DAO and stores it; later
		// calls return the stored object with no lookup.
		if (personProfileDao == null) {
			personProfileDao = getDao(PersonProfile.class);
		}
		return personProfileDao;
	}

	/**
	 * Same lazy pattern as getPersonProfileDao, here for TopHealth.
	 */
	public Dao<TopHealth,Integer> getTopDao()throws SQLException{
		if (topDao == null) {
			topDao = getDao(TopHealth.class);
		}
		return topDao;
	}
	public Dao<Picture,Integer> getPictureDao()throws SQLException{
		if (pictureDao==null){
			pictureDao=getDao(Picture.class);
		}
		return  pictureDao;
	}
	public Dao<AlarmClock,Integer> getAlarmClockDao() throws SQLException{
		if (alarmclockDao==null){
			alarmclockDao=getDao(AlarmClock.class);
		}
		return alarmclockDao;
	}

	/**
	 * Returns the DAO for DataReferenceDescription, the table that createReferenceData writes to.
	 */
	public Dao<DataReferenceDescription,Integer> getReferenceDataDao() throws SQLException{
		if (dataReferenceDao==null){
			dataReferenceDao=getDao(DataReferenceDescription.class);
		}
		return dataReferenceDao;
	}
	/**
	 * Returns the Database Access Object (DAO) for our HealthInputData class. It will create it or just give the cached
	 * value.
	 */
	public Dao<HealthInputData, Integer> getInputDataDao() throws SQLException {
		if (inputDao == null) {
			inputDao = getDao(HealthInputData.class);
		}
		return inputDao;
	}

    public Dao<UserToPersons,Integer> getUserToPersonsDao()throws SQLException {
        if (userToPersonsDao==null){
            userToPersonsDao=getDao(UserToPersons.class);
        }
        return userToPersonsDao;
    }
	public Dao<DoctorProfile, Integer> getDoctorProfileDao() throws SQLException {
		if (doctorProfileDao == null) {
			doctorProfileDao = getDao(DoctorProfile.class);
		}
		return doctorProfileDao;
	}


	/*
	返回专家的建议表
	 */
	public Dao<DoctorAndSuggestion, Integer> getDoctorSuggestionDao() throws SQLException {
		if(doctorSuggestionDao==null)
		{
			doctorSuggestionDao=getDao(DoctorAndSuggestion.class);
		}
		return doctorSuggestionDao;
	}

	public Dao<DoctorAndDisease,Integer> getDoctorDiseaseDao() throws SQLException
	{
		if(doctorDiseaseDao==null)
		{
			doctorDiseaseDao=getDao(DoctorAndDisease.class);
		}
		return doctorDiseaseDao;
	}


	/**
	 * Returns the DAO for DoctorAndHospital, cached in hospitalProfileDao.
	 */
	public Dao<DoctorAndHospital,Integer> getHospitalDao()throws SQLException
	{
		if(hospitalProfileDao==null)
		{
			hospitalProfileDao=getDao(DoctorAndHospital.class);
		}
		return  hospitalProfileDao;
	}

	public Dao<PersonQuestion,Integer> getQuestionsDao() throws SQLException
	{
		if(questionsDao==null)
		{
			questionsDao=getDao(PersonQuestion.class);
		}
		return questionsDao;
	}
	public Dao<User,Integer> getUserDao()throws SQLException{
		if(userDao==null){
			userDao=getDao(User.class);
		}
		return userDao;
	}
	/**
	 * Close the database connections and clear the cached PersonProfile DAO.
	 */
	@Override
	public void close() {
		// The superclass closes the connection first; only the PersonProfile field is reset
		// afterwards, so the next getPersonProfileDao call builds a fresh DAO.
		super.close();
		personProfileDao = null;
	}

	/*
	插入表格之后，创建一批固定不变的参考值
	 */
	private void createReferenceData()
	{
		//参考值
		try
		{
			// This is the only step whose SQLException reaches the catch below, because
			// insertReferenceData catches its own insert errors.
			Dao<DataReferenceDescription,Integer> dt=getReferenceDataDao();

			// Each row holds a measurement code, a gender code, lower and upper limits, two
			// dependency limits stored as given, and a display text; this row, for example, stores
			// TIZHONG code 202, gender 1 and limits 60 to 80.
			insertReferenceData(dt, HealthInputTypeEnum.TIZHONG.toInteger(),1,60f,80f,170f,185f,0,"正常值范围：60KG-80KG"); //1 => 男生
			insertReferenceData(dt, HealthInputTypeEnum.TIZHONG.toInteger(),2,50f,60f,140f,169f,0,"正常值范围：50KG-60KG"); //2 => 女生
			insertReferenceData(dt, HealthInputTypeEnum.TIZHONG.toInteger(),1,30f,50f,110f,140f,0,"正常值范围：30KG-50KG"); //1 => 男生

			// The SHENGAO rows (code 201) share one gender and differ in their limits and
			// dependency limits; create does no existence check, so running this method twice
			// inserts every row twice.
			insertReferenceData(dt, HealthInputTypeEnum.SHENGAO.toInteger(),2,88.6f,102.9f,3f,3f,0,"正常值范围：88.6cm-102.9cm"); //2 => 女生
			insertReferenceData(dt, HealthInputTypeEnum.SHENGAO.toInteger(),2,92.4f,106.8f,3.5f,3.5f,0,"正常值范围：92.4cm-106.8cm"); //2 => 女生
			insertReferenceData(dt, HealthInputTypeEnum.SHENGAO.toInteger(),2,95.8f,110.6f,4.0f,4.0f,0,"正常值范围：95.8cm-110.6cm"); //2 => 女生
			insertReferenceData(dt, HealthInputTypeEnum.SHENGAO.toInteger(),2,108.1f,125.5f,6.0f,6.0f,0,"正常值范围：108.1cm-125.5cm"); //2 => 女生
			insertReferenceData(dt, HealthInputTypeEnum.SHENGAO.toInteger(),2,155.0f,175.0f,18f,60f,0,"正常值范围：155.0cm-175.0cm"); //2 => 女生

			insertReferenceData(dt, HealthInputTypeEnum.SHENGAO.toInteger(),1,89.7f,104.1f,3.0f,3.0f,0,"正常值范围：89.7cm-104.1cm"); //1 => 男生
			insertReferenceData(dt, HealthInputTypeEnum.SHENGAO.toInteger(),1,93.4f,108.1f,3.5f,3.5f,0,"正常值范围：93.4cm-108.1cm"); //1 => 男生
			insertReferenceData(dt, HealthInputTypeEnum.SHENGAO.toInteger(),1,96.7f,111.8f,4.0f,4.0f,0,"正常值范围：96.7cm-111.8cm"); //1 => 男生
			insertReferenceData(dt, HealthInputTypeEnum.SHENGAO.toInteger(),1,109.1f,126.6f,6.0f,6.0f,0,"正常值范围：109.1cm-126.6cm"); //1 => 男生
			insertReferenceData(dt, HealthInputTypeEnum.SHENGAO.toInteger(),1,160.0f,190.0f,18f,60f,0,"正常值范围：160.0cm-190.0cm"); //1 => 男生

			// Gender 0 rows apply to anyone, and their dependency limits are both 0.
			insertReferenceData(dt, HealthInputTypeEnum.XUETANG_CANHOU.toInteger(),0,3.9f,7.8f,0f,0f,0,"正常值范围：3.9mmol/L-7.8mmol/L"); //0 => 任何人
			insertReferenceData(dt,HealthInputTypeEnum.XUETANG_CANQIAN.toInteger(),0,3.9f,6.2f,0f,0f,0,"正常值范围：3.9mmol/L-6.2mmol/L"); //0 => 任何人
			insertReferenceData(dt, HealthInputTypeEnum.XUEYA_DIYA.toInteger(),1,73f,82f,16f,65f,0,"正常值范围：73毫米汞柱-82毫米汞柱"); //1 => 男生
			insertReferenceData(dt, HealthInputTypeEnum.XUEYA_DIYA.toInteger(),2,70f,83f,16f,65f,0,"正常值范围：70毫米汞柱-83毫米汞柱"); //2 => 女生
			insertReferenceData(dt, HealthInputTypeEnum.XUEYA_GAOYA.toInteger(),1,115f,148f,16f,65f,0,"正常值范围：115毫米汞柱-148毫米汞柱"); //1 => 男生
			insertReferenceData(dt,HealthInputTypeEnum.XUEYA_GAOYA.toInteger(),2,110f,145f,16f,65f,0,"正常值范围：110毫米汞柱-145毫米汞柱"); //2 => 女生
			insertReferenceData(dt, HealthInputTypeEnum.TIWEN.toInteger(),0,36f,37f,0f,0f,0,"正常值范围：36-37度"); //0 => 任何人

		}
		catch (SQLException e)
		{
			// The error is printed and swallowed, so the method returns normally with no rows
			// added.
			e.printStackTrace();
		}
	}

	/**
	 * Copies the arguments into a new DataReferenceDescription and inserts it; a failed insert is
	 * printed and swallowed, so the caller goes on with its next row.
	 */
	private void insertReferenceData(Dao<DataReferenceDescription,Integer> dt,int referenceDataType,int gender,float lowerLimitData,float upperLimitData,float dependencyLowerLimitData,float dependencyUpperLimitData,int age,String desc)
	{
		try
		{
			DataReferenceDescription rd=new DataReferenceDescription();
			rd.setReferenceDataType(referenceDataType);
			rd.setGender(gender);	//0 => 任何人，1 => 男生，2 => 女生
			rd.setLowerLimitData(lowerLimitData);
			rd.setUpperLimitData(upperLimitData);
			rd.setDependencyLowerLimitData(dependencyLowerLimitData);
			rd.setDependencyUpperLimitData(dependencyUpperLimitData);
			rd.setReferenceDataDescription(desc);
			// Every reference row is stored with sync id 0.
			rd.setSyncId(0);

			dt.create(rd);
		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}
	}
}
