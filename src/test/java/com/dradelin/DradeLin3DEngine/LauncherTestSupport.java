/*
 * Gives the launcher tests a controlled process. The Launcher statics are captured once, when this
 * class initializes; start() writes them back and resets the shared model before it builds an
 * activity, while restart() skips that reset to stay in one process. After every start, settle()
 * alternates main-looper idling with short sleeps until the worker threads that busy() recognises
 * go quiet. Engine checks count lines in the log file named by QMENGINE_LOG: a test takes
 * engineMark() first, and engineGot() or engineCallsSince() then looks only at the lines after it.
 */
package com.dradelin.DradeLin3DEngine;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;

import com.dradelin.database.DatabaseModel;
import com.dradelin.launcher.Launcher;
import com.dradelin.launcher.LauncherModel;
import com.dradelin.models.QMNode;
import com.dradelin.models.QMStructure;
import com.dradelin.ui.NavigationBar;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;

/**
 * Plays the device around a launcher under test: installed apps for the package manager, a
 * fresh process (the launcher's statics as at start), starting an activity and letting its
 * loader threads and tasks finish, and the lines the engine stand-in logged.
 */
public final class LauncherTestSupport {
	private static final Map<Field, Object> pristineStatics = snapshotStatics();

	private LauncherTestSupport() {
	}

	/** Installs an app whose launcher activity is <pkg>.Main with the given label and a bitmap icon. */
	public static ComponentName installApp(String pkg, String label) {
		ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		PackageInfo packageInfo = new PackageInfo();
		packageInfo.packageName = pkg;
		packageInfo.versionName = "1.0";
		packageInfo.applicationInfo = new ApplicationInfo();
		packageInfo.applicationInfo.packageName = pkg;
		ActivityInfo activity = new ActivityInfo();
		activity.packageName = pkg;
		activity.name = pkg + ".Main";
		activity.nonLocalizedLabel = label;
		// Resource id 1 links the activity's icon to the drawable that is registered for id 1
		// below.
		activity.icon = 1;
		activity.exported = true;
		activity.applicationInfo = packageInfo.applicationInfo;
		pm.installPackage(packageInfo);
		pm.addOrUpdateActivity(activity);
		ComponentName component = new ComponentName(pkg, activity.name);
		// The MAIN/LAUNCHER filter makes the app show up when the package manager is asked for
		// launcher activities.
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		pm.addIntentFilterForActivity(component, filter);
		Bitmap bitmap = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
		// OR-ing in 0xFF000000 forces full alpha, so each label gets an opaque colour taken from
		// its hash code.
		bitmap.eraseColor(0xFF000000 | label.hashCode());
		pm.addDrawableResolution(pkg, 1, new BitmapDrawable(RuntimeEnvironment.getApplication().getResources(), bitmap));
		return component;
	}

	/** Starts a launcher as in a new process and waits until its start has settled. */
	public static <T extends Launcher> ActivityController<T> start(Class<T> launcher) {
		// Must run before the build, because the launcher reads its statics and model as it
		// starts.
		freshProcess();
		// setup() drives create, start, postCreate and resume and makes the activity visible. The
		// loader threads it starts keep running after it returns, which is why settle() follows.
		ActivityController<T> controller = Robolectric.buildActivity(launcher).setup();
		settle();
		return controller;
	}

	/** Starts the launcher again in the same process, as after leaving it. */
	public static <T extends Launcher> ActivityController<T> restart(ActivityController<T> previous, Class<T> launcher) {
		// No freshProcess here, so the statics and the shared model keep the first run's state, as
		// they would in one process. Settling after destroy lets teardown work finish before the
		// new activity starts.
		previous.pause().stop().destroy();
		settle();
		ActivityController<T> controller = Robolectric.buildActivity(launcher).setup();
		settle();
		return controller;
	}

