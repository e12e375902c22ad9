/*
 * Drives launcher activities under Robolectric by calling Launcher's static engine callbacks, such
 * as OnCubeSelectedEvent, with cube indexes as floats. After each event it calls settle() and then
 * checks the database, the started intents, the dialogs and the recorded engine calls. The helpers
 * at the end fill cubes of the current node directly and store them, so each test sets up only the
 * cubes it needs. The tests expect type 1 for an empty cube, 2 for an application, 3 for a
 * shortcut and 5 for a sub-cube. A QMLauncherZ matrix has 56 cubes and a QMLauncher one 64.
 */
package com.dradelin.DradeLin3DEngine;

import static com.dradelin.DradeLin3DEngine.LauncherTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;

import com.android.internal.util.ImageDetails;
import com.dradelin.database.DatabaseModel;
import com.dradelin.launcher.ApplicationInfo;
import com.dradelin.launcher.Launcher;
import com.dradelin.launcher.R;
import com.dradelin.models.QMNode;
import com.dradelin.standard.QMLauncher;
import com.dradelin.threed.QMLauncherZ;

import java.io.File;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The cube jobs, each followed from the engine callback that starts it: tap, the Add dialog
 * (applications, sub-matrix, shortcuts), navigation, move and the side bar.
 */
@RunWith(RobolectricTestRunner.class)
public class CubeJobsTest {
	private ComponentName alpha;
	private ComponentName beta;

	/**
	 * Runs before every test, so both packages exist for each launcher start and appPosition can
	 * find them.
	 */
	@Before
	public void installApps() {
		alpha = installApp("com.example.alpha", "Alpha");
		beta = installApp("com.example.beta", "Beta");
	}

	// 1. Tap a cube

	@Test
	public void tapOnAppCubeStartsTheApp() {
		Launcher launcher = launch(QMLauncherZ.class);
		putApp(launcher, 0, "Alpha");

		Launcher.OnCubeSelectedEvent(0f);
		settle();

		// The started intent must name Alpha's component, which putApp stored in cube 0.
		assertEquals(alpha, lastStarted(launcher).getComponent());
	}

	@Test
	public void tapOnCallShortcutStartsItAsCall() {
		Launcher launcher = launch(QMLauncher.class);
		putShortcut(launcher, 2, new Intent("android.intent.action.CALL_PRIVILEGED", Uri.parse("tel:123")));

		Launcher.OnCubeSelectedEvent(2f);
		settle();

		Intent started = lastStarted(launcher);
		// The stored CALL_PRIVILEGED action is expected to come out as ACTION_CALL with the same
		// number.
		assertEquals(Intent.ACTION_CALL, started.getAction());
		assertEquals(Uri.parse("tel:123"), started.getData());
	}

	@Test
	public void tapOnQuickContactShortcutShowsTheBadge() {
		Launcher launcher = launch(QMLauncherZ.class);
		putShortcut(launcher, 1, new Intent("com.android.contacts.action.QUICK_CONTACT",
				Uri.parse("content://com.android.contacts/contacts/lookup/abc/7")));

		Launcher.OnCubeSelectedEvent(1f);
		settle();

		Intent started = lastStarted(launcher);
		assertEquals(android.provider.ContactsContract.QuickContact.ACTION_QUICK_CONTACT, started.getAction());
		// placed on the badge
		assertNotNull(started.getSourceBounds());
	}

	@Test
	public void tapOnSubCubeEntersIt() {
		Launcher launcher = launch(QMLauncherZ.class);
		QMNode sub = putSubCube(launcher, 5, "Games");
		QMNode inside = sub.getChildAt(0);
		// Child 0 of the new sub-cube becomes an application with Beta's icon, giving the
		// sub-cube's texture something other than the default background.
		inside._type = 2;
		inside._icon = Launcher._model.getApplications().get(appPosition("Beta")).iconPath;
		DatabaseModel.updateQMNodeToDatabase(launcher, inside, false);
		int mark = engineMark();

		Launcher.OnCubeSelectedEvent(5f);
		settle();

		// The last texture XML sent after the mark is kept; if none was sent, xml stays null and
		// the assertion fails.
		String xml = null;
		for (String call : engineCallsSince(mark))
			if (call.startsWith("engineUpdateTexturesFromXml <Nodes"))
				xml = call;
		// Spaces on both sides of the icon's image name rule out partial matches.
		assertTrue(xml.contains(" icon=" + new ImageDetails(inside._icon)._name + " "));
		assertFalse(xml.contains("icon=cube_bg_black"));

		assertEquals(sub._id, launcher.getCurrentNode("test")._id);
		// Two nav bar items, the root and Games, with Games last.
		assertEquals(2, navBar(launcher).getNavBarItemCount());
		assertEquals("Games", navBar(launcher).getNavBarItem()._title);
	}

