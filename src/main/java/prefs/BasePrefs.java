package prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * SharedPreferences under string-resource keys: the key of id n is context.getString(n). Writes
 * are asynchronous (apply).
 */
public abstract class BasePrefs {
    protected SharedPreferences prefs;
    protected Context context;

    public BasePrefs(Context context) {
        this.context = context;
        this.prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public String getKey(int id) {
        return context.getString(id);
    }

    public boolean getBoolean(int id, boolean def) {
        return prefs.getBoolean(getKey(id), def);
    }

    public void putBoolean(int id, boolean value) {
        prefs.edit().putBoolean(getKey(id), value).apply();
    }

    public int getInt(int id, int def) {
        return prefs.getInt(getKey(id), def);
    }

    public void putInt(int id, int value) {
        prefs.edit().putInt(getKey(id), value).apply();
    }

    public String getString(int id, String def) {
        return prefs.getString(getKey(id), def);
    }

    public void putString(int id, String value) {
        prefs.edit().putString(getKey(id), value).apply();
    }

    public float getFloat(int id, float def) {
        return prefs.getFloat(getKey(id), def);
    }

    public long getLong(int id, long def) {
        return prefs.getLong(getKey(id), def);
    }

    public void putLong(int id, long value) {
        prefs.edit().putLong(getKey(id), value).apply();
    }

    public boolean getBooleanByKey(String key, boolean def) {
        return prefs.getBoolean(key, def);
    }

    public void putBooleanByKey(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public String getStringByKey(String key, String def) {
        return prefs.getString(key, def);
    }

    public void putStringByKey(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public int getIntByKey(String key, int def) {
        return prefs.getInt(key, def);
    }

    public void putIntByKey(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public long getLongByKey(String key, long def) {
        return prefs.getLong(key, def);
    }

    public void putLongByKey(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }
}
