/*
 * Tests that open the real QMPreferences activity from the launcher's menu, change values by
 * tapping its list rows and dialogs, and then give the launcher RESULT_CANCELED for that request.
 * The asserts cover what the launcher does when the result comes back: database nodes, shared
 * preferences, tile files and engine calls. openPreferences stores the started intent and
 * closePreferences answers that same intent, so every open must come before its close. placeApp
 * and appInfo find the three installed apps by label in the launcher's model.
 */
package com.dradelin.DradeLin3DEngine;

import static com.dradelin.DradeLin3DEngine.LauncherTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.android.internal.util.ImageDetails;
import com.dradelin.database.DatabaseModel;
import com.dradelin.launcher.ApplicationInfo;
import com.dradelin.launcher.ApplicationPrefs;
import com.dradelin.launcher.Launcher;
import com.dradelin.launcher.Utilities;
import com.dradelin.models.QMNode;
import com.dradelin.preferences.IntPreference;
import com.dradelin.preferences.QMPreferences;
import com.dradelin.standard.QMLauncher;
import com.dradelin.threed.QMLauncherZ;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The preferences screen opened from the menu, set as a user sets it, and what the launcher does
 * with each value when it comes back (REQUEST_PREFERENCES).
 */
@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {
	/**
	 * Set by openPreferences and read by closePreferences, so the result goes back to the pending
	 * preferences request.
	 */
	private Intent preferencesIntent;

	@Before
	public void installApps() {
		installApp("com.example.alpha", "Alpha");
		installApp("com.example.beta", "Beta");
		installApp("com.example.charlie", "Charlie");
	}

	@Test
	public void modeTo3dMovesOverflowToMoreAndCarouselGoesBackTo64Panels() {
		Launcher launcher = start(QMLauncher.class).get();
		QMNode home = launcher.getCurrentNode("test");
		List<QMNode> panels = DatabaseModel.getChildNodes(launcher, false, home._id);
		// Fills the first 60 carousel panels with "App 0" to "App 59", more than a 3D matrix can
		// show directly.
		for (int i = 0; i < 60; i++)
			placeApp(launcher, panels.get(i), "Alpha", "App " + i);
		// A non-zero y rotation is stored first, so the switch to 3D has to reset it to 0.
		ApplicationPrefs.putFloat(launcher, "pref_matrix_rot_y", 20f);

		PreferenceActivity prefs = openPreferences(launcher, R.xml.preferences);
		chooseFromList(prefs, "pref_matrix_mode", "3D");
		// The mark is taken after the choice but before closing, because the launcher applies the
		// change only when the result arrives.
		int mark = engineMark();
		closePreferences(launcher);

		List<QMNode> cubes = DatabaseModel.getChildNodes(launcher, false, home._id);
		// The 3D matrix keeps 56 cubes, and cube 55 becomes a type 5 "More..." cube. Panels 0 to
		// 54 stay in place, while "App 55" to "App 59" (five apps) move into it in order.
		assertEquals(56, cubes.size());
		QMNode more = cubes.get(55);
		assertEquals("More...", more._name);
		assertEquals(5, more._type);
		List<QMNode> moved = DatabaseModel.getChildNodes(launcher, false, more._id);
		for (int i = 0; i < 5; i++)
			assertEquals("App " + (55 + i), moved.get(i)._display);
		assertEquals(Launcher.MatrixType3d, launcher.getMatrixType());
		// The default is 1f, so a missing key also fails the check.
		assertEquals(0f, ApplicationPrefs.getFloat(launcher, "pref_matrix_rot_y", 1f), 0f);
		assertTrue(engineGot(mark, "engineCreateCubeFullXml matrix_cube_3d"));
		assertTrue(engineGot(mark, "engineSetMatrixRotation 0 0 0"));
		assertTrue(engineGot(mark, "engineSetRotationAxis true true true"));

		// Because the matrix type is now 3D, the same 2D launcher has to pass preferences_3d;
		// openPreferences asserts this.
		prefs = openPreferences(launcher, R.xml.preferences_3d);
		chooseFromList(prefs, "pref_matrix_mode", "Carousel");
		mark = engineMark();
		closePreferences(launcher);

		List<QMNode> panelsAgain = DatabaseModel.getChildNodes(launcher, false, home._id);
		// Back in carousel mode there are 64 panels again. Panel 54 keeps its app, and panel 55 is
		// still the same More cube, so the moved apps stay inside it.
		assertEquals(64, panelsAgain.size());
		assertEquals("App 54", panelsAgain.get(54)._display);
		assertEquals(more._id, panelsAgain.get(55)._id);
		assertEquals(Launcher.MatrixType2d, launcher.getMatrixType());
		assertTrue(engineGot(mark, "engineCreateCubeFull 0.01"));
		assertTrue(engineGot(mark, "engineSetMatrixRotation 0 0 0"));
		assertTrue(engineGot(mark, "engineSetRotationAxis true false false"));
		assertTrue(engineGot(mark, "engineSetMatrixMode 0"));
	}

	@Test
	public void sortByNameAndByRecentLaunchReorderTheCubesSentToTheEngine() throws Exception {
		Launcher launcher = start(QMLauncherZ.class).get();
		QMNode home = launcher.getCurrentNode("test");
		List<QMNode> cubes = DatabaseModel.getChildNodes(launcher, false, home._id);
		// The apps are placed in the order Charlie, Alpha, Beta on cubes 0, 1 and 2, so sorting by
		// name must reorder them. The returned icon names locate each cube in the engine XML.
		String charlie = placeApp(launcher, cubes.get(0), "Charlie", "Charlie");
		String alpha = placeApp(launcher, cubes.get(1), "Alpha", "Alpha");
		String beta = placeApp(launcher, cubes.get(2), "Beta", "Beta");

		PreferenceActivity prefs = openPreferences(launcher, R.xml.preferences_3d);
		chooseFromList(prefs, "pref_matrix_sort", "By name");
		int mark = engineMark();
		closePreferences(launcher);
		String xml = lastXmlSince(mark);
		// Sorted by name, the order is Alpha 0, Beta 1, Charlie 2.
		assertEquals(Arrays.asList(0, 1, 2), Arrays.asList(index(xml, alpha), index(xml, beta), index(xml, charlie)));

		// Tapping Charlie, then Beta records their launch dates.
		Launcher.OnCubeSelectedEvent(2);
		settle();
		// The pause keeps the two launch times from falling in the same millisecond, which could
		// tie the recency sort.
		Thread.sleep(5);
		Launcher.OnCubeSelectedEvent(1);
		settle();

		prefs = openPreferences(launcher, R.xml.preferences_3d);
		chooseFromList(prefs, "pref_matrix_sort", "Most recently launched");
		mark = engineMark();
		closePreferences(launcher);
		xml = lastXmlSince(mark);
		// Sorted by recent launch, Beta (tapped last) comes first, then Charlie, then Alpha, which
		// was never launched.
		assertEquals(Arrays.asList(0, 1, 2), Arrays.asList(index(xml, beta), index(xml, charlie), index(xml, alpha)));
	}

	@Test
	public void newColourRebuildsEveryTileAndTheEngineGetsThem() throws Exception {
		Launcher launcher = start(QMLauncherZ.class).get();
		// Child 4 of the home node is turned into a type 3 shortcut cube.
		QMNode shortcut = DatabaseModel.getChildNodes(launcher, false, launcher.getCurrentNode("test")._id).get(4);
		// A shortcut cube as Add → Shortcuts leaves it: its tile and the shortcut's own icon.
		Bitmap icon = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
		icon.eraseColor(0xFFFF0000);
		shortcut._type = 3;
		shortcut._display = "Call Bob";
		// The tile is drawn with the current matrix colour. The raw icon is also saved under the
		// shortcut's bitmap name, from which a colour change can redraw the tile.
		shortcut._icon = Utilities.createDrawablePath("Call Bob", icon, launcher, false, 1, Launcher._matrixColor);
		Utilities.saveBitmapPng(launcher, shortcut.getShortcutBitmapName(), icon);
		DatabaseModel.updateQMNodeToDatabase(launcher, shortcut, false);
		File shortcutTile = new File(shortcut._icon.replace("file://", ""));
		File alphaTile = new File(appInfo("Alpha").iconPath.replace("file://", ""));
		// Both tiles are read before the change, so unequal bytes afterwards prove the files were
		// rewritten.
		byte[] alphaBefore = Files.readAllBytes(alphaTile.toPath());
		byte[] shortcutBefore = Files.readAllBytes(shortcutTile.toPath());

		PreferenceActivity prefs = openPreferences(launcher, R.xml.preferences_3d);
		// 0xFF00A000 is a negative int, so the text entered is "-16736256", and IntPreference has
		// to parse a signed value.
		enterNumber(prefs, "pref_matrix_color", String.valueOf(0xFF00A000));
		int mark = engineMark();
		closePreferences(launcher);

		// The new colour has to reach both the default shared preferences and the launcher's
		// static _matrixColor.
		assertEquals(0xFF00A000, PreferenceManager.getDefaultSharedPreferences(launcher).getInt("pref_matrix_color", 0));
		assertEquals(0xFF00A000, Launcher._matrixColor);
		assertFalse(Arrays.equals(alphaBefore, Files.readAllBytes(alphaTile.toPath())));
		assertFalse(Arrays.equals(shortcutBefore, Files.readAllBytes(shortcutTile.toPath())));
		assertTrue(engineGot(mark, "engineClearAllTextures"));
		assertTrue(engineGot(mark, "engineSetMatrixColor cube_bg_blah"));
		assertTrue(engineGot(mark, "engineAddCache " + shortcutTile.getName()));
		assertTrue(engineGot(mark, "engineAddCacheApplication 0 "));
		// No toolbar slot is filled here, so all four slots (0 to 3) are sent back with the "add"
		// texture after the rebuild.
		for (int slot = 0; slot < 4; slot++)
			assertTrue(engineGot(mark, "engineSetToolbarItemTexture " + slot + " add"));
		assertTrue(engineGot(mark, "engineSetAppDrawerTexture"));
	}

	@Test
	public void rotationSwitchesSpeedAndScreenFactorReachTheEngine() {
		// The 2D launcher opens the plain preferences file. Clicking the three switch rows turns
		// each one over from its current value.
		Launcher launcher = start(QMLauncher.class).get();

		PreferenceActivity prefs = openPreferences(launcher, R.xml.preferences);
		click(prefs, "preference_auto_rotate");
		click(prefs, "preference_snap_face");
		click(prefs, "preference_allowZAxis");
		enterNumber(prefs, "preference_move_speed", "2");
		enterNumber(prefs, "preference_screen_factor", "100");
		int mark = engineMark();
		closePreferences(launcher);

		assertTrue(engineGot(mark, "engineSetPreferences 1 true false"));
		assertTrue(engineGot(mark, "engineSetScreenFactor 0.09 2.25 5"));
	}

	/** Chooses Preferences in the launcher's menu and starts the screen with the launcher's intent. */
	private PreferenceActivity openPreferences(Launcher launcher, int xml) {
		// The menu item id is read from the launcher's private MENU_PREFERENCES field. The
		// shadow's clickMenuItem sends it to the options-item handler.
		shadowOf(launcher).clickMenuItem(LauncherTestSupport.<Integer>field(launcher, "MENU_PREFERENCES"));
		ShadowActivity.IntentForResult started = shadowOf(launcher).getNextStartedActivityForResult();
		preferencesIntent = started.intent;
		// The expected XML resource is checked before the screen is built from the intent.
		assertEquals(xml, preferencesIntent.getIntExtra(QMPreferences.Pref_Key, 0));
		// setup() takes the activity through create, start and resume. Idling the main looper then
		// runs posted work so the preference list is filled.
		PreferenceActivity prefs = Robolectric.buildActivity(QMPreferences.class, preferencesIntent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return prefs;
	}

	/** Back from the screen: it sets no result, so the launcher gets RESULT_CANCELED. */
	private void closePreferences(Launcher launcher) {
		// No data intent is passed, so the launcher has to read the new values from the stored
		// preferences itself.
		shadowOf(launcher).receiveResult(preferencesIntent, Activity.RESULT_CANCELED, null);
		settle();
	}

	/** Taps the row of the preference with this key. */
	private static void click(PreferenceActivity prefs, String key) {
		// Finds the row by comparing each adapter item to the Preference object with this key. The
		// test fails with the key's name if no row on the top list holds it.
		ListView list = prefs.getListView();
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++)
			if (adapter.getItem(i) == prefs.findPreference(key)) {
				// A null view is enough for performItemClick, which calls the list's item-click
				// listener so the preference acts as if its row were tapped.
				list.performItemClick(null, i, adapter.getItemId(i));
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		fail(key);
	}

	/**
	 * Tapping a ListPreference row opens its choice dialog. The entry's position among the entries
	 * is then clicked, and indexOf gives -1 if the label is not there.
	 */
	private static void chooseFromList(PreferenceActivity prefs, String key, String entry) {
		click(prefs, key);
		ListPreference list = (ListPreference) prefs.findPreference(key);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(Arrays.asList(list.getEntries()).indexOf(entry));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void enterNumber(PreferenceActivity prefs, String key, String number) {
		click(prefs, key);
		((IntPreference) prefs.findPreference(key)).getEditText().setText(number);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Puts the app with this label on the cube, as the Add → Applications dialog does. */
	private static String placeApp(Launcher launcher, QMNode node, String label, String display) {
		// The package and class name come from the app's launch intent component. The returned
		// name is parsed from the icon path by ImageDetails, and it is what the engine XML writes
		// after icon=.
		ApplicationInfo info = appInfo(label);
		node._package = info.intent.getComponent().getPackageName();
		node._name = info.intent.getComponent().getClassName();
		node._icon = info.iconPath;
		node._type = 2;
		node._intent = info.intent;
		node._display = display;
		DatabaseModel.updateQMNodeToDatabase(launcher, node, false);
		return new ImageDetails(info.iconPath)._name;
	}

	/**
	 * Matches a title exactly and throws an AssertionError naming the label when none matches.
	 */
	private static ApplicationInfo appInfo(String label) {
		for (ApplicationInfo app : Launcher._model.getApplications())
			if (label.equals(app.title.toString()))
				return app;
		throw new AssertionError(label);
	}

	/**
	 * Keeps the last matching call, so the newest texture update since the mark wins. It asserts
	 * that at least one was sent.
	 */
	private static String lastXmlSince(int mark) {
		String xml = null;
		for (String call : engineCallsSince(mark))
			if (call.startsWith("engineUpdateTexturesFromXml "))
				xml = call;
		assertTrue(xml != null);
		return xml;
	}

	/** The index at which the XML places the cube showing this icon. */
	private static int index(String xml, String icon) {
		// Needs the icon name and then index= inside the same tag, with no '>' between them. For
		// example, "icon=a.png x=1 index=2" gives 2.
		Matcher m = Pattern.compile("icon=" + Pattern.quote(icon) + " [^>]*index=(\\d+)").matcher(xml);
		assertTrue(icon, m.find());
		return Integer.parseInt(m.group(1));
	}
}
