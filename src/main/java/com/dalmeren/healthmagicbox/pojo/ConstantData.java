/*
 * Gathers app-wide constants: relative paths for the mobile server API, key strings, and fixed
 * choice lists for a person's profile. The server base address is read from UserPrefs by
 * getServerURL and written by setServerURL, with a built-in address passed as the fallback
 * argument. Two static blocks run once, in order, when the class first loads. The first fills two
 * SparseArray maps from string resources keyed by HealthInputTypeEnum integers, and the second
 * fills six lists of choice labels. Because the first block calls
 * HealthBoxApplication.getInstance(), the application object must exist before anything touches
 * this class.
 */
package com.dalmeren.healthmagicbox.pojo;

import android.content.Context;
import android.util.SparseArray;

import com.dalmeren.healthmagicbox.HealthBoxApplication;
import com.dalmeren.healthmagicbox.R;
import com.dalmeren.healthmagicbox.util.UserPrefs;
import com.dalmeren.healthmagicbox.ormlite.HealthInputTypeEnum;

import java.util.ArrayList;

public class ConstantData{
	
	public static final String xuetang="";
	public static final String xueya_diya="";
	public static final String xueya_gaoya="xueya_gaoya";
	public static final String xueyang="";	
	
	/**
	 * Flag values for manual entry: 0 for no, 1 for yes.
	 */
	public static final Integer ManualInputNo=0;
	public static final Integer ManualInputYes=1;
	
	/**
	 * Service paths are relative, with no leading slash, while the fallback base address ends in a
	 * slash, so concatenating base and path gives exactly one separator. LoginURI and UserLoginURI
	 * hold the same path and so name the same endpoint.
	 */
	public static final String LoginURI="mobileUsers/mobileuserlogin";
	
	public static final String UserLoginURI="mobileUsers/mobileuserlogin";
	
	public static final String UserRegisterURI="mobileUsers/mobileuserregister";
	
	public static final String UserToPersonsUpURI="mobileUsers/mobileusertopersonsup";
	
	public static final String UserToPersonsDownURI="mobileUsers/mobileusertopersonsdown";
	
	public static final String UserChangePasswordURI="mobileUsers/mobileuserchangepassword";
	
	public static final String UserForgetPasswordURI="mobileUsers/forgetpassword";
	
	public static final String PersonProfileDownloadURI="mobilePersons/downloadpersonprofile";
	
	public static final String PersonProfilePOSTURI="mobilePersons/uploadpersonprofile";
	
	public static final String PersonProfileRemoveURI="mobilePersons/removepersonprofile";
	
	public static final String PictureUploadURI="mobilePersons/uploadpictures";
	
	public static final String PictureDownloadURI="mobilePersons/downloadpictures";

	public static final String PictureDeleteURI="mobilePersons/deletepicture";
	
	public static final String InputDataDeleteURI="mobilePersons/deleteinputdata";
	
	public static final String InputDataPOSTURI="mobilePersons/uploadinputdata";
	
	public static final String InputDataDownloadURI="mobilePersons/downloadinputdata";
		
	public static final String TOPRequestURI="mobilePersons/toprequest";
	
	public static final String UserSharePersonURI="mobileUsers/shareperson";
	
	public static final String SharePersonByCodeURI="mobileUsers/sharepersonbycode";
	
	public static final String GenerateInvitedcode="mobilePersons/generateinvitedcode";

	public static final String ServerHeartBeatURI="mobileHeartBeat/heartbeatreceiver";
	
	public static final String PersonQuestionPOSTURI="mobileDocSuggestions/uploadQuestion";

	public static final String PersonQuestionDownloadURI="mobileDocSuggestions/downloadQuestion";
	
	public static final String PersonQuestionDeleteURI="mobileDocSuggestions/deleteQuestion";
	
	public static final String DoctorProfileDownloadURI="mobileDocSuggestions/downloadDoctorProfile";
	
	public static final String DoctorDownloadSuggestionURI="mobileDocSuggestions/downloadsuggestion";

	public static final String AlarmClockUploadURI="mobileAlarmClock/uploadalarm";
	
	public static final String AlarmClockDownloadURI="mobileAlarmClock/downloadalarm";

	public static final String ConfigurationDownloadURI="mobileUsers/downloadconfiguration";
	
	public static final String ReferenceDataListDownloadURI="mobileDocSuggestions/getReferenceIDList";
	
	public static final String ReferenceDataDownloadURI="mobileDocSuggestions/getReferenceByID";
	
	public static final int REFERENCE_DATA_ANY=0;
	
