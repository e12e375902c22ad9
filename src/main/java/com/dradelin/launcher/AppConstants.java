/*
 * Compile-time logging switches, both false because the startup flag is Do_Log && false, plus the
 * background texture names and resource id used for the cubes.
 */
package com.dradelin.launcher;

public class AppConstants {
	final public static boolean Do_Log = false;
	final public static boolean Do_Log_Startup_messages = Do_Log && false;
	final public static String MatrixBackgroundTextureName = "cube_bg_blah";
	final public static String DefaultMatrixBackgroundTextureName = "cube_bg_no_title";
	final public static String SubCubeBackground = "cube_bg_black";
	final public static int CubeBackgroundId = R.drawable.cube_bg_3; 
}
