/*
 * Keeps a process-wide Context and a main-thread Handler, both set in onCreate. It offers static
 * helpers that read and write strings in one private preferences file. It also tracks open
 * AppCompatActivity screens so they can be finished one by one or all together. The static helpers
 * depend on onCreate having run first.
 */
package com.quareza.zhuawawa;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

import app.common.AppInitializer;

import config.ChannelConfig;

import android.support.v4.content.SharedPreferencesCompat;

import android.support.multidex.MultiDex;

/**
 * Application that keeps the app-wide context, a main-thread Handler and a list of open AppCompatActivity
 * screens.
 */
public class ResetApplication extends Application {
    /**
     * Stays null until onCreate runs, so calling getPrefs or either string helper before then
     * fails.
     */
    private static Context appContext;
    public static Handler mainHandler;

    private List<AppCompatActivity> activities;

    public static SharedPreferences getPrefs() {
        return getAppContext().getSharedPreferences("catchdoll.pref", MODE_PRIVATE);
    }

    public static String getPrefString(String key, String def) {
        return getPrefs().getString(key, def);
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static void putPrefString(String key, String val) {
        SharedPreferences sp = getPrefs();
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, val);
        // apply updates the in-memory value at once and writes to disk without blocking the
        // caller.
        SharedPreferencesCompat.EditorCompat.getInstance().apply(editor);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex is installed here, before onCreate, so classes in secondary dex files can load.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        appContext = this;
        activities = new ArrayList<>();
        mainHandler = new Handler();
        AppInitializer.with(this)
                .setParam("ccc", ChannelConfig.CHANNEL)
                .init("zhuawawa");
    }

    public void addActivity(AppCompatActivity activity) {
        // The contains check keeps each activity listed only once, even if it is added twice.
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public void removeActivity(AppCompatActivity activity) {
        if (activities.contains(activity)) {
            activities.remove(activity);
            activity.finish();
        }
    }

    public void finishAll() {
        for (AppCompatActivity activity : activities) {
            activity.finish();
        }
    }
}
