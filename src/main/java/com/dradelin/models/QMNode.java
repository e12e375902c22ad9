/*
 * A tree node carrying display data, a grid cell, a 3D position, scale and rotation, which it
 * writes as one row of the "nodes" table. Children live in _children, and each child records its
 * parent twice: as an object link (_parent) and as a stored id (_parentId). addChild sets both,
 * while setChildren and the six-argument constructor set only the link. The copy methods differ in
 * whether they carry over the id and the parent fields. The path methods walk parent links to
 * build slash-separated strings, and the icon helpers derive file names from _icon.
 */
package com.dradelin.models;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.android.internal.util.ImageDetails;
import com.dradelin.database.IDatabaseItem;

import java.io.File;
import java.util.ArrayList;
import java.util.UUID;

public class QMNode implements IDatabaseItem
{
	
	public static final String TABLE = "nodes";
	public static final String KEY_ID = "_id";
	public static final String KEY_NAME = "name";
	public static final String KEY_ICON = "icon";
	public static final String KEY_ICON_ROW = "row";
	public static final String KEY_ICON_COL = "col";
	public static final String KEY_INDEX = "iindex";
	public static final String KEY_DISPLAY = "display";
	public static final String KEY_TYPE = "type";
	public static final String KEY_PACKAGE = "package";
	public static final String KEY_PARENT = "parent";
	public static final String KEY_INTENT = "intent";
	public static final String KEY_URI = "uri";
	public static final String KEY_DISPLAY_MODE = "displayMode";
	public static final String KEY_X = "x";
	public static final String KEY_Y = "y";
	public static final String KEY_Z = "z";
	public static final String KEY_X_SCALE = "xs";
	public static final String KEY_Y_SCALE = "ys";
	public static final String KEY_Z_SCALE = "zs";
	public static final String KEY_X_ROT = "xr";
	public static final String KEY_Y_ROT = "yr";
	public static final String KEY_Z_ROT = "zr";
	
	/**
	 * Twenty-two names: KEY_ID plus the 21 columns that onAddToDatabase writes; the order here
	 * does not matter there, since values are put by name.
	 */
	public static final String[] KEY_LIST = { KEY_ID, KEY_NAME, KEY_ICON, KEY_ICON_ROW, KEY_ICON_COL,
		KEY_DISPLAY, KEY_TYPE, KEY_INDEX, KEY_PACKAGE, KEY_PARENT, KEY_INTENT, KEY_URI, KEY_DISPLAY_MODE,
		KEY_X, KEY_Y, KEY_Z, KEY_X_SCALE, KEY_Y_SCALE, KEY_Z_SCALE, KEY_X_ROT, KEY_Y_ROT, KEY_Z_ROT };
	
	/**
	 * Values stored in _type; QMNodeTypeUndefined (-1) is also reused as the default for
	 * _sortIndex and _launcherData.
	 */
	public static final int QMNodeTypeUndefined = -1;
	public static final int QMNodeTypeUnresolved = 0;
	public static final int QMNodeTypeEmpty = 1;
	public static final int QMNodeTypeApplication = 2;
	public static final int QMNodeTypeShortcut = 3;
	public static final int QMNodeTypeRoot = 4;
	public static final int QMNodeTypeSubNode = 5;
	public static final int QMNodeTypeFolder = 6;
	public static final int QMNodeTypeToolbarItem = 7;
	public static final int QMNodeParentTypeToolbar = -2;
	
	/**
	 * Default _id for nodes built without an explicit id, i.e. by the no-argument and six-argument
	 * constructors.
	 */
	public static final int QMNodeIdUndefined = -1;
	
	public String _name;
	public String _icon;
	public int _row;
	public int _col;
	public String _display;
	public int _type;
	public ArrayList<QMNode> _children;
	public long _id;
	public int _index;
	
	/**
	 * _sortIndex, _size and _filtered are not among the database columns, so they are lost when a
	 * node is stored and read back.
	 */
	public int _sortIndex;
	public float _size;

	public boolean _filtered;
	public String _package;
	/**
	 * _parentId is the value saved as KEY_PARENT; _parent is the in-memory link, and the two are
	 * kept in step only by addChild and the copy methods.
	 */
	public long _parentId;
	public QMNode _parent;
	public Intent _intent;
	public String _uri;
	public int _displayMode;
	
	public float _x;
	public float _y;
	public float _z;
	public float _xs;
	public float _ys;
	public float _zs;
	public float _xr;
	public float _yr;
	public float _zr;
	
