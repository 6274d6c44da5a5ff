/*
 * Each instance opens the file through ICEApplication's context and keeps one Editor. setData
 * calls accumulate on that editor until saveData applies them. Changes staged on one instance are
 * separate from another instance's editor. Staged values are not returned by getData until they
 * are applied.
 */
package com.ice.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.ice.ICEApplication;

/**
 * 类名 : ICEPreferences  本地配置存储类
 * Reads the app's default SharedPreferences file; setData only stages a change, saveData writes
 * the staged changes.
 */
public class ICEPreferences {
    private final SharedPreferences preferences;
    private final SharedPreferences.Editor editor;

    public ICEPreferences() {
        // Needs ICEApplication.onCreate to have run, or the context is null.
        Context context = ICEApplication.getContext();
        // Same file as PreferenceManager.getDefaultSharedPreferences.
        preferences = context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
        // One editor per instance, reused for every setData on it.
        editor = preferences.edit();
    }

    public boolean getData(String key, boolean defValue) {
        // Reading a key stored with another type throws ClassCastException.
        return preferences.getBoolean(key, defValue);
    }

    public String getData(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public int getData(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public void setData(String key, boolean value) {
        editor.putBoolean(key, value);
    }

    public void setData(String key, String value) {
        editor.putString(key, value);
    }

    public void setData(String key, int value) {
        editor.putInt(key, value);
    }

    /**
     * 保存数据
     */
    public void saveData() {
        // apply updates the in-memory values at once, writes to disk in the background and reports
        // no result.
        editor.apply();
    }
}
