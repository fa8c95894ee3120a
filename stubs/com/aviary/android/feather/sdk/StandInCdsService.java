// Stand-in for the Aviary photo editor SDK's content service, plain, not the real library.
// It does no work: each start request just stops it again.
package com.aviary.android.feather.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** Service started by {@link AviaryIntent#createCdsInitIntent}. It stops right away. */
public class StandInCdsService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
