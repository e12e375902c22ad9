package com.dradelin.database;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.dradelin.launcher.FolderInfo;
import com.dradelin.launcher.ItemInfo;
import com.dradelin.launcher.Launcher;
import com.dradelin.launcher.LauncherAppWidgetInfo;
import com.dradelin.launcher.LauncherModel;
import com.dradelin.launcher.LauncherSettings;
import com.dradelin.launcher.LiveFolderInfo;
import com.dradelin.launcher.R;
import com.dradelin.launcher.UserFolderInfo;
import com.dradelin.models.LauncherApplication;
import com.dradelin.models.QMNode;
import com.dradelin.models.QMStructure;
import com.dradelin.models.QMStructureIteratorDBSave;
import com.dradelin.widget.Widget;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Hashtable;

/**
 * Database model whose writes mostly go straight to the SQLite file behind QMDatabaseHelper.
 * Shortcut and folder lookups, gestures, label refresh, some updates and
 * addQMStructureToDatabase(QMNode) use the ContentResolver and LauncherSettings URIs instead.
 */
public class DatabaseModelContentResolver extends BaseDatabaseModel {
    static final boolean DEBUG_LOADERS = true;
    static final String LOG_TAG = "DatabaseModelContentResolver";

    QMDatabaseHelper _dbHelper;
    public DatabaseModelContentResolver(Context context)
    {
        // One helper per instance. close() releases it.
        _dbHelper = new QMDatabaseHelper(context);
    }
    
    @Override
    public void close()
    {
   	 _dbHelper.close();
    }

    @Override
    public void resetDatabase()
    {
   	 // Clears all structures and all nodes, toolbar included. The favorites and applications
   	 // tables are not touched.
   	 SQLiteDatabase db = _dbHelper.getWritableDatabase();
   	 db.delete("structures", null, null);
   	 db.delete("nodes", null, null);
    }
    
    @Override
    public void resetMatrix()
    {
   	 // Every structure is removed as well, so the kept toolbar nodes are the only rows left in the
   	 // two tables.
   	 SQLiteDatabase db = _dbHelper.getWritableDatabase();
   	 db.delete("structures", null, null);
   	 // keep the toolbar nodes (parent -2)
   	 db.delete("nodes", "parent<>'"+String.valueOf(QMNode.QMNodeParentTypeToolbar)+"'", null);
    }
    
    @Override
    public void printNodes(Context ctx)
    {
   	 ArrayList<QMNode> nodes = new ArrayList<QMNode>();
   	 getQMNode(ctx, nodes, false, null);
   	 Collections.sort(nodes, new Comparator<QMNode>() {
		  @Override
		public int compare(QMNode lhs, QMNode rhs) {
			  // The query sorts by iindex only, so the list is sorted again by parent first to
			  // group siblings. For example, nodes (parent 5, index 1), (3, 2) and (3, 0) print as
			  // (3, 0), (3, 2), (5, 1).
			  if (lhs._parentId!=rhs._parentId)
					return (new Long(lhs._parentId)).compareTo(new Long(rhs._parentId));
				  else 
					return (new Long(lhs._index)).compareTo(new Long(rhs._index));
		}
   	 });
   	 for (QMNode nd: nodes)
   		 Log.d("database", nd.toString());
    }
    
    @Override
    public void addOrUpdateItemToDatabase2(Context context, 
    		BaseDatabaseItem item, boolean notify)
    {
   	 // An _id of -1 marks an item that was never stored. A successful insert replaces it, so a
   	 // later call on the same item updates instead.
   	 if (item._id==-1)
   		 addItemToDatabase2(context, item, notify);
   	 else
   		 updateItemToDatabase2(context, item, notify);
    }
    
    @Override
    public void addItemToDatabase2(Context context, 
    		BaseDatabaseItem item, boolean notify)
    {
   	 SQLiteDatabase db = _dbHelper.getWritableDatabase();
   	 ContentValues values = new ContentValues();
   	 QMDatabaseHelper.addToDatabase(item, values);
   	 // SQLiteDatabase.insert returns -1 on failure. The item then still looks new, and the next
   	 // addOrUpdate call tries to insert again.
   	 item._id = db.insert(item.getTable(), null, values);
    }
    
    @Override
    public int updateItemToDatabase2(Context context, 
    		BaseDatabaseItem item, boolean notify)
    {
   	 SQLiteDatabase db = _dbHelper.getWritableDatabase();
   	 ContentValues values = new ContentValues();
   	 QMDatabaseHelper.addToDatabase(item, values);
   	 // Returns the number of rows changed. It is 0 when no row has this _id, and nothing is
   	 // inserted in that case.
   	 return db.update(item.getTable(), values, "_id="+item._id, null);
    }

    @Override
    public void addOrMoveItemInDatabase(Context context, ItemInfo item, long container, int screen, int cellX, int cellY) {
        // A container of -1 marks an item not yet stored, so it is inserted rather than moved.
        if (item.container == -1) {
            addItemToDatabase(context, item, container, screen, cellX, cellY, false);
        } else {
            moveItemInDatabase(context, item, container, screen, cellX, cellY);
        }
    }

    @Override
    public boolean deleteItemFromDatabase2(Context context, BaseDatabaseItem item, boolean notify)
    {
   	 SQLiteDatabase db = _dbHelper.getWritableDatabase();
   	 // True only when at least one row was removed. An item still at -1 normally matches no row.
   	 return db.delete(item.getTable(), "_id="+item._id, null) > 0;
    }
    
