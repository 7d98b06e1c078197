/*
 * Creates or edits the profile of a person the user follows, together with the user's own title
 * for that person. onCreate resolves the person id, minting one through IdentityManager for a new
 * person, and loadProfile fills profile and the gender, title and birth-date fields, which
 * onCreate copies into the widgets. The listeners built here receive this activity and write back
 * into those fields; saveProfile copies widgets and fields into profile, stores it with the
 * user-to-person link, queues both uploads on TimedThreadPool and refreshes the main list. Picker
 * results arrive in onActivityResult and go to currentSelector.
 */
package com.dalmeren.healthmagicbox;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.dalmeren.healthmagicbox.base.BaseActivity;
import com.dalmeren.healthmagicbox.base.DatabaseHelperHolder;
import com.dalmeren.healthmagicbox.ormlite.DatabaseHelper;
import com.dalmeren.healthmagicbox.pojo.ConstantData;
import com.dalmeren.healthmagicbox.pojo.PersonProfile;
import com.dalmeren.healthmagicbox.pojo.UserToPersons;
import com.dalmeren.healthmagicbox.sync.SyncCallbackImpl;
import com.dalmeren.healthmagicbox.task.TimedThreadPool;
import com.dalmeren.healthmagicbox.task.UploadPersonProfileTask;
import com.dalmeren.healthmagicbox.task.UserPersonSyncTask;
import com.dalmeren.healthmagicbox.util.IdentityManager;
import com.dalmeren.healthmagicbox.widget.HealthDataSelector;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 关注人资料：添加新的关注人或修改已有的资料。没有personID或者为"ADD_PERSON"时新建。
 */
public class ProfileActivity extends BaseActivity {
	/**
	 * Working copies of the editable values: they start as defaults, loadProfile overwrites them
	 * from stored data, listeners change them and saveProfile reads them back.
	 */
	String gender = "男";
	String relationTitle = (String) ConstantData.titles.get(0);
	// 月份从1开始
	int year = 1980;
	int month = 1;
	int day = 1;
	DatePickerDialog.OnDateSetListener dateSetListener = new BirthDateSetListener(this);
	TextView birthDateText;
	/**
	 * Receives onActivityResult; if it is null when a result arrives, the result is dropped.
	 */
	HealthDataSelector currentSelector;
	// 输入框 -> 对应的选择器
	Map selectorMap = new HashMap();

	/**
	 * Non-null once loadProfile has run; onCreate reads it right after.
	 */
	private PersonProfile profile;
	private EditText nameText;
	private EditText heightText;
	private EditText weightText;
	private EditText allergyText;
	private EditText diseaseText;
	private EditText lifeText;
	private EditText eatText;
	private EditText issuesText;

	public DatabaseHelper getDatabaseHelper(Context context) {
		return DatabaseHelperHolder.getInstance().getHelper(context);
	}