	/**
	 * A bare folder name with no separators, so it must be joined to a storage root before it can
	 * be used as a path.
	 */
	public static final String SDCARDFOLDER="healthbox";
	
	/**
	 * Private, so code outside this class reaches it only through getServerURL, which hands it to
	 * UserPrefs as the fallback argument.
	 */
	private static final String DefaultServerURL="https://www.server.example/cakephp/";
	
	public static final String HMBUSERNAME="username";
	public static final String HMBPERSONID="personID";
	
	/**
	 * Looks the address up through UserPrefs on every call instead of caching it here, so an
	 * address saved by setServerURL is what the next call asks for. The context is used only to
	 * obtain the UserPrefs instance.
	 */
	public static String getServerURL(Context context){
		return UserPrefs.getInstance(context).getServerUrl(DefaultServerURL);
	}
	
	/**
	 * Both maps are public, static and not final, so any code can replace them with other objects.
	 * The static block below fills the instances created here, using the same twenty
	 * HealthInputTypeEnum keys for both. Being raw SparseArray, their values come back as Object
	 * and need a cast to String.
	 */
	public static SparseArray IdToNameMapping = new SparseArray();
	public static SparseArray HealthData = new SparseArray();
	
	public static final String nopicFileName="bighead.png";
	
	public static final String NoPicture="NOPICTURE";
	
	/**
	 * DOWNLOADING_PERSON and ADD_PERSON hold their own names as values, as do the two head-icon
	 * keys, so a stored value reads the same as the constant that produced it.
	 */
	public static final String DOWNLOADING_PERSON="DOWNLOADING_PERSON";
	
	public static final String ADD_PERSON="ADD_PERSON";
	
	public static final String DEFAULT_HEAD_ICON_MALE="DEFAULT_HEAD_ICON_MALE";
	
	public static final String DEFAULT_HEAD_ICON_FEMALE="DEFAULT_HEAD_ICON_FEMALE";
	
	/**
	 * The sender and receiver of these keys must use the same constants; a mismatched key string
	 * makes the lookup find nothing.
	 */
	public static final String CUSTOM_DIALOG_TITLE="title";
	public static final String CUSTOM_DIALOG_INPUT_DATA="inputData";
	public static final String CUSTOM_DIALOG_INVOKER="invoker";
	public static final String CUSTOM_DIALOG_RETURN_DATA="returnData";
	
	public static final String CUSTOM_DIALOG_MULTI_CHOICE_FLAG="multiChoiceFlag";
	
	public static final int CUSTOM_DIALOG_REQUEST_ID=0x10001;
	
	public static final String INPUT_TYPE="INPUT_TYPE";
	
