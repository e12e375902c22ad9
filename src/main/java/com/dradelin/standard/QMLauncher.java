/*
 * Launcher activity that selects the 2D matrix type before the engine's own onCreate runs.
 */
package com.dradelin.standard;

import android.os.Bundle;

import com.dradelin.DradeLin3DEngine.DradeLin3DEngine;

public class QMLauncher extends DradeLin3DEngine {
	@Override
	protected void onCreate(Bundle savedInstanceState) {	
		setMatrixType(MatrixType2d);
		super.onCreate(savedInstanceState);		
	}
	
}
