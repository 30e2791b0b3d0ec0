package com.torneto.snailinphone;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.PixelFormat;
import android.service.wallpaper.WallpaperService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SnailWallpaperServiceTest {

    @Test
    public void engineStretchesWallToSurfaceAndDrawsIt() {
        WallpaperService.Engine engine = Robolectric.setupService(SnailWallpaperService.class).onCreateEngine();
        // The system allows drawing once it has attached the engine to a window.
        ReflectionHelpers.setField(engine, "mDrawingAllowed", true);
        engine.onSurfaceChanged(engine.getSurfaceHolder(), PixelFormat.RGBA_8888, 300, 500);
        assertEquals("Bitmap for resource:com.torneto.snailinphone:drawable/wall scaled to 300 x 500 with filter true",
                shadowOf(engine.getSurfaceHolder().lockCanvas()).getDescription());
    }
}