	@Test
	public void tapOnEmptyCubeOpensAddDialog() {
		Launcher launcher = launch(QMLauncherZ.class);

		Launcher.OnCubeSelectedEvent(3f);
		settle();

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		// Without a picker only Applications and Sub-matrix are offered.
		assertEquals(2, dialog.getListView().getAdapter().getCount());
	}

	@Test
	public void tapOnMissingCubeWarns() {
		launch(QMLauncherZ.class);

		// 200 is past the last cube of the matrix, so no node exists there.
		Launcher.OnCubeSelectedEvent(200f);
		settle();

		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.load_database_error_again_node_null),
				ShadowToast.getTextOfLatestToast());
	}

	// 2. Add -> Applications

	@Test
	public void addApplicationsFillsOpenCubesFromTheTappedOne() {
		Launcher launcher = launch(QMLauncher.class);
		putApp(launcher, 4, "Alpha");
		int mark = engineMark();

		// Tapping empty cube 3 and choosing the first Add entry opens the application list.
		openAdd(3, 0);
		// Alpha fills cube 3; cube 4 already holds Alpha and is skipped, so Beta lands in cube 5.
		selectAndConfirm(appPosition("Alpha"), appPosition("Beta"));

		assertTrue(engineGot(mark, "engineGetMatrixFace"));
		ArrayList<QMNode> cubes = cubes(launcher);
		assertEquals("Alpha", cubes.get(3)._display);
		assertEquals("Alpha", cubes.get(4)._display);
		assertEquals(2, cubes.get(5)._type);
		assertEquals(beta, cubes.get(5)._intent.getComponent());
	}

	@Test
	public void addApplicationsWithNoOpenCubeShowsMatrixFull() {
		Launcher launcher = launch(QMLauncherZ.class);
		// Fills every cube but 3, leaving one free place for two selected apps.
		for (int i = 0; i < 56; i++)
			if (i != 3)
				putApp(launcher, i, "Beta");

		openAdd(3, 0);
		selectAndConfirm(appPosition("Alpha"), appPosition("Beta"));

		// Alpha takes the only free cube and Beta has nowhere to go, which the matrix-full dialog
		// reports.
		assertEquals("Alpha", cubes(launcher).get(3)._display);
		assertEquals(launcher.getString(R.string.matrix_full),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void addApplicationsInSortedModeAsksAndFillsTheTappedMatrix() {
		Launcher launcher = launch(QMLauncherZ.class);
		QMNode games = putSubCube(launcher, 10, "Games");
		PreferenceManager.getDefaultSharedPreferences(launcher).edit().putString("pref_matrix_sort", "1").commit();
		launcher.setAsCurrentNode(launcher.getCurrentNode("test"), true, false, false);

		// Shown by name: Games first, then the empty cubes; position 1 is the empty cube 0.
		openAdd(1, 0);
		selectAndConfirm(appPosition("Alpha"));
		// The positive button answers the question sorted mode asks before placing.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle();

		// Games must stay empty inside: the app goes into the matrix being shown, not into the
		// sub-cube shown first by name.
		for (QMNode inside : DatabaseModel.getChildNodes(launcher, false, games._id))
			assertEquals(1, inside._type);
		int alphas = 0;
		for (QMNode cube : cubes(launcher))
			alphas += "Alpha".equals(cube._display) ? 1 : 0;
		// Exactly one Alpha shows the app was placed once.
		assertEquals(1, alphas);
	}

	@Test
	public void declinedSortedAddLeavesNothingForTheNextDrop() {
		Launcher launcher = launch(QMLauncherZ.class);
		PreferenceManager.getDefaultSharedPreferences(launcher).edit().putString("pref_matrix_sort", "1").commit();
		launcher.setAsCurrentNode(launcher.getCurrentNode("test"), true, false, false);

		openAdd(0, 0);
		selectAndConfirm(appPosition("Alpha"));
		// Declining must drop the pending selection, or the later confirmation would also place
		// Alpha.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		settle();
		// A later drop of Beta on cube 0 and its confirmation must place only Beta.
		Launcher.OnApplicationDropped(appPosition("Beta"), 0f);
		settle();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle();

		for (QMNode cube : cubes(launcher))
			assertFalse("Alpha".equals(cube._display));
		assertTrue(cubes(launcher).stream().anyMatch(cube -> "Beta".equals(cube._display)));
	}

	// 3. Add -> Sub-matrix

	@Test
	public void addSubMatrixMakesSubCubeWithTheSelectedApps() {
		Launcher launcher = launch(QMLauncherZ.class);

		openAdd(3, 1);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.application_list_multi_name)).setText("Games");
		selectAndConfirm(appPosition("Beta"));

		QMNode sub = cubes(launcher).get(3);
		assertEquals(5, sub._type);
		assertEquals("Games", sub._name);
		ArrayList<QMNode> inside = DatabaseModel.getChildNodes(launcher, false, sub._id);
		// The new sub-matrix gets the full 56 cubes of this launcher, with Beta in the first.
		assertEquals(56, inside.size());
		assertEquals("Beta", inside.get(0)._display);
	}

	@Test
	public void addSubMatrixWithoutNameTakesTheDefaultName() {
		Launcher launcher = launch(QMLauncher.class);

		openAdd(7, 1);
		// No rows and no name give an empty sub-matrix with the default name.
		selectAndConfirm();

		QMNode sub = cubes(launcher).get(7);
		assertEquals(5, sub._type);
		assertEquals(launcher.getString(R.string.group_sub_matrix), sub._name);
		// 64 children, the matrix size of QMLauncher.
		assertEquals(64, DatabaseModel.getChildNodes(launcher, false, sub._id).size());
	}

	// 4. Add -> Shortcuts

	@Test
	public void addShortcutWithIconBitmapMakesShortcutCube() {
		Launcher launcher = launch(QMLauncherZ.class);
		// Without a picker the Add dialog offers only two entries and Shortcuts is missing.
		installPicker();
		int mark = engineMark();

		Intent creator = pickShortcutCreator(launcher, 3);
		Intent result = new Intent();
		result.putExtra(Intent.EXTRA_SHORTCUT_INTENT, new Intent(Intent.ACTION_VIEW, Uri.parse("http://example.com")));
		result.putExtra(Intent.EXTRA_SHORTCUT_NAME, "Site");
		// A 32 by 32 bitmap icon, which the launcher is expected to save as a file.
		Bitmap icon = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
		icon.eraseColor(0xFF00AA00);
		result.putExtra(Intent.EXTRA_SHORTCUT_ICON, icon);
		shadowOf(launcher).receiveResult(creator, Activity.RESULT_OK, result);
		settle();

		QMNode cube = cubes(launcher).get(3);
		assertEquals(3, cube._type);
		assertEquals("Site", cube._display);
		assertEquals("http://example.com", cube._intent.getDataString());
		// The icon is stored as a file URI; removing the scheme gives the path to check.
		assertTrue(new File(cube._icon.replace("file://", "")).exists());
		// The space after 3 keeps the cube index apart from longer ones such as 30.
		assertTrue(engineGot(mark, "engineSetTextureWithFile 3 "));
	}

	@Test
	public void addShortcutWithIconResourceMakesItsTile() {
		Launcher launcher = launch(QMLauncher.class);
		installPicker();

		Intent creator = pickShortcutCreator(launcher, 6);
		Intent result = new Intent();
		result.putExtra(Intent.EXTRA_SHORTCUT_INTENT, new Intent(Intent.ACTION_VIEW, Uri.parse("http://example.org")));
		result.putExtra(Intent.EXTRA_SHORTCUT_NAME, "Org");
		// A resource icon instead of a bitmap must still end as a saved file.
		result.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
				Intent.ShortcutIconResource.fromContext(launcher, R.drawable.ic_launcher_shortcut));
		shadowOf(launcher).receiveResult(creator, Activity.RESULT_OK, result);
		settle();

		QMNode cube = cubes(launcher).get(6);
		assertEquals(3, cube._type);
		assertFalse(cube._icon.isEmpty());
		assertTrue(new File(cube._icon.replace("file://", "")).exists());
	}

	@Test
	public void shortcutPickerApplicationsEntryAddsAppCube() {
		Launcher launcher = launch(QMLauncherZ.class);
		installPicker();
		Intent picker = openShortcutPicker(launcher, 3);

		Intent applications = new Intent();
		// A picker result whose name equals the Applications label is expected to lead to an
		// activity picker rather than a shortcut.
		applications.putExtra(Intent.EXTRA_SHORTCUT_NAME, launcher.getString(R.string.group_applications));
		shadowOf(launcher).receiveResult(picker, Activity.RESULT_OK, applications);
		settle();
		Intent activityPicker = lastStarted(launcher);
		assertEquals(Intent.ACTION_PICK_ACTIVITY, activityPicker.getAction());
		// Answering that picker with Beta's component makes cube 3 an application cube.
		shadowOf(launcher).receiveResult(activityPicker, Activity.RESULT_OK, new Intent().setComponent(beta));
		settle();

		QMNode cube = cubes(launcher).get(3);
		assertEquals(2, cube._type);
		assertEquals("Beta", cube._display);
		assertEquals(beta, cube._intent.getComponent());
	}

	// 5. Navigation

	@Test
	public void tappingNavBarItemPopsToItWithItsRotation() {
		Launcher launcher = launch(QMLauncherZ.class);
		QMNode home = launcher.getCurrentNode("test");
		putSubCube(launcher, 5, "Games");
		// The root's rotation is set and read before entering Games; popping back must send the
		// same values.
		launcher.engineSetMatrixRotation(10f, 20f, 0f);
		launcher.engineGetMatrixRotation();
		Launcher.OnCubeSelectedEvent(5f);
		settle();
		int mark = engineMark();

		// Item 0 is the root, the first of the two items shown after entering Games.
		navItemView(launcher, 0).performClick();
		settle();

		assertEquals(home._id, launcher.getCurrentNode("test")._id);
		assertEquals(1, navBar(launcher).getNavBarItemCount());
		assertTrue(engineGot(mark, "engineSetMatrixRotation 10 20 0"));
	}

	@Test
	public void backKeyPopsOneLevelButNeverTheRoot() {
		Launcher launcher = launch(QMLauncher.class);
		QMNode home = launcher.getCurrentNode("test");
		putSubCube(launcher, 2, "Tools");
		Launcher.OnCubeSelectedEvent(2f);
		settle();

		launcher.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		settle();
		assertEquals(home._id, launcher.getCurrentNode("test")._id);
		// A second back press at the root must leave both the root and the single nav bar item in
		// place.
		launcher.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		settle();

		assertEquals(home._id, launcher.getCurrentNode("test")._id);
		assertEquals(1, navBar(launcher).getNavBarItemCount());
	}

	// 6. Move

	@Test
	public void moveSwapsTwoCubesAndStoresBoth() {
		Launcher launcher = launch(QMLauncherZ.class);
		putApp(launcher, 0, "Alpha");
		putApp(launcher, 1, "Beta");

		// Cube 0 moves onto cube 1; both hold applications, so they swap.
		Launcher.OnApplicationMoved(0f, 1f);
		settle();

		ArrayList<QMNode> cubes = cubes(launcher);
		assertEquals("Beta", cubes.get(0)._display);
		assertEquals("Alpha", cubes.get(1)._display);
	}

	@Test
	public void moveOfEmptyCubeDoesNothing() {
		Launcher launcher = launch(QMLauncherZ.class);
		putApp(launcher, 1, "Beta");

		// Cube 0 is empty, so moving it leaves type 1 there and Beta where it was.
		Launcher.OnApplicationMoved(0f, 1f);
		settle();

		ArrayList<QMNode> cubes = cubes(launcher);
		assertEquals(1, cubes.get(0)._type);
		assertEquals("Beta", cubes.get(1)._display);
	}

	@Test
	public void moveInSortedModeAsksThenStoresTheShownOrder() {
		Launcher launcher = launch(QMLauncher.class);
		putApp(launcher, 0, "Beta");
		putApp(launcher, 1, "Alpha");
		PreferenceManager.getDefaultSharedPreferences(launcher).edit().putString("pref_matrix_sort", "1").commit();
		launcher.setAsCurrentNode(launcher.getCurrentNode("test"), true, false, false);

		// Shown by name: Alpha, Beta, then the empty cubes; Alpha goes to the first empty one.
		Launcher.OnApplicationMoved(0f, 2f);
		settle();
		// Confirming leaves sorted mode, as the preference check below expects, and stores the
		// order that was shown: empty at 0, Beta at 1, Alpha at 2, still 64 cubes.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle();

		assertEquals("0", PreferenceManager.getDefaultSharedPreferences(launcher).getString("pref_matrix_sort", null));
		ArrayList<QMNode> cubes = cubes(launcher);
		assertEquals(1, cubes.get(0)._type);
		assertEquals("Beta", cubes.get(1)._display);
		assertEquals("Alpha", cubes.get(2)._display);
		assertEquals(64, cubes.size());
	}

	// 7. Side bar

	@Test
	public void longPressShowsSideBarWithTheNodeFlags() {
		Launcher launcher = launch(QMLauncherZ.class);
		putApp(launcher, 4, "Alpha");
		int mark = engineMark();

		// Long press on cube 4 of the current matrix; the expected engine call carries two true
		// flags for this application cube.
		Launcher.OnLongPressEvt(0f, 4f);
		settle();

		assertTrue(engineGot(mark, "engineShowSideBarSlideIns true true"));
	}

	@Test
	public void sideBarDeleteEmptiesSubCubeAndItsContents() {
		Launcher launcher = launch(QMLauncherZ.class);
		QMNode sub = putSubCube(launcher, 5, "Games");
		// A sub-cube nested in the first child of Games checks that deletion reaches more than one
		// level.
		QMNode inner = makeSubCube(launcher, sub.getChildAt(0), "Inner");

		// In these tests the third argument 0 deletes and 1 uninstalls.
		Launcher.OnApplicationSideBarDropped(0f, 5f, 0f);
		settle();

		QMNode cube = cubes(launcher).get(5);
		assertEquals(1, cube._type);
		// The cube keeps its id but becomes empty.
		assertEquals(sub._id, cube._id);
		assertEquals(0, DatabaseModel.getChildNodes(launcher, false, sub._id).size());
		assertEquals(0, DatabaseModel.getChildNodes(launcher, false, inner._id).size());
	}

	@Test
	public void sideBarUninstallOfCubeAsksToDeleteItsPackage() {
		Launcher launcher = launch(QMLauncherZ.class);
		putApp(launcher, 4, "Alpha");

		// Uninstall on an application cube asks the system to delete its package.
		Launcher.OnApplicationSideBarDropped(0f, 4f, 1f);
		settle();

		Intent started = lastStarted(launcher);
		assertEquals(Intent.ACTION_DELETE, started.getAction());
		assertEquals("package:com.example.alpha", started.getDataString());
	}

	@Test
	public void sideBarUninstallOnWallUsesTheWallEntry() {
		Launcher launcher = launch(QMLauncher.class);

		// With first argument 1 the index is a position in the application list, here Beta's.
		Launcher.OnApplicationSideBarDropped(1f, appPosition("Beta"), 1f);
		settle();

		assertEquals("package:com.example.beta", lastStarted(launcher).getDataString());
	}

	// Helpers

	private static <T extends Launcher> T launch(Class<T> type) {
		T launcher = start(type).get();
		// Clears dialogs created during startup, so getLatestAlertDialog only returns ones this
		// test opened.
		ShadowDialog.reset();
		ShadowAlertDialog.reset();
		return launcher;
	}

	private static ArrayList<QMNode> cubes(Launcher launcher) {
		// Reads from the database rather than the in-memory nodes, so assertions see what was
		// stored.
		return DatabaseModel.getChildNodes(launcher, false, launcher.getCurrentNode("test")._id);
	}

	private static int appPosition(String title) {
		ArrayList<ApplicationInfo> apps = Launcher._model.getApplications();
		for (int i = 0; i < apps.size(); i++)
			if (title.equals(apps.get(i).title.toString()))
				return i;
		// Fails the test with the missing title when no installed app has it.
		throw new AssertionError(title);
	}

	private static void putApp(Launcher launcher, int index, String title) {
		ApplicationInfo info = Launcher._model.getApplications().get(appPosition(title));
		QMNode node = launcher.getCurrentNode("test").getChildAt(index);
		node._type = 2;
		node._intent = info.intent;
		node._package = info.intent.getComponent().getPackageName();
		node._name = info.intent.getComponent().getClassName();
		node._display = title;
		node._icon = info.iconPath;
		// Without this write the database, which cubes() reads, would not see the change.
		DatabaseModel.updateQMNodeToDatabase(launcher, node, false);
	}

	private static void putShortcut(Launcher launcher, int index, Intent intent) {
		QMNode node = launcher.getCurrentNode("test").getChildAt(index);
		node._type = 3;
		node._intent = intent;
		node._display = "Shortcut";
		DatabaseModel.updateQMNodeToDatabase(launcher, node, false);
	}

	private static QMNode putSubCube(Launcher launcher, int index, String name) {
		return makeSubCube(launcher, launcher.getCurrentNode("test").getChildAt(index), name);
	}

	/** Taps the cube, which must be empty, and picks the Add dialog's entry. */
	private static void openAdd(int cube, int entry) {
		Launcher.OnCubeSelectedEvent(cube);
		settle();
		// Entry 0 is Applications and 1 is Sub-matrix; with a picker installed, 2 is Shortcuts.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(entry);
		settle();
	}

	/** Checks the given rows of the open application list and presses OK. */
	private static void selectAndConfirm(int... rows) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		ListView list = (ListView) dialog.findViewById(R.id.application_list_multi_list);
		for (int row : rows)
			list.performItemClick(null, row, row);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle();
	}

	/** An activity picker, as the system has one. */
	private static void installPicker() {
		ActivityInfo activity = new ActivityInfo();
		activity.packageName = "com.example.picker";
		activity.name = "com.example.picker.Pick";
		activity.exported = true;
		activity.applicationInfo = new android.content.pm.ApplicationInfo();
		activity.applicationInfo.packageName = activity.packageName;
		ComponentName component = new ComponentName(activity.packageName, activity.name);
		org.robolectric.shadows.ShadowPackageManager pm =
				shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		pm.addOrUpdateActivity(activity);
		IntentFilter filter = new IntentFilter(Intent.ACTION_PICK_ACTIVITY);
		// Implicit activity intents resolve only to activities whose filter has the default
		// category.
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		pm.addIntentFilterForActivity(component, filter);
	}

	/** Taps the empty cube and picks Shortcuts; returns the picker intent the launcher started. */
	private static Intent openShortcutPicker(Launcher launcher, int cube) {
		Launcher.OnCubeSelectedEvent(cube);
		settle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Four entries with a picker installed, two without it.
		assertEquals(4, dialog.getListView().getAdapter().getCount());
		shadowOf(dialog).clickOnItem(2);
		settle();
		Intent picker = lastStarted(launcher);
		assertEquals(Intent.ACTION_PICK_ACTIVITY, picker.getAction());
		return picker;
	}

	/** Picks a shortcut creator in the picker; returns the creator intent the launcher started. */
	private static Intent pickShortcutCreator(Launcher launcher, int cube) {
		Intent picker = openShortcutPicker(launcher, cube);
		Intent creator = new Intent(Intent.ACTION_CREATE_SHORTCUT)
				.setComponent(new ComponentName("com.example.maker", "com.example.maker.Create"));
		// The picker answers with a creator intent, and the launcher is expected to start that
		// creator next.
		shadowOf(launcher).receiveResult(picker, Activity.RESULT_OK, creator);
		settle();
		Intent started = lastStarted(launcher);
		assertEquals(creator.getComponent(), started.getComponent());
		return started;
	}

	private static android.view.View navItemView(Launcher launcher, int index) {
		android.view.ViewGroup items = (android.view.ViewGroup) navBar(launcher).findViewById(R.id.navigation_bar_layout_items);
		return items.getChildAt(index);
	}
}
