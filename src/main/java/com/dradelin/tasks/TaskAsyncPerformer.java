/*
 * Runs one ITask as an AsyncTask. performTask runs off the UI thread, and onPostExecute then calls
 * onComplete with the constructor's context, which may be null. Cancellation calls onCanceled
 * instead. Only tasks[0] is used, and the result is always 0.
 */
package com.dradelin.tasks;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

public class TaskAsyncPerformer extends AsyncTask<ITask, Integer, Long> {
	private static final String TAG = "TaskAsyncPerformer";
	ITask task;
	Context _context;
	
	public TaskAsyncPerformer(Context context) {
		_context = context;
	}
	
	@Override
	protected Long doInBackground(ITask... tasks) {
		task = tasks[0];
		Log.d(TAG, "Task begining: " + task.getName());
		task.performTask();
		Log.d(TAG, "Task complete: " + task.getName());
	    return 0L;
	}

	@Override
	protected void onProgressUpdate(Integer... values) {	
		
	}

	@Override
	protected void onCancelled() {
		task.onCanceled();
	}
	
	@Override
	protected void onPostExecute(Long result) {
		task.onComplete(_context);
	}
}
