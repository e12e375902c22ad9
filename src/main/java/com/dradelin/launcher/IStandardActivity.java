/*
 * Activity contract: show or dismiss a message dialog, report validity and expose a Context.
 */
package com.dradelin.launcher;

import android.content.Context;

public interface IStandardActivity {
	public void showDialog(String message);

	public void dismissDialog();

	public boolean isValidActivity();

	public Context getContext();
}
