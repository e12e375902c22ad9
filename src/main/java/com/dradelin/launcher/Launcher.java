/*
 * Hosts a launcher activity that keeps a tree of QMNode cubes in a database and draws them through
 * a native engine, whose entry points are the native methods at the end. onCreate binds
 * DatabaseModel to the static _model and creates the texture manager, navigation bar, widget host
 * and wall view; the engine's init callback then runs startLoaders, which configures the engine,
 * loads the saved structure in a background task and loads applications. setAsCurrentNode is the
 * main render path: it reloads a node's children, sorts them if the preference asks, turns them
 * into XML and hands that to the texture manager. Engine events arrive through static On* methods
 * on the last created instance and are handled on the UI thread, sharing _multiItems, _sortedNode
 * and _currCubeId. Subclasses supply getCellId and doVibrate, and _appWidgetManagerView and
 * oViewGroup must be set before any orientation, save or progress-window call.
 */
package com.dradelin.launcher;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.provider.LiveFolders;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.QuickContactBadge;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.internal.util.DialogUtilities;
import com.android.internal.util.ImageDetails;
import com.dradelin.adapters.AddAdapter;
import com.dradelin.adapters.StandardListRowAdapter;
import com.dradelin.adapters.StandardListRowItem;
import com.dradelin.database.DatabaseModel;
import com.dradelin.database.DatabaseModelContentResolver;
import com.dradelin.models.QMNode;
import com.dradelin.models.QMStructure;
import com.dradelin.models.QMStructureIteratorXml;
import com.dradelin.preferences.QMPreferences;
import com.dradelin.tasks.SimpleTask;
import com.dradelin.tasks.TaskCompleteListener;
import com.dradelin.ui.NavigationBar;
import com.dradelin.ui.NavigationBarItem;
import com.dradelin.ui.ProgressWindow;
import com.dradelin.ui.QMWallLayout;
import com.dradelin.ui.QMWidgetManagerView;
import com.dradelin.widget.CellLayout;
import com.dradelin.widget.Widget;
import com.dradelin.widget.Workspace;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.List;


public abstract class Launcher extends Activity implements View.OnLongClickListener,IStandardActivity{

	//debug
	private static final boolean PROFILE_STARTUP = false;
	private static final boolean PROFILE_DRAWER = false;
	private static final boolean PROFILE_ROTATE = false;
    private static final boolean DEBUG_USER_INTERFACE = false;
    

	//Logging
	public final static boolean LOGD  = false; 
	public static final String LOG_TAG = "Launcher";
	public static final String LOG_WRONG_NODE_TAG = "wrongnode";
	public static final String LOG_TAG_TOOLBAR= "toolbar";
	public static final String LOG_LIFE_TAG = "LauncherLife";
	public static final String LOG_DB_DUMP_TAG = "dbdump";
	public static final String LOG_TAG_PERFORMANCE = "performance";
	public static final String Config_Log = "config_log";
	public static final String StartUp_Log = "StartUp_Log";
	public static final boolean do_Log = false;
	
	/**
	 * One LauncherModel is shared by every instance through this static field. It carries the
	 * current QMStructure, the application list, toolbar items, desktop widgets and the
	 * cube-to-application cache that the methods below read and write.
	 */
	public static final LauncherModel _model = new LauncherModel();
	/**
	 * Root layout for overlays: showProgressWindow, hideProgressWindow and the quick-contact path
	 * add and remove children here, so it must be assigned before any of them run.
	 */
	public static RelativeLayout oViewGroup;
    protected ImageView _wallpaper;
	/**
	 * Chooses the default cube built on first run, the sub-cube layout in createSubcube and the
	 * preference XML in startPreferences; updatePreferences also picks rotation axes from it.
	 */
	protected int _matrixType = MatrixType3d;
	public static final int MatrixType2d = 0;
	public static final int MatrixType3d = 1;
	/**
	 * Text for the PROGRESS_DIALOG_IND dialog. showDialog(String) sets it first, and
	 * onCreateDialog returns no dialog while it is null or empty.
	 */
	String _dialogMessageIND = "";
	public static final int PROGRESS_DIALOG_IND = 3;
	

    /**
     * SEARCH_WIDGET is placed under EXTRA_CUSTOM_WIDGET in the custom extras of the widget picker,
     * and addAppWidget checks for that value to tell the built-in search entry from a real
     * provider.
     */
    static final String SEARCH_WIDGET = "search_widget";
    static final String EXTRA_CUSTOM_WIDGET = "custom_widget";
    private static final String RUNTIME_STATE_CURRENT_SCREEN = "launcher.current_screen";
    private static final int MENU_GROUP_ADD = 1;
    /**
     * Ids follow one another from Menu.FIRST + 1, so each menu item has a distinct id for
     * onOptionsItemSelected.
     */
    private static final int MENU_ADD = Menu.FIRST + 1;

    private static final int MENU_WALLPAPER_SETTINGS = MENU_ADD + 1;
    private static final int MENU_SEARCH = MENU_WALLPAPER_SETTINGS + 1;
    private static final int MENU_NOTIFICATIONS = MENU_SEARCH + 1;
    private static final int MENU_SETTINGS = MENU_NOTIFICATIONS + 1;
    private static final int MENU_PREFERENCES = MENU_SETTINGS + 1;
    private static final int MENU_ACTIONS = MENU_PREFERENCES + 1; 
    private static final int MENU_LAUNCERS = MENU_ACTIONS+1;
    private static final int MENU_PRINT_DB = MENU_LAUNCERS + 1;

    /**
     * Request codes route results in onActivityResult; the pick codes open a chooser, and the
     * matching create codes bring back the finished item.
     */
    private static final int REQUEST_CREATE_SHORTCUT = 1;
    private static final int REQUEST_CREATE_LIVE_FOLDER = 4;
    private static final int REQUEST_CREATE_APPWIDGET = 5;
    private static final int REQUEST_PICK_APPLICATION = 6;
    private static final int REQUEST_PICK_SHORTCUT = 7;
    private static final int REQUEST_PICK_LIVE_FOLDER = 8;
    private static final int REQUEST_PICK_APPWIDGET = 9;
    private static final int REQUEST_PREFERENCES = 10;
    private static final int REQUEST_LAUNCERS = 11;

   /**
    * Starting value of sScreen until doSetOrientation or updatePreferences read the saved
    * "pref_widget_screen".
    */
   static final int DEFAULT_SCREN = 1;

   protected boolean mLocaleChanged;
   protected NavigationBar _navBar;
   static final String EXTRA_SHORTCUT_DUPLICATE = "duplicate";
   static final int NUMBER_CELLS_X = 4;
   static final int NUMBER_CELLS_Y = 4;

   /**
    * Dialog ids for onCreateDialog. PROGRESS_DIALOG_IND (3) lies between them, so the progress
    * dialog never collides with a shortcut dialog.
    */
   private static final int DIALOG_CREATE_SHORTCUT = 1;
   static final int DIALOG_RENAME_FOLDER = 2;
   private static final int DIALOG_CREATE_TOOLBAR_SHORTCUT = 4;
   private static final int DIALOG_CREATE_ACTIONS_SHORTCUT = 5;
   /**
    * Host id handed to LauncherAppWidgetHost; widget ids allocated in doLoadAppWidgetPicker belong
    * to this host and are released through deleteAppWidgetId.
    */
   static final int APPWIDGET_HOST_ID = 1024;
   
   
   /**
    * Widget pane holding the Workspace, the slider and the drop point; widget, orientation and
    * save code dereference it without a null check.
    */
   protected QMWidgetManagerView _appWidgetManagerView;
   
   /**
    * Application wall overlay. Its edit mode drives multi-selection: the listener set in onCreate
    * clears _multiItems and stops shaking when edit mode ends.
    */
   protected QMWallLayout _wallManagerView; 
   
   static final int SCREEN_COUNT = 3;

   private static final int WALLPAPER_SCREENS_SPAN = 2;
   /**
    * Target of the static engine callbacks. onCreate sets it, so a callback arriving before
    * onCreate has no instance to reach.
    */
   private static Launcher _this;

private static final String PREFERENCES = "launcher.preferences";
   private static final String RUNTIME_STATE_PENDING_ADD_SCREEN = "launcher.add_screen";
    private static final String RUNTIME_STATE_PENDING_ADD_CELL_X = "launcher.add_cellX";
    private static final String RUNTIME_STATE_PENDING_ADD_CELL_Y = "launcher.add_cellY";
    private static final String RUNTIME_STATE_PENDING_ADD_SPAN_X = "launcher.add_spanX";
    private static final String RUNTIME_STATE_PENDING_ADD_SPAN_Y = "launcher.add_spanY";
    private static final String RUNTIME_STATE_PENDING_ADD_COUNT_X = "launcher.add_countX";
    private static final String RUNTIME_STATE_PENDING_ADD_COUNT_Y = "launcher.add_countY";
    private static final String RUNTIME_STATE_PENDING_ADD_OCCUPIED_CELLS = "launcher.add_occupied_cells";
    private static final String RUNTIME_STATE_PENDING_FOLDER_RENAME = "launcher.rename_folder";
    private static final String RUNTIME_STATE_PENDING_FOLDER_RENAME_ID = "launcher.rename_folder_id";
    private static final String RUNTIME_STATE_USER_FOLDERS = "launcher.user_folder";

    private static final String RUNTIME_STATE_ALL_APPS_FOLDER = "launcher.all_apps_folder";

    
    private static Bitmap sWallpaper;
    
    //wall
    private static final Object sLock = new Object();
    /**
     * Guarded by sLock in getScreen and setScreen; starts at DEFAULT_SCREN.
     */
    private static int sScreen = DEFAULT_SCREN;
    /**
     * Values of the "pref_matrix_mode" preference. doEngineSetMatrixMode sends 0 to the engine for
     * carousel and 1 for cascade, and nothing for 3D.
     */
    public static final String MatrixMode3D = "0";
    public static final String MatrixModeCarousel = "1";
    public static final String MatrixModeCascade = "2";
        
	/**
	 * Last matrix rotation reported by the engine through localOnGetMatrixRotation; zeroed on a
	 * mode change and recorded on navigation bar items, so popping back restores the view.
	 */
	public float _x;
	public float _y;
	public float _z;

    /**
     * Workspace cell chosen by a long press. onActivityResult handles a successful result only
     * when this or mNode is set, and addSearch places the search widget at this cell.
     */
    private CellLayout.CellInfo mAddItemCellInfo;
    private static WallpaperIntentReceiver sWallpaperReceiver;
    private LauncherAppWidgetHost mAppWidgetHost;
    private AppWidgetManager mAppWidgetManager;
    /**
     * The cell coordinate buffer is fixed at two ints; mApplicationsReceiver below is registered
     * in onCreate and unregistered in onDestroy.
     */
    private final int[] mCellCoordinates = new int[2];
    private final BroadcastReceiver mApplicationsReceiver = new ApplicationsIntentReceiver();

    /**
     * Created in onCreate; rendering XML, recording launch dates and converting between 2D and 3D
     * all go through it.
     */
    LauncherTextureManagerBase _textureManager = null;
    
    /**
     * While false, onApplicationsLoaded may load the cached applications.xml; onCreate, package
     * broadcasts and setNeedsAppsLoaded set it back to false.
     */
    boolean _loaded = false;
    /**
     * Engine texture name for an empty cube. startLoaders and doUpdateColor replace it with the
     * name of a freshly tinted file; _matrixTextureFile and _matrixTexturePath stay empty until
     * doUpdateColor fills them, and callers refresh the engine cache only when both are set.
     */
    public static String _matrixTexture = "cube_bg_no_title" ;
    public static String _matrixTextureFile = "";
    public static String _matrixTexturePath = "";
    
    public static String _toolbarTexture = "app_drawer_texture" ;
    
    /**
     * ARGB tint for generated cube and icon images; startLoaders and updatePreferences take it
     * from "pref_matrix_color".
     */
    public static int _matrixColor = 0xFF554BC3;
    /**
     * Set while a dialog or picker is open; cleared by onActivityResult or by cancelling the add
     * dialog.
     */
    protected boolean mWaitingForResult;
    protected boolean mRestoring;
    /**
     * Only ever false here, so completions receive insertAtFirst as true and onLongClick always
     * proceeds.
     */
    private boolean mDesktopLocked=false;
    /**
     * Mode and sort last applied. startLoaders seeds them from the preferences, and
     * updatePreferences compares the stored preferences against them to detect a change.
     */
    String _currentMode = MatrixModeCarousel;
    String _currentSort = "0";
    
    /**
     * Children of the current node in sorted order, built by getSortedNodes. It is empty whenever
     * sorting is off, and getNodeFromIndex, getSortedIndexFromNode and isSorted all read an empty
     * list as "unsorted".
     */
    ArrayList<QMNode> _sortedNode = new ArrayList<QMNode>();

	/**
	 * Selection for a bulk load. doLoadMultiApplications reads each value as a position in
	 * _model.getApplications(); the list dialogs fill it with row positions and the wall with
	 * clicked indexes. The values are boxed Integers, so remove(Object) removes by value.
	 */
	protected ArrayList<Integer> _multiItems = new ArrayList<Integer>();
	/**
	 * Engine position (the sorted position while sorting is on) of the cube that a pending
	 * multi-application load targets. It is not a database id. It is set before
	 * engineGetMatrixFace or before a drop is processed.
	 */
	int _currCubeId =-1;
	/**
	 * Source nodes for doCopyMultiQMNodes, which empties the list when it is done.
	 */
	protected ArrayList<QMNode> _multiNodes =  new ArrayList<QMNode>();	
	/**
	 * Cube or toolbar slot that the open add dialog writes into. showAddDialog sets it before the
	 * dialog, and each completion in onActivityResult fills it.
	 */
	protected QMNode mNode =null;
	/**
	 * Live folder view attached to _appWidgetManagerView; closeFolder removes it and sets this
	 * back to null.
	 */
	protected Folder mFolder =null;
	public Intent _theIntent = null;
	/**
	 * Set by startLoaders and cleared by package add or replace broadcasts.
	 */
	public boolean _cubeLoaded = false;
	public Boolean _allAppsLoaded = false;
	/**
	 * Slider position of the widget pane; saved as "pref_widget_percent", read back by
	 * startLoaders and applied by resetSliderPosition.
	 */
	public int _currWidgetPosition = 0;
	
	
	/**
	 * One-shot flag. The wall listener skips clearing _multiItems once when it is set, so a sorted
	 * drop still waiting for confirmation keeps its selection after the wall leaves edit mode.
	 */
	boolean _ignoreMultiItemsClear = false;
	
    private String _rotationSync = "";
    private String _allAppsSync = "";
    
    
    protected boolean _engineInitCalled = false;
    
    
    /**
     * Starts true for each new instance; the first doFirstTimeCheck switches it off and offers the
     * hint dialog.
     */
    public boolean _isFirstTimeLoad = true;
    /**
     * Becomes true when _databaseLoaderListener runs. Until then getNodeFromIndex queries the
     * database under the saved current id instead of using the in-memory tree.
     */
    protected boolean _isDatabaseLoaded = false;
    
    private ProgressWindow _progressWindow;
    
  //first time
    public boolean _firstTimeColorReset = true;
    
    
    /**
     * Background loader started by startLoaders. On first run, marked by the "initialized" flag
     * being false, it builds the default cube named Home, makes it current and writes it;
     * otherwise doCreateDefaultMatrix reads the saved structure. Either way it then loads toolbar
     * items from the database into the model and gives each one its engine texture.
     */
    public SimpleTask _databaseLoader = new SimpleTask(){

		@Override
		public void performTask() {
			if(!ApplicationPrefs.getBool(Launcher.this, "initialized", false))
			{
				QMStructure stru = QMStructure.createDefaultCube(getMatrixType());
				
				stru._current._name = "Home";
				stru.setName("Home");
				_model._currQMStructure = stru;
				DatabaseModel.addCompleteQMStructureToDatabase(Launcher.this, stru, false);
				// The flag is set only after the structure is written, so a run that stops before
				// this point rebuilds the default cube on the next start.
				ApplicationPrefs.putBool(Launcher.this, "initialized", true);
			}
			else
			{
				doCreateDefaultMatrix();
			}
			
			Hashtable<Integer,QMNode> toolbarItems = DatabaseModel.getToolbarItemsFromDatabase(Launcher.this, false);
			
			_model.setToolbarItems(toolbarItems);
			
			for(QMNode node: toolbarItems.values())
			{
				// Each toolbar icon is first loaded from its file through a one-entry XML list,
				// then bound by image name to the slot in node._index.
				ImageDetails details = new ImageDetails(node._icon);
				engineLoadTexturesFromXml(getXmlFromImage(details));
				engineSetToolbarItemTexture(node._index,ImageDetails.getImageName(node._icon));
			}
		}
		@Override
		public Object getData() {
			return null;
		}
    };


    
    /**
     * From here on, node lookups use the in-memory structure. The navigation bar is reset to a
     * single "Home" item with the current rotation, and the current node is handed to the engine.
     */
    TaskCompleteListener _databaseLoaderListener = new TaskCompleteListener() {
		
		@Override
		public void onComplete(Object data) {
			_isDatabaseLoaded = true;
			QMNode currNode = getCurrentNode("_databaseLoaderListener");
			
			if(currNode != null)
			{
			_navBar.load(currNode._id,"Home",_x,_y,_z);
			setAsCurrentNode(currNode,true,false,false);
			}
		}
	};
    
	Boolean _allAppsCreated = false;
	TaskCompleteListener _appsLoadedComplete =  null;
	
	//Private Setter Class
	SimpleTask loadApplicationXmlTask = new SimpleTask(){
		// setData must supply the ApplicationInfo list before performTask; the task builds an
		// <Items> XML list and getData returns it afterwards.
		ArrayList<ApplicationInfo> _apps ;
		String _xml;
		@Override
		public void performTask() {
			StringBuilder sXml = new StringBuilder();
			
			sXml.append("<Items>");
			// index is the list position i, so skipped entries leave gaps: for [A, null, C] the
			// output carries index=0 and index=2.
			for(int i=0; i< _apps.size();++i){
				ApplicationInfo info = _apps.get(i);
				if(info == null)
					continue;
				
				// Entries without a title or icon path are left out; infoFromApplicationIntent
				// leaves iconPath null for icons that are not bitmap drawables.
				if(info.title == null || info.iconPath == null)
					continue;
				
				sXml.append("<Item");
				// Attribute values are written unquoted, so spaces become underscores to keep each
				// value one token; the same text fills both name and package. Example: "My App"
				// gives name=My_App package=My_App.
				String name = info.title.toString().replace(" ","_");
    			ImageDetails details = new ImageDetails(info.iconPath);

				sXml.append(" name="+name);
				sXml.append(" package="+name);
	    		sXml.append(" index=" + String.valueOf(i));
	    		sXml.append(" icon="+details._name);
	    		sXml.append(" file="+details._filename);
	    		sXml.append(" path="+details._fullFilename + ">");
	    		sXml.append("</Item>");
			}
			
			sXml.append("</Items>");
			_xml = sXml.toString();
		}
		
		@Override
		public void setData( Object data)
		{
			_apps = (ArrayList<ApplicationInfo>)data;
		}
		
		@Override
		public Object getData() {
			return _xml;
		}
	};

	//Private Setter Class
	SimpleTask _setApplicationTask = new SimpleTask(){
		ArrayList<ApplicationInfo> _apps ;
		@Override
		public void performTask() {
			// Passes the list given through setData to the texture manager, so setData must come
			// first.
			_textureManager.setApplications(_apps);
		}
		
		@Override
		public Object getData() {
			return null;
		}
		
		@Override
		public void setData(Object data)
		{
			_apps = (ArrayList<ApplicationInfo>)data;
		}
	};
	
