package com.dradelin.launcher;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PaintDrawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.internal.util.CalendarUtility;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

public final class Utilities
{
    /**
     * Shared paint used only by createBitmapThumbnail, which sets dither off and bitmap filtering
     * on each time it draws.
     */
    private static final Paint sPaint = new Paint();
    /**
     * Scratch destination rect for createBitmapThumbnail; its contents are overwritten on every
     * call.
     */
    private static final Rect sBounds = new Rect();
    /**
     * Scratch rect with two roles: it saves a caller's drawable bounds so they can be restored
     * after drawing, and it is the source rect in createBitmapThumbnail.
     */
    private static final Rect sOldBounds = new Rect();
    
    /**
     * Canvas shared by createDrawablePath, both createIconThumbnail variants and
     * createBitmapThumbnail; each call points it at a new bitmap with setBitmap before drawing.
     */
    private static Canvas sCanvas = new Canvas();
    /**
     * Used only by loadAppDrawer.
     */
    private static Canvas sAppCanvas = new Canvas();
    /**
     * Used by createDrawablePathEmpty and createDrawablePathOldShortcut.
     */
    private static Canvas sDefaultColorCanvas = new Canvas();
    /**
     * Lazily loaded from the first Context passed in and kept for the life of the process, as are
     * the two drawables below.
     */
    private static Bitmap background = null;
    private static Drawable backgroundDrawable = null;
    private static Drawable titleBackgroundDrawable = null;
    
    /**
     * Tile template inflated on first use and reused for every tile; loadCubeView and
     * loadCubeViewUpdateOldShortcut both inflate into and draw from it.
     */
    private static RelativeLayout cubeLayout = null;
    private static RelativeLayout cubeLayoutEmpty = null;
    private static RelativeLayout appDrawerLayout = null;
    
    /**
     * Children of cubeLayout, looked up once when it is inflated and reset for each tile.
     */
    private static ImageView cubeImg = null;
    private static ImageView cubeBg = null;
    private static TextView cubeTitle = null;
    
    /**
     * Display density copied in by initDensity; it stays 1 until a layout is first inflated, and
     * loadCubeView divides the title size by it.
     */
    private static float fDensity = 1;
    
    /**
     * -1 marks "not set" for the checks in the thumbnail methods, but the static block already
     * sets both to ImageSize, so those checks find 128.
     */
    private static int sIconWidth = -1;
    private static int sIconHeight = -1;
    
    /**
     * Side length in pixels of every tile and thumbnail.
     */
    private static int ImageSize = 128;
    
    
    static {
        // The first flag set is cleared and the second is set on everything drawn through sCanvas,
        // so drawing there is never dithered and scaled bitmaps are filtered.
        sCanvas.setDrawFilter(new PaintFlagsDrawFilter(Paint.DITHER_FLAG,
                Paint.FILTER_BITMAP_FLAG));
        sIconWidth = sIconHeight = ImageSize;
    }

    /**
     * Pads a bitmap that is smaller than width x height on either axis into a new RGB_565 bitmap
     * filled with window_background. The new size is the larger of the bitmap and the target on
     * each axis, and the source is centered in it. It never shrinks. Example: 100x300 into 200x200
     * gives 200x300 with the source drawn at (50, 0). Otherwise the same instance is returned.
     */
    public static Bitmap centerToFit(Bitmap bitmap, int width, int height, Context context) {
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();

        if (bitmapWidth < width || bitmapHeight < height) {
            final int color = context.getResources().getColor(R.color.window_background);
            final Bitmap centered = Bitmap.createBitmap(bitmapWidth < width ? width : bitmapWidth,
                    bitmapHeight < height ? height : bitmapHeight, Bitmap.Config.RGB_565);
            // Copying the source density keeps the padded bitmap scaling the same way as the
            // original when drawn.
            centered.setDensity(bitmap.getDensity());
            final Canvas canvas = new Canvas(centered);
            canvas.drawColor(color);
            canvas.drawBitmap(bitmap, (centered.getWidth() - bitmapWidth) / 2.0f, (centered.getHeight() - bitmapHeight) / 2.0f, null);
            bitmap = centered;
        }

        return bitmap;
    }

