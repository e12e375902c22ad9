/*
 * Launcher activity that selects the 3D matrix type before the engine's own onCreate runs.
 */
package com.dradelin.threed;

import android.os.Bundle;

import com.dradelin.DradeLin3DEngine.DradeLin3DEngine;

public class QMLauncherZ extends DradeLin3DEngine {
	@Override
	protected void onCreate(Bundle savedInstanceState) {	
		setMatrixType(MatrixType3d);
		super.onCreate(savedInstanceState);		
	}
}
