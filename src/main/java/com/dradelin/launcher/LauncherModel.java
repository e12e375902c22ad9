/*
 * Keeps the launcher's in-memory lists of installed applications, desktop items, widgets and
 * folders, and fills them on background threads. loadApplications chooses between reusing the
 * current list, building a fresh adapter and starting an ApplicationsLoader thread. That thread
 * queries the package manager for launcher activities, reuses cached ApplicationInfo objects by
 * component name, re-sorts by title when the set changed and reports back on the UI thread.
 * loadUserItems starts a DesktopItemsLoader that reads items from the database and can then start
 * the applications loader. Changes are saved through saveApplicationsToFileAsync, and further maps
 * link cube and toolbar ids to applications.
 */
package com.dradelin.launcher;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.util.Xml;

import com.android.internal.util.ImageDetails;
import com.dradelin.database.DatabaseModel;
import com.dradelin.models.QMNode;
import com.dradelin.models.QMStructure;
import com.dradelin.preferences.FileModel;
import com.dradelin.tasks.SimpleTask;
import com.dradelin.tasks.TaskCompleteListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.xmlpull.v1.XmlSerializer;

/**
 * Maintains in-memory state of the Launcher.
 */
public class LauncherModel {

	static final String LOG_TAG = "HomeLoaders";
	static final boolean DEBUG_LOADERS = false;

	private static final Collator sCollator = Collator.getInstance();

	/**
	 * Base file name; saveApplicationToXmlFile appends ".xml", so the file is "applications.xml"
	 * in the app's private files directory.
	 */
	public static final String AllAppsFile = "applications";

	private static final int UI_NOTIFICATION_RATE = 4;
	/**
	 * Initial capacity of the empty list loadApplications creates; it only sizes the list and is
	 * not a limit.
	 */
	private static final int DEFAULT_APPLICATIONS_NUMBER = 42;
	/**
	 * Initial capacity shared by the three hash maps below.
	 */
	private static final int INITIAL_ICON_CACHE_CAPACITY = 50;

	/**
	 * Only flags running loaders to stop and does not wait for their threads. The loaded flags are
	 * cleared so that the next load request does a full reload instead of trusting partial
	 * results.
	 */
	synchronized void abortLoaders() {
		if (mApplicationsLoader != null && mApplicationsLoader.isRunning()) {
			mApplicationsLoader.stop();
			mApplicationsLoaded = false;
		}

		if (mDesktopItemsLoader != null && mDesktopItemsLoader.isRunning()) {
			mDesktopItemsLoader.stop();
			mDesktopItemsLoaded = false;
		}
	}

	/**
	 * Indicates whether we've already loaded the list of applications.
	 */
	private boolean mApplicationsLoaded;

	/**
	 * The thread performing the applications loading task. The UI can request a
	 * load while the loading a is taking place and we need to make sure that a
	 * complete load is always executed, so we need to keep a handle to the
	 * thread performing the load to know when to trigger another load and when
	 * to let the thread finish its load.
	 */
	private Thread mApplicationsLoaderThread;

	/**
	 * The loader that reads the list of installed applications.
	 */
	private ApplicationsLoader mApplicationsLoader;

	/**
	 * All the applications
	 */
	private ArrayList<ApplicationInfo> mApplications;

	/**
	 * The loader to call to notify of changes to the desktop elements
	 */
	private DesktopItemsLoader mDesktopItemsLoader;

	/**
	 * Indicates that the desktop items have already been loaded
	 */
	private boolean mDesktopItemsLoaded;

	/**
	 * The thread performing the desktop items loading task. The UI can request
	 * a load while the loading a is taking place and we need to make sure that
	 * a complete load is always executed, so we need to keep a handle to the
	 * thread performing the load to know when to trigger another load and when
	 * to let the thread finish its load.
	 */
	private Thread mDesktopLoaderThread;

	/**
	 * The current list of desktop items
	 */
	private ArrayList<ItemInfo> mDesktopItems;

	/**
	 * The current list of desktop widgets
	 */
	private ArrayList<LauncherAppWidgetInfo> mDesktopAppWidgets;

	/**
	 * The list of the current user's folders
	 */
	private HashMap<Long, FolderInfo> mFolders;

	/**
	 * The current user's applications model
	 */
	private ApplicationsAdapter mApplicationsAdapter;

	/**
	 * Cache of application components to application icons and titles. The
	 * cache is filled by the application loader thread.
	 */
	private final HashMap<ComponentName, ApplicationInfo> mAppInfoCache = new HashMap<ComponentName,

	ApplicationInfo>(INITIAL_ICON_CACHE_CAPACITY);

