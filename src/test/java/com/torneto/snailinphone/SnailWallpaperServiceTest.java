/*
 * Checks the engine of SnailWallpaperService under Robolectric. A surface change draws the wall
 * drawable scaled, with filtering, to the new surface size. Each later change draws it again: a
 * rotation, and a surface destroyed and recreated at the same size. The shadow canvas records each
 * draw as a line of text, so the tests compare that text whole.
 */
package com.torneto.snailinphone;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.PixelFormat;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SnailWallpaperServiceTest {

    @Test
    public void engineStretchesWallToSurfaceAndDrawsIt() {
        // setupService builds the service and runs its onCreate before the engine is made.
        WallpaperService.Engine engine = Robolectric.setupService(SnailWallpaperService.class).onCreateEngine();
        // The system allows drawing once it has attached the engine to a window.
        ReflectionHelpers.setField(engine, "mDrawingAllowed", true);
        engine.onSurfaceChanged(engine.getSurfaceHolder(), PixelFormat.RGBA_8888, 300, 500);
        // The description names the resource, the size it was scaled to and whether filtering was
        // on.
        assertEquals("Bitmap for resource:com.torneto.snailinphone:drawable/wall scaled to 300 x 500 with filter true",
                shadowOf(engine.getSurfaceHolder().lockCanvas()).getDescription());
    }

    @Test
    public void engineRescalesOnRotationAndReloadsRecreatedSurface() {
        WallpaperService.Engine engine = Robolectric.setupService(SnailWallpaperService.class).onCreateEngine();
        SurfaceHolder holder = engine.getSurfaceHolder();
        ReflectionHelpers.setField(engine, "mDrawingAllowed", true);
        engine.onSurfaceChanged(holder, PixelFormat.RGBA_8888, 300, 500);
        // Rotated, then hidden and shown again at the same size: each time the wall is drawn anew.
        engine.onSurfaceChanged(holder, PixelFormat.RGBA_8888, 500, 300);
        engine.onSurfaceDestroyed(holder);
        engine.onSurfaceChanged(holder, PixelFormat.RGBA_8888, 500, 300);
        String wall = "Bitmap for resource:com.torneto.snailinphone:drawable/wall scaled to ";
        // One line for each of the three surface changes, in order; the canvas text keeps every
        // draw, not only the last.
        assertEquals(wall + "300 x 500 with filter true\n" + wall + "500 x 300 with filter true\n"
                + wall + "500 x 300 with filter true", shadowOf(holder.lockCanvas()).getDescription());
    }
}