    @Override
    public <T extends BaseDatabaseItem> ArrayList<T> getItems(Class<T> clss, String selection)
    {
   	 ArrayList<T> items = new ArrayList<T>();
   	 try {
   		 SQLiteDatabase db = _dbHelper.getWritableDatabase();
   		 Field f = clss.getField("TABLE");
   		 String table = (String)f.get(null);
   		 // every non-static non-transient public field is a column
   		 ArrayList<String> keys = new ArrayList<String>();
   		 for (Field field: clss.getFields())
   		 {
   			 if (!Modifier.isTransient(field.getModifiers()) && !Modifier.isStatic(field.getModifiers()))
   				 keys.add(field.getName());
   		 }
   		 keys.add("_id");
   		 String[] key_list = keys.toArray(new String[0]);
   		 Hashtable <Integer, String> indexToField = new Hashtable <Integer, String>();
         final Cursor c = db.query(table, key_list, selection,null, null, null, "_id");

        	for (final String key: key_list)
        	{
        		// getColumnIndex is never -1 here because every name in key_list was requested
        		// explicitly. A name listed twice, such as a public _id field plus the appended
        		// "_id", maps to one index, so the Hashtable keeps a single entry for it.
        		indexToField.put(c.getColumnIndex(key), key);
        	}
        	while (c.moveToNext()) {
        		try 
        		{
        			T item = clss.newInstance(); 
        			for (Integer index: indexToField.keySet())
        			{
        				String fld = indexToField.get(index);
        				Field field = clss.getField(fld);
        				if (field.getType().equals(String.class))
        					field.set(item, c.getString(index));
        				else if (field.getType().equals(int.class) || field.getType().equals(Integer.class))
        					field.setInt(item, c.getInt(index));
        				else if (field.getType().equals(long.class) || field.getType().equals(Long.class))
        					field.setLong(item, c.getLong(index));
        				else if (field.getType().equals(Intent.class))
        				{
        					String str = c.getString(index);
        					Intent intent = null;
        					// An empty or NULL intent column gives a null Intent rather than a
        					// parse failure, so the row is still kept.
        					if (str!=null && !str.equals(""))
        						intent = Intent.parseUri(str, 0);
        					field.set(item, intent);
        				}
        				else if (field.getType().equals(CharSequence.class))
        				{
        					// A NULL column throws on toString, and the catch below then drops the
        					// whole row. Field types other than String, int/Integer, long/Long,
        					// Intent and CharSequence are left at their default value.
        					CharSequence charSeq = c.getString(index);
        					field.set(item, charSeq.toString());
        				}
        			}
        			items.add(item);
        		}
        		catch (Exception e) {
                // Ignore all bad entries.
                     Log.w("Launcher", "Desktop items loading interrupted:", e);
                	}
        	}
        	c.close();
       }
   	 catch (Exception ex)
   	 {
   	 }

   	 return items;
    }

    @Override
    public void moveItemInDatabase(Context context, ItemInfo item, long container, int screen, int cellX, int cellY) {
        SQLiteDatabase db = _dbHelper.getWritableDatabase();

        // The in-memory item is repositioned before the write. If no row has item.id, memory and
        // table then disagree.
        item.container = container;
        item.screen = screen;
        item.cellX = cellX;
        item.cellY = cellY;

        final ContentValues values = new ContentValues();
        values.put("container", item.container);
        values.put("cellX", item.cellX);
        values.put("cellY", item.cellY);
        values.put("screen", item.screen);

    	// Only the four position columns are written. All other columns of the row keep their
    	// stored values.
    	db.update("favorites", values, "_id=" + item.id, null);
    }

    @Override
    public boolean shortcutExists(Context context, String title, Intent intent) {
        final ContentResolver cr = context.getContentResolver();
        final Cursor c = cr.query(LauncherSettings.Favorites.CONTENT_URI,
            new String[] { "title", "intent" }, "title=? and intent=?",
            new String[] { title, intent.toUri(0) }, null);
        boolean result = false;
        try {
            // True when any row has both the exact title and the same intent.toUri(0) text.
            // Duplicates still count as one match.
            result = c.moveToFirst();
        } finally {
            c.close();
        }
        return result;
    }

    @Override
    public FolderInfo getFolderById(Context context, long id) {
        final ContentResolver cr = context.getContentResolver();
        // Only rows whose itemType is 2 or 3 qualify. Any other id gives null.
        Cursor c = cr.query(LauncherSettings.Favorites.CONTENT_URI, null,
                "_id=? and (itemType=? or itemType=?)",
                new String[] { String.valueOf(id),
                    String.valueOf(2),
                    String.valueOf(3)
                }, null);
        try {
            // Only the first matching row is used.
            if (c.moveToFirst()) {
                final int itemTypeIndex = c.getColumnIndexOrThrow("itemType");
                final int titleIndex = c.getColumnIndexOrThrow("title");
                final int containerIndex = c.getColumnIndexOrThrow("container");
                final int screenIndex = c.getColumnIndexOrThrow("screen");
                final int cellXIndex = c.getColumnIndexOrThrow("cellX");
                final int cellYIndex = c.getColumnIndexOrThrow("cellY");
                FolderInfo folderInfo = new FolderInfo();
                folderInfo.itemType = c.getInt(itemTypeIndex);
                folderInfo.title = c.getString(titleIndex);
                folderInfo.id = id;
                folderInfo.container = c.getInt(containerIndex);
                folderInfo.screen = c.getInt(screenIndex);
                folderInfo.cellX = c.getInt(cellXIndex);
                folderInfo.cellY = c.getInt(cellYIndex);
                return folderInfo;
            }
        } finally {
            c.close();
        }
        return null;
    }
    
    public void addQMStructureToDatabase( Context context, QMNode item, boolean notify)
    {
   	 final ContentValues values = new ContentValues();
   	 ContentResolver contentResolver = context.getContentResolver();
   	            item.onAddToDatabase(values);

   	            final Uri result = contentResolver.insert(notify ? LauncherSettings.Favorites.CONTENT_URI : LauncherSettings.Favorites.CONTENT_URI_NO_NOTIFICATION, values);

   	            if (result != null) {
   	                // The new row id is read from the second path segment of the returned URI. For
   	                // example, a path of favorites/17 gives 17. A non-numeric segment throws
   	                // NumberFormatException.
   	                item._id = Integer.parseInt(result.getPathSegments().get(1));
   	            }
      }
    
    @Override
    public void addItemToDatabase(Context context, ItemInfo item, long container, int screen, int cellX, int cellY,
            boolean notify) {
        SQLiteDatabase db = _dbHelper.getWritableDatabase();

        // The position is copied onto the item before onAddToDatabase, so the inserted values
        // already carry the new location.
        item.container = container;
        item.screen = screen;
        item.cellX = cellX;
        item.cellY = cellY;

        final ContentValues values = new ContentValues();

        item.onAddToDatabase(values);

        	// This goes straight to the helper's database, not the provider, and notify has no
        	// effect here. item.id becomes -1 if the insert fails.
        	item.id = db.insert("favorites", null, values);
    }

    @Override
    public boolean addGestureToDatabase(Context context, ItemInfo item, boolean notify) {
        final ContentValues values = new ContentValues();
        final ContentResolver cr = context.getContentResolver();

        item.onAddToDatabase(values);

        Uri result = cr.insert(notify ? LauncherSettings.Gestures.CONTENT_URI : LauncherSettings.Gestures.CONTENT_URI_NO_NOTIFICATION,
                values);

        if (result != null) {
            // Same id extraction as for favorites. When the provider returns null, item.id is left
            // unchanged and false is returned.
            item.id = Integer.parseInt(result.getPathSegments().get(1));
        }
        return result != null;
    }

