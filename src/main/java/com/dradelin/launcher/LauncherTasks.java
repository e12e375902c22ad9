/*
 * resetCubes puts the launcher in a table under the key launcher and passes it, with the shared
 * task, to SimpleTask.GenerateTask. setData reads the launcher back from that key, and performTask
 * calls doResetCube on it.
 */
package com.dradelin.launcher;

import com.dradelin.tasks.SimpleTask;
import com.dradelin.tasks.TaskCompleteListener;

import java.util.Hashtable;

public class LauncherTasks {

	/**
	 * One static instance serves every call, so _launcher holds the launcher from the latest
	 * setData.
	 */
	static SimpleTask resetCubes = new SimpleTask() {
		Launcher _launcher;

		@Override
		public void performTask() {
			_launcher.doResetCube();
		}

		@SuppressWarnings("unchecked")
		public void setData(Object inData) {
			Hashtable<String, Object> table = (Hashtable<String, Object>) inData;
			_launcher = (Launcher) table.get("launcher");
		}

		public Object getData() {
			return null;
		}
	};

	public static void resetCubes(Launcher launcher, TaskCompleteListener listener) {
		Hashtable<String, Object> table = new Hashtable<String, Object>();
		table.put("launcher", launcher);

		SimpleTask.GenerateTask(resetCubes, launcher, "Resetting Launchpads",
				table, listener);
	}
}
