package com.dradelin.database;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;

import com.dradelin.launcher.FolderInfo;
import com.dradelin.launcher.ItemInfo;
import com.dradelin.launcher.Launcher;
import com.dradelin.launcher.LauncherAppWidgetInfo;
import com.dradelin.launcher.LauncherModel;
import com.dradelin.launcher.LiveFolderInfo;
import com.dradelin.launcher.R;
import com.dradelin.launcher.UserFolderInfo;
import com.dradelin.models.LauncherApplication;
import com.dradelin.models.QMNode;
import com.dradelin.models.QMStructure;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

/**
 * Static front for one IDatabaseModel instance shared by every caller in the process. Most methods
 * simply forward to it.
 */
public class DatabaseModel {

	private static IDatabaseModel _dbModel;
	
	/**
	 * This must run before any other call here. Until then _dbModel is null and every forwarding
	 * method throws NullPointerException. Calling it again swaps the model for all callers, and
	 * the launcher references reach the new model before anything else does.
	 */
	public static void setDatabaseModel(IDatabaseModel dbModel, LauncherModel launcherModel, Launcher launcher) {
		_dbModel = dbModel;
		_dbModel.setLauncherModels(launcherModel, launcher);
	}
	
	public static void close() {
		_dbModel.close();
	}
	
	public static void resetDatabase() {
		_dbModel.resetDatabase();
	}
	
	public static void resetMatrix() {
		_dbModel.resetMatrix();
	}

	public static void printNodes(Context context) {
		_dbModel.printNodes(context);
	}
	
	public static void addOrUpdateItemToDatabase2(Context context, BaseDatabaseItem item, boolean publish) {
		_dbModel.addOrUpdateItemToDatabase2(context, item, publish);
	}

	public static void addItemToDatabase2(Context context, BaseDatabaseItem item, boolean publish) {
		_dbModel.addItemToDatabase2(context, item, publish);
	}

	public static int updateItemToDatabase2(Context context, BaseDatabaseItem item, boolean publish) {
		return _dbModel.updateItemToDatabase2(context, item, publish);
	}

	public static <T extends BaseDatabaseItem> ArrayList<T> getItems(Class<T> type, String selection) {
		return _dbModel.getItems(type, selection);
	}
	
	public static boolean deleteItemFromDatabase2(Context context, BaseDatabaseItem baseDatabaseItem, boolean publish) {
		return _dbModel.deleteItemFromDatabase2(context, baseDatabaseItem, publish);
	}

	
	public static void addOrMoveItemInDatabase(Context context, ItemInfo item, long container, int screen, int cellX, int cellY) {
        // A container of -1 marks an item never stored, so it is inserted with notify false. Any
        // other value means an existing row that only needs its position changed.
        if (item.container == -1L) {
            // No container yet: insert as a new row
        	_dbModel.addItemToDatabase(context, item, container, screen, cellX, cellY, false);
        } else {
        	_dbModel.moveItemInDatabase(context, item, container, screen, cellX, cellY);
        }
    }

	public static void moveItemInDatabase(Context context, ItemInfo item, long container, int screen, int cellX, int cellY) {
		_dbModel.moveItemInDatabase(context, item, container, screen, cellX, cellY);
	}
	
	public static boolean shortcutExists(Context context, String title, Intent intent) {
		return _dbModel.shortcutExists(context, title, intent);
	}

	public static FolderInfo getFolderById(Context context, long id) {
		return _dbModel.getFolderById(context, id);
	}
	
    /** Inserts a new row in the database, using the the ItemInfo fields to set the column values */
	public static void addItemToDatabase(Context context, final ItemInfo item, final long container,
            final int screen, final int cellX, final int cellY, boolean notify) {
		_dbModel.addItemToDatabase(context, item, container, screen, cellX, cellY, notify);
	}

    /** Inserts a new row in the database, using the the ItemInfo fields to set the column values */
	public static boolean addGestureToDatabase(Context context, ItemInfo item, boolean notify) {
		return _dbModel.addGestureToDatabase(context, item, notify);
	}

	public static void updateItemInDatabase(Context context, final ItemInfo item) {
		_dbModel.updateItemInDatabase(context, item);
	}

