/*
 * Describes a widget item by the layout resource that renders it and the cells it spans.
 */
package com.dradelin.widget;

import com.dradelin.launcher.ItemInfo;
import com.dradelin.launcher.R;

public class Widget extends ItemInfo {
    
    int layoutResource;

    Widget() {
    }
    
    /**
     * Builds a search widget four cells wide and one cell high.
     */
    public static Widget makeSearch() {
        Widget w = new Widget();
        w.itemType = 1001;
        w.spanX = 4;
        w.spanY = 1;
        w.layoutResource = R.layout.widget_search;
        return w;
    }
}
