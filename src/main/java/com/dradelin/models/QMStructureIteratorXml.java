/*
 * Turns a node tree into an XML-like string depth first: one opening Nodes tag, one Node element
 * per descendant, then a closing tag, with all attribute values unquoted. Node elements are flat
 * siblings, not nested, and the starting node gets no element of its own. Read the text with
 * getXmlStr after execute.
 */
package com.dradelin.models;

import com.android.internal.util.ImageDetails;

import java.text.DecimalFormat;

public class QMStructureIteratorXml extends QMStructureIteratorBase {
	
	public static final String TAG = "QMStructureIteratorXml";
	
	/**
	 * This is never cleared, so a second execute appends a second Nodes block.
	 */
	StringBuilder _xml = new StringBuilder();
 	
	boolean _sort = false;
	
	@Override
	public void execute() {
		QMNode startingNode = _rootNode;
		if (startingNode == null) startingNode = _structure.getRoot();
		
		QMStructureIterator.iterateDFS(startingNode, this);
	}
	
	public void useSort(boolean value) {
		_sort = value;
	}
	
	@Override
	public void onBegin(QMNode startingNode) {
		_xml.append("<Nodes");
		_xml.append(" x=0 y=0 z=0");
		_xml.append(">");
	}

	@Override
	public void onNode(QMNode node) {
		_xml.append("<Node ");
		// Prints at most two fraction digits and no forced zeros: 1.8 prints "1.8", 2.0 prints "2"
		// and 0.123 prints "0.12".
		DecimalFormat dec = new DecimalFormat("##.##");	
		_xml.append("size=" + String.valueOf(node._size));
		if (node._icon != null && !node._icon.equals("")) {
			ImageDetails imgDetails = new ImageDetails(node._icon);
			_xml.append(" icon=" + imgDetails._name);
			_xml.append(" file=" + imgDetails._filename);
			_xml.append(" path=" + imgDetails._fullFilename);
			// Besides writing text, this registers the image file with the engine, so _ctx must be
			// set.
			_ctx.engineAddCache(imgDetails._filename, imgDetails._fullFilename);
			
			// Nodes with an icon are flagged as sub cubes unless they are applications.
			if (node._type != QMNode.QMNodeTypeApplication) {
				_xml.append(" subcube=true");
			}
		} else {
			if (node._type == QMNode.QMNodeTypeSubNode) {
				_xml.append(" icon=cube_bg_black");
			}
		}
		// A value of -1 in either row or col means the node has no grid place, and both attributes
		// are left out.
		if (node._row != -1 && node._col != -1) {
			_xml.append(" row=" + String.valueOf(node._row));
			_xml.append(" col=" + String.valueOf(node._col));  
		}
		// useSort(true) makes the index attribute come from _sortIndex instead of _index.
		if (_sort){
			_xml.append(" index=" + String.valueOf(node._sortIndex));			
		} else {
			_xml.append(" index=" + String.valueOf(node._index));
		}
		
		_xml.append(" x=" + dec.format(node._x));
		_xml.append(" y=" + dec.format(node._y));
		_xml.append(" z=" + dec.format(node._z));
		_xml.append(" xs=" + dec.format(node._xs));
		_xml.append(" ys=" + dec.format(node._ys));
		_xml.append(" zs=" + dec.format(node._zs));
		_xml.append(" xr=" + dec.format(node._xr));
		_xml.append(" yr=" + dec.format(node._yr));
		_xml.append(" zr=" + dec.format(node._zr));
		
		_xml.append(">");
		_xml.append("</Node>");
	}

	@Override
	public void onNewLevel(int level) {
	}

	@Override
	public void onEnd() {
		_xml.append("</Nodes>");
	}
	
	public String getXmlStr() {
		return _xml.toString();
	}
}