	/** Runs the main looper until the loader threads and background tasks have finished. */
	public static void settle() {
		// Counts consecutive rounds in which nothing was busy, and four in a row end the loop. At
		// most 400 rounds with 15 ms sleeps run (about 6 s), and hitting that limit returns
		// without failing.
		int quiet = 0;
		for (int i = 0; i < 400 && quiet < 4; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(15);
			} catch (InterruptedException e) {
				// An interrupt becomes a test failure instead of being swallowed.
				throw new AssertionError(e);
			}
			quiet = busy() ? 0 : quiet + 1;
		}
	}

	private static boolean busy() {
		if (!shadowOf(Looper.getMainLooper()).isIdle())
			return true;
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			String name = thread.getName();
			// Workers are recognised only by their thread-name prefix. A matching thread counts as
			// busy only while RUNNABLE, so a blocked or waiting one counts as quiet.
			boolean worker = name.startsWith("Applications Loader") || name.startsWith("Desktop")
					|| name.startsWith("AsyncTask");
			if (worker && thread.getState() == Thread.State.RUNNABLE)
				return true;
		}
		return false;
	}

	/** Makes the node a stored sub-cube with the default children of the launcher's matrix type. */
	public static QMNode makeSubCube(Launcher launcher, QMNode node, String name) {
		node._type = 5;
		node._name = name;
		node._display = name;
		// The node row is updated before its default children are added, and the node is then
		// stored again with those children.
		DatabaseModel.updateQMNodeToDatabase(launcher, node, false);
		// The 2D matrix type takes the New default set of sub-cubes, and every other type takes
		// the Old set.
		if (launcher.getMatrixType() == Launcher.MatrixType2d)
			QMStructure.addDefaultSubCubesNew(node);
		else
			QMStructure.addDefaultSubCubesOld(node);
		DatabaseModel.addCompleteQMNodeToDatabase(launcher, node, false);
		return node;
	}

	/** The number of lines the engine stand-in has logged so far. */
	public static int engineMark() {
		// Reads the whole log each time, so a mark is just the line count at that moment.
		return engineLines().size();
	}

	/** The engine calls logged since the mark, without the "qmengine: " prefix. */
	public static List<String> engineCallsSince(int mark) {
		List<String> lines = engineLines();
		// Clamping the mark to the size makes a mark past the end give an empty list instead of an
		// exception. The copy detaches the result from the subList view.
		return new ArrayList<String>(lines.subList(Math.min(mark, lines.size()), lines.size()));
	}

	private static List<String> engineLines() {
		Path log = Paths.get(System.getenv("QMENGINE_LOG"));
		List<String> calls = new ArrayList<String>();
		try {
			// A log file that does not exist yet gives no calls rather than an error, and lines
			// without the prefix are skipped.
			if (Files.exists(log))
				for (String line : Files.readAllLines(log, StandardCharsets.UTF_8))
					if (line.startsWith("qmengine: "))
						calls.add(line.substring("qmengine: ".length()));
		} catch (IOException e) {
			throw new AssertionError(e);
		}
		return calls;
	}

	/** True when some call since the mark starts with the given text. */
	public static boolean engineGot(int mark, String prefix) {
		for (String call : engineCallsSince(mark))
			if (call.startsWith(prefix))
				return true;
		return false;
	}

	/** The intent of the last activity the launcher started, or null. */
	public static Intent lastStarted(Activity activity) {
		// Returns null when the activity started nothing.
		return shadowOf(activity).getNextStartedActivity();
	}

	/** A field of the launcher that the test cannot reach by name, e.g. _navBar. */
	@SuppressWarnings("unchecked")
	public static <T> T field(Object owner, String name) {
		try {
			Class<?> type = owner.getClass();
			// Walks from the owner's class up through its superclasses, so a private field
			// declared in Launcher is found from a QMLauncherZ instance. Reaching the top without
			// a match fails with the field name.
			while (true) {
				try {
					Field field = type.getDeclaredField(name);
					field.setAccessible(true);
					// The cast is unchecked, so a wrong T fails only where the caller uses the
					// value.
					return (T) field.get(owner);
				} catch (NoSuchFieldException e) {
					type = type.getSuperclass();
					if (type == null)
						throw new AssertionError(name);
				}
			}
		} catch (IllegalAccessException e) {
			throw new AssertionError(e);
		}
	}

	public static NavigationBar navBar(Launcher launcher) {
		return field(launcher, "_navBar");
	}

	/** Sets every static of Launcher and every field of its model as a new process has them. */
	private static void freshProcess() {
		try {
			// Writes each captured value back, undoing what an earlier launcher changed.
			for (Map.Entry<Field, Object> entry : pristineStatics.entrySet())
				entry.getKey().set(null, entry.getValue());
			// A new model supplies the default value of every instance field. Those values are
			// copied into the existing Launcher._model, so every holder of that object sees the
			// reset, and LauncherModel's static fields are left as they are.
			LauncherModel fresh = new LauncherModel();
			for (Field field : LauncherModel.class.getDeclaredFields()) {
				if (Modifier.isStatic(field.getModifiers()))
					continue;
				field.setAccessible(true);
				field.set(Launcher._model, field.get(fresh));
			}
		} catch (IllegalAccessException e) {
			throw new AssertionError(e);
		}
	}

	private static Map<Field, Object> snapshotStatics() {
		Map<Field, Object> values = new HashMap<Field, Object>();
		try {
			for (Field field : Launcher.class.getDeclaredFields()) {
				int modifiers = field.getModifiers();
				// Final statics cannot be reassigned through set, so only the others are captured.
				if (Modifier.isStatic(modifiers) && !Modifier.isFinal(modifiers)) {
					field.setAccessible(true);
					values.put(field, field.get(null));
				}
			}
		} catch (IllegalAccessException e) {
			throw new AssertionError(e);
		}
		return values;
	}
}
