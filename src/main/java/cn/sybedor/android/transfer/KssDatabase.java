/*
 * A process-wide SQLite helper over one table with a single row per upload id. save turns the task
 * into JSON and overwrites the row, get parses that JSON back into a KssTask, and removeExpired
 * prunes rows by the time they were saved. toJson and fromJson must agree on keys and layout, or
 * records already stored stop loading.
 */
package cn.sybedor.android.transfer;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.sybedor.android.transfer.kss.KssInfo;
import cn.sybedor.android.transfer.kss.KssState;
import cn.sybedor.android.util.Clock;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Resume records of uploads: the KSS task of each upload (by id), the file size and when it was
 * saved. Only TransferHandler's thread uses it.
 */
final class KssDatabase extends SQLiteOpenHelper {

	private static KssDatabase instance;

	private KssDatabase(Context context) {
		// The schema version is 1, and raising it makes onUpgrade drop the table, losing every
		// resume record.
		super(context, "ksc_kss.db", null, 1);
	}

	static synchronized KssDatabase getInstance(Context context) {
		// The application context is used because the instance lives as long as the process.
		if (instance == null)
			instance = new KssDatabase(context.getApplicationContext());
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE kss (id INTEGER PRIMARY KEY, task TEXT NOT NULL, size INTEGER NOT NULL, time INTEGER NOT NULL)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS kss");
		onCreate(db);
	}

	void save(int id, KssTask task, long size) {
		ContentValues values = new ContentValues();
		values.put("id", id);
		values.put("task", toJson(task));
		values.put("size", size);
		values.put("time", Clock.now());
		// replace inserts or overwrites the row with the same id, so saving after each block keeps
		// one row per upload, stamped with the latest time.
		getWritableDatabase().replace("kss", null, values);
	}

	void delete(int id) {
		getWritableDatabase().delete("kss", "id = ?", new String[] { String.valueOf(id) });
	}

	/**
	 * The size saved with the record, 0 when there is none.
	 */
	long getLength(int id) {
		Cursor c = getReadableDatabase().rawQuery("SELECT size FROM kss WHERE id = ?",
				new String[] { String.valueOf(id) });
		try {
			// A missing row gives 0, the same as a record saved with size 0.
			return c.moveToFirst() ? c.getLong(0) : 0;
		} finally {
			c.close();
		}
	}

	void removeExpired(long cutoff) {
		// cutoff is in the same milliseconds as Clock.now, and a row saved exactly at cutoff is
		// kept.
		getWritableDatabase().delete("kss", "time < ?", new String[] { String.valueOf(cutoff) });
	}

	KssTask get(int id) throws JSONException {
		Cursor c = getReadableDatabase().rawQuery("SELECT task FROM kss WHERE id = ?",
				new String[] { String.valueOf(id) });
		try {
			// Gives null when there is no row, and malformed JSON throws a JSONException to the
			// caller.
			return c.moveToFirst() ? fromJson(c.getString(0)) : null;
		} finally {
			c.close();
		}
	}

	/**
	 * The layout is the KssInfo size, hash and block hashes, then the file id, the rev and one
	 * done flag per block, with both arrays indexed by block number.
	 */
	private static String toJson(KssTask task) {
		try {
			JSONObject json = new JSONObject();
			json.put("size", task.kss.getSize());
			json.put("hash", task.kss.getHash());
			JSONArray blocks = new JSONArray();
			for (int i = 0; i < task.kss.getBlockCount(); i++)
				blocks.put(task.kss.getBlockHash(i));
			json.put("blocks", blocks);
			json.put("fileId", task.fileId);
			json.put("rev", task.state.getRev());
			JSONArray done = new JSONArray();
			for (int i = 0; i < task.state.getBlockCount(); i++)
				done.put(task.state.isDone(i));
			json.put("done", done);
			return json.toString();
		} catch (JSONException e) {
			// The keys are non-null and no value is a non-finite number, the only cases where put
			// throws, so a failure is thrown as unchecked.
			throw new IllegalStateException(e);
		}
	}

	private static KssTask fromJson(String text) throws JSONException {
		JSONObject json = new JSONObject(text);
		JSONArray blocks = json.getJSONArray("blocks");
		String[] hashes = new String[blocks.length()];
		for (int i = 0; i < hashes.length; i++)
			hashes[i] = blocks.getString(i);
		JSONArray doneJson = json.getJSONArray("done");
		boolean[] done = new boolean[doneJson.length()];
		for (int i = 0; i < done.length; i++)
			done[i] = doneJson.getBoolean(i);
		// The keys read here must match those toJson writes, and a missing key throws a
		// JSONException.
		return new KssTask(new KssInfo(json.getLong("size"), json.getString("hash"), hashes),
				json.getString("fileId"), new KssState(json.getString("rev"), done));
	}
}