	/**
	 * Transient, so BaseModelManager.load skips it and leaves the -1 set by the no-argument
	 * constructor; it is also never written to the database.
	 */
	public transient long _launcherData; 

	/**
	 * Position, scale and rotation start at -1 and the cell at -1/-1; _package gets a fresh random
	 * UUID string rather than staying empty.
	 */
	public QMNode()
	{
		_name = "";
		_icon = "";
		_row = -1;
		_col = -1;
		_display = "";
		_type = QMNodeTypeEmpty;
		_children = new ArrayList<QMNode>();
		_id = QMNodeIdUndefined;
		_index = -1;
		_sortIndex = QMNodeTypeUndefined;
		_size = 1.0f;
		_parentId = 0;
		_x = -1;
		_y = -1;
		_z = -1;
		_xs = -1;
		_ys = -1;
		_zs = -1;
		_xr = -1;
		_yr = -1;
		_zr = -1;
		_package = UUID.randomUUID().toString();
		_launcherData = QMNodeTypeUndefined;
	}

	/**
	 * Same defaults as the no-argument constructor, but with the caller's type and id.
	 */
	public QMNode(int type, long id)
	{
		_name = "";
		_icon = "";
		_row = -1;
		_col = -1;
		_display = "";
		_type = type;
		_children = new ArrayList<QMNode>();
		_id = id;
		_index = -1;
		_sortIndex = QMNodeTypeUndefined;
		_size = 1.0f;
		_parentId = 0;
		_x = -1;
		_y = -1;
		_z = -1;
		_xs = -1;
		_ys = -1;
		_zs = -1;
		_xr = -1;
		_yr = -1;
		_zr = -1;
		_package = UUID.randomUUID().toString();
		_launcherData = QMNodeTypeUndefined;
	}
	
	/**
	 * Takes _package from the caller, with no UUID. It sets _parent but leaves _parentId at 0 and
	 * does not add this node to parent's _children.
	 */
	public QMNode(String packageName, String name, String icon, String display, int type, QMNode parent)
	{
		_package = packageName;
		_name = name;
		_icon = icon;
		_display = display;
		_type = type;
		_parent = parent;
		_row = -1;
		_col = -1;
		_children = new ArrayList<QMNode>();
		_id = QMNodeIdUndefined;
		_index = -1;
		_sortIndex = QMNodeTypeUndefined;
		_size = 1.0f;
		_parentId = 0;
		_x = -1;
		_y = -1;
		_z = -1;
		_xs = -1;
		_ys = -1;
		_zs = -1;
		_xr = -1;
		_yr = -1;
		_zr = -1;
		_launcherData = QMNodeTypeUndefined;
	}
	
	/**
	 * Besides the position, this also sets _size, which is not saved to the database.
	 */
	public void setLocation(float x, float y, float z, float size)
	{
		_x = x;
		_y = y;
		_z = z;
		_size = size;
	}
	
	public void setSize(float x, float y, float z)
	{
		_xs = x;
		_ys = y;
		_zs = z;
	}
	
	public void setRotation(float x, float y, float z)
	{
		_xr = x;
		_yr = y;
		_zr = z;
	}
	
	/**
	 * Copies this node's _id at call time. For example, if this node still has id -1 and later
	 * gets 12, the child's _parentId stays -1.
	 */
	public void addChild(QMNode qmnode)
	{
		qmnode._parent = this;
		qmnode._parentId = _id;
		
		_children.add(qmnode);
	}
	
	/**
	 * Keeps the caller's list itself, so later changes to that list show up here. Only _parent is
	 * set on each child; _parentId is left as it was.
	 */
	public void setChildren(ArrayList<QMNode> children)
	{
		_children = children;
		for(int i=0; i<_children.size(); ++i)
		{
			QMNode currNode = _children.get(i);
			currNode._parent = this;
		}
	}
	
	public ArrayList<QMNode> getChildren()
	{
		return _children;
	}
	
	/**
	 * An index out of range gives null instead of throwing; with 3 children, getChildAt(3) and
	 * getChildAt(-1) both return null.
	 */
	public QMNode getChildAt(int i)
	{
		if( i >= 0 && i < _children.size())
			return _children.get(i);
		return null;
	}
	
	public int getChildCount()
	{
		return _children.size();
	}
	
	/**
	 * Lists the node's own index first and the root's last. For example, index 2 under a parent
	 * with index 0 whose parent is a root with index -1 gives "2/0/-1".
	 */
	public String getIndexPath()
	{
		return _parent != null ? (_index+"/")+_parent.getIndexPath() : _index+"";
	}
	