    @Override
    public void updateItemInDatabase(Context context, ItemInfo item) {
        final ContentValues values = new ContentValues();
        final ContentResolver cr = context.getContentResolver();

        item.onAddToDatabase(values);

        // The full value set from onAddToDatabase is written through the provider to the row with
        // item.id.
        cr.update(LauncherSettings.Favorites.getContentUri(item.id, false), values, null, null);
    }

    @Override
    public void deleteItemFromDatabase(Context context, ItemInfo item) {
   	 SQLiteDatabase db = _dbHelper.getWritableDatabase();
   	db.delete("favorites", "_id=" + item.id, null);
   }

    @Override
    public void deleteUserFolderContentsFromDatabase(Context context, UserFolderInfo info) {
      final ContentResolver cr = context.getContentResolver();
      // The folder row is removed first, then every row whose container is the folder's id.
      cr.delete(LauncherSettings.Favorites.getContentUri(info.id, false), null, null);
        cr.delete(LauncherSettings.Favorites.CONTENT_URI, "container" + "=" + info.id, null);
  }

    @Override
    public void deleteGestureFromDatabase(Context context, ItemInfo item) {
        final ContentResolver cr = context.getContentResolver();

        cr.delete(LauncherSettings.Gestures.getContentUri(item.id, false), null, null);
    }

    @Override
    public void updateGestureInDatabase(Context context, ItemInfo item) {
        final ContentValues values = new ContentValues();
        final ContentResolver cr = context.getContentResolver();

        item.onAddToDatabase(values);

        cr.update(LauncherSettings.Gestures.getContentUri(item.id, false), values, null, null);
    }

	@Override
	public void getDesktopItems(Context context, ArrayList<ItemInfo> desktopItems,
			ArrayList<LauncherAppWidgetInfo> desktopAppWidgets,
			HashMap<Long, FolderInfo> folders, Boolean stopped) {
        try
        {
    		 final SQLiteDatabase db = _dbHelper.getWritableDatabase();

    		Cursor c = db.query(			    		
    		"favorites",	//The table name to compile the query against.
    			LauncherSettings.Favorites.KEY_LIST,		//A list of which table to return columns of.
    			null,	//The where clause to filter results
    			null,
    			null,	//A filter declare which row groups to include in the cursor, if row grouping is being used, formatted as an SQL GROUP BY clause (excluding the GROUP BY itself). Passing null will cause the rows to not be grouped.
    			null,	//A filter declare which row groups to include in the cursor, if row grouping is being used, formatted as an SQL HAVING clause (excluding the HAVING itself). Passing null will cause all row groups to be included, and is required when row grouping is not being used.
    			null	//How to order the rows, formatted as an SQL ORDER BY clause (excluding the ORDER BY itself). Passing null will use the default sort order, which may be unordered.
    			);
    		 
            if (c != null) {

	            try {
	                final int idIndex = c.getColumnIndexOrThrow("_id");
	                // the remaining columns must exist even though they are not read here
	                c.getColumnIndexOrThrow("intent");
	                c.getColumnIndexOrThrow("title");
	                c.getColumnIndexOrThrow("iconType");
	                c.getColumnIndexOrThrow("icon");
	                c.getColumnIndexOrThrow("iconPackage");
	                c.getColumnIndexOrThrow("iconResource");
	                final int containerIndex = c.getColumnIndexOrThrow("container");
	                final int itemTypeIndex = c.getColumnIndexOrThrow("itemType");
	                final int appWidgetIdIndex = c.getColumnIndexOrThrow("appWidgetId");
	                final int screenIndex = c.getColumnIndexOrThrow("screen");
	                final int cellXIndex = c.getColumnIndexOrThrow("cellX");
	                final int cellYIndex = c.getColumnIndexOrThrow("cellY");
	                final int spanXIndex = c.getColumnIndexOrThrow("spanX");
	                final int spanYIndex = c.getColumnIndexOrThrow("spanY");
	                c.getColumnIndexOrThrow("uri");
	                c.getColumnIndexOrThrow("displayMode");

	                while (!stopped && c.moveToNext()) {
	                    try {
	                        int itemType = c.getInt(itemTypeIndex);

	                        // only app widgets (4) and the search widget (1001) are loaded here
	                        switch (itemType) {
	                            // Only item types 4 and 1001 produce objects here. Rows of every
	                            // other type are passed over and left in the table.
	                            case 4:
	                                int appWidgetId = c.getInt(appWidgetIdIndex);
	                                final LauncherAppWidgetInfo appWidgetInfo = new LauncherAppWidgetInfo(appWidgetId);
	                                appWidgetInfo.id = c.getLong(idIndex);
	                                appWidgetInfo.screen = c.getInt(screenIndex);
	                                appWidgetInfo.cellX = c.getInt(cellXIndex);
	                                appWidgetInfo.cellY = c.getInt(cellYIndex);
	                                appWidgetInfo.spanX = c.getInt(spanXIndex);
	                                appWidgetInfo.spanY = c.getInt(spanYIndex);
	                                int container = c.getInt(containerIndex);
	                                // Widgets outside container -100 are skipped, not loaded, and
	                                // their rows are left as they are.
	                                if (container != -100)
	                                {
	                                    Log.e("Launcher", "Widget found where container "
	                                            + "!= CONTAINER_DESKTOP -- ignoring!");
	                                    // continue here applies to the while loop, so the add
	                                    // below is skipped.
	                                    continue;
	                                }
	                                appWidgetInfo.container = c.getInt(containerIndex);
	                                desktopAppWidgets.add(appWidgetInfo);
	                                break;
                            // For this type only id, screen, container and cell position are read.
                            // Span values are not taken from the row.
                            case 1001:
                                Widget widgetInfo = Widget.makeSearch();
                            	int container2 = c.getInt(containerIndex);
                                if (container2 != -100)
                                {
                                    Log.e("Launcher", "Widget found where container "
                                            + "!= CONTAINER_DESKTOP  ignoring!");
                                    continue;
                                }
	                            widgetInfo.id = c.getLong(idIndex);
	                            widgetInfo.screen = c.getInt(screenIndex);
	                            widgetInfo.container = container2;
	                            widgetInfo.cellX = c.getInt(cellXIndex);
	                            widgetInfo.cellY = c.getInt(cellYIndex);
	                            
	                            desktopItems.add(widgetInfo);
	                            break;
                            default:
                                break;
	                        }
	                    } catch (Exception e) {
	                        Log.w("Launcher", "Desktop items loading interrupted:", e);
	                    }
	                }
	            } finally {
	                if (c != null) {
	                    c.close();
	                }
	            }
          }
        }
		 catch (Exception e)
		 {
			 // Any failure opening or querying the database ends the load with only a debug log.
			 // The output lists keep whatever was added before it.
			 Log.d("", e.getMessage());
		 }

	}

