// Replaces the platform's key-value store (ctrip.android.basebusiness.db.CTStorage): values kept
// per domain in the app's SharedPreferences, each with an expiry time.
package ctrip.android.basebusiness.db;

import android.content.Context;
import android.content.SharedPreferences;

import ctrip.base.component.CtripBaseApplication;

public class CTStorage {

    private static final CTStorage INSTANCE = new CTStorage();
    private static final String EXPIRY_SUFFIX = "#expiresAt";

    public static CTStorage getInstance() {
        return INSTANCE;
    }

    /**
     * The value stored under the key, or defaultValue when there is none or it has expired.
     */
    public String get(String domain, String key, String defaultValue) {
        SharedPreferences preferences = preferences(domain);
        if (!preferences.contains(key)) {
            return defaultValue;
        }
        long expiresAt = preferences.getLong(key + EXPIRY_SUFFIX, 0L);
        if (expiresAt > 0L && System.currentTimeMillis() >= expiresAt) {
            preferences.edit().remove(key).remove(key + EXPIRY_SUFFIX).apply();
            return defaultValue;
        }
        return preferences.getString(key, defaultValue);
    }

    /**
     * Stores the value for timeToLiveSeconds (0 or less: no expiry).
     */
    public boolean set(String domain, String key, String value, long timeToLiveSeconds) {
        long expiresAt = timeToLiveSeconds > 0L ? System.currentTimeMillis() + timeToLiveSeconds * 1000L : 0L;
        return preferences(domain).edit().putString(key, value).putLong(key + EXPIRY_SUFFIX, expiresAt).commit();
    }

    private SharedPreferences preferences(String domain) {
        return CtripBaseApplication.getInstance().getSharedPreferences("ctstorage_" + domain, Context.MODE_PRIVATE);
    }
}