	//医生ID常量
	public static final String DOCTORID="doctorID";
	
	
	/**
	 * Runs once at class load, before the later static block. Each entry joins a label resource, a
	 * %s placeholder and a unit resource into a format pattern. For example, label L and unit U
	 * give the pattern L%sU, and String.format with "5" turns it into L5U. The strings are
	 * resolved only once, so they stay in the language that was active when the class loaded. If
	 * anything here throws, class initialization fails, and every later use of ConstantData fails
	 * with NoClassDefFoundError.
	 */
	static
	{
		// SparseArray.put replaces any value already stored for the same key, so two enum values
		// that returned one integer would leave only the later entry.
		IdToNameMapping.put(HealthInputTypeEnum.RUNKM.toInteger(),HealthBoxApplication.getInstance().getString(R.string.RUN_RECORD)
				+"%s"+HealthBoxApplication.getInstance().getString(R.string.RUN_KM));
		
		IdToNameMapping.put(HealthInputTypeEnum.RUNMINS.toInteger(),HealthBoxApplication.getInstance().getString(R.string.RUN_RECORD)
				+"%s"+HealthBoxApplication.getInstance().getString(R.string.RUN_MINS));
		
		IdToNameMapping.put(HealthInputTypeEnum.HEJIU.toInteger(),HealthBoxApplication.getInstance().getString(R.string.DRINK_RECORD)
				+"%s"+HealthBoxApplication.getInstance().getString(R.string.DRINK_NUM));
		
		IdToNameMapping.put(HealthInputTypeEnum.CHOUYAN.toInteger(),HealthBoxApplication.getInstance().getString(R.string.SMOKE_RECORD)
				+"%s"+HealthBoxApplication.getInstance().getString(R.string.SMOKE_NUM));
		
		IdToNameMapping.put(HealthInputTypeEnum.YINSHIKALULI.toInteger(),HealthBoxApplication.getInstance().getString(R.string.FOOD_RECORD)
				+"%s"+HealthBoxApplication.getInstance().getString(R.string.CALORIES));
		
		// The three sleep entries share SLEEP_LEN as their unit and differ only in their label
		// resource.
		IdToNameMapping.put(HealthInputTypeEnum.FUWOCHENG.toInteger(),HealthBoxApplication.getInstance().getString(R.string.SLEEP_RECORD)
				+"%s"+HealthBoxApplication.getInstance().getString(R.string.SLEEP_LEN));
		
		IdToNameMapping.put(HealthInputTypeEnum.YINTIXIANGSHANG.toInteger(),HealthBoxApplication.getInstance().getString(R.string.SLEEP_RECORD_UP)
				+"%s"+HealthBoxApplication.getInstance().getString(R.string.SLEEP_LEN));
		
		IdToNameMapping.put(HealthInputTypeEnum.YANGWOQIZUO.toInteger(),HealthBoxApplication.getInstance().getString(R.string.SLEEP_RECORD_DOWN)
				+"%s"+HealthBoxApplication.getInstance().getString(R.string.SLEEP_LEN));
		
		IdToNameMapping.put(HealthInputTypeEnum.XUETANG_CANHOU.toInteger(),HealthBoxApplication.getInstance().getString(R.string.xuetang_canhou)
				+"%s"+HealthBoxApplication.getInstance().getString(R.string.XUETANG_UNIT));
		
		IdToNameMapping.put(HealthInputTypeEnum.XUETANG_CANQIAN.toInteger(),HealthBoxApplication.getInstance().getString(R.string.xuetang_canqian)
				+"%s"+HealthBoxApplication.getInstance().getString(R.string.XUETANG_UNIT));
		
		// The two XUEYA entries share XUEYA_UNIT, just as the two XUETANG entries above share
		// XUETANG_UNIT, so only the label tells each pair apart.
		IdToNameMapping.put(HealthInputTypeEnum.XUEYA_DIYA.toInteger(),HealthBoxApplication.getInstance().getString(R.string.XUEYA_DIYA)
				+"%s"+HealthBoxApplication.getInstance().getString(R.string.XUEYA_UNIT));
		
		IdToNameMapping.put(HealthInputTypeEnum.XUEYA_GAOYA.toInteger(),HealthBoxApplication.getInstance().getString(R.string.XUEYA_GAOYA)
				+"%s"+HealthBoxApplication.getInstance().getString(R.string.XUEYA_UNIT));
		
		IdToNameMapping.put(HealthInputTypeEnum.XUEYANG.toInteger(),HealthBoxApplication.getInstance().getString(R.string.XUEYANG_RECORD)
				+"%s"+HealthBoxApplication.getInstance().getString(R.string.XUEYANG_UNIT));
		
		IdToNameMapping.put(HealthInputTypeEnum.XINLV.toInteger(),HealthBoxApplication.getInstance().getString(R.string.XINLV_RECORD)
				+"%s"+HealthBoxApplication.getInstance().getString(R.string.XINLV_UNIT));
		
		IdToNameMapping.put(HealthInputTypeEnum.TIWEN.toInteger(),HealthBoxApplication.getInstance().getString(R.string.TIWEN_RECORD)
				+"%s"+HealthBoxApplication.getInstance().getString(R.string.TIWEN_UNIT));

		IdToNameMapping.put(HealthInputTypeEnum.TIZHONG.toInteger(),HealthBoxApplication.getInstance().getString(R.string.TIZHONG_RECORD)
				+"%s"+HealthBoxApplication.getInstance().getString(R.string.TIZHONG_UNIT));
		
		// SHENGAO and the three entries after it all end in LEN_CM_UNIT.
		IdToNameMapping.put(HealthInputTypeEnum.SHENGAO.toInteger(),HealthBoxApplication.getInstance().getString(R.string.SHENGAO_RECORD)
				+"%s"+HealthBoxApplication.getInstance().getString(R.string.LEN_CM_UNIT));
		
		IdToNameMapping.put(HealthInputTypeEnum.XIONGWEI.toInteger(),HealthBoxApplication.getInstance().getString(R.string.PART_XIONGWEI)
				+"%s"+HealthBoxApplication.getInstance().getString(R.string.LEN_CM_UNIT));
		
		IdToNameMapping.put(HealthInputTypeEnum.TUNWEI.toInteger(),HealthBoxApplication.getInstance().getString(R.string.PART_TUNWEI)
				+"%s"+HealthBoxApplication.getInstance().getString(R.string.LEN_CM_UNIT));
		
		IdToNameMapping.put(HealthInputTypeEnum.YAOWEI.toInteger(),HealthBoxApplication.getInstance().getString(R.string.PART_YAOWEI)
				+"%s"+HealthBoxApplication.getInstance().getString(R.string.LEN_CM_UNIT));
		
		//data name map
		HealthData.put(HealthInputTypeEnum.RUNKM.toInteger(),HealthBoxApplication.getInstance().getString(R.string.RUN_RECORD)
				+"("+HealthBoxApplication.getInstance().getString(R.string.RUN_KM)+")");
		
		// HealthData uses the same keys but puts the unit in parentheses and has no placeholder.
		// Label L and unit U give the fixed name L(U), not a pattern, and the RUNKM entry above is
		// built the same way.
		HealthData.put(HealthInputTypeEnum.RUNMINS.toInteger(),HealthBoxApplication.getInstance().getString(R.string.RUN_RECORD)
				+"("+HealthBoxApplication.getInstance().getString(R.string.RUN_MINS)+")");
		
		HealthData.put(HealthInputTypeEnum.HEJIU.toInteger(),HealthBoxApplication.getInstance().getString(R.string.DRINK_RECORD)
				+"("+HealthBoxApplication.getInstance().getString(R.string.DRINK_NUM)+")");
		
		HealthData.put(HealthInputTypeEnum.CHOUYAN.toInteger(),HealthBoxApplication.getInstance().getString(R.string.SMOKE_RECORD)
				+"("+HealthBoxApplication.getInstance().getString(R.string.SMOKE_NUM)+")");
		
		HealthData.put(HealthInputTypeEnum.YINSHIKALULI.toInteger(),HealthBoxApplication.getInstance().getString(R.string.FOOD_RECORD)
				+"("+HealthBoxApplication.getInstance().getString(R.string.CALORIES)+")");
		
		HealthData.put(HealthInputTypeEnum.FUWOCHENG.toInteger(),HealthBoxApplication.getInstance().getString(R.string.SLEEP_RECORD)
				+"("+HealthBoxApplication.getInstance().getString(R.string.SLEEP_LEN)+")");
		
		HealthData.put(HealthInputTypeEnum.YINTIXIANGSHANG.toInteger(),HealthBoxApplication.getInstance().getString(R.string.SLEEP_RECORD_UP)
				+"("+HealthBoxApplication.getInstance().getString(R.string.SLEEP_LEN)+")");
		
		HealthData.put(HealthInputTypeEnum.YANGWOQIZUO.toInteger(),HealthBoxApplication.getInstance().getString(R.string.SLEEP_RECORD_DOWN)
				+"("+HealthBoxApplication.getInstance().getString(R.string.SLEEP_LEN)+")");
		
		HealthData.put(HealthInputTypeEnum.XUETANG_CANHOU.toInteger(),HealthBoxApplication.getInstance().getString(R.string.xuetang_canhou)
				+"("+HealthBoxApplication.getInstance().getString(R.string.XUETANG_UNIT)+")");
		
		HealthData.put(HealthInputTypeEnum.XUETANG_CANQIAN.toInteger(),HealthBoxApplication.getInstance().getString(R.string.xuetang_canqian)
				+"("+HealthBoxApplication.getInstance().getString(R.string.XUETANG_UNIT)+")");
		
		HealthData.put(HealthInputTypeEnum.XUEYA_DIYA.toInteger(),HealthBoxApplication.getInstance().getString(R.string.XUEYA_DIYA)
				+"("+HealthBoxApplication.getInstance().getString(R.string.XUEYA_UNIT)+")");
		
		HealthData.put(HealthInputTypeEnum.XUEYA_GAOYA.toInteger(),HealthBoxApplication.getInstance().getString(R.string.XUEYA_GAOYA)
				+"("+HealthBoxApplication.getInstance().getString(R.string.XUEYA_UNIT)+")");
		
		HealthData.put(HealthInputTypeEnum.XUEYANG.toInteger(),HealthBoxApplication.getInstance().getString(R.string.XUEYANG_RECORD)
				+"("+HealthBoxApplication.getInstance().getString(R.string.XUEYANG_UNIT)+")");
		
		HealthData.put(HealthInputTypeEnum.XINLV.toInteger(),HealthBoxApplication.getInstance().getString(R.string.XINLV_RECORD)
				+"("+HealthBoxApplication.getInstance().getString(R.string.XINLV_UNIT)+")");
		
		HealthData.put(HealthInputTypeEnum.TIWEN.toInteger(),HealthBoxApplication.getInstance().getString(R.string.TIWEN_RECORD)
				+"("+HealthBoxApplication.getInstance().getString(R.string.TIWEN_UNIT)+")");

		HealthData.put(HealthInputTypeEnum.TIZHONG.toInteger(),HealthBoxApplication.getInstance().getString(R.string.TIZHONG_RECORD)
				+"("+HealthBoxApplication.getInstance().getString(R.string.TIZHONG_UNIT)+")");
		
		HealthData.put(HealthInputTypeEnum.SHENGAO.toInteger(),HealthBoxApplication.getInstance().getString(R.string.SHENGAO_RECORD)
				+"("+HealthBoxApplication.getInstance().getString(R.string.LEN_CM_UNIT)+")");
		
		HealthData.put(HealthInputTypeEnum.XIONGWEI.toInteger(),HealthBoxApplication.getInstance().getString(R.string.PART_XIONGWEI)
				+"("+HealthBoxApplication.getInstance().getString(R.string.LEN_CM_UNIT)+")");
		
		HealthData.put(HealthInputTypeEnum.TUNWEI.toInteger(),HealthBoxApplication.getInstance().getString(R.string.PART_TUNWEI)
				+"("+HealthBoxApplication.getInstance().getString(R.string.LEN_CM_UNIT)+")");
		
		// This is the last of the twenty keys. A new HealthInputTypeEnum value needs a put in both
		// maps, or SparseArray.get returns null for it in the map that lacks it.
		HealthData.put(HealthInputTypeEnum.YAOWEI.toInteger(),HealthBoxApplication.getInstance().getString(R.string.PART_YAOWEI)
				+"("+HealthBoxApplication.getInstance().getString(R.string.LEN_CM_UNIT)+")");
	}
	
