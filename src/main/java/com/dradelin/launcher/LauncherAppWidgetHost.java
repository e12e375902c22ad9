/*
 * Thin AppWidgetHost subclass that passes context and host id through unchanged.
 */
package com.dradelin.launcher;

import android.appwidget.AppWidgetHost;
import android.content.Context;

/**
 * The launcher's host of app widgets, under Launcher.APPWIDGET_HOST_ID.
 */
public class LauncherAppWidgetHost extends AppWidgetHost {
	public LauncherAppWidgetHost(Context context, int hostId) {
		super(context, hostId);
	}
}
