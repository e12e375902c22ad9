/*
 * Widget panel tests on the 3D launcher, driven by real touch events sent to the decor view and by
 * activity results. They check the favorites table in QMLauncher.db, the CellLayout screens,
 * stored preferences and engine calls. Before each test, the static AppWidgetHost service is
 * replaced by a proxy that records freed widget ids in freedIds and forwards every other call to
 * the saved service; after the test the saved service is put back. The host is always told to
 * allocate id 7, so 7 is the id expected in rows and frees. Most tests open the drawer first
 * because their touch coordinates assume the opened workspace.
 */
package com.dradelin.DradeLin3DEngine;

import static com.dradelin.DradeLin3DEngine.LauncherTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.SearchManager;
import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.android.internal.appwidget.IAppWidgetService;
import com.dradelin.launcher.ApplicationPrefs;
import com.dradelin.launcher.Launcher;
import com.dradelin.threed.QMLauncherZ;
import com.dradelin.ui.QMWidgetManagerView;
import com.dradelin.widget.CellLayout;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/**
 * The widget panel: picking, storing and restoring widgets, dragging them, its three screens, the
 * slider and the home and reset buttons. The widget providers are played by
 * ShadowAppWidgetManager; the window is 320x470, the panel between the action bar and the
 * navigation bar 320x372 from y=56, and the opened drawer shows the workspace from y=8 (its handle
 * sits at 380).
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetPanelTest {
	/**
	 * The clock provider that id 7 is bound to; CLOCK_SETUP serves as its configure activity when
	 * provider() is given one.
	 */
	private static final ComponentName CLOCK = new ComponentName("com.example.clock", "com.example.clock.Provider");
	private static final ComponentName CLOCK_SETUP = new ComponentName("com.example.clock", "com.example.clock.Setup");

	/**
	 * The service that was in place before the test, used for forwarding and restoring. If it is
	 * null, every other call returns null.
	 */
	private Object widgetService;
	private final List<Integer> freedIds = new ArrayList<Integer>();

	@Before
	public void recordFreedWidgetIds() {
		widgetService = ReflectionHelpers.getStaticField(AppWidgetHost.class, "sService");
		ReflectionHelpers.setStaticField(AppWidgetHost.class, "sService", Proxy.newProxyInstance(
				IAppWidgetService.class.getClassLoader(), new Class<?>[] { IAppWidgetService.class },
				new InvocationHandler() {
					@Override
					public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
						if (method.getName().equals("deleteAppWidgetId"))
							freedIds.add((Integer) args[1]);
						else if (widgetService != null)
							return method.invoke(widgetService, args);
						return null;
					}
				}));
	}

	@After
	public void restoreWidgetService() {
		ReflectionHelpers.setStaticField(AppWidgetHost.class, "sService", widgetService);
	}

	@Test
	public void longPressOnEmptySpacePicksWidgetAndStoresItOnCurrentScreen() {
		Launcher launcher = start(QMLauncherZ.class).get();
		// A 110x40 clock provider with no configure activity, so picking it adds the widget at
		// once.
		provider(null);
		openDrawer(launcher);
		// Snapping to screen 1 first means the stored row must name screen 1.
		panel(launcher).getWorkspace().snapToScreen(1);
		settle();

		Intent pick = longPressEmptySpace(launcher);

		assertEquals(AppWidgetManager.ACTION_APPWIDGET_PICK, pick.getAction());
		assertEquals(7, pick.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
		ArrayList<AppWidgetProviderInfo> custom = pick.getParcelableArrayListExtra(AppWidgetManager.EXTRA_CUSTOM_INFO);
		assertEquals("Search", custom.get(0).label);
		pickClock(launcher, pick);

		// The row holds id 7, container -100, screen 1, cell 50,24 (the long press at 50% and 24%
		// of the workspace) and span 163x63. Left 160 is 50% of the 320-pixel width.
		assertStored(launcher, "7 -100 1 50 24 163 63");
		View widget = screen(launcher, 1).getChildAt(0);
		assertEquals(7, ((AppWidgetHostView) widget).getAppWidgetId());
		assertEquals(160, widget.getLeft());
		assertEquals(163, widget.getWidth());
	}

	@Test
	public void widgetWithConfigureActivityIsAddedAfterIt() {
		Launcher launcher = start(QMLauncherZ.class).get();
		provider(CLOCK_SETUP);
		openDrawer(launcher);

		pickClock(launcher, longPressEmptySpace(launcher));
		// With a configure activity, the launcher starts it and adds nothing until it answers with
		// RESULT_OK and id 7.
		Intent configure = lastStarted(launcher);
		assertEquals(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE, configure.getAction());
		assertEquals(CLOCK_SETUP, configure.getComponent());
		assertEquals(0, screen(launcher, 0).getChildCount());

		shadowOf(launcher).receiveResult(configure, Activity.RESULT_OK, widgetId(7));
		settle();
		assertStored(launcher, "7 -100 0 50 24 163 63");
		assertEquals(1, screen(launcher, 0).getChildCount());
	}

	@Test
	public void cancelledPickFreesTheWidgetId() {
		Launcher launcher = start(QMLauncherZ.class).get();
		provider(null);
		openDrawer(launcher);

		// A cancelled pick must free id 7 and store nothing.
		shadowOf(launcher).receiveResult(longPressEmptySpace(launcher), Activity.RESULT_CANCELED, widgetId(7));
		settle();

		assertEquals("[7]", freedIds.toString());
		assertStored(launcher);
		assertEquals(0, screen(launcher, 0).getChildCount());
	}

	@Test
	public void searchEntryPlacesStoresAndRestoresTheSearchWidget() {
		ActivityController<QMLauncherZ> first = start(QMLauncherZ.class);
		openDrawer(first.get());
		// The custom_widget extra selects the search entry. The allocated id 7 is freed and the
		// row stores -1 as its widget id.
		Intent search = widgetId(7).putExtra("custom_widget", "search_widget");
		shadowOf(first.get()).receiveResult(longPressEmptySpace(first.get()), Activity.RESULT_OK, search);
		settle();
		assertEquals("[7]", freedIds.toString());
		// item type 1001 with no widget id, 4x1 cells where the long press was
		assertStored(first.get(), "-1 -100 0 50 24 4 1");

		// After a restart, the search widget is rebuilt from its row at left 160 and 212 wide.
		// Clicking it must open the search manager's dialog.
		Launcher again = restart(first, QMLauncherZ.class).get();
		openDrawer(again);
		View widget = screen(again, 0).getChildAt(0);
		assertEquals(160, widget.getLeft());
		assertEquals(212, widget.getWidth());
		widget.performClick();
		assertNotNull(ReflectionHelpers.getField(again.getSystemService(SearchManager.class), "mSearchDialog"));

		dragToDeleteZone(again);
		assertEquals(0, screen(again, 0).getChildCount());
		assertStored(again);
	}

	@Test
	public void nextStartRestoresStoredWidgetsOnTheirScreens() {
		ActivityController<QMLauncherZ> first = start(QMLauncherZ.class);
		provider(null);
		openDrawer(first.get());
		// The widget is placed on screen 2 before the restart, and after it, only screen 2 may
		// hold a child.
		panel(first.get()).getWorkspace().snapToScreen(2);
		settle();
		pickClock(first.get(), longPressEmptySpace(first.get()));

		Launcher again = restart(first, QMLauncherZ.class).get();

		CellLayout.LayoutParams lp = (CellLayout.LayoutParams) screen(again, 2).getChildAt(0).getLayoutParams();
		assertEquals(7, ((AppWidgetHostView) screen(again, 2).getChildAt(0)).getAppWidgetId());
		// The restored layout params hold the same cell and span values as the stored row.
		assertEquals("50 24 163 63", lp.cellX + " " + lp.cellY + " " + lp.width + " " + lp.height);
		assertEquals(0, screen(again, 0).getChildCount() + screen(again, 1).getChildCount());
	}

	@Test
	public void widgetDroppedOnDeleteZoneLeavesPanelDatabaseAndHost() {
		Launcher launcher = start(QMLauncherZ.class).get();
		provider(null);
		openDrawer(launcher);
		pickClock(launcher, longPressEmptySpace(launcher));

		// Deleting the widget must remove its view and its row, and free id 7 through the host.
		dragToDeleteZone(launcher);

		assertEquals(0, screen(launcher, 0).getChildCount());
		assertStored(launcher);
		assertEquals("[7]", freedIds.toString());
	}

	/** Long-presses the widget at 200,120 of the window and drops it on the delete zone. */
	private static void dragToDeleteZone(Launcher launcher) {
		View deleteZone = launcher.findViewById(R.id.delete_zone);
		// 200,120 lies inside the clock widget, whose left edge is at 160 and which is 163 pixels
		// wide. The delete zone is shown only while the drag lasts.
		long down = press(launcher, 200, 120);
		assertEquals(View.VISIBLE, deleteZone.getVisibility());
		int[] zone = new int[2];
		deleteZone.getLocationInWindow(zone);
		// Aims at the vertical centre of the zone in window coordinates, so the drop lands inside
		// it whatever its size.
		float zoneY = zone[1] + deleteZone.getHeight() / 2f;
		touch(launcher, down, MotionEvent.ACTION_MOVE, 200, 300);
		touch(launcher, down, MotionEvent.ACTION_MOVE, 200, zoneY);
		touch(launcher, down, MotionEvent.ACTION_UP, 200, zoneY);
		assertEquals(View.INVISIBLE, deleteZone.getVisibility());
	}

	@Test
	public void widgetDroppedOnWorkspaceMovesThereAndIsStored() {
		Launcher launcher = start(QMLauncherZ.class).get();
		provider(null);
		openDrawer(launcher);
		pickClock(launcher, longPressEmptySpace(launcher));

		long down = press(launcher, 200, 120);
		touch(launcher, down, MotionEvent.ACTION_MOVE, 120, 200);
		touch(launcher, down, MotionEvent.ACTION_MOVE, 80, 260);
		touch(launcher, down, MotionEvent.ACTION_UP, 80, 260);

		// the finger held the widget 40,23 from its corner: the corner goes to 40,229 of the 320x372 panel
		assertStored(launcher, "7 -100 0 12 61 163 63");
		View widget = screen(launcher, 0).getChildAt(0);
		assertEquals(38, widget.getLeft());
		assertEquals(View.VISIBLE, widget.getVisibility());
		assertTrue(freedIds.isEmpty());
	}

	@Test
	public void swipeChangesScreenIndicatorsAndStoredScreen() {
		ActivityController<QMLauncherZ> controller = start(QMLauncherZ.class);
		Launcher launcher = controller.get();
		openDrawer(launcher);
		assertEquals(0, panel(launcher).getWorkspace().getCurrentScreen());

		long down = SystemClock.uptimeMillis();
		// A leftward swipe from x 250 to 60 must move the workspace from screen 0 to screen 1 and
		// set the indicator levels to 0 1 0.
		touch(launcher, down, MotionEvent.ACTION_DOWN, 250, 200);
		touch(launcher, down, MotionEvent.ACTION_MOVE, 150, 200);
		touch(launcher, down, MotionEvent.ACTION_MOVE, 60, 200);
		touch(launcher, down, MotionEvent.ACTION_UP, 60, 200);

		assertEquals(1, panel(launcher).getWorkspace().getCurrentScreen());
		assertEquals(View.VISIBLE, screen(launcher, 1).getVisibility());
		assertEquals(View.GONE, screen(launcher, 0).getVisibility());
		assertEquals("0 1 0", level(launcher, R.id.main_view_position_1) + " " + level(launcher, R.id.main_view_position_2)
				+ " " + level(launcher, R.id.main_view_position_3));
		assertEquals(1, Launcher.getScreen());
		// Pausing writes the current screen to pref_widget_screen.
		controller.pause();
		assertEquals(1, ApplicationPrefs.getInt(launcher, "pref_widget_screen", -1));
	}

	@Test
	public void draggingTheHandleGivesTheEngineTheMatrixShareAndComesBack() {
		ActivityController<QMLauncherZ> first = start(QMLauncherZ.class);
		Launcher launcher = first.get();
		int mark = engineMark();

		long down = SystemClock.uptimeMillis();
		// Dragging the handle from y 80 to 280 must leave its top at 200. Pausing stores 200 in
		// pref_widget_percent, and the restarted activity puts the handle back there.
		touch(launcher, down, MotionEvent.ACTION_DOWN, 200, 80);
		touch(launcher, down, MotionEvent.ACTION_MOVE, 200, 180);
		touch(launcher, down, MotionEvent.ACTION_MOVE, 200, 280);
		touch(launcher, down, MotionEvent.ACTION_UP, 200, 280);

		assertEquals(200, launcher.findViewById(R.id.handle).getTop());
		// 124 of the panel's 372 pixels below the handle are left to the matrix
		assertTrue(engineGot(mark, "engineSetScreenPercent 33.33"));
		first.pause();
		assertEquals(200, ApplicationPrefs.getInt(launcher, "pref_widget_percent", -1));

		Launcher again = restart(first, QMLauncherZ.class).get();
		assertEquals(200, again.findViewById(R.id.handle).getTop());
	}

	@Test
	public void homeButtonReturnsToRootAndResetButtonResetsRotation() {
		Launcher launcher = start(QMLauncherZ.class).get();
		long root = launcher.getCurrentNode("test")._id;
		// Pushing child 5 adds a second navigation bar item. The home button must return to the
		// root node and one item.
		launcher.pushNode(launcher.getCurrentNode("test").getChildAt(5));
		settle();
		assertEquals(2, navBar(launcher).getNavBarItemCount());

		launcher.findViewById(R.id.main_view_home).performClick();
		settle();
		assertEquals(root, launcher.getCurrentNode("test")._id);
		assertEquals(1, navBar(launcher).getNavBarItemCount());

		// A non-zero rotation is set first, so the reset button must send both a zero rotation and
		// a rotate-to-home-cube call.
		launcher.engineSetMatrixRotation(10f, 20f, 0f);
		int mark = engineMark();
		launcher.findViewById(R.id.main_view_reset).performClick();
		settle();
		assertTrue(engineGot(mark, "engineSetMatrixRotation 0 0 0"));
		assertTrue(engineGot(mark, "engineRotateToHomeCube"));
	}

	@Test
	public void addedWidgetSitsAtTheBottomOfThePanel() {
		Launcher launcher = start(QMLauncherZ.class).get();
		openDrawer(launcher);
		View widget = new FrameLayout(launcher); // as AppWidgetHostView
		widget.setMinimumHeight(40);

		panel(launcher).addWidget(widget);
		settle();
		// above the layout's 20 px bottom padding and the widget's 80 px bottom margin
		View layout = launcher.findViewById(R.id.widget_manager_view_layout_widget);
		// The 20-pixel bottom padding plus the 80-pixel bottom margin come to 100.
		assertEquals(layout.getHeight() - 100, widget.getBottom());
	}

	/**
	 * Registers the clock as an installed provider, 110x40 minimum, with the given configure
	 * activity or none for null.
	 */
	private static void provider(ComponentName configure) {
		AppWidgetProviderInfo info = new AppWidgetProviderInfo();
		info.provider = CLOCK;
		info.minWidth = 110;
		info.minHeight = 40;
		info.configure = configure;
		shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication())).addInstalledProvider(info);
	}

	/** The picker binds the id it was given to the clock provider and returns it. */
	private static void pickClock(Launcher launcher, Intent pick) {
		// Id 7 is bound to the clock before the result arrives, so the launcher finds a provider
		// for it.
		shadowOf(AppWidgetManager.getInstance(launcher)).bindAppWidgetId(7, CLOCK);
		shadowOf(launcher).receiveResult(pick, Activity.RESULT_OK, widgetId(7));
		settle();
	}

	private static Intent widgetId(int id) {
		return new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
	}

	/** Long-presses 160,100 of the window (50%, 24% of the opened workspace); returns the picker started. */
	private static Intent longPressEmptySpace(Launcher launcher) {
		// The private mAppWidgetHost field gets id 7 as its next allocation. The finger is held
		// past the long-press timeout and lifted at the same point, which starts the picker.
		shadowOf((AppWidgetHost) field(launcher, "mAppWidgetHost")).setAppWidgetIdToAllocate(7);
		long down = press(launcher, 160, 100);
		touch(launcher, down, MotionEvent.ACTION_UP, 160, 100);
		return lastStarted(launcher);
	}

	/**
	 * Opens the database file directly and lists every favorites row as "appWidgetId container
	 * screen cellX cellY spanX spanY", in the order the query returns them. Calling it with no
	 * rows asserts an empty table, and the database is closed even when a read fails.
	 */
	private static void assertStored(Launcher launcher, String... rows) {
		SQLiteDatabase db = SQLiteDatabase.openDatabase(launcher.getDatabasePath("QMLauncher.db").getPath(), null, 0);
		List<String> found = new ArrayList<String>();
		try (Cursor c = db.rawQuery("SELECT appWidgetId, container, screen, cellX, cellY, spanX, spanY FROM favorites", null)) {
			while (c.moveToNext())
				found.add(c.getInt(0) + " " + c.getInt(1) + " " + c.getInt(2) + " " + c.getInt(3) + " " + c.getInt(4) + " "
						+ c.getInt(5) + " " + c.getInt(6));
		} finally {
			db.close();
		}
		assertEquals(Arrays.asList(rows), found);
	}

	private static QMWidgetManagerView panel(Launcher launcher) {
		return field(launcher, "_appWidgetManagerView");
	}

	/**
	 * A screen is the workspace child at that index.
	 */
	private static CellLayout screen(Launcher launcher, int index) {
		return (CellLayout) panel(launcher).getWorkspace().getChildAt(index);
	}

	private static int level(Launcher launcher, int id) {
		// The indicator's state is read as the level of its ImageView's drawable.
		return ((ImageView) launcher.findViewById(id)).getDrawable().getLevel();
	}

	private static void openDrawer(Launcher launcher) {
		// A slider position of 470, the window height, opens the drawer.
		panel(launcher).setSliderPosition(470);
		settle();
	}

	/** Puts a finger down and holds it past the long-press timeout; returns the down time. */
	private static long press(Launcher launcher, float x, float y) {
		long down = SystemClock.uptimeMillis();
		touch(launcher, down, MotionEvent.ACTION_DOWN, x, y);
		// Idling 100 ms past the long-press timeout lets the posted long-press check fire before
		// the finger moves or lifts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
		settle();
		return down;
	}

	private static void touch(Launcher launcher, long down, int action, float x, float y) {
		// Every event of one gesture shares the same down time. Each event is recycled after
		// dispatch, and the looper is idled so posted work runs.
		MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
		launcher.getWindow().getDecorView().dispatchTouchEvent(event);
		event.recycle();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
