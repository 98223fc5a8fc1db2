package com.cybelor.enterprise.dbn.mibelle.balea.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.SparseIntArray;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Singleton over the app's shared preferences. Lists are stored as JSON strings.
 */
public class PreferencesManager {

    private static final String PREFERENCES_NAME = "mibelle";

    /**
     * Null until getInstance(Context) has run.
     */
    private static PreferencesManager mInstance = null;

    private final Context mContext;
    private final SharedPreferences mPreferences;
    private final Gson mGson = new Gson();

    private PreferencesManager(Context context) {
        mContext = context;
        mPreferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Creates the instance for the given application; the application calls this in its onCreate,
     * before any other caller.
     */
    public static PreferencesManager getInstance(Context context) {
        Context application = context.getApplicationContext();
        // A different application context replaces the instance.
        if (mInstance == null || mInstance.mContext != application) {
            mInstance = new PreferencesManager(application);
        }
        return mInstance;
    }

    /**
     * Returns null if getInstance(Context) has not run yet.
     */
    public static PreferencesManager getInstance() {
        return mInstance;
    }

    public boolean hasKey(String key) {
        return mPreferences.contains(key);
    }

    public void remove(String key) {
        // apply writes to disk in the background. Later reads see the change at once.
        mPreferences.edit().remove(key).apply();
    }

    public void clear() {
        mPreferences.edit().clear().apply();
    }

    /**
     * @return the stored value, false if there is none
     */
    public boolean getBool(String key) {
        return mPreferences.getBoolean(key, false);
    }

    public void setBool(String key, boolean value) {
        mPreferences.edit().putBoolean(key, value).apply();
    }

    /**
     * @return the stored value, -1 if there is none
     */
    public long getLong(String key) {
        // A stored -1 cannot be told apart from a missing key. Use hasKey for that.
        return mPreferences.getLong(key, -1);
    }

    public void setLong(String key, long value) {
        mPreferences.edit().putLong(key, value).apply();
    }

    /**
     * @return the stored list, null if there is none
     */
    public List<String> getStringArray(String key) {
        return getList(key, new TypeToken<ArrayList<String>>() {}.getType());
    }

    public void setStringArray(String key, List<String> values) {
        setList(key, values);
    }

    public List<Integer> getIntArray(String key) {
        return getList(key, new TypeToken<ArrayList<Integer>>() {}.getType());
    }

    public void setIntArray(String key, List<Integer> values) {
        setList(key, values);
    }

    /**
     * Stores the values in ascending key order, as a plain list: keys 0..n-1 read back by
     * position.
     */
    public void setIntArray(String key, SparseIntArray values) {
        List<Integer> list = new ArrayList<>();
        for (int i = 0; i < values.size(); i++) {
            // Keys are dropped. For example, {2:7, 5:9} is stored as [7, 9] and read back as {0:7,
            // 1:9}.
            list.add(values.valueAt(i));
        }
        setList(key, list);
    }

    /**
     * Reads a list stored by setIntArray back with each position as key; null if there is none.
     */
    public SparseIntArray getSparseIntArray(String key) {
        List<Integer> list = getIntArray(key);
        if (list == null) {
            return null;
        }
        SparseIntArray values = new SparseIntArray(list.size());
        for (int i = 0; i < list.size(); i++) {
            values.put(i, list.get(i));
        }
        return values;
    }

    public List<Long> getLongArray(String key) {
        return getList(key, new TypeToken<ArrayList<Long>>() {}.getType());
    }

    public void setLongArray(String key, List<Long> values) {
        setList(key, values);
    }

    private <T> List<T> getList(String key, Type type) {
        String json = mPreferences.getString(key, null);
        // Null when nothing is stored under the key.
        return json == null ? null : mGson.<List<T>>fromJson(json, type);
    }

    private void setList(String key, List<?> values) {
        mPreferences.edit().putString(key, mGson.toJson(values)).apply();
    }
}
