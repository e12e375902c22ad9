/*
 * Robolectric tests that start a launcher activity and drive it through package broadcasts, the
 * window's options panel and the controller's save-state step. Each test checks the application
 * model, the applications.xml file, the node and toolbar rows in the database, and the engine call
 * log. Every test starts through begin(), which keeps the controller and activity in fields and
 * clears dialogs from startup. Each action is followed by settle() before anything is asserted.
 * Engine calls are checked by taking engineMark() before an action and engineGot(mark, ...) after
 * it, so only calls made since the mark count.
 */
package com.dradelin.DradeLin3DEngine;

import static com.dradelin.DradeLin3DEngine.LauncherTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Window;

import com.dradelin.database.DatabaseModel;
import com.dradelin.launcher.ApplicationInfo;
import com.dradelin.launcher.ApplicationPrefs;
import com.dradelin.launcher.Launcher;
import com.dradelin.models.QMNode;
import com.dradelin.preferences.FileModel;
import com.dradelin.preferences.QMPreferences;
import com.dradelin.standard.QMLauncher;
import com.dradelin.threed.QMLauncherZ;
import com.dradelin.ui.QMWidgetManagerView;
import com.dradelin.widget.Workspace;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Package broadcasts, the options menu and the state saved on leaving. */
@RunWith(RobolectricTestRunner.class)
public class PackageMenuStateTest {
	/**
	 * Kept so the state test can call saveInstanceState on the same activity that begin() started.
	 */
	private ActivityController<? extends Launcher> controller;
	private Launcher launcher;

	/**
	 * Runs before each launcher start, so Alpha and Beta are already in the package manager when
	 * the launcher first loads its app list.
	 */
	@Before
	public void installApps() {
		installApp("com.example.alpha", "Alpha");
		installApp("com.example.beta", "Beta");
	}

	/**
	 * Resetting ShadowAlertDialog after start means getLatestAlertDialog can only return a dialog
	 * this test opened. A second call replaces both fields with a freshly started activity.
	 */
	private Launcher begin(Class<? extends Launcher> type) {
		controller = start(type);
		launcher = controller.get();
		ShadowAlertDialog.reset();
		return launcher;
	}

	@Test
	public void addedPackageReloadsListAndFiles() throws Exception {
		begin(QMLauncherZ.class);
		// Gamma is installed only after the launcher has started, so it can appear only if the
		// ADDED broadcast makes the launcher reload.
		installApp("com.example.gamma", "Gamma");
		launcher.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.gamma")));
		settle();

		// The new app has to reach all three places: the in-memory model, FileModel's items and
		// the applications.xml written to disk.
		assertTrue(titles(Launcher._model.getApplications()).contains("Gamma"));
		assertTrue(titles(FileModel.getItems(launcher, ApplicationInfo.class, "")).contains("Gamma"));
		assertTrue(applicationsXml().contains("name=\"Gamma\""));
	}

	@Test
	public void removedPackageClearsItsCubesAndToolbarSlotAndLeavesTheList() throws Exception {
		begin(QMLauncherZ.class);
		// Alpha is put both on cube 4 and in toolbar slot 1, so the removal has to clear both.
		putAlphaOnCube(4);
		ApplicationInfo alpha = Launcher._model.getApplications().get(0);
		launcher.updateToolbar(1, alpha.iconPath, alpha.intent, -1, -1, 2);
		// The mark is taken after setup, so the "add" texture checked later can only come from
		// handling the removal.
		int mark = engineMark();

		// The package leaves the package manager before the broadcast, so a reload of the app list
		// cannot bring Alpha back.
		shadowOf(launcher.getPackageManager()).removePackage("com.example.alpha");
		launcher.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.alpha")));
		settle();

		assertTrue(DatabaseModel.getNodesByPackage(launcher, false, "com.example.alpha").isEmpty());
		// The cube keeps its place under the current node, but its label becomes empty.
		assertEquals("", launcher.getCurrentNode("test").getChildAt(4)._display);
		assertNull(Launcher._model.getToolbarItem(1));
		assertTrue(DatabaseModel.getToolbarItemsFromDatabase(launcher, false).isEmpty());
		assertTrue(engineGot(mark, "engineSetToolbarItemTexture 1 add"));
		assertFalse(titles(Launcher._model.getApplications()).contains("Alpha"));
		assertFalse(applicationsXml().contains("name=\"Alpha\""));
	}