	public abstract int getCellId(int currId);
	
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Order matters: DatabaseModel is bound before anything reads the database, _this is set
        // before engine callbacks can arrive, and the widget host starts listening here and stops
        // in onDestroy.
        super.onCreate(savedInstanceState);
        _loaded = false;
        
        // Binds the static DatabaseModel to a content-resolver backend, the shared _model and this
        // activity; every DatabaseModel call below relies on it.
        DatabaseModel.setDatabaseModel(new DatabaseModelContentResolver(this),_model, this);
        _textureManager = new LauncherTextureManagerStandard(this);
        
        _this = this;
        _navBar= new NavigationBar(this);
        _navBar.setNavigationBarListener(_navBarListener);
        
        mAppWidgetManager = AppWidgetManager.getInstance(this);
        mAppWidgetHost = new LauncherAppWidgetHost(this, APPWIDGET_HOST_ID);
        mAppWidgetHost.startListening();
        
        _wallManagerView = new QMWallLayout(this);
       		// Entering edit mode starts shaking with false as the second argument; leaving it
       		// stops shaking with true, after clearing the selection unless _ignoreMultiItemsClear
       		// asked to keep it.
       		_wallManagerView.setListener(new QMWallLayout.QMWallLayoutListener(){
    			@Override
    			public void onEditModeChanged(boolean isEditMode) {
    				if(!isEditMode)
    				{
    					if(!_ignoreMultiItemsClear)
    					{
	    					_multiItems.clear();
    					}
    					// Reset on every exit, so the flag spares the selection only once.
    					_ignoreMultiItemsClear = false;
    					engineSetShakeState(isEditMode,true);
    				}
    				else
    				engineSetShakeState(isEditMode,false);
    			}
    		});
        
        _wallpaper = new ImageView(this);

        registerIntentReceivers();
    }
    
    
    public void setMatrixType(int type){
    	_matrixType = type;
    }
    
    public int getMatrixType(){ return _matrixType;}
	
    
    public void doResetEngine(){
    }
    
    
	/**
	 * sNode is only a label and is not read. Returns the current node of the shared structure, or
	 * null when no structure is loaded, so callers check for null.
	 */
	public QMNode getCurrentNode(String sNode){
		if(_model != null && _model._currQMStructure !=null)
			return _model._currQMStructure.getCurrent();
		return null;
		
	}

	

    /**
     * State goes into app preferences rather than the Bundle; startLoaders, doSetOrientation and
     * doCreateDefaultMatrix read it back.
     */
    @Override
    public void onSaveInstanceState(Bundle state) {
        super.onSaveInstanceState(state);

    	// engineGetMatrixRotation returns nothing; the rotation reaches this class only through
    	// OnGetMatrixRotation, whose handler writes the "pref_matrix_rot_*" values.
    	engineGetMatrixRotation();
    	
        final Workspace workspace = _appWidgetManagerView.getWorkspace();
        int screen = workspace.getCurrentScreen();
        ApplicationPrefs.putInt(this,"pref_widget_screen", screen);
        ApplicationPrefs.putInt(this,"pref_widget_percent", _currWidgetPosition);
	  	QMNode currNode = getCurrentNode("onSaveInstanceState");
	  	if(currNode != null)
	  	{
	  		ApplicationPrefs.putLong(this,"pref_matrix_current", currNode._id);
	  		_navBar.save();
	  	}
    }
    
    @Override
    public void onRestoreInstanceState(Bundle state) {
        // Nothing is read from the Bundle; state comes back from preferences in startLoaders.
        super.onRestoreInstanceState(state);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Close failures are ignored so shutdown continues; a missing widget host is tolerated the
        // same way below.
        try {
            DatabaseModel.close();
        } catch (Exception ex) {
        }
        try 
        {
            mAppWidgetHost.stopListening();
        } catch (NullPointerException ex) {
        }
        
        // Pairs with registerIntentReceivers in onCreate.
        unregisterReceiver(mApplicationsReceiver);
	}

   
    @Override
    protected Dialog onCreateDialog(int id) {
        // Each shortcut dialog gets a new CreateShortcut, whose constructor sets mWaitingForResult
        // and fills the adapter. The Activity caches a created dialog by id, which is why the
        // package receiver calls removeDialog to force a rebuild.
        switch (id) {
        
        case DIALOG_CREATE_SHORTCUT:
            return new CreateShortcut(DIALOG_CREATE_SHORTCUT).createDialog();
            
        case DIALOG_CREATE_TOOLBAR_SHORTCUT:
            return new CreateShortcut(DIALOG_CREATE_TOOLBAR_SHORTCUT).createDialog();

        case DIALOG_CREATE_ACTIONS_SHORTCUT:
            return new CreateShortcut(DIALOG_CREATE_ACTIONS_SHORTCUT).createDialog();
        default:
        	if (id == PROGRESS_DIALOG_IND) {
    			if(_dialogMessageIND == null || _dialogMessageIND.equals("")) return null;
    			// ProgressDialog.show creates and shows in one call; it is not cancelable, so only
    			// dismissDialog() closes it.
    			ProgressDialog progressDialog = ProgressDialog.show(this, "", _dialogMessageIND, true);
    			progressDialog.setCancelable(false);
    			return progressDialog;
    		} 
        	else
        	return super.onCreateDialog(id);
        }
	}

    @Override
    protected void onPrepareDialog(int id,Dialog dialog) {
        switch (id) {
        default:
            break;
        }
    }

    /**
     * mNode must be set before the dialog opens, because CreateShortcut and onActivityResult write
     * the chosen item into it.
     */
    protected void showAddDialog(QMNode node, int dialogCode) {
    	mNode = node;
        mWaitingForResult = true;
        showDialog(dialogCode);
    }
    
    /**
     * isLandscape is true when the screen is wider than tall; that branch sets landscape in the
     * engine and a 10% right margin. For example, 800x480 gives 47/480 ≈ 0.098, a top percentage
     * of about 90.2, and an 80 px margin.
     */
    public void doSetOrientation(){
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		
		
		boolean isLandscape = false;
		float nPort;
		// 47 is divided straight by the pixel size, with no density scaling. A 1080x1920 portrait
		// screen gives 47/1080 ≈ 0.0435 and a top percentage of about 95.65.
		int navSizeInDips = 47;

		// Screen check
		if (metrics.heightPixels < metrics.widthPixels) 
		{
			isLandscape = true;
				nPort = (float)navSizeInDips/metrics.heightPixels;
		}
		else {
			nPort = (float)navSizeInDips/metrics.widthPixels;
		}

		float nTopPerc = 100.0f-nPort*100.0f;
		// The same percentage is sent for top and bottom.
		engineSetNavBarPercentages( nTopPerc , nTopPerc);
		
	    RelativeLayout.LayoutParams lay =  (RelativeLayout.LayoutParams) _appWidgetManagerView.getLayoutParams();  
	    RelativeLayout.LayoutParams navLay = (RelativeLayout.LayoutParams)_navBar.getLayoutParams();
	    RelativeLayout.LayoutParams wallLayout = (RelativeLayout.LayoutParams)_wallManagerView.getLayoutParams();

		// Margins change only when the widget pane and navigation bar both have RelativeLayout
		// parameters; the wall view's margin follows them.
		if(lay != null && navLay != null){
			if(isLandscape){
				float nRPercent = 0.1f;
				int nOff = (int)(metrics.widthPixels * nRPercent);
				wallLayout.rightMargin = nOff;
				lay.rightMargin = nOff;
				navLay.rightMargin = nOff;
				engineSetOrientationLandscape();
			}else
			{
				
				engineSetOrientationPortrait();
				wallLayout.rightMargin = 0;
				lay.rightMargin = 0;
				navLay.rightMargin = 0;
			}
		}

		
		// Restores the saved workspace screen, 0 when none was saved, snaps the workspace to it
		// and reapplies the saved slider position.
		sScreen = ApplicationPrefs.getInt(this,"pref_widget_screen", 0);
        Workspace workspace = _appWidgetManagerView.getWorkspace();
        workspace.snapToScreen(sScreen);
        workspace.setCurrentScreen(sScreen);
        resetSliderPosition();
		
    }
    
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode,
            final Intent data) {
        // Cleared for any result, including ones not handled below.
        mWaitingForResult = false;

        // The pattern used here is that a user PICKs a specific application,
        // which, depending on the target, might need to CREATE the actual target.
        if (resultCode == RESULT_OK && (mAddItemCellInfo != null || mNode!= null)) {
            // Successful results are handled only when a target exists: mNode for cube and toolbar
            // items, or mAddItemCellInfo for widgets.
            switch (requestCode) {
            case REQUEST_PICK_APPLICATION:
                completeAddApplication(this,data, mNode, !mDesktopLocked);
                break;
            case REQUEST_PICK_SHORTCUT:
            	// processShortcut either reopens a picker over launcher activities with
            	// REQUEST_PICK_APPLICATION or starts the provider's create activity with
            	// REQUEST_CREATE_SHORTCUT, so the result comes back through this method a second
            	// time.
            	processShortcut(data, REQUEST_PICK_APPLICATION, 
                        REQUEST_CREATE_SHORTCUT);
            	break;
            case REQUEST_CREATE_SHORTCUT:
                completeAddShortcut(data, mNode, !mDesktopLocked);
                break;
            case REQUEST_PICK_LIVE_FOLDER:
                // addLiveFolder turns the extra "folder" entry into a sub-cube, or starts the
                // chosen provider with REQUEST_CREATE_LIVE_FOLDER.
                addLiveFolder(data);
                break;
            case REQUEST_CREATE_LIVE_FOLDER:
                completeAddLiveFolder(data, mNode, !mDesktopLocked);
                break;
            case REQUEST_PICK_APPWIDGET:
                // addAppWidget may launch the widget's configure activity, or call this method
                // itself with REQUEST_CREATE_APPWIDGET.
                addAppWidget(data);
                break;
            case REQUEST_CREATE_APPWIDGET:
                completeAddAppWidget(data, mAddItemCellInfo,!mDesktopLocked);
                break;
            case REQUEST_PREFERENCES:
            	// Preferences are applied on OK here and on cancel below, so leaving the
            	// preference screen either way applies the changes.
            	updatePreferences(true);
            	break;
            }
        } else if (resultCode == RESULT_CANCELED) {
            // When the user cancels, we delete the appWidgetId 
            switch (requestCode) {
            // The picker allocated a widget id before opening; a cancelled pick releases it so the
            // host does not keep unused ids.
            case REQUEST_PICK_APPWIDGET: {
                if(data !=null ){
	            	int appWidgetId = data.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
	                if (appWidgetId != -1) {
	                    mAppWidgetHost.deleteAppWidgetId(appWidgetId);
	                }
                }
                break;
            }
            case REQUEST_PREFERENCES:
            	updatePreferences(true);
            	break;
            }
        }
    }

    /**
     * Builds a one-entry texture list with unquoted values. For filename a.png and full path
     * /d/a.png it returns "<ts><t n=a.png p=/d/a.png></t></ts>".
     */
    String getXmlFromImage(ImageDetails details)
    {
		return String.format("<ts><t n=%s p=%s></t></ts>", details._filename, details._fullFilename);
    	
    }

    public void updateNode(QMNode node)
    {
    	// Stores a changed node and repaints it, then re-renders the current level with force so
    	// sorting and textures catch up.
    	ImageDetails details = new ImageDetails(node._icon);
    	
    	// -2 marks a toolbar item
    	if(node._parentId == QMNode.QMNodeParentTypeToolbar)
		{
			// Toolbar nodes go to the toolbar table, the model and the toolbar slot; other nodes
			// update their row and their cube texture at node._index.
			DatabaseModel.addOrUpdateQMNodeToolbarToDatabase(this, node, false);
			_model.addToolbarItem(node._index, node);
			engineLoadTexturesFromXml(getXmlFromImage(details));
			engineSetToolbarItemTexture(node._index, details._name);
		}
		else{
			DatabaseModel.updateQMNodeToDatabase(this, node, false);
			engineSetTextureWithFile(node._index, details._name, details._filename, details._fullFilename);
		}

		QMNode currNode = getCurrentNode("updateNode");
		if(currNode!= null && _model._currQMStructure!=null){
			setAsCurrentNode(currNode,true,false,false);
		}
    	
    }
    
    /**
     * The "folder" entry is the extra item CreateShortcut adds to the live-folder picker; matched
     * by its label, it makes mNode a sub-cube instead of a live folder.
     */
    void addLiveFolder(Intent intent) {
        // Handle this as a normal PICK_SHORTCUT result
        String applicationName = getResources().getString(
                R.string.group_folder);
        
        String shortcutName = intent.getStringExtra(Intent.EXTRA_SHORTCUT_NAME);

        if (applicationName != null && applicationName.equals(shortcutName)) {
            addFolder(!mDesktopLocked);
        } else {
            startActivityForResult(intent, REQUEST_CREATE_LIVE_FOLDER);
        }
    }
    
    /**
     * A cube that holds other items is a sub-matrix: the folder entry makes the tapped cube one.
     */
    void addFolder(boolean insertAtFirst) {
        createSubcube(mNode);
    }

    
    /**
     * Fills node from the provider's result, then updateNode stores and repaints it; insertAtFirst
     * is not read.
     */
    private void completeAddLiveFolder(Intent data, QMNode node,
            boolean insertAtFirst) {
    	
        addLiveFolder(this,data,node,false);
        updateNode(node);
    }

    /**
     * Copies a live folder result into node: name, base intent, data URI and display mode,
     * defaulting to grid. data.getData() must be non-null. When the result names an icon resource,
     * the icon is tinted with _matrixColor and the raw bitmap is saved under the shortcut bitmap
     * name, which doUpdateColor reads to recolor later.
     */
    static void addLiveFolder(Context context, Intent data,QMNode node,boolean notify) {

        // Resolve the intent
        Intent baseIntent = data.getParcelableExtra(LiveFolders.EXTRA_LIVE_FOLDER_BASE_INTENT);
        String name = data.getStringExtra(LiveFolders.EXTRA_LIVE_FOLDER_NAME);
        
        Drawable icon = null;
        boolean filtered = false;
        final Intent.ShortcutIconResource iconResource;

        Parcelable extra = data.getParcelableExtra(LiveFolders.EXTRA_LIVE_FOLDER_ICON);
        if (extra != null && extra instanceof Intent.ShortcutIconResource) {
            try {
                iconResource = (Intent.ShortcutIconResource) extra;
                final PackageManager packageManager = context.getPackageManager();
                Resources resources = packageManager.getResourcesForApplication(
                        iconResource.packageName);
                final int id = resources.getIdentifier(iconResource.resourceName, null, null);
                icon = resources.getDrawable(id);
                
                // A drawable that is not a BitmapDrawable throws here and lands in the catch
                // below.
                Bitmap bitmap = ((BitmapDrawable) icon).getBitmap();
                node._icon = Utilities.createDrawablePath(name, bitmap, context, false, 1, _matrixColor);
                
                Utilities.saveBitmapPng(context,node.getShortcutBitmapName(), bitmap);
            } catch (Exception e) {
                Log.w("Launcher", "Could not load live folder icon: " + extra);
            }
        }

        // With no icon resource, or when loading failed before the drawable was obtained, the
        // default folder drawable is tinted and saved as the shortcut bitmap; errors are ignored.
        if (icon == null) {
            try{
                node._icon = Utilities.createDrawablePath(name, R.drawable.ic_launcher_folder, context, false, 1, _matrixColor);
                Utilities.saveBitmapPng(context,node.getShortcutBitmapName(),BitmapFactory.decodeFile(node._icon));
            }
            catch(Exception e){
            }

        }
        node._display = name;
        node._intent = baseIntent;
        node._filtered = filtered;
        node._uri = data.getData().toString();
        node._displayMode = data.getIntExtra(LiveFolders.EXTRA_LIVE_FOLDER_DISPLAY_MODE,
                LiveFolders.DISPLAY_MODE_GRID);
        // This type makes doProcessNodeClick open the node through openFolder.
        node._type = QMNode.QMNodeTypeFolder;
    }

    /**
     * Shows the application list. For a toolbar slot a single tap assigns the app and closes; for
     * a cube the rows are checkboxes and OK starts a bulk load. Missing icons are fetched from the
     * package manager and kept on the ApplicationInfo, so each lookup happens once per app.
     */
    void createApplications(final QMNode inNode,final boolean bToolbar){
    	int rowType = StandardListRowItem.ListRowTypeIconName;
    	if(!bToolbar)
    		rowType = StandardListRowItem.ListRowTypeIconNameCheck;
    	
    	final StandardListRowAdapter adapt = new StandardListRowAdapter(this,rowType);
        
    	ArrayList<ApplicationInfo> applications = _model.getApplications();
    	for(int i=0; i< applications.size();++i){
    		ApplicationInfo appInfo = applications.get(i);
    		if(appInfo.icon == null)
    		{
                try {
            		appInfo.icon =  getContext().getPackageManager().getActivityIcon(appInfo.intent);
                } catch (PackageManager.NameNotFoundException e) {
                	e.printStackTrace();
                }
    		}
    		// Every application needs a non-null title here.
    		adapt.addItem(appInfo.icon, appInfo.title.toString(),false);

    	}
    	
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        
        builder.setTitle("Applications");
        View subItem = LayoutInflater.from(this).inflate(R.layout.application_list_multi, null);
        EditText oName= (EditText)subItem.findViewById(R.id.application_list_multi_name);
        // The name field is used only by createSubcube.
        oName.setVisibility(View.GONE);
        ListView lv = (ListView)subItem.findViewById(R.id.application_list_multi_list);
        lv.setBackgroundColor(0xFFFFFFFF);
        lv.setAdapter(adapt);
        
        lv.setCacheColorHint(0x00000000);
        if(!bToolbar){
	        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int whichButton) {
	            	
	            	// The selection becomes _multiItems and the target becomes the cube's engine
	            	// position; engineGetMatrixFace asks the engine for the face, and the load
	            	// itself runs in localOnGetMatrixFace.
	            	ArrayList<Integer> selected =  adapt.getSelectedIndexes();
		            _multiItems.clear();
		            _multiItems.addAll(selected);
		            _currCubeId = getSortedIndexFromNode(inNode);
		            engineGetMatrixFace();
	            	
	                dialog.dismiss();
	            }
	        });
	
	
	        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
	
	            public void onClick(DialogInterface dialog, int whichButton) {
	                dialog.dismiss();
	            }
	        });
        }
        builder.setView(subItem);
        final AlertDialog dialog = builder.create();
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				if(bToolbar){
					// The tapped row position indexes the model's application list directly; the
					// rows were added from that list in the same order.
					ApplicationInfo info = _model.getApplications().get(position);
	            	updateToolbar(mNode._index,info.iconPath,info.intent, info.row, info.col, QMNode.QMNodeTypeApplication);
					dialog.dismiss();
				}
				else
					adapt.itemSelected(position);
			}

        });
        dialog.show();

    }
    
    /**
     * Turns inNode into a sub-cube and fills it with the checked applications. The typed name, or
     * the group_sub_matrix string when empty, becomes its name and label, and a tinted
     * cube_bg_black image becomes its icon, falling back to the plain "cube_bg_black" name if
     * generation fails.
     */
    void createSubcube(final QMNode inNode){

    	final StandardListRowAdapter adapt = new StandardListRowAdapter(this,StandardListRowItem.ListRowTypeIconNameCheck);
        
    	ArrayList<ApplicationInfo> applications = _model.getApplications();
    	for(int i=0; i< applications.size();++i){
    		ApplicationInfo appInfo = applications.get(i);
    		if(appInfo.icon == null)
    		{
                try {
            		appInfo.icon =  getContext().getPackageManager().getActivityIcon(appInfo.intent);
                } catch (PackageManager.NameNotFoundException e) {
                	e.printStackTrace();
                }
    		}
    		adapt.addItem(appInfo.icon, appInfo.title.toString(),false);

    	}
    	
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        
        builder.setTitle("Applications");
        View subItem = LayoutInflater.from(this).inflate(R.layout.application_list_multi, null);
        final EditText edit = (EditText)subItem.findViewById(R.id.application_list_multi_name);
        ListView lv = (ListView)subItem.findViewById(R.id.application_list_multi_list);
        lv.setBackgroundColor(0xFFFFFFFF);
        lv.setAdapter(adapt);
        
        lv.setCacheColorHint(0x00000000);
        
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				adapt.itemSelected(position);
			}

        });
        
        builder.setView(subItem);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            	
            	String name = edit.getText().toString();
            	if(name == null || name.equals(""))
            		name = getString(R.string.group_sub_matrix);
            	 
            	inNode._name = name;
            	
            	inNode._type = QMNode.QMNodeTypeSubNode;
            	inNode._display = name;
                try {
                	inNode._icon = Utilities.createDrawablePath(name,R.drawable.cube_bg_black,Launcher.this,true,R.drawable.cube_bg_black,_matrixColor);
                }catch(Exception e){
                	inNode._icon = "cube_bg_black";
                }
	            // The node row is written before children are added; addCompleteQMNodeToDatabase
	            // then writes the whole subtree.
	            DatabaseModel.updateQMNodeToDatabase(Launcher.this,inNode, false);
	            
	            ImageDetails details = new ImageDetails(inNode._icon);
	            
	        	engineLoadTexturesFromXml(getXmlFromImage(details));
                // canUninstall is true here because the node is no longer an application, which
                // marks the engine cube as a sub-cube.
                doSetEngineTexture(inNode._index,details._name, canUninstall(inNode));
                // 2D matrices use the new default child layout, 3D ones the old layout.
                if(getMatrixType() == MatrixType2d)
                	QMStructure.addDefaultSubCubesNew(inNode);
                else
                	QMStructure.addDefaultSubCubesOld(inNode);
                
                DatabaseModel.addCompleteQMNodeToDatabase(Launcher.this,inNode,false);

	            ArrayList<Integer> indices =  adapt.getSelectedIndexes();
            	_multiItems.clear();
                _multiItems.addAll(indices);
	            
	        	QMNode currNode = getCurrentNode("createSubcube1");
	        	if(currNode != null)
	        	{
	        		// The in-tree child at inNode._index is looked up again; since it is now a
	        		// sub-node, doLoadMultiApplications fills its own children from position 0.
	        		QMNode node = currNode.getChildAt(inNode._index);
		            doLoadMultiApplications(node,0);

		        	QMNode currNode2 = getCurrentNode("createSubcube2");
		            if(currNode2!= null && _model._currQMStructure!=null){
	        			setAsCurrentNode(currNode2,true,false,false);
		            }
	        	}
	        	
                dialog.dismiss();

            }
        });


        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });
        builder.create().show();

    }
    
    
    /**
     * True for every type except application; callers pass the result as the sub-cube flag of
     * doSetEngineTexture.
     */
    boolean canUninstall(QMNode node)
    {
    	return node._type != QMNode.QMNodeTypeApplication;
    }
	    
	    void completeAddApplication(Context context, Intent data, QMNode node,
            boolean insertAtFirst) {
		
		// A null result, when the activity cannot be found, leaves the node untouched.
		ApplicationInfo info = infoFromApplicationIntent(context, data);
		   
        if (info != null) {
            ComponentName cname = info.intent.getComponent();
            // Package and class come from the resolved component; updateNode then persists and
            // repaints.
            node._package = cname.getPackageName();
            node._name = cname.getClassName();
            node._icon = info.iconPath;
            node._type = QMNode.QMNodeTypeApplication;
            node._row =info.row;
            node._col = info.col;
            node._intent = info.intent;
            node._display = info.title.toString();
            
            updateNode(node);
        }
    }

