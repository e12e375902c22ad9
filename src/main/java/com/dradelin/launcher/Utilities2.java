package com.dradelin.launcher;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

/**
 * Like Utilities.createDrawablePath, but the tile is returned as a Bitmap (for an atlas) instead
 * of being written to a file. name is not used. The caller recycles the tile.
 */
public final class Utilities2 {
	private static final int TILE_SIZE = 128;

	public static Bitmap createDrawablePath(String display, String name, Bitmap theBitmap, Context c, boolean bgOnly, int backg) {
		Bitmap thumb = Bitmap.createBitmap(TILE_SIZE, TILE_SIZE, theBitmap.getConfig());
		Utilities.loadCubeView(c, new Canvas(thumb), theBitmap, display, bgOnly, backg, Launcher._matrixColor);
		return thumb;
	}

	/**
	 * The decoded resource is recycled once the tile is drawn.
	 */
	public static Bitmap createDrawablePath(String display, String name, int res, Context c, boolean bgOnly, int backg) {
		Bitmap theBitmap = BitmapFactory.decodeResource(c.getResources(), res);
		Bitmap thumb = createDrawablePath(display, name, theBitmap, c, bgOnly, backg);
		theBitmap.recycle();
		return thumb;
	}
}
