/*
 * Launcher activity that loads the native engine library, builds a RelativeLayout root with the
 * navigation bar at the bottom, the widget panel above it and the all-apps wall hidden, and then
 * restarts the engine. The first-time flags read from the default preferences decide whether a
 * progress window covers that start. The panel's home and reset buttons act on the navigation
 * stack and on the engine's matrix.
 */
package com.dradelin.DradeLin3DEngine;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.RelativeLayout;

import com.dradelin.launcher.ApplicationPrefs;
import com.dradelin.launcher.Launcher;
import com.dradelin.ui.QMWidgetManagerView;

/**
 * The start shared by both launcher activities: builds the screen around the engine (navigation
 * bar, widget panel, hidden all-apps wall), reads back the first-time flags and starts the
 * native engine, whose OnEngineInitEvt runs the loaders.
 */
public class DradeLin3DEngine extends Launcher {

	static {
		// Runs once when the class loads, before any engine call; if the library is absent,
		// loading the class fails with UnsatisfiedLinkError.
		System.loadLibrary("qmengine");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// Both flags default to true when their keys are absent, so a fresh install counts as a
		// first load.
		_isFirstTimeLoad = prefs.getBoolean("pref_first_time_load", true);
		_firstTimeColorReset = prefs.getBoolean("pref_do_first_time_reset", true);
		// A first start comes up in the matrix of its activity: 3D for type 1, carousel for type 0.
		if(!prefs.contains("pref_matrix_mode")) {
			String mode = getMatrixType() == MatrixType2d ? MatrixModeCarousel : MatrixMode3D;
			// commit writes synchronously, so the key exists when this method returns; the
			// previous-mode key starts out equal to it.
			prefs.edit().putString("pref_matrix_mode", mode).commit();
			ApplicationPrefs.putString(this, "pref_matrix_mode_prev", mode);
		}

		RelativeLayout root = new RelativeLayout(this);
		oViewGroup = root;

		_appWidgetManagerView = new QMWidgetManagerView(this, R.layout.widget_manager_view_layout,
				R.id.drawer, R.layout.drag_layer_layout, R.id.main_view_home, R.id.main_view_reset,
				R.id.drag_layer, R.id.workspace, R.id.delete_zone, R.id.main_view_position_1,
				R.id.main_view_position_2, R.id.main_view_position_3, this);
		_appWidgetManagerView.setListener(new QMWidgetManagerView.QMWidgetManagerViewLisetner() {
			@Override
			public void onHomePressed() {
				// Pops until one navigation item is left: with 4 items, popNode runs three times.
				for(int level = _navBar.getNavBarItemCount(); level > 1; level--)
					popNode();
			}

			@Override
			public void onResetCubePressed() {
				// Clears the rotation first, then asks the engine to turn to the home cube.
				engineSetMatrixRotation(0.0f, 0.0f, 0.0f);
				engineRotateToHomeCube();
			}
		});
		// The navigation bar runs along the bottom; the widget panel and its drawer end above it.
		RelativeLayout.LayoutParams navParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		navParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		// The bar needs an id before the panel's ABOVE rule can refer to it.
		_navBar.setId(View.generateViewId());
		root.addView(_navBar, navParams);

		RelativeLayout.LayoutParams panelParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		panelParams.addRule(RelativeLayout.ABOVE, _navBar.getId());
		root.addView(_appWidgetManagerView, panelParams);

		// The wall is added but stays hidden and takes no input until something shows it.
		_wallManagerView.setVisibility(View.GONE);
		_wallManagerView.setEnabled(false);
		root.addView(_wallManagerView, new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

		setContentView(root);

		// The progress window covers only a first load or a pending first color reset.
		if(_isFirstTimeLoad || _firstTimeColorReset)
			showProgressWindow();

		// Runs last, with the whole view tree already set as content.
		engineRestartApplication();
	}

	@Override
	protected void onPause() {
		super.onPause();
		doFinish();
	}

	@Override
	public int getCellId(int currId) {
		// Cell ids pass through unchanged.
		return currId;
	}

	@Override
	public void doVibrate() {
		Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		// getSystemService may return null where no vibrator service exists; the buzz lasts 30 ms.
		if(vibrator != null)
			vibrator.vibrate(30);
	}
}
