/*
 * Static settings holding package and application name strings and two boolean flags, both false.
 */
package com.dradelin.DradeLin3DEngine;

class Globals {
	public static String sPackageName = "com.dradelin.DradeLin3DEngine";
	public static String sApplicationName = "QuantumMatrix3DEngine";
	public static boolean bUseGLES2 = false;
	public static boolean bForceDefaultOrientation = false;
}
