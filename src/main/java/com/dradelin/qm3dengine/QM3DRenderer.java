/*
 * Abstract GLSurfaceView renderer that declares two native engine calls: one sets a texture from a
 * zip file, the other sets a distance.
 */
package com.dradelin.qm3dengine;

import android.opengl.GLSurfaceView;

public abstract class QM3DRenderer implements GLSurfaceView.Renderer {
	public native void 		engineSetTexture(float angle, String zipfile, String filter, String mipmap);
	public native void 		engineSetDistance(float radius);
}