	public static void deleteItemFromDatabase(Context context, final ItemInfo item) {
		_dbModel.deleteItemFromDatabase(context, item);
	}
	public static void deleteUserFolderContentsFromDatabase(Context context, final UserFolderInfo info) {
		_dbModel.deleteUserFolderContentsFromDatabase(context, info);
	}

	public static void deleteGestureFromDatabase(Context context, final ItemInfo item) {
		_dbModel.deleteGestureFromDatabase(context, item);
	}

	public static void updateGestureInDatabase(Context context, final ItemInfo item) {
		_dbModel.updateGestureInDatabase(context, item);
	}

	public static void getDesktopItems(Context context, ArrayList<ItemInfo> desktopItems, ArrayList<LauncherAppWidgetInfo> desktopAppWidgets, HashMap<Long, FolderInfo> folders, Boolean stopped) {
		_dbModel.getDesktopItems(context, desktopItems, desktopAppWidgets, folders, stopped);
	}
	
	/**
	 * Reads the icon columns at the given indexes from the cursor's current row, so the cursor
	 * must already be positioned on that row.
	 */
	public static void loadLiveFolderIcon(final Launcher launcher, final Cursor c,
    		int iconTypeIndex, int iconPackageIndex, int iconResourceIndex, LiveFolderInfo liveFolderInfo) {
        int iconType = c.getInt(iconTypeIndex);
        switch (iconType) {
        case 0:
            // icon given as a resource of another package
            String packageName = c.getString(iconPackageIndex);
            String resourceName = c.getString(iconResourceIndex);
            PackageManager packageManager = launcher.getPackageManager();
            try {
                // getIdentifier gets no default type or package, so resourceName must be fully
                // qualified as package:type/name. An unknown package or a missing resource lands
                // in the catch and falls back to the standard folder icon.
                Resources resources = packageManager.getResourcesForApplication(packageName);
                final int id = resources.getIdentifier(resourceName, null, null);
                liveFolderInfo.icon = resources.getDrawable(id);
            } catch (Exception e) {
                liveFolderInfo.icon = launcher.getResources().getDrawable(R.drawable.ic_launcher_folder);
            }
            // The package and resource names are recorded even when loading failed. The reference
            // is therefore kept while the package is unavailable.
            liveFolderInfo.iconResource = new Intent.ShortcutIconResource();
            liveFolderInfo.iconResource.packageName = packageName;
            liveFolderInfo.iconResource.resourceName = resourceName;
            break;
        // Any other icon type gets the standard folder icon and leaves iconResource unchanged.
        default:
            liveFolderInfo.icon = launcher.getResources().getDrawable(R.drawable.ic_launcher_folder);
        }
    }

	public static void updateShortcutLabels(Context context) {
		
	}

	public static void addOrUpdatePopularityCount(String pkgName) {
		_dbModel.addOrUpdatePopularityCount(pkgName);
	}
	
	public static ArrayList<LauncherApplication> getApplications() {
		return _dbModel.getApplications();
	}
	/**
	 * Add a QMStructure to the database.
	 * @param context - Context of incoming call
	 * @param qmstructure - the QMStructure to be added
	 * @param publish - should this structure be published to all listeners
	 */
	public static void addCompleteQMStructureToDatabase(Launcher context, QMStructure qmstructure, boolean publish) {
		_dbModel.addCompleteQMStructureToDatabase(context, qmstructure, publish);
	}
	
	public static void addCompleteQMNodeToDatabase(Launcher context, QMNode qmnode, boolean publish) {
		_dbModel.addCompleteQMNodeToDatabase(context, qmnode, publish);
	}
	
	public static ArrayList<QMNode> getChildNodes(Context context, boolean stopped, long _parentId) {
		return _dbModel.getChildNodes(context, stopped, _parentId);
	}
	
	/**
	 * This is the callback form of getChildNodes; results go to callBack instead of a return
	 * value.
	 */
	public static void getChildNodes(Context context, final IDatabaseModel.IQMNodeCallBack callBack, boolean stopped, long _parentId) {
		_dbModel.getChildNodes(context, callBack, stopped, _parentId);
	}
	
	// list all nodes of a certain package
	public static ArrayList<QMNode> getNodesByPackage(Context context, boolean stopped, String packageName) {
		return _dbModel.getNodesByPackage(context, stopped, packageName);
	}
	