	@Override
	public void loadLiveFolderIcon(Launcher launcher, Cursor c,
			int iconTypeIndex, int iconPackageIndex, int iconResourceIndex,
			LiveFolderInfo liveFolderInfo) {
        final int iconType = c.getInt(iconTypeIndex);
        switch (iconType) {
            // Only icon type 0 is resolved from another package's resources. Every other type gets
            // the default folder icon and leaves iconResource unchanged.
            case 0:
                String packageName = c.getString(iconPackageIndex);
                String resourceName = c.getString(iconResourceIndex);
                PackageManager packageManager = launcher.getPackageManager();
                try {
                    Resources resources = packageManager.getResourcesForApplication(packageName);
                    // getIdentifier with a null type and package expects a full
                    // "package:type/entry" name. It returns 0 when nothing matches, getDrawable(0)
                    // then throws, and the catch falls back to the default folder icon.
                    final int id = resources.getIdentifier(resourceName, null, null);
                    liveFolderInfo.icon = resources.getDrawable(id);
                } catch (Exception e) {
                    liveFolderInfo.icon = launcher.getResources().
                    	getDrawable(R.drawable.ic_launcher_folder);
                }
                // iconResource is filled even when the lookup above failed, so the package and
                // resource names read from the row are kept on the item.
                liveFolderInfo.iconResource = new Intent.ShortcutIconResource();
                liveFolderInfo.iconResource.packageName = packageName;
                liveFolderInfo.iconResource.resourceName = resourceName;
                break;
            default:
                liveFolderInfo.icon = launcher.getResources().
                	getDrawable(R.drawable.ic_launcher_folder);
        }
	}

	@Override
	public void updateShortcutLabels(Context context) {
        final ContentResolver cr = context.getContentResolver();
        final PackageManager pm = context.getPackageManager();

        final Cursor c = cr.query(LauncherSettings.Favorites.CONTENT_URI,
                new String[] { "_id",
                    "title", 
                    "intent",
                    "itemType",
                    }, 
                null, null, null);

        final int idIndex = c.getColumnIndexOrThrow("_id");
        final int intentIndex = c.getColumnIndexOrThrow("intent");
        final int itemTypeIndex = c.getColumnIndexOrThrow("itemType");
        final int titleIndex = c.getColumnIndexOrThrow("title");
        
        try {
            while (c.moveToNext()) {
                try {
                    // Only itemType 0 rows with an ACTION_MAIN intent and an explicit component
                    // are relabelled.
                    if (c.getInt(itemTypeIndex) == 0) {
                        String intentUri = c.getString(intentIndex);
                        if (intentUri != null) {
                            final Intent intent = Intent.parseUri(intentUri, 0);
                            if (Intent.ACTION_MAIN.equals(intent.getAction())) {

                                final ComponentName name = intent.getComponent();
                                if (name != null) {

                                    // An uninstalled package throws NameNotFoundException, which
                                    // leaves that row's title unchanged.
                                    final ActivityInfo info = pm.getActivityInfo(name, 0);
                                    String title = c.getString(titleIndex);
                                    final String label =
                                    	LauncherModel.getLabel(pm, info);
                                    // The row is written only when its title is missing or differs
                                    // from the current label. The no-notification URI keeps each
                                    // rename from sending a change notice.
                                    if (title==null || !title.equals(label)) {

                                        final ContentValues values = new ContentValues();
                                        values.put("title", label);

                                        cr.update(
                                            LauncherSettings.Favorites.CONTENT_URI_NO_NOTIFICATION,
                                            values,
                                            "_id=?",
                                            new String[] { String.valueOf(c.getLong(idIndex)) });
                                    }
                                }
                            }
                        }
                    }
                } catch (URISyntaxException e) {
                } catch (PackageManager.NameNotFoundException e) {
                }
            }
        } finally {
            c.close();
        }
	}

	@Override
	public void addOrUpdatePopularityCount(String packageName) {
   	 SQLiteDatabase db = _dbHelper.getWritableDatabase();
   	 try
   	 {
   		Cursor c = db.query(
   	    		"applications",	//The table name to compile the query against.
   	    		LauncherApplication.KEY_LIST,		//A list of which table to return columns of.
   	    		"package=?",	//The where clause to filter results
   	    		new String[] {String.valueOf(packageName)},
   	    		null,	//A filter declare which row groups to include in the cursor, if row grouping is being used, formatted as an SQL GROUP BY clause (excluding the GROUP BY itself). Passing null will cause the rows to not be grouped.
   	    		null,	//A filter declare which row groups to include in the cursor, if row grouping is being used, formatted as an SQL HAVING clause (excluding the HAVING itself). Passing null will cause all row groups to be included, and is required when row grouping is not being used.
   	    		null	//How to order the rows, formatted as an SQL ORDER BY clause (excluding the ORDER BY itself). Passing null will use the default sort order, which may be unordered.
   	    		);
   	 // Every row for this package is incremented, so duplicate package rows all move together.
   	 boolean exists = (c.getCount()>0);
   	 c.close();
   	 if (exists)
   	 {
   		 // An existing row gets popularity + 1 and the date as a new row gets it.
   		 db.execSQL("UPDATE applications SET popularity = popularity + 1, date=? WHERE package= ? ", new Object[] {System.currentTimeMillis(), packageName});
   	 }
   	 else  // empty
   	 {
   		 ContentValues values = new ContentValues();
   		 LauncherApplication app = new LauncherApplication();
   		 // A new row starts at popularity 1, with the current time. Any exception is swallowed,
   		 // and no row is written.
   		 app._date = System.currentTimeMillis();
   		 app._name = "";
   		 app._package = packageName;
   		 app._popularity = 1;
   	 	 app.onAddToDatabase(values);
   	     db.insert("applications", null, values);
   	 }

   	 }
   	 catch (Exception ex)
   	 {
   	 }
	}

