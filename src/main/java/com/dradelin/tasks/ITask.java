/*
 * Contract for a unit of background work that has a name, a status text, and cancel and completion
 * callbacks.
 */
package com.dradelin.tasks;

import android.content.Context;

public interface ITask {
	public String getName();
	public void performTask();
	public void setStatus(String message);
	public String getStatus();
	public void onCanceled();
	public void onComplete(Context context);
}
