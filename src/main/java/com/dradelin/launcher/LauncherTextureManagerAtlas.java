/*
 * Keeps the launcher's app icons in 1024x1024 JPEG atlas files, 64 icons of 128 pixels each, and
 * tells the engine where each app's icon sits. initialize restores the saved matrix and app XML
 * from preferences, then hands _loadApplications to SimpleTask.GenerateTask to fill _applications
 * and _appHash from the database. setApplications then matches incoming apps against those stored
 * records, reusing their atlas slots and reloading those atlas files, and passes the rest to
 * createAtlas, which draws, saves and loads new atlases. The loader and setApplications share the
 * lock on this manager, so setApplications never sees the hash half filled by the loader.
 */
package com.dradelin.launcher;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.preference.PreferenceManager;

import com.android.internal.util.ImageDetails;
import com.dradelin.database.DatabaseModel;
import com.dradelin.models.QMNode;
import com.dradelin.tasks.SimpleTask;
import com.dradelin.tasks.TaskCompleteListener;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Hashtable;

public class LauncherTextureManagerAtlas extends LauncherTextureManagerBase{
	
	ArrayList<ApplicationInfo> _apps;
	
	public boolean appsLoaded=false;
	

	public LauncherTextureManagerAtlas(Launcher launcher) {
		super(launcher);		
	}
	Hashtable<String,AtlasData> _atlasHash=new Hashtable<String,AtlasData>();
	ArrayList<Atlas> _atlasArray=new ArrayList<Atlas>();
	
	
	@Override
	public void initialize(boolean bUpdate) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(_launcher);
		// An empty string, the default, means no matrix XML was saved, so the root of the model's
		// current structure becomes the current node instead.
		String theMatrixXml = prefs.getString("pref_matrix_xml", "");
		if (!theMatrixXml.equals("")) {
			_launcher.engineloadQMStructureFromXmlAtlas(theMatrixXml);
		} else {
			_launcher.setAsCurrentNode(Launcher._model._currQMStructure
				.getRoot(), true, true, false);
		}
		_launcher.updatePreferences(true);

		

