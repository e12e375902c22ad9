/*
 * Holds a single public constant flag, enable_Log, fixed to true at compile time.
 */
package com.android.internal.util;

public class AppConstantsBase {

	public static final boolean enable_Log = true;
	
}
