/*
 * Holds a named tree of QMNode objects with a root and a movable current node, stores its name and
 * root id as a database row, and builds default layouts of child nodes. createDefaultCube makes a
 * structure and fills its root with either 64 rotated flat panels or the 56 cubes of a 4x4x4
 * shell. setRolodex and setCarousel reposition an existing set of 64 children. popCurrentTo climbs
 * from the current node toward an ancestor, fetching parents from the database when they are not
 * loaded yet.
 */
package com.dradelin.models;

import android.content.ContentValues;
import android.content.Context;

import com.dradelin.database.DatabaseModel;
import com.dradelin.database.IDatabaseItem;
import com.dradelin.launcher.Launcher;

import java.util.ArrayList;

public class QMStructure implements IDatabaseItem {
	public static final String TABLE = "structures";
	public static final String KEY_ID = "_id";
	/**
	 * KEY_NAME and KEY_NODE_ID are the two columns that onAddToDatabase fills.
	 */
	public static final String KEY_NODE_ID = "nodeId";  
	public static final String KEY_NAME = "name";
	public static final int QMNodeIdUndefined = -1;//used when there is no root node id to store
	
	public String _name = "";
	public long _id = -1;//needed for database items	
	
	public QMNode _root;
    public QMNode _current;
    
    public ArrayList<QMNode> _toolbarItems = new ArrayList<QMNode>();  
    
    public QMStructure(String name) {
    	initialize(name);
    }
    
    public QMStructure() {
    	initialize("root");
    }
    
    /**
     * Both constructors route here, so the root always carries the structure's name and starts out
     * as the current node.
     */
    private void initialize(String name) {
    	_name = name;
    	_root = new QMNode();
        _root._name = name;
        _current = _root;
    }
    
    public String getName() {
    	return _name;
    }
    public void setName(String name) {
    	_name = name;
    }
    
    public QMNode getRoot() {
    	return _root;
    }
    
    public QMNode getCurrent() {
    	return _current;
    }
    public void setCurrent(QMNode node) {
    	_current = node;
    }
    
    /**
     * Walks up from _current until it reaches the node whose _id equals id, or a node whose
     * _parentId is 0 or less, and returns that node. For example, with a chain 5 -> 3 -> 1 and id
     * 1, starting at node 5 it steps to 3 and then to 1. A parent that is missing or has an empty
     * icon is read again from the database, so the walk can cost one query per level.
     */
    public QMNode popCurrentTo(Context ctx, long id, boolean setAsCurrent) {//id = QMNodeId to pop to, and return      
        
    	QMNode currNode = _current;
    	while (currNode._id != id && currNode._parentId > 0) {//pop up one level
    		if (currNode._parent != null && !currNode._parent._icon.equals("")) {//parent already loaded, just keep popping
    			currNode = currNode._parent;
    		} else  {//we need to build the parent chain because the icon was still not set
        		ArrayList<QMNode> qmNodes = new  ArrayList<QMNode>();
    		    // Fetches the parent row by its _id, and the first node returned replaces the
    		    // cached _parent link.
    		    DatabaseModel.getQMNode(ctx, qmNodes, false, "_id='" + String.valueOf(currNode._parentId) + "'");
    		    if (qmNodes.size() > 0){
    		    	currNode._parent = qmNodes.get(0);
    		    }
    		    currNode = currNode._parent;
        	}
    	}        
        // Only the node reached becomes current; the parent links loaded on the way stay cached on
        // the nodes for later calls.
        if (setAsCurrent) _current = currNode;
    	return currNode;
    }
    
    @Override
	public void onAddToDatabase(ContentValues values) {
		values.put(KEY_NAME, _name);
		// An absent root stores QMNodeIdUndefined (-1), so the row still has a node id.
		if (_root != null) {
			values.put(KEY_NODE_ID, _root._id);
		} else {
			values.put(KEY_NODE_ID, QMNodeIdUndefined);
		}
	}
    
