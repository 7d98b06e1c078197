package stubs;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;

/**
 * Stand-in for the app's backend, http://www.server.example/cakephp/ (part of StubServer): the 29
 * form POSTs of the app's tasks, each with the field "jsonstring", answered in the forms the tasks
 * parse. Everything is kept in memory, one table per kind of row, named by the wrapper key the app
 * reads; each kind has its own increasing id sequence and every change stamps "modified".
 */
final class Backend {
	private static final String OK = "OK";
	private static final String FAILED = "FAILED";
	private static final String NO_MORE = "NO MORE";

	// the keys each kind sends back to the app, in the app's wire names
	private static final Map<String, String[]> WIRE = new HashMap<String, String[]>();
	static {
		WIRE.put("UserToPerson", new String[] {"id", "username", "personID", "retitle", "modified"});
		WIRE.put("PersonProfile", new String[] {"personID", "name", "age", "sex", "heigth", "weigth", "birthYear",
				"birthMonth", "birthDay", "qq", "sinaWeiBo", "imageFileName", "allergy", "disease", "life", "eat",
				"issues", "sharelist", "invitedCode", "manualinput", "modified"});
		WIRE.put("HealthInputData", new String[] {"id", "personID", "valueType", "valueData", "valueLocation",
				"valueTime"});
		WIRE.put("Picture", new String[] {"id", "personID", "picCreated", "description", "filename"});
		WIRE.put("DoctorQuestion", new String[] {"id", "doctorID", "personID", "question", "questionTime"});
		WIRE.put("DoctorAndSuggestion", new String[] {"id", "doctorID", "personID", "suggestion", "created"});
		WIRE.put("DoctorProfile", new String[] {"doctorID", "doctorName", "doctorHospital", "doctorDepartment",
				"doctorSex", "doctorAge", "doctorShortIntro", "doctorIntroduction", "doctorPictureFile"});
		WIRE.put("DataReferenceDescriptions", new String[] {"id", "referenceDataType", "gender",
				"refernceDataDescription", "lowerLimitData", "upperLimitData", "dependencyLowerLimitData",
				"dependencyUpperLimitData"});
		WIRE.put("AlarmClock", new String[] {"id", "personID", "clockid", "starttime", "cycle", "description",
				"answer"});
	}
	private static final String[] PROFILE_NUMBERS = {"age", "heigth", "weigth", "birthYear", "birthMonth",
			"birthDay", "manualinput"};

	private final Map<String, Function<Map<String, Object>, String>> endpoints = new HashMap<String, Function<Map<String, Object>, String>>();
	private final Map<String, List<Map<String, Object>>> tables = new HashMap<String, List<Map<String, Object>>>();
	private final Map<String, Integer> sequences = new HashMap<String, Integer>();
	private final Random random = new Random();
	private long lastStamp;

	// the cloud store's application key pair; each user gets its own access key pair
	final String appKey = token();
	final String appSecret = token();
	private final String authType;
	private final String syncInterval;

