// Stand-in for Google Play services' Wearable library, which the registries here don't serve:
// only the members this app calls. The watch's messages reach onMessageReceived from the caller.
package com.google.android.gms.wearable;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class WearableListenerService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * The default handler: a message that no subclass takes is dropped.
     */
    public void onMessageReceived(MessageEvent messageEvent) {
    }
}