	@Override
	public ArrayList<LauncherApplication> getApplications()
	{
		// Rows are returned in iindex order. A row that fails to read is logged and skipped.
		ArrayList<LauncherApplication> items = new ArrayList<LauncherApplication>();
   	 final SQLiteDatabase db = _dbHelper.getWritableDatabase();
   	 final Cursor c = db.query(
  	    		"applications",	//The table name to compile the query against.
  	    		LauncherApplication.KEY_LIST,		//A list of which table to return columns of.
  	    		null,	//The where clause to filter results
  	    		null,
  	    		null,	//A filter declare which row groups to include in the cursor, if row grouping is being used, formatted as an SQL GROUP BY clause (excluding the GROUP BY itself). Passing null will cause the rows to not be grouped.
  	    		null,	//A filter declare which row groups to include in the cursor, if row grouping is being used, formatted as an SQL HAVING clause (excluding the HAVING itself). Passing null will cause all row groups to be included, and is required when row grouping is not being used.
  	    		"iindex"	//How to order the rows, formatted as an SQL ORDER BY clause (excluding the ORDER BY itself). Passing null will use the default sort order, which may be unordered.
  	    		);
   		 
     	    if (c != null) {

	            try {
	                final int packageIndex = c.getColumnIndexOrThrow("package");
	                final int popularityIndex = c.getColumnIndexOrThrow("popularity");
	                final int dateIndex = c.getColumnIndexOrThrow("date");
	                final int nameIndex = c.getColumnIndexOrThrow("name");
	                final int iindexIndex = c.getColumnIndexOrThrow("iindex");

	                while (c.moveToNext()) {
	                    try {
	                        LauncherApplication app = new LauncherApplication();
	                   		 app._package = c.getString(packageIndex);
	                   		 app._name = c.getString(nameIndex);
	                   		 app._popularity = c.getInt(popularityIndex);
	                   		 app._date =  c.getLong(dateIndex);
	                   		 app._index =  c.getInt(iindexIndex);
	                   		 items.add(app);
	                    } catch (Exception e) {
	                        Log.w("Launcher", "Desktop items loading interrupted:", e);
	                    }
	                }
	            } finally {
	                if (c != null) {
	                    c.close();
	                }
	            }
	       }
	return items;
	}
	
	    @Override
	    public void addCompleteQMStructureToDatabase(Launcher context,
	    		QMStructure structure, boolean notify) {
	   	 // The save is handed to QMStructureIteratorDBSave, and notify is not passed on.
	   	 QMStructureIteratorDBSave saver = new QMStructureIteratorDBSave();
	   	 saver.setQMStructure(structure, context);
	   	 saver.execute();
	    }
	    
	    @Override
	    public void addCompleteQMNodeToDatabase(Launcher context,
	    		QMNode node, boolean notify) {
	   	 QMStructureIteratorDBSave saver = new QMStructureIteratorDBSave();
	   	 saver.setQMStructure(node, context);
	   	 saver.execute();
	    }
	    
	    @Override
	    public ArrayList<QMNode> getChildNodes(Context context, boolean stopped, long parent)
	    {
	   	 ArrayList<QMNode> nodes = new ArrayList<QMNode>();
	   	 // Returns the direct children of one parent in iindex order.
	   	 getQMNode(context, nodes, stopped, "parent='"+String.valueOf(parent)+"'");
	   	 return nodes;
	    }
	    
	    @Override
	    public void getChildNodes(Context context, IDatabaseModel.IQMNodeCallBack callback, boolean stopped, long parent)
	    {
	   	 getQMNode(context, callback, stopped, "parent='"+String.valueOf(parent)+"'");
	    }
	    
	    @Override
	    public ArrayList<QMNode> getNodesByPackage(Context context, boolean stopped, String packageName)
	    {
   	     ArrayList<QMNode> nodes = new ArrayList<QMNode>();
	   	 // sqlEscapeString quotes the value, so a package name containing ' still forms one
	   	 // literal. A null name becomes the text "null" through String.valueOf.
	   	 getQMNode(context, nodes, stopped, "package="+DatabaseUtils.sqlEscapeString(String.valueOf(packageName)));
	   	 return nodes;
	    }
	    
	    @Override
	    public int deleteQMNodeByPackage(Context context, String packageName, boolean notify)
	    {
   	   SQLiteDatabase db = _dbHelper.getWritableDatabase();
	   	 // Returns the number of node rows removed. A null package is bound as the text "null".
	   	 return db.delete("nodes", "package=?", new String[] {String.valueOf(packageName)});
	    }
	    
	    @Override
	    public int deleteQMNodeById(Context context, long _id, boolean notify)
	    {
   	   SQLiteDatabase db = _dbHelper.getWritableDatabase();
	   	 return db.delete("nodes", "_id='"+String.valueOf(_id)+"'", null);
	    }
	    
	    @Override
	    public QMStructure getCompleteQMStructureFromDatabase( Context context,
	    		boolean stopped, long _id)
	    {
   	   QMStructure struct = null;
   	   SQLiteDatabase db = _dbHelper.getWritableDatabase();
	         Cursor c = db.query(
	        		 "structures",	//The table name to compile the query against.
	        		 new String[] {"_id", "name", "nodeId"},		//A list of which table to return columns of.
	        		 "_id='"+String.valueOf(_id)+"'",	//The where clause to filter results
	        		null,
	        		null,	//A filter declare which row groups to include in the cursor, if row grouping is being used, formatted as an SQL GROUP BY clause (excluding the GROUP BY itself). Passing null will cause the rows to not be grouped.
	        		null,	//A filter declare which row groups to include in the cursor, if row grouping is being used, formatted as an SQL HAVING clause (excluding the HAVING itself). Passing null will cause all row groups to be included, and is required when row grouping is not being used.
	        		null	//How to order the rows, formatted as an SQL ORDER BY clause (excluding the ORDER BY itself). Passing null will use the default sort order, which may be unordered.
	        		);
	   		
	        if (c!=null)
	        {
	        	final int idIndex = c.getColumnIndexOrThrow("_id");
	     	 final int nameIndex = c.getColumnIndexOrThrow("name");
	     	 final int nodeIdIndex = c.getColumnIndexOrThrow("nodeId");

	     	 if (c.moveToFirst())
	     	 {
	     		 struct = new QMStructure();
	     		 struct._id = c.getInt(idIndex);
	     		 struct._name = c.getString(nameIndex);
	     		 // The root is rebuilt from nodeId, and its children come from a single
	     		 // getChildNodes query on the root's _id. No row gives a null result.
	     		 struct._root = new QMNode(0, c.getInt(nodeIdIndex));
	     		 struct._current = struct._root;
	     		 ArrayList<QMNode> children = getChildNodes(context, stopped, struct._root._id);
	     		 struct._root.setChildren(children);
	     	 }
	     	 c.close();
	        }
	   	 return struct;
	    }
	    