	/**
	 * Loads the seed: configuration, doctors, their suggestions, reference data and the users it names.
	 */
	@SuppressWarnings("unchecked")
	Backend(Map<String, Object> seed) {
		endpoints.put("mobileUsers/mobileuserlogin", this::login);
		endpoints.put("mobileUsers/mobileuserregister", this::register);
		endpoints.put("mobileUsers/forgetpassword", this::forgetPassword);
		endpoints.put("mobileUsers/mobileusertopersonsup", this::linkUp);
		endpoints.put("mobileUsers/mobileusertopersonsdown", this::linksDown);
		endpoints.put("mobileUsers/sharepersonbycode", this::sharePersonByCode);
		endpoints.put("mobileUsers/downloadconfiguration", this::configuration);
		endpoints.put("mobilePersons/uploadpersonprofile", this::uploadProfile);
		endpoints.put("mobilePersons/downloadpersonprofile", this::downloadProfile);
		endpoints.put("mobilePersons/removepersonprofile", this::removeLink);
		endpoints.put("mobilePersons/uploadinputdata", this::uploadRecords);
		endpoints.put("mobilePersons/downloadinputdata", req -> newer("HealthInputData", req, "syncid"));
		endpoints.put("mobilePersons/deleteinputdata", req -> delete("HealthInputData", req, "syncid"));
		endpoints.put("mobilePersons/uploadpictures", this::uploadPicture);
		endpoints.put("mobilePersons/downloadpictures", req -> newer("Picture", req, "syncid"));
		endpoints.put("mobilePersons/deletepicture", req -> delete("Picture", req, "picSyncID"));
		endpoints.put("mobilePersons/generateinvitedcode", this::generateInviteCode);
		endpoints.put("mobileDocSuggestions/uploadQuestion", this::uploadQuestions);
		endpoints.put("mobileDocSuggestions/downloadQuestion", req -> newer("DoctorQuestion", req, "syncid"));
		endpoints.put("mobileDocSuggestions/deleteQuestion", req -> delete("DoctorQuestion", req, "syncid"));
		endpoints.put("mobileDocSuggestions/downloadsuggestion", req -> newer("DoctorAndSuggestion", req, "suggestionsyncid"));
		endpoints.put("mobileDocSuggestions/downloadDoctorProfile", this::doctorProfile);
		endpoints.put("mobileDocSuggestions/getReferenceIDList", req -> referenceIds());
		endpoints.put("mobileAlarmClock/uploadalarm", this::uploadAlarm);
		endpoints.put("mobileAlarmClock/downloadalarm", this::downloadAlarms);
		endpoints.put("mobileHeartBeat/heartbeatreceiver", this::heartBeat);

		Map<String, Object> conf = (Map<String, Object>) seed.get("configuration");
		authType = text(conf, "access_AUTH_TYPE_name");
		syncInterval = text(conf, "syncInterval");
		for (Object o : list(seed, "DataReferenceDescriptions")) {
			insert("DataReferenceDescriptions", copy((Map<String, Object>) o));
		}
		for (Object o : list(seed, "DoctorProfile")) {
			insert("DoctorProfile", copy((Map<String, Object>) o));
		}
		for (Object o : list(seed, "User")) {
			Map<String, Object> user = (Map<String, Object>) o;
			register(user);
			Map<String, Object> profile = (Map<String, Object>) user.get("profile");
			if (profile != null) {
				profile.put("personID", user.get("personID"));
				uploadProfile(profile);
			}
		}
		for (Object o : list(seed, "DoctorAndSuggestion")) {
			insert("DoctorAndSuggestion", copy((Map<String, Object>) o));
		}
	}

	/**
	 * Answers one backend request; endpoint is the path after /cakephp/. Returns null for an unknown
	 * endpoint.
	 */
	synchronized String handle(String endpoint, String jsonstring) {
		try {
			if (endpoint.equals("mobileDocSuggestions/getReferenceByID")) {
				// the only request whose field is a bare id, not JSON
				return referenceById(Integer.parseInt(jsonstring.trim()));
			}
			Function<Map<String, Object>, String> answer = endpoints.get(endpoint);
			return answer == null ? null : answer.apply(Json.parseObject(jsonstring));
		} catch (RuntimeException e) {
			// malformed request
			return FAILED;
		}
	}

	// ---- users, links, profiles ----

	private String login(Map<String, Object> req) {
		Map<String, Object> user = find("User", "username", text(req, "username"));
		if (user == null || !user.get("password").equals(text(req, "password"))) {
			return FAILED;
		}
		Map<String, Object> reply = new LinkedHashMap<String, Object>();
		for (String key : new String[] {"email", "inviteID", "password", "personID", "thirdloginID",
				"thirdlogintype", "username"}) {
			reply.put(key, user.get(key));
		}
		// the app keeps the password that was typed
		reply.put("password", "");
		return Json.write(reply);
	}

