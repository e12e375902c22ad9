/*
 * Writes a node tree to the database breadth first, inserting each node whose _id is negative and
 * updating the rest.
 */
package com.dradelin.models;

import com.dradelin.database.DatabaseModel;

public class QMStructureIteratorDBSave extends QMStructureIteratorBase {

	@Override
	public void execute() {
		if (_rootNode != null) {//option to save from a single node
			QMStructureIterator.iterateBFS(_rootNode, this);		
		} else {
			QMStructureIterator.iterateBFS(_structure.getRoot(), this);//save the entire structure
		}
	}

	@Override
	public void onNewLevel(int level) {
	}

	@Override
	public void onBegin(QMNode startingNode) {
		// The start node is written first, and the breadth-first walk copies each parent's _id
		// into the child's _parentId before onNode runs.
		if (startingNode._id < 0) {//save
			DatabaseModel.addQMNodeToDatabase(_ctx, startingNode, false);
		} else {//update
			DatabaseModel.updateQMNodeToDatabase(_ctx, startingNode, false);
		}
	}

	@Override
	public void onNode(QMNode currNode) {
		if (currNode._id < 0) {//save
			DatabaseModel.addQMNodeToDatabase(_ctx, currNode, false);
		} else {//update
			DatabaseModel.updateQMNodeToDatabase(_ctx, currNode, false);
		}
	}

	@Override
	public void onEnd() {
		// A structure row is written only when a whole structure was given rather than a single
		// node.
		if (_structure != null) {//structure save option
			DatabaseModel.addQMStructureToDatabase(_ctx, _structure, false);
		}
	}

}