	    @Override
	    public QMStructure getCompleteQMStructureFromDatabase( Context context,
	    		boolean stopped, String name)
	    {
	   	   QMStructure struct = null;
	   	   SQLiteDatabase db = _dbHelper.getWritableDatabase();
		         Cursor c = db.query(
		        		 "structures",	//The table name to compile the query against.
		        		 new String[] {"_id", "name", "nodeId"},		//A list of which table to return columns of.
		        		 name==null?name:"name=?",	//The where clause to filter results
		        		name==null?null:new String[] {name},
		        		null,	//A filter declare which row groups to include in the cursor, if row grouping is being used, formatted as an SQL GROUP BY clause (excluding the GROUP BY itself). Passing null will cause the rows to not be grouped.
		        		null,	//A filter declare which row groups to include in the cursor, if row grouping is being used, formatted as an SQL HAVING clause (excluding the HAVING itself). Passing null will cause all row groups to be included, and is required when row grouping is not being used.
		        		null	//How to order the rows, formatted as an SQL ORDER BY clause (excluding the ORDER BY itself). Passing null will use the default sort order, which may be unordered.
		        		);
		   		
		        if (c!=null)
		        {
		        	final int idIndex = c.getColumnIndexOrThrow("_id");
		     	 final int nameIndex = c.getColumnIndexOrThrow("name");
		     	 final int nodeIdIndex = c.getColumnIndexOrThrow("nodeId");

		     	 if (c.moveToFirst())
		     	 {
		     		 struct = new QMStructure();
		     		 struct._id = c.getInt(idIndex);
		     		 struct._name = c.getString(nameIndex);
		     		 struct._root = new QMNode(0, c.getInt(nodeIdIndex));
		     		 struct._current = struct._root;
		     		 ArrayList<QMNode> children = getChildNodes(context, stopped, struct._root._id);
		     		 struct._root.setChildren(children);
		     	 }
		     	 c.close();
		        }
		   	 return struct;
	    }
	    
	    @Override
	    public Hashtable<Integer, QMNode> getToolbarItemsFromDatabase(Context context, boolean notify)
	    {
	      	 ArrayList<QMNode> items = new ArrayList<QMNode>();
	      	 // toolbar nodes have parent -2
	      	 getQMNode(context, items, false, "parent='"+String.valueOf(QMNode.QMNodeParentTypeToolbar)+"'");
	         Hashtable<Integer, QMNode> hash = new Hashtable<Integer, QMNode>();
	         for (int i=0; i<items.size(); i++)
	         {
	        	 QMNode item = items.get(i);
	        	 // Keyed by _index. When two toolbar nodes share an index, the one read later
	        	 // replaces the earlier one in the table.
	        	 hash.put(item._index, item);
	         }
	         return hash;
	    }
	    
	    @Override
	    public void addQMStructureToDatabase( Context context, QMStructure item, boolean notify)
	    {
	   	 SQLiteDatabase db = _dbHelper.getWritableDatabase();
	   	 ContentValues values = new ContentValues();
	   	 item.onAddToDatabase(values);
	   	 item._id = db.insert("structures", null, values);
	    }
	    
	    @Override
	    public void getQMStructure( Context context, ArrayList<QMStructure> structures, Boolean stopped )
	    {
	       	 SQLiteDatabase db = _dbHelper.getWritableDatabase();

	    		Cursor c = db.query (			    		
	    		"structures",	//The table name to compile the query against.
	    			new String[] {"_id", "name", "nodeId"},		//A list of which table to return columns of.
	    			null,	//The where clause to filter results
	    			null,
	    			null,	//A filter declare which row groups to include in the cursor, if row grouping is being used, formatted as an SQL GROUP BY clause (excluding the GROUP BY itself). Passing null will cause the rows to not be grouped.
	    			null,	//A filter declare which row groups to include in the cursor, if row grouping is being used, formatted as an SQL HAVING clause (excluding the HAVING itself). Passing null will cause all row groups to be included, and is required when row grouping is not being used.
	    			null	//How to order the rows, formatted as an SQL ORDER BY clause (excluding the ORDER BY itself). Passing null will use the default sort order, which may be unordered.
	    			);
	    		 
	            if (c != null) {

		            try {
		                final int idIndex = c.getColumnIndexOrThrow("_id");
		                final int nameIndex = c.getColumnIndexOrThrow("name");
		                final int nodeIdIndex = c.getColumnIndexOrThrow("nodeId");

		                QMStructure info;
		                while (!stopped && c.moveToNext()) {
		                    try {
		                        info = new QMStructure();
		                        info._id = c.getInt(idIndex);
		                        info._name = c.getString(nameIndex);
		                        info._root = new QMNode(0, c.getInt(nodeIdIndex));
		                        structures.add(info);
		                    } catch (Exception e) {
		                        Log.w("Launcher", "Desktop items loading interrupted:", e);
		                    }
		                }
		            } finally {
		                if (c != null) {
		                    c.close();
		                }
		            }
	          }
	    }
    
    @Override
    public void addOrUpdateQMNodeToolbarToDatabase(Context context, QMNode item, boolean notify)
    {
	      try
	      {
	       final SQLiteDatabase db = _dbHelper.getWritableDatabase();
	       ContentValues values = new ContentValues();
	       item.onAddToDatabase(values);
	       // A toolbar slot is identified by parent plus iindex, not by _id. Every row in that
	       // slot is rewritten with the item's values. When none matched, a new row is inserted
	       // and its id is stored on the item.
	       int count = db.update("nodes", values, "parent="+String.valueOf(item._parentId)+" and iindex="+String.valueOf(item._index), null);
	 	   if (count<1)
	 	   {
	 		  item._id = addQMNodeToDatabase(context, item, notify);
	 	   }
	      }
 		 catch (Exception ex)
	      {
	          	Toast.makeText(context, context.getString(R.string.error_reading_database) + " : " + ex.getMessage(), Toast.LENGTH_LONG).show();
	      }
    }
    