	/**
	 * Stores the user and the link to its own person ("自己"); the profile comes with uploadpersonprofile.
	 */
	private String register(Map<String, Object> req) {
		String username = text(req, "username");
		if (username.length() == 0 || text(req, "password").length() == 0 || text(req, "personID").length() == 0) {
			return FAILED;
		}
		if (find("User", "username", username) != null) {
			return NO_MORE;
		}
		Map<String, Object> user = new LinkedHashMap<String, Object>();
		for (String key : new String[] {"username", "password", "email", "personID", "inviteID", "thirdloginID",
				"thirdlogintype"}) {
			user.put(key, text(req, key));
		}
		insert("User", user);
		link(username, user.get("personID").toString(), "自己");
		return OK;
	}

	private String forgetPassword(Map<String, Object> req) {
		Map<String, Object> user = find("User", "username", text(req, "username"));
		if (user == null || user.get("email").toString().length() == 0
				|| !user.get("email").toString().equalsIgnoreCase(text(req, "email"))) {
			return NO_MORE;
		}
		return OK;
	}

	private String linkUp(Map<String, Object> req) {
		String username = text(req, "username");
		String personID = text(req, "personID");
		if (find("User", "username", username) == null || personID.length() == 0) {
			return FAILED;
		}
		Map<String, Object> link = link(username, personID, text(req, "retitle"));
		return wrapped("UserToPerson", Collections.singletonList(link));
	}

	private String linksDown(Map<String, Object> req) {
		List<Map<String, Object>> links = select("UserToPerson", "username", text(req, "username"));
		return links.isEmpty() ? NO_MORE : wrapped("UserToPerson", links);
	}

	/**
	 * Creates the link, or changes its title when it already exists.
	 */
	private Map<String, Object> link(String username, String personID, String retitle) {
		Map<String, Object> link = findLink(username, personID);
		if (link == null) {
			link = new LinkedHashMap<String, Object>();
			link.put("username", username);
			link.put("personID", personID);
			link.put("retitle", retitle);
			insert("UserToPerson", link);
		} else if (!link.get("retitle").equals(retitle)) {
			link.put("retitle", retitle);
			touch(link);
		}
		return link;
	}

	private Map<String, Object> findLink(String username, String personID) {
		for (Map<String, Object> link : select("UserToPerson", "username", username)) {
			if (link.get("personID").equals(personID)) {
				return link;
			}
		}
		return null;
	}

	private String removeLink(Map<String, Object> req) {
		Map<String, Object> link = findLink(text(req, "username"), text(req, "personID"));
		if (link == null) {
			return FAILED;
		}
		table("UserToPerson").remove(link);
		return OK;
	}

	/**
	 * Puts the profile as sent in place of the stored one (upsert by personID).
	 */
	private String uploadProfile(Map<String, Object> req) {
		String personID = text(req, "personID");
		if (personID.length() == 0) {
			return FAILED;
		}
		Map<String, Object> profile = find("PersonProfile", "personID", personID);
		boolean isNew = profile == null;
		if (isNew) {
			profile = new LinkedHashMap<String, Object>();
		}
		for (String key : WIRE.get("PersonProfile")) {
			if (!key.equals("modified")) {
				profile.put(key, text(req, key));
			}
		}
		// an absent number goes out as null, which the app reads as its own default
		for (String key : PROFILE_NUMBERS) {
			profile.put(key, req.get(key) instanceof Number ? req.get(key) : null);
		}
		if (isNew) {
			insert("PersonProfile", profile);
		} else {
			touch(profile);
		}
		return OK;
	}

	private String downloadProfile(Map<String, Object> req) {
		Map<String, Object> profile = find("PersonProfile", "personID", text(req, "personID"));
		return profile == null ? FAILED : wrapped("PersonProfile", Collections.singletonList(profile));
	}

	// ---- sharing ----