	public static String createDrawablePath(String display, int res, Context c, boolean bgOnly, int backg, int color) throws Exception {
		// The file name is the current time formatted by the shared formatter, so two calls that
		// yield the same string write to the same file.
		String name = CalendarUtility._yyyymmddhhmmss_fullUnderscore.get().format(new Date());
		return createDrawablePath(display, name, res, c, bgOnly, backg, color);
	}
	
	public static String createDrawablePath(String display, Bitmap theBitmap, Context c, boolean bgOnly, int backg, int color) throws Exception {
		String name = CalendarUtility._yyyymmddhhmmss_fullUnderscore.get().format(new Date());
		return createDrawablePath(display, name, theBitmap, c, bgOnly, backg, color);
	}
	
	public static String createDrawablePath(String display, String name, int res, Context c, boolean bgOnly, int backg, int color) throws Exception {
		// decodeResource returns null when the resource cannot be decoded, and the next call then
		// fails on the null bitmap.
		Bitmap theBitmap = BitmapFactory.decodeResource(c.getResources(), res);
		String path = createDrawablePath(display, name, theBitmap, c, bgOnly, backg, color);
		// The source is recycled only after the tile has been drawn and written; loadCubeView
		// clears its ImageView so the cached view no longer holds it.
		theBitmap.recycle();
		return path;
	}
	
	/**
	 * Writes the bitmap unchanged as PNG (lossless, so the quality value has no effect). The
	 * returned URI is built from getFilesDir, the same directory openFileOutput writes to with
	 * MODE_PRIVATE.
	 */
	public static String saveBitmapPng(Context c, String name, Bitmap theBitmap) throws Exception {
		File cacheDir = c.getFilesDir();
        FileOutputStream fOut = c.openFileOutput(name + ".png", Context.MODE_PRIVATE);

        theBitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);

        fOut.flush();
        fOut.close();
        
