/*
 * Shared state and background launch for structure walkers. setQMStructure picks either a whole
 * structure or a single starting node together with the Launcher, subclasses supply execute and
 * the visit callbacks, and executeAsync runs execute inside a task.
 */
package com.dradelin.models;

import android.content.Context;

import com.dradelin.launcher.Launcher;
import com.dradelin.tasks.ITask;
import com.dradelin.tasks.TaskAsyncPerformer;
import com.dradelin.tasks.TaskCompleteListener;

public abstract class QMStructureIteratorBase implements IQMStructureIterator {
	
	Launcher _ctx;
	QMStructure _structure = null;
	QMNode _rootNode = null;
	
	@Override
	public void setQMStructure(QMStructure structure, Launcher ctx) {
		_structure = structure;
		_ctx = ctx;
	}
	
	/**
	 * This does not clear _structure; subclasses check _rootNode first, so a node set here takes
	 * priority.
	 */
	public void setQMStructure(QMNode node, Launcher ctx) {
		_rootNode = node;
		_ctx = ctx;
	}
	
	@Override
	public void executeAsync(final TaskCompleteListener listener)
	{
		// _ctx must already be set through setQMStructure; on completion the listener receives the
		// task object itself.
		TaskAsyncPerformer performer = new TaskAsyncPerformer(_ctx);
		performer.execute(new ITask()
		{
			@Override
			public String getName() {
				return null;
			}    
			@Override
			public void performTask()
			{
				QMStructureIteratorBase.this.execute();
			}
			@Override
			public void onComplete(Context ctx) {
				listener.onComplete(this);
			}
			@Override
			public void onCanceled() {
				//nothing to do here
			}
			@Override
			public String getStatus() { return null; }
			@Override
			public void setStatus(String status) { }
		});			
	}	
}