	/**
	 * A new code for the person, kept in its space-separated sharelist.
	 */
	private String generateInviteCode(Map<String, Object> req) {
		Map<String, Object> profile = find("PersonProfile", "personID", text(req, "personID"));
		if (profile == null) {
			return FAILED;
		}
		String code;
		do {
			code = String.valueOf(100000 + random.nextInt(900000));
		} while (personByCode(code) != null);
		profile.put("sharelist", (profile.get("sharelist").toString().trim() + " " + code).trim());
		touch(profile);
		return code;
	}

	private Map<String, Object> personByCode(String code) {
		if (code.trim().length() == 0) {
			return null;
		}
		for (Map<String, Object> profile : table("PersonProfile")) {
			for (String c : profile.get("sharelist").toString().trim().split("\\s+")) {
				if (c.equals(code.trim())) {
					return profile;
				}
			}
		}
		return null;
	}

	/**
	 * Links the user to the person the code belongs to and answers that person's id.
	 */
	private String sharePersonByCode(Map<String, Object> req) {
		Map<String, Object> profile = personByCode(text(req, "invitecode"));
		String username = text(req, "username");
		if (profile == null || find("User", "username", username) == null) {
			return FAILED;
		}
		String personID = profile.get("personID").toString();
		if (findLink(username, personID) == null) {
			link(username, personID, "其他");
		}
		return personID;
	}

	// ---- configuration ----

	/**
	 * The cloud store's keys: the application pair, and the user's own access pair, made on first ask.
	 */
	private String configuration(Map<String, Object> req) {
		Map<String, Object> user = find("User", "username", text(req, "username"));
		if (user == null) {
			return FAILED;
		}
		if (!user.containsKey("accessKey")) {
			user.put("accessKey", token());
			user.put("accessSecret", token());
			touch(user);
		}
		Map<String, Object> reply = new LinkedHashMap<String, Object>();
		reply.put("access_KEY_name", user.get("accessKey"));
		reply.put("access_SECRET_name", user.get("accessSecret"));
		reply.put("access_UID_name", String.valueOf(user.get("id")));
		reply.put("access_AUTH_TYPE_name", authType);
		reply.put("app_key", appKey);
		reply.put("app_secret", appSecret);
		reply.put("syncInterval", syncInterval);
		return Json.write(reply);
	}

	synchronized boolean acceptsCloudKey(String appKey, String accessKey) {
		if (!this.appKey.equals(appKey) || accessKey == null) {
			return false;
		}
		return find("User", "accessKey", accessKey) != null;
	}

	boolean acceptsApp(String appKey, String appSecret) {
		return this.appKey.equals(appKey) && this.appSecret.equals(appSecret);
	}

	// ---- records, pictures, questions, suggestions ----

	/**
	 * Stores the records and answers "clientid:id" pairs; a record already stored keeps its id.
	 */
	private String uploadRecords(Map<String, Object> req) {
		StringBuilder reply = new StringBuilder();
		for (Object value : req.values()) {
			Map<String, Object> item = item(value);
			Map<String, Object> row = new LinkedHashMap<String, Object>();
			row.put("personID", text(item, "personID"));
			row.put("valueType", number(item, "valueType"));
			row.put("valueData", text(item, "valueData"));
			row.put("valueLocation", text(item, "valueLocation"));
			row.put("valueTime", number(item, "valueTime"));
			if (text(item, "personID").length() == 0) {
				return FAILED;
			}
			Map<String, Object> same = same("HealthInputData", row, "personID", "valueType", "valueData", "valueTime");
			if (same == null) {
				same = insert("HealthInputData", row);
			}
			reply.append(reply.length() > 0 ? "," : "").append(number(item, "clientid")).append(':').append(same.get("id"));
		}
		return reply.length() == 0 ? FAILED : reply.toString();
	}

	/**
	 * Stores the picture record (the file itself goes to the cloud store) and answers its bare id.
	 */
	private String uploadPicture(Map<String, Object> req) {
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		for (String key : new String[] {"personID", "picCreated", "description", "filename"}) {
			row.put(key, text(req, key));
		}
		if (text(req, "personID").length() == 0 || text(req, "filename").length() == 0) {
			return FAILED;
		}
		Map<String, Object> same = same("Picture", row, "personID", "filename");
		return String.valueOf((same != null ? same : insert("Picture", row)).get("id"));
	}

