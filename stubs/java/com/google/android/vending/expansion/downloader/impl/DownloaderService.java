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

    public static final int STATUS_FAILED_UNLICENSED = 1;

    private static int sStatus;

    public abstract String getPublicKey();

    public abstract byte[] getSALT();

    public abstract String getAlarmReceiverClassName();

    /** The status of the last download attempt, 0 before any. */
    public static int getStatus() {
        return sStatus;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.w("DownloaderService", "Licence refused for key " + getPublicKey() + " (" + getSALT().length
                + "-byte salt); retry alarm " + getAlarmReceiverClassName());
        sStatus = STATUS_FAILED_UNLICENSED;
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
