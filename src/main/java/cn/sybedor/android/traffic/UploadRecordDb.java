/*
 * String records held in a private SharedPreferences file, one key per record; get gives null for
 * a key never stored or already removed.
 */
package cn.sybedor.android.traffic;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small records of transfers in progress, kept across runs.
 */
public class UploadRecordDb {

    private final SharedPreferences prefs;

    public UploadRecordDb(Context context) {
        prefs = context.getSharedPreferences("ksc_transfer_record", Context.MODE_PRIVATE);
    }

    public String get(String key) {
        return prefs.getString(key, null);
    }

    public void put(String key, String value) {
        // commit writes synchronously, so the value is on disk when put returns.
        prefs.edit().putString(key, value).commit();
    }

    public void remove(String key) {
        prefs.edit().remove(key).commit();
    }
}
