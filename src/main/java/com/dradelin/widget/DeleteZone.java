/*
 * Works as a drop target that is on screen only between onDragStart and onDragEnd, so the drag
 * layer, which skips views that are not visible, finds it only during a drag. It accepts every
 * drop, so the drag layer reports success to the drag source.
 */
package com.dradelin.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.dradelin.database.DatabaseModel;
import com.dradelin.launcher.ItemInfo;
import com.dradelin.launcher.Launcher;
import com.dradelin.launcher.LauncherAppWidgetInfo;

/**
 * Shown only while a widget is dragged; a widget dropped here is deleted from the database and,
 * an app widget, from the model and the widget host (the workspace takes its view off the screen).
 */
public class DeleteZone extends ImageView implements DropTarget, DragController.DragListener {

    private Launcher mLauncher;
    private DragController mDragController;

    public DeleteZone(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Starts hidden so it neither shows nor catches drops before the first drag.
        setVisibility(INVISIBLE);
    }

    public void setLauncher(Launcher launcher) {
        mLauncher = launcher;
    }

    public void setDragController(DragController dragController) {
        mDragController = dragController;
    }

    public void onDragStart(View v, DragSource source, Object info, int dragAction) {
        setVisibility(VISIBLE);
    }

    public void onDragEnd() {
        setVisibility(INVISIBLE);
    }

    public void onDrop(DragSource source, int x, int y, int xOffset, int yOffset, Object dragInfo) {
        // dragInfo must be an ItemInfo, and the workspace passes the dragged view's tag; any other
        // object would fail this cast. The database row is deleted for every kind of item, before
        // the app widget case is checked.
        DatabaseModel.deleteItemFromDatabase(mLauncher, (ItemInfo) dragInfo);
        if (dragInfo instanceof LauncherAppWidgetInfo) {
            mLauncher.removeAppWidget((LauncherAppWidgetInfo) dragInfo);
        }
    }

    public void onDragEnter(DragSource source, int x, int y, int xOffset, int yOffset, Object dragInfo) {
    }

    public void onDragOver(DragSource source, int x, int y, int xOffset, int yOffset, Object dragInfo) {
    }

    public void onDragExit(DragSource source, int x, int y, int xOffset, int yOffset, Object dragInfo) {
    }

    public boolean acceptDrop(DragSource source, int x, int y, int xOffset, int yOffset, Object dragInfo) {
        // Accepting everything makes DragLayer.drop call onDrop and then report success, so
        // Workspace.onDropCompleted removes the dropped view from the screen it came from.
        return true;
    }

    public Rect estimateDropLocation(DragSource source, int x, int y, int xOffset, int yOffset,
            Object dragInfo, Rect recycle) {
        return null;
    }
}
