/*
 * Feeds messages straight to WearMessageListenerService.onMessageReceived, with a lambda as the
 * MessageEvent because the interface has only getPath. A button-press path with overlays allowed
 * starts SnailService with the saved size and icon setting and sets the pressed-start flag. With
 * overlays refused it only shows a hint toast, and another path starts nothing.
 */
package com.torneto.snailinphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WearMessageListenerServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final WearMessageListenerService service = Robolectric.setupService(WearMessageListenerService.class);

    @Test
    public void buttonPressedStartsSnailAtOnce() {
        ShadowSettings.setCanDrawOverlays(true);
        AppPrefs.setSnailSize(app, 2);
        AppPrefs.setTransparentIcon(app, true);
        // The other test sends the lowercase path and still reaches the overlay check, so the path
        // is matched whatever its case.
        service.onMessageReceived(() -> "/Button_Pressed");
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(SnailService.class.getName(), started.getComponent().getClassName());
        // A delay of 0 makes the snail appear at once.
        assertEquals(0, started.getIntExtra("bundle.delay.time", -1));
        assertEquals(2, started.getIntExtra("bundle.flies_size", -1));
        assertTrue(started.getBooleanExtra("bundle.transparent.icon", false));
        assertTrue(AppPrefs.getPressedStart(app));
    }

    @Test
    public void refusedOverlayOnlyShowsHintAndOtherPathsStartNothing() {
        ShadowSettings.setCanDrawOverlays(false);
        service.onMessageReceived(() -> "/button_pressed");
        assertEquals(app.getString(R.string.wearable_run_info), ShadowToast.getTextOfLatestToast());
        ShadowSettings.setCanDrawOverlays(true);
        service.onMessageReceived(() -> "/other");
        // Neither the refused press nor the other path started a service, and the flag is still
        // false.
        assertNull(shadowOf(app).getNextStartedService());
        assertFalse(AppPrefs.getPressedStart(app));
    }
}
