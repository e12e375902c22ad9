/*
 * Tests that drive the 3D launcher through Launcher's static engine callbacks (toolbar clicks,
 * long clicks and drops, main-state changes, cube taps and app drops), as the engine would call
 * them. They then check dialogs, toolbar and node rows in the database, started activities and
 * engine calls. Setup installs Alpha and Beta, keeps Alpha's component for launch checks, starts
 * the launcher and clears the dialogs shown at startup. The callbacks take floats, which here
 * carry slot, state and index numbers.
 */
package com.dradelin.DradeLin3DEngine;

import static com.dradelin.DradeLin3DEngine.LauncherTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.dradelin.database.DatabaseModel;
import com.dradelin.launcher.ApplicationInfo;
import com.dradelin.launcher.Launcher;
import com.dradelin.models.QMNode;
import com.dradelin.models.QMStructure;
import com.dradelin.threed.QMLauncherZ;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** The toolbar slots and the all-apps wall, driven through the engine callbacks. */
@RunWith(RobolectricTestRunner.class)
public class ToolbarWallTest {
	/**
	 * Alpha's component as installApp returned it, compared with the component of the activity a
	 * filled slot starts.
	 */
	private ComponentName alpha;
	private ActivityController<QMLauncherZ> controller;
	private Launcher launcher;

	@Before
	public void startLauncher() {
		alpha = installApp("com.example.alpha", "Alpha");
		installApp("com.example.beta", "Beta");
		controller = start(QMLauncherZ.class);
		launcher = controller.get();
		ShadowAlertDialog.reset();
	}

	@Test
	public void emptySlotAddsAppThroughDialogAndFilledSlotLaunchesIt() {
		// Slot 1 is empty at start, so a click opens the add dialog. Item 0 of that dialog opens
		// an app list, and row 0 of the list picks the first app.
		Launcher.OnToolbarItemClicked(1f);
		settle();
		AlertDialog add = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(launcher.getString(com.dradelin.launcher.R.string.menu_item_add_toolbar_item),
				shadowOf(add).getTitle().toString());
		shadowOf(add).clickOnItem(0);
		settle();
		int mark = engineMark();
		ListView apps = ShadowAlertDialog.getLatestAlertDialog()
				.findViewById(com.dradelin.launcher.R.id.application_list_multi_list);
		apps.performItemClick(null, 0, 0);
		settle();

		// The stored toolbar list is indexed by slot and holds null for an empty slot. Toolbar
		// rows carry parent id -2.
		QMNode slot = DatabaseModel.getToolbarItemsFromDatabase(launcher, false).get(1);
		assertEquals(-2L, slot._parentId);
		assertEquals("com.example.alpha", slot._package);
		// The texture name is the package "com.example.alpha" with its dots removed.
		assertTrue(engineGot(mark, "engineSetToolbarItemTexture 1 comexamplealpha"));

		// After a restart the slot is loaded back from the database, and a click on it now
		// launches Alpha instead of opening the dialog.
		launcher = restart(controller, QMLauncherZ.class).get();
		Launcher.OnToolbarItemClicked(1f);
		settle();
		assertEquals(alpha, lastStarted(launcher).getComponent());
	}