	private String uploadQuestions(Map<String, Object> req) {
		StringBuilder reply = new StringBuilder();
		for (Object value : req.values()) {
			Map<String, Object> item = item(value);
			Map<String, Object> row = new LinkedHashMap<String, Object>();
			for (String key : new String[] {"personID", "doctorID", "question", "questionTime"}) {
				row.put(key, text(item, key));
			}
			if (text(item, "personID").length() == 0) {
				return FAILED;
			}
			Map<String, Object> same = same("DoctorQuestion", row, "personID", "question", "questionTime");
			if (same == null) {
				same = insert("DoctorQuestion", row);
			}
			reply.append(reply.length() > 0 ? "," : "").append(number(item, "clientID")).append(':').append(same.get("id"));
		}
		return reply.length() == 0 ? FAILED : reply.toString();
	}

	/**
	 * The person's rows with an id above the one the client has, ascending, or NO MORE.
	 */
	private String newer(String kind, Map<String, Object> req, String idKey) {
		long after = number(req, idKey);
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> row : select(kind, "personID", text(req, "personID"))) {
			if (id(row) > after) {
				rows.add(row);
			}
		}
		return rows.isEmpty() ? NO_MORE : wrapped(kind, rows);
	}

	/**
	 * Deletes by id; deleting a row that is already gone is done as well. A question is deleted only
	 * for its own person.
	 */
	private String delete(String kind, Map<String, Object> req, String idKey) {
		long id = Long.parseLong(text(req, idKey).trim());
		Map<String, Object> row = find(kind, "id", (int) id);
		if (row != null) {
			String personID = text(req, "personID");
			if (kind.equals("DoctorQuestion") && personID.length() > 0 && !row.get("personID").equals(personID)) {
				return FAILED;
			}
			table(kind).remove(row);
		}
		return OK;
	}

	private String doctorProfile(Map<String, Object> req) {
		Map<String, Object> doctor = find("DoctorProfile", "doctorID", text(req, "doctorID"));
		return doctor == null ? FAILED : wrapped("DoctorProfile", Collections.singletonList(doctor));
	}

	private String referenceIds() {
		StringBuilder reply = new StringBuilder();
		for (Map<String, Object> row : table("DataReferenceDescriptions")) {
			reply.append(reply.length() > 0 ? "," : "").append(row.get("id"));
		}
		return reply.length() == 0 ? NO_MORE : reply.toString();
	}

	private String referenceById(int id) {
		Map<String, Object> row = find("DataReferenceDescriptions", "id", id);
		return row == null ? NO_MORE : wrapped("DataReferenceDescriptions", Collections.singletonList(row));
	}

	// ---- alarms ----

	/**
	 * Upsert by (personID, clockid); a changed alarm takes a new id, so the newest id tells a change.
	 */
	private String uploadAlarm(Map<String, Object> req) {
		String personID = text(req, "personID");
		String clockid = text(req, "clockid");
		if (personID.length() == 0 || clockid.length() == 0) {
			return FAILED;
		}
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		for (String key : new String[] {"personID", "clockid", "starttime", "cycle", "description", "answer"}) {
			row.put(key, text(req, key));
		}
		for (Map<String, Object> old : select("AlarmClock", "personID", personID)) {
			if (old.get("clockid").equals(clockid)) {
				if (same("AlarmClock", row, "personID", "clockid", "starttime", "cycle", "description", "answer") != null) {
					return OK;
				}
				table("AlarmClock").remove(old);
			}
		}
		insert("AlarmClock", row);
		return OK;
	}

	/**
	 * The person's alarms, newest first: the client replaces its own with the whole set, and sends
	 * the ids of its first two. NO MORE when those are still the newest two.
	 */
	private String downloadAlarms(Map<String, Object> req) {
		List<Map<String, Object>> alarms = alarms(text(req, "personID"));
		if (alarms.isEmpty() || alarmIds(alarms).equals(text(req, "maxSyncID1") + "," + text(req, "maxSyncID2"))) {
			return NO_MORE;
		}
		return wrapped("AlarmClock", alarms);
	}

	private List<Map<String, Object>> alarms(String personID) {
		List<Map<String, Object>> alarms = select("AlarmClock", "personID", personID);
		Collections.reverse(alarms);
		return alarms;
	}

	private static String alarmIds(List<Map<String, Object>> alarms) {
		return (alarms.size() > 0 ? alarms.get(0).get("id") : "-1") + "," + (alarms.size() > 1 ? alarms.get(1).get("id") : "-1");
	}

	// ---- heartbeat ----

	/**
	 * Per person the client sends, the categories the server holds newer than the client: an id
	 * above the client's newest, other alarm ids, another link id:modified, another profile modified.
	 * Persons newly linked to the user come as items with their link. NO MORE when nothing is new.
	 */
	private String heartBeat(Map<String, Object> req) {
		List<Map<String, Object>> reply = new ArrayList<Map<String, Object>>();
		Set<String> sent = new HashSet<String>();
		String username = null;
		for (Object value : req.values()) {
			Map<String, Object> item = item(value);
			String personID = text(item, "personID");
			username = text(item, "username");
			sent.add(personID);
			Map<String, Object> stale = new LinkedHashMap<String, Object>();
			stale.put("personID", personID);
			stale.put("username", username);
			newerId(stale, "DoctorAndSuggestion", personID, item, "suggestionMaxID");
			newerId(stale, "HealthInputData", personID, item, "hidMaxID");
			newerId(stale, "DoctorQuestion", personID, item, "questionMaxID");
			newerId(stale, "Picture", personID, item, "pictureMaxID");
			String alarmIds = alarmIds(alarms(personID));
			if (!alarmIds.equals(text(item, "alarmMaxID1") + "," + text(item, "alarmMaxID2"))) {
				stale.put("alarmMaxID1", alarmIds.split(",")[0]);
				stale.put("alarmMaxID2", alarmIds.split(",")[1]);
			}
			Map<String, Object> link = findLink(username, personID);
			// a link gone from the server also makes the client fetch its links
			String linkMark = link == null ? "0:" : link.get("id") + ":" + link.get("modified");
			if (!linkMark.equals(text(item, "utopIDModifiedDate"))) {
				stale.put("utopIDModifiedDate", linkMark);
			}
			Map<String, Object> profile = find("PersonProfile", "personID", personID);
			if (profile != null && !profile.get("modified").equals(text(item, "profileModifiedDate"))) {
				stale.put("profileModifiedDate", profile.get("modified"));
			}
			if (stale.size() > 2) {
				reply.add(stale);
			}
		}
		if (username != null) {
			for (Map<String, Object> link : select("UserToPerson", "username", username)) {
				if (!sent.contains(link.get("personID"))) {
					Map<String, Object> added = new LinkedHashMap<String, Object>();
					added.put("personID", link.get("personID"));
					added.put("username", username);
					added.put("utopIDModifiedDate", link.get("id") + ":" + link.get("modified"));
					reply.add(added);
				}
			}
		}
		return reply.isEmpty() ? NO_MORE : Json.write(reply);
	}

	private void newerId(Map<String, Object> stale, String kind, String personID, Map<String, Object> item, String key) {
		// only a greater id counts: rows deleted on the server cannot be fetched again
		long newest = 0;
		for (Map<String, Object> row : select(kind, "personID", personID)) {
			newest = Math.max(newest, id(row));
		}
		long client;
		try {
			client = Long.parseLong(text(item, key).trim());
		} catch (NumberFormatException e) {
			client = 0;
		}
		if (newest > client) {
			stale.put(key, String.valueOf(newest));
		}
	}

	// ---- the store ----

	private List<Map<String, Object>> table(String kind) {
		List<Map<String, Object>> table = tables.get(kind);
		if (table == null) {
			table = new ArrayList<Map<String, Object>>();
			tables.put(kind, table);
		}
		return table;
	}

	private Map<String, Object> insert(String kind, Map<String, Object> row) {
		int id = sequences.containsKey(kind) ? sequences.get(kind) + 1 : 1;
		sequences.put(kind, id);
		row.put("id", id);
		touch(row);
		table(kind).add(row);
		return row;
	}

	private void touch(Map<String, Object> row) {
		// a stamp never repeats, so a change always shows in "modified"
		lastStamp = Math.max(System.currentTimeMillis(), lastStamp + 1);
		row.put("modified", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date(lastStamp)));
	}

	private Map<String, Object> find(String kind, String key, Object value) {
		for (Map<String, Object> row : table(kind)) {
			if (value.equals(row.get(key))) {
				return row;
			}
		}
		return null;
	}

	private List<Map<String, Object>> select(String kind, String key, Object value) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> row : table(kind)) {
			if (value.equals(row.get(key))) {
				rows.add(row);
			}
		}
		return rows;
	}

	/**
	 * A stored row equal to row in the given keys.
	 */
	private Map<String, Object> same(String kind, Map<String, Object> row, String... keys) {
		for (Map<String, Object> old : table(kind)) {
			boolean equal = true;
			for (String key : keys) {
				equal &= String.valueOf(row.get(key)).equals(String.valueOf(old.get(key)));
			}
			if (equal) {
				return old;
			}
		}
		return null;
	}

	/**
	 * Rows of a kind for tests: by the key that kind is looked up with (username for users and links,
	 * doctorID for doctors, id for reference data, personID otherwise), all when key is null.
	 */
	synchronized List<String> rows(String kind, String key) {
		String field = kind.equals("User") || kind.equals("UserToPerson") ? "username"
				: kind.equals("DoctorProfile") ? "doctorID" : kind.equals("DataReferenceDescriptions") ? "id" : "personID";
		List<String> rows = new ArrayList<String>();
		for (Map<String, Object> row : table(kind)) {
			if (key == null || key.equals(String.valueOf(row.get(field)))) {
				rows.add(Json.write(row));
			}
		}
		return rows;
	}

	/**
	 * [{"Kind":{...}},...] with the keys the app reads.
	 */
	private static String wrapped(String kind, List<Map<String, Object>> rows) {
		List<Object> list = new ArrayList<Object>();
		for (Map<String, Object> row : rows) {
			Map<String, Object> wire = new LinkedHashMap<String, Object>();
			for (String key : WIRE.get(kind)) {
				wire.put(key, row.get(key));
			}
			list.add(Collections.singletonMap(kind, wire));
		}
		return Json.write(list);
	}

	// ---- request values ----

	/**
	 * One item of an uploaded list: the app sends each as a JSON string inside the object.
	 */
	@SuppressWarnings("unchecked")
	private static Map<String, Object> item(Object value) {
		return value instanceof Map ? (Map<String, Object>) value : Json.parseObject(value.toString());
	}

	/**
	 * A value as text, "" when absent (the app leaves out null fields).
	 */
	private static String text(Map<String, Object> map, String key) {
		Object value = map == null ? null : map.get(key);
		return value == null ? "" : value.toString();
	}

	private static long number(Map<String, Object> map, String key) {
		Object value = map.get(key);
		if (value instanceof Number) {
			return ((Number) value).longValue();
		}
		String s = text(map, key).trim();
		return s.length() == 0 ? 0 : Long.parseLong(s);
	}

	private static long id(Map<String, Object> row) {
		return ((Number) row.get("id")).longValue();
	}

	private static List<?> list(Map<String, Object> seed, String key) {
		Object value = seed.get(key);
		return value instanceof List ? (List<?>) value : Collections.emptyList();
	}

	private static Map<String, Object> copy(Map<String, Object> map) {
		return new LinkedHashMap<String, Object>(map);
	}

	static String token() {
		return UUID.randomUUID().toString().replace("-", "");
	}
}
