/*
 * Starts the snail overlay service when a paired wearable sends the button message. On Android M
 * and newer it first checks the draw-over-other-apps permission and, without it, only shows a
 * toast; older versions start the service straight away. Each start also saves the pressed-start
 * flag in AppPrefs.
 */
package com.torneto.snailinphone;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.widget.Toast;

import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.WearableListenerService;

public class WearMessageListenerService extends WearableListenerService {
    public WearMessageListenerService() {
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void requestOverlayPermission() {
        if (!Settings.canDrawOverlays(this)) {
            Toast.makeText(this, R.string.wearable_run_info, Toast.LENGTH_LONG).show();
        } else {
            startSnailService();
        }
    }

    private void startSnailService() {
        Intent i = new Intent(this, SnailService.class);
        // Delay index and delay time are fixed at 0 here, while the transparent icon and size come
        // from the saved settings.
        i.putExtra("bundle.delay.index", 0);
        i.putExtra("bundle.delay.time", 0);
        i.putExtra("bundle.transparent.icon", AppPrefs.getTransparentIcon(this));
        i.putExtra("bundle.flies_size", AppPrefs.getSnailSize(this));
        startService(i);
        AppPrefs.setPressedStart(this, true);
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void startSnailOrRequest() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestOverlayPermission();
        } else {
            startSnailService();
        }
    }

    @Override
    public void onMessageReceived(MessageEvent messageEvent) {
        // The path is compared case-insensitively; any other message goes to the default handler.
        if (messageEvent.getPath().equalsIgnoreCase("/button_pressed")) {
            startSnailOrRequest();
        } else {
            super.onMessageReceived(messageEvent);
        }
    }
}