	/**
	 * Maps a cube id string to an application id, filled by setCubeAppCache;
	 * getApplicationIdFromCubeId returns -1 for ids that were never set.
	 */
	private final HashMap<String, Integer> mCubeAppCache = new HashMap<String, Integer>(
			INITIAL_ICON_CACHE_CAPACITY);

	/**
	 * Maps a toolbar slot to a position in mApplications; getApplicationFromToolbarId checks that
	 * position against the current list size before using it.
	 */
	private final HashMap<Integer, Integer> mToolbarAppCache = new HashMap<Integer, Integer>(
			INITIAL_ICON_CACHE_CAPACITY);

	/**
	 * Structure whose current node getApplicationFromCubeId indexes by child position; null until
	 * createQMStructure is called.
	 */
	QMStructure _currQMStructure;
	/**
	 * Toolbar nodes keyed by slot number; Hashtable synchronizes each single call, but not
	 * sequences of calls.
	 */
	Hashtable<Integer, QMNode> _toolbars = new Hashtable<Integer, QMNode>();

	/**
	 * Removes all entries from the application cache.
	 */
	synchronized void dropApplicationCache() {
		// Clear the application components to icons/text cache
		mAppInfoCache.clear();
	}

	/**
	 * Replaces the mApplications reference with the list FileModel reads, so an adapter built over
	 * the previous list keeps pointing at that old list.
	 */
	public void loadApplicationsFromFile(Context ctx) {
		mApplications = FileModel.getItems(ctx, ApplicationInfo.class,
 "");

	}

	/**
	 * Runs the save on a SimpleTask: first FileModel writes the item list, then the XML copy is
	 * written and handed to the engine. The completion listener does nothing.
	 */
	public void saveApplicationsToFileAsync(final Launcher ctx) {
		SimpleTask.GenerateTask(new SimpleTask() {

			@Override
			public void performTask() {
				// Niceness 1 is just below Android's default priority of 0, so the save yields
				// slightly to normal threads.
				android.os.Process.setThreadPriority(1);
				FileModel.saveItems(ctx, ApplicationInfo.class, mApplications);

				LauncherModel.this.saveApplicationToXmlFile(ctx);

			}

			@Override
			public Object getData() {
				return null;
			}
		}, ctx, "", new TaskCompleteListener() {

			@Override
			public void onComplete(Object data) {
			}
		});
	}

	/**
	 * Writes one Item element per application, in list order, to applications.xml. It then
	 * registers the file with the launcher's engine cache and asks the engine to reload the
	 * applications from it. If the file cannot be opened, nothing is written and the engine is not
	 * told.
	 */
	public void saveApplicationToXmlFile(Launcher ctx) {
		// Used only after writing, to give the engine the file's absolute path.
		File file = ctx.getFileStreamPath(AllAppsFile + ".xml");
		FileOutputStream fileos = null;
		try {
			fileos = ctx.openFileOutput(AllAppsFile + ".xml", Context.MODE_PRIVATE);
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}

		XmlSerializer serializer = Xml.newSerializer();
		try {
			serializer.setOutput(fileos, "UTF-8");
			serializer.startDocument("UTF-8", true);
			// Set after startDocument, so indentation applies to all elements that follow.
			serializer.setFeature("http://xmlpull.org/v1/doc/features.html#indent-output",
					true);
			serializer.startTag("", "Items");

			for (int i = 0; i < mApplications.size(); i++) {
				ApplicationInfo info = mApplications.get(i);

				serializer.startTag("", "Item");
				// Spaces become underscores, e.g. "My App" gives "My_App"; the same value fills
				// both the name and package attributes.
				String name = info.title.toString().replace(" ", "_");

				ImageDetails idetail = new ImageDetails(info.iconPath);
				serializer.attribute("", "name", name);
				serializer.attribute("", "package", name);

				// The index is the position in mApplications, which the loader keeps sorted by
				// title, so it matches the order the engine reads.
				serializer.attribute("", "index", String.valueOf(i));
				serializer.attribute("", "icon", idetail._name);
				serializer.attribute("", "file", idetail._filename);
				serializer.attribute("", "path", idetail._fullFilename);
				serializer.endTag("", "Item");
			}
			serializer.endTag("", "Items");
			serializer.endDocument();
			// write xml data into the FileOutputStream
			serializer.flush();
			// finally we close the file stream
			fileos.close();

			ImageDetails idetail = new ImageDetails(file.getAbsolutePath());

			ctx.engineAddCache(idetail._filename, idetail._fullFilename);
			ctx.engineLoadApplicationsWithTexturesFromXml("applications", true);

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Also runs when serialization fails, so the stream is released on every path; a
			// failing close is ignored.
			try {
				fileos.close();
			} catch (IOException e) {
			}
		}

	}