		// Saved app XML, if there is any, is loaded into the engine before the database reload
		// below is handed off.
		String theAppsXml = prefs.getString("pref_all_apps_xml", "");
		if (!theAppsXml.equals("")) {
			_launcher.engineLoadApplicationsWithTexturesFromXmlAtlas(theAppsXml);
		}
		// The completion listener does nothing, so results reach the manager only through the
		// fields _loadApplications writes.
		SimpleTask.GenerateTask(_loadApplications, null, "", new TaskCompleteListener(){

			@Override
			public void onComplete(Object data) {

				

			}});
	}
	
	SimpleTask _loadApplications=new SimpleTask() {	
		@Override
		public void performTask() {
			// Holds the same lock as setApplications, so matching against _appHash does not run
			// while this replaces and fills it.
			synchronized (LauncherTextureManagerAtlas.this) {
				_applications = DatabaseModel.getItems(
						ApplicationInfo.class, null);
				for (ApplicationInfo info : _applications) {

					// Records without an intent are keyed by package name and the rest by their
					// component's class name, the same key setApplications builds.
					if (info.intent == null) {
						_appHash.put(info.packageName, info);
					} else {
						_appHash.put(info.intent.getComponent()
								.getClassName(), info);

					}
				}
			}

		}
		
		@Override
		public Object getData() {
			return null;
		}	
		
	};

	@Override
	public void convertFrom2dTo3d() {

	}

	@Override
	public void convertFrom3dTo2d() {

	}

	@Override
	public void updateLaunchDate(QMNode node) {
		// Lookup uses the node's package name, so only records stored under that key are updated
		// here.
		ApplicationInfo tmpInfo = _appHash.get(node._package);
		if (tmpInfo != null) {

			// Stamps the launch time in milliseconds and saves the record.
			tmpInfo.date = System.currentTimeMillis();
			DatabaseModel.addOrUpdateItemToDatabase2(_launcher, tmpInfo, false);

		} else {
			// With no match, a record is built from the node's display text and package, saved,
			// then added to both the list and the hash so the next launch of this package updates
			// it instead.
			ApplicationInfo newInfo = new ApplicationInfo();
			newInfo.date = System.currentTimeMillis();
			newInfo.title = node._display;
			newInfo.packageName = node._package;
			DatabaseModel
					.addOrUpdateItemToDatabase2(_launcher, newInfo, false);
			_applications.add(newInfo);
			_appHash.put(newInfo.packageName, newInfo);
		}
	}	
	@Override
	public void setApplications(ArrayList<ApplicationInfo> apps) {
		synchronized (this) {
			// Atlases are built for all apps only when no stored apps exist; otherwise each app
			// takes its atlas slot from the stored record with the same key, and apps without one
			// get new atlases.
			if (_applications == null || _applications.size() <= 0) {
				createAtlas(apps);
			} else {
				ArrayList<String> caches = new ArrayList<String>();
				ArrayList<ApplicationInfo> newApps = new ArrayList<ApplicationInfo>();
				for (ApplicationInfo info : apps) {
					// The key follows the loader's rule: component class name when there is an
					// intent, package name otherwise.
					String packageName = info.packageName;
					if (info.intent != null) {
						packageName = info.intent.getComponent()
								.getClassName();
					}

					ApplicationInfo tmpInfo = _appHash.get(packageName);
					if (tmpInfo != null) {
						// A stored record hands over its atlas number, slot, atlas file and
						// database id, so this icon is not drawn again.
						info.atlas = tmpInfo.atlas;
						info.col = tmpInfo.col;
						info.row = tmpInfo.row;
						info.iconPath = tmpInfo.iconPath;
						info._id = tmpInfo._id;
						// Each atlas file is listed once however many apps share it, and empty or
						// null paths are skipped.
						if (!caches.contains(info.iconPath)
								&& info.iconPath != null
								&& !info.iconPath.equals("")) {
							caches.add(info.iconPath);
						}
					} else {
						newApps.add(info);
					}
				}
				if (newApps.size() > 0) {
					createAtlas(newApps);
				}
				
				SharedPreferences prefs = PreferenceManager
						.getDefaultSharedPreferences(_launcher);
				String atlasStr = "";
				// Builds a comma-joined list of the reused atlas files, so atlas0.jpg and
				// atlas1.jpg give "…atlas0.jpg,…atlas1.jpg", and loads each file's textures into
				// the engine.
				for (String cache: caches){
					if(atlasStr.equals("")){
						atlasStr=cache;
					}else{
						atlasStr = atlasStr+","+cache;
					}
					ImageDetails details = new ImageDetails(cache);
					_launcher
					.engineLoadTexturesFromXml(_launcher
							.getXmlFromImage(details));
				}
				
				// Only reused files are stored under pref_cache_files; atlases written by
				// createAtlas during this call are not in the list.
				SharedPreferences.Editor  editor = prefs.edit();
				editor.putString("pref_cache_files", atlasStr);			
				editor.commit();
			}

		}

	}
	
	@Override
    public void onAppLoaded(int index, ApplicationInfo application,boolean bOverride){
		
	}

	public void AddApplication() {

	}

	@Override
	public void renderAllApps(ArrayList<ApplicationInfo> apps) {
		
		
		// The position i in apps is passed as the cube index, so apps without an icon path leave
		// their index unused; row and col come from the app's atlas slot.
		for (int i = 0 ; i < apps.size(); i++) {
			ApplicationInfo appInfo=apps.get(i);
			if(appInfo.iconPath!=null){
				ImageDetails details = new ImageDetails(
						appInfo.iconPath);			
				_launcher.engineSetCubeTextureAtlas(1.0f,i, details._name, appInfo.row, appInfo.col);
				
			}
		}
		

	}
	
	
	/**
	 * Draws each app's icon into 64-slot atlas bitmaps, writes each bitmap as a JPEG and loads it
	 * into the engine, and saves each placed app's slot to the database and _appHash.
	 */
	private void createAtlas(ArrayList<ApplicationInfo> apps) {
		int currAtlas = 0;
		// New atlases follow the stored ones, so no stored atlas file is overwritten.
		for (ApplicationInfo stored : _appHash.values()) {
			// For example, stored atlases 0 and 2 make currAtlas 3, while an empty hash starts at
			// 0.
			currAtlas = Math.max(currAtlas, stored.atlas + 1);
		}
		
		File filesDir = _launcher.getFilesDir();
		File file = new File(filesDir.getAbsolutePath()+ "/testimages");
		file.mkdirs();
		
		// 128-pixel blocks in a 1024-pixel square give ATLAS_NUM 8 per side, so 64 icons per
		// atlas.
		int BLOCK_SIZE = 128;
		int ATLAS_SIZE = 1024;
		int ATLAS_NUM = ATLAS_SIZE / BLOCK_SIZE;
		String currFile="file://"+ file.getAbsolutePath()+"/atlas"+String.valueOf(currAtlas)+".jpg"; 

		Bitmap bitmap = null;

		Paint pPaint = new Paint();
		pPaint.setDither(false);
		pPaint.setFilterBitmap(true);
		Canvas pCanvas = new Canvas();
		Atlas atlas =null;

		int currApp = 0;

		
		for (int i = 0; i < apps.size(); i++) {

			ApplicationInfo application = apps.get(i);
			// A new atlas starts at apps 0, 64, 128 and so on, and every atlas before it is full
			// and is flushed first.
			if (i % (ATLAS_NUM * ATLAS_NUM) ==0) {
				

				// The full bitmap is written as atlas<n>.jpg and loaded before currAtlas and
				// currFile advance. They advance even when that fails, so the next apps never
				// point at that file.
				if (i != 0) {		
					try {										
					    File filename = new File(file, "atlas" + String.valueOf(currAtlas) +".jpg");							    
						FileOutputStream fOut = new FileOutputStream(filename);						
						try {
							bitmap.compress(Bitmap.CompressFormat.JPEG, 85, fOut);
							fOut.flush();
						} finally {
							fOut.close();
						}
						ImageDetails details = new ImageDetails(
								currFile);
						_launcher
								.engineLoadTexturesFromXml(_launcher
										.getXmlFromImage(details));
					} catch (Exception e) {
						e.printStackTrace();
					}
					currAtlas = currAtlas + 1;
					currFile= "file://"+ file.getAbsolutePath()+"/atlas"+String.valueOf(currAtlas)+".jpg";
					// end create atlas

				}

				// new atlas
				currApp = 0;
				// Each atlas gets a fresh bitmap and Atlas, and currApp restarts at 0 to count
				// slots inside it.
				bitmap = Bitmap.createBitmap(ATLAS_SIZE, ATLAS_SIZE,
						Bitmap.Config.RGB_565);
				pCanvas.setBitmap(bitmap);
				atlas= new Atlas();
				atlas.index=currAtlas;
				
			}

			// add to atlas
			atlas._applications[currApp]=application;
			Bitmap thumb = null;
			try {
				// A null title or missing icon info throws here and is only logged, leaving thumb
				// null.
				String title = application.title.toString();

				String name = title.replace(" ", "_");
				// Drawables that expose a bitmap are drawn from it; anything else falls back to
				// the icon resource id of the activity's application.
				if (application.icon instanceof FastBitmapDrawable) {
					thumb = Utilities.createDrawablePath(title, name,
							((FastBitmapDrawable) application.icon).getBitmap(),
							_launcher, false, 1);
				} else if (application.icon instanceof BitmapDrawable) {
					thumb = Utilities.createDrawablePath(title, name,
							((BitmapDrawable) application.icon).getBitmap(),
							_launcher, false, 1);
				} else {
					thumb = Utilities.createDrawablePath(title, name,
							application.info.activityInfo.applicationInfo.icon,
							_launcher, false, 1);
				}
			} catch (Exception e) {
				e.printStackTrace();

			}
			// Without a thumbnail the slot still counts but stays undrawn, and the app gets no
			// atlas fields and is not saved.
			if (thumb != null) {
				// The bitmap row counts from the bottom while the stored row counts from the top:
				// app i = 74 is slot 10 of the second atlas, drawn at column 2, pixel (256, 768),
				// and stored as row 1, col 2; i % 8 equals currApp % 8 because 64 is a multiple of
				// 8.
				int row = ATLAS_NUM - (currApp / ATLAS_NUM) - 1;
				int column = ((i) % ATLAS_NUM);

				pCanvas.drawBitmap(thumb, column * BLOCK_SIZE, row * BLOCK_SIZE,
						pPaint);
				// The thumbnail is recycled once drawn, since only the atlas bitmap is kept.
				thumb.recycle();
				thumb = null;

				application.iconPath = currFile;
				application.row = (currApp / ATLAS_NUM);
				application.col = column;
				application.atlas = currAtlas;
				application.date = -1;
				DatabaseModel
						.addOrUpdateItemToDatabase2(_launcher, application, false);
				// Keyed as the loader keys stored records, so setApplications finds it, and by
				// package name, as updateLaunchDate looks it up.
				_appHash.put(application.intent == null ? application.packageName
						: application.intent.getComponent().getClassName(), application);
				_appHash.put(application.packageName, application);
				atlas= new Atlas();
			}

			// end add to atlas
			
			currApp = currApp + 1;

		}

		// Writes and loads the last, possibly partly filled atlas; bitmap is null only when apps
		// is empty.
		if (bitmap != null) {
			try {				
			    File filename = new File(file, "atlas" + String.valueOf(currAtlas) +".jpg");							    
				FileOutputStream fOut = new FileOutputStream(filename);				
				try {
					bitmap.compress(Bitmap.CompressFormat.JPEG, 85, fOut);
					fOut.flush();
				} finally {
					fOut.close();
				}
				ImageDetails details = new ImageDetails(
						currFile);
				_launcher
						.engineLoadTexturesFromXml(_launcher
								.getXmlFromImage(details));

			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		

	}
	
	
	
	
	/**
	 * Holds up to 64 apps of one atlas by slot; add maps (column, row) to row*8+column, so row 1,
	 * column 2 is slot 10.
	 */
	public class Atlas{
		public int index=-1;
		public 	Atlas(){
			
		}
		
		
		public void add(int column, int row, ApplicationInfo app){
			int tmpIndex=(row*8)+column;
			_applications[tmpIndex]=app;
		}
		
		public ApplicationInfo[] _applications=new ApplicationInfo [8*8];
	}
	public class AtlasData{
		int row=-1;
		int col=-1;
	}
	@Override
	public void loadNode(QMNode node, boolean bNew, boolean bAnimate) {
		
	}
	@Override
	public void renderXml(String xml, boolean bNew, boolean bAnimate) {
		
		// bNew loads a whole new structure; otherwise textures are updated in place, and touches
		// are re-enabled right away only when there is no animation.
		if (bNew) {
			
			_launcher.engineloadQMStructureFromXmlAtlas(xml);
			
		} else {
			
			_launcher.engineUpdateTexturesFromXmlAtlas(xml,bAnimate);
			if (!bAnimate) {
				_launcher.engineOnSetTouchesIgnored(false);
			}

		}
		
	}
	
}
