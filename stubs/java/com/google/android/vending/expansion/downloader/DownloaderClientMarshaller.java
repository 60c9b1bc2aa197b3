/*
 * Stand-in for the expansion-file downloader library's client entry point (it talks to the Play
 * licence server, which is not rebuilt). The expansion files are never present here, so the
 * download service is always started, and its licence check then refuses.
 */
package com.google.android.vending.expansion.downloader;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

public final class DownloaderClientMarshaller {

    public static final int LVL_CHECK_REQUIRED = 1;

    private DownloaderClientMarshaller() {
    }

    public static int startDownloadServiceIfRequired(Context context, Intent notificationIntent, Class<?> serviceClass)
            throws PackageManager.NameNotFoundException {
        context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        context.startService(new Intent(context, serviceClass).putExtra("notification", notificationIntent));
        return LVL_CHECK_REQUIRED;
    }
}