    @Override
    public boolean deleteQMNodeToolbarItem(Context context, QMNode item, boolean notify)
    {
	   	 int count = 0;
	     try
	      {
		       SQLiteDatabase db = _dbHelper.getWritableDatabase();
		       // Removes every row sharing the item's parent and iindex. Returns true when at
		       // least one row went.
		       count = db.delete("nodes", "parent="+String.valueOf(item._parentId)+" and iindex="+String.valueOf(item._index), null);
	      }
		 catch (Exception ex)
	      {
	          	Toast.makeText(context, context.getString(R.string.error_reading_database) + " : " + ex.getMessage(), Toast.LENGTH_LONG).show();
	      }
	     return (count>0);
    }
    
    @Override
    public long addQMNodeToDatabase( Context context, QMNode item, boolean notify)
    {
   	 // Stays -1 when the insert fails. In that case item._id is also set to -1 by the insert, but
   	 // it keeps its old value if an exception was thrown before the insert.
   	 long id = -1;
	      try
	      {
		   		SQLiteDatabase db = _dbHelper.getWritableDatabase();
		   	 	ContentValues values = new ContentValues();
		   	 	item.onAddToDatabase(values);
		   	 	id = db.insert("nodes", null, values);
		   	 	item._id = id;
	      }
		 catch (Exception ex)
	      {
	          	Toast.makeText(context, context.getString(R.string.error_reading_database) + " : " + ex.getMessage(), Toast.LENGTH_LONG).show();
	      }
	   	 return id;
    }
    
    @Override
    public boolean updateQMNodeToDatabase( Context context, QMNode item, boolean notify)
    {
   	 int count = 0;
   	 try
   	 {
	   	 SQLiteDatabase db = _dbHelper.getWritableDatabase();
	   	 ContentValues values = new ContentValues();
	   	 item.onAddToDatabase(values);
	   	 count = db.update("nodes", values, "_id="+item._id, null);
   	 }
	 catch (Exception ex)
   	 {
       	Toast.makeText(context, context.getString(R.string.error_reading_database) + " : " + ex.getMessage(), Toast.LENGTH_LONG).show();
   	 }
   	 return count>0;
    }
    
    @Override
    public boolean updateQMNodeParent( Context context, long parentOld, long parentNew, boolean notify)
    {
   	 int count = 0;
   	 try
   	 {
	   	 SQLiteDatabase db = _dbHelper.getWritableDatabase();
	   	 ContentValues values = new ContentValues();
	   	 values.put("parent", parentNew);
	   	 // Moves every child of parentOld to parentNew in one statement. Returns false when
	   	 // parentOld had no children, not only on error.
	   	 count = db.update("nodes", values, "parent="+parentOld, null);
   	 }
	 catch (Exception ex)
   	 {
       	Toast.makeText(context, context.getString(R.string.error_reading_database) + " : " + ex.getMessage(), Toast.LENGTH_LONG).show();
   	 }
   	 return (count>0);
    }
    
    /**
     * where is a raw SQL WHERE clause, and null loads every node. Rows are ordered by iindex
     * alone, so siblings of different parents interleave. An intent that fails to parse leaves
     * _intent null but keeps the node. A failure opening or querying the database shows a toast,
     * and items keeps whatever was added before it.
     */
    @Override
    public void getQMNode( Context context, ArrayList<QMNode> items, Boolean stopped, String where)
    {
	      try
	      {
				 final SQLiteDatabase db = _dbHelper.getWritableDatabase();
	
	        	Cursor c = db.query(			    		
	        		"nodes",	//The table name to compile the query against.
	        			QMNode.KEY_LIST,		//A list of which table to return columns of.
	        			where,	//The where clause to filter results
	        			null,
	        			null,	//A filter declare which row groups to include in the cursor, if row grouping is being used, formatted as an SQL GROUP BY clause (excluding the GROUP BY itself). Passing null will cause the rows to not be grouped.
	        			null,	//A filter declare which row groups to include in the cursor, if row grouping is being used, formatted as an SQL HAVING clause (excluding the HAVING itself). Passing null will cause all row groups to be included, and is required when row grouping is not being used.
	        			"iindex"	//How to order the rows, formatted as an SQL ORDER BY clause (excluding the ORDER BY itself). Passing null will use the default sort order, which may be unordered.
	        			);
	     		 
	             if (c != null) {
	
	     	       try {
	     	           final int idIndex = c.getColumnIndexOrThrow("_id");
	     	           final int iindexIndex = c.getColumnIndexOrThrow("iindex");
	     	           final int nameIndex = c.getColumnIndexOrThrow("name");
	     	           final int iconIndex = c.getColumnIndexOrThrow("icon");
	     	           final int displayIndex = c.getColumnIndexOrThrow("display");
	     	           final int typeIndex = c.getColumnIndexOrThrow("type");
	     	           final int packageIndex = c.getColumnIndexOrThrow("package");
	     	           final int parentIndex = c.getColumnIndexOrThrow("parent");
	     	           final int intentIndex = c.getColumnIndexOrThrow("intent");
	     	           final int uriIndex = c.getColumnIndexOrThrow("uri");
	     	           final int displayModeIndex = c.getColumnIndexOrThrow("displayMode");
	                final int xIndex = c.getColumnIndexOrThrow("x");
	                final int yIndex = c.getColumnIndexOrThrow("y");
	                final int zIndex = c.getColumnIndexOrThrow("z");
	                final int xsIndex = c.getColumnIndexOrThrow("xs");
	                final int ysIndex = c.getColumnIndexOrThrow("ys");
	                final int zsIndex = c.getColumnIndexOrThrow("zs");
	                final int xrIndex = c.getColumnIndexOrThrow("xr");
	                final int yrIndex = c.getColumnIndexOrThrow("yr");
	                final int zrIndex = c.getColumnIndexOrThrow("zr");
	                final int rowIndex = c.getColumnIndexOrThrow("row");
	                final int colIndex = c.getColumnIndexOrThrow("col");
	
	
	                QMNode info;
	               
	                while (!stopped && c.moveToNext()) {
	                    try {
	                        info = new QMNode();
	                        info._id = c.getInt(idIndex);
	                        info._index = c.getInt(iindexIndex);
	                        info._name = c.getString(nameIndex);
	                        info._icon = c.getString(iconIndex);
	                        info._display = c.getString(displayIndex);
	                        info._type = c.getInt(typeIndex);
	                        info._package = c.getString(packageIndex);
	                        info._parentId = c.getInt(parentIndex);
	                        // _parent is a new object holding only the parent id. It is never one
	                        // of the nodes collected in items, so comparing it by identity with
	                        // loaded nodes never matches.
	                        info._parent = new QMNode(0, info._parentId);
	                        info._x = c.getFloat(xIndex);
	                        info._y = c.getFloat(yIndex);
	                        info._z = c.getFloat(zIndex);
	                        info._xs = c.getFloat(xsIndex);
	                        info._ys = c.getFloat(ysIndex);
	                        info._zs = c.getFloat(zsIndex);
	                        info._xr = c.getFloat(xrIndex);
	                        info._yr = c.getFloat(yrIndex);
	                        info._zr = c.getFloat(zrIndex);
	                        info._uri = c.getString(uriIndex);
	                        info._displayMode = c.getInt(displayModeIndex);
	                        info._row = c.getInt(rowIndex);
	                        info._col = c.getInt(colIndex);
	                        String str = c.getString(intentIndex);
	                        if (str!=null && !str.equals(""))
	                        {
	                            try {
	                            	info._intent = Intent.parseUri(str, 0);
	                            } catch (URISyntaxException e) {
	                                // If the URI is invalid, ignore the intent (but continue loading the item)
	                            }
	                        }
	                        items.add(info);
	                    } catch (Exception e) {
	                        Log.w("Launcher", "Desktop items loading interrupted:", e);
	                    }
	                }
	            } finally {
	                if (c != null) {
	                    c.close();
	                }
	            }
	          }
	      }
		 catch (Exception ex)
	      {
	          	Toast.makeText(context, context.getString(R.string.error_reading_database) + " : " + ex.getMessage(), Toast.LENGTH_LONG).show();
	      }
    }
    
