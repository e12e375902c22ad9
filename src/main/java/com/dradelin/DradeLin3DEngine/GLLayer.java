/*
 * Draws a textured, rotating box on a translucent surface that sits above other views, and acts as
 * its own renderer and as a camera preview callback. onSurfaceCreated packs the vertex and
 * texture-coordinate arrays into direct buffers and binds them as client arrays. onSurfaceChanged
 * sets the projection from the aspect ratio, and onDrawFrame draws six four-vertex strips at
 * angles driven by a frame counter. onPreviewFrame copies luminance rows into glCameraFrame.
 */
package com.dradelin.DradeLin3DEngine;

import android.content.Context;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.opengl.GLSurfaceView;
import android.opengl.GLU;
import android.view.SurfaceHolder;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GLLayer  extends GLSurfaceView implements SurfaceHolder.Callback, Camera.PreviewCallback, GLSurfaceView.Renderer {
	
	/**
	 * Grows by one each frame, which adds a degree of X rotation and drives the sine and cosine
	 * sway about Y and Z.
	 */
	int onDrawFrameCounter = 1;
    /**
     * A 256 by 256 byte buffer; onPreviewFrame fills only a 240 by 160 region, which matches the
     * texture coordinate limits 0.9375 (240/256) and 0.625 (160/256).
     */
    byte glCameraFrame[] = new byte[256*256]; //OpenGL Texture
    
    FloatBuffer cubeBuff;
    FloatBuffer texBuff;
    
    /**
     * Six faces of four vertices each, in triangle-strip order, spanning -2 to 2 on x and z and
     * -1.5 to 1.5 on y, so the front face is 4:3.
     */
    static final float camObjCoord[] = {
	    -2.0f,-1.5f,+2.0f,  +2.0f,-1.5f,+2.0f,  -2.0f,+1.5f,+2.0f,   +2.0f,+1.5f,+2.0f,  // Front
	    -2.0f,-1.5f,-2.0f,  -2.0f,+1.5f,-2.0f,  +2.0f,-1.5f,-2.0f,   +2.0f,+1.5f,-2.0f,  // Back
	    -2.0f,-1.5f,+2.0f,  -2.0f,+1.5f,+2.0f,  -2.0f,-1.5f,-2.0f,   -2.0f,+1.5f,-2.0f,  // Left
	    +2.0f,-1.5f,-2.0f,  +2.0f,+1.5f,-2.0f,  +2.0f,-1.5f,+2.0f,   +2.0f,+1.5f,+2.0f,  // Right
	    -2.0f,+1.5f,+2.0f,  +2.0f,+1.5f,+2.0f,  -2.0f,+1.5f,-2.0f,   +2.0f,+1.5f,-2.0f,  // Top
	    -2.0f,-1.5f,+2.0f,  -2.0f,-1.5f,-2.0f,  +2.0f,-1.5f,+2.0f,   +2.0f,-1.5f,-2.0f,  // Down
	};
	
	/**
	 * Two coordinates per vertex, paired one to one with camObjCoord.
	 */
	static final float camTexCoords[] = {
	    0f  ,0f,  0.9375f,0f,  0.0f  ,0.625f,  0.9375f,0.625f,       // Front
	    0.9375f,0f,  0.9375f,0.625f,  0.0f  ,0f,  0.0f  ,0.625f,       // Back
	    0.9375f,0f,  0.9375f,0.625f,  0.0f  ,0f,  0.0f  ,0.625f,       // Left
	    0.9375f,0f,  0.9375f,0.625f,  0.0f  ,0f,  0.0f  ,0.625f,       // Right
	    0f  ,0f,  0.9375f,0f,  0.0f  ,0.625f,  0.9375f,0.625f,       // Top
	    0.9375f,0f,  0.9375f,0.625f,  0.0f  ,0f,  0.0f  ,0.625f,       // Down
	};
	
    /**
     * Asks for 8-bit RGBA with a 16-bit depth buffer and no stencil; the alpha channel,
     * translucent format and top z-order let the views beneath show through cleared pixels.
     */
    public GLLayer(Context context) {
    	super(context);
        setEGLConfigChooser(8,8,8,8,16,0);
        setRenderer(this);
        getHolder().setFormat(PixelFormat.TRANSLUCENT);
        setZOrderOnTop(true);
	}

	public void onDrawFrame(GL10 gl) {
		onDrawFrameCounter++;
		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
		gl.glLoadIdentity();
		// The model-view matrix is reset each frame, so the camera is placed again before
		// rotating; at frame 20 the Y angle is sin(1)*40, about 33.7 degrees.
		GLU.gluLookAt(gl, 0, 0, 4.2f, 0f, 0f, 0f, 0f, 1.0f, 0.0f);
		gl.glRotatef(onDrawFrameCounter, 1.0f, 0.0f, 0.0f); // Rotate On The X Axis
		gl.glRotatef(((float)Math.sin(((float)onDrawFrameCounter)/20))*40, 0.0f, 1.0f, 0.0f); // Rotate On The Y Axis
		gl.glRotatef(((float)Math.cos(((float)onDrawFrameCounter)/40))*40, 0.0f, 0.0f, 1.0f); // Rotate On The Z Axis
		gl.glNormal3f(0.0f, 0.0f, 1.0f); // Normal Pointing At Viewer
		// Offsets 0, 4, …, 20 walk through the six four-vertex groups of the bound arrays.
		gl.glDrawArrays (GL10.GL_TRIANGLE_STRIP, 0,  4); // Front
		gl.glDrawArrays (GL10.GL_TRIANGLE_STRIP, 4,  4); // Back
		gl.glDrawArrays (GL10.GL_TRIANGLE_STRIP, 8,  4); // Left
		gl.glDrawArrays (GL10.GL_TRIANGLE_STRIP, 12, 4); // Right
		gl.glDrawArrays (GL10.GL_TRIANGLE_STRIP, 16, 4); // Top
		gl.glDrawArrays (GL10.GL_TRIANGLE_STRIP, 20, 4); // Down
	}

	public void onSurfaceChanged(GL10 gl, int width, int height) {
		gl.glViewport(0, 0, width, height);
		// The ratio widens the frustum sideways: for 800x480 the near plane runs from -1.667 to
		// 1.667 on x at distance 1, with depth out to 10.
		float ratio = (float) width / height;
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		gl.glFrustumf(-ratio, ratio, -1, 1, 1, 10);
		
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
		GLU.gluLookAt(gl, 0, 0, 4.2f, 0f, 0f, 0f, 0f, 1.0f, 0.0f);
	}

	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_NICEST);
		// Clearing with alpha 0 leaves the surface see-through wherever the box is not drawn.
		gl.glClearColor(0,0,0,0);
		gl.glEnable(GL10.GL_CULL_FACE);
		gl.glShadeModel(GL10.GL_SMOOTH);
		gl.glEnable(GL10.GL_DEPTH_TEST);
	    
		cubeBuff = makeFloatBuffer(camObjCoord);
		texBuff = makeFloatBuffer(camTexCoords);
		// The buffers are kept in fields so the client arrays used on every frame stay reachable.
		gl.glVertexPointer(3,GL10.GL_FLOAT,0,cubeBuff);
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texBuff);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
	}

	public void onPreviewFrame(byte[] yuvs, Camera camera) {
	    // Copy 160 rows of 240 luminance bytes into the 256-wide texture buffer
	    int bwCounter=0;
	    int yuvsCounter = 0;
	    // Expects each preview frame to start with at least 160*240 = 38400 luminance bytes in
	    // 240-wide rows; rows land 256 apart, so the last 16 bytes of each texture row stay
	    // untouched.
	    for(int y=0;y<160;y++) {
	        System.arraycopy(yuvs, yuvsCounter, glCameraFrame, bwCounter, 240);
	        yuvsCounter = yuvsCounter + 240;
	        bwCounter = bwCounter + 256;
	    }
	}

	/**
	 * GL reads from direct, native-order memory: 4 bytes per float, and position 0 makes reads
	 * start at the first value.
	 */
	FloatBuffer makeFloatBuffer(float[] arr) {
	    ByteBuffer bb = ByteBuffer.allocateDirect(arr.length*4);
	    bb.order(ByteOrder.nativeOrder());
	    FloatBuffer fb = bb.asFloatBuffer();
	    fb.put(arr);
	    fb.position(0);
	    return fb;
	}
	
	int[] cameraTexture;
}
