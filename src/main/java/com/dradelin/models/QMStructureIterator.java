package com.dradelin.models;

public class QMStructureIterator {
	
	public static void iterateCurrentLevel(QMNode currLevelOfPopTo, IQMStructureIterator iter) {
	}
	
	/**
	 * Pre-order, children in index order. The starting node itself only reaches onBegin, never
	 * onNode.
	 */
	private static void doIterateDFS(QMNode currNode,IQMStructureIterator iter) {
		for (int index = 0; index < currNode.getChildCount(); index++) {
			QMNode childNode = currNode.getChildAt(index);
			iter.onNode(childNode);
			doIterateDFS(childNode,iter);			
		}
	}
	
	//Iterate takes the node in a structure and iterates using the
	//given algorithm.  Each call to the iterator provides access
	//to that particular node
	public static void iterateDFS(QMNode rootNode, IQMStructureIterator iter) {
		iter.onBegin(rootNode);		
		doIterateDFS(rootNode, iter);		
		iter.onEnd();
	}
	
	/**
	 * Visits all children of a node, then recurses into each child in turn. Each node's siblings
	 * come before its descendants, but whole subtrees are finished one after another.
	 */
	private static void doIterateBFS(QMNode currNode, IQMStructureIterator iter) {
		if (currNode.getChildCount() > 0) {
			for (int index = 0; index < currNode.getChildCount(); index++) {
				QMNode childNode = currNode.getChildAt(index);
				// The parent was passed to onBegin or onNode before this line. Any _id it was
				// given there is the one the children receive.
				childNode._parentId = currNode._id;//link each child to its parent before it is visited
				iter.onNode(childNode);
			}
			// Always passes 1, whatever the depth.
			iter.onNewLevel(1);//iterate next level
			for (int index = 0; index < currNode.getChildCount(); index++) {
				QMNode childNode = currNode.getChildAt(index);
				doIterateBFS(childNode,iter);			
			}
		}		
	}
	
	public static void iterateBFS(QMNode startingNode, IQMStructureIterator iter) {
		iter.onBegin(startingNode);		
		doIterateBFS(startingNode, iter);		
		iter.onEnd();
	}
}
