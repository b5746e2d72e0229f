// A stand-in for Google Cloud Messaging's GcmListenerService, because the push service (Play services) is not
// served here. A plain service; a push message reaches it only through onMessageReceived being called directly.
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public abstract class GcmListenerService extends Service {

    public void onMessageReceived(String from, Bundle data) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
