/*
 * Callback that receives a task's result data once the task has completed.
 */
package com.dradelin.tasks;

public interface TaskCompleteListener {
	public void onComplete(Object data);
}
