/*
 * Base for tasks run through TaskAsyncPerformer. GenerateTask marks the task running, may show a
 * dialog on the activity, and starts a new performer. When the work ends, the performer calls
 * onComplete on the UI thread. onComplete dismisses the dialog, passes getData() to the listener
 * and clears the running flag. _running, _activity and _listener are changed under _lock in these
 * steps.
 */
package com.dradelin.tasks;

import android.content.Context;

import com.dradelin.launcher.IStandardActivity;

public abstract class SimpleTask implements ITask {
	protected TaskCompleteListener _listener = null;
	protected IStandardActivity _activity = null;
	public Boolean _running = false;
	/** Guards _running; one per task, never reassigned. */
	private final Object _lock = new Object();
	public boolean _showMessage = true;
	/**
	 * message must not be null; an empty string shows no dialog, and onComplete then skips
	 * dismissing one. A null activity gives the performer a null context. AsyncTask.execute must
	 * be called on the UI thread.
	 */
	public static void GenerateTask(SimpleTask task, IStandardActivity activity, String message, TaskCompleteListener listener) {
		synchronized(task._lock) {
			task._running = true;
			task._showMessage = !message.equals("");
			task.setCompleteListener(listener);
			if(activity != null) {
				task._activity = activity;
				if(task._showMessage)
					task._activity.showDialog(message);
				TaskAsyncPerformer gen = new TaskAsyncPerformer(task._activity.getContext());
				gen.execute(task);
			} else {
				TaskAsyncPerformer gen = new TaskAsyncPerformer(null);
				gen.execute(task);
			}
		}		
	}	
	
	/**
	 * Same as the overload above, but first hands data to setData, which does nothing in this
	 * class, so only subclasses that override it keep the data.
	 */
	public static void GenerateTask(SimpleTask task, IStandardActivity activity, String message, Object data, TaskCompleteListener listener) {
		synchronized(task._lock) {
			task._running = true;
			task._showMessage = !message.equals("");
			task.setCompleteListener(listener);
			task.setData(data);
			if(activity != null) {
				task._activity = activity;
				if(task._showMessage)
					task._activity.showDialog(message);
				TaskAsyncPerformer gen = new TaskAsyncPerformer(task._activity.getContext());
				gen.execute(task);
			} else {
				TaskAsyncPerformer gen = new TaskAsyncPerformer(null);
				gen.execute(task);
			}
		}		
	}
	
	public void setData(Object data) {
		
	}
	
	public void setCompleteListener(TaskCompleteListener listner) {
		_listener = listner;
	}
	public void onCanceled() {}
	public String getName() {return null;}
	public String getStatus() {return null;} 
	public void setStatus(String status) {}
	public abstract Object getData();
	
	/**
	 * The listener is called while the lock is held and before _running becomes false, so
	 * isRunning still returns true inside that callback.
	 */
	public void onComplete(Context context) {
		synchronized(_lock) {
			if(_activity != null) {
				if(_showMessage)
					_activity.dismissDialog();
				_activity = null;
			}
			if(_listener != null)
				_listener.onComplete(getData());
			_running = false;
		}
	}
	
	public boolean isRunning() {
		synchronized(_lock) {
			return _running;
		}	
	}
}
