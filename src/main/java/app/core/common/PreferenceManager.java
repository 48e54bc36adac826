package app.core.common;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

/**
 * 本地键值存储（SharedPreferences），写入立即生效
 */
public final class PreferenceManager {

    private static final String FILE_NAME = "app_preferences";
    private static PreferenceManager instance;

    private final Store store;

    private PreferenceManager(Context context) {
        store = new Store(context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE));
    }

    /** 在 Application 创建时调用 */
    public static void init(Context context) {
        instance = new PreferenceManager(context);
    }

    public static PreferenceManager getInstance() {
        return instance;
    }

    public Store getStore() {
        return store;
    }

    /** 读写一个 SharedPreferences 文件 */
    public static final class Store {

        private final SharedPreferences preferences;

        Store(SharedPreferences preferences) {
            this.preferences = preferences;
        }

        public String getString(String key, String defValue) {
            return preferences.getString(key, defValue);
        }

        public int getInt(String key, int defValue) {
            return preferences.getInt(key, defValue);
        }

        public long getLong(String key, long defValue) {
            return preferences.getLong(key, defValue);
        }

        public boolean getBoolean(String key, boolean defValue) {
            return preferences.getBoolean(key, defValue);
        }

        /** 返回副本：改动后须用 putStringSet 存回 */
        public Set<String> getStringSet(String key, Set<String> defValue) {
            Set<String> set = preferences.getStringSet(key, null);
            return set == null ? defValue : new HashSet<>(set);
        }

        public void putString(String key, String value) {
            preferences.edit().putString(key, value).apply();
        }

        public void putInt(String key, int value) {
            preferences.edit().putInt(key, value).apply();
        }

        public void putLong(String key, long value) {
            preferences.edit().putLong(key, value).apply();
        }

        public void putBoolean(String key, boolean value) {
            preferences.edit().putBoolean(key, value).apply();
        }

        public void putStringSet(String key, Set<String> value) {
            preferences.edit().putStringSet(key, new HashSet<>(value)).apply();
        }

        public void remove(String key) {
            preferences.edit().remove(key).apply();
        }
    }
}
