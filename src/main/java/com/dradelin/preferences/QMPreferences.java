/*
 * Settings screen that loads a preference XML resource chosen by the launching intent and listens
 * for changes to the screen's shared preferences. The constants are the key strings that name
 * stored values and the intent extra. Pref_Key is the only one read in this class.
 */
package com.dradelin.preferences;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.util.Log;

import com.dradelin.launcher.R;

public class QMPreferences extends PreferenceActivity {
	/**
	 * Intent extra key that carries the resource id of the preference XML to show; it is not
	 * itself a stored preference.
	 */
	public static final String Pref_Key = "pref_file";
	/**
	 * Each key names one stored value, so changing a string leaves values saved under the old key
	 * unreachable.
	 */
	public static final String PrefWidgetScreen = "pref_widget_screen";
	public static final String PrefWidgetPercent = "pref_widget_percent";	
	public static final String PrefCacheFiles = "pref_cache_files"; 
	public static final String PrefFirstTimeLoad = "pref_first_time_load";
	public static final String PrefAutoRotate = "preference_auto_rotate";
	public static final String PrefMatrixMode = "pref_matrix_mode";
	public static final String PrefCurrentMatrix = "pref_matrix_current";
	public static final String PrefCurrentMatrixColor = "pref_matrix_color";
	public static final String PrefAllAppsCount = "pref_all_apps_count";
	public static final String PrefSnapFace = "preference_snap_face";
	public static final String PrefShowLoadHint = "pref_load_hint"; 
	public static final String PrefShowShortcutIssue = "pref_shortcut_hint";
	public static final String PrefMoveSpeed = "preference_move_speed";
	public static final String PrefFisttimeResetColor = "pref_do_first_time_reset";
	public static final String PrefAllowZAxisRot = "preference_allowZAxis"; 
	public static final String PrefScreenFactor = "preference_screen_factor"; 
	public static final String PrefMatrixSort = "pref_matrix_sort";
	public static final String PrefMatrixRotX = "pref_matrix_rot_x";
	public static final String PrefMatrixRotY = "pref_matrix_rot_y";
	public static final String PrefMatrixRotZ = "pref_matrix_rot_z";
	public static final String PrefPrevAllAppsXml = "pref_all_apps_xml"; 
	public static final String PrefPrevMatrixXml = "pref_matrix_xml";
	public static final String PrefMatrixModePrev = "pref_matrix_mode_prev";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// getExtras() returns null when the intent has no extras, so this activity must be started
		// with an extras bundle. If that bundle lacks Pref_Key, the default R.xml.preferences
		// resource is used.
		int prefResId = getIntent().getExtras().getInt(Pref_Key, R.xml.preferences);
		addPreferencesFromResource(prefResId);
		
		// The listener does nothing but write a debug log line on each change.
		getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(
			new SharedPreferences.OnSharedPreferenceChangeListener() {
				@Override
				public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
					Log.d("asdf","blah");
				}
			});
	}
}