	/**
	 * Loads the list of installed applications in mApplications.
	 */
	public synchronized boolean loadApplications(boolean isLaunching,
			Launcher launcher, boolean localeChanged, boolean loadFromFile) {

		// Returns true when the caller can use the current list as is. This covers the first
		// branch, where a refresh loader still runs in the background, and the third branch when
		// launching. It returns false when the list is empty and cannot be built yet.
		boolean loaded = true;
		// Case 1, list already filled: the adapter is rebuilt only when missing, launching or
		// after a locale change. A syncing loader is then started to diff the list against the
		// package manager.
		if (mApplications != null && mApplications.size() > 0) {
			if (mApplicationsAdapter == null || isLaunching || localeChanged) {
				mApplicationsAdapter = new ApplicationsAdapter(launcher,
						mApplications);
			}

			startApplicationsLoaderLocked(launcher, false, true, loadFromFile);
		} else if (isLaunching && mApplicationsLoaded && !localeChanged) {
			// Case 2, list empty but marked loaded during a launch: only a new adapter is made,
			// and no loader is started.
			mApplicationsAdapter = new ApplicationsAdapter(launcher,
					mApplications);
			loaded = false;
		} else {
			// Case 3: waits out any running loader first, so it cannot write into the list that is
			// replaced below.
			stopAndWaitForApplicationsLoader();

			if (localeChanged) {
				// Titles and icons depend on the locale, so cached entries must not be reused
				// after a change.
				dropApplicationCache();
			}

			// A new empty list with capacity 42 is built, and the adapter wraps it, so the
			// loader's in-place updates show through the adapter.
			if (mApplicationsAdapter == null || isLaunching || localeChanged) {
				mApplications = new ArrayList<ApplicationInfo>(
						DEFAULT_APPLICATIONS_NUMBER);
				mApplicationsAdapter = new ApplicationsAdapter(launcher,
						mApplications);
			}

			mApplicationsLoaded = false;

			// When launching, no loader is started here, and loaded stays true; when not launching
			// the loader starts now and the method returns false.
			if (!isLaunching) {
				startApplicationsLoaderLocked(launcher, false, false,
						loadFromFile);
				loaded = false;
			}
		}

		return loaded;
	}

	public ArrayList<ApplicationInfo> getApplications() {
		return mApplications;
	}

	/**
	 * mApplicationsLoaderThread is always assigned together with mApplicationsLoader in
	 * startApplicationsLoaderLocked, so it is set whenever the loader is.
	 */
	private synchronized void stopAndWaitForApplicationsLoader() {
		if ((mApplicationsLoader != null) && mApplicationsLoader.isRunning()) {
			try {
				// Only waits, until the loader ends, so two loaders never fill the list at once; it
				// never calls stop(), and an interrupt ends the wait early and is ignored.
				mApplicationsLoaderThread.join();
			} catch (InterruptedException e) {
			}
		}
	}

	/**
	 * Entry point used from the desktop loader thread; it takes the model lock and starts a loader
	 * that neither syncs nor reads the file.
	 */
	private synchronized void startApplicationsLoader(Launcher launcher,
			boolean isLaunching)
 {
		startApplicationsLoaderLocked(launcher, isLaunching, false, false);
	}

	private void startApplicationsLoaderLocked(Launcher launcher,
			boolean isLaunching, boolean refreshApps, boolean loadFile) {

		// Waits for the previous loader to end, then replaces it. Callers hold the model lock, as
		// loadApplications and startApplicationsLoader do.
		stopAndWaitForApplicationsLoader();

		// The new loader replaces the old reference only after the join above has returned.
		mApplicationsLoader =
				new ApplicationsLoader(launcher, isLaunching, refreshApps,
						loadFile);
		mApplicationsLoaderThread = new Thread(mApplicationsLoader,
				"Applications Loader");
		mApplicationsLoaderThread.start();
	}

	/**
	 * Gives each ApplicationsLoader a sequential id starting at 1.
	 */
	private static final AtomicInteger sAppsLoaderCount = new AtomicInteger(1);

	/**
	 * Rebuilds mApplications on its own thread. It reads and writes the model's list, cache and
	 * flags directly, without taking the model lock.
	 */
	private class ApplicationsLoader implements Runnable {
		private final WeakReference<Launcher> mLauncher;
		private final boolean mIsLaunching, mIsSyncing, mLoadFile;
		/**
		 * Both flags are volatile because other threads read or set them while run executes.
		 */
		private volatile boolean mRunning;
		private volatile boolean mStopped;
		private final int mId;

