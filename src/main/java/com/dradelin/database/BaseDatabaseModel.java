/*
 * Gives IDatabaseModel implementations a shared place to keep the launcher model and launcher,
 * which DatabaseModel.setDatabaseModel passes in right after installing the implementation.
 */
package com.dradelin.database;

import com.dradelin.launcher.Launcher;
import com.dradelin.launcher.LauncherModel;

public abstract class BaseDatabaseModel implements IDatabaseModel {
	
	protected LauncherModel _launcherModel;
	protected Launcher _launcher;

	/* (non-Javadoc)
	 * @see com.dradelin.database.IDatabaseModel#setLauncherModels(com.dradelin.launcher.LauncherModel, com.dradelin.launcher.Launcher)
	 */
	@Override
	public void setLauncherModels(LauncherModel launcherModel, Launcher launcher) {
		this._launcherModel = launcherModel;
		this._launcher = launcher;
	}
}