    /**
     * Places one cube of size 1 at each of the 56 outer positions of a 4x4x4 block, with centers
     * 1.2 apart from -1.8 to 1.8 on every axis, and numbers them 0 to 55 through _index in table
     * order.
     */
    public static void addDefaultSubCubesOld(QMNode rootNode) {
    	float cubeSize = 1;
    		       
    	// outer shell of a 4x4x4 cube, one x,y,z triple per sub cube
    	float[] cubeVals = {
    	-1.8f, 1.8f, 1.8f,
    	-0.6f, 1.8f, 1.8f,
    	0.6f,  1.8f, 1.8f,
    	1.8f,  1.8f, 1.8f,
    	
    	-1.8f, 0.6f, 1.8f,
        -0.6f, 0.6f, 1.8f,
        0.6f,  0.6f, 1.8f,
        1.8f,  0.6f, 1.8f,
    	
    	-1.8f, -0.6f, 1.8f,
        -0.6f, -0.6f, 1.8f,
        0.6f,  -0.6f, 1.8f,
        1.8f,  -0.6f, 1.8f,
    	         
        -1.8f, -1.8f, 1.8f,
        -0.6f, -1.8f, 1.8f,
        0.6f,  -1.8f, 1.8f,
        1.8f,  -1.8f, 1.8f,
    	
	    1.8f, 1.8f, 0.6f,
	    1.8f, 1.8f, -0.6f,
	    1.8f, 1.8f, -1.8f,
	  
	    1.8f, 0.6f, 0.6f,
	    1.8f, 0.6f, -0.6f,
	    1.8f, 0.6f, -1.8f,
	  
	    1.8f, -0.6f, 0.6f,
	    1.8f, -0.6f, -0.6f,
	    1.8f, -0.6f, -1.8f,
	    
	    1.8f, -1.8f, 0.6f,
	    1.8f, -1.8f, -0.6f,
	    1.8f, -1.8f, -1.8f,
	    
	    0.6f,  1.8f, -1.8f,
	    -0.6f, 1.8f, -1.8f,
	    -1.8f, 1.8f, -1.8f,
	    
	    0.6f,  0.6f, -1.8f,
	    -0.6f, 0.6f, -1.8f,
	    -1.8f, 0.6f, -1.8f,
	    
	    0.6f,  -0.6f, -1.8f,
	    -0.6f, -0.6f, -1.8f,
	    -1.8f, -0.6f, -1.8f,

	    0.6f,  -1.8f, -1.8f,
	    -0.6f, -1.8f, -1.8f,
	    -1.8f, -1.8f, -1.8f,
        
	    -1.8f, 1.8f, 0.6f,
	    -1.8f, 1.8f, -0.6f,
	    
	    -1.8f, 0.6f, 0.6f,
	    -1.8f, 0.6f, -0.6f,
	    
	    -1.8f, -0.6f, 0.6f,
	    -1.8f, -0.6f, -0.6f,
	    
	    -1.8f, -1.8f, 0.6f,
	    -1.8f, -1.8f, -0.6f,
	    
	    -0.6f, 1.8f, -0.6f,
	    0.6f,  1.8f, -0.6f,
	    -0.6f, 1.8f, 0.6f,
	    0.6f,  1.8f, 0.6f,
	    
	    -0.6f, -1.8f, 0.6f,
	    0.6f,  -1.8f, 0.6f,
	    -0.6f, -1.8f, -0.6f,
	    0.6f,  -1.8f, -0.6f,
	      
	  };
      
    	int counter = 0;
    	// 168 floats make 56 triples; pass counter reads entries 3*counter to 3*counter+2, so
    	// counter 1 reads -0.6, 1.8, 1.8.
    	int cubes = cubeVals.length/3;
        for(counter = 0;counter< cubes;counter++){
	    	 float theX = cubeVals[counter*3];
             float theY = cubeVals[counter*3+1];
             float theZ = cubeVals[counter*3+2];
    	    QMNode node = new QMNode();
    	    node.setLocation(theX, theY, theZ, cubeSize);
    	    node._index = counter;
    	    rootNode.addChild(node);
        } 
    }
    
    /**
     * Repositions the first 64 children as four 4x4 panels that share the same positions and
     * differ only in a first rotation argument of 0, 90, 180 or 270. The list must hold at least
     * 64 nodes, or nodes.get throws IndexOutOfBoundsException; any extra children are left
     * untouched.
     */
    public static void setRolodex(QMNode rootNode) {
    	
    	ArrayList<QMNode> nodes = rootNode.getChildren();
    	
    	int counter = 0;
    	float numberOfMatrixFaces = 4;
	    float incrementDegree = 360/numberOfMatrixFaces;
	    
	    float currAngle = 0;
	    float margin = 0.0f;
    	float cubeSize = 1;
    	float x, y;
    	float numCubesPerRow = 3;
    	
    	// With margin 0, numCubesPerRow 3 and cubeSize 1 this is -(0 + 0 + 1.5) = -1.5, and the
    	// next line subtracts nothing more.
    	float centeredX = 0 - (margin/2 + (numCubesPerRow/2 - 1) * margin + (numCubesPerRow/2 * cubeSize));
    	centeredX -= margin/2;
    	
    	float theZ;
    	// (-1.5 - 0.5) * -1 = 2, so every panel sits at z 2 before it is rotated.
    	float zPos = (centeredX - cubeSize/2) * -1;
    	
    	float theX, theY;
        for (int j = 0; j < numberOfMatrixFaces; j++) {
        	
           	// Both loops run while the counter is below numCubesPerRow + 1, so each face has 4 by
           	// 4 = 16 panels.
           	for (y = 0; y < numCubesPerRow + 1; y++) {
			    for (x = 0; x < numCubesPerRow + 1; x++) {
			    	
			    	// theX works out to x - 1.5 and theY to 1.5 - y, giving -1.5, -0.5, 0.5, 1.5
			    	// across a row; for example x 0 and y 3 place the panel at (-1.5, -1.5, 2).
			    	theX = (centeredX + (numCubesPerRow - x)*cubeSize + (numCubesPerRow - x)*margin) * -1;
            	    theY = centeredX + (numCubesPerRow - y)*cubeSize + (numCubesPerRow - y)*margin;
            	    theZ = zPos;
            	    
            	    QMNode node = nodes.get(counter);
               	    node.setLocation(theX, theY, theZ, cubeSize);
               	    node.setSize(1.0f, 1.0f, 0.01f);
               	    node.setRotation(currAngle, 0, 0);
            	    counter++;
			    }
           	}
           	currAngle += incrementDegree;
        }
    }
    
