/*
 * Drives the 3D launcher's Add → Live folders flow end to end through Robolectric's activity
 * results. An empty cube is tapped, the Add dialog's entry starts a picker for result, and the
 * test answers first the picker and then the live-folder creator with receiveResult.
 * NotesLiveFolder, registered under AUTHORITY, serves the rows that the opened folder shows. The
 * outcome is checked on the in-memory node, the stored database row, the engine log, the folder's
 * views and the intents the launcher starts, with a settle after every step.
 */
package com.dradelin.DradeLin3DEngine;

import static com.dradelin.DradeLin3DEngine.LauncherTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.LiveFolders;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.dradelin.adapters.AddAdapter;
import com.dradelin.database.DatabaseModel;
import com.dradelin.launcher.Folder;
import com.dradelin.launcher.Launcher;
import com.dradelin.models.QMNode;
import com.dradelin.threed.QMLauncherZ;

import java.io.File;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Add → Live folders makes a live-folder cube; a tap opens it with the provider's rows, a row
 * starts its intent, back closes the folder.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveFolderTest {
	/**
	 * The result's data URI in addLiveFolder points at this authority, so the folder's query
	 * reaches NotesLiveFolder.
	 */
	private static final String AUTHORITY = "com.example.notes.live";
	/**
	 * The base intent's data. A row without its own intent is expected to open this URI with the
	 * row's _ID appended.
	 */
	private static final Uri NOTES = Uri.parse("content://com.example.notes/notes");

	/** The other app's live-folder provider: one row with its own intent, one without. */
	public static class NotesLiveFolder extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			// Returns the same two rows for every query, ignoring uri, projection, selection and
			// sort. Row 1 carries an ACTION_EDIT intent as a URI string, and row 7 has none, so
			// the launcher must build one for it.
			MatrixCursor rows = new MatrixCursor(new String[] { LiveFolders._ID, LiveFolders.NAME, LiveFolders.INTENT });
			rows.addRow(new Object[] { 1L, "Groceries", new Intent(Intent.ACTION_EDIT, Uri.withAppendedPath(NOTES, "1")).toUri(0) });
			rows.addRow(new Object[] { 7L, "Ideas", null });
			return rows;
		}

		/**
		 * Only query is used, and the type and write methods do nothing.
		 */
		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Before
	public void setUp() {
		installApp("com.example.alpha", "Alpha");
		Robolectric.setupContentProvider(NotesLiveFolder.class, AUTHORITY);
		// An activity that answers ACTION_PICK_ACTIVITY in the default category, which is the
		// intent pickLiveFolders expects the launcher to start.
		ComponentName picker = new ComponentName("android", "com.android.internal.app.ActivityPicker");
		IntentFilter filter = new IntentFilter(Intent.ACTION_PICK_ACTIVITY);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(picker);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(picker, filter);
	}

	@Test
	public void addLiveFoldersMakesLiveFolderCubeWithTile() {
		Launcher launcher = start(QMLauncherZ.class).get();
		int index = emptyCube(launcher);

		int mark = engineMark();
		addLiveFolder(launcher, index);

		// Read back at the same index, first from the current node and then from the database
		// below.
		QMNode node = launcher.getCurrentNode("test").getChildAt(index);
		assertEquals(6, node._type);
		assertEquals("Notes", node._display);
		// The creator result's data URI, stored as a string.
		assertEquals("content://" + AUTHORITY + "/notes", node._uri);
		assertEquals(LiveFolders.DISPLAY_MODE_GRID, node._displayMode);
		assertTrue(new File(node._icon.replace("file://", "")).exists());
		// The trailing space keeps index 1 from matching a texture call for cube 12.
		assertTrue(engineGot(mark, "engineSetTextureWithFile " + index + " "));
		QMNode stored = DatabaseModel.getChildNodes(launcher, false, launcher.getCurrentNode("test")._id).get(index);
		assertEquals(6, stored._type);
		// The stored node keeps the base intent that was passed as EXTRA_LIVE_FOLDER_BASE_INTENT.
		assertEquals(NOTES, stored._intent.getData());
	}

	@Test
	public void pickersFolderEntryMakesANamedSubCube() {
		Launcher launcher = start(QMLauncherZ.class).get();
		int index = emptyCube(launcher);
		IntentForResult pick = pickLiveFolders(launcher, index);
		// The picker intent lists extra entry names, and the first of them is the launcher's own
		// folder entry.
		ArrayList<String> names = pick.intent.getStringArrayListExtra(Intent.EXTRA_SHORTCUT_NAME);
		String folder = launcher.getString(R.string.group_folder);
		assertEquals(folder, names.get(0));

		// Answering with that name instead of a component means the launcher starts nothing more
		// and asks for a name in a dialog, as the next lines check.
		shadowOf(launcher).receiveResult(pick.intent, Activity.RESULT_OK,
				new Intent().putExtra(Intent.EXTRA_SHORTCUT_NAME, folder));
		settle();

		assertNull(shadowOf(launcher).getNextStartedActivityForResult());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.application_list_multi_name)).setText("Box");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle();
		QMNode sub = DatabaseModel.getChildNodes(launcher, false, launcher.getCurrentNode("test")._id).get(index);
		assertEquals(5, sub._type);
		assertEquals("Box", sub._name);
		// The named sub-cube gets the 3D default of 56 children.
		assertEquals(56, DatabaseModel.getChildNodes(launcher, false, sub._id).size());
	}

	@Test
	public void tapOpensFolderRowsStartTheirIntentsBackClosesIt() {
		Launcher launcher = start(QMLauncherZ.class).get();
		// The live folder is added inside a pushed sub-cube, so the test can check that closing
		// the folder does not leave that sub-cube.
		QMNode sub = makeSubCube(launcher, launcher.getCurrentNode("test").getChildAt(emptyCube(launcher)), "Notes box");
		launcher.pushNode(sub);
		settle();
		// Called after the push, so it searches the sub-cube's children.
		int index = emptyCube(launcher);
		addLiveFolder(launcher, index);

		// The same static event that opens the Add dialog on an empty cube opens the folder on a
		// live-folder cube.
		Launcher.OnCubeSelectedEvent(index);
		settle();

		Folder folder = field(launcher, "mFolder");
		// The private mFolder counts as open while it is attached to a parent.
		assertNotNull(folder.getParent());
		AbsListView rows = (AbsListView) folder.findViewById(R.id.content);
		// DISPLAY_MODE_GRID from the creator's result gives a grid.
		assertTrue(rows instanceof GridView);
		ListAdapter adapter = rows.getAdapter();
		assertEquals(2, adapter.getCount());
		View first = adapter.getView(0, null, rows);
		assertEquals("Groceries", ((TextView) first.findViewById(R.id.name)).getText().toString());
		assertNotNull(((ImageView) first.findViewById(R.id.icon)).getDrawable());

		// Row 0 carries its own intent, which is started as it is.
		rows.performItemClick(first, 0, adapter.getItemId(0));
		Intent started = lastStarted(launcher);
		assertEquals(Intent.ACTION_EDIT, started.getAction());
		assertEquals(Uri.withAppendedPath(NOTES, "1"), started.getData());
		// Row 1 has no intent, so the base ACTION_VIEW intent is used with the row's _ID 7
		// appended to NOTES.
		rows.performItemClick(adapter.getView(1, null, rows), 1, adapter.getItemId(1));
		started = lastStarted(launcher);
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		assertEquals(Uri.withAppendedPath(NOTES, "7"), started.getData());

		// Back detaches the folder, while the nav bar and the current node stay on the sub-cube.
		launcher.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		settle();
		assertNull(folder.getParent());
		assertEquals(2, navBar(launcher).getNavBarItemCount());
		assertEquals(sub._id, launcher.getCurrentNode("test")._id);
	}

	private static int emptyCube(Launcher launcher) {
		QMNode current = launcher.getCurrentNode("test");
		for (int i = 0; i < current.getChildCount(); i++) {
			int type = current.getChildAt(i)._type;
			// Any type other than 2, 3, 5, 6 and 7 counts as empty, and the first such child is
			// returned.
			if (type != 2 && type != 3 && type != 5 && type != 6 && type != 7)
				return i;
		}
		throw new AssertionError("no empty cube");
	}

	/** Taps the empty cube and picks "Live folders" in the Add dialog; returns the picker's start. */
	private static IntentForResult pickLiveFolders(Launcher launcher, int index) {
		Launcher.OnCubeSelectedEvent(index);
		settle();
		// Tapping an empty cube opens the Add dialog, which is taken as the latest alert dialog.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		ListAdapter items = dialog.getListView().getAdapter();
		int position = -1;
		// Matches the entry by its text. If several entries matched, the last one would win.
		for (int i = 0; i < items.getCount(); i++)
			if ("Live folders".equals(((AddAdapter.ListItem) items.getItem(i)).text.toString()))
				position = i;
		assertTrue("Live folders entry", position >= 0);
		shadowOf(dialog).clickOnItem(position);
		settle();
		// The picker must be started for result and must wrap ACTION_CREATE_LIVE_FOLDER in
		// EXTRA_INTENT.
		IntentForResult pick = shadowOf(launcher).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK_ACTIVITY, pick.intent.getAction());
		assertEquals(LiveFolders.ACTION_CREATE_LIVE_FOLDER,
				((Intent) pick.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
		return pick;
	}

	/** Add → Live folders → the picker's choice → the creator's result for the notes folder. */
	private static void addLiveFolder(Launcher launcher, int index) {
		IntentForResult pick = pickLiveFolders(launcher, index);
		// The creator the picker is answered with. The launcher is expected to start exactly this
		// component for result.
		Intent creator = new Intent(LiveFolders.ACTION_CREATE_LIVE_FOLDER)
				.setComponent(new ComponentName("com.example.notes", "com.example.notes.NotesFolder"));
		// receiveResult finds the request by the intent the launcher started, so the launcher's
		// own result handling runs with the chosen creator.
		shadowOf(launcher).receiveResult(pick.intent, Activity.RESULT_OK, creator);
		settle();
		IntentForResult create = shadowOf(launcher).getNextStartedActivityForResult();
		assertEquals(creator.getComponent(), create.intent.getComponent());

		// Holds what a live-folder creator returns: the provider's data URI, a name, a base
		// intent, a display mode and an icon resource.
		Intent result = new Intent()
				.setData(Uri.parse("content://" + AUTHORITY + "/notes"))
				.putExtra(LiveFolders.EXTRA_LIVE_FOLDER_NAME, "Notes")
				.putExtra(LiveFolders.EXTRA_LIVE_FOLDER_BASE_INTENT, new Intent(Intent.ACTION_VIEW, NOTES))
				.putExtra(LiveFolders.EXTRA_LIVE_FOLDER_DISPLAY_MODE, LiveFolders.DISPLAY_MODE_GRID)
				.putExtra(LiveFolders.EXTRA_LIVE_FOLDER_ICON,
						Intent.ShortcutIconResource.fromContext(launcher, R.drawable.ic_launcher_folder_live));
		shadowOf(launcher).receiveResult(create.intent, Activity.RESULT_OK, result);
		settle();
	}
}
