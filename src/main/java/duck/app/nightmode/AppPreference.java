/*
 * Wraps the app's default SharedPreferences in one shared instance so callers can read and write
 * int, String and boolean values by key, each read taking a default for missing keys. getInstance
 * creates the wrapper once under a class lock. Every put opens a fresh editor and commits it
 * before returning, so a later get returns the new value. The boolean getter and setter also write
 * each key and value to the debug log.
 */
package duck.app.nightmode;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

public class AppPreference {
    private static AppPreference instance = null;
    private SharedPreferences preferences;

    /**
     * Only the context passed on the first getInstance call is used; contexts passed on later
     * calls are ignored.
     */
    private AppPreference(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static AppPreference getInstance(Context context) {
        synchronized (AppPreference.class) {
            if (instance == null) {
                instance = new AppPreference(context);
            }
            return instance;
        }
    }

    public int getInt(String key, int def) {
        return preferences.getInt(key, def);
    }

    public String getString(String key, String def) {
        return preferences.getString(key, def);
    }

    public boolean getBoolean(String key, boolean def) {
        Log.d("AppPreference", "=================================GET =====" + key + "=========" + preferences.getBoolean(key, def));
        return preferences.getBoolean(key, def);
    }

    public void putInt(String key, int value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public void putString(String key, String value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public void putBoolean(String key, boolean value) {
        Log.d("AppPreference", "=================================SET =====" + key + "=========" + value);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

}
