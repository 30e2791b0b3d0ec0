/*
 * Runs SnailService under Robolectric with a 2-second delay, size 1 and the transparent icon, and
 * steps the paused main looper by hand. It checks the notification icon, when the overlay appears,
 * and its size, type and flags. It then checks that 500 steps keep the picture wholly on the
 * screen while it moves, and that destroying the service removes it and clears the pressed-start
 * flag.
 */
package com.torneto.snailinphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SnailServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void snailCrawlsOnScreenAfterDelayUntilStopped() {
        // Set first so the service's clearing of it in onDestroy can be seen.
        AppPrefs.setPressedStart(app, true);
        Intent intent = new Intent(app, SnailService.class)
                .putExtra("bundle.delay.time", 2)
                .putExtra("bundle.flies_size", 1)
                .putExtra("bundle.transparent.icon", true);
        ServiceController<SnailService> controller = Robolectric.buildService(SnailService.class, intent).create().startCommand(0, 1);
        assertEquals(R.drawable.ic_transparent,
                shadowOf(controller.get()).getLastForegroundNotification().getSmallIcon().getResId());

        ShadowWindowManagerImpl windowManager = (ShadowWindowManagerImpl) shadowOf((WindowManager) controller.get().getSystemService(Application.WINDOW_SERVICE));
        // 1990 ms is still short of the 2-second delay, and 10 more reach it exactly, which runs
        // showSnail.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1990));
        assertTrue(windowManager.getViews().isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        List<View> views = windowManager.getViews();
        assertEquals(1, views.size());
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) views.get(0).getLayoutParams();
        // Size 1 draws the picture at twice its own width and height.
        assertEquals(2 * app.getDrawable(R.drawable.snail).getIntrinsicWidth(), params.width);
        assertEquals(2 * app.getDrawable(R.drawable.snail).getIntrinsicHeight(), params.height);
        // This holds only at API 26 or above, where the service chooses this type.
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, params.type);
        // Only these two bits are compared, so other flags the window manager adds do not matter.
        assertEquals(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                params.flags & (WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE));

        DisplayMetrics screen = app.getResources().getDisplayMetrics();
        // params was read once; the loop below watches its x and y change as crawl moves the
        // snail.
        int startX = params.x;
        int startY = params.y;
        for (int i = 0; i < 500; i++) {
            // Each 40 ms of looper time runs one crawl step, 500 steps or 20 seconds in all.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(40));
            assertTrue(params.x >= 0 && params.x + params.width <= screen.widthPixels);
            assertTrue(params.y >= 0 && params.y + params.height <= screen.heightPixels);
        }
        // Proves it moved, not just stayed inside the screen.
        assertTrue(params.x != startX || params.y != startY);

        controller.destroy();
        assertTrue(windowManager.getViews().isEmpty());
        assertFalse(AppPrefs.getPressedStart(app));
    }
}