	/**
	 * Same walk as getIndexPath, but with ids, e.g. "7/3/1".
	 */
	public String getIdPath()
	{
		return _parent != null ? (_id+"/")+_parent.getIdPath() : _id+"";
	}
	
	public String toString()
	{
		return String.format("id:%d  index:%d  parent:%d   name:%s    icon:%s", 
						_id, _index, _parentId, _name, _icon); 
	}
	
	/**
	 * Takes id, parent fields, intent and cell; leaves _index, position, scale, rotation, _uri,
	 * _displayMode and children untouched. The Intent object is shared, not cloned.
	 */
	public void copy(QMNode inNode)
	{
		_name = inNode._name;
		_icon = inNode._icon;
		_display = inNode._display;
		_type = inNode._type;
		_package = inNode._package;
		_parentId = inNode._parentId;
		_parent = inNode._parent;
		_intent = inNode._intent;
		_id = inNode._id;
		_row = inNode._row;
		_col = inNode._col;
	}
	
	/**
	 * Like copy, but keeps this node's own _id.
	 */
	public void shallowCopy(QMNode inNode)
	{
		_name = inNode._name;
		_icon = inNode._icon;
		_display = inNode._display;
		_type = inNode._type;
		_package = inNode._package;
		_parentId = inNode._parentId;
		_parent = inNode._parent;
		_intent = inNode._intent;
		_row = inNode._row;
		_col = inNode._col;
	}
	
	/**
	 * Takes neither the id nor the parent fields, so the node keeps its place in its own tree.
	 */
	public void copyDataOnly(QMNode inNode)
	{
		_name = inNode._name;
		_icon = inNode._icon;
		_display = inNode._display;
		_type = inNode._type;
		_package = inNode._package;
		_intent = inNode._intent;
		
		_row = inNode._row;
		_col = inNode._col;	
	}
	
	public void copyDataAndId(QMNode inNode)
	{
		copyDataOnly(inNode);
		_id = inNode._id;
	}
	
	/**
	 * Returns the node to an empty slot while keeping its id, index, parent, children and
	 * placement; _package becomes "" rather than a new UUID.
	 */
	public void reset()
	{
		_display = "";
		_package = "";
		_icon = "";
		_col = -1;
		_row = -1;
		_name = "";
		_type = QMNodeTypeEmpty;
		_intent = null;
	}

	@Override
	public void onAddToDatabase(ContentValues contents)
	{
		contents.put(KEY_NAME, _name);
		contents.put(KEY_ICON, _icon);
		contents.put(KEY_ICON_ROW, _row);
		contents.put(KEY_ICON_COL, _col);
		contents.put(KEY_DISPLAY, _display);
		contents.put(KEY_TYPE, _type);
		contents.put(KEY_INDEX, _index);
		contents.put(KEY_PACKAGE, _package);
		contents.put(KEY_X, _x);
		contents.put(KEY_Y, _y);
		contents.put(KEY_Z, _z);
		contents.put(KEY_X_SCALE, _xs);
		contents.put(KEY_Y_SCALE, _ys);
		contents.put(KEY_Z_SCALE, _zs);
		contents.put(KEY_X_ROT, _xr);
		contents.put(KEY_Y_ROT, _yr);
		contents.put(KEY_Z_ROT, _zr);
		contents.put(KEY_PARENT, _parentId);
		// The Intent is stored as its toUri(0) string; a null intent stores a null column.
		contents.put(KEY_INTENT, _intent != null ? _intent.toUri(0) : null);
		contents.put(KEY_URI, _uri);
		contents.put(KEY_DISPLAY_MODE, _displayMode);
	}
	
	/**
	 * Returns the _name that ImageDetails gives for the _icon string.
	 */
	public String getImageName()
	{
		ImageDetails img = new ImageDetails(_icon);
		return img._name;
	}
	
	/**
	 * Same name as getImageName with "_img" appended.
	 */
	public String getShortcutBitmapName()
	{
		ImageDetails img = new ImageDetails(_icon);
		return img._name+"_img";
	}
	
	/**
	 * Reads "<name>_img.png" from the app's private files directory and decodes it as ARGB_8888;
	 * BitmapFactory returns null if the file is missing or cannot be decoded.
	 */
	public Bitmap getShortcutBitmap(Context ctx)
	{
		File file = ctx.getFileStreamPath(getShortcutBitmapName()+".png");
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
		return BitmapFactory.decodeFile(file.getAbsolutePath(), opts);
	}
	
}
