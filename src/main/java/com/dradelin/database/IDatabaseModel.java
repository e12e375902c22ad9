/*
 * Declares the operations the launcher uses on its local store: reading, adding, updating and
 * deleting QM nodes and structures, desktop items, folders, gestures, toolbar entries and generic
 * BaseDatabaseItem rows. Many write methods take a notifyOnChange, notify or batch flag from the
 * caller. Reads either fill a list or map the caller passes in or hand each result to an
 * IQMNodeCallBack. setLauncherModels receives the LauncherModel and Launcher for an implementation
 * to hold.
 */
package com.dradelin.database;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.dradelin.launcher.FolderInfo;
import com.dradelin.launcher.ItemInfo;
import com.dradelin.launcher.Launcher;
import com.dradelin.launcher.LauncherAppWidgetInfo;
import com.dradelin.launcher.LauncherModel;
import com.dradelin.launcher.LiveFolderInfo;
import com.dradelin.launcher.UserFolderInfo;
import com.dradelin.models.LauncherApplication;
import com.dradelin.models.QMNode;
import com.dradelin.models.QMStructure;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

//Interface for the launcher's local database access.

public interface IDatabaseModel {
  void close();

  boolean updateQMNodeParent(Context ctx, long oldParent, long newParent, boolean notifyOnChange);

  void addQMStructureToDatabase(Context context, QMStructure structure, boolean notifyOnChange);

  void addCompleteQMNodeToDatabase(Launcher context, QMNode node, boolean notifyOnChange);

  void addCompleteQMStructureToDatabase(Launcher context, QMStructure structure, boolean notifyOnChange);

  /**
   * Receives nodes one at a time from the callback forms of getQMNode and getChildNodes, so a
   * caller can act on each node without building a whole ArrayList.
   */
  interface IQMNodeCallBack {
    void onNode(QMNode node);
  }

  /**
   * Two lookups of the same structure: by its id or by its name.
   */
  QMStructure getCompleteQMStructureFromDatabase(Context context, boolean stopped, long structureId);

  QMStructure getCompleteQMStructureFromDatabase(Context context, boolean stopped, String name);

  /**
   * The filter comes as the where text; this form reports each match through cb, while the
   * overload below appends matches to the list given.
   */
  void getQMNode(Context ctx, IQMNodeCallBack cb, Boolean stopped, String where);

  void getQMNode(Context ctx, ArrayList<QMNode> nodes, Boolean stopped, String where);

  /**
   * Callback and list forms of the same lookup of the children of the node whose id is nodeId.
   */
  void getChildNodes(Context ctx, IQMNodeCallBack cb, boolean stopped, long nodeId);

  ArrayList<QMNode> getChildNodes(Context context, boolean stopped, long nodeId);

  ArrayList<QMNode> getNodesByPackage(Context ctx, boolean stopped, String _package);

  /**
   * Fills the caller's structs list rather than returning a new one.
   */
  void getQMStructure(Context ctx, ArrayList<QMStructure> structs, Boolean stopped);

  void loadLiveFolderIcon(final Launcher launcher, Cursor c, int iconTypeIndex, int iconPackageIndex, int iconResourceIndex, LiveFolderInfo info);

  void printNodes(Context ctx);

  void updateGestureInDatabase(Context launcher, ItemInfo item);

  void deleteGestureFromDatabase(Context launcher, ItemInfo item);

  boolean updateQMNodeToDatabase(Context launcher, QMNode item, boolean notifyOnChange);

  int deleteQMNodeById(Context launcher, long id, boolean notifyOnChange);

  int deleteQMNodeByPackage(Context launcher, String _package, boolean notifyOnChange);

  void updateItemInDatabase(Context launcher, ItemInfo item);

  void addOrMoveItemInDatabase(Context launcher, ItemInfo item, long container, int screen, int cellX, int cellY);

  void resetDatabase();

  void resetMatrix();

  void deleteUserFolderContentsFromDatabase(Context launcher, UserFolderInfo info);

  boolean shortcutExists(Context launcher, String title, Intent intent);

  void deleteItemFromDatabase(Context launcher, ItemInfo item);

  void updateShortcutLabels(Context ctx);

  ArrayList<LauncherApplication> getApplications();

  FolderInfo getFolderById(Context launcher, long id);

  void addOrUpdateQMNodeToolbarToDatabase(Context ctx, QMNode node, boolean notifyOnChange);

  Hashtable<Integer, QMNode> getToolbarItemsFromDatabase(Context ctx, boolean rebuild);

  boolean deleteQMNodeToolbarItem(Context ctx, QMNode node, boolean notifyOnChange);

  /**
   * Fills every container passed in: workspace items, app widgets, and folders keyed by a Long.
   */
  void getDesktopItems(Context ctx, ArrayList<ItemInfo> workspaceItems, ArrayList<LauncherAppWidgetInfo> appWidgets,
      HashMap<Long, FolderInfo> folders, Boolean stopped);

  void setLauncherModels(LauncherModel launcherModel, Launcher launcher);

  void moveItemInDatabase(Context launcher, ItemInfo item, long container, int screen, int cellX, int cellY);

  boolean addGestureToDatabase(Context launcher, ItemInfo item, boolean notify);

  <T extends BaseDatabaseItem> ArrayList<T> getItems(Class<T> type, String where);

  void addItemToDatabase(Context launcher, ItemInfo item, long container, int screen, int cellX, int cellY, boolean notify);

  /**
   * The methods ending in 2 take a BaseDatabaseItem rather than an ItemInfo, with a batch or
   * notify flag in place of container and cell coordinates.
   */
  void addItemToDatabase2(Context launcher, BaseDatabaseItem item, boolean batch);

  void addOrUpdateItemToDatabase2(Context launcher, BaseDatabaseItem item, boolean notify);

  int updateItemToDatabase2(Context launcher, BaseDatabaseItem item, boolean batch);

  long addQMNodeToDatabase(Context launcher, QMNode item, boolean notify);

  void addOrUpdatePopularityCount(String packageName);

  boolean deleteItemFromDatabase2(Context launcher, BaseDatabaseItem item, boolean batch);

}
