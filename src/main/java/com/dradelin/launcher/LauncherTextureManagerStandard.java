/*
 * Converts the launcher's stored node tree between the 3D cube matrix and the 2D grid, and passes
 * app icons and XML texture descriptions to the rendering engine. Each public convert method runs
 * its SimpleTask through SimpleTask.GenerateTask with a "Converting..." label. The task rewrites
 * each sub-node and each root node through a private doConvert helper, reloads the current node,
 * then rebuilds the cube and the default matrix. Its completion listener then selects the current
 * node again and shows the cube. initialize picks the layout from the pref_matrix_mode preference
 * and replays any saved pref_matrix_xml.
 */
package com.dradelin.launcher;

import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.preference.PreferenceManager;

import com.android.internal.util.ImageDetails;
import com.dradelin.database.DatabaseModel;
import com.dradelin.models.QMNode;
import com.dradelin.models.QMStructure;
import com.dradelin.tasks.SimpleTask;
import com.dradelin.tasks.TaskCompleteListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class LauncherTextureManagerStandard extends LauncherTextureManagerBase {
	/**
	 * Converts every node of sub-node type, then every root node with parent 0, reusing one list;
	 * children are loaded from the database before each call because the helper works only on the
	 * in-memory child list.
	 */
	public SimpleTask _convertFrom2dTo3dTask = new SimpleTask() {
		@Override
		public void performTask() {
			_launcher.setMatrixType(Launcher.MatrixType3d);
			ArrayList<QMNode> matrixNodes = new ArrayList<QMNode>();
			DatabaseModel.getQMNode(_launcher,  matrixNodes, false, "type=" + QMNode.QMNodeTypeSubNode);
			for(QMNode matrixNode : matrixNodes) {
				matrixNode.setChildren(DatabaseModel.getChildNodes(_launcher, false, matrixNode._id));
				doConvertFrom2dTo3d(matrixNode, Launcher._matrixColor);
			}
			
			matrixNodes.clear();
			DatabaseModel.getQMNode(_launcher,  matrixNodes, false, "parent=0");
			for(QMNode matrixNode : matrixNodes) {
				matrixNode.setChildren(DatabaseModel.getChildNodes(_launcher, false, matrixNode._id));
				doConvertFrom2dTo3d(matrixNode, Launcher._matrixColor);
			}
			
			QMNode currNode = _launcher.getCurrentNode("convertFrom2dTo3d");
			// The current node's cached children are dropped and reloaded because the conversion
			// has rewritten them in the database.
			currNode._children.clear();
			currNode.setChildren(DatabaseModel.getChildNodes(_launcher, false, currNode._id));
			// Rebuilds the cube from the matrix_cube_3d XML description with both update flags
			// set, whereas initialize passes its own bUpdate argument.
			_launcher.engineCreateCubeFullXml("matrix_cube_3d", Launcher._matrixTextureFile, Launcher._matrixTexturePath, Launcher._matrixTexture, true, true);
			_launcher.doCreateDefaultMatrix();
		}
		
		@Override
		public Object getData() { return null; }
	};

	/**
	 * Mirror of the 2D-to-3D task; the 2D cube is built by engineCreateCubeFull with a 0.01
	 * parameter instead of from the XML description.
	 */
	public SimpleTask _convertFrom3dTo2dTask = new SimpleTask() {
		@Override
		public void performTask() {
			_launcher.setMatrixType(Launcher.MatrixType2d);
			ArrayList<QMNode> matrixNodes = new ArrayList<QMNode>();
			DatabaseModel.getQMNode(_launcher, matrixNodes, false, "type=" + QMNode.QMNodeTypeSubNode);
			for(QMNode matrixNode : matrixNodes) {
				matrixNode.setChildren(DatabaseModel.getChildNodes(_launcher, false, matrixNode._id));
				doConvertFrom3dTo2d(matrixNode);
			}
			
			matrixNodes.clear();
			DatabaseModel.getQMNode(_launcher,  matrixNodes, false, "parent=0");
			for(QMNode matrixNode : matrixNodes) {
				matrixNode.setChildren(DatabaseModel.getChildNodes(_launcher, false, matrixNode._id));
				doConvertFrom3dTo2d(matrixNode);
			}
			
			QMNode currNode = _launcher.getCurrentNode("convertFrom3dTo2d");
			currNode._children.clear();
			currNode.setChildren(DatabaseModel.getChildNodes(_launcher, false, currNode._id));
			_launcher.engineCreateCubeFull(0.01F, Launcher._matrixTextureFile, Launcher._matrixTexturePath, Launcher._matrixTexture, true, true);
			_launcher.doCreateDefaultMatrix();
		}
		
		@Override
		public Object getData() { return null; }
	};

	public LauncherTextureManagerStandard(Launcher launcher) {
		super(launcher);
	}

	@Override
	public void initialize(boolean bUpdate) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(_launcher);
		// A missing pref_matrix_mode defaults to "0", so the 3D cube is chosen; any other stored
		// value selects 2D.
		if(prefs.getString("pref_matrix_mode", "0").equals("0")) {
			_launcher.setMatrixType(Launcher.MatrixType3d);
			_launcher.engineCreateCubeFullXml("matrix_cube_3d", Launcher._matrixTextureFile, Launcher._matrixTexturePath, Launcher._matrixTexture, bUpdate, bUpdate);
		} else {
			_launcher.setMatrixType(Launcher.MatrixType2d);
			_launcher.engineCreateCubeFull(0.01F, Launcher._matrixTextureFile, Launcher._matrixTexturePath, Launcher._matrixTexture, bUpdate, bUpdate);
		}
			
		String theMatrixXml = prefs.getString("pref_matrix_xml", "");
		// An empty or missing saved XML skips the replay; otherwise textures are applied without
		// animation and touches are re-enabled at once.
		if(!theMatrixXml.equals("")) {
			_launcher.engineUpdateTexturesFromXml(theMatrixXml, false);
			_launcher.engineOnSetTouchesIgnored(false);
		}
	}

	/**
	 * Puts real cubes ahead of empty or undefined slots, renumbers and saves every child, then
	 * fits the cubes into the 56 slots of the 3D layout, taken from the 64-slot 2D grid.
	 */
	private void doConvertFrom2dTo3d(final QMNode qmNode, int matrixColour) {
		final int MAX_3D_NODES = 56;
		final int MAX_2D_NODES = 64;

		if(null == qmNode)
			return;
		
		ArrayList<QMNode> tmpNodes = new ArrayList<QMNode>();
		tmpNodes.addAll(qmNode._children);
		
		// Nodes of type 1 or -1 go after all others; within each group, order by index
		Collections.sort(tmpNodes, new Comparator<QMNode>() {
			@Override
			public int compare(QMNode lhs, QMNode rhs) {
				int result = (((lhs._type == QMNode.QMNodeTypeEmpty) || (lhs._type == QMNode.QMNodeTypeUndefined)) && ((rhs._type != QMNode.QMNodeTypeEmpty) && (rhs._type != QMNode.QMNodeTypeUndefined))) ? 1 :
					(((rhs._type == QMNode.QMNodeTypeEmpty) || (rhs._type == QMNode.QMNodeTypeUndefined)) && ((lhs._type != QMNode.QMNodeTypeEmpty) && (lhs._type != QMNode.QMNodeTypeUndefined)) ? -1 : new Integer(lhs._index).compareTo(new Integer(rhs._index))); 
				
				return result;
			}
		});
		
		int cubeCount = 0;
		for(int i=0; i<tmpNodes.size(); i++) {
			QMNode tmpNode = tmpNodes.get(i);
			
			// Each index is replaced by its sorted position and saved, so children with indices 3,
			// 7, 10 become 0, 1, 2.
			tmpNode._index = i;
			DatabaseModel.updateQMNodeToDatabase(_launcher, tmpNode, false);
			
			if((tmpNode._type != QMNode.QMNodeTypeEmpty) && (tmpNode._type != QMNode.QMNodeTypeUndefined))
				cubeCount++;
		}
		
		qmNode.setChildren(tmpNodes);

		// Example: with 60 real cubes in 64 slots, the cube at position 55 is displaced by a new
		// More... sub-node in its slot and becomes that page's first child, while positions 56 to
		// 63 (4 cubes and 4 empty slots) fill its children 1 to 8. The loop reads up to position
		// 63, so at least 64 children must exist here.
		if(cubeCount > MAX_3D_NODES) {
			// Move the cubes that don't fit into the 3D matrix to a new "More..." page
			QMNode lastNode = tmpNodes.get(MAX_3D_NODES - 1);
			QMNode newLastNode = new QMNode();
			// The new node takes the displaced cube's slot and index but becomes a sub-node of
			// qmNode named More...
			newLastNode.shallowCopy(lastNode);
			newLastNode._index = lastNode._index;
			newLastNode._parentId = qmNode._id;
			newLastNode._name = "More...";
			newLastNode._type = QMNode.QMNodeTypeSubNode;

			newLastNode._display = newLastNode._name;
			
			try {
				// If the icon cannot be created, the plain black cube background name is stored
				// instead.
				newLastNode._icon = Utilities.createDrawablePath(newLastNode._name, R.drawable.cube_bg_black, _launcher, true, R.drawable.cube_bg_black, matrixColour);
			} catch (Exception e) {
				newLastNode._icon = "cube_bg_black";
			}
			DatabaseModel.addQMNodeToDatabase(_launcher, newLastNode, false);

			// Reparents the displaced cube under the More... node, using the id that node holds
			// after the insert.
			lastNode._parentId = newLastNode._id;

			DatabaseModel.updateQMNodeToDatabase(_launcher, lastNode, false);

			//Re-Position last node and it's children
			QMStructure.addDefaultSubCubesOld(newLastNode);
			
			//Set last as first one as the more... will be at the end of the 1st page
			QMNode newNode = newLastNode._children.get(0);
			// copyDataAndId lets the placeholder child take over the displaced cube's data and
			// database id, so the cube keeps its id on the new page.
			newNode.copyDataAndId(lastNode);
			
			//add all the rest to new page
			int counter = 1;
			for(int i=MAX_3D_NODES; i<MAX_2D_NODES; i++) {
				QMNode tmpNode = tmpNodes.get(i);
				
				newNode = newLastNode._children.get(counter);
				newNode.copyDataAndId(tmpNode);
				counter++;
			}
			
			DatabaseModel.addCompleteQMNodeToDatabase(_launcher, newLastNode, false);
			
			qmNode._children.clear();
			// Children are reloaded so the in-memory list shows the More... node in place of the
			// moved cubes.
			qmNode.setChildren(DatabaseModel.getChildNodes(_launcher, false, qmNode._id));
			return;
		}
		
		// With 56 or fewer real cubes, the sort leaves only empty or undefined nodes at positions
		// 56 to 63, and their rows are deleted; this also needs at least 64 children.
		for(int i=MAX_3D_NODES; i<MAX_2D_NODES; i++) {
			QMNode tmpNode = tmpNodes.get(i);
			DatabaseModel.deleteQMNodeById(_launcher, tmpNode._id, false);
		}
		qmNode._children.clear();
	}

	@Override
	public void convertFrom2dTo3d() {
		// Once the task finishes, the listener selects the current node again, enables rotation on
		// all three axes, resets the slider and shows the cube.
		SimpleTask.GenerateTask(_convertFrom2dTo3dTask, _launcher,
				"Converting...", new TaskCompleteListener() {
					@Override
					public void onComplete(Object data) {
						QMNode matrixNode = _launcher.getCurrentNode("convertFrom3dTo2d");
						_launcher.setAsCurrentNode(matrixNode, true);
						_launcher.engineSetRotationAxis(true, true, true);
						_launcher.resetSliderPosition();
						_launcher.engineShowCube();
					}
				});
	}

	@Override
	public void convertFrom3dTo2d() {
		SimpleTask.GenerateTask(_convertFrom3dTo2dTask, _launcher,
				"Converting...",  new TaskCompleteListener() {
					@Override
					public void onComplete(Object data) {
						SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(_launcher);
						// A missing preference defaults to "1" here, which rotates on the first
						// axis only; "2" rotates on the second axis only, and any other value
						// leaves rotation and matrix mode unchanged.
						String matrixMode = prefs.getString("pref_matrix_mode", "1");

						QMNode matrixNode = _launcher.getCurrentNode("convertFrom3dTo2d");
						_launcher.setAsCurrentNode(matrixNode, true);

						if (matrixMode.equals("1")) {
							_launcher.engineSetRotationAxis(true, false, false);
							_launcher.doEngineSetMatrixMode(matrixMode);	
						}
						else if (matrixMode.equals("2")) {
							_launcher.engineSetRotationAxis(false, true, false);
							_launcher.doEngineSetMatrixMode(matrixMode);	
						}

						_launcher.resetSliderPosition();
						_launcher.engineShowCube();
					}
				});
	}

	/**
	 * Old children are set aside, the default 2D sub-cubes are created, and each old child's data
	 * and id are copied into the slot at the same position before the whole subtree is saved; the
	 * new layout must have at least as many slots as there were old children.
	 */
	private void doConvertFrom3dTo2d(final QMNode qmNode) {
		qmNode.setChildren(DatabaseModel.getChildNodes(_launcher, false, qmNode._id));
		_launcher.setMatrixType(Launcher.MatrixType2d);
		
		ArrayList<QMNode> tmpNodes = new ArrayList<QMNode>();
		tmpNodes.addAll(qmNode._children);
		
		qmNode._children.clear();
		QMStructure.addDefaultSubCubesNew(qmNode);

		for(int i=0; i<tmpNodes.size(); i++) {
			QMNode tmpNode = tmpNodes.get(i);
			QMNode newNode = qmNode.getChildAt(i);
			newNode.copyDataAndId(tmpNode);
		}
		DatabaseModel.addCompleteQMNodeToDatabase(_launcher, qmNode, false);
	}

	@Override
	public void set3DEngineLoaded(boolean bLoaded) {
		super.set3DEngineLoaded(bLoaded);
	}

	@Override
	public void loadNode(QMNode node, boolean displayFullMatrix, boolean bRecurse) {

	}

	@Override
	public void renderAllApps(ArrayList<ApplicationInfo> applications) {
		// Textures are set by list position, so an app without an iconPath leaves its slot
		// untouched and later apps keep their own positions.
		for(int i= 0; i<applications.size(); i++) {
			ApplicationInfo info = applications.get(i);
			if(null == info.iconPath)
				continue;
			
			ImageDetails details = new ImageDetails(info.iconPath);
			_launcher.engineSetAppsTextureWithFile(i, details._name, details._filename, details._fullFilename);
		}
	}

	@Override
	public void renderXml(String xml, boolean bNew, boolean bAnimate) {
		_launcher.engineUpdateTexturesFromXml(xml, bAnimate);
		
		// Only the non-animated path re-enables touches here; with animation the touch state is
		// left as it is.
		if(!bAnimate) {
			_launcher.engineOnSetTouchesIgnored(false);
		}
	
	}

	@Override
	public void updateLaunchDate(QMNode node) {
		// Single quotes in the package are doubled to escape them inside the SQL literal; a null
		// package becomes the text null.
		String where = "packageName='" + String.valueOf(node._package).replace("'", "''") + "'";
		_applications = DatabaseModel.getItems(ApplicationInfo.class, where);
		
		// Only the first matching record gets the new launch time; with no match, a record is
		// created with an empty title and the node's package.
		if (_applications.size() > 0) {
			ApplicationInfo app = _applications.get(0);
			app.date = System.currentTimeMillis();
			DatabaseModel.addOrUpdateItemToDatabase2(_launcher, app, false);
		} else {
			ApplicationInfo app = new ApplicationInfo();
			app.date = System.currentTimeMillis();
			app.title = "";
			app.packageName = node._package;
			DatabaseModel.addOrUpdateItemToDatabase2(_launcher, app, false);
		}
	}

	@Override
	public void setApplications(ArrayList<ApplicationInfo> applications) {

	}

	@Override
	public void onAppLoaded(int index, ApplicationInfo application, boolean bRecreate) {
		try {
			String title = application.title.toString();
			// The cache name joins the class name and the package name with their dots removed,
			// e.g. class a.b.Main in package a.b gives abMainab.
			String imageName = application.intent.getComponent().getClassName().replace(".", "");
			imageName += application.intent.getComponent().getPackageName().replace(".", "");
			
			File file = _launcher.getFileStreamPath(imageName + ".jpg");
			// The cached .jpg in the app's files directory is reused unless it is missing or
			// bRecreate is set; otherwise the icon is rendered from its bitmap when it has one, or
			// else from the activity's icon resource id.
			if ( (!file.exists()) || (bRecreate) ) {
				if (application.icon instanceof FastBitmapDrawable) {
					application.iconPath = Utilities.createDrawablePath(title, imageName, ((FastBitmapDrawable) application.icon).getBitmap(), _launcher, false, 1, Launcher._matrixColor);
				} 
				else if(application.icon instanceof BitmapDrawable) {
					application.iconPath = Utilities.createDrawablePath(title, imageName, ((BitmapDrawable) application.icon).getBitmap(), _launcher, false, 1, Launcher._matrixColor);
				} 
				else {
					application.iconPath = Utilities.createDrawablePath(title, imageName, application.info.activityInfo.icon, _launcher, false, 1, Launcher._matrixColor);
				}
			}
			else
				application.iconPath = file.getAbsolutePath();
		} catch (Exception e) {
			// Any failure is logged and iconPath keeps its previous value.
			e.printStackTrace();
		}
	}
}