		ApplicationsLoader(Launcher launcher, boolean isLaunching,
				boolean isSyncing, boolean loadFile) {
			mIsLaunching = isLaunching;
			mIsSyncing = isSyncing;
			mLoadFile = loadFile;
			mLauncher = new WeakReference<Launcher>(launcher);
			// Set in the constructor rather than in run, so stopAndWaitForApplicationsLoader sees
			// the loader as running even before its thread starts.
			mRunning = true;
			mId = sAppsLoaderCount.getAndIncrement();
		}

		void stop() {
			mStopped = true;
		}

		public boolean isStopped() {
			return mStopped;
		}

		boolean isRunning() {
			return mRunning;
		}

		public void run() {
			// Lowest priority so the package scan does not compete with the UI thread.
			android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_LOWEST);

			Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
			mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);

			// Read once; the loader holds the launcher only through a weak reference.
			final Launcher launcher = mLauncher.get();
			// With loadFile set, mApplications is first replaced by the saved list, so the
			// comparison below starts from the saved entries.
			if (mLoadFile) {
				loadApplicationsFromFile(launcher);

			}
			final PackageManager packageManager = launcher.getPackageManager();
			List<ResolveInfo> apps = packageManager.queryIntentActivities(mainIntent, 0);

			// When the package manager reports no launcher activities, the list, cache and
			// callbacks are all left unchanged.
			if (apps.size() > 0) {
				// Seeds the cache with every current entry, keyed by package and activity name, so
				// that installed apps reuse their existing objects and icons.
				final HashMap<ComponentName, ApplicationInfo> appInfoCache = mAppInfoCache;
				for (int i = 0; i < mApplications.size(); i++) {
					ApplicationInfo appInfo = mApplications.get(i);
					ComponentName componentName = new ComponentName(
							appInfo.packageName, appInfo.name);
					appInfoCache.put(componentName, appInfo);
				}

				final int count = apps.size();
				// The count is reported before any item, so the launcher can size its display
				// ahead of the onAppLoaded calls.
				launcher.onAppCountDetermined(count);
				final int oldAppSize = mApplications.size();
				boolean isDiff = false;

				// Captured now and notified after the list is replaced in place below.
				final ApplicationsAdapter applicationList = mApplicationsAdapter;
				ArrayList<ApplicationInfo> newArrayList = new ArrayList<ApplicationInfo>();

				for (int i = 0; i < count; i++) {
					ApplicationInfo application;
					ResolveInfo info = apps.get(i);

					ComponentName componentName = new ComponentName(
							info.activityInfo.applicationInfo.packageName,
							info.activityInfo.name);

					// A cache hit keeps the existing title and icon. A miss builds and caches a
					// new entry, marks the list as changed and reports it with its position in the
					// query.
					application = appInfoCache.get(componentName);
					if (application == null) {
						application = makeAndCacheApplicationInfo(
								packageManager, appInfoCache, info, launcher,
								componentName);
						isDiff = true;
						launcher.onAppLoaded(i, application);

					}

					// Refreshed even for cached entries, so each entry holds the ResolveInfo from
					// this query.
					application.info = info;

					newArrayList.add(application);
				}

				// Rebuilds when any component is new or the count changed. For example, 10 old
				// entries and 9 activities, all cached, rebuild because of the count. 10 and 10
				// all cached leave the list untouched. One app removed and one added still
				// rebuild, because the new one sets isDiff.
				if (isDiff || count != oldAppSize) {
					// Case-insensitive title order, e.g. "alarm" sorts before "Browser"; the same
					// rule as ApplicationInfoComparator.
					Collections.sort(newArrayList, new Comparator<ApplicationInfo>() {
						public int compare(ApplicationInfo lhs, ApplicationInfo rhs) {
							return lhs.title.toString().compareToIgnoreCase(
									rhs.title.toString());
						}
					});

					// Cleared and refilled in place rather than reassigned, because the adapter
					// holds this same list object.
					mApplications.clear();
					mApplications.addAll(newArrayList);
					applicationList.notifyDataSetChanged();

					// Saving and the launcher callbacks run on the UI thread, and the save itself
					// then moves to a SimpleTask.
					launcher.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							saveApplicationsToFileAsync(launcher);

							launcher.setNeedsAppsLoaded();
							launcher.onApplicationsLoaded(mApplications, false);
						}
					});
				} else {
					// With no change, only the launcher's first-run checks are triggered, and
					// nothing is saved.
					if (launcher._isFirstTimeLoad || launcher._firstTimeColorReset) {
						launcher.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								launcher.doFirstTimeCheck();
							}
						});
					}
				}

				// A stopped loader leaves the loaded flag false, so the next loadApplications call
				// does not treat its partial result as complete.
				if (!mStopped) {
					mApplicationsLoaded = true;
				}

				mRunning = false;
			}
		}
	}

	/**
	 * Drops every activity of the package from the list and the cache. It then saves and notifies
	 * the launcher on the UI thread, and returns -1 in every case.
	 */
	synchronized int removePackage(final Launcher launcher, String packageName)
 {
		final HashMap<ComponentName, ApplicationInfo> cache = mAppInfoCache;

		// Matches are collected first and removed afterwards, because removing from mApplications
		// inside the for-each would throw ConcurrentModificationException.
		ArrayList<ApplicationInfo> removeList =
				new
						ArrayList<ApplicationInfo>();

		for (ApplicationInfo info : mApplications) {
			if (info.packageName.equals(packageName)) {
				removeList.add(info);
				ComponentName componentName = new ComponentName(
						info.packageName, info.name);
				cache.remove(componentName);
			}
		}

		mApplications.removeAll(removeList);

		launcher.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				saveApplicationsToFileAsync(launcher);

				launcher.setNeedsAppsLoaded();
				launcher.onApplicationsLoaded(mApplications, false);
			}
		});

		return -1;
	}

	/**
	 * Returns the launcher activities whose package equals packageName; the list is empty when the
	 * query yields null or nothing matches.
	 */
	private static List<ResolveInfo> findActivitiesForPackage(PackageManager packageManager, String packageName) {
		final Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
		mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);

		final List<ResolveInfo> apps = packageManager.queryIntentActivities(mainIntent, 0);
		final List<ResolveInfo> matches = new ArrayList<ResolveInfo>();

		if (apps != null) {
			final int count = apps.size();

			for (int i = 0; i < count; i++) {
				final ResolveInfo info = apps.get(i);
				final ActivityInfo activityInfo = info.activityInfo;

				if (packageName.equals(activityInfo.packageName)) {
					matches.add(info);
				}
			}
		}

		return matches;
	}

	/**
	 * Resolves the entry's intent and prefers the cached icon for that component, loading it from
	 * the activity otherwise. Returns null when the intent resolves to nothing.
	 */
	Drawable getApplicationInfoIcon(PackageManager manager, ApplicationInfo info) {
		Drawable icon = null;
		final ResolveInfo resolveInfo = manager.resolveActivity(info.intent, 0);
		if (resolveInfo != null) {
			ComponentName name = new ComponentName(resolveInfo.activityInfo.applicationInfo.packageName,
					resolveInfo.activityInfo.name);
			ApplicationInfo cachedInfo = mAppInfoCache.get(name);
			if (cachedInfo == null) {
				icon = resolveInfo.activityInfo.loadIcon(manager);
			} else {
				icon = cachedInfo.icon;
			}
		}
		return icon;
	}

	/**
	 * Make an ApplicationInfo object for an application.
	 */
	private static ApplicationInfo makeAndCacheApplicationInfo(PackageManager manager, HashMap<ComponentName,ApplicationInfo> appInfoCache ,ResolveInfo info,
     Context context, ComponentName componentName) {
		// Builds the entry and puts it into the given cache, so later loads reuse it instead of
		// reloading its label and icon.
		ApplicationInfo applicationInfo = new ApplicationInfo();

		try {
			applicationInfo.packageName = componentName.getPackageName();
			applicationInfo.name = info.activityInfo.name;
			final PackageInfo packageInfo = manager.getPackageInfo(applicationInfo.packageName, 0);
			applicationInfo.version = packageInfo.versionName;		
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		updateApplicationInfoTitleAndIcon(manager, info, applicationInfo, context);

		// Launches go to a new task, and an existing task is reset when the system needs to.
		applicationInfo.setActivity(componentName, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		appInfoCache.put(componentName, applicationInfo);

		return applicationInfo;
	}

	/**
	 * Updates the title and icon of the application.
	 */
	private static void updateApplicationInfoTitleAndIcon(PackageManager manager, ResolveInfo info,
     ApplicationInfo application, Context context)
 {
		// Falls back to the activity class name when no label loads.
		application.title = info.loadLabel(manager);
		if (application.title == null) {
			application.title = info.activityInfo.name;
		}
		Drawable icon = info.activityInfo.loadIcon(manager);
		// Stores a thumbnail made from the activity icon, not the raw drawable.
		application.icon = Utilities.createIconThumbnailNormal(icon, context);

		application.filtered = false;
	}

	/**
	 * Loads the desktop items (app widgets) on their own thread; with loadApplications set, the
	 * applications loader is started after them.
	 */
	public synchronized void loadUserItems(Context context, boolean isLaunching, Launcher launcher,
			boolean localeChanged, boolean loadApplications) {
		// Starts a new desktop loader thread without stopping or waiting for an earlier one, and
		// replaces the stored reference.
		mDesktopItemsLoader = new DesktopItemsLoader(launcher, context, localeChanged,
				loadApplications, isLaunching);
		mDesktopLoaderThread = new Thread(mDesktopItemsLoader, "Desktop Items Loader");
		mDesktopLoaderThread.start();
	}

	/**
	 * Reads desktop items, widgets and folders from the database on its own thread and hands
	 * copies to the launcher on the UI thread.
	 */
	private class DesktopItemsLoader implements Runnable {
		private final WeakReference<Launcher> mLauncher;
		private final WeakReference<Context> mContext;
		private final boolean mLocaleChanged;
		private final boolean mLoadApplications;
		private final boolean mIsLaunching;

		private final int mId;
		/**
		 * Unlike ApplicationsLoader, mRunning is set only when run starts, so it reads false
		 * between construction and thread start.
		 */
		private volatile boolean mRunning;
		private volatile boolean mStopped;

		DesktopItemsLoader(Launcher launcher, Context context, boolean localeChanged, boolean loadApplications, boolean isLaunching) {
			mLoadApplications = loadApplications;
			mIsLaunching = isLaunching;
			mLauncher = new WeakReference<Launcher>(launcher);
			mContext = new WeakReference<Context>(context);
			mLocaleChanged = localeChanged;
			// Ids come from their own counter, separate from the applications loaders' counter.
			mId = sWorkspaceLoaderCount.getAndIncrement();
		}

		void stop() {
			mStopped = true;
		}

		boolean isRunning() {
			return mRunning;
		}

		public void run() {
			mRunning = true;

			android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_DEFAULT);

			final Launcher launcher = mLauncher.get();
			final Context context = mContext.get();

			final ContentResolver contentResolver = launcher.getContentResolver();
			final PackageManager manager = launcher.getPackageManager();

			if (mLocaleChanged) {
				updateShortcutLabels(contentResolver, manager);
			}

			// Fresh lists and map replace the model's fields on each run, so references obtained
			// from the getters earlier keep the old contents.
			mDesktopItems = new ArrayList<ItemInfo>();
			mDesktopAppWidgets = new ArrayList<LauncherAppWidgetInfo>();
			mFolders = new HashMap<Long, FolderInfo>();

			ArrayList<ItemInfo> items = LauncherModel.this.mDesktopItems;
			ArrayList<LauncherAppWidgetInfo> appWidgets = LauncherModel.this.mDesktopAppWidgets;
			// mStopped is passed by value, so the database call sees the flag as it was at the
			// moment of the call.
			DatabaseModel.getDesktopItems(context, items, appWidgets, mFolders,
                   mStopped);

			if (!mStopped) {
				// Copies go to the UI, so later changes to the model's lists through
				// addDesktopItem or removeDesktopItem do not alter what the UI received.
				final ArrayList<ItemInfo> uiDesktopItems =
						new
								ArrayList<ItemInfo>(items);
				final ArrayList<LauncherAppWidgetInfo> uiDesktopWidgets =
						new
								ArrayList<LauncherAppWidgetInfo>(
								appWidgets);

				if (!mStopped) {

					launcher.runOnUiThread(new Runnable() {
						public void run() {
							launcher.onDesktopItemsLoaded(uiDesktopItems,
									uiDesktopWidgets);

						}
					});

				}

				// The applications loader starts only after the desktop items are read, from this
				// thread, through the synchronized startApplicationsLoader.
				if (mLoadApplications) {
					startApplicationsLoader(launcher, mIsLaunching);
				}

				// Set only on the not-stopped path; a stopped run leaves the flag as it was.
				mDesktopItemsLoaded = true;

			}

			mRunning = false;
		}
	}

	private static final AtomicInteger sWorkspaceLoaderCount = new AtomicInteger(1);

	private static void updateShortcutLabels(ContentResolver resolver, PackageManager manager) {
	}

	/**
	 * Returns the activity's label as a string, with further fallbacks to the application label
	 * and the activity name.
	 */
	public static String getLabel(PackageManager manager,
			ActivityInfo activityInfo) {
		String label = activityInfo.loadLabel(manager).toString();
		if (label == null) {
			label = manager.getApplicationLabel(activityInfo.applicationInfo)
					.toString();
			if (label == null) {
				label = activityInfo.name;
			}
		}
		return label;
	}

	public LauncherModel() {
	}

	/**
	 * Looks up the map that the desktop loader fills; it returns null for an id not in it.
	 */
	FolderInfo findFolderById(long id) {
		return mFolders.get(id);
	}

	void addFolder(FolderInfo info) {
		mFolders.put(info.id, info);
	}

	/**
	 * An entry of another folder type under the same id is replaced. For example, if id 5 holds a
	 * LiveFolderInfo, a new UserFolderInfo is stored and returned.
	 */
	public UserFolderInfo findOrMakeUserFolder(
			HashMap<Long, FolderInfo> folderList, long id) {
		// See if a placeholder was created for us already
		FolderInfo folderInfo = folderList.get(id);
		if (folderInfo == null || !(folderInfo instanceof UserFolderInfo)) {
			// No placeholder -- create a new instance
			folderInfo = new UserFolderInfo();
			folderList.put(id, folderInfo);
		}
		return (UserFolderInfo) folderInfo;
	}

	/**
	 * Mirror of findOrMakeUserFolder for live folders: it replaces an entry of a different type
	 * under the id.
	 */
	public LiveFolderInfo findOrMakeLiveFolder(
			HashMap<Long, FolderInfo> folderList, long id) {
		// See if a placeholder was created for us already
		FolderInfo folderInfo = folderList.get(id);
		if (folderInfo == null || !(folderInfo instanceof LiveFolderInfo)) {
			// No placeholder -- create a new instance
			folderInfo = new LiveFolderInfo();
			folderList.put(id, folderInfo);
		}
		return (LiveFolderInfo) folderInfo;
	}

	/**
	 * Unbind all of the bound widgets.
	 */
	void unbind() {
		// Stop any updates that are in progress and wait for them to complete.
		stopAndWaitForApplicationsLoader();
		// We are going to unbind the views and drawables from some views, so we
		// try and
		// strip the callbacks now, so they don't get invoked post-unbind.
		mApplicationsAdapter = null;
		// Clearing drawable callbacks stops the icons from holding references to views that are
		// being torn down.
		unbindAppDrawables(mApplications);
		unbindDrawables(mDesktopItems);
		// Dropping host views lets the widget views be collected while the widget records stay in
		// the list.
		unbindAppWidgetHostViews(mDesktopAppWidgets);
		unbindCachedIconDrawables();
	}

	private void unbindDrawables(ArrayList<ItemInfo> desktopItems) {
		if (desktopItems != null) {
			for (int i = 0, count = desktopItems.size(); i < count; i++) {
				ItemInfo item = desktopItems.get(i);
				int itemType = item.itemType;
			}
		}
	}

	private void unbindAppDrawables(ArrayList<ApplicationInfo> applications) {
		if (applications != null) {
			for (int i=0, count = applications.size(); i < count; ++i) {
				// Assumes every entry has an icon set, as the loader's entries do.
				applications.get(i).icon.setCallback(null);
			}
		}
	}

	private void unbindAppWidgetHostViews(ArrayList<LauncherAppWidgetInfo> appWidgets) {
		if (appWidgets != null) {
			for (int i=0, count = appWidgets.size(); i < count; i++) {
				LauncherAppWidgetInfo launcherInfo = appWidgets.get(i);
				launcherInfo.hostView = null;
			}
		}
	}

	private void unbindCachedIconDrawables() {
		// Cache entries are often the same objects as the list entries, and clearing a callback a
		// second time has no further effect.
		for (ApplicationInfo appInfo : mAppInfoCache.values()) {
			appInfo.icon.setCallback(null);
		}
	}

	ApplicationsAdapter getApplicationsAdapter() {
		return mApplicationsAdapter;
	}

	ArrayList<ItemInfo> getDesktopItems() {
		return mDesktopItems;
	}

	ArrayList<LauncherAppWidgetInfo> getDesktopAppWidgets() {
		return mDesktopAppWidgets;
	}

	void addDesktopItem(ItemInfo info) {
		mDesktopItems.add(info);
	}

	void removeDesktopItem(ItemInfo info) {
		mDesktopItems.remove(info);
	}

	void addDesktopAppWidget(LauncherAppWidgetInfo info) {
		mDesktopAppWidgets.add(info);
	}

	void removeDesktopAppWidget(LauncherAppWidgetInfo info) {

		mDesktopAppWidgets.remove(info);
	}

	void removeUserFolderItem(UserFolderInfo folder, ItemInfo app) {

		folder.contents.remove(app);
	}

	void removeUserFolder(UserFolderInfo folder) {

		mFolders.remove(folder.id);
	}

	/**
	 * Reads the folder row from the database and reuses or creates the in-memory folder by type,
	 * where 2 is a user folder and 3 a live folder. It then copies the title and position fields
	 * onto it. Returns null when the database has no such folder.
	 */
	FolderInfo getFolderById(Context context, long id) {
		final FolderInfo tmpFolderInfo = DatabaseModel.getFolderById(context, id);
		final HashMap<Long, FolderInfo> items = mFolders;
		FolderInfo folderInfo = null;

		if (tmpFolderInfo != null) {
			switch (tmpFolderInfo.itemType) {
			// user folder
			case 2:
				folderInfo = findOrMakeUserFolder(items, id);
				break;

			// live folder
			case 3:
				folderInfo = findOrMakeLiveFolder(items, id);
				break;
			}

			folderInfo.title = tmpFolderInfo.title;
			folderInfo.id = id;
			folderInfo.container = tmpFolderInfo.container;
			folderInfo.screen = tmpFolderInfo.screen;
			folderInfo.cellX = tmpFolderInfo.cellX;
			folderInfo.cellY = tmpFolderInfo.cellY;
		}

		return folderInfo;
	}

	public void setCubeAppCache(String nCubeId, Integer nAppId)

	{
		mCubeAppCache.put(nCubeId, nAppId);
	}

	/**
	 * Returns -1 for cube ids that were never registered.
	 */
	public Integer getApplicationIdFromCubeId(String nCubeId) {
		if (mCubeAppCache.containsKey(nCubeId)) {
			return mCubeAppCache.get(nCubeId);
		} else {
			return -1;
		}
	}

	/**
	 * Linear search of the current list for the first entry whose launch component package equals
	 * the node's package. Returns its position, or -1 when none matches.
	 */
	public Integer getApplicationIdFromCubeId2(QMNode node) {
		int returnApp = -1;
		for (int i = 0; i < mApplications.size(); i++) {
			ApplicationInfo info = mApplications.get(i);

			String theName = info.intent.getComponent().getPackageName();
			if (theName.equals(node._package)) {
				returnApp = i;
				break;
			}
		}
		return returnApp;
	}

	public ApplicationInfo getApplicationFromCubeId(Integer nCubeId) {

		// nCubeId is used as the child position in the current node. The application is then
		// fetched from the cache by the node's package and name, so it is null for components the
		// loader has not cached.
		if (_currQMStructure != null && _currQMStructure._current != null) {
			QMNode node = _currQMStructure._current.getChildAt(nCubeId);

			return mAppInfoCache.get(new ComponentName(node._package, node._name));
		}
		return null;

	}

	public ApplicationInfo getApplicationFromCache(QMNode node) {

		return mAppInfoCache.get(new ComponentName(node._package, node._name));

	}

	public void setToolbarAppCache(Integer nCubeId, Integer nAppId) {

		mToolbarAppCache.put(nCubeId, nAppId);
	}

	/**
	 * The stored value is a position, so after a re-sort it refers to whatever entry now sits
	 * there. For example, index 12 with 10 applications returns null rather than throwing.
	 */
	public ApplicationInfo getApplicationFromToolbarId(Integer nCubeId) {
		if (mToolbarAppCache.containsKey(nCubeId)) {
			Integer appIndex = mToolbarAppCache.get(nCubeId);
			if (appIndex >= 0 && appIndex < mApplications.size()) {
				return mApplications.get(appIndex);

			}
		}
		return null;
	}

	/**
	 * Replaces any previous structure; getApplicationFromCubeId then reads the new one's current
	 * node.
	 */
	public void createQMStructure(String structName) {
		_currQMStructure = new QMStructure(structName);

	}

	/**
	 * Keeps the caller's table itself, so later add and remove calls change that same table.
	 */
	public void setToolbarItems(Hashtable<Integer, QMNode> toolbars) {
		_toolbars = toolbars;
	}

	public Hashtable<Integer, QMNode> getToolbars() {
		return _toolbars;

	}

	public void addToolbarItem(Integer nIntegerItem, QMNode nNode) {
		_toolbars.put(nIntegerItem, nNode);
	}

	public void removeToolbarItem(Integer nIntegerItem) {
		_toolbars.remove(nIntegerItem);
	}

	public void removeAllToolbarItems() {
		_toolbars.clear();

	}

	public QMNode getToolbarItem(Integer nIntegerItem) {
		return _toolbars.get(nIntegerItem);
	}

	/**
	 * Case-insensitive title order, the same rule the applications loader uses when it sorts.
	 */
	static class ApplicationInfoComparator implements Comparator<ApplicationInfo> {

		@Override
		public final int compare(ApplicationInfo a, ApplicationInfo b) {

			return a.title.toString().compareToIgnoreCase(b.title.toString());

		}
	}

}
