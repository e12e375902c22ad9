/*
 * Hosts a sliding drawer whose content holds a drag layer, a workspace and a delete zone, connects
 * them for dragging, and shows three panel indicators that follow the workspace's current screen.
 * Each constructor passes its resource ids and the Launcher to initView, which inflates the
 * layouts and wires the parts together. Most remaining methods forward to the workspace or the
 * drawer. The workspace calls back setScreen because this view registers as its screen listener,
 * and home and reset taps go to an optional listener set through setListener.
 */
package com.dradelin.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dradelin.launcher.Launcher;
import com.dradelin.launcher.R;
import com.dradelin.widget.CellLayout;
import com.dradelin.widget.DeleteZone;
import com.dradelin.widget.DragLayer;
import com.dradelin.widget.Workspace;

public class QMWidgetManagerView extends RelativeLayout implements Workspace.WorkspaceScreenListener {

    /**
     * Assigned in initView, and every drawer method here dereferences it, so the null default
     * lasts only until construction finishes.
     */
    MultiDirectionSlidingDrawer _slidingDrawer=null;
    RelativeLayout _widgetView;

    ImageView _widgetPanel1;
    ImageView _widgetPanel2;
    ImageView _widgetPanel3;
    /**
     * Optional receiver of home and reset taps; while it is null those taps do nothing.
     */
    QMWidgetManagerViewLisetner _listener;


    /**
     * Each constructor runs the matching superclass constructor and then initView with the same
     * arguments, so all three build the same hierarchy.
     */
    public QMWidgetManagerView(
                               Context context,
                               int layoutRsourceID,
                               int slidingRsourceID,
                               int contentRsourceID,
                               int homeRsourceID,
                               int resetRsourceID,
                               int dragLayerID,
                               int workspaceID,
                               int deleteID,
                               int panel1ID,
                               int panel2ID,
                               int panel3ID,
                               Launcher launcher
                               ) {
        super(context);
        initView(
                layoutRsourceID,
                slidingRsourceID,
                contentRsourceID,
                homeRsourceID,
                resetRsourceID,
                dragLayerID,
                workspaceID,
                deleteID,
                panel1ID,
                panel2ID,
                panel3ID,
                launcher);
    }

    public QMWidgetManagerView(Context context,
                               AttributeSet attrs,
                               int defStyle,
                               int layoutRsourceID,
                               int slidingRsourceID,
                               int contentRsourceID,
                               int homeRsourceID,
                               int resetRsourceID,
                               int dragLayerID,
                               int workspaceID,
                               int deleteID,
                               int panel1ID,
                               int panel2ID,
                               int panel3ID,
                               Launcher launcher) {
        super(context, attrs, defStyle);

        initView(
                layoutRsourceID,
                slidingRsourceID,
                contentRsourceID,
                homeRsourceID,
                resetRsourceID,
                dragLayerID,
                workspaceID,
                deleteID,
                panel1ID,
                panel2ID,
                panel3ID,
                launcher);
    }


    public QMWidgetManagerView(Context context,
                               AttributeSet attrs,
                               int layoutRsourceID,
                               int slidingRsourceID,
                               int contentRsourceID,
                               int homeRsourceID,
                               int resetRsourceID,
                               int dragLayerID,
                               int workspaceID,
                               int deleteID,
                               int panel1ID,
                               int panel2ID,
                               int panel3ID,
                               Launcher launcher) {
        super(context, attrs);

        initView(
                layoutRsourceID,
                slidingRsourceID,
                contentRsourceID,
                homeRsourceID,
                resetRsourceID,
                dragLayerID,
                workspaceID,
                deleteID,
                panel1ID,
                panel2ID,
                panel3ID,
                launcher);
    }



    /**
     * Set once in initView and used by the forwarding methods below; initView dereferences each of
     * them, so they are non-null once construction returns.
     */
    private  DragLayer mDragLayer;
    private  Workspace mWorkspace;
    private  Launcher mLauncher;


