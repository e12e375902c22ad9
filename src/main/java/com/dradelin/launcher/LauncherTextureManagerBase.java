/*
 * Holds the state and helpers that texture managers share: the launcher, load flags, the list of
 * stored apps and a hash of them by key, plus abstract hooks a subclass fills in for loading
 * nodes, rendering XML and apps, and setting apps. getApplicationInfo and getOrCreate look up apps
 * by key, and getOrCreate saves and adds a record when none is found.
 */
package com.dradelin.launcher;

import com.dradelin.database.DatabaseModel;
import com.dradelin.models.QMNode;

import java.util.ArrayList;
import java.util.Hashtable;

public abstract class LauncherTextureManagerBase {

	Boolean _bNodesLoaded = false;
	Boolean _bAppsLoaded = false;
	Boolean _b3dEngineLoaded = false;
	Launcher _launcher = null;

	
	
	

	public LauncherTextureManagerBase(Launcher launcher) {
		_launcher = launcher;

	}

	/**
	 * Builds the engine wall for the given number of apps, then unpauses the matrix.
	 */
	public void onAppSize(int size) {
		_launcher.engineCreateWallFull(size);
		_launcher.enginePauseMatrix(false);
	}
	public abstract void initialize(boolean bUpdate);
	public abstract void loadNode(QMNode node,boolean bNew, boolean bAnimate);
	public abstract void renderXml(String xml,boolean bNew, boolean bAnimate);
	public abstract void convertFrom2dTo3d();
	public abstract void convertFrom3dTo2d();
	public abstract void updateLaunchDate(QMNode node);
	public abstract void setApplications(ArrayList<ApplicationInfo> apps);
	public abstract void onAppLoaded(int index, ApplicationInfo application,boolean bOverride);
	 // keyed by package name or component class name
	 public Hashtable<String,ApplicationInfo> _appHash=new Hashtable<String,ApplicationInfo>();
	  /**
	   * Null until a subclass fills it; getOrCreate adds to it, so it must be set first.
	   */
	  public ArrayList<ApplicationInfo> _applications = null; 
	  
	  public ApplicationInfo getApplicationInfo(String packageName){
		  return _appHash.get(packageName);
	  }
	  
	  public abstract void renderAllApps(ArrayList<ApplicationInfo> apps);

	public void set3DEngineLoaded(boolean b3DEngineLoaded) {

		_b3dEngineLoaded = b3DEngineLoaded;
	}
	
	/**
	 * Looks up by the node's package name; when nothing is found, a dateless record is saved,
	 * listed and hashed under its package name, and the found or new record is returned.
	 */
	public ApplicationInfo getOrCreate(QMNode node){
		ApplicationInfo tmpInfo = _appHash.get(node._package);
		if (tmpInfo == null) {
			tmpInfo = new ApplicationInfo();
			tmpInfo.title = node._display;
			tmpInfo.packageName = node._package;
			DatabaseModel
					.addOrUpdateItemToDatabase2(_launcher, tmpInfo, false);
			//add to the application
			_applications.add(tmpInfo);
			_appHash.put(tmpInfo.packageName, tmpInfo);
		}
		return tmpInfo;
	}
	
	

}
