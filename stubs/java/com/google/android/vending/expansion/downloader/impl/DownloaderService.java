/*
 * Stand-in for the expansion-file downloader library's service (the Play licence server is not
 * rebuilt). Each start runs the licence check with the subclass's public key and salt; the stand-in
 * licence server always refuses, so nothing is downloaded and the service stops.
 */
package com.google.android.vending.expansion.downloader.impl;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

public abstract class DownloaderService extends Service {

    public abstract String getPublicKey();

    public abstract byte[] getSALT();

    public abstract String getAlarmReceiverClassName();

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.w("DownloaderService", "Licence refused for key " + getPublicKey() + " (" + getSALT().length
                + "-byte salt); retry alarm " + getAlarmReceiverClassName());
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