    /**
     * Same load as the list variant, but each node goes to callback.onNode in iindex order. An
     * exception thrown by the callback is logged, and only that node is skipped.
     */
    @Override
    public void getQMNode( Context context, IDatabaseModel.IQMNodeCallBack callback, Boolean stopped, String where)
    {
	      try
	      {
				 final SQLiteDatabase db = _dbHelper.getWritableDatabase();
	
	        	Cursor c = db.query(			    		
	        		"nodes",	//The table name to compile the query against.
	        			QMNode.KEY_LIST,		//A list of which table to return columns of.
	        			where,	//The where clause to filter results
	        			null,
	        			null,	//A filter declare which row groups to include in the cursor, if row grouping is being used, formatted as an SQL GROUP BY clause (excluding the GROUP BY itself). Passing null will cause the rows to not be grouped.
	        			null,	//A filter declare which row groups to include in the cursor, if row grouping is being used, formatted as an SQL HAVING clause (excluding the HAVING itself). Passing null will cause all row groups to be included, and is required when row grouping is not being used.
	        			"iindex"	//How to order the rows, formatted as an SQL ORDER BY clause (excluding the ORDER BY itself). Passing null will use the default sort order, which may be unordered.
	        			);
	     		 
	             if (c != null) {
	
	     	       try {
	     	           final int idIndex = c.getColumnIndexOrThrow("_id");
	     	           final int iindexIndex = c.getColumnIndexOrThrow("iindex");
	     	           final int nameIndex = c.getColumnIndexOrThrow("name");
	     	           final int iconIndex = c.getColumnIndexOrThrow("icon");
	     	           final int displayIndex = c.getColumnIndexOrThrow("display");
	     	           final int typeIndex = c.getColumnIndexOrThrow("type");
	     	           final int packageIndex = c.getColumnIndexOrThrow("package");
	     	           final int parentIndex = c.getColumnIndexOrThrow("parent");
	     	           final int intentIndex = c.getColumnIndexOrThrow("intent");
	     	           final int uriIndex = c.getColumnIndexOrThrow("uri");
	     	           final int displayModeIndex = c.getColumnIndexOrThrow("displayMode");
	                final int xIndex = c.getColumnIndexOrThrow("x");
	                final int yIndex = c.getColumnIndexOrThrow("y");
	                final int zIndex = c.getColumnIndexOrThrow("z");
	                final int xsIndex = c.getColumnIndexOrThrow("xs");
	                final int ysIndex = c.getColumnIndexOrThrow("ys");
	                final int zsIndex = c.getColumnIndexOrThrow("zs");
	                final int xrIndex = c.getColumnIndexOrThrow("xr");
	                final int yrIndex = c.getColumnIndexOrThrow("yr");
	                final int zrIndex = c.getColumnIndexOrThrow("zr");
	                final int rowIndex = c.getColumnIndexOrThrow("row");
	                final int colIndex = c.getColumnIndexOrThrow("col");
	
	                QMNode info;
	               
	                while (!stopped && c.moveToNext()) {
	                    try {
	                        info = new QMNode();
	                        info._id = c.getInt(idIndex);
	                        info._index = c.getInt(iindexIndex);
	                        info._name = c.getString(nameIndex);
	                        info._icon = c.getString(iconIndex);
	                        info._display = c.getString(displayIndex);
	                        info._type = c.getInt(typeIndex);
	                        info._package = c.getString(packageIndex);
	                        info._parentId = c.getInt(parentIndex);
	                        info._parent = new QMNode(0, info._parentId);
	                        info._x = c.getFloat(xIndex);
	                        info._y = c.getFloat(yIndex);
	                        info._z = c.getFloat(zIndex);
	                        info._xs = c.getFloat(xsIndex);
	                        info._ys = c.getFloat(ysIndex);
	                        info._zs = c.getFloat(zsIndex);
	                        info._xr = c.getFloat(xrIndex);
	                        info._yr = c.getFloat(yrIndex);
	                        info._zr = c.getFloat(zrIndex);
	                        info._uri = c.getString(uriIndex);
	                        info._displayMode = c.getInt(displayModeIndex);
	                        info._row = c.getInt(rowIndex);
	                        info._col = c.getInt(colIndex);
	                        String str = c.getString(intentIndex);
	                        if (str!=null && !str.equals(""))
	                        {
	                            try {
	                            	info._intent = Intent.parseUri(str, 0);
	                            } catch (URISyntaxException e) {
	                                // If the URI is invalid, ignore the intent (but continue loading the item)
	                            }
	                        }
	                        callback.onNode(info);
	                    } catch (Exception e) {
	                        Log.w("Launcher", "Desktop items loading interrupted:", e);
	                    }
	                }
	            } finally {
	                if (c != null) {
	                    c.close();
	                }
	            }
	          }
	      }
		 catch (Exception ex)
	      {
	          	Toast.makeText(context, context.getString(R.string.error_reading_database) + " : " + ex.getMessage(), Toast.LENGTH_LONG).show();
	      }
    }


}