	/**
	 * Six fixed lists of profile choices. Each is filled by index from 0 with no gaps, so an index
	 * maps back to its label through get, and an index past the end throws
	 * IndexOutOfBoundsException. The final keyword fixes only the references; the lists themselves
	 * stay modifiable.
	 */
	public static final ArrayList titles = new ArrayList();//用户称号 
	public static final ArrayList allergies = new ArrayList();//用户过敏史
	public static final ArrayList diseases = new ArrayList();//用户既往病史
	public static final ArrayList life = new ArrayList();//用户生活习惯
	public static final ArrayList eat = new ArrayList();//用户饮食喜好
	public static final ArrayList bodyissues = new ArrayList();//用户身体不适情况
	
	/**
	 * Because add(index, value) is called with indices rising from 0, it behaves like a plain
	 * append. Inserting an entry in the middle would shift every later entry up by one and change
	 * the label found at each later index.
	 */
	static
	{
		// titles ends at index 11, giving twelve entries, while allergies has 4, diseases 5, life
		// 8, eat 9 and bodyissues 5. In every list the last entry is the same string.
		titles.add(0,"自己");
		titles.add(1,"父亲");
		titles.add(2,"母亲");
		titles.add(3,"儿子");
		titles.add(4,"女儿");
		titles.add(5,"爷爷");
		titles.add(6,"奶奶");
		titles.add(7,"外公");
		titles.add(8,"外婆");
		titles.add(9,"兄弟");
		titles.add(10,"姐妹");
		titles.add(11,"其他");
		
		allergies.add(0,"花粉");
		allergies.add(1,"酒");
		allergies.add(2,"海鲜");
		allergies.add(3,"其他");
		
		diseases.add(0,"糖尿病");
		diseases.add(1,"高血压");
		diseases.add(2,"高血脂");
		diseases.add(3,"冠心病");
		diseases.add(4, "其他");
		
		life.add(0, "朝九晚五");
		life.add(1, "夜猫子");
		life.add(2, "自由自在，无规律");
		life.add(3, "初为父母");
		life.add(4, "小宝宝");
		life.add(5, "学生");
		life.add(6, "退休在家");
		life.add(7, "其他");
		
		eat.add(0, "不吃早点");
		eat.add(1, "不定时吃饭");
		eat.add(2, "喜欢辛辣");
		eat.add(3, "喜欢吃肉");
		eat.add(4, "喜欢吃素");
		eat.add(5, "喜欢零食");
		eat.add(6, "喝水较少");
		eat.add(7, "减肥中");
		eat.add(8, "其他");
		
		bodyissues.add(0,"经常便秘");
		bodyissues.add(1,"经常失眠");
		bodyissues.add(2,"经常头疼");
		bodyissues.add(3,"需要较长睡眠");
		bodyissues.add(4,"其他");
	}
	
	/**
	 * Writes through the same UserPrefs source that getServerURL reads. Nothing here checks that
	 * url is well formed or ends in the slash that the relative paths expect.
	 */
	public static void setServerURL(String url, Context context) {
		UserPrefs prefs = UserPrefs.getInstance(context);
		prefs.setServerUrl(url);
	}
}