    /**
     * Same positions, 64-child precondition and 0.01 depth as setRolodex, but the face angle goes
     * to the second rotation argument.
     */
    public static void setCarousel(QMNode rootNode) {
    	
    	ArrayList<QMNode> nodes = rootNode.getChildren();
    	
    	int counter = 0;
    	float numberOfMatrixFaces = 4;
	    float incrementDegree = 360/numberOfMatrixFaces;
	    
	    float currAngle = 0;
	    float margin = 0.0f;
    	float cubeSize = 1;
    	float x, y;
    	float numCubesPerRow = 3;
    	
    	float centeredX = 0 - (margin/2 + (numCubesPerRow/2 - 1) * margin + (numCubesPerRow/2 * cubeSize));
    	centeredX -= margin/2;
    	
    	float theZ;
    	float zPos = (centeredX - cubeSize/2) * -1;
    	
    	float theX, theY;
        for (int j = 0; j < numberOfMatrixFaces; j++) {
        	
           	for (y = 0; y < numCubesPerRow + 1; y++) {
			    for (x = 0; x < numCubesPerRow + 1; x++) {
			    	
			    	theX = (centeredX + (numCubesPerRow - x)*cubeSize + (numCubesPerRow - x)*margin) * -1;
            	    theY = centeredX + (numCubesPerRow - y)*cubeSize + (numCubesPerRow - y)*margin;
            	    theZ = zPos;
            	    
            	    QMNode node = nodes.get(counter);
               	    node.setLocation(theX, theY, theZ, cubeSize);
               	    node.setSize(1.0f, 1.0f, 0.01f);
               	    node.setRotation(0, currAngle, 0);
            	    counter++;
			    }
           	}
           	currAngle += incrementDegree;
        }
    }
    
    /**
     * Adds 64 new children rather than reusing existing ones, with the setCarousel positions and
     * rotations but depth 0.1, and _index runs 0 to 63 in face, row, column order.
     */
    public static void addDefaultSubCubesNew(QMNode rootNode) {
    	
    	int counter = 0;
    	float numberOfMatrixFaces = 4;
	    float incrementDegree = 360/numberOfMatrixFaces;
	    
	    float currAngle = 0;
	    float margin = 0.0f;
    	float cubeSize = 1;
    	float x, y;
    	float numCubesPerRow = 3;
    	
    	float centeredX = 0 - (margin/2 + (numCubesPerRow/2 - 1) * margin + (numCubesPerRow/2 * cubeSize));
    	centeredX -= margin/2;
    	
    	float theZ;
    	float zPos = (centeredX - cubeSize/2) * -1;
    	
    	float theX, theY;
        for (int j = 0; j < numberOfMatrixFaces; j++) {
        	
           	for (y = 0; y < numCubesPerRow + 1; y++) {
			    for (x = 0; x < numCubesPerRow + 1; x++) {
			    	
			    	theX = (centeredX + (numCubesPerRow - x)*cubeSize + (numCubesPerRow - x)*margin) * -1;
            	    theY = centeredX + (numCubesPerRow - y)*cubeSize + (numCubesPerRow - y)*margin;
            	    theZ = zPos;
            	    
            	    QMNode node = new QMNode();
               	    node.setLocation(theX, theY, theZ, cubeSize);
               	    node.setSize(1.0f, 1.0f, 0.1f);
               	    node.setRotation(0, currAngle, 0);
            	    node._index = counter;               	         
            	    rootNode.addChild(node);
            	    counter++;
			    }
           	}
           	currAngle += incrementDegree;
        }        
    }
    
    /**
     * Launcher.MatrixType2d gets the 64-panel layout and any other value gets the 56-cube shell;
     * the structure and its root are both named "root".
     */
    public static QMStructure createDefaultCube(int matrixType) {
    	QMStructure qm = new QMStructure();
    	QMNode rootNode = qm.getRoot();
    	
    	if (matrixType == Launcher.MatrixType2d) {
            QMStructure.addDefaultSubCubesNew(rootNode);
    	} else {
            QMStructure.addDefaultSubCubesOld(rootNode);
    	}
    	
    	return qm;
    }
    
    public class NodeDescriptor {
    	public int x;
    	public int y;
    	public int z;
    	public int index;
    }
      
}