	@Test
	public void replacedPackageKeepsItsCubes() {
		begin(QMLauncherZ.class);
		putAlphaOnCube(4);
		Uri alpha = Uri.parse("package:com.example.alpha");
		// With EXTRA_REPLACING on both broadcasts, the remove and add form an update, and the
		// single cube row for Alpha has to survive it.
		launcher.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, alpha).putExtra(Intent.EXTRA_REPLACING, true));
		launcher.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, alpha).putExtra(Intent.EXTRA_REPLACING, true));
		settle();

		assertEquals(1, DatabaseModel.getNodesByPackage(launcher, false, "com.example.alpha").size());
		assertTrue(titles(Launcher._model.getApplications()).contains("Alpha"));
	}

	@Test
	public void menuOpensWallpaperChooserSettingsAndPreferences() {
		begin(QMLauncherZ.class);
		// the action bar's overflow button holds the menu; the content starts below the bar
		assertTrue(launcher.getActionBar().isShowing());
		// The content view's y position in the window must equal the action bar's height, so the
		// content starts directly under the bar.
		int[] content = new int[2];
		launcher.findViewById(android.R.id.content).getLocationInWindow(content);
		assertEquals(launcher.getActionBar().getHeight(), content[1]);
		// Item 3 must start a chooser that wraps ACTION_SET_WALLPAPER. Items 6 and 7 must open
		// system settings and QMPreferences.
		menu(3);
		Intent chooser = lastStarted(launcher);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals(Intent.ACTION_SET_WALLPAPER,
				chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getAction());

		menu(6);
		assertEquals(Settings.ACTION_SETTINGS, lastStarted(launcher).getAction());

		menu(7);
		Intent prefs = lastStarted(launcher);
		assertEquals(QMPreferences.class.getName(), prefs.getComponent().getClassName());
		// The 3D launcher passes preferences_3d as pref_file. The 2D test below expects
		// preferences.
		assertEquals(com.dradelin.launcher.R.xml.preferences_3d, prefs.getIntExtra("pref_file", 0));
	}

	@Test
	public void menuResetAsksThenRestoresDefaultMatrix() {
		begin(QMLauncherZ.class);
		// Cube 2 is changed and stored first, so that a reset that did nothing would leave the
		// label "Games" behind.
		QMNode cube = launcher.getCurrentNode("test").getChildAt(2);
		cube._type = 5;
		cube._display = "Games";
		DatabaseModel.updateQMNodeToDatabase(launcher, cube, false);

		menu(8);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(launcher.getString(com.dradelin.launcher.R.string.actions_reset_confirmation),
				shadowOf(confirm).getMessage().toString());
		// Nothing is reset until the positive button is clicked; the dialog's message is checked
		// before that.
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle();

		QMNode home = launcher.getCurrentNode("test");
		assertEquals("Home", home._name);
		// After the reset, the node is named "Home" again, holds 56 stored children, and cube 2
		// has an empty label.
		assertEquals(56, DatabaseModel.getChildNodes(launcher, false, home._id).size());
		assertEquals("", home.getChildAt(2)._display);
		assertEquals(launcher.getString(com.dradelin.launcher.R.string.matrix_reset_complete),
				ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void preferencesOf2dLauncherUseThe2dFile() {
		begin(QMLauncher.class);
		menu(7);
		assertEquals(com.dradelin.launcher.R.xml.preferences, lastStarted(launcher).getIntExtra("pref_file", 0));
	}

	@Test
	public void savedInstanceStateComesBackOnTheNextStart() {
		begin(QMLauncherZ.class);
		// Four pieces of state are set before saving: a sub-cube pushed under child 7, a rotation,
		// workspace screen 2 and screen percent 150.
		QMNode sub = makeSubCube(launcher, launcher.getCurrentNode("test").getChildAt(7), "Tools");
		launcher.pushNode(sub);
		launcher.engineRotateMatrix(30f, 45f, 0f);
		workspace(launcher).setCurrentScreen(2);
		launcher.doSetEngineScreenPercent(150, 70f);

		controller.saveInstanceState(new Bundle());
		// Saving writes the y rotation to ApplicationPrefs at once, which is checked here, before
		// any restart.
		assertEquals(45f, ApplicationPrefs.getFloat(launcher, "pref_matrix_rot_y", 0f), 0f);

		// The mark comes before the second start, so the rotation call found later comes from the
		// new activity restoring its state.
		int mark = engineMark();
		Launcher again = begin(QMLauncherZ.class);
		assertEquals(sub._id, again.getCurrentNode("test")._id);
		// A count of 2 means the restored navigation bar holds the root plus the pushed sub-cube.
		assertEquals(2, navBar(again).getNavBarItemCount());
		assertTrue(engineGot(mark, "engineSetMatrixRotation 30 45 0"));
		assertEquals(2, workspace(again).getCurrentScreen());
		assertEquals(150, again._currWidgetPosition);
	}

	/**
	 * The workspace is reached through the launcher's private _appWidgetManagerView field using
	 * the support class's reflection helper.
	 */
	private static Workspace workspace(Launcher launcher) {
		return LauncherTestSupport.<QMWidgetManagerView>field(launcher, "_appWidgetManagerView").getWorkspace();
	}

	/** Picks an options-menu item as the framework does: through the window's options panel. */
	private void menu(int id) {
		launcher.getWindow().performPanelIdentifierAction(Window.FEATURE_OPTIONS_PANEL, id, 0);
		settle();
	}

	/**
	 * Writes Alpha (index 0 of the model's list) onto the cube with type 2 and Alpha's package,
	 * name, icon and intent. The removal test then finds the cube again by package.
	 */
	private void putAlphaOnCube(int index) {
		QMNode cube = launcher.getCurrentNode("test").getChildAt(index);
		ApplicationInfo alpha = Launcher._model.getApplications().get(0);
		cube._type = 2;
		cube._package = alpha.packageName;
		cube._name = alpha.name;
		cube._display = "Alpha";
		cube._icon = alpha.iconPath;
		cube._intent = alpha.intent;
		DatabaseModel.updateQMNodeToDatabase(launcher, cube, false);
	}

	/**
	 * Reads applications.xml from the app's files directory as UTF-8; the read throws if the file
	 * is missing.
	 */
	private String applicationsXml() throws Exception {
		return new String(Files.readAllBytes(launcher.getFileStreamPath("applications.xml").toPath()),
				StandardCharsets.UTF_8);
	}

	/**
	 * Joins the titles with commas. A contains check on the result matches a title as a substring,
	 * which is enough for the distinct names used here.
	 */
	private static String titles(java.util.List<ApplicationInfo> apps) {
		StringBuilder all = new StringBuilder();
		for (ApplicationInfo app : apps)
			all.append(app.title).append(',');
		return all.toString();
	}
}
