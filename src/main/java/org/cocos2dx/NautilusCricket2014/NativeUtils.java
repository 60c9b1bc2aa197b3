/*
 * Static helpers reached through shared static state. configure stores one context and the same
 * object cast to the game's main class. The alert and network helpers read those statics, so
 * configure must run before them. The update alert shows itself again on dismissal until the user
 * chooses to continue, which is possible only when the caller marks it cancellable.
 */
package org.cocos2dx.NautilusCricket2014;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.nautilus.RealCricketPremierLeague.R;

import java.io.File;

public class NativeUtils
{
	private static Context context = null;
	private static NautilusCricket2014 app = null;		 
	private static NativeUtils instance = null;

	public NativeUtils()
	{
	}

	public static NativeUtils sharedInstance()
	{
		// Created on the first call; later calls return the same object.
		if(instance == null)
		{
			instance = new NativeUtils();
		}

		return instance;
	}

	public void configure(Context context)
	{
		NativeUtils.context = context;
		// Throws ClassCastException unless the context is an instance of the game's main class.
		app = (NautilusCricket2014) NativeUtils.context;
	}	

	public static void displayAlert(final String msg)
	{
		// Builds and shows the dialog at once without posting to the UI thread, unlike
		// displayAlertForUpdate.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(msg);
		builder.setNeutralButton(context.getResources().getString(android.R.string.ok), null);
		builder.create().show();
	}    

	private static boolean bUpdateNowClicked = false;
	public static void displayAlertForUpdate(final String msg, final String url, final boolean isCancellable , final String  callBackId)
	{		
		bUpdateNowClicked = false;
		app.runOnUiThread(new Runnable() 
		{  
			@Override
			public void run() 
			{
				AlertDialog.Builder themedBuilder;
				try
				{
					// If the themed constructor throws, the plain builder is used instead.
					themedBuilder = new AlertDialog.Builder(context, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
				}
				catch (Exception e) 
				{
					themedBuilder = new AlertDialog.Builder(context);
				}
				final AlertDialog.Builder builder = themedBuilder;

				builder.setTitle(R.string.txt_vesion_check_update_now);
				builder.setMessage(msg);
				// Because the dialog is not cancellable, back and outside taps do not dismiss it;
				// only a button does.
				builder.setCancelable(false);
				
				if(isCancellable)
				{
					builder.setPositiveButton("Continue",new DialogInterface.OnClickListener() 
					{
						public void onClick(DialogInterface dialog, int which) {
							bUpdateNowClicked = false;
							AzureManager.onUpdateCancelled(callBackId);
						}
					});
				}

				// Re-show the dialog unless the user chose to continue without updating
				builder.setOnDismissListener(new DialogInterface.OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface dialog) 
					{
						// When the dialog is not cancellable, every dismissal shows it again. When
						// it is cancellable, Update Now sets the flag and the dialog returns,
						// while Continue clears the flag and the dialog stays closed. Each show
						// builds a new dialog from the same builder and listeners.
						if(!isCancellable || bUpdateNowClicked)
							builder.show();
					}
				});

				builder.setNeutralButton("Update Now", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {

						app.runOnUiThread(new Runnable() {

							@Override
							public void run() {

								// runOnUiThread runs at once when called on the UI thread, so the
								// flag is set before the dismiss listener checks it.
								bUpdateNowClicked = true;
								Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
								context.startActivity(browserIntent);
							}
						});				
					}
				});
				builder.create().show();

			}
		});
	}

	public static boolean isNetworkAvailable()
	{
		return app.isInternetConnected();
	}	

	public static void createDirectory(String path)
	{
		File dir = new File(path);
		// mkdirs also creates any missing parent folders. Its result is not returned, so the
		// caller learns nothing about an existing or uncreated path.
		dir.mkdirs();
	}   
}