        return "file://" + cacheDir.getAbsolutePath() + "/" + name + ".png";
	}
	
	public static String createDrawablePath(String display, String name, Bitmap theBitmap, Context c, boolean bgOnly, int backg, int color) throws Exception {
        File cacheDir = c.getFilesDir();
        FileOutputStream fOut = c.openFileOutput(name + ".jpg", Context.MODE_PRIVATE);
        
		Bitmap thumb = Bitmap.createBitmap(sIconWidth, sIconHeight, theBitmap.getConfig());
	    Canvas canvas = sCanvas;
	    canvas.setBitmap(thumb);
		loadCubeView(c, canvas, theBitmap, display, bgOnly, backg, color);
		
        // JPEG at quality 100; JPEG keeps no alpha channel.
        thumb.compress(Bitmap.CompressFormat.JPEG, 100, fOut);

        fOut.flush();
        fOut.close();
        
        // The tile is recycled once written, and sCanvas keeps pointing at it until the next call
        // retargets it.
        thumb.recycle();
        
        return "file://" + cacheDir.getAbsolutePath() + "/" + name + ".jpg";
	}
	
	/**
	 * Writes a tile holding only the given background color, drawn from the separate empty layout.
	 */
	public static String createDrawablePathEmpty(String name, Context c, int color) throws Exception {
        File cacheDir = c.getFilesDir();
        FileOutputStream fOut = c.openFileOutput(name + ".jpg", Context.MODE_PRIVATE);

        Bitmap thumb = Bitmap.createBitmap(sIconWidth, sIconHeight, Bitmap.Config.ARGB_8888);
	    Canvas canvas = sDefaultColorCanvas;
	    canvas.setBitmap(thumb);
		loadCubeViewEmpty(c, canvas, color);
		
        thumb.compress(Bitmap.CompressFormat.JPEG, 100, fOut);

        fOut.flush();
        fOut.close();
        
        thumb.recycle();
        
        return "file://" + cacheDir.getAbsolutePath() + "/" + name + ".jpg";
	}
	
	/**
	 * Like createDrawablePath, but the tile is returned as a Bitmap (for an atlas) instead of
	 * being written to a file. name is not used. The caller recycles the tile.
	 */
	public static Bitmap createDrawablePath(String display, String name, Bitmap theBitmap, Context c, boolean bgOnly, int backg) {
		// Draws on a fresh Canvas, so sCanvas is left alone, but it still reuses the shared
		// cubeLayout. The color always comes from Launcher._matrixColor.
		Bitmap thumb = Bitmap.createBitmap(ImageSize, ImageSize, theBitmap.getConfig());
		loadCubeView(c, new Canvas(thumb), theBitmap, display, bgOnly, backg, Launcher._matrixColor);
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

	/**
	 * Casts the Context to Activity, so a non-Activity Context throws ClassCastException here.
	 */
	static void initDensity(Context c) {
		Activity activity = (Activity)c;
		DisplayMetrics outMetrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
		fDensity = outMetrics.density;
	}
	
    /**
     * Returns a tile-sized FastBitmapDrawable when the icon is larger than the tile on either
     * axis, fitted proportionally and centered. When the icon is smaller on both axes, its bitmap
     * is stretched to exactly the tile size without keeping its proportions. That branch casts to
     * BitmapDrawable, so it expects a bitmap icon. In any other case, such as an icon exactly
     * 128x128, the icon is returned unchanged.
     */
    static Drawable createIconThumbnailNormal(Drawable icon, Context context) {
        final int sourceWidth = icon.getIntrinsicWidth();
        final int sourceHeight = icon.getIntrinsicHeight();
        
        if (sIconWidth == -1) {
            sIconWidth = sIconHeight = ImageSize;
        }

        int width = sIconWidth;
        int height = sIconHeight;
        
        // scale stays 1.0, so the scale test below never decides the branch; only the sizes do.
        float scale = 1.0f;
        
        if (icon instanceof PaintDrawable) {
            PaintDrawable painter = (PaintDrawable) icon;
            // A PaintDrawable has no natural size, so it is given the tile size.
            painter.setIntrinsicWidth(width);
            painter.setIntrinsicHeight(height);
            
            
        } else if (icon instanceof BitmapDrawable) {
            // Ensure the bitmap has a density.
            BitmapDrawable bitmapDrawable = (BitmapDrawable) icon;
            Bitmap bitmap = bitmapDrawable.getBitmap();
            if (bitmap.getDensity() == Bitmap.DENSITY_NONE) {
                bitmapDrawable.setTargetDensity(context.getResources().getDisplayMetrics());
            }
            
            
        }
        
        if (width > 0 && height > 0) {
            // Example: a 256x128 source has ratio 2, so width stays 128 and height becomes 64, and
            // it is drawn at x=0, y=32.
            if (width < sourceWidth || height < sourceHeight || scale != 1.0f) {
                
                // Scale the icon proportionally to the icon dimensions
                final float ratio = (float) sourceWidth / sourceHeight;
                if (sourceWidth > sourceHeight) {
                    height = (int) (width / ratio);
                } else if (sourceHeight > sourceWidth) {
                    width = (int) (height * ratio);
                }
                
                // Opaque icons use RGB_565; any other opacity needs ARGB_8888 to keep
                // transparency.
                final Bitmap.Config c = (icon.getOpacity() != PixelFormat.OPAQUE) ?
                Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;
                final Bitmap thumb = Bitmap.createBitmap(sIconWidth, sIconHeight, c);
                final Canvas canvas = sCanvas;
                
                canvas.setBitmap(thumb);
                
                // Bounds belong to the caller's drawable, so they are saved and restored around
                // the draw.
                sOldBounds.set(icon.getBounds());
                
                final int x = (sIconWidth - width) / 2;
                final int y = (sIconHeight - height) / 2;
                
                icon.setBounds(x, y, x + width, y + height);
                icon.draw(canvas);
                icon.setBounds(sOldBounds);
                icon = new FastBitmapDrawable(thumb);
                
            }
            // resize because icon is too small
            else if (sourceWidth < width && sourceHeight < height) {
                
                Bitmap bitmapOrg = ((BitmapDrawable)icon).getBitmap();
                // Example: a 64x48 bitmap gets scalex 2.0 and scaley about 2.667, so the result is
                // 128x128 and the aspect ratio is lost.
                final float scalex = ((float) sIconWidth) / bitmapOrg.getWidth();
                final float scaley = ((float) sIconHeight) / bitmapOrg.getHeight();
                Matrix matrix = new Matrix();
                matrix.postScale(scalex, scaley);

                // recreate the new Bitmap from its pixels, which can be fewer than its intrinsic
                // size when the bitmap's density is below the display's
                Bitmap resizedBitmap = Bitmap.createBitmap(bitmapOrg, 0, 0,
                        bitmapOrg.getWidth(), bitmapOrg.getHeight(), matrix, true);
                icon = new FastBitmapDrawable(resizedBitmap);
                
            }
        }
        
        return icon;
    }

    /**
     * Returns a Drawable representing the thumbnail of the specified Drawable.
     * The size of the thumbnail is the launcher's icon size.
     *
     * This method is not thread-safe and should be invoked on the UI thread only.
     *
     * @param icon The icon to get a thumbnail of.
     * @param context The application's context.
     *
     * @return A thumbnail for the specified icon or the icon itself if the
     *         thumbnail could not be created.
     */
    public static Drawable createIconThumbnail(Drawable icon, Context context) {
        if (sIconWidth == -1) {
            sIconWidth = sIconHeight = ImageSize;
        }
        
        // Uses the tile size as the target, so the centering offsets below, which mix the target
        // size and sIconWidth, line up.
        return createIconThumbnail(icon, context, sIconWidth, sIconHeight);
    }
    
    /**
     * Returns a Drawable representing the thumbnail of the specified Drawable,
     * drawn over the cube background.
     *
     * This method is not thread-safe and should be invoked on the UI thread only.
     *
     * @param icon The icon to get a thumbnail of.
     * @param context The application's context.
     * @param width The width in pixels of the thumbnail
     * @param height The height in pixels of the thumbnail
     *
     * @return A thumbnail for the specified icon or the icon itself if the
     *         thumbnail could not be created.
     */
    public static Drawable createIconThumbnail(Drawable icon, Context context, int width, int height) {
        // Loaded before any branch so the cube background can be drawn behind the icon.
        Drawable cubeBackground = getBackgroundDrawable(context);
        
        float scale = 1.0f;
        
        if (icon instanceof PaintDrawable) {
            PaintDrawable painter = (PaintDrawable) icon;
            painter.setIntrinsicWidth(width);
            painter.setIntrinsicHeight(height);
              
        } 
        else if (icon instanceof BitmapDrawable) {
            // Ensure the bitmap has a density.
            BitmapDrawable bitmapDrawable = (BitmapDrawable) icon;
            Bitmap bitmap = bitmapDrawable.getBitmap();
            if (bitmap.getDensity() == Bitmap.DENSITY_NONE) {
                bitmapDrawable.setTargetDensity(context.getResources().getDisplayMetrics());
            }
        }
        
        // Read after setTargetDensity, so the intrinsic size reflects the display density.
        final int sourceWidth = icon.getIntrinsicWidth();
        final int sourceHeight = icon.getIntrinsicHeight();
        
        if (width > 0 && height > 0) {
            // Scale the icon proportionally to the icon dimensions
            if (width < sourceWidth || height < sourceHeight || scale != 1.0f) {
                final float ratio = (float) sourceWidth / sourceHeight;
                if (sourceWidth > sourceHeight) {
                    height = (int) (width / ratio);
                } else if (sourceHeight > sourceWidth) {
                    width = (int) (height * ratio);
                }
                final Bitmap.Config c = (icon.getOpacity() != PixelFormat.OPAQUE) ?
                        Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;
                final Bitmap thumb = Bitmap.createBitmap(sIconWidth, sIconHeight, c);
                final Canvas canvas = sCanvas;
                canvas.setBitmap(thumb);
                sOldBounds.set(icon.getBounds());
                
                final int x = (sIconWidth - width) / 2;
                final int y = (sIconHeight - height) / 2 ;
                
                icon.setBounds(x, y, x + width, y + height);
                // The background gets the same rect as the icon and is drawn first, so it shows
                // only behind the icon's area.
                cubeBackground.setBounds(x, y, x + width, y + height);
                cubeBackground.draw(canvas);
                icon.draw(canvas);
                icon.setBounds(sOldBounds);
                icon = new FastBitmapDrawable(thumb);
                
            } else if (sourceWidth < width && sourceHeight < height) {
                // Center the smaller icon over the background
                final Bitmap.Config c = Bitmap.Config.ARGB_8888;
                final Bitmap thumb = Bitmap.createBitmap(sIconWidth, sIconHeight, c);
                final Canvas canvas = sCanvas;
                canvas.setBitmap(thumb);
                sOldBounds.set(icon.getBounds());
                
                // Offsets come from the target size while the bitmap is tile-sized; with the
                // default target both are 128. Example: a 64x64 icon is drawn at (32, 32).
                final int x = (width - sourceWidth) / 2;
                final int y = (height - sourceHeight) / 2;
                
                icon.setBounds(x, y, x + sourceWidth, y + sourceHeight);
                cubeBackground.setBounds(x, y, x + sourceWidth, y + sourceHeight);
                cubeBackground.draw(canvas);
                icon.draw(canvas);
                
                icon.setBounds(sOldBounds);
                icon = new FastBitmapDrawable(thumb);
            }
        } 
        else {
            final Bitmap.Config c = (icon.getOpacity() != PixelFormat.OPAQUE) ?
            Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;
            final Bitmap thumb = Bitmap.createBitmap(sIconWidth, sIconHeight, c);
            final Canvas canvas = sCanvas;
            canvas.setBitmap(thumb);
        }

        // This is either the new FastBitmapDrawable or the original icon when no scaling branch
        // ran, for example with a non-positive target or an icon exactly the target size.
        return icon;
    }
    
    /**
     * Returns a Bitmap representing the thumbnail of the specified Bitmap.
     * The size of the thumbnail is the launcher's icon size.
     * 
     * This method is not thread-safe and should be invoked on the UI thread only.
     * 
     * @param bitmap The bitmap to get a thumbnail of.
     * @param context The application's context.
     * 
     * @return A thumbnail for the specified bitmap or the bitmap itself if the
     *         thumbnail could not be created.
     */
    public static Bitmap createBitmapThumbnail(Bitmap bitmap, Context context) {
        if (sIconWidth == -1) {
            sIconWidth = sIconHeight = ImageSize;
        }

        return createBitmapThumbnail(bitmap, context, sIconWidth, sIconHeight);
    }
    
    public static Drawable getBackgroundDrawable(Context c) {
    	// Only the first Context's resources are ever used; later calls get the cached instance.
    	if (backgroundDrawable == null) {
    		Resources r = c.getResources();
    		backgroundDrawable = r.getDrawable(AppConstants.CubeBackgroundId);
    	}
    	return backgroundDrawable;
    }
    public static Bitmap getBackground(Context c) {
    	if (background == null) {
    		Resources r = c.getResources();
    		// Decoded from the same resource id as getBackgroundDrawable, but kept as a separate
    		// Bitmap for direct canvas drawing.
    		background = BitmapFactory.decodeResource(r, AppConstants.CubeBackgroundId);
    	}
    	return background;
    }
    public static Drawable getTitleBackgroundDrawable(Context c) {
    	if (titleBackgroundDrawable == null) {
    		Resources r = c.getResources();
    		titleBackgroundDrawable = r.getDrawable(R.drawable.bg_title);
    	}
    	return titleBackgroundDrawable;
    }
    
    /**
     * Fills the shared template and draws it onto canvas. When background is true, resId fills the
     * tile and a bold, multi-line title is centered vertically with the image hidden. Otherwise
     * the color fills the tile, img is shown near the top and a single-line title sits below it.
     * Child views are placed by hand after the layout pass, so their positions in the XML do not
     * decide where they are drawn.
     */
    public static RelativeLayout loadCubeView(Context c, Canvas canvas, Bitmap img, String title, boolean background, int resId, int color) {
    	if (cubeLayout == null) {
    		LayoutInflater inflator = (LayoutInflater)c.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
    		cubeLayout = (RelativeLayout)inflator.inflate(R.layout.cube_layout_colors, null);
    		cubeImg = (ImageView)cubeLayout.findViewById(R.id.cube_layout_app_img);
    		cubeTitle = (TextView)cubeLayout.findViewById(R.id.cube_layout_app_title);
    		cubeBg = (ImageView)cubeLayout.findViewById(R.id.cube_layout_text_bg);
    		
    		// Density is read once, on inflation, from the Activity's default display.
    		initDensity(c);
    	}
    		
    	cubeTitle.setText(title);
    	// setTextSize(float) takes sp, so dividing by density keeps the title near 20 pixels at
    	// the default font scale. Example: density 2 gives 10sp, which is 20px.
    	cubeTitle.setTextSize(20/fDensity);
    	
    	// The layout must be measured and laid out at tile size before drawing, because it is
    	// never attached to a window.
    	cubeLayout.measure(MeasureSpec.makeMeasureSpec(sIconWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(sIconHeight, MeasureSpec.EXACTLY));
    	cubeLayout.layout(0, 0, sIconWidth, sIconHeight);
    	
    	int padding = 10;
    	int paddingTop = 4;
    	int theWidth = sIconWidth - (padding * 2);
    	
    	if (background) {
    		cubeLayout.setBackgroundResource(resId);
    		
    		cubeTitle.setTypeface(Typeface.DEFAULT_BOLD);
    		cubeTitle.setSingleLine(false);
    		
    		cubeImg.setVisibility(View.INVISIBLE);
    		cubeBg.setVisibility(View.INVISIBLE);
    	} else {
    		cubeLayout.setBackgroundColor(color);
    		cubeImg.setImageBitmap(img);
    		
    		cubeTitle.setTypeface(Typeface.DEFAULT);
    		cubeTitle.setSingleLine(true);
    		
    		cubeImg.setVisibility(View.VISIBLE);
    		cubeBg.setVisibility(View.VISIBLE);
    		
    		// Example for 128: imgSize is 95 and theLeft is 64 - 47 = 17. The image box spans x
    		// 17..112 and y 4..95, since its bottom is imgSize rather than paddingTop + imgSize.
    		int imgSize = (int)(sIconHeight * 0.74444444f);
    		int theLeft = sIconWidth / 2 - imgSize / 2;
    		
    		cubeImg.layout(theLeft, paddingTop, theLeft + imgSize, imgSize);
    		
    	}
    		
    	
		// The title may take at most theWidth, which is 108 for a 128 tile.
		cubeTitle.measure(MeasureSpec.makeMeasureSpec(theWidth, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(sIconHeight, MeasureSpec.AT_MOST));
		
    	int textHeight = cubeTitle.getMeasuredHeight();
		int textWidth = cubeTitle.getMeasuredWidth();
		
		// Centered horizontally, but never closer than padding to the left edge; the title is then
		// laid out with the full theWidth regardless of its measured width.
		int theTextLeft = (sIconWidth - textWidth) / 2;
		if (theTextLeft < padding)
			theTextLeft = padding;
		
		// Example for 128: the title top is 94, just below the image box; background mode centers
		// it vertically instead.
		int titleTop = (int)(sIconHeight * 0.7361111f);
		if (background)
			titleTop = (sIconHeight - textHeight) / 2;
		
		
    	cubeTitle.layout(theTextLeft, titleTop, theTextLeft+theWidth, titleTop + textHeight);

    	
    	cubeLayout.draw(canvas);
    	
    	// Drops the reference to img so the cached view does not hold a bitmap the caller then
    	// recycles.
    	cubeImg.setImageBitmap(null);
    	
    	// This is the shared template, and the next call reconfigures it.
    	return cubeLayout;
    }
    /**
     * Rebuilds a tile from an existing tile bitmap: it crops the image region out of theBitmap,
     * redraws it with the new title and color, and writes name.jpg. resId is passed as 1 but is
     * never read because background is false.
     */
    public static String createDrawablePathOldShortcut(String display, String name, Bitmap theBitmap, Context c, int color) throws Exception {
		File cacheDir = c.getFilesDir();
        FileOutputStream fOut = c.openFileOutput(name + ".jpg", Context.MODE_PRIVATE);

        Bitmap thumb = Bitmap.createBitmap(sIconWidth, sIconHeight, Bitmap.Config.ARGB_8888);
	    Canvas canvas = sDefaultColorCanvas;
	    canvas.setBitmap(thumb);
		loadCubeViewUpdateOldShortcut(c, canvas, theBitmap, display, false, 1, color);
		
        thumb.compress(Bitmap.CompressFormat.JPEG, 100, fOut);

        fOut.flush();
        fOut.close();
        
        thumb.recycle();
        
        return "file://" + cacheDir.getAbsolutePath() + "/" + name + ".jpg";
	}
    /**
     * Works like loadCubeView except that, in color mode, the image is cropped from img instead of
     * being drawn whole.
     */
    public static RelativeLayout loadCubeViewUpdateOldShortcut(Context c, Canvas canvas, Bitmap img, String title, boolean background, int resId, int color) {
    	if (cubeLayout == null) {
    		LayoutInflater inflator = (LayoutInflater)c.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
    		cubeLayout = (RelativeLayout)inflator.inflate(R.layout.cube_layout_colors, null);
    		cubeImg = (ImageView)cubeLayout.findViewById(R.id.cube_layout_app_img);
    		cubeTitle = (TextView)cubeLayout.findViewById(R.id.cube_layout_app_title);
    		cubeBg = (ImageView)cubeLayout.findViewById(R.id.cube_layout_text_bg);
    		
    		initDensity(c);
    		
    	}
    		
    	cubeTitle.setText(title);
    	cubeTitle.setTextSize(20/fDensity);
    	
    	cubeLayout.measure(MeasureSpec.makeMeasureSpec(sIconWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(sIconHeight, MeasureSpec.EXACTLY));
    	cubeLayout.layout(0, 0, sIconWidth, sIconHeight);
    	
    	int padding = 10;
    	int paddingTop = 4;
    	int theWidth = sIconWidth - (padding * 2);
    	
    	if (background) {
    		cubeLayout.setBackgroundResource(resId);
    		
    		cubeTitle.setTypeface(Typeface.DEFAULT_BOLD);
    		cubeTitle.setSingleLine(false);
    		
    		cubeImg.setVisibility(View.INVISIBLE);
    		cubeBg.setVisibility(View.INVISIBLE);
    	} else {
    		cubeLayout.setBackgroundColor(color);
    		
    		cubeTitle.setTypeface(Typeface.DEFAULT);
    		cubeTitle.setSingleLine(true);
    		
    		cubeImg.setVisibility(View.VISIBLE);
    		cubeBg.setVisibility(View.VISIBLE);
    		
    		int imgSize = (int)(sIconHeight * 0.74444444f);
    		int theLeft = sIconWidth / 2 - imgSize / 2;
    		
    		cubeImg.layout(theLeft, paddingTop, theLeft + imgSize, imgSize);
    		
    		// Crop the image area out of the old shortcut bitmap
    		Bitmap newBitmap = Bitmap.createBitmap(img, theLeft, paddingTop, imgSize, imgSize);
    		cubeImg.setImageBitmap(newBitmap);
    	}
    		
    	
		cubeTitle.measure(MeasureSpec.makeMeasureSpec(theWidth, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(sIconHeight, MeasureSpec.AT_MOST));
		
    	int textHeight = cubeTitle.getMeasuredHeight();
		int textWidth = cubeTitle.getMeasuredWidth();
		
		int theTextLeft = (sIconWidth - textWidth) / 2;
		if (theTextLeft < padding)
			theTextLeft = padding;
		
		int titleTop = (int)(sIconHeight * 0.7361111f);
		if (background)
			titleTop = (sIconHeight - textHeight) / 2;
		
		
    	cubeTitle.layout(theTextLeft, titleTop, theTextLeft+theWidth, titleTop + textHeight);

    	
    	cubeLayout.draw(canvas);
    	
    	cubeImg.setImageBitmap(null);
    	
    	return cubeLayout;
    }
    /**
     * Uses its own template, so it does not disturb the state of cubeLayout; only the background
     * color changes per call.
     */
    public static RelativeLayout loadCubeViewEmpty(Context c, Canvas canvas, int color) {
    	if (cubeLayoutEmpty == null) {
    		LayoutInflater inflator = (LayoutInflater)c.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
    		cubeLayoutEmpty = (RelativeLayout)inflator.inflate(R.layout.cube_layout_colors_empty, null);
    		initDensity(c);
    	}
    		
    	cubeLayoutEmpty.measure(MeasureSpec.makeMeasureSpec(sIconWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(sIconHeight, MeasureSpec.EXACTLY));
    	cubeLayoutEmpty.layout(0, 0, sIconWidth, sIconHeight);
    	
    	cubeLayoutEmpty.setBackgroundColor(color);

    	
    	cubeLayoutEmpty.draw(canvas);
    	return cubeLayoutEmpty;
    }
    
    public static String loadAppDrawer(Context c, String fileName, int bgColor) throws IOException {
    	File cacheDir = c.getFilesDir();
        FileOutputStream fOut = c.openFileOutput(fileName + ".jpg", Context.MODE_PRIVATE);
        
        Bitmap thumb = Bitmap.createBitmap(sIconWidth, sIconHeight, Bitmap.Config.ARGB_8888);

	    Canvas canvas = sAppCanvas;
	    canvas.setBitmap(thumb);
    	
    	
    	if (appDrawerLayout == null) {
    		LayoutInflater inflator = (LayoutInflater)c.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
    		appDrawerLayout = (RelativeLayout)inflator.inflate(R.layout.app_drawer_layout_colors, null);
    		
    		initDensity(c);
    	}
    	
    	appDrawerLayout.measure(MeasureSpec.makeMeasureSpec(sIconWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(sIconHeight, MeasureSpec.EXACTLY));
    	appDrawerLayout.layout(0, 0, sIconWidth, sIconHeight);
    	
    	appDrawerLayout.setBackgroundColor(bgColor);

    	appDrawerLayout.draw(canvas);
    	
    	thumb.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
    	
        fOut.flush();
        fOut.close();
        
        thumb.recycle();
        
        return "file://" + cacheDir.getAbsolutePath() + "/" + fileName + ".jpg";
    }
    
    public static RelativeLayout loadCubeView2(Context c, ViewGroup parent) {
    	// Both arguments are ignored; the result is null until loadCubeView or
    	// loadCubeViewUpdateOldShortcut has inflated the template.
    	return cubeLayout;	
    }

    /**
     * Shrinks a bitmap larger than the target on either axis into a new tile-sized bitmap, fitted
     * proportionally and centered, with the cube background scaled into the same rect underneath.
     * Example: 256x128 gives a 128x64 rect at y=32. Bitmaps already within the target are returned
     * as the same instance.
     */
    public static Bitmap createBitmapThumbnail(Bitmap bitmap, Context context,
                int width, int height) {
        final int bitmapWidth = bitmap.getWidth();
        final int bitmapHeight = bitmap.getHeight();

        if (width > 0 && height > 0 && (width < bitmapWidth || height < bitmapHeight)) {
            final float ratio = (float) bitmapWidth / bitmapHeight;

            if (bitmapWidth > bitmapHeight) {
                height = (int) (width / ratio);
            } else if (bitmapHeight > bitmapWidth) {
                width = (int) (height * ratio);
            }

            // The source config is kept only when the fitted rect fills the whole tile; otherwise
            // ARGB_8888 keeps the uncovered margins transparent.
            final Bitmap.Config c = (width == sIconWidth && height == sIconHeight) ?
                    bitmap.getConfig() : Bitmap.Config.ARGB_8888;
            final Bitmap thumb = Bitmap.createBitmap(sIconWidth, sIconHeight, c);
            final Canvas canvas = sCanvas;
            final Paint paint = sPaint;
            canvas.setBitmap(thumb);
            // These settings stay on the shared sPaint after the call.
            paint.setDither(false);
            paint.setFilterBitmap(true);
            final int x = (sIconWidth - width) / 2;
            final int y = (sIconHeight - height) / 2;
            sBounds.set(x, y, x + width, y + height);
            // Here sOldBounds is the full source rect, not saved bounds.
            sOldBounds.set(0, 0, bitmapWidth, bitmapHeight);
            
            canvas.drawBitmap(getBackground(context), null, sBounds, paint);
            
            canvas.drawBitmap(bitmap, sOldBounds, sBounds, paint);
            return thumb;
        }

        return bitmap;
    }
    

}
