/*
 * Walks a node tree depth first and passes each descendant's index, icon, row and column to the
 * launcher's texture atlas call, with 0.0f as the first argument. The starting node itself is not
 * sent.
 */
package com.dradelin.models;

import com.dradelin.launcher.Launcher;

public class QMStuctureIteratorEngineTexture extends QMStructureIteratorBase  {

	Launcher _launcher;
	public static final String TAG = "QMStuctureIteratorEngineTexture";
	
	/**
	 * _launcher comes from this constructor and is separate from the _ctx that setQMStructure
	 * sets.
	 */
	public QMStuctureIteratorEngineTexture(Launcher ctx) {
		_launcher = ctx;
	}
	
	@Override
	public void execute() {
		QMNode startingNode = _rootNode;
		if (startingNode == null) startingNode = _structure.getRoot();
		QMStructureIterator.iterateDFS(startingNode, this);
	}

	@Override
	public void onNewLevel(int level) {		
	}

	@Override
	public void onBegin(QMNode startingNode) {
		
	}

	@Override
	public void onNode(QMNode currNode) {
		_launcher.engineSetCubeTextureAtlas(0.0f, currNode._index, currNode._icon, currNode._row, currNode._col);
	}

	@Override
	public void onEnd() {	
	}
}
