/*
 * Desktop item for an app widget: keeps its widget id and host view, and adds the id as the
 * appWidgetId column after ItemInfo's own values.
 */
package com.dradelin.launcher;

import android.appwidget.AppWidgetHostView;
import android.content.ContentValues;

public class LauncherAppWidgetInfo extends ItemInfo {
	public LauncherAppWidgetInfo(int appWidgetId) {
		// item type of an app widget
		itemType = 4;
		this.appWidgetId = appWidgetId;
	}

	public void onAddToDatabase(ContentValues values) {
		super.onAddToDatabase(values);
		values.put("appWidgetId", appWidgetId);
	}

	public String toString() {
		return Integer.toString(appWidgetId);
	}

	AppWidgetHostView hostView = null;

	int appWidgetId;

}
