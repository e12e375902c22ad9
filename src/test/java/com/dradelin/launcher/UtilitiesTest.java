/*
 * Exercises three Utilities helpers, each on an input bitmap that the test builds itself.
 * createDrawablePath must write a tile file for an activity that targets API 24.
 * createBitmapThumbnail must fit a wide bitmap into a 128x128 thumbnail over the background from
 * Utilities.getBackground. createIconThumbnailNormal must scale a low-density icon to 128 px.
 */
package com.dradelin.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.DisplayMetrics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The icon tiles and thumbnails that the cubes and the app lists show. */
@RunWith(RobolectricTestRunner.class)
public class UtilitiesTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void tileIsWrittenWhereWorldReadableFilesAreRefused() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        // as on a platform that refuses world-readable files (apps targeting 24 and later)
        activity.getApplicationInfo().targetSdkVersion = Build.VERSION_CODES.N;
        Utilities.createDrawablePath("Mail", "mail", Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888),
                activity, false, 1, Color.BLUE);

        // length() is 0 for a missing file, so this fails both when nothing was written and when
        // the file is empty.
        assertTrue(activity.getFileStreamPath("mail.jpg").length() > 0);
    }

    @Test
    public void wideBitmapThumbnailKeepsItsShapeOnTheWholeBackground() {
        // The bitmap is 2:1, so fitting it to the 128 px width halves it to 128x64.
        Bitmap wide = Bitmap.createBitmap(256, 128, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 64; y++)
            for (int x = 0; x < 256; x++)
                wide.setPixel(x, y, Color.RED); // the top half; the rest is transparent

        Bitmap thumb = Utilities.createBitmapThumbnail(wide, context, 128, 128);

        // drawn at 128x64, centred: rows 32..95, red down to row 63
        assertEquals(Color.RED, thumb.getPixel(64, 56));
        // Row 20 lies above the drawn rows, so it must stay fully transparent, while (120, 90)
        // lies in the transparent lower half of the drawn image, rows 64 to 95, where the
        // background must show.
        assertEquals(0, Color.alpha(thumb.getPixel(64, 20)));
        // the cube background fills all of it under the transparent pixels
        int background = Utilities.getBackground(context).getPixel(64, 64);
        assertEquals(background, thumb.getPixel(120, 90));
    }

    @Test
    public void smallLowDensityIconIsScaledToTheIconSize() {
        Bitmap small = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
        small.setDensity(DisplayMetrics.DENSITY_LOW); // 42 px wide at the display's 160 dpi

        // The 32 px low-density bitmap is about 42 px at 160 dpi (32 * 160 / 120 = 42.7), yet the
        // result must still be 128 px wide.
        Drawable thumb = Utilities.createIconThumbnailNormal(new BitmapDrawable(context.getResources(), small), context);

        // The cast also requires a FastBitmapDrawable; any other Drawable fails with
        // ClassCastException.
        assertEquals(128, ((FastBitmapDrawable) thumb).getBitmap().getWidth());
    }
}
