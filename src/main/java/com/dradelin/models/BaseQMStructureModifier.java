/*
 * Keeps the root node and passes it to the subclass's modify during construction, before any
 * subclass constructor body runs.
 */
package com.dradelin.models;

import java.util.Hashtable;

public abstract class BaseQMStructureModifier implements IQMStructureModifier
{
	
	QMNode _root;
	QMNode _modified;
	Hashtable<Integer, Integer> _map;
	
	public BaseQMStructureModifier(QMNode root)
	{
		_root = root;
		modify(_root);
	}

	public QMNode getNodeFromIndex(int index)
	{
		return null;
	}
	
	public int getIndexFromIndex(int index)
	{
		return 0;
	}

	
}
