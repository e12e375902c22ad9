/*
 * Starts each launcher in a fresh process under Robolectric and checks its first load and its
 * restart against three sources: the node database, stored preferences and the engine's log lines
 * read after a mark. Each test takes an engine mark before the launcher starts, so only calls
 * logged by that start count. assertFirstLoad holds the checks that both first starts share.
 * assertEngineHasDrawersShare and hintDialog are also used after the restart, and screenshot
 * writes the drawn window to a PNG.
 */
package com.dradelin.DradeLin3DEngine;

import static com.dradelin.DradeLin3DEngine.LauncherTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.dradelin.database.DatabaseModel;
import com.dradelin.launcher.ApplicationInfo;
import com.dradelin.launcher.ApplicationPrefs;
import com.dradelin.launcher.Launcher;
import com.dradelin.models.QMNode;
import com.dradelin.standard.QMLauncher;
import com.dradelin.threed.QMLauncherZ;
import com.dradelin.ui.CheckBoxVerify;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start of each launcher (README: `mvn test -Dtest=LauncherStartTest` leaves a screenshot of
 * each under target/screenshots) and the restart.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherStartTest {

	/**
	 * The first load must list these two apps: Alpha is checked by title and Beta inside
	 * applications.xml.
	 */
	@Before
	public void installApps() {
		installApp("com.example.alpha", "Alpha");
		installApp("com.example.beta", "Beta");
	}

	@Test
	public void firstStartOf3dLauncherStoresMatrixLoadsAppsAndShowsHint() throws Exception {
		// The engine log is one file that keeps earlier tests' lines, so the mark excludes them.
		int mark = engineMark();
		ActivityController<QMLauncherZ> controller = start(QMLauncherZ.class);
		Launcher launcher = controller.get();

		QMNode home = launcher.getCurrentNode("test");
		assertEquals("Home", home._name);
		// The 3D launcher stores its home matrix with 56 child nodes, while the 2D launcher below
		// stores 64.
		assertEquals(56, DatabaseModel.getChildNodes(launcher, false, home._id).size());
		assertTrue(ApplicationPrefs.getBool(launcher, "initialized", false));
		assertTrue(engineGot(mark, "engineCreateCubeFullXml matrix_cube_3d"));
		assertFirstLoad(launcher, mark);
		screenshot(launcher, "QMLauncherZ");
	}

	@Test
	public void firstStartOf2dLauncherComesUpWith64Panels() throws Exception {
		int mark = engineMark();
		Launcher launcher = start(QMLauncher.class).get();

		QMNode home = launcher.getCurrentNode("test");
		assertEquals(64, DatabaseModel.getChildNodes(launcher, false, home._id).size());
		assertEquals(Launcher.MatrixModeCarousel, PreferenceManager.getDefaultSharedPreferences(launcher)
				.getString("pref_matrix_mode", null));
		// engineGot matches by prefix, so this bare name excludes the XML cube call whatever its
		// arguments.
		assertFalse(engineGot(mark, "engineCreateCubeFullXml"));
		assertTrue(engineGot(mark, "engineCreateCubeFull 0.01"));
		assertTrue(engineGot(mark, "engineSetRotationAxis true false false"));
		assertFirstLoad(launcher, mark);
		screenshot(launcher, "QMLauncher");
	}

	@Test
	public void restartRestoresCurrentNodeRotationAndPanelWithoutHint() {
		ActivityController<QMLauncherZ> first = start(QMLauncherZ.class);
		Launcher launcher = first.get();
		// Child 5 of home becomes a stored sub-cube and is pushed, so the restart has a non-home
		// node, a two-item nav bar, a rotation and a screen share to restore.
		QMNode sub = makeSubCube(launcher, launcher.getCurrentNode("test").getChildAt(5), "Games");
		launcher.pushNode(sub);
		launcher.engineSetMatrixRotation(10f, 20f, 0f);
		launcher.doSetEngineScreenPercent(120, 60f);
		// Clears the dialogs recorded so far, including the first start's hint, so hintDialog can
		// only find a dialog the restart showed.
		ShadowDialog.reset();

		// The mark is taken after the setup calls, so the rotation check below proves that the
		// restart sent the stored rotation again.
		int mark = engineMark();
		Launcher again = restart(first, QMLauncherZ.class).get();

		assertEquals(sub._id, again.getCurrentNode("test")._id);
		// Home plus the pushed sub-cube.
		assertEquals(2, navBar(again).getNavBarItemCount());
		assertEquals(20f, ApplicationPrefs.getFloat(again, "pref_matrix_rot_y", 0f), 0f);
		assertTrue(engineGot(mark, "engineSetMatrixRotation 10 20 0"));
		// The 120 passed to doSetEngineScreenPercent before the restart must come back as the
		// widget position.
		assertEquals(120, again._currWidgetPosition);
		assertEngineHasDrawersShare(again, mark);
		assertTrue(engineGot(mark, "engineUpdateTexturesFromXml"));
		assertNull(hintDialog());
	}

	private static void assertFirstLoad(Launcher launcher, int mark) throws Exception {
		List<ApplicationInfo> apps = Launcher._model.getApplications();
		boolean alpha = false;
		for (ApplicationInfo app : apps) {
			assertTrue(app.title + " has its tile", new File(app.iconPath.replace("file://", "")).exists());
			alpha |= "Alpha".equals(app.title.toString());
		}
		assertTrue(alpha);
		File xml = launcher.getFileStreamPath("applications.xml");
		assertTrue(new String(Files.readAllBytes(xml.toPath()), StandardCharsets.UTF_8).contains("name=\"Beta\""));
		assertTrue(engineGot(mark, "engineUpdateTexturesFromXml"));
		assertTrue(engineGot(mark, "engineLoadApplicationsWithTexturesFromXml applications"));
		assertTrue(engineGot(mark, "engineClearAllTextures"));
		assertTrue(engineGot(mark, "engineSetToolbarItemTexture 3 add"));
		assertTrue(engineGot(mark, "engineCreateWallFull"));
		// On first start only home is on the nav bar.
		assertEquals(1, navBar(launcher).getNavBarItemCount());
		assertEquals(launcher.getString(R.string.load_hint),
				((TextView) hintDialog().findViewById(R.id.checkbox_verify_message_tv)).getText().toString());
		assertEngineHasDrawersShare(launcher, mark);
		// The default is true, so the check passes only if the launcher stored false, not merely
		// if the key is absent.
		assertFalse(PreferenceManager.getDefaultSharedPreferences(launcher).getBoolean("pref_first_time_load", true));
	}

	/** The last share of the screen the engine was told is the one the drawer leaves the matrix. */
	private static void assertEngineHasDrawersShare(Launcher launcher, int mark) {
		// Stays -1 if no engineSetScreenPercent call was logged since the mark, which fails the
		// comparison. With several calls, the last one wins.
		float told = -1f;
		for (String call : engineCallsSince(mark))
			if (call.startsWith("engineSetScreenPercent "))
				told = Float.parseFloat(call.substring("engineSetScreenPercent ".length()));
		View drawer = launcher.findViewById(R.id.drawer);
		View handle = launcher.findViewById(R.id.handle);
		// The percent of drawer height that lies below the handle's bottom edge. Example: a 1000
		// px drawer with the handle's top at 600 and a handle height of 100 gives (1000 - 100 -
		// 600) * 100 / 1000 = 30.
		float left = (drawer.getHeight() - handle.getHeight() - handle.getTop()) * 100f / drawer.getHeight();
		assertEquals(left, told, 0.01f);
	}

	private static Dialog hintDialog() {
		// A dialog counts as the hint only if it is still showing, has a custom view and holds a
		// CheckBoxVerify somewhere in its window. The first match in shown order is returned, or
		// null if there is none.
		for (Dialog dialog : ShadowDialog.getShownDialogs())
			if (dialog.isShowing() && dialog.findViewById(android.R.id.custom) != null
					&& find(dialog.getWindow().getDecorView(), CheckBoxVerify.class))
				return dialog;
		return null;
	}

	/**
	 * Depth-first search of the view tree. isInstance also matches subclasses.
	 */
	private static boolean find(View view, Class<?> type) {
		if (type.isInstance(view))
			return true;
		if (view instanceof android.view.ViewGroup)
			for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++)
				if (find(((android.view.ViewGroup) view).getChildAt(i), type))
					return true;
		return false;
	}

	private static void screenshot(Launcher launcher, String name) throws Exception {
		View root = launcher.getWindow().getDecorView();
		// Bitmap.createBitmap rejects zero sizes, so a window that is not yet laid out still gives
		// a 1×1 image instead of an exception.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
				Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The path is relative to the test's working directory. The result of mkdirs is ignored,
		// because the write below fails anyway if the directory is still missing.
		File dir = new File("target/screenshots");
		dir.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
			// PNG is lossless, so the quality of 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
