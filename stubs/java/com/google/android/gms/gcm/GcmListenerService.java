// A plain stand-in for the GCM GcmListenerService: an ordinary Service whose onMessageReceived subclasses override; nothing connects to a push server, so no message ever arrives.
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public abstract class GcmListenerService extends Service {

    /** Called for a received message; this stand-in never receives one, and the base does nothing. */
    public void onMessageReceived(String from, Bundle data) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