    private void initView(int layoutRsourceID,
                          int slidingRsourceID,
                          int contentRsourceID,
                          int homeRsourceID,
                          int resetRsourceID,
                          int dragLayerID,
                          int workspaceID,
                          int deleteID,
                          int panel1ID,
                          int panel2ID,
                          int panel3ID,
                          Launcher launcher

    ){
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this view as root attaches the layout's children here, which must happen
        // before any findViewById call below can find them.
        inflater.inflate(layoutRsourceID,this);


        _slidingDrawer =(MultiDirectionSlidingDrawer) this.findViewById(slidingRsourceID);
        _slidingDrawer.setLauncher(launcher);
        // Initializing drag controller


        View v = this.findViewById(R.id.content);
        // With a non-null root, inflate attaches the content layout to v and returns v itself, so
        // the drag layer is searched inside the R.id.content container.
        View dgView = inflater.inflate(contentRsourceID, (ViewGroup) v);

        mDragLayer = (DragLayer) dgView.findViewById(dragLayerID);

        // The workspace is found inside the drag layer, and registering this view as its screen
        // listener is what drives setScreen.
        mWorkspace = (Workspace) mDragLayer.findViewById(workspaceID);
        mWorkspace.setScreenListener(this);
        DeleteZone deleteZone = (DeleteZone) mDragLayer.findViewById(deleteID);

        // The workspace uses the drag layer as its DragController and hands its long presses to
        // the launcher.
        mWorkspace.setOnLongClickListener(launcher);
        mWorkspace.setDragger(mDragLayer);
        mWorkspace.setLauncher(launcher);

        deleteZone.setLauncher(launcher);
        deleteZone.setDragController(mDragLayer);
        _slidingDrawer.setDeleteZone(deleteZone);

        // During a drag the drag layer scrolls the workspace, and it reports drag start and end to
        // the delete zone as its DragListener.
        mDragLayer.setDragScroller(mWorkspace);
        mDragLayer.setDragListener(deleteZone);

        // Container that addWidget fills; its id is fixed in code rather than passed in like the
        // other ids.
        _widgetView = (RelativeLayout) this.findViewById(R.id.widget_manager_view_layout_widget);


        ImageView img = (ImageView) this.findViewById(homeRsourceID);
        // Taps are forwarded only while a listener is set.
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (_listener!=null) _listener.onHomePressed();
            }
        });

        img = (ImageView) this.findViewById(resetRsourceID);
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (_listener!=null) _listener.onResetCubePressed();
            }
        });

        _widgetPanel1 = (ImageView) this.findViewById(panel1ID);
        _widgetPanel2 = (ImageView) this.findViewById(panel2ID);
        // Starts with the second indicator lit, the same state setScreen(1) produces, until the
        // workspace reports a screen.
        _widgetPanel2.setImageLevel(1);
        _widgetPanel3 = (ImageView) this.findViewById(panel3ID);



    }

    public void setSliderPosition(float y ){
        // The cast truncates toward zero, so 12.7 becomes a handle position of 12.
        _slidingDrawer.setHandlePosition((int)y );
    }


    public int[] getCurrentPoint() {
        // Returns whatever array the workspace last recorded.
        return mWorkspace.getLastPoint();
    }


    public float getScreenDelta(){
       return _slidingDrawer.getScreenDelta();
    }



    public void addWidget(View view){
        // Each added view is bottom-aligned and horizontally centered in the container, with an
        // 80-pixel bottom margin on top of the container's 20-pixel bottom padding.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );

        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.topMargin = 10;
        params.bottomMargin=80;
        _widgetView.addView(view,params);
        _widgetView.setPadding(0,0,0,20);
    }

    public void setListener(QMWidgetManagerViewLisetner listener){
        _listener=listener;
    }

    public interface QMWidgetManagerViewLisetner{
        public void onHomePressed();
        public void onResetCubePressed();
    }

    /**
     * Both long-press methods forward to the workspace, which holds the flag.
     */
    public boolean allowLongPress (){
        return mWorkspace.allowLongPress();
    }

    public void setAllowLongPress (boolean allowLongPress){
        mWorkspace.setAllowLongPress(allowLongPress);
    }

    public void startDrag(CellLayout.CellInfo cell){
        // The workspace runs the drag through the drag layer it received as its dragger in
        // initView.
        mWorkspace.startDrag(cell);
    }


    public Workspace getWorkspace(){
        return mWorkspace;
    }


    /**
     * Overrides the View method without calling super, so the listener goes to the workspace only
     * and long presses on this layout itself do not reach it.
     */
    public void setOnLongClickListener(OnLongClickListener listener){
        mWorkspace.setOnLongClickListener(listener);

    }


    /**
     * Clears all three indicators and then lights the one for screenNum; for example, 2 lights the
     * third. A value outside 0 to 2 leaves all three dark.
     */
    @Override
    public void setScreen(int screenNum) {

        _widgetPanel1.setImageLevel(0);
        _widgetPanel2.setImageLevel(0);
        _widgetPanel3.setImageLevel(0);


        if (screenNum==0) {

            _widgetPanel1.setImageLevel(1);
        }
        else if (screenNum==1){
            _widgetPanel2.setImageLevel(1);
        }
        else if (screenNum==2){
            _widgetPanel3.setImageLevel(1);
        }

    }
}