	/**
	 * Reads the stored profile and this user's title for the person; a missing profile starts
	 * from an empty one with the column defaults.
	 */
	private void loadProfile(boolean newPerson) {
		if (!newPerson) {
			try {
				List<PersonProfile> profiles = getDatabaseHelper(this).getPersonProfileDao().queryForEq("personID", personId);
				// If several rows share the person id, the first one returned is used.
				if (profiles.size() > 0) {
					profile = profiles.get(0);
				}
				List<UserToPersons> links = queryLinks();
				// A missing or empty retitle leaves the default title in place.
				if (links.size() > 0 && links.get(0).getRetitle() != null && links.get(0).getRetitle().length() > 0) {
					relationTitle = links.get(0).getRetitle();
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		// Reached for a new person, an id with no stored row, or a failed query; the birth date is
		// taken from the initial year, month and day fields.
		if (profile == null) {
			profile = new PersonProfile();
			profile.setPersonID(personId);
			profile.setSharelist("");
			profile.setInvitedCode("0");
			profile.setImageFileName(ConstantData.DEFAULT_HEAD_ICON_MALE);
			profile.setBirthYear(year);
			profile.setBirthMonth(month);
			profile.setBirthDay(day);
		}
		if (profile.getSex() != null && profile.getSex().length() > 0) {
			gender = profile.getSex();
		}
		// A stored birth year of 0 counts as unset, so the field defaults stay.
		if (profile.getBirthYear() != 0) {
			year = profile.getBirthYear();
			month = profile.getBirthMonth();
			day = profile.getBirthDay();
		}
	}

	// 当前用户与此人的关联
	private List<UserToPersons> queryLinks() throws SQLException {
		// Matches on the current user's uuid and personId, so personId must be set before any
		// call.
		QueryBuilder<UserToPersons, Integer> builder = getDatabaseHelper(this).getUserToPersonsDao().queryBuilder();
		builder.where().eq("username", IdentityManager.getInstance(this).getUuid(this)).and().eq("personID", personId);
		return builder.query();
	}

	// 每个输入框配一个选择器，点击输入框时弹出
	private EditText setupSelector(int id, ArrayList items, String title, String value) {
		EditText editText = (EditText) findViewById(id);
		HealthDataSelector selector = new HealthDataSelector(this, items, editText, title);
		// An empty stored value leaves both the field and the selector blank.
		if (value != null && value.length() > 0) {
			selector.setSelectedValues(value);
			editText.setText(value);
		}
		// Lets code that holds only the text field look up its selector.
		selectorMap.put(editText, selector);
		editText.setOnClickListener(new FieldValidateClickListener(this, editText));
		return editText;
	}

	private static String numberText(Double value) {
		// Zero and null both show as an empty field rather than "0.0"; e.g. 170.0 shows as
		// "170.0".
		if (value == null || value.doubleValue() == 0) {
			return "";
		}
		return String.valueOf(value);
	}

	private static Double parseNumber(EditText editText) {
		try {
			// Blank or non-numeric text, e.g. "" or "abc", becomes 0.0, which numberText shows as
			// empty again.
			return Double.valueOf(editText.getText().toString().trim());
		} catch (NumberFormatException e) {
			return 0.0;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_profile);
		setupCloseButtons(this);

		// Read directly rather than through loadPersonId, which would finish the activity on an
		// empty id; here an empty id means a new person.
		personId = getIntent().getStringExtra("personID");
		boolean newPerson = personId == null || personId.length() == 0
				|| personId.equalsIgnoreCase(ConstantData.ADD_PERSON);
		if (newPerson) {
			personId = IdentityManager.createDeviceId(this);
		}
		loadProfile(newPerson);

		nameText = (EditText) findViewById(R.id.profile_name);
		if (profile.getName() != null) {
			nameText.setText(profile.getName());
		}

		RadioGroup genderGroup = (RadioGroup) findViewById(R.id.profile_gender);
		// Any value other than "女" selects the male button.
		genderGroup.check(gender.equals("女") ? R.id.femaleRadioButton : R.id.maleRadioButton);
		genderGroup.setOnCheckedChangeListener(new GenderCheckedListener(this));

		Spinner titleSpinner = (Spinner) findViewById(R.id.profile_title);
		ArrayAdapter titleAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, ConstantData.titles);
		titleAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		titleSpinner.setAdapter(titleAdapter);
		// 不在列表中的称呼显示为最后一项"其他"
		int titleIndex = ConstantData.titles.indexOf(relationTitle);
		titleSpinner.setSelection(titleIndex >= 0 ? titleIndex : ConstantData.titles.size() - 1);
		titleSpinner.setOnItemSelectedListener(new TitleSelectedListener(this));

		birthDateText = (TextView) findViewById(R.id.profile_birthdate);
		// E.g. year 1980, month 3, day 7 shows "1980-03-07"; month is already 1-based, so it is
		// printed as is.
		birthDateText.setText(String.format("%d-%02d-%02d", year, month, day));
		birthDateText.setOnClickListener(new BirthDatePickerClickListener(this));

		heightText = (EditText) findViewById(R.id.profile_height);
		heightText.setText(numberText(profile.getHeigth()));
		weightText = (EditText) findViewById(R.id.profile_weight);
		weightText.setText(numberText(profile.getWeigth()));

		// Each list-backed field gets a selector preloaded with the stored value; the returned
		// fields are what saveProfile reads.
		allergyText = setupSelector(R.id.profile_allergy, ConstantData.allergies, "过敏史", profile.getAllergy());
		diseaseText = setupSelector(R.id.profile_disease, ConstantData.diseases, "既往病史", profile.getDisease());
		lifeText = setupSelector(R.id.profile_life, ConstantData.life, "生活习惯", profile.getLife());
		eatText = setupSelector(R.id.profile_eat, ConstantData.eat, "饮食喜好", profile.getEat());
		issuesText = setupSelector(R.id.profile_issues, ConstantData.bodyissues, "身体不适", profile.getIssues());

		Button saveButton = (Button) findViewById(R.id.profile_save);
		saveButton.setOnClickListener(new SaveProfileClickListener(this));
		Button homeButton = (Button) findViewById(R.id.profile_home);
		homeButton.setOnClickListener(new ProfileButtonClickListener(this));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 选择器的结果交给当前选择器
		if (currentSelector != null) {
			currentSelector.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Stores the profile and this user's link to the person (created for a new person), then
	 * queues their upload, as registration does for the user's own person.
	 */
	void saveProfile(ProfileActivity activity) {
		// The uuid becomes the link's username, matching what queryLinks searches on.
		String username = IdentityManager.getInstance(activity).getUuid(activity);

		profile.setName(nameText.getText().toString().trim());
		profile.setSex(gender);
		profile.setBirthYear(year);
		profile.setBirthMonth(month);
		profile.setBirthDay(day);
		// Age is the current year minus the birth year, ignoring month and day, so it already
		// counts up before this year's birthday.
		profile.setAge(Calendar.getInstance().get(Calendar.YEAR) - year);
		profile.setHeigth(parseNumber(heightText));
		profile.setWeigth(parseNumber(weightText));
		profile.setAllergy(allergyText.getText().toString());
		profile.setDisease(diseaseText.getText().toString());
		profile.setLife(lifeText.getText().toString());
		profile.setEat(eatText.getText().toString());
		profile.setIssues(issuesText.getText().toString());
		profile.setManualinput(ConstantData.ManualInputYes);
		// 默认头像跟随性别
		String image = profile.getImageFileName();
		// Only a missing, default or NoPicture image is replaced, so a custom image survives a
		// gender change.
		if (image == null || image.equals(ConstantData.DEFAULT_HEAD_ICON_MALE)
				|| image.equals(ConstantData.DEFAULT_HEAD_ICON_FEMALE) || image.equals(ConstantData.NoPicture)) {
			profile.setImageFileName(gender.equals("女") ? ConstantData.DEFAULT_HEAD_ICON_FEMALE
					: ConstantData.DEFAULT_HEAD_ICON_MALE);
		}

		try {
			Dao<PersonProfile, Integer> profileDao = getDatabaseHelper(activity).getPersonProfileDao();
			// createOrUpdate inserts the profile when it has no stored row yet and updates it
			// otherwise.
			profileDao.createOrUpdate(profile);

			Dao<UserToPersons, Integer> linkDao = getDatabaseHelper(activity).getUserToPersonsDao();
			List<UserToPersons> links = queryLinks();
			UserToPersons link;
			// An existing link keeps its other columns; only the title is replaced.
			if (links.size() > 0) {
				link = links.get(0);
			} else {
				link = new UserToPersons();
				link.setUsername(username);
				link.setPersonID(personId);
			}
			link.setRetitle(relationTitle);
			linkDao.createOrUpdate(link);
		} catch (SQLException e) {
			e.printStackTrace();
			// A database failure returns before any upload is queued or the main list is
			// refreshed.
			return;
		}

		// Both tasks run later on the pool and their callbacks are not read here, so this method
		// returns before the uploads finish.
		TimedThreadPool.getInstance().execute(new UserPersonSyncTask(username, personId, relationTitle,
				profile.getSharelist(), activity, new SyncCallbackImpl()));
		TimedThreadPool.getInstance().execute(new UploadPersonProfileTask(activity, personId,
				new SyncCallbackImpl()));
		HMBMainActivity.refreshAdapter();
	}

	// 不保存，询问是否返回首页
	void confirm(ProfileActivity activity) {
		new AlertDialog.Builder(activity)
				.setTitle("提示")
				.setMessage("不保存资料，返回首页？")
				.setPositiveButton("确定", new ReturnToMainDialogListener(activity))
				.setNegativeButton("取消", new NoOpDialogClickListener(activity))
				.show();
	}

	// 返回首页前刷新关注人列表并关闭本页
	void prepareReturnToMain() {
		HMBMainActivity.refreshAdapter();
		finish();
	}
}