///region Navigation

    void startActivitySafely(Intent intent) {
        // NEW_TASK is added to the caller's intent object, so the flag stays on a node's stored
        // intent. A missing activity or a SecurityException is ignored and the tap does nothing.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
        } catch (SecurityException e) {
        }
    }
    
    /**
     * Jumps back to a tapped breadcrumb: the structure pops to that node id, the bar drops the
     * items after it, the breadcrumb's saved rotation is restored and the node renders with
     * animation.
     */
    NavigationBar.NavigationBarListener _navBarListener = new NavigationBar.NavigationBarListener(){

		@Override
		public void onBarItemClicked(NavigationBarItem item) {

			QMNode currNode = _model._currQMStructure.popCurrentTo(Launcher.this,item._id,false);
			_navBar.popToItem(item._index);
			engineSetMatrixRotation(item._x,item._y,item._z);
		  	setAsCurrentNode(currNode,false,false,true);

		}
    	
    };

    /**
     * Renders node as the new level with animation, zeroes the engine rotation, then pushes a
     * breadcrumb. String.valueOf turns a null name into the text "null".
     */
    public void pushNode(QMNode node){
	  	setAsCurrentNode(node,false,false,true);
		engineSetMatrixRotation(0.0f, 0.0f, 0.0f);
        
		QMNode currNode = getCurrentNode("pushNode");
		if(currNode != null)
		{
	        _navBar.addItem(currNode._id,String.valueOf(currNode._name),_x,_y,_z);
		}

    }
    
    
	/**
	 * Same persistence as onSaveInstanceState, except the navigation bar is saved even when there
	 * is no current node.
	 */
	public void doFinish(){
	    engineGetMatrixRotation();
		
        final Workspace workspace = _appWidgetManagerView.getWorkspace();
        int screen = workspace.getCurrentScreen();
        ApplicationPrefs.putInt(this,"pref_widget_screen", screen);
        ApplicationPrefs.putInt(this,"pref_widget_percent", _currWidgetPosition);
	  	QMNode currNode = getCurrentNode("doFinish");
	  	if(currNode != null)
	  	{
	  		ApplicationPrefs.putLong(this,"pref_matrix_current", currNode._id);
	  	}
    	
    	_navBar.save();
	}
    
    
	public void popNode(){

		// One breadcrumb means the root; popping needs more than one, so the back key at the root
		// does nothing.
		int childCount = _navBar.getNavBarItemCount();

		if(childCount>1){
			QMNode node = getCurrentNode("popNode");
			
			if(node != null)
			{
				// When the parent link is missing or its icon is empty, the parent is reloaded
				// from the database by _parentId.
				if(node._parent == null || node._parent._icon.equals(""))
				{
					ArrayList<QMNode>currNode = new ArrayList<QMNode>();
					// The selection is built by concatenating the numeric id, e.g. "_id='12'".
					DatabaseModel.getQMNode(this,currNode,false,"_id='"+String.valueOf(node._parentId)+"'");
					
					if(currNode.size() > 0)
						node._parent =  currNode.get(0);
				}

				if(node != null && node._parent != null)
				{
					// The rotation stored on the breadcrumb from getNavBarItem is restored before
					// the parent renders and that breadcrumb is dropped.
					NavigationBarItem currItem = _navBar.getNavBarItem();
					if(childCount>1 && currItem!= null){
						engineSetMatrixRotation(currItem._x,currItem._y,currItem._z);
					  	setAsCurrentNode(node._parent,false,false,true);
						_navBar.popItem();
					}
				}
			}
		}
	}

	/**
	 * Returns the node to render. Children are loaded from the database if none are present. Sort
	 * 0 returns node itself and leaves _sortedNode empty. Otherwise the children are sorted into
	 * _sortedNode, each gets _sortIndex set to its sorted position, and a copy of node carrying
	 * the sorted list is returned, so node's own child order stays as stored.
	 */
	public QMNode getSortedNodes(QMNode node, int matrixSort){
		QMNode theNode = new QMNode();
		_sortedNode.clear();
		if(node._children.size() == 0)
			node.setChildren(DatabaseModel.getChildNodes(this,false, node._id));

		if(matrixSort == 0)
			return node;

		// Sort 1 is alphabetical ignoring case, with empty cubes after named ones and among
		// themselves by _index. Example: "b"(0), ""(1), "A"(2) sorts to "A", "b", "".
		if(matrixSort == 1){
			// Alphabetical, empty cubes last
			_sortedNode.addAll(node.getChildren());
			Collections.sort(_sortedNode,new Comparator<QMNode>() {
				@Override
				public int compare(QMNode lhs, QMNode rhs) {
					boolean lhsEmpty = lhs._display.equals("");
					boolean rhsEmpty = rhs._display.equals("");
					if(lhsEmpty && !rhsEmpty)
						return 1;
					if(rhsEmpty && !lhsEmpty)
						return -1;
					if(rhsEmpty && lhsEmpty)
						return Integer.valueOf(lhs._index).compareTo(rhs._index);
					return lhs._display.compareToIgnoreCase(rhs._display);
				}
			});
		}
		else{
			// Most recently launched first
			ArrayList<ApplicationInfo> popInfo = DatabaseModel.getItems(ApplicationInfo.class, null);
			// Any other sort value orders by last launch. Launch records are keyed by package
			// name, a later record for the same package replacing an earlier one; nodes without a
			// record get 0.
			Hashtable<String,ApplicationInfo> appHash = new Hashtable<String,ApplicationInfo>();
			for(ApplicationInfo app: popInfo)
				appHash.put(app.packageName, app);

			_sortedNode.addAll(node.getChildren());
			for(QMNode tmpNode: _sortedNode){
				ApplicationInfo appInfo = appHash.get(tmpNode._package);
				if(appInfo == null)
					tmpNode._launcherData = 0L;
				else
					tmpNode._launcherData = appInfo.date;
			}

			// Empty cubes last; equal labels by _index descending; equal dates by label; undated
			// after dated; otherwise newest first. Example: dates A=200, B=100, C=0 give A, B, C.
			Collections.sort(_sortedNode,new Comparator<QMNode>() {
				@Override
				public int compare(QMNode lhs, QMNode rhs) {
					boolean lhsEmpty = lhs._display.equals("");
					boolean rhsEmpty = rhs._display.equals("");
					if(lhsEmpty && !rhsEmpty)
						return 1;
					if(rhsEmpty && !lhsEmpty)
						return -1;
					if(lhs._display.equals(rhs._display))
						return Integer.valueOf(rhs._index).compareTo(lhs._index);
					if(lhs._launcherData == rhs._launcherData)
						return lhs._display.compareToIgnoreCase(rhs._display);
					if(lhs._launcherData <= 0L && rhs._launcherData > 0L)
						return 1;
					if(rhs._launcherData <= 0L && lhs._launcherData > 0L)
						return -1;
					return Long.valueOf(rhs._launcherData).compareTo(lhs._launcherData);
				}
			});
		}

		for(int i=0; i< _sortedNode.size(); ++i)
			_sortedNode.get(i)._sortIndex = i;

		theNode.copy(node);
		theNode.setChildren(_sortedNode);
		return theNode;
	}

	/**
	 * Removes the open live folder view and reports whether one was open, so the back key closes a
	 * folder before leaving a level.
	 */
	public boolean closeFolder(){
		boolean wasOpen = false;
		if(mFolder != null && mFolder.getInfo().opened){
			ViewGroup parent = (ViewGroup)mFolder.getParent();
			if(parent != null)
				parent.removeView(mFolder);
			mFolder.onClose();
			mFolder = null;
			wasOpen = true;
		}
		return wasOpen;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		// Back is always consumed: it closes a folder, else pops one level, and the activity never
		// finishes from it.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			if(!closeFolder())
				popNode();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu){
		super.onCreateOptionsMenu(menu);
		menu.add(0, MENU_WALLPAPER_SETTINGS, 0, R.string.menu_wallpaper).setIcon(android.R.drawable.ic_menu_gallery)
				.setAlphabeticShortcut('W');
		// The settings item carries its own intent; onOptionsItemSelected passes that id to super,
		// and the menu then launches the intent.
		Intent settings = new Intent(Settings.ACTION_SETTINGS);
		settings.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		menu.add(0, MENU_SETTINGS, 0, R.string.menu_settings).setIcon(android.R.drawable.ic_menu_preferences)
				.setAlphabeticShortcut('S').setIntent(settings);
		menu.add(0, MENU_PREFERENCES, 0, R.string.menu_preferences).setIcon(R.drawable.qm_prefs).setAlphabeticShortcut('P');
		menu.add(0, MENU_ACTIONS, 0, R.string.group_actions_reset).setIcon(android.R.drawable.ic_menu_revert)
				.setAlphabeticShortcut('A');
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item){
		// MENU_ADD and MENU_NOTIFICATIONS are consumed without any action.
		switch(item.getItemId()){
		case MENU_ADD:
		case MENU_NOTIFICATIONS:
			return true;
		case MENU_WALLPAPER_SETTINGS:
			startWallpaper();
			return true;
		case MENU_SEARCH:
			onSearchRequested();
			return true;
		case MENU_PREFERENCES:
			startPreferences();
			return true;
		case MENU_ACTIONS:
			// resetCube asks for confirmation before resetting.
			resetCube();
			return true;
		case MENU_LAUNCERS:{
			Intent i = new Intent(Intent.ACTION_MAIN);
			i.addCategory(Intent.CATEGORY_HOME);
			i.addCategory(Intent.CATEGORY_DEFAULT);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivityForResult(Intent.createChooser(i, "Set My HomeScreen as default"), REQUEST_LAUNCERS);
			return true;
		}
		case MENU_PRINT_DB:
			DatabaseModel.printNodes(this);
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * True when some activity handles ACTION_PICK_ACTIVITY; CreateShortcut offers the shortcut and
	 * live folder entries only then.
	 */
	public boolean doesPickExists(){
		// Find the activity which handles the PICK_ACTIVITY intent
		PackageManager packageManager = getPackageManager();
		Intent filter = new Intent(Intent.ACTION_PICK_ACTIVITY);
		List<ResolveInfo> shortcuts = packageManager.queryIntentActivities(filter,PackageManager.MATCH_DEFAULT_ONLY);
		return shortcuts.size() > 0;
	}

	/**
	 * Opens the system picker over ACTION_CREATE_SHORTCUT providers with one extra first entry,
	 * "Applications"; processShortcut recognizes that entry by its label.
	 */
	private void pickShortcut(int requestCode, int title){
		Bundle bundle = new Bundle();

		// Insert extra item to handle picking application
		ArrayList<String> shortcutNames = new ArrayList<String>();
		shortcutNames.add(getString(R.string.group_applications));
		bundle.putStringArrayList(Intent.EXTRA_SHORTCUT_NAME, shortcutNames);

		ArrayList<Intent.ShortcutIconResource> shortcutIcons = new ArrayList<Intent.ShortcutIconResource>();
		shortcutIcons.add(Intent.ShortcutIconResource.fromContext(this, R.drawable.ic_launcher_application));
		bundle.putParcelableArrayList(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, shortcutIcons);

		Intent pickIntent = new Intent(Intent.ACTION_PICK_ACTIVITY);
		pickIntent.putExtra(Intent.EXTRA_INTENT, new Intent(Intent.ACTION_CREATE_SHORTCUT));
		pickIntent.putExtra(Intent.EXTRA_TITLE, getText(title));
		pickIntent.putExtras(bundle);

		startActivityForResult(pickIntent, requestCode);
	}

	private void startPreferences(){
		// Rotation stops before the preference screen opens; the result returns through
		// REQUEST_PREFERENCES to updatePreferences.
		engineStopRotation();
		Intent preferencesIntent = new Intent(this, QMPreferences.class);
		if(getMatrixType() == MatrixType2d)
			preferencesIntent.putExtra("pref_file", R.xml.preferences);
		else
			preferencesIntent.putExtra("pref_file", R.xml.preferences_3d);
		startActivityForResult(preferencesIntent, REQUEST_PREFERENCES);
	}

	private void showActions(){
		showDialog(DIALOG_CREATE_ACTIONS_SHORTCUT);
	}
	
	/**
	 * Opens a live folder node over the widget pane. Only the base intent, display mode, title and
	 * URI come from the node; cell, span, screen, container, id and item type are fixed values.
	 * node._uri must be non-null for Uri.parse.
	 */
	private void openFolder(QMNode node) {
		
        LiveFolderInfo info = new LiveFolderInfo();
        info.baseIntent = node._intent;
        info.cellX = 0;
        info.cellY = 0;
        info.container = -100;
        info.displayMode = node._displayMode;
        info.filtered = false;
        info.id = 10;
        info.isGesture = false;
        info.itemType = 3;
        info.opened = false;
        info.screen = 0;
        info.spanX = 1;
        info.spanY = 1;
        info.title = node._name;
        info.uri = Uri.parse(node._uri);
        
        mFolder = LiveFolder.fromXml(this,info);
        mFolder.setLauncher(this);
        mFolder.bind(info);
        info.opened = true;
        _appWidgetManagerView.addView(mFolder);
        mFolder.onOpen();
        
    }

	public void doPauseEngine(boolean isOpen) {
		enginePauseMatrix(isOpen);
	}
	
	public void doResetCube(){
		// Runs on the UI thread through the navigation bar's message queue.
		_navBar.post(new Runnable(){

			@Override
			public void run() {

				DatabaseModel.resetMatrix();
				_navBar.removeAll(true);
				_navBar.save();
				// "initialized" stays false while the rebuild runs, so if it stops before the end
				// the next start rebuilds the default cube.
				ApplicationPrefs.putBool(Launcher.this, "initialized", false);
				QMStructure stru = QMStructure.createDefaultCube(getMatrixType());
				stru._current._name = "Home";
				stru.setName("Home");
				DatabaseModel.addCompleteQMStructureToDatabase(Launcher.this, stru, false);
				
				_model._currQMStructure = stru;
				// force and bNew both true: the root renders as a new level.
				setAsCurrentNode(stru.getRoot(), true,true,false);
				
				SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(Launcher.this);
				SharedPreferences.Editor editor = settings.edit();
				// Clears the cached XML of the previous structure.
				editor.putString("pref_matrix_xml", "");
				editor.commit();
				_textureManager.initialize(false);

			  	QMNode currNode = getCurrentNode("doResetCube");
			  	if(currNode != null)
			  	{
					// The bar is reloaded with a single Home breadcrumb at zero rotation.
					_navBar.load(currNode._id,"Home",0.0f,0.0f,0.0f);
			  	}
				
				updatePreferences(true);
				ApplicationPrefs.putBool(Launcher.this, "initialized", true);
			}
			
		});
	}
	
	void resetCube()
	{
        // Only a confirmed dialog starts LauncherTasks.resetCubes, which reports back with a
        // toast.
        DialogUtilities.showConfirmTextDialog(this, getString(R.string.actions_reset_confirmation), "Please Confirm", new DialogUtilities.IDialogComfirmListener(){

			@Override
			public void onResult(boolean confirmed) {
				if(confirmed)
				{
			        LauncherTasks.resetCubes(Launcher.this,new TaskCompleteListener()
					{

						@Override
						public void onComplete(Object data) {
				            Toast.makeText(Launcher.this, getString(R.string.matrix_reset_complete), Toast.LENGTH_SHORT).show();
						}
			        	
			        });
				}
			}
        });
	}
	
	
    
    /**
     * Maps an engine position to its node. Once the database is loaded, a sorted level reads
     * _sortedNode, building it first if empty; an unsorted level reads the current node's
     * children, loading them if needed, and shows a load-error toast and returns null for an index
     * past the end. Before loading, only an unsorted level can answer, by querying the child with
     * that iindex under the saved current id; a sorted level returns null.
     */
    public QMNode getNodeFromIndex(int index)
    {
		
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
		String matrixSort = sharedPref.getString("pref_matrix_sort", "0");
		int matrixSortInt = Integer.parseInt(matrixSort);
		
		
    	QMNode result = null;
    	if(_isDatabaseLoaded)
    	{
    		if(matrixSortInt != 0 && _sortedNode.size() == 0)
    		{
    			QMNode currNode = getCurrentNode("getNodeFromIndex1");
    			if(currNode != null)
    				getSortedNodes(currNode,matrixSortInt);
    		}
    		
    		if(_sortedNode.size() > 0)
    		{
    			result = _sortedNode.get(index); 
    		}
    		else
    		{
            	QMNode currNode =  getCurrentNode("getNodeFromIndex2");
            	if(currNode != null)
            	{
    	        	if(currNode._children.size() == 0)
    	        		currNode.setChildren(DatabaseModel.getChildNodes(this,false, currNode._id));
    	        	if(index < currNode.getChildCount())
    	        		result = currNode.getChildAt(index);
    	        	else
    	        		Toast.makeText(this, this.getString(R.string.load_database_error), Toast.LENGTH_LONG).show();
            	}
    		}
    	}
		else
    	{

			// With no saved id the query uses -1 and matches nothing, so the result is null.
			long lId = ApplicationPrefs.getLong(Launcher.this,"pref_matrix_current", -1);
			ArrayList<QMNode> cnodes = new ArrayList<QMNode>();
			if(matrixSortInt == 0)
			{
				DatabaseModel.getQMNode(this,cnodes,false,"parent='"+String.valueOf(lId) + "' and iindex='" +String.valueOf(index) + "'");
				if(cnodes.size() > 0)
					result = cnodes.get(0);
			}
    	}
		return result;
    	
    }
    
    /**
     * Engine position to sorted index: reads _sortIndex, which getSortedNodes sets to each node's
     * place in _sortedNode. With sorting off the list is empty and index comes back unchanged.
     */
    public int getSortedIndexFromIndex(int index){
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
		String matrixSort = sharedPref.getString("pref_matrix_sort", "0");
		int matrixSortInt = Integer.parseInt(matrixSort);

		if(matrixSortInt != 0 && _sortedNode.size() == 0)
		{
			QMNode currNode = getCurrentNode("getSortedIndexFromIndex");
			if(currNode != null)
				getSortedNodes(currNode,matrixSortInt);
		}
		return (_sortedNode.size() > 0)?_sortedNode.get(index)._sortIndex:index;
    }
    
    /**
     * Engine position of a node: its sorted position while _sortedNode is in use, else its stored
     * _index. Used to set _currCubeId.
     */
    public int getSortedIndexFromNode(QMNode node)
    {
    	if(_sortedNode.size() > 0)
    		return node._sortIndex;
    	else
    		return node._index;
    }
    
    /**
     * True when the current level is shown sorted. It loads children if needed and calls
     * getNodeFromIndex(0) for its side effect; before the database is loaded, or with sorting on
     * but no children, the list stays empty and the result is false.
     */
    public boolean isSorted()
    {
    	QMNode currNode = getCurrentNode("isSorted");
    	if(currNode !=null && currNode.getChildren().size() == 0)
	        currNode.setChildren(DatabaseModel.getChildNodes(this,false, currNode._id));
    	// Builds the sorted list if sorting is enabled
    	getNodeFromIndex(0);
        return _sortedNode.size() > 0;
    }
    
    /**
     * Dispatches on node type: 2 application, 3 shortcut, 6 live folder, 5 sub-cube, 7 toolbar item. Any
     * other type is an empty cube and opens the add dialog. Types 2, 3, 6 and 5 record a launch
     * date first, and the forced re-render lets a recently-launched sort reorder before the
     * activity starts.
     */
    private void doProcessNodeClick(QMNode node){
    	
    	// A null node, as getNodeFromIndex returns on a failed lookup, only shows a toast.
    	if(node == null)
    	{
    		Toast.makeText(this, this.getString(R.string.load_database_error_again_node_null), Toast.LENGTH_LONG).show();
    		return;
    	}
		if (node._type == QMNode.QMNodeTypeApplication) {
			// Application
	        _textureManager.updateLaunchDate(node);
	    	QMNode currNode = getCurrentNode("doProcessNodeClick QMNode.QMNodeTypeApplication");
	    	if(currNode != null)
	    	{
		    	if(_model._currQMStructure != null)
		           setAsCurrentNode(currNode,true,false,false);
		    	
	            startActivitySafely(node._intent);
	    	}
		} else if (node._type == QMNode.QMNodeTypeShortcut) {
			// Shortcut
	        _textureManager.updateLaunchDate(node);
	    	QMNode currNode = getCurrentNode("doProcessNodeClick QMNode.QMNodeTypeShortcut");
	    	if(currNode != null)
	    	{
		    	if(_model._currQMStructure != null)
		           setAsCurrentNode(currNode,true,false,false);
		    	
                if("com.android.contacts.action.QUICK_CONTACT".equals(node._intent.getAction()))
                {
                	// inflate with a root attaches the layout and returns the root itself, so
                	// oContact is oViewGroup and the lookup searches the whole root for the badge.
                	RelativeLayout oContact = (RelativeLayout)LayoutInflater.from(this).inflate(R.layout.quick_contact, oViewGroup);
                	QuickContactBadge badge = (QuickContactBadge)oContact.findViewById(R.id.contactbadge);
                	Uri uri = Uri.parse(node._intent.toURI());
                    ContactsContract.QuickContact.showQuickContact(this, badge, uri, ContactsContract.QuickContact.MODE_LARGE,null);
                    // The window is placed by now, so the badge layout goes again.
                    oViewGroup.removeView((View)badge.getParent());
                }
                else{
	                // CALL_PRIVILEGED is rewritten to CALL on the node's intent object before
	                // launching.
	                if("android.intent.action.CALL_PRIVILEGED".equals(node._intent.getAction()))
	                	node._intent.setAction("android.intent.action.CALL");
		            startActivitySafely(node._intent);
                }
	        }            

		} else if (node._type == QMNode.QMNodeTypeFolder) {
			// Live folder
	        _textureManager.updateLaunchDate(node);
	    	QMNode currNode = getCurrentNode("doProcessNodeClick QMNode.QMNodeTypeFolder");
	    	if(currNode != null)
	    	{
		    	if(_model._currQMStructure != null)
		           setAsCurrentNode(currNode,true,false,false);
		    	
		    	openFolder(node);
	        }

		} else if(node._type == QMNode.QMNodeTypeSubNode){
			// Sub-cube
	        _textureManager.updateLaunchDate(node);
			pushNode(node);
			
		} else if(node._type == QMNode.QMNodeTypeToolbarItem){
			// Toolbar items launch directly, with no launch date and no re-render.
			startActivitySafely(node._intent);
			
		} else {
			// Any other type, empty or undefined, opens the add dialog for this cube.
			showAddDialog(node, DIALOG_CREATE_SHORTCUT);
		}	
    }

    private void processNodeClick(final QMNode node){
    	
    	// If the "always finish activities" developer setting is on, the click waits for the user:
    	// yes turns the setting off and proceeds, no drops the click.
    	if(Settings.System.getInt(getContentResolver(), Settings.System.ALWAYS_FINISH_ACTIVITIES, 0)==1)
    	{
	        DialogUtilities.showConfirmTextDialog(this,"Your device has \"always_finish_activities\" turned on.  You must turn it off for QM Launcher to function propertly.  Would you like to turn it off?","Development Setting",new DialogUtilities.IDialogComfirmListener(){

				@Override
				public void onResult(boolean confirmed) {
					if(confirmed){
			            Settings.System.putInt(getContentResolver(), Settings.System.ALWAYS_FINISH_ACTIVITIES, 0);
			            doProcessNodeClick(node);
					}
				}
	        });
    	}
    	else
    	{
    		doProcessNodeClick(node);
    	}
    }
    
	/**
	 * Double click on the wall. Outside edit mode it toggles the cube's selection, with shaking
	 * and the "cube_checked" overlay, and edit mode follows whether anything is selected; in edit
	 * mode it clears the whole selection and leaves edit mode.
	 */
	public void doCheckClickEvent(final float  index){
        if (_wallManagerView.isEnabled()){
    		Integer appIndex = new Integer((int)index);    			
    			
    		if(!_wallManagerView.isEditMode()){
    			if(_multiItems.contains(appIndex))
    			{
    				_multiItems.remove(appIndex);
    				engineSetCubeShakeState(1.0f,appIndex,false);
					engineSetTexture1(appIndex, "");
    			}
    			else
    			{
    				_multiItems.add(appIndex);
    				engineSetCubeShakeState(1.0f,appIndex,true);
            		engineSetTexture1(appIndex,"cube_checked");
    			}

                if(_multiItems.size()> 0)
                	_wallManagerView.setEditMode(true);
                else
                	_wallManagerView.setEditMode(false);
            } else {
            	_multiItems.clear();
            	// Leaving edit mode reaches the wall listener from onCreate, which stops the
            	// shaking.
            	_wallManagerView.setEditMode(false); 
            }    		
        }
	}
	
	public void localOnCubeSelectedEvent(final float index) {
        // Engine callbacks may come from another thread, so the work is posted to the UI thread.
        runOnUiThread(new Runnable() {
            public void run() {
            	if( _wallManagerView.isEnabled() && _wallManagerView.getVisibility() == View.VISIBLE)
            	{
	            	// On a visible, enabled wall in edit mode a tap toggles selection; selecting
	            	// adds shaking but no checked overlay, while deselecting sets the overlay
	            	// texture to empty.
	            	if( _wallManagerView.isEditMode()){
	            		// Kept as an Integer so that remove(appIndex) removes the matching value and
	            		// not the element at that position.
	            		Integer appIndex = new Integer((int)index);    			
	            			
	            		if(_multiItems.contains(appIndex))
	            		{
	            			_multiItems.remove(appIndex);
	            			engineSetCubeShakeState(1.0f,appIndex,false);
							engineSetTexture1(appIndex,"");
	            		}
	            		else
	            		{
	            			_multiItems.add(appIndex);
	            			engineSetCubeShakeState(1.0f,appIndex,true);
	            		}

	            		if(_multiItems.size()> 0)
	                    	_wallManagerView.setEditMode(true);
	                    else
	                    	_wallManagerView.setEditMode(false);
	            	} else {
	                	// Outside edit mode the index is a position in the model's application
	                	// list and the app starts at once.
	                	ApplicationInfo info = _model.getApplications().get((int)index);
					    startActivitySafely(info.intent);
	            	}
            	}
            	else
            	{
		        	// With the wall hidden the index is an engine cube position, resolved through
		        	// sorting when it is on.
		        	QMNode node = getNodeFromIndex((int)index);
		        	processNodeClick(node);
            	}
            }
		});
	
	}
	
	public void localOnCubeDoubleClickEvent(final float index){
        runOnUiThread(new Runnable() {
            public void run() {

            	if( _wallManagerView.isEnabled() && _wallManagerView.getVisibility() == View.VISIBLE)
            	{
					// Only the wall reacts to double clicks.
					doCheckClickEvent(index);
            	}
            }
		});
	}

	/**
	 * Puts an item into toolbar slot toolbarId; a null intent does nothing. The icon's engine
	 * texture is removed then re-added so a changed file is reloaded, and the slot is bound to it.
	 * row and col are stored as -1, package and class only when the intent names a component, and
	 * addOrUpdate replaces any earlier item in the slot.
	 */
	public void updateToolbar(int toolbarId, String iconPath,Intent intent,int row,int col,int type){
		if(intent != null){
			
			ImageDetails details = new ImageDetails(iconPath);
			engineRemoveTextureFromFile(details._filename);
			engineAddCache(details._filename, details._fullFilename);
			engineSetToolbarItemTexture(toolbarId, details._name);
			QMNode node = new QMNode();
			node._index = toolbarId;
			ComponentName cname = intent.getComponent();
			if(cname != null){
				node._package = cname.getPackageName();
				node._name = cname.getClassName();
			}
			node._icon =iconPath;
			node._type = type;
			node._intent = intent;
			node._parentId = QMNode.QMNodeParentTypeToolbar;
			node._row = -1;
			node._col = -1;
			_model.addToolbarItem(node._index, node);
			DatabaseModel.addOrUpdateQMNodeToolbarToDatabase(this, node, false);
		}
	}

	public void localOnToolbarItemDropEvent(final float mode,final float toolbarId ,final float cubeId){
		
        runOnUiThread(new Runnable() {
            public void run() {

            	// mode 0 means cubeId is a cube position; any other mode means an index into the
            	// application list, which is range-checked before use.
            	if(mode == 0){
	            	QMNode node = getNodeFromIndex((int)cubeId);
	            
	            	if(node!= null){
	            		
		            	if(node._type == QMNode.QMNodeTypeSubNode){

		            		// Sub-cubes are refused with a message rather than copied to the
		            		// toolbar.
		            		DialogUtilities.showTextDialog(Launcher.this,getString(R.string.actions_subnode_drop_message),"");
		            		
		            	} else {
		            		updateToolbar((int)toolbarId,node._icon, node._intent, node._row, node._col, node._type);
		            	}
	            	
	            	}
            	}else{
	            	ArrayList<ApplicationInfo> apps = _model.getApplications();
	            	if(cubeId >= 0 && cubeId < apps.size()){
		            	ApplicationInfo info = _model.getApplications().get((int)cubeId);
		            	if(info!= null){
			            	updateToolbar((int)toolbarId,info.iconPath,info.intent, info.row, info.col,QMNode.QMNodeTypeApplication);	
		            	}
	            	}	
            	}
            }
		});
	}
	
	
	/**
	 * Filled slots behave like a cube click. Empty slots 0 to 3 open the toolbar add dialog for a
	 * new node, slot 4 runs loadAllApps, and higher ids do nothing.
	 */
	public void localOnToolbarItemClicked(final float  toolbarId){
		
        runOnUiThread(new Runnable() {
            public void run() {

            	int theId = (int)toolbarId;
            	
            	QMNode node = _model.getToolbarItem(theId);
            	if(node != null){
            		processNodeClick(node);
            	} else {
                	if(theId < 4)
                	{
                		QMNode newNode = new QMNode();
                		newNode._index = (int)toolbarId;
                    	newNode._parentId = QMNode.QMNodeParentTypeToolbar;
        				showAddDialog(newNode,DIALOG_CREATE_TOOLBAR_SHORTCUT);
            		}
                	else if(theId == 4)
                	{
                		loadAllApps();
                	}
            		
            	}
            }
		});
	}
	


	public void localOnToolbarItemLongClicked(final float toolbarId){
		
        runOnUiThread(new Runnable() {
            public void run() {
            	
            	// Vibrates first; an empty slot then behaves like a click, and a filled one asks
            	// before removing.
            	doVibrate();
            	final Integer tbId = new Integer((int)toolbarId);
            	final QMNode node = _model.getToolbarItem(tbId);
				if(node == null)
				{
					_this.localOnToolbarItemClicked(toolbarId);
				}
				else{
					DialogUtilities.showConfirmTextDialog(Launcher.this, "Are you sure", "Remove Toolbar Item", new DialogUtilities.IDialogComfirmListener(){
						@Override
						public void onResult(boolean confirmed) {
							if(confirmed){
								removeToolbarItem(node);
							}	
						}
					});
				}
			}
	   });

	}
	
	/**
	 * The slot becomes empty: out of the model and the database, with the "add" texture.
	 */
	void removeToolbarItem(QMNode node){
		_model.removeToolbarItem(node._index);
		DatabaseModel.deleteQMNodeToolbarItem(this, node, false);
		engineSetToolbarItemTexture(node._index , "add");
	}

	/**
	 * Sets the cube's texture by name, then flags whether the engine treats it as a sub-cube.
	 */
	void doSetEngineTexture(float index, String sName, boolean bIsSubCube){
    	engineSetTexture(index, sName);
		engineSetSubCube(index,bIsSubCube);
	}
	
	/**
	 * Carousel maps to engine mode 0 and cascade to 1; 3D sends nothing, leaving the engine's mode
	 * as it was.
	 */
	public void doEngineSetMatrixMode(String matrixMode){
		
		if (matrixMode.equals(MatrixModeCarousel))
        {
        	engineSetMatrixMode(0);
        }
        else if (matrixMode.equals(MatrixModeCascade))
        {
        	engineSetMatrixMode(1);
        }  
		
	}
	
	/**
	 * Scans children from position start and returns the _index of the first undefined or empty
	 * one, or -1. Callers use the result as a child position, so children must be ordered by
	 * _index. Example: types [app, empty, app, empty] with start 2 return child 3's index.
	 */
	private int getNextOpenCube(QMNode parentNode, int start){
		int result = -1;
		int count = parentNode.getChildCount();
		for(int i=start;i<count;++i){
			QMNode node = parentNode.getChildAt(i);
			if(node._type == QMNode.QMNodeTypeUndefined || node._type == QMNode.QMNodeTypeEmpty){
				result = node._index;
				break;
			}
		}
		return result;
	}

	/**
	 * Moves each node in _multiNodes into the next free child of parentNode, after reloading its
	 * children. The source is reset, both rows are written, and the source cube goes back to the
	 * empty matrix texture.
	 */
	public void doCopyMultiQMNodes(QMNode parentNode){
		
		parentNode.setChildren(DatabaseModel.getChildNodes(this,false, parentNode._id));

		boolean didLoop = false;
		int cubeId = 0;
		
		for(QMNode fromNode:_multiNodes){	
			int newCubeId =  getNextOpenCube(parentNode,cubeId);
			int childCount = parentNode.getChildCount();
			
			// cubeId stays 0, so each search starts at the first child; a slot filled in an
			// earlier pass no longer matches, so the next pass finds the following free one. With
			// none free the retry from 0 also fails and the else branch reports a full matrix.
			if (newCubeId >= childCount || newCubeId == -1) {
				if(didLoop){
			        DialogUtilities.showTextDialog(this,getString(R.string.matrix_full),"");
					break;
				}
				cubeId = 0;
				newCubeId =  getNextOpenCube(parentNode,cubeId);
				didLoop = true;
			} 

			if(newCubeId < childCount && newCubeId != -1)
			{
				QMNode toNode = parentNode.getChildAt(newCubeId);
				toNode.copy(fromNode);
				toNode._parent = parentNode;
				toNode._parentId = parentNode._id;
				fromNode.reset();
				
				DatabaseModel.updateQMNodeToDatabase(this, toNode,false);
				DatabaseModel.updateQMNodeToDatabase(this,fromNode,false);
				doSetEngineTexture(fromNode._index,_matrixTexture, canUninstall(fromNode));
			}
			else{
		        DialogUtilities.showTextDialog(this,getString(R.string.matrix_full),"");
				break;
			}
			
		}
    	_multiNodes.clear();

	}

    /**
     * The search entry frees its allocated id and adds the search widget. A real provider with a
     * configure activity is launched through REQUEST_CREATE_APPWIDGET; one without calls
     * onActivityResult directly, so both finish through the same path.
     */
    void addAppWidget(Intent data) {
        int appWidgetId = data.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
        String customWidget = data.getStringExtra(EXTRA_CUSTOM_WIDGET);

        if (SEARCH_WIDGET.equals(customWidget)) {
            // We don't need this any more, since this isn't a real app widget.
            mAppWidgetHost.deleteAppWidgetId(appWidgetId);

            // add the search widget
            addSearch();
        } else {
            AppWidgetProviderInfo appWidget = mAppWidgetManager.getAppWidgetInfo(appWidgetId);
            if (appWidget.configure != null) {
                // Launch over to configure widget, if needed
                Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE);
                intent.setComponent(appWidget.configure);
                intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
                startActivityForResult(intent, REQUEST_CREATE_APPWIDGET);
            } else {
                // Otherwise just add it
                onActivityResult(REQUEST_CREATE_APPWIDGET, Activity.RESULT_OK, data);
            }
        }
    }

    /**
     * Places the search widget where the long press was and stores it (item type 1001).
     */
    void addSearch() {
        Widget info = Widget.makeSearch();
        // Container -100 and the long-pressed screen and cell are stored with the widget;
        // mAddItemCellInfo must be set.
        DatabaseModel.addItemToDatabase(this, info, -100L, mAddItemCellInfo.screen, mAddItemCellInfo.cellX,
                mAddItemCellInfo.cellY, false);
        doAddSearch(info);
    }

    /**
     * Shows the search widget on its screen; a span is a sixth of the screen's width. A tap starts
     * the search.
     */
    private void doAddSearch(Widget info) {
        View search = getLayoutInflater().inflate(R.layout.widget_search, null);
        search.setTag(info);
        search.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onSearchRequested();
            }
        });
        // Example: 720 px wide gives a 120 px cell, so spanX 4 becomes 480 px.
        int cell = getResources().getDisplayMetrics().widthPixels / 6;
        _appWidgetManagerView.getWorkspace().addInScreen(search, info.screen, info.cellX, info.cellY,
                info.spanX * cell, info.spanY * cell);
    }
    
    /**
     * Fills xy with the top-left cell of a free spanX by spanY area, first within cellInfo, then
     * anywhere in the workspace; when neither has room it shows out_of_space and returns false.
     */
    private boolean findSlot(CellLayout.CellInfo cellInfo, int[] xy, int spanX, int spanY) {
        boolean foundCell = false;
        final Workspace workspace = _appWidgetManagerView.getWorkspace();

        // Find the first matching empty area
        foundCell = cellInfo.findCellForSpan(xy, spanX, spanY);
        if (!foundCell) {
            // Find the closest vacant area that can contain this item
            boolean[] occupied = null;
            if (workspace.findAllVacantCells(occupied).findCellForSpan(xy, spanX, spanY)) {
                foundCell = true;
            } else {
                Toast.makeText(this, getString(R.string.out_of_space), Toast.LENGTH_SHORT).show();
            }
        }

        return foundCell;
    }
    
    private void doLoadAppWidgetPicker() {
    	// The id is allocated before the picker opens because the picker binds the chosen provider
    	// to it; a cancel releases it in onActivityResult.
    	int appWidgetId = mAppWidgetHost.allocateAppWidgetId();
        
        Intent pickIntent = new Intent(AppWidgetManager.ACTION_APPWIDGET_PICK);
        pickIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        
        // Offer the search widget as a custom entry
        ArrayList<AppWidgetProviderInfo> customInfo = new ArrayList<AppWidgetProviderInfo>();
        AppWidgetProviderInfo info = new AppWidgetProviderInfo();
        // A made-up provider name in this package; the entry is recognized by its
        // EXTRA_CUSTOM_WIDGET extra, not by this component.
        info.provider = new ComponentName(getPackageName(), "XXX.YYY");
        info.label = getString(R.string.group_search);
        info.icon = R.drawable.ic_search_widget;
        customInfo.add(info);
        pickIntent.putParcelableArrayListExtra(AppWidgetManager.EXTRA_CUSTOM_INFO, customInfo);
        
        ArrayList<Bundle> customExtras = new ArrayList<Bundle>();
        Bundle b = new Bundle();
        b.putString(EXTRA_CUSTOM_WIDGET, SEARCH_WIDGET);
        customExtras.add(b);
        pickIntent.putParcelableArrayListExtra(AppWidgetManager.EXTRA_CUSTOM_EXTRAS, customExtras);        
        startActivityForResult(pickIntent, REQUEST_PICK_APPWIDGET);
    }
    

    /**
     * Re-adds a stored widget at its saved screen, cell and span. While mRestoring is set nothing
     * is created.
     */
    private void doAddAppWidget(LauncherAppWidgetInfo launcherInfo, boolean insertAtFirst) {
    	AppWidgetProviderInfo appWidgetInfo = mAppWidgetManager.getAppWidgetInfo(launcherInfo.appWidgetId);

        Workspace workspace = _appWidgetManagerView.getWorkspace();

        if (!mRestoring)
        {
            launcherInfo.hostView = mAppWidgetHost.createView(this,launcherInfo.appWidgetId, appWidgetInfo);
            launcherInfo.hostView.setAppWidget(launcherInfo.appWidgetId, appWidgetInfo);
            launcherInfo.hostView.setTag(launcherInfo);

            workspace.addInScreen(launcherInfo.hostView, launcherInfo.screen, launcherInfo.cellX, launcherInfo.cellY,
            launcherInfo.spanX, launcherInfo.spanY);
        }
    }
    

    /**
     * Places a newly picked widget at the pane's current point. Columns are a sixth of the screen
     * width and rows a twentieth of its height, and each size gets one extra unit, so width =
     * minWidth + column. Example on 480x800: column 80, row 40; minWidth 294 gives (1+3.675)*80 =
     * 374 px and minHeight 72 gives (1+1.8)*40 = 112 px.
     */
    private void doAddAppWidget(int appWidgetId, CellLayout.CellInfo cellInfo, boolean insertAtFirst) {
    	AppWidgetProviderInfo appWidgetInfo = mAppWidgetManager.getAppWidgetInfo(appWidgetId);

        Workspace workspace = _appWidgetManagerView.getWorkspace();
        
        int point[] = _appWidgetManagerView.getCurrentPoint();
        
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		float gridSize = metrics.widthPixels/6.0f;
		float gridSizeHeight = metrics.heightPixels/20.0f;
		
		float widthGrid = appWidgetInfo.minWidth/gridSize;
		float heightGrid = appWidgetInfo.minHeight/gridSizeHeight;
		
		float fixedWidth = 1.0f + widthGrid;
		int finalWidth = (int)(fixedWidth * gridSize);
		
		int finalHeight = (int)((1.0f + heightGrid) * gridSizeHeight);
		
		float theWidth = _appWidgetManagerView.getMeasuredWidth();
		float theHeight = _appWidgetManagerView.getMeasuredHeight();
		
		
		// The position is stored as a percentage of the pane's measured size: point (240, 300) in
		// a 480x600 pane gives 50, 50. These go in the cellX and cellY fields and the pixel sizes
		// in the span fields.
		int percentX = (int)((point[0]/theWidth)*100.0f);
		int percentY = (int)((point[1]/theHeight)*100.0f);
		LauncherAppWidgetInfo launcherInfo = new LauncherAppWidgetInfo(appWidgetId);
        launcherInfo.spanX = finalWidth;
        launcherInfo.spanY = finalHeight;
   		DatabaseModel.addItemToDatabase(this, launcherInfo, -100L, workspace.getCurrentScreen(), percentX, percentY, false);
        
        if (!mRestoring)
        {
            launcherInfo.hostView = mAppWidgetHost.createView(this,appWidgetId, appWidgetInfo);
            launcherInfo.hostView.setAppWidget(appWidgetId, appWidgetInfo);
            launcherInfo.hostView.setTag(launcherInfo);
            // Added to the model only after the host view exists, which layoutWidgets relies on.
            _model.addDesktopAppWidget(launcherInfo);

            workspace.addInCurrentScreen(launcherInfo.hostView, percentX, percentY,finalWidth,finalHeight,insertAtFirst);
        }
    }
    
    /**
     * The widget id comes from the result extras, -1 when absent.
     */
    private void completeAddAppWidget(Intent data, CellLayout.CellInfo cellInfo, boolean insertAtFirst) {
    	Bundle extras = data.getExtras();
        int appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);        
    	Log.d(LOG_TAG, "dumping extras content="+extras.toString());
        
        doAddAppWidget(appWidgetId, cellInfo,insertAtFirst);
    }
    private void completeAddAppWidget2(Intent data, QMNode node, boolean insertAtFirst) {
    	Bundle extras = data.getExtras();
    	int appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);        
    	Log.d(LOG_TAG, "dumping extras content="+extras.toString());

    	AppWidgetProviderInfo appWidgetInfo = mAppWidgetManager.getAppWidgetInfo(appWidgetId);
    	LauncherAppWidgetInfo launcherInfo = new LauncherAppWidgetInfo(appWidgetId);
        launcherInfo.hostView = mAppWidgetHost.createView(this,appWidgetId, appWidgetInfo);
        launcherInfo.hostView.setAppWidget(appWidgetId, appWidgetInfo);
        launcherInfo.hostView.setTag(launcherInfo);

        _appWidgetManagerView.addWidget(launcherInfo.hostView);
    }
    
    
    
    /**
     * Builds an ApplicationInfo from a picked activity, or returns null when it cannot be
     * resolved. The label falls back to the activity's class name.
     */
    private static ApplicationInfo infoFromApplicationIntent(Context context, Intent data) {
        ComponentName component = data.getComponent();
        PackageManager packageManager = context.getPackageManager();
        ActivityInfo info = null;
        try {
            info = packageManager.getActivityInfo(component, 0);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(LOG_TAG, "Couldn't find ActivityInfo for selected application", e);
        }

        if (info != null) {
            ApplicationInfo itemInfo = new ApplicationInfo();
            itemInfo.title = info.loadLabel(packageManager);
            if (itemInfo.title == null) {
                itemInfo.title = info.name;
            }
            // NEW_TASK with RESET_TASK_IF_NEEDED makes a later launch bring an app's existing task
            // forward.
            itemInfo.setActivity(component, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            itemInfo.icon = info.loadIcon(packageManager);
            try{
            	String name = itemInfo.title.toString();
            	// Image key: class name followed by package name, without dots
            	String key = itemInfo.intent.getComponent().getClassName();

            	// Example: class com.a.Main in package com.a gives the key "comaMaincoma".
            	key = key.replace(".", "");
            	key += itemInfo.intent.getComponent().getPackageName().replace(".", "");
            	
                // Only bitmap-backed icons get a tinted image path; others leave iconPath null,
                // and failures are printed while the item is still returned.
                if(itemInfo.icon instanceof FastBitmapDrawable){
                	itemInfo.iconPath = Utilities.createDrawablePath(name,key,((FastBitmapDrawable)itemInfo.icon).getBitmap(),context,false,1,_matrixColor);
                }
                else if (itemInfo.icon instanceof BitmapDrawable){
                	itemInfo.iconPath = Utilities.createDrawablePath(name,key,((BitmapDrawable)itemInfo.icon).getBitmap(),context,false,1,_matrixColor);
                }
            }
            catch(Exception e){
            	e.printStackTrace();
            }
                        
            
            return itemInfo;
        }
        return null;
    }
    
    /**
     * The "Applications" entry added by pickShortcut is recognized by its label and opens a second
     * picker over launcher activities with requestCodeApplication; any other choice is the
     * provider's create intent, started with requestCodeShortcut.
     */
    void processShortcut(Intent intent, int requestCodeApplication, int requestCodeShortcut) {
        // Handle case where user selected "Applications"
        String applicationName = getResources().getString(R.string.group_applications);
        String shortcutName = intent.getStringExtra(Intent.EXTRA_SHORTCUT_NAME);

        if (applicationName != null && applicationName.equals(shortcutName)) {
            Intent pickIntent = new Intent(Intent.ACTION_MAIN, null);
            pickIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            
            Intent mainIntent = new Intent(Intent.ACTION_PICK_ACTIVITY);
            mainIntent.putExtra(Intent.EXTRA_INTENT, pickIntent);

            startActivityForResult(mainIntent, requestCodeApplication);
        } else {
            startActivityForResult(intent, requestCodeShortcut);
        }
    }
    
    private void completeAddShortcut(Intent data, QMNode node,boolean insertAtFirst) {
        addShortcut(this,data,node,false);
    }

    /**
     * Fills node from the shortcut result, then updateNode stores and repaints it.
     */
    void addShortcut(Context context, Intent data, QMNode node, boolean notify) {
        infoFromShortcutIntent(context, data, node);
        updateNode(node);
    }

    /**
     * Copies a shortcut result into node. The icon comes from the bitmap extra or, failing that,
     * from an icon resource; it is tinted into an image path and the raw bitmap is saved for later
     * recoloring. With neither, or on failure, node._icon keeps its previous value.
     */
    private static void infoFromShortcutIntent(Context context, Intent data, QMNode node) {
        Intent intent = data.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        String name = data.getStringExtra(Intent.EXTRA_SHORTCUT_NAME);
        Bitmap bitmap = data.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON);
        boolean filtered = false;

        if (bitmap != null) {
            try {
                node._icon = Utilities.createDrawablePath(name, bitmap, context, false, 1, _matrixColor);
                Utilities.saveBitmapPng(context, node.getShortcutBitmapName(), bitmap);
            } catch (Exception e) {
                Log.w("Launcher", "Could not load shortcut icon: " + e.getMessage());
            }
        } else {
            Parcelable extra = data.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE);
            if (extra != null && extra instanceof Intent.ShortcutIconResource) {
                try {
                    Intent.ShortcutIconResource iconResource = (Intent.ShortcutIconResource) extra;
                    PackageManager packageManager = context.getPackageManager();
                    Resources resources = packageManager.getResourcesForApplication(iconResource.packageName);
                    int id = resources.getIdentifier(iconResource.resourceName, null, null);
                    BitmapDrawable d = (BitmapDrawable) resources.getDrawable(id);
                    d.getBitmap().hasAlpha();
                    node._icon = Utilities.createDrawablePath(name, d.getBitmap(), context, false, 1, _matrixColor);
                    Utilities.saveBitmapPng(context, node.getShortcutBitmapName(), d.getBitmap());
                } catch (Exception e) {
                    Log.w("Launcher", "Could not load shortcut icon: " + extra);
                }
            }
        }

        node._display = name;
        node._intent = intent;
        node._filtered = filtered;
        node._type = QMNode.QMNodeTypeShortcut;
    }

    /**
     * A face number and child position; -1 in both means no free cube was found.
     */
    public class NextFace{
    	public int face;
    	public int index;

    	public NextFace(){
    		
    	}
    	
    	public NextFace(int inFace, int inIndex){
    		face = inFace;
    		index = inIndex;
    	}
    	
    	public void setFace(int inFace, int inIndex){
    		face = inFace;
    		index = inIndex;
    	}
    	
    	public void copyFace(NextFace inFace){
    		setFace(inFace.face,inFace.index);
    	}

    }
    
    /**
     * Searches six tables of 16 child positions in turn for a free child. On the starting face,
     * entries before index are skipped: if index is the sixth entry, the first five are passed
     * over. Each later face is searched from its start, wrapping after face 6 back to 1, and each
     * face is visited once. face must be 1 to 6.
     */
    private NextFace getNextOpenCubeWithFace(QMNode parentNode, int startFace, int face, int index){
		int resultIndex = -1;
		int resultFace = -1;
		
		int face1[] = new int[16];
		face1[0] = 3;
		face1[1] = 2;
		face1[2] = 1;
		face1[4] = 7;
		face1[5] = 6;
		face1[6] = 5;
		face1[7] = 4;
		face1[8] = 11;
		face1[9] = 10;
		face1[10] = 9;
		face1[11] = 8;
		face1[12] = 15;
		face1[13] = 14;
		face1[14] = 13;
		face1[15] = 12;
		
		int face2[] = new int[16];
		face2[1] = 16;
		face2[2] = 28;
		face2[3] = 40;
		face2[4] = 4;
		face2[5] = 20;
		face2[6] = 32;
		face2[7] = 44;
		face2[8] = 8;
		face2[9] = 22;
		face2[10] = 34;
		face2[11] = 48;
		face2[12] = 12;
		face2[13] = 24;
		face2[14] = 36;
		face2[15] = 52;

		int face3[] = {40,41,42,43,44,45,46,47,48,49,50,51,52,53,54,55};
		int face4[] = {43,31,19,3,47,33,21,7,51,35,23,11,55,39,27,15};
		int face5[] = new int[16];
		face5[0] = 43;
		face5[1] = 42;
		face5[2] = 41;
		face5[3] = 40;
		face5[4] = 31;
		face5[5] = 30;
		face5[6] = 29;
		face5[7] = 28;
		face5[8] = 19;
		face5[9] = 18;
		face5[10] = 17;
		face5[11] = 16;
		face5[12] = 3;
		face5[13] = 2;
		face5[14] = 1;

		int face6[] = {15,14,13,12,27,26,25,24,39,38,37,36,55,54,53,52};

		ArrayList<int[]> faces = new ArrayList<int[]>();
		
		faces.add(face1);
		faces.add(face2);
		faces.add(face3);
		faces.add(face4);
		faces.add(face5);
		faces.add(face6);
		
		// Walk the faces starting at the given face and index, wrapping after face 6
		boolean didFind = false;
		int faceCounter = face;
		for(int fIndex = 0; fIndex < faces.size(); ++fIndex){
			
			int[] currFace = faces.get(faceCounter-1);
			for(int i=0; i < currFace.length ;++i){
				int currIndex = currFace[i];
				if(currIndex == index)
					didFind = true;
				else if(!didFind)
					continue;
				QMNode node = parentNode.getChildAt(currFace[i]);
				if(node._type == QMNode.QMNodeTypeUndefined || node._type == QMNode.QMNodeTypeEmpty){
					resultIndex = currIndex;
					resultFace = faceCounter;
					fIndex = faces.size();
					break;
				}
			}
			
			// After the first face every entry counts; if index was not on the starting face, that
			// face was skipped entirely.
			didFind = true;
			++faceCounter;
			if(faceCounter > 6 )
				faceCounter = 1;
		}

		return new NextFace(resultFace,resultIndex);
	}

    /**
     * Resolves the cube at engine position cubeId and loads the selection there; face is not read.
     */
    public void doLoadMultiApplications(int face, int cubeId){
    	QMNode selNode = getNodeFromIndex(cubeId);
    	doLoadMultiApplications(selNode,cubeId);
    }
    
    /**
     * Places each selected application into the next free child, starting at cubeId on the current
     * level or at 0 inside a dropped-on sub-cube. Example: selection [5, 9], cubeId 3, children 3
     * and 6 empty: app 5 goes to 3 and app 9 to 6. The selection is cleared whether or not
     * everything fit, and _model._currQMStructure must be loaded.
     */
    public void doLoadMultiApplications(QMNode selNode, int cubeId){
    	
    	boolean didLoop = false;
    	QMNode currNode = _model._currQMStructure._current;
    	if(selNode._type == QMNode.QMNodeTypeSubNode){
    		// Dropped on a sub-cube: fill the sub-cube from its start
    		cubeId = 0;
    		currNode = selNode;
    		
    		if(currNode.getChildCount() == 0)
				currNode.setChildren(DatabaseModel.getChildNodes(this,false, currNode._id));
    	}

    	// Same wrap rule as doCopyMultiQMNodes: one retry from 0, then a full-matrix message.
    	for(Integer tmpAppId:_multiItems){
			int newCubeId =  getNextOpenCube(currNode,cubeId);
			
			int childCount = currNode.getChildCount();
			if (newCubeId >= childCount || newCubeId == -1) {
				if(didLoop){
			        DialogUtilities.showTextDialog(this,getString(R.string.matrix_full),"");
					break;
				}
				cubeId = 0;
				newCubeId =  getNextOpenCube(currNode,cubeId);
				didLoop = true;
			} 
			if(newCubeId< childCount && newCubeId != -1){
	            ApplicationInfo info = _model.getApplications().get(tmpAppId);

	            QMNode node = currNode.getChildAt(newCubeId);
	            String nodePath =node.getIndexPath();
	            ComponentName cname = info.intent.getComponent();
	            node._package = cname.getPackageName();
	            node._name = cname.getClassName();
	            node._icon = info.iconPath;
	            node._type = QMNode.QMNodeTypeApplication;
	            node._intent = info.intent;
	            node._display = info.title.toString();
	            node._row =info.row;
	            node._col = info.col;
	            
				// Records which application fills the cube, keyed by its index path.
				_model.setCubeAppCache(nodePath ,tmpAppId);
	            
	            ImageDetails details = new ImageDetails(node._icon);
	            // The engine cache for the icon is refreshed, but the cube itself updates on the
	            // next render, which callers trigger with setAsCurrentNode.
	            engineRemoveTextureFromFile(details._filename);
	            engineAddCache(details._filename, details._fullFilename);

                DatabaseModel.updateQMNodeToDatabase(this, node,false);
			}
			else{
				DialogUtilities.showTextDialog(this,getString(R.string.matrix_full),"");
				break;			                
			}
    	}
    	
    	_multiItems.clear();
    }
    
    /**
     * Face-based placement: each search resumes at the last filled position, which no longer
     * matches because it now holds an application. A sub-cube starts at face 1, position 3, and
     * only the current level has its cube texture set directly.
     */
    public void doLoadMultiApplicationsOld(int face, int cubeId){
    	
    	NextFace nextFace = new NextFace(face,cubeId);
    	QMNode selNode = getNodeFromIndex(cubeId);

    	QMNode currNode = _model._currQMStructure._current;
    	boolean isSubCube = false;
    	if(selNode._type == QMNode.QMNodeTypeSubNode){
    		isSubCube = true;
    		currNode = selNode;
    		if(currNode.getChildCount() == 0)
				currNode.setChildren(DatabaseModel.getChildNodes(this,false, currNode._id));

    		nextFace.setFace(1,3);
    	}
	    	
    	for(Integer tmpAppId:_multiItems){
			
    		nextFace.copyFace(getNextOpenCubeWithFace(currNode,face,nextFace.face,nextFace.index));
    		
    		if(nextFace.index != -1){

	    		ApplicationInfo info = _model.getApplications().get(tmpAppId);

	    		if(!isSubCube)
        	    	doSetEngineTexture(nextFace.index,info.title.toString().replace(" ", "_"),canUninstall(currNode));

	            QMNode node = currNode.getChildAt(nextFace.index);
	            String nodePath =node.getIndexPath();
	    		
	            ComponentName cname = info.intent.getComponent();
	            node._package = cname.getPackageName();
	            node._name = cname.getClassName();
	            node._icon = info.iconPath;
	            node._type = QMNode.QMNodeTypeApplication;
	            node._intent = info.intent;
	            node._display = info.title.toString();
				
	            _model.setCubeAppCache(nodePath ,tmpAppId);
	    		
                DatabaseModel.updateQMNodeToDatabase(this, node,false);
	    	}
	    	else{
		        DialogUtilities.showTextDialog(this,getString(R.string.matrix_full),"");
		        break;			                
	    	}
    	}
    	
    	_multiItems.clear();
    }

    public void localOnApplicationDropped(final float appId, final float cubeId){
    	runOnUiThread(new Runnable() {
    		public void run() {
    			// The dropped app joins any wall selection, once.
    			if(!_multiItems.contains((int)appId))
    				_multiItems.add((int)appId);
    			_currCubeId = (int)cubeId;

    			if(isSorted()){
    				_ignoreMultiItemsClear = true;
    				// Sorted levels ask first. setEditMode(false) below fires before the answer,
    				// so _ignoreMultiItemsClear keeps the selection until the dialog clears it.
    				DialogUtilities.showConfirmTextDialog(Launcher.this, getString(R.string.sorted_drop_warning), "", "Proceed", "Cancel", true, new DialogUtilities.IDialogComfirmListener(){

    					@Override
    					public void onResult(boolean confirmed) {
    						if(confirmed){
    							doLoadMultiApplications(1,_currCubeId);
    							QMNode currNode = getCurrentNode("localOnApplicationDropped1");
    							if(currNode!= null && _model._currQMStructure!=null){
    								setAsCurrentNode(currNode,true,false,false);
    							}
    						}
    						_multiItems.clear();
    					}
    				});
    			}
    			else{
    				doLoadMultiApplications(1,_currCubeId);
    				QMNode currNode = getCurrentNode("localOnApplicationDropped2");
    				if(currNode!= null && _model._currQMStructure!=null){
    					setAsCurrentNode(currNode,true,false,false);
    				}
    			}

    			// On every path the wall closes and the widget pane and navigation bar return.
    			_wallManagerView.setEditMode(false);
    			_wallManagerView.setEnabled(false);
    			_wallManagerView.setVisibility(View.GONE);
    			_appWidgetManagerView.setVisibility(View.VISIBLE);
    			_navBar.setVisibility(View.VISIBLE);
    		}
    	});
    }

    /**
     * Swaps the contents of two cubes by engine position; the same position or an empty source
     * does nothing. Both nodes are copied aside first because copy overwrites in place.
     * bSetAsCurrent re-renders the level.
     */
    public void doLocalOnApplicationMoved(float fromId, float toId, boolean bSetAsCurrent){
    	int localFromId = (int)fromId;
    	int localToId = (int)toId;
    	if(localFromId == localToId)
    		return;

    	QMNode fromNode = getNodeFromIndex(localFromId);
    	QMNode toNode = getNodeFromIndex(localToId);
    	if(fromNode._type != QMNode.QMNodeTypeUndefined && fromNode._type != QMNode.QMNodeTypeEmpty){
    		// Swap the two nodes
    		QMNode oldFrom = new QMNode();
    		oldFrom.copy(fromNode);
    		QMNode oldTo = new QMNode();
    		oldTo.copy(toNode);
    		toNode.copy(oldFrom);
    		fromNode.copy(oldTo);
    		DatabaseModel.updateQMNodeToDatabase(this, toNode, false);
    		DatabaseModel.updateQMNodeToDatabase(this, fromNode, false);
    		if(bSetAsCurrent){
    			QMNode currNode = getCurrentNode("doLocalOnApplicationMoved");
    			if(currNode != null && _model._currQMStructure != null)
    				setAsCurrentNode(currNode,true,false,false);
    		}
    	}
    }

    public void localOnApplicationMoved(final float fromId, final float toId){
    	runOnUiThread(new Runnable() {
    		public void run() {
    			QMNode fromNode = getNodeFromIndex((int)fromId);
    			if(fromNode == null){
    				DialogUtilities.showTextDialog(Launcher.this, "node empty", "");
    			}
    			else if(fromNode._type != QMNode.QMNodeTypeUndefined && fromNode._type != QMNode.QMNodeTypeEmpty){
    				if(isSorted()){
    					DialogUtilities.showConfirmTextDialog(Launcher.this, getString(R.string.sorted_move_warning), "", "Proceed", "Cancel", true, new DialogUtilities.IDialogComfirmListener(){

    						@Override
    						public void onResult(boolean confirmed) {
    							if(!confirmed)
    								return;

    							// On a sorted level the swap runs without rendering, then sorting
    							// is turned off and each node's _index is set to its sorted
    							// position, so the order on screen becomes the stored order.
    							// Example: sorted [C(2), A(0), B(1)] becomes C=0, A=1, B=2; the
    							// subtree is then written and rendered as new.
    							doLocalOnApplicationMoved(fromId, toId, false);

    							// Moving a cube turns sorting off and keeps the sorted order
    							SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(Launcher.this);
    							SharedPreferences.Editor editor = prefs.edit();
    							editor.putString("pref_matrix_sort", "0");
    							editor.commit();
    							_currentSort = "0";

    							for(int i=0; i< _sortedNode.size(); ++i)
    								_sortedNode.get(i)._index = i;

    							QMNode currNode = getCurrentNode("localOnApplicationMoved");
    							if(currNode != null){
    								DatabaseModel.addCompleteQMNodeToDatabase(Launcher.this, currNode, false);
    								if(_model._currQMStructure != null)
    									setAsCurrentNode(currNode,true,true,false);
    							}
    						}
    					});
    				}
    				else{
    					doLocalOnApplicationMoved(fromId, toId, true);
    				}
    			}
    		}
    	});
    }

    public void setNeedsAppsLoaded(){
    	_loaded = false;
    }
    
    /**
     * The cached applications.xml is loaded only when more than ten apps arrived, none are loaded
     * yet and the caller allows it: eight apps skip the file. doFirstTimeCheck runs every time.
     */
    public void onApplicationsLoaded(ArrayList<ApplicationInfo> in,boolean loadAppsFromFile){
    	// Loads applications.xml only if not already loaded
    	synchronized(_allAppsSync){
        	if( in.size() > 10  && !_loaded && loadAppsFromFile){
        		File file = getFileStreamPath("applications.xml");
        		if(file.exists()){
                    ImageDetails details = new ImageDetails(file.getAbsolutePath());
                    engineAddCache(details._filename, details._fullFilename);
                	engineLoadApplicationsWithTexturesFromXml(details._name,true);
                }
        	}

  			doFirstTimeCheck();
    	}
    	
    }
    
    /**
     * Hides the progress window on the first check of this instance. The first load stores its
     * flag and shows the hint unless switched off; a confirmed result stores "pref_load_hint"
     * false. The first color reset closes the wall, if shown, and recolors everything in a
     * background task.
     */
    public void doFirstTimeCheck(){
		final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
		final SharedPreferences.Editor editor = settings.edit();
    	if(_isFirstTimeLoad || _firstTimeColorReset)
    		hideProgressWindow();
    	
    	if(_isFirstTimeLoad){

			_isFirstTimeLoad = false;
			editor.putBoolean("pref_first_time_load", _isFirstTimeLoad);
			editor.commit();

    		boolean doShow = settings.getBoolean("pref_load_hint", true);
    		if(doShow){
	    		DialogUtilities.showCheckBoxDialog(this, "", "", new DialogUtilities.IDialogComfirmListener(){
					@Override
					public void onResult(boolean confirmed) {

						editor.putBoolean("pref_load_hint", !confirmed);
						editor.commit();
						
					}
	    		});
    		}
    	}
	
    
    	if(_firstTimeColorReset){
    		_firstTimeColorReset = false;
    		editor.putBoolean("pref_do_first_time_reset", _firstTimeColorReset);
			editor.commit();
      		if(_wallManagerView.getVisibility() == View.VISIBLE )
      			engineToggleAllAppsView();

    		SimpleTask.GenerateTask(new SimpleTask(){
    	      			@Override
    	      			public void performTask() {
    	      				doUpdateColor(_matrixColor);
    	      			}
    	
    	      			@Override
    	      			public Object getData() {
    	      				return null;
    	      			}
    	      		}
            		,this, "Updating Colors...", new TaskCompleteListener(){
    					@Override
						public void onComplete(Object data) {
    					}
    				});
                    
    	}
    	
    }
    
	/**
	 * Stores the reported rotation in preferences, in the fields and on the current breadcrumb, so
	 * pushing, popping and restarting return to it.
	 */
	public void localOnGetMatrixRotation(final float x,  final float y, final float z){
        runOnUiThread(new Runnable() {
			public void run() {
		        	ApplicationPrefs.putFloat(Launcher.this, "pref_matrix_rot_x", x);
		        	ApplicationPrefs.putFloat(Launcher.this, "pref_matrix_rot_y", y);
		        	ApplicationPrefs.putFloat(Launcher.this, "pref_matrix_rot_z", z);
		        	
		        	_x = x;
		        	_y = y;
		        	_z = z;
		        	
		        	NavigationBarItem currItem = _navBar.getNavBarItem();
		        	if(currItem != null)
		        	{
		        		currItem._x = x;
		        		currItem._y = y;
		        		currItem._z = z;        		
		        	}
		        	
				}
		});
	}
	

	/**
	 * Reply to engineGetMatrixFace requested from the multi-select dialog. It loads _multiItems
	 * into _currCubeId, asking first when sorting is active.
	 */
	public void localOnGetMatrixFace(final float face)
	{
        synchronized(_rotationSync){
	        runOnUiThread(new Runnable() {
				public void run() {
				
					if(isSorted()){
	    		 		DialogUtilities.showConfirmTextDialog(Launcher.this, getString(R.string.sorted_drop_warning), "", "Proceed", "Cancel", true, new DialogUtilities.IDialogComfirmListener(){
	
							@Override
							public void onResult(boolean confirmed) {
			    				if(confirmed){
			    					doLoadMultiApplications((int)face,_currCubeId);
			    					QMNode currNode = getCurrentNode("localOnGetMatrixFace1");
			    					if(currNode!= null && _model._currQMStructure!=null){
			    	        			setAsCurrentNode(currNode,true,false,false);
			    		            }
			    				}
			    				// Cleared whatever the answer, so a declined selection is not
			    				// loaded later.
			    				_multiItems.clear();
							}
			    		});
					}
					else {
						doLoadMultiApplications((int)face,_currCubeId);
    					QMNode currNode = getCurrentNode("localOnGetMatrixFace2");
    					if(currNode!= null && _model._currQMStructure!=null){
    	        			setAsCurrentNode(currNode,true,false,false);
    		            }
	            	}
	        	
				}
			});
        }
	}
	

	/**
	 * The engine shows side-bar slide-ins: the first flag is whether the cube holds an
	 * application, the second whether it is not empty. mode is not read.
	 */
	public void localOnLongPressEvt(final float  mode, final float  cubeId)
	{
        runOnUiThread(new Runnable() {
			public void run() {
			
	        	QMNode node = getNodeFromIndex((int)cubeId);
	        	if(node != null)
	        	{
		        	engineShowSideBarSlideIns(node._type == QMNode.QMNodeTypeApplication,node._type != QMNode.QMNodeTypeEmpty);
	        	}
	        	else
	        	{
	        		DialogUtilities.showTextDialog(Launcher.this, "node empty","");
	        	}
				}
        });

	}

	/**
	 * mode 1 opens the wall and hides the navigation bar and widgets; any other value restores
	 * them and ends edit mode. Each branch returns early when the bar is already in its state, so
	 * repeats are no-ops; state is not read.
	 */
	public void localOnMainStateChanged(final String state,final float mode){
        
    	runOnUiThread(new Runnable() {
			public void run() {
				
				if(mode == 1.0f)
				{
					if(_navBar.getVisibility() == View.GONE)
						return;
					
		        	_navBar.setVisibility(View.GONE);
					_wallManagerView.setVisibility(View.VISIBLE);
					_wallManagerView.setEnabled(true);
		        	_appWidgetManagerView.setVisibility(View.GONE);
				}
				else{
					if(_navBar.getVisibility() == View.VISIBLE)
						return;
		        	_navBar.setVisibility(View.VISIBLE);
		        	_wallManagerView.setEditMode(false);
					_wallManagerView.setVisibility(View.GONE);
					_wallManagerView.setEnabled(false);
					_appWidgetManagerView.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	 //Privates for side bar drop item
    public void doNestedDelete(QMNode rootNode,boolean deleteRoot){

		// Deletes rows depth-first after reloading children from the database. Example: root R
		// with [app a, sub S holding b] and deleteRoot false deletes a, then b and S, and keeps R.
		rootNode.setChildren(DatabaseModel.getChildNodes(this,false, rootNode._id));
		ArrayList<QMNode> children = rootNode.getChildren();
		QMNode tmpNode;
		for(int i=0;i<children.size();++i){
			tmpNode = children.get(i);
			if(tmpNode._type == QMNode.QMNodeTypeSubNode){
				doNestedDelete(tmpNode,true);
			}
			else{
		        DatabaseModel.deleteQMNodeById(Launcher.this, tmpNode._id, false);
			}
		}

		if(deleteRoot)
			DatabaseModel.deleteQMNodeById(Launcher.this, rootNode._id, false);
    }

	
	/**
	 * Handles an item dropped on the side bar; the empty-cube texture cache is refreshed first. 0
	 * deletes: the cube's descendants are removed, the node is reset and written, and it is
	 * repainted with the empty texture. 1 uninstalls through ACTION_DELETE with a package: URI,
	 * taking the package from the cube when mode is 0 and from the application list otherwise. The
	 * level re-renders either way.
	 */
	public void localOnApplicationSideBarDropped(final float mode,final float cubeId,final float sideBarItem){
				
        runOnUiThread(new Runnable() {
			public void run() {
				
				if(!_matrixTextureFile.equals("") && !_matrixTexturePath.equals("") ){
					engineRemoveTextureFromFile(_matrixTextureFile);
					engineAddCache(_matrixTextureFile, _matrixTexturePath);
				}
				
				if(sideBarItem == 0){
				//Delete
					QMNode node = getNodeFromIndex((int)cubeId);
					String nodePath = node.getIndexPath();
					// -1 clears the cube's entry in the application cache.
					_model.setCubeAppCache(nodePath,-1);
					
					doNestedDelete(node,false);
					node.reset();
					// The node's own row is kept and reset; only its descendants are deleted.
					doSetEngineTexture(getSortedIndexFromIndex((int)cubeId),_matrixTexture,canUninstall(node));
					DatabaseModel.updateQMNodeToDatabase(Launcher.this, node,false);
				}
				else if(sideBarItem == 1){
				//Uninstall
					if(mode == 0){

						QMNode node = getNodeFromIndex((int)cubeId);
						
						String packageName = "package:"+node._intent.getComponent().getPackageName();
						Intent intent = new Intent("android.intent.action.DELETE");
						intent.setData(Uri.parse(packageName));
						startActivity(intent);
					}
					else{
						
						ApplicationInfo info = _model.getApplications().get((int)cubeId);
						
						String packageName = "package:"+info.intent.getComponent().getPackageName();
						Intent intent = new Intent("android.intent.action.DELETE");
						intent.setData(Uri.parse(packageName));
						startActivity(intent);
					}
				}
				
            	QMNode currNode = getCurrentNode("localOnApplicationSideBarDropped");
            	if(currNode != null )
            		setAsCurrentNode(currNode,true,false,false);
			}
		});

	}
	
	/**
	 * Forwards to bindDesktopItems.
	 */
	public void onDesktopItemsLoaded( ArrayList<ItemInfo> shortcuts,
            ArrayList<LauncherAppWidgetInfo> appWidgets) {

    	bindDesktopItems( shortcuts, appWidgets);
	}

  	/**
  	 * Among the shortcuts only Widget items, the search widget, are shown; app widgets are
  	 * re-added at their stored positions.
  	 */
  	public void  bindDesktopItems( ArrayList<ItemInfo> shortcuts,
            ArrayList<LauncherAppWidgetInfo> appWidgets) {

        for (ItemInfo item : shortcuts) {
            if (item instanceof Widget)
                doAddSearch((Widget) item);
        }
        for (int i = 0; i < appWidgets.size(); i++) {
            LauncherAppWidgetInfo launcherInfo = appWidgets.get(i);
            doAddAppWidget(launcherInfo,false);
        }
    }

  	
	/**
	 * CHANGED is ignored, and so is a REMOVED that is part of a replace, because the ADDED that
	 * follows reloads. A real removal clears every cube using the package, and empties its
	 * toolbar slots, before the model drops it. Each add or replace marks apps unloaded and
	 * reloads them.
	 */
	private class ApplicationsIntentReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
        	_theIntent = intent;
            final String action = intent.getAction();
            // The package: URI's scheme-specific part is the package name, e.g. "package:com.x"
            // gives "com.x".
            String packageName = intent.getData().getSchemeSpecificPart();
            boolean replacing = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);

            if (Intent.ACTION_PACKAGE_CHANGED.equals(action)) {
            	return;
            }

            if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
                if (!replacing) {
                	_loaded = false;
                    
                	// Clear every cube that points at the removed package
                    ArrayList<QMNode> nodes = DatabaseModel.getNodesByPackage(Launcher.this, false,packageName);
                    
                    for(QMNode node:nodes)
                    {
                    	// Toolbar nodes empty their slot through removeToolbarItem instead of
                    	// being reset.
                    	if(node._parentId == QMNode.QMNodeParentTypeToolbar){
                    		removeToolbarItem(node);
                    		continue;
                    	}
                    	node.reset();
                        DatabaseModel.updateQMNodeToDatabase(Launcher.this, node,false);
                    }
                	QMNode currNode = getCurrentNode("ApplicationsIntentReceiver");
                	
                	if(currNode != null)
                		setAsCurrentNode(currNode,true,false,false);
                    
                    // The model drops the package after the database is cleaned and the level
                    // re-rendered.
                    _model.removePackage(Launcher.this,packageName);
                }
            } else {	
                if (!replacing) {
                	_loaded = false;           
                	_cubeLoaded = false;
                    _model.loadApplications(false, Launcher.this, mLocaleChanged, false);
                } else {
                	_loaded = false;
                	_cubeLoaded = false;
                	_model.loadApplications(false, Launcher.this, mLocaleChanged, false);
                }
            }
            // Discards the cached add dialog, so its next show rebuilds the adapter with current
            // pick availability.
            removeDialog(DIALOG_CREATE_SHORTCUT);
        }
	}

	
	
    /**
     * Builds and handles the add dialog. Each adapter row carries an action tag that onClick
     * dispatches on: 0 sub-cube, 1 shortcut, 2 widget picker, 3 live folder, 4 wallpaper, 5
     * applications, 6 reset.
     */
    private class CreateShortcut implements DialogInterface.OnClickListener,   DialogInterface.OnCancelListener,
    				  DialogInterface.OnDismissListener, DialogInterface.OnShowListener {

        private AddAdapter mAdapter;
        private int mCurrDialog = DIALOG_CREATE_SHORTCUT;

        private CreateShortcut(){
        }

        public CreateShortcut(int type){

        	this.mCurrDialog = type;
            mWaitingForResult = true;
            mAdapter = new AddAdapter(Launcher.this);

            final Resources res = getResources();
            // The actions dialog offers only reset; the toolbar dialog offers applications, plus
            // shortcuts and live folders when a picker exists; the cube dialog also offers a
            // sub-cube.
            if(mCurrDialog == DIALOG_CREATE_ACTIONS_SHORTCUT){
                mAdapter.addItem(res, R.string.group_actions_reset,R.drawable.ic_launcher_shortcut,6);                
            }
            else{
            	boolean doesPickExists = doesPickExists();

                mAdapter.addItem(res, R.string.group_applications,R.drawable.ic_launcher_application,5);
                
                if(mCurrDialog == DIALOG_CREATE_SHORTCUT)
                {
                	mAdapter.addItem(res, R.string.group_sub_matrix,R.drawable.ic_launcher_sub_cube,0);
                }

                if(doesPickExists){
                	mAdapter.addItem(res, R.string.group_shortcuts,R.drawable.ic_launcher_shortcut,1);
                    mAdapter.addItem(res, R.string.group_live_folders,R.drawable.ic_launcher_folder_live,3);
                }
            	
            }

        }

        /**
         * The title follows the dialog type; list rows go to onClick, and cancel, dismiss and show
         * events reach this object.
         */
        Dialog createDialog() {
            AlertDialog.Builder builder = new AlertDialog.Builder(Launcher.this);
            
            if(mCurrDialog == DIALOG_CREATE_TOOLBAR_SHORTCUT)
                builder.setTitle(getString(R.string.menu_item_add_toolbar_item));
            else if(mCurrDialog == DIALOG_CREATE_ACTIONS_SHORTCUT)
                builder.setTitle(getString(R.string.actions));
            else
                builder.setTitle(getString(R.string.menu_item_add_item));

            builder.setAdapter(mAdapter, this);
            builder.setInverseBackgroundForced(true);

            builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener(){

				@Override
				public void onClick(DialogInterface dialog, int arg1) {
					dialog.dismiss();
				}
            	
            });
            AlertDialog dialog = builder.create();
            dialog.setOnCancelListener(this);
            dialog.setOnDismissListener(this);
            dialog.setOnShowListener(this);
            return dialog;
        }

        /**
         * Cancelling clears the waiting flag and dismisses the dialog.
         */
        public void onCancel(DialogInterface dialog) {
            mWaitingForResult = false;
            cleanup();
        }

        public void onDismiss(DialogInterface dialog) {
        }

        /**
         * dismissDialog hides the managed dialog but keeps it cached, so the next showDialog with
         * the same id reuses this instance.
         */
        private void cleanup() {
             dismissDialog(mCurrDialog);
        }

		public void onClick(DialogInterface dialog, int which) {

            // The dialog is dismissed before acting, so pickers and sub-dialogs open over a closed
            // list.
            cleanup();
	        AddAdapter.ListItem item = (AddAdapter.ListItem) mAdapter.getItem(which);
	        if (item.actionTag == 0) {
		        createSubcube(mNode);
	        } else if (item.actionTag == 1) {
	            pickShortcut(REQUEST_PICK_SHORTCUT, R.string.title_select_shortcut);
	        } else if (item.actionTag == 2) {
                doLoadAppWidgetPicker();
	        } else if (item.actionTag == 3) {
	                // Insert extra item to handle inserting folder
	                Bundle bundle = new Bundle();
	                // The live-folder picker gets an extra "folder" entry; addLiveFolder
	                // recognizes it by label and makes a sub-cube.
	                ArrayList<String> shortcutNames = new ArrayList<String>();
	                shortcutNames.add(getString(R.string.group_folder));
	                bundle.putStringArrayList(Intent.EXTRA_SHORTCUT_NAME, shortcutNames);
	                
	                ArrayList<Intent.ShortcutIconResource> shortcutIcons = new ArrayList<Intent.ShortcutIconResource>();
	                shortcutIcons.add(Intent.ShortcutIconResource.fromContext(Launcher.this, R.drawable.ic_launcher_folder));
	                bundle.putParcelableArrayList(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, shortcutIcons);
	                
	                Intent pickIntent = new Intent(Intent.ACTION_PICK_ACTIVITY);
	                pickIntent.putExtra(Intent.EXTRA_INTENT, new Intent(LiveFolders.ACTION_CREATE_LIVE_FOLDER));
	                pickIntent.putExtra(Intent.EXTRA_TITLE, getText(R.string.title_select_live_folder));
	                pickIntent.putExtras(bundle);
	                
	                startActivityForResult(pickIntent, REQUEST_PICK_LIVE_FOLDER);
	        } else if (item.actionTag == 4) {
                startWallpaper();
            } else if (item.actionTag == 5) {
	        	createApplications(mNode,mCurrDialog == DIALOG_CREATE_TOOLBAR_SHORTCUT);
            } else if (item.actionTag == 6) {
            	resetCube();
            }
        }

        public void onShow(DialogInterface dialog) {
        }


    }
    
    /**
     * Records the slider position for saving, then passes the percent to the engine.
     */
    public void doSetEngineScreenPercent(int position, float percent){
    	_currWidgetPosition = position;
    	engineSetScreenPercent(percent);
    }
	
 
	public boolean isDrawerDown() {
		// A negative screen delta counts as the drawer being down; the other drawer and lock
		// queries always answer false.
		return _appWidgetManagerView.getScreenDelta() < 0;
	}


	public boolean isDrawerUp() {
		return false;
	}


	public boolean isDrawerMoving() {
		return false;
	}


	public boolean isWorkspaceLocked() {
		return false;
	}
	

	public void showSearchDialog(String initialQuery, boolean selectInitialQuery,
			Bundle appSearchData, boolean globalSearch) {
	}

	public static int getScreen() {
		synchronized (sLock) {
			return sScreen;
		}
	}

	public static void setScreen(int screen) {
		synchronized (sLock) {
			sScreen = screen;
		}
	}

	/**
	 * Remembers the long-pressed cell for addSearch and widget completion, then opens the widget
	 * picker straight away.
	 */
	private void showAddDialog(CellLayout.CellInfo cellInfo) {
		mAddItemCellInfo = cellInfo;
		mWaitingForResult = true;
		doLoadAppWidgetPicker();
	}

	/**
	 * A locked desktop returns false so the press falls through to other handlers.
	 */
	@Override
	public boolean onLongClick(View v) {
		if (mDesktopLocked)
			return false;

		// The press target is the CellLayout itself or the pressed child's parent, whose tag holds
		// the cell info.
		View target = (v instanceof CellLayout) ? v : (View) v.getParent();
		CellLayout.CellInfo cellInfo = (CellLayout.CellInfo) target.getTag();

		// This happens when long clicking an item with the dpad/trackball
		if (cellInfo == null)
			return true;

		if (_appWidgetManagerView.allowLongPress()) {
			if (cellInfo.cell == null) {
				if (cellInfo.valid) {
					// User long pressed on empty space
					_appWidgetManagerView.setAllowLongPress(false);
					// Long presses were turned off just before, and the picker opens with this
					// cell remembered.
					showAddDialog(cellInfo);
				}
			} else if (!(cellInfo.cell instanceof Folder)) {
				// User long pressed on an item
				_appWidgetManagerView.startDrag(cellInfo);
			}
		}
		return true;
	}

	/**
	 * A widget dropped on the delete zone leaves the model and the widget host.
	 */
	public void removeAppWidget(LauncherAppWidgetInfo info) {
		_model.removeDesktopAppWidget(info);
		mAppWidgetHost.deleteAppWidgetId(info.appWidgetId);
	}

	/**
	 * Each model widget must have a host view; doAddAppWidget(int, ...) adds to the model only
	 * after creating one.
	 */
	protected void layoutWidgets() {
		ArrayList<LauncherAppWidgetInfo> widgets = _model.getDesktopAppWidgets();
		for (LauncherAppWidgetInfo widgetInfo : widgets) {
			widgetInfo.hostView.requestLayout();
		}
	}

	/**
	 * Reuses the window or creates one and adds it to oViewGroup; a second call without hiding
	 * would add a view that already has a parent, which ViewGroup rejects.
	 */
	public void showProgressWindow()
	{
		if(_progressWindow == null)
        	_progressWindow = new ProgressWindow(this);
		
		oViewGroup.addView(_progressWindow);
	}
	
	public void hideProgressWindow()
	{
		oViewGroup.removeView(_progressWindow);
		// Dropping the reference makes the next show create a fresh window.
		_progressWindow = null;
	}

	@Override
	public void showDialog(String message) {
		// The message is set before showDialog, since onCreateDialog reads it when building the
		// dialog.
		_dialogMessageIND = message;
		showDialog(PROGRESS_DIALOG_IND);
	}

	@Override
	public void dismissDialog() {
		dismissDialog(PROGRESS_DIALOG_IND);
	}
    
    /**
     * Recolors everything with inColor; updatePreferences and doFirstTimeCheck run it in a
     * background task. The empty-cube texture is regenerated and its file, path and name stored;
     * shortcut and folder cubes are redrawn from saved bitmaps, or from the current icon file when
     * none was saved; every application's label and icon are reloaded and pushed by list index;
     * toolbar slots and the app drawer texture come last.
     */
    private void doUpdateColor(int inColor){

    	_matrixColor = inColor;
    	
        engineClearAllTextures();
    	// The matrix color is set with the old texture name right after clearing, then again with
    	// the new name once all cube textures are rebuilt.
    	engineSetMatrixColor(_matrixTexture);
    	
    	_matrixTexture = "cube_bg_no_title";
    	
    	 try {
    		 String texturePath = 
    				 Utilities.createDrawablePathEmpty("cube_bg_blah",this,_matrixColor);

			 ImageDetails details = new ImageDetails(texturePath);
			 
             _matrixTextureFile = details._filename;
             _matrixTexturePath = details._fullFilename;
             _matrixTexture= details._name;
             
             engineRemoveTextureFromFile(details._filename);
             engineAddCache(details._filename,details._fullFilename);
			 			 
		 } catch (Exception e) {
			 e.printStackTrace();
		 }
    	

    	 ArrayList<QMNode> allNodes = new ArrayList<QMNode>();				

    	 DatabaseModel.getQMNode(this,allNodes,false);
		
    	 // Recolor shortcut and folder cubes
    	 for(QMNode node: allNodes){
    		 if( node._type == QMNode.QMNodeTypeShortcut ||  node._type == QMNode.QMNodeTypeFolder){

     			try {
     			Bitmap tmpBm =  node.getShortcutBitmap(this);
    			
    			ImageDetails details = new ImageDetails(node._icon);
    			if(tmpBm == null){
                    // Read from the app's private files under the icon's filename.
                    FileInputStream in = openFileInput(details._filename);
                    Bitmap newTmpBm = BitmapFactory.decodeStream(in);
                    in.close();
                    Utilities.createDrawablePathOldShortcut(node._display,details._name, newTmpBm, this, _matrixColor);
     			}
     			else
     			{
                    Utilities.createDrawablePath(node._display, node.getImageName(),tmpBm, this,false,1,_matrixColor);
     			}

                // Remove then add makes the engine reload the regenerated file.
                engineRemoveTextureFromFile(details._filename);
                engineAddCache(details._filename, details._fullFilename);
    			} catch (Exception e) {
                 e.printStackTrace();
    			}
		    }
       	}

    	engineSetMatrixColor(_matrixTexture);
    	
    	PackageManager oManager = getPackageManager();
    	ArrayList<ApplicationInfo> apps = _model.getApplications();
    	
    	ApplicationInfo app;
    	for(int i=0; i< apps.size();++i){
    		app = apps.get(i);
            app.title = app.info.loadLabel(oManager);
            if(app.title ==null){
            	// Falls back to the activity's class name when the label is null.
            	app.title = app.info.activityInfo.name;
            }
            
            //Assign the Icon
	    	app.icon = Utilities.createIconThumbnailNormal(app.info.activityInfo.loadIcon(oManager), this);
	    	
            // The texture manager rebuilds the app's image; its iconPath then feeds the engine
            // cache at position i.
            _textureManager.onAppLoaded(0,app,true);
            ImageDetails details = new ImageDetails(app.iconPath);
            engineAddCacheApplication(i, details._filename,details._fullFilename,details._name);
    	}
    	
    	_textureManager.initialize(true);
    	
    	Hashtable<Integer,QMNode> toolbarItems = _model.getToolbars();
    	
    	ArrayList<Integer>toolbars = new ArrayList<Integer>();
    	
    	// Slots 0 to 3 form the toolbar; any slot without an item gets the "add" texture below.
    	toolbars.add(0);
    	toolbars.add(1);
    	toolbars.add(2);
    	toolbars.add(3);
    	
    	ArrayList<Integer> removeArray = new ArrayList<Integer>();
    	for(QMNode node: toolbarItems.values()){
			
			ImageDetails details = new ImageDetails(node._icon);
			if( node._type == QMNode.QMNodeTypeShortcut ||  node._type == QMNode.QMNodeTypeFolder){

				try {
				Bitmap tmpBm =  node.getShortcutBitmap(this);
				if(tmpBm == null){
                    FileInputStream in = openFileInput(details._filename);
                    Bitmap newTmpBm = BitmapFactory.decodeStream(in);
                    in.close();
                    Utilities.createDrawablePathOldShortcut(node._display,details._name, newTmpBm, this, _matrixColor);
				}
				else
				{
					Utilities.createDrawablePath(node._display, node.getImageName(),tmpBm, this,false,1,_matrixColor);
				}
				} catch (Exception e) {
				e.printStackTrace();
				}
			}
       	
    		engineRemoveTextureFromFile(details._filename);
    		engineAddCache(details._filename, details._fullFilename);
            
    		engineSetToolbarItemTexture(node._index, details._name);
			removeArray.add(node._index);
    	}
    	
    	// Empty toolbar slots show the "add" texture
		toolbars.removeAll(removeArray);
    	
    	// Example: items in slots 0 and 2 leave 1 and 3 to show "add"; removeAll compares the
    	// Integers by value.
    	for(Integer index:toolbars)
        {
        	engineSetToolbarItemTexture(index, "add");
        }


    	try {
    		// The app drawer image is regenerated in the new color, and its engine texture is
    		// refreshed and rebound.
    		String texturePath = Utilities.loadAppDrawer(Launcher.this,_toolbarTexture, _matrixColor);

    		ImageDetails details = new ImageDetails(texturePath);
    		engineRemoveTextureFromFile(details._filename);
    		engineAddCache(details._filename, details._fullFilename);
			
            _toolbarTexture= details._name;
            
            engineSetAppDrawerTexture( details._filename,details._fullFilename,_toolbarTexture);
    	
	   } catch (IOException e) {
		   e.printStackTrace();
	   }
    }

	/**
	 * Applies preferences to the engine. A changed color runs a background task that also performs
	 * any pending mode change and sets rotation axes; without a color change, a mode change
	 * converts directly and resets rotation here. Move speed, rotation factor and sort follow, and
	 * doUpdateSlider restores the slider and workspace screen.
	 */
	protected void updatePreferences(boolean doUpdateSlider) {
		synchronized(_rotationSync){
			SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
			final String matrixMode = sharedPref.getString("pref_matrix_mode", MatrixMode3D);
			// The previous mode is stored apart from the current one, so a change is detected when
			// the mode differs from either the last applied _currentMode or
			// "pref_matrix_mode_prev".
			final String prevMatrixMode = ApplicationPrefs.getString(this, "pref_matrix_mode_prev", MatrixMode3D);
			String matrixSort = sharedPref.getString("pref_matrix_sort", "0");
			boolean isUpdatingColor = false;
			// Defaults to the current color, so a missing preference never triggers a recolor.
			final int matrixColor = sharedPref.getInt("pref_matrix_color", _matrixColor);

			if(matrixColor != _matrixColor){
				_currentSort = matrixSort;
				isUpdatingColor = true;
				if(_wallManagerView.getVisibility() == View.VISIBLE)
					engineToggleAllAppsView();

				// The color change also performs any pending mode conversion
				SimpleTask.GenerateTask(new SimpleTask(){
					@Override
					public void performTask() {
						if(!_currentMode.equals(matrixMode) || !prevMatrixMode.equals(matrixMode)){
							// Inside the task the conversion runs synchronously through the
							// texture manager's task objects: a 3D target converts from 2D, and
							// leaving 3D converts to 2D.
							if(matrixMode.equals(MatrixMode3D)){
								((LauncherTextureManagerStandard)_textureManager)._convertFrom2dTo3dTask.performTask();
							}
							else if(prevMatrixMode.equals(MatrixMode3D)){
								((LauncherTextureManagerStandard)_textureManager)._convertFrom3dTo2dTask.performTask();
							}
							_x = 0.0f;
							_y = 0.0f;
							_z = 0.0f;
							ApplicationPrefs.putFloat(Launcher.this, "pref_matrix_rot_x", 0.0f);
							ApplicationPrefs.putFloat(Launcher.this, "pref_matrix_rot_y", 0.0f);
							ApplicationPrefs.putFloat(Launcher.this, "pref_matrix_rot_z", 0.0f);
							engineSetMatrixRotation(_x,_y,_z);
							_navBar.rotationChanged();
							engineRotateToHomeCube();
							ApplicationPrefs.putString(Launcher.this, "pref_matrix_mode_prev", matrixMode);
						}
						engineShowCube();
						doUpdateColor(matrixColor);
						engineSetMatrixRotation(_x,_y,_z);
						if(matrixMode.equals(MatrixMode3D)){
							engineSetRotationAxis(true,true,true);
						}
						else if(matrixMode.equals(MatrixModeCarousel)){
							engineSetRotationAxis(true,false,false);
							doEngineSetMatrixMode(matrixMode);
						}
						else if(matrixMode.equals(MatrixModeCascade)){
							engineSetRotationAxis(false,true,false);
							doEngineSetMatrixMode(matrixMode);
						}
					}

					@Override
					public Object getData() {
						return null;
					}
				}, this, "Updating Colors...", new TaskCompleteListener(){
					@Override
					public void onComplete(Object data) {
						resetSliderPosition();
					}
				});
			}

			boolean isConverting = false;
			// Only changes to or from 3D convert; carousel to cascade, "1" to "2", converts
			// nothing but still resets rotation and stores the new previous mode.
			if(!_currentMode.equals(matrixMode) || !prevMatrixMode.equals(matrixMode)){
				if(matrixMode.equals(MatrixMode3D)){
					isConverting = true;
					if(!isUpdatingColor)
						_textureManager.convertFrom2dTo3d();
				}
				else if(prevMatrixMode.equals(MatrixMode3D)){
					isConverting = true;
					if(!isUpdatingColor)
						_textureManager.convertFrom3dTo2d();
				}

				if(!isUpdatingColor){
					_x = 0.0f;
					_y = 0.0f;
					_z = 0.0f;
					ApplicationPrefs.putFloat(this, "pref_matrix_rot_x", 0.0f);
					ApplicationPrefs.putFloat(this, "pref_matrix_rot_y", 0.0f);
					ApplicationPrefs.putFloat(this, "pref_matrix_rot_z", 0.0f);
					engineSetMatrixRotation(_x,_y,_z);
					_navBar.rotationChanged();
					engineRotateToHomeCube();
					ApplicationPrefs.putString(this, "pref_matrix_mode_prev", matrixMode);
				}
			}

			boolean bAutoRotate = sharedPref.getBoolean("preference_auto_rotate", false);
			boolean bSnapFace = sharedPref.getBoolean("preference_snap_face", false);
			boolean bAllowZAxisRot = sharedPref.getBoolean("preference_allowZAxis", true);
			// Speed is the stored value plus 3, so 0 gives 3.
			int moveSpeed = sharedPref.getInt("preference_move_speed", 0) + 3;
			int screeFactor = sharedPref.getInt("preference_screen_factor", 50);
			engineSetPreferences(bAutoRotate ? 1.0f : 0.0f, bSnapFace, bAllowZAxisRot);

			// 50 is the midpoint: 50 gives a rotation factor of 0.25 + 1.0 = 1.25, 0 gives 0.25
			// and 100 gives 2.25.
			float percent = screeFactor / 50.0f;
			float rotFactor = 0.25f + percent;
			engineSetScreenFactor(0.09f, rotFactor, moveSpeed);

			// A sort change alone re-renders the current level as new; it is skipped while
			// converting or recoloring.
			if(!_currentSort.equals(matrixSort) && !isConverting && !isUpdatingColor){
				QMNode currNode = getCurrentNode("updatePreferences");
				if(currNode != null && _model._currQMStructure != null)
					setAsCurrentNode(currNode,true);
			}

			_currentMode = matrixMode;
			_currentSort = matrixSort;

			// When converting or recoloring only the slider is reset here. Otherwise the rotation
			// axes follow: all three when the matrix type is 3D, else x for carousel and y for
			// cascade, each with its engine mode.
			if(isConverting || isUpdatingColor){
				resetSliderPosition();
			}
			else if(_matrixType == MatrixType3d){
				engineSetRotationAxis(true,true,true);
			}
			else if(matrixMode.equals(MatrixModeCarousel)){
				engineSetRotationAxis(true,false,false);
				doEngineSetMatrixMode(matrixMode);
			}
			else if(matrixMode.equals(MatrixModeCascade)){
				engineSetRotationAxis(false,true,false);
				doEngineSetMatrixMode(matrixMode);
			}

			// Restores the slider and the saved workspace screen.
			if(doUpdateSlider){
				resetSliderPosition();
				sScreen = ApplicationPrefs.getInt(this, "pref_widget_screen", 0);
				Workspace workspace = _appWidgetManagerView.getWorkspace();
				workspace.snapToScreen(sScreen);
				workspace.setCurrentScreen(sScreen);
			}
		}
	}
   
	public abstract void doVibrate();
   
   /**
    * Opens a chooser of activities that handle ACTION_SET_WALLPAPER.
    */
   private void startWallpaper() {
       final Intent pickWallpaper = new Intent(Intent.ACTION_SET_WALLPAPER);
       Intent chooser = Intent.createChooser(pickWallpaper,getString(R.string.chooser_wallpaper));
       startActivity(chooser);
   }
   

   // Callbacks from the native engine
   public static void OnCubeSelectedEvent(float index) {
	  // Each static callback forwards to _this. The local handlers post to the UI thread, so these
	  // may be invoked from any thread, but only after onCreate has set _this.
	  _this.localOnCubeSelectedEvent(index);
   }
   public static void OnCubeDoubleClickedEvent(float index) {
	  _this.localOnCubeDoubleClickEvent(index);
   }
   
   
   public static void OnToolbarItemDropEvent(float mode, float toolbarId,float  cubeId) {
      _this.localOnToolbarItemDropEvent(mode,toolbarId,cubeId);
   }
  
   public static void OnToolbarItemClicked(float toolbarId) {
      _this.localOnToolbarItemClicked(toolbarId);
   }
   
   public static void OnToolbarItemLongClicked(float toolbarId) {
      _this.localOnToolbarItemLongClicked(toolbarId);
   }

   public static void OnApplicationDropped(float appId,float cubeId) {
      _this.localOnApplicationDropped(appId,cubeId);
   }
   
   public static void OnApplicationMoved(float appId,float cubeId) {
	      _this.localOnApplicationMoved(appId,cubeId);
   }
   
   public static void OnApplicationSideBarDropped(float mode,float cubeId,float sideBarItem) {
      _this.localOnApplicationSideBarDropped(mode,cubeId,sideBarItem);
   }

   public static void OnMainStateChanged(String newMode,float mode) {
      _this.localOnMainStateChanged(newMode,mode);
   }

   public static void OnGetMatrixRotation(float x,float y,float z) {
      _this.localOnGetMatrixRotation(x,y,z);
   }
   
   public static void OnGetMatrixFace(float face) {
      _this.localOnGetMatrixFace(face);
   }
   
   public static void OnLongPressEvt( float mode,float inNode ) {
      _this.localOnLongPressEvt(mode,inNode);
   }

   public static void OnEngineInitEvt() {
      _this.localOnInitEvt();
   }
   
   /**
    * Runs on the UI thread once the engine reports init; startLoaders sends engine calls, so it
    * waits for this event.
    */
   public void localOnInitEvt(){
       runOnUiThread(new Runnable() {
           public void run() {
        	    _engineInitCalled = true;
        	    startLoaders();
        	}

   	});

   }

   
	/**
	 * Native engine entry points. Positions and flags travel as floats, so callers cast their int
	 * indexes.
	 */
	public native void engineSetCubeTexture(float index,float face,String name);
	public native void engineSetCubeTextureAtlas(float index,float face,String name,float u,float v);
	public native void engineClearAllTextures();
	public native void engineSetBackground(float r,float g,float b,float h);
	public native void engineCreateCubeFullXml(String xml,String cubeTexture,String cubeFile,String cubeFilePath,boolean loadAllTextures,boolean isOpen);
	public native void engineCreateCubeFull(float type,String name,String cubeFile,String cubeFilePath,boolean loadAllTextures,boolean isOpen);
	public native void engineCreateCubeFullSpacing(float spacingX,float spacingY);
   public native void engineSetMatrixOpacity(float value);
   public native void engineStopRotation();
   public native void engineShowCube();
   public native void engineShowAllApplications(boolean showAll);
   
   public native void engineSetToolbarItemTexture(float index, String iconName);
   public native void engineSetAppDrawerTexture(String filePath,String path,String name);
   
   public native void engineSetCubeChecked(float index);
   public native void engineUpdateTexturesFromXml(String xml,boolean loadAllTextures);
   public native void engineUpdateTexturesFromXmlAtlas(String xml,boolean loadAllTextures);
   public native void engineUpdateApplicationTexturesFromXmlAtlas(String xml);
	public native void engineAddCache(String filename,String path);
	public native void engineAddCacheApplication(float index,String filename,String path,String name);
	public native void engineRemoveTextureFromFile(String filename);
	public native void enginePauseMatrix(boolean pause);
	public native void engineSetSubCube(float index,boolean isSubCube);
	public native void engineSetMatrixColor(String texture);
	public native void engineSetTexture(float index,String name);
	public native void engineSetTextureWithFile(float index,String name,String fileName,String originalFile);
	public native void engineSetAppsTextureWithFile(float index,String name,String fileName,String originalFile);
	
	public native void engineGetMatrixRotation();
	public native void engineRotateToHomeCube();
	public native void engineRotateMatrix(float x,float y,float z);
	public native void engineGetMatrixFace();
	public native void engineSetTexture1(float x,String texture);
 
	public native void engineloadQMStructureFromXml(String structure);
	public native void engineloadQMStructureFromXmlAtlas(String structure);
	public native void engineLoadApplicationsWithTexturesFromXml(String xml,boolean fromFile);
	public native void engineLoadApplicationsWithTexturesFromXmlAtlas(String xml);

	public native void engineLoadTexturesFromXml( String xml );
	public native void engineCreateWallFull(float orientation);
	public native void engineSetOrientationLandscape();
	public native void engineSetOrientationPortrait();

	public native void engineSetPreferences(float allowRotation,boolean snapToFront,boolean xy_toggle);

	
	public native void engineRestartApplication();
	public native void engineToggleAllAppsView();
	
	public native void engineSetToolbarImages(String background,String verticalBackground);
	
	public native void engineShowSideBarSlideIns(boolean isShowing,boolean isSideBar2);
	
	public native void engineOrientCubeFaces();
	
	public native void engineSetNavBarPercentages(float top,float bottom);
	public native void engineSetCubeShakeState(float isEdit,float index,boolean shaking);
	public native void engineSetShakeState(boolean isEdit,boolean showLeft);
	
	public native void engineSetDistance(float newDist);
	public native void engineSetScreenPercent(float percent);

	public native void engineSetRotationAxis(boolean x,boolean y,boolean z);
	public native void engineSetMatrixMode(float swipeFactor);
	public native void engineSetMatrixRotation(float x,float y,float z);
	public native void engineSetScreenFactor(float in1,float in2,float inSwipe);
	public native void engineOnSetTouchesIgnored(boolean setValue);
    
	
	/**
	 * Loads the cached applications.xml into the wall once; if the file is missing the flag stays
	 * false and the next click on toolbar slot 4 tries again.
	 */
	public void loadAllApps() {
		synchronized(_allAppsLoaded){
			if(!_allAppsLoaded){

	    		File file = getFileStreamPath("applications.xml");
	    		if(file.exists()){
	                ImageDetails details = new ImageDetails(file.getAbsolutePath());
	                engineAddCache(details._filename, details._fullFilename);
	            	engineLoadApplicationsWithTexturesFromXml(details._name,true);
	                _allAppsLoaded = true;
	            }
			}
		}
	}



	/**
	 * Loads the saved structure by the saved current id, or by the name "Home" when none is saved.
	 * When nothing is found, a default cube named Home is built and kept in memory here. The saved
	 * current node, if found, then becomes current.
	 */
	public void doCreateDefaultMatrix() {
			long lId = ApplicationPrefs.getLong(Launcher.this,"pref_matrix_current", -1);
			QMStructure stru;
			if(lId == -1)
				stru = DatabaseModel.getCompleteQMStructureFromDatabase(this, false, "Home");
			else
				stru = DatabaseModel.getCompleteQMStructureFromDatabase(this, false, lId);
			
			if(stru == null)
			{
				stru = QMStructure.createDefaultCube(getMatrixType());
	            stru._current._name = "Home";
	            stru.setName("Home");
			}
			
			_model._currQMStructure = stru;

			if(lId != -1)
			{

				ArrayList<QMNode> nodes = new ArrayList<QMNode>();
				DatabaseModel.getQMNode(this, nodes, false,"_id='"+lId+"'");
            	if(nodes.size() > 0)
            		_model._currQMStructure.setCurrent(nodes.get(0));
			}
    }

    /**
     * Both forward to the texture manager; onAppLoaded passes false where doUpdateColor passes
     * true.
     */
    public void onAppCountDetermined(int size){
    	_textureManager.onAppSize(size);
    }
    public void onAppLoaded(int index,ApplicationInfo application){
    	_textureManager.onAppLoaded(index, application,false);
    }
    
	@Override
	public Context getContext(){
		// The activity serves as its own context for IStandardActivity users.
		return Launcher.this;
	}
	@Override
	public boolean isValidActivity(){
		return true;
	}
    
    /**
     * Moves the widget slider to _currWidgetPosition.
     */
    public void resetSliderPosition(){
    	_appWidgetManagerView.setSliderPosition(_currWidgetPosition);
    }

	private void registerIntentReceivers() {
        final IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addAction(Intent.ACTION_PACKAGE_CHANGED);
        // Package broadcasts carry package: URIs, and a filter without this data scheme would not
        // match them.
        filter.addDataScheme("package");
        registerReceiver(mApplicationsReceiver, filter);
    }

	private void loadWallpaper() {
	}
    
  //Starts Loader
    public synchronized void startLoaders(){
		// Starts everything once the engine is ready. The always-finish warning does not block;
		// loading goes on while the dialog is open. Engine settings, textures and orientation come
		// first, then the saved rotation, the database loader in the background and application
		// loading. Because mode, sort and color were just read from the preferences, the closing
		// updatePreferences(false) finds no sort or color change, and a mode change only when
		// "pref_matrix_mode_prev" differs.
		_currWidgetPosition = ApplicationPrefs.getInt(this,"pref_widget_percent", _currWidgetPosition);

    	if(Settings.System.getInt(getContentResolver(), Settings.System.ALWAYS_FINISH_ACTIVITIES, 0)==1){
	        DialogUtilities.showConfirmTextDialog(this,"Your device has \"always_finish_activities\" turned on.  You must turn it off for QM Launcher to function propertly.  Would you like to turn it off?","Development Setting",new DialogUtilities.IDialogComfirmListener(){

				@Override
				public void onResult(boolean confirmed) {
					if(confirmed){
			            Settings.System.putInt(getContentResolver(), Settings.System.ALWAYS_FINISH_ACTIVITIES, 0);
					}
				}	        });
	    	
    	}
        
		_cubeLoaded = true;
    	
        engineSetDistance(15.0f);
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
		_currentMode  = sharedPref.getString("pref_matrix_mode",MatrixMode3D);
	    _currentSort =  sharedPref.getString("pref_matrix_sort","0");

		engineSetToolbarImages("toolbar_background_c2","toolbar_background_c2_vertical");
		
		_matrixColor = sharedPref.getInt("pref_matrix_color", _matrixColor);
      	
        _matrixTexture = "cube_bg_no_title";
        
        try {
			// A failed generation leaves the texture name at "cube_bg_no_title".
			String defaultCube = Utilities.createDrawablePathEmpty("cube_bg_blah",this,_matrixColor);
   			ImageDetails details = new ImageDetails(defaultCube); 
   			engineAddCache(details._filename, details._fullFilename);
   			
			_matrixTexture = details._name;
		} catch (Exception e) {
			e.printStackTrace();
		}
 
        engineSetMatrixColor(_matrixTexture);
        _textureManager.initialize(false);

        try {
				String fileName = Utilities.loadAppDrawer(this,_toolbarTexture, _matrixColor);
		        ImageDetails details = new ImageDetails(fileName); 
        		_toolbarTexture = details._name;
				engineSetAppDrawerTexture(details._filename, details._fullFilename,_toolbarTexture);
		} catch (Exception e) {
		}
    	
		// Touches the widget pane, navigation bar and wall layout and sends engine calls, so it
		// runs after the engine textures are set.
		doSetOrientation();
		
        sScreen = ApplicationPrefs.getInt(this,"pref_widget_screen", 0);
    	float x = ApplicationPrefs.getFloat(this,"pref_matrix_rot_x", 0.0f);
    	float y = ApplicationPrefs.getFloat(this,"pref_matrix_rot_y", 0.0f);
    	float z  = ApplicationPrefs.getFloat(this,"pref_matrix_rot_z", 0.0f);
        engineSetMatrixRotation(x, y, z);

    	// Completion reaches _databaseLoaderListener, which switches node lookups to the in-memory
    	// tree.
    	SimpleTask.GenerateTask(_databaseLoader,null, "", _databaseLoaderListener);

        _model.loadApplications(false, Launcher.this, mLocaleChanged, true);
		_model.loadUserItems(getBaseContext(), false,  Launcher.this,  mLocaleChanged, false);

        // With mRestoring false, restored widgets get host views in doAddAppWidget.
        mRestoring = false;
        
        engineOnSetTouchesIgnored(false);
        updatePreferences(false);
    }
    
	public void setAsCurrentNode(long id){
		
	}
	
    /**
     * bNew true and no animation.
     */
    public void setAsCurrentNode(final QMNode node,boolean force){
    	setAsCurrentNode(node,force,true,false);
    }
    
	/**
	 * Renders node when forced, when no structure is loaded, or when node is not already current.
	 * Children are reloaded from the database each time, replacing those in memory; the id is
	 * saved as the current node; the copy from getSortedNodes becomes XML, with sort positions
	 * when sorting is on; the XML is cached in "pref_matrix_xml" and handed to the texture
	 * manager.
	 */
	public void setAsCurrentNode(final QMNode node,boolean force,boolean bNew,boolean bAnimate){
		QMNode currNode = getCurrentNode("setAsCurrentNode");
		if(force || _model._currQMStructure == null || node != currNode){
			node.setChildren(DatabaseModel.getChildNodes(this,false, node._id));
           
			ApplicationPrefs.putLong(this,"pref_matrix_current", node._id);
			
		    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
			int matrixSort = Integer.parseInt(prefs.getString("pref_matrix_sort", "0"));						
						
			QMNode theNode = getSortedNodes(node,matrixSort);
			// Reasserts the original id on the node returned by getSortedNodes.
			theNode._id = node._id;
	        
	        _model._currQMStructure.setCurrent(node);
	        // The empty-cube texture is reloaded before rendering, so empty cubes use the current
	        // color file.
	        if(!_matrixTextureFile.equals("") && !_matrixTexturePath.equals("") ){
				engineRemoveTextureFromFile(_matrixTextureFile);
				engineAddCache(_matrixTextureFile, _matrixTexturePath);
			}

	    	QMStructureIteratorXml xmlReader = new QMStructureIteratorXml();
	    	xmlReader.setQMStructure(theNode,this);
	    	xmlReader.useSort(matrixSort != 0);
	    	xmlReader.execute();
	    	
		    String sXml = xmlReader.getXmlStr();
		
	        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
	        SharedPreferences.Editor editor = settings.edit();
	        editor.putString("pref_matrix_xml", sXml);
	        editor.commit();

	        _textureManager.renderXml(sXml,bNew,bAnimate);
    	}
  }

    /**
     * Holds the activity through a WeakReference, so a receiver kept in the static field does not
     * keep a finished activity alive.
     */
    private static class WallpaperIntentReceiver extends BroadcastReceiver {
        private WeakReference<Launcher> mLauncher;
        private final Application mApplication;

        WallpaperIntentReceiver(Application application, Launcher launcher) {
            mApplication = application;
            setLauncher(launcher);
        }

        void setLauncher(Launcher launcher) {
            mLauncher = new WeakReference<Launcher>(launcher);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
        }
    }
}
