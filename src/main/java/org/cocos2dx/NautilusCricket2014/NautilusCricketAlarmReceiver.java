/*
 * A broadcast receiver that, on each broadcast, asks the expansion downloader library to start the
 * download service if expansion files still need fetching.
 */
package org.cocos2dx.NautilusCricket2014;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;

public class NautilusCricketAlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        try 
        {
			// A NameNotFoundException from the package lookup is only logged.
			DownloaderClientMarshaller.startDownloadServiceIfRequired(context, intent, NautilusCricketDownloaderService.class);
		} 
        catch (PackageManager.NameNotFoundException e) 
        {
			e.printStackTrace();
		}
    }
}
