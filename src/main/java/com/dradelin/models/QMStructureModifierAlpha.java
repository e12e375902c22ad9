/*
 * Keeps a copy of the first node passed to modify, with its children removed; later calls leave
 * that copy unchanged.
 */
package com.dradelin.models;

public class QMStructureModifierAlpha extends BaseQMStructureModifier {

	public QMStructureModifierAlpha(QMNode currentNode) {
		super(currentNode);
	}

	@Override
	public void modify(QMNode node) {
		if (_modified == null) {
			_modified = new QMNode();
			_modified.copy(node);
			
			_modified._children.clear();//erase the children
		}		
	}	
}
