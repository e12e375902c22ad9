/*
 * Reads and writes single values in one private SharedPreferences file named by SettingsPrefName.
 * Every method looks the file up again from the Context it is given, and each getter returns
 * defaultVal when the key is absent. Each put opens its own editor and commits one key, so the
 * next get of that key returns the value written.
 */
package com.dradelin.launcher;

import android.content.Context;
import android.content.SharedPreferences;

public class ApplicationPrefs {
	public final static String SettingsPrefName = "com.dradelin.prefs";
	public final static String Pref_Initialized = "initialized"; 
	
	//Gets
	public static boolean getBool(Context ctx, String key, boolean defaultVal) {
		SharedPreferences myPrefs = ctx.getSharedPreferences(SettingsPrefName, Context.MODE_PRIVATE);
		// If the key holds a value of another type, SharedPreferences throws ClassCastException
		// rather than returning the default.
		return myPrefs.getBoolean(key,defaultVal);
	}
	
	public static int getInt(Context ctx, String key, int defaultVal) {
		SharedPreferences myPrefs = ctx.getSharedPreferences(SettingsPrefName, Context.MODE_PRIVATE);
		return myPrefs.getInt(key,defaultVal);
	}
	
	/**
	 * defaultVal is an int widened to long, so a default outside the int range cannot be passed
	 * here.
	 */
	public static long getLong(Context ctx, String key, int defaultVal) {
		SharedPreferences myPrefs = ctx.getSharedPreferences(SettingsPrefName, Context.MODE_PRIVATE);
		return myPrefs.getLong(key,defaultVal);
	}
	
	public static float getFloat(Context ctx, String key, float defaultVal) {
		SharedPreferences myPrefs = ctx.getSharedPreferences(SettingsPrefName, Context.MODE_PRIVATE);
		return myPrefs.getFloat(key,defaultVal);
	}
	
	public static String getString(Context ctx, String key, String defaultVal) {
		SharedPreferences myPrefs = ctx.getSharedPreferences(SettingsPrefName, Context.MODE_PRIVATE);
		return myPrefs.getString(key,defaultVal);
	}
	
	//Puts
	public static void putBool(Context ctx, String key, boolean val) {
		SharedPreferences myPrefs = ctx.getSharedPreferences(SettingsPrefName, Context.MODE_PRIVATE);
		SharedPreferences.Editor prefsEditor = myPrefs.edit();
		prefsEditor.putBoolean(key, val);
		// commit writes synchronously on the calling thread before returning, and its boolean
		// success result is discarded.
		prefsEditor.commit();
	}
	
	public static void putInt(Context ctx, String key, int val) {
		SharedPreferences myPrefs = ctx.getSharedPreferences(SettingsPrefName, Context.MODE_PRIVATE);
		SharedPreferences.Editor prefsEditor = myPrefs.edit();
		prefsEditor.putInt(key, val);
		prefsEditor.commit();
	}
	
	public static void putLong(Context ctx, String key, long val) {
		SharedPreferences myPrefs = ctx.getSharedPreferences(SettingsPrefName, Context.MODE_PRIVATE);
		SharedPreferences.Editor prefsEditor = myPrefs.edit();
		prefsEditor.putLong(key, val);
		prefsEditor.commit();
	}

	public static void putFloat(Context ctx, String key, float val) {
		SharedPreferences myPrefs = ctx.getSharedPreferences(SettingsPrefName, Context.MODE_PRIVATE);
		SharedPreferences.Editor prefsEditor = myPrefs.edit();
		prefsEditor.putFloat(key, val);
		prefsEditor.commit();
	}

	public static void putString(Context ctx, String key, String val) {
		SharedPreferences myPrefs = ctx.getSharedPreferences(SettingsPrefName, Context.MODE_PRIVATE);
		SharedPreferences.Editor prefsEditor = myPrefs.edit();
		prefsEditor.putString(key, val);
		prefsEditor.commit();
	}

}
