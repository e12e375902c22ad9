package com.dradelin.models;

import com.dradelin.launcher.Launcher;
import com.dradelin.tasks.TaskCompleteListener;

/**
 * Event driven iterator for QMStructures.
 *
 */
public interface IQMStructureIterator
{
	/**
	 * First effected node. Usually this is the root node but
	 * you can use any node.
	 * @param node The node that is iterated through
	 */
	public void onBegin(QMNode node);
	
	/**
	 * The current node in the iteration.
	 * @param node The current node
	 */
	public void onNode(QMNode node);
	
	/**
	 * Called when the iteration has finished.
	 */
	public void onEnd();
	
	/**
	 * Takes an int index where the other callbacks take a node.
	 */
	public void onNewLevel(int index);
	
	/**
	 * Differs from execute only by the listener parameter.
	 */
	public void executeAsync(TaskCompleteListener listener);
	
	public void execute();
	
	public void setQMStructure(QMStructure qmStruct, Launcher contextRef);
}