	@Test
	public void longClickRemovesFilledSlotAfterConfirmAndActsAsClickOnEmptySlot() {
		ApplicationInfo app = Launcher._model.getApplications().get(0);
		// Fills slot 2 directly; the mark is taken afterwards, so only the removal's texture call
		// counts.
		launcher.updateToolbar(2, app.iconPath, app.intent, app.row, app.col, 2);
		int mark = engineMark();

		// A long click on a filled slot asks for confirmation, and only the positive button clears
		// the row and resets the texture to "add".
		Launcher.OnToolbarItemLongClicked(2f);
		settle();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle();

		assertNull(DatabaseModel.getToolbarItemsFromDatabase(launcher, false).get(2));
		assertTrue(engineGot(mark, "engineSetToolbarItemTexture 2 add"));

		// The slot is now empty, so a long click acts like a click and opens the add dialog.
		Launcher.OnToolbarItemLongClicked(2f);
		settle();
		assertEquals(launcher.getString(com.dradelin.launcher.R.string.menu_item_add_toolbar_item),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
	}

	@Test
	public void slotFourLoadsTheAllAppsWall() {
		int mark = engineMark();
		// 4 is not one of the four stored slots (0 to 3). Clicking it loads the all-apps wall from
		// the applications XML.
		Launcher.OnToolbarItemClicked(4f);
		settle();
		assertTrue(engineGot(mark, "engineLoadApplicationsWithTexturesFromXml applications true"));
	}

	@Test
	public void droppedCubeOrWallEntryFillsSlotAndSubCubeIsRefused() {
		QMNode home = launcher.getCurrentNode("test");
		putApp(home.getChildAt(0), Launcher._model.getApplications().get(1));
		// As the asserts show, the first argument picks a cube (0) or a wall entry (1), the second
		// the slot and the third the index. So cube 0, which holds Beta, goes to slot 0, and wall
		// entry 0 (Alpha) goes to slot 3.
		Launcher.OnToolbarItemDropEvent(0f, 0f, 0f);
		Launcher.OnToolbarItemDropEvent(1f, 3f, 0f);
		settle();
		assertEquals("com.example.beta", DatabaseModel.getToolbarItemsFromDatabase(launcher, false).get(0)._package);
		assertEquals("com.example.alpha", DatabaseModel.getToolbarItemsFromDatabase(launcher, false).get(3)._package);

		QMNode sub = home.getChildAt(5);
		// Cube 5 is given type 5 and stored, so dropping it must be refused: slot 1 stays empty
		// and a message dialog appears.
		sub._type = 5;
		DatabaseModel.updateQMNodeToDatabase(launcher, sub, false);
		Launcher.OnToolbarItemDropEvent(0f, 1f, 5f);
		settle();
		assertNull(DatabaseModel.getToolbarItemsFromDatabase(launcher, false).get(1));
		assertEquals(launcher.getString(com.dradelin.launcher.R.string.actions_subnode_drop_message),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void mainStateOneShowsWallAndHidesPanelsModeZeroReturns() {
		// Main state 1 hides the navigation bar and the widget panel and shows the wall; state 0
		// restores the first two and hides the wall.
		showWall();
		assertEquals(View.GONE, navBar(launcher).getVisibility());
		assertEquals(View.VISIBLE, wall().getVisibility());
		assertEquals(View.GONE, LauncherTestSupport.<View>field(launcher, "_appWidgetManagerView").getVisibility());

		Launcher.OnMainStateChanged("", 0f);
		settle();
		assertEquals(View.VISIBLE, navBar(launcher).getVisibility());
		assertEquals(View.GONE, wall().getVisibility());
		assertEquals(View.VISIBLE, LauncherTestSupport.<View>field(launcher, "_appWidgetManagerView").getVisibility());
	}

	@Test
	public void tapOnWallEntryLaunchesThatApp() {
		showWall();
		// On the wall, entry 1 is Beta, so tapping it starts Beta's activity.
		Launcher.OnCubeSelectedEvent(1f);
		settle();
		assertEquals("com.example.beta", lastStarted(launcher).getComponent().getPackageName());
	}

	@Test
	public void doubleClickTogglesSelectionAndEditButtonTogglesEditMode() {
		showWall();
		int mark = engineMark();
		// The first double click on entry 0 enters edit mode and gives it the checked texture. The
		// second double click on the same entry leaves edit mode, and the layout's edit button
		// then turns it on again and starts the shake.
		Launcher.OnCubeDoubleClickedEvent(0f);
		settle();
		assertTrue(wall().isEditMode());
		assertTrue(engineGot(mark, "engineSetTexture1 0 cube_checked"));

		Launcher.OnCubeDoubleClickedEvent(0f);
		settle();
		assertFalse(wall().isEditMode());

		wall().findViewById(com.dradelin.launcher.R.id.wall_manager_view_layout_edit_mode).performClick();
		assertTrue(wall().isEditMode());
		assertTrue(engineGot(mark, "engineSetShakeState true false"));
	}

	@Test
	public void droppedAppFillsCubeAndReturnsToMatrix() {
		showWall();
		// Drops wall entry 1 (Beta) on cube index 3. The lookup goes by _index, not list position,
		// and the view returns to the matrix.
		Launcher.OnApplicationDropped(1f, 3f);
		settle();
		assertEquals("com.example.beta", storedChild(3)._package);
		assertEquals(View.GONE, wall().getVisibility());
		assertEquals(View.VISIBLE, navBar(launcher).getVisibility());
	}

	@Test
	public void droppedAppInSortedModeWaitsForConfirmation() {
		// The sort setting is committed as "1" before the wall opens, so the drop must wait for
		// confirmation and Alpha is still absent until then.
		android.preference.PreferenceManager.getDefaultSharedPreferences(launcher).edit()
				.putString("pref_matrix_sort", "1").commit();
		showWall();
		Launcher.OnApplicationDropped(0f, 2f);
		settle();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(launcher.getString(com.dradelin.launcher.R.string.sorted_drop_warning),
				shadowOf(confirm).getMessage().toString());
		assertFalse(hasPackage("com.example.alpha"));

		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle();
		assertTrue(hasPackage("com.example.alpha"));
		// as the warning says, the matrix stays sorted
		assertTrue(shadowOf(confirm).getMessage().toString().contains("sorted order"));
		// Confirming the drop leaves the stored sort setting at "1".
		assertEquals("1", android.preference.PreferenceManager.getDefaultSharedPreferences(launcher)
				.getString("pref_matrix_sort", null));
	}

	private void showWall() {
		Launcher.OnMainStateChanged("", 1f);
		settle();
	}

	private com.dradelin.ui.QMWallLayout wall() {
		return field(launcher, "_wallManagerView");
	}

	/**
	 * Reads the current node's children from the database and returns the one whose _index
	 * matches, or null when none does.
	 */
	private QMNode storedChild(int index) {
		for (QMNode node : DatabaseModel.getChildNodes(launcher, false, launcher.getCurrentNode("test")._id))
			if (node._index == index)
				return node;
		return null;
	}

	private boolean hasPackage(String pkg) {
		for (QMNode node : DatabaseModel.getChildNodes(launcher, false, launcher.getCurrentNode("test")._id))
			if (pkg.equals(node._package))
				return true;
		return false;
	}

	/**
	 * Stores the app on the node as a type 2 cube with its package, name, title, icon and intent.
	 */
	private void putApp(QMNode node, ApplicationInfo app) {
		node._type = 2;
		node._package = app.packageName;
		node._name = app.name;
		node._display = app.title.toString();
		node._icon = app.iconPath;
		node._intent = app.intent;
		DatabaseModel.updateQMNodeToDatabase(launcher, node, false);
	}
}