	// delete all nodes of a certain package
	public static int deleteQMNodeByPackage(Context context, String packageName, boolean publish) {
		return _dbModel.deleteQMNodeByPackage(context, packageName, publish);
	}
	
	public static int deleteQMNodeById(Context context, long id, boolean publish) {
		return _dbModel.deleteQMNodeById(context, id, publish);
	}

	/**
	 * Get a QMStructure from the database by its name.
	 * @param context - Context of incoming call
	 * @param stopped - when true, the root's child nodes are not loaded
	 * @param structureName - name of the QMStructure to be used in query
	 * @return the QMStructure found
	 */
	public static QMStructure getCompleteQMStructureFromDatabase(Context context, boolean stopped, String structureName) {
		return _dbModel.getCompleteQMStructureFromDatabase(context, stopped, structureName);
	}
	
	/**
	 * Get a QMStructure from the database by its id.
	 * @param context - Context of incoming call
	 * @param stopped - when true, the root's child nodes are not loaded
	 * @param structureID - id of the QMStructure to be used in query
	 * @return the QMStructure found
	 */
	public static QMStructure getCompleteQMStructureFromDatabase(Context context, boolean stopped, long structureID) {
		return _dbModel.getCompleteQMStructureFromDatabase(context, stopped, structureID);
	}
	
	/**
	 * Add or update a Toolbar Item in the database.
	 * @param context - Context of incoming call
	 * @param qmnode - A Toolbar item to be added to the database
	 * @param publish - should this structure be published to all listeners
	 */
	public static void addOrUpdateQMNodeToolbarToDatabase(Context context, QMNode qmnode, boolean publish) {
		_dbModel.addOrUpdateQMNodeToolbarToDatabase(context, qmnode, publish);
	}
	
	/**
	 * Delete a Toolbar Item from the database.
	 * @param context - Context of incoming call
	 * @param qmnode - the Toolbar item to be deleted
	 * @param publish - should this structure be published to all listeners
	 * @return - True if item was found in database and deleted
	 */
	public static boolean deleteQMNodeToolbarItem(Context context, QMNode qmnode, boolean publish) {
		return _dbModel.deleteQMNodeToolbarItem(context, qmnode, publish);
	}
	
	/**
	 * Gather all Toolbar Items from the database into a Hashtable.
	 * @param context - Context of incoming call
	 * @param publish - should this structure be published to all listeners
	 */
	public static Hashtable<Integer, QMNode> getToolbarItemsFromDatabase(Context context, boolean publish) {
		return _dbModel.getToolbarItemsFromDatabase(context, publish);
	}
	
	public static void addQMStructureToDatabase(Context context, QMStructure qmstructure, boolean publish) {
		_dbModel.addQMStructureToDatabase(context, qmstructure, publish);
	}

	public static void getQMStructure(final Context context, final ArrayList<QMStructure> structures, Boolean stopped) {
		_dbModel.getQMStructure(context, structures, stopped);
	}
	
	public static long addQMNodeToDatabase(Context context, QMNode qmnode, boolean publish) {
		return _dbModel.addQMNodeToDatabase(context, qmnode, publish);
	}
	
	public static boolean updateQMNodeToDatabase(Context context, QMNode qmnode, boolean publish) {
		return _dbModel.updateQMNodeToDatabase(context, qmnode, publish);
	}
	
	public static boolean updateQMNodeParent(Context context, long oldParent, long newParent, boolean publish) {
		return _dbModel.updateQMNodeParent(context, oldParent, newParent, publish);
	}

	public static void getQMNode(final Context context, final ArrayList<QMNode> qmnodes, Boolean stopped) {
		// Same as the four-argument form with a null where.
		_dbModel.getQMNode(context, qmnodes, stopped, null);
	}
	
	public static void getQMNode(final Context context, final ArrayList<QMNode> qmnodes, Boolean stopped, String where) {
		_dbModel.getQMNode(context, qmnodes, stopped, where);
	}

	public static void getQMNode(final Context context, final IDatabaseModel.IQMNodeCallBack callBack, Boolean stopped, String where) {
		_dbModel.getQMNode(context, callBack, stopped, where);
	}
	
	
}
