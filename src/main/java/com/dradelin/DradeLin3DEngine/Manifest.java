/*
 * Groups four permission name strings as constants in a nested permission class: two under the
 * launcher prefix and two under this package's own prefix.
 */
package com.dradelin.DradeLin3DEngine;

public final class Manifest {
	public static final class permission {
		public static final String INSTALL_SHORTCUT="com.android.launcher.permission.INSTALL_SHORTCUT";
		public static final String READ_SETTINGS="com.dradelin.DradeLin3DEngine.permission.READ_SETTINGS";
		public static final String UNINSTALL_SHORTCUT="com.android.launcher.permission.UNINSTALL_SHORTCUT";
		public static final String WRITE_SETTINGS="com.dradelin.DradeLin3DEngine.permission.WRITE_SETTINGS";
	}
}
