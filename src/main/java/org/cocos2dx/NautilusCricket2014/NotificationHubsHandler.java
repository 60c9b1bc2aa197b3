/*
 * Turns incoming push messages into system notifications while the game is not on screen.
 * onReceive copies message, link, image name and title from the push bundle into a four-slot
 * array. buildNotification then picks the tap action. When an image name is present, it hands the
 * array to a background task that downloads the picture; otherwise it posts at once.
 * sendNotification posts either a picture-style or a text-style notification. onReceive and
 * buildNotification set mContext, mNotificationManager and mContentIntent before sendNotification
 * reads them, including when sendNotification runs later from the download task.
 */
package org.cocos2dx.NautilusCricket2014;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.microsoft.windowsazure.notifications.NotificationsHandler;
import com.nautilus.RealCricketPremierLeague.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class NotificationHubsHandler extends NotificationsHandler {

	private NotificationManager mNotificationManager;
	private static String TAG = "NotificationHubsHandler";
	private Context mContext;
	private PendingIntent mContentIntent = null;
	public static List<String> messageStack = new ArrayList<String>();
	/**
	 * When this is null the app is treated as not running, so onReceive turns the push into a
	 * notification.
	 */
	public static NautilusCricket2014 mainActivity;
	/** The push registration id, null until registration has given one. */
	public static String registrationId;

	@Override
	public void onRegistered(Context context, String gcmRegistrationId) {
		// Each call overwrites the stored id, so only the latest registration is kept.
		registrationId = gcmRegistrationId;
	}

	@Override
	public void onReceive(Context context, Bundle bundle) {
		mContext = context;
		mNotificationManager = (NotificationManager) mContext
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// message, url, image, title
		String[] params = { bundle.getString("message"),
				bundle.getString("url", "na"),
				bundle.getString("url_image", "na"),
				bundle.getString("title", "Real Cricket™ Premier League") };
		// A push arriving while the main activity exists and is visible is dropped here. A missing
		// url or url_image defaults to "na", which buildNotification treats the same as empty.
		if ((mainActivity == null)
				|| (mainActivity != null && !NautilusCricket2014.isAppliationVisible)) {
			buildNotification(params);
		}
	}

	private void buildNotification(String... params) {
		// A real link (non-null, non-empty, not "na") makes a tap open it through ACTION_VIEW.
		// Otherwise a tap reopens the main activity.
		if (params[1] != null && !params[1].isEmpty() && !params[1].equals("na")) {
			Intent resultIntent = new Intent(Intent.ACTION_VIEW);
			resultIntent.setData(Uri.parse(params[1]));
			mContentIntent = PendingIntent.getActivity(mContext, 0,
					resultIntent, Intent.FLAG_ACTIVITY_NEW_TASK);
		} else {
			Intent resultIntent = new Intent(mContext, NautilusCricket2014.class);
			mContentIntent = PendingIntent.getActivity(mContext, 0,
					resultIntent, Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		
		if (params[2] != null && !params[2].isEmpty() && !params[2].equals("na")
				) {
			try {
				// params[2] is rewritten in place to the full download address. The same array
				// reaches BitmapRequestTask, with slots 0, 1 and 3 as received.
				params[2] = "https://storage.example/notificationimagecontainer/" + params[2];
				new BitmapRequestTask().execute(params);
			} catch (Exception e) {
				e.printStackTrace();
				// If starting the task throws, the notification is still posted, only without a
				// picture.
				sendNotification(null, false, params);
			}
		} else {
			sendNotification(null, false, params);
		}
	}
	public void sendNotification(Bitmap bitmap, boolean bBigPictureStyle,
			String... params) {
		try {
			// params[3] is the title and params[0] the body. The vibration pattern alternates 100
			// ms off and 100 ms on. The light blinks magenta, 2000 ms on and 3000 ms off.
			NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
					mContext).setSmallIcon(R.drawable.icon_notification)
					.setSound(
							RingtoneManager
									.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
					.setContentTitle(params[3])
					.setVibrate(
							new long[] { 100, 100, 100, 100, 100 })
					.setLights(Color.MAGENTA, 2000, 3000).setAutoCancel(true)
					.setStyle((bBigPictureStyle) ? new NotificationCompat.BigPictureStyle()
					.setSummaryText(params[0]).bigPicture(bitmap)
					: new NotificationCompat.BigTextStyle()
					.bigText(params[0]))
					.setContentIntent(mContentIntent)
					.setPriority(NotificationCompat.PRIORITY_MAX);
			// Text style also gets the message as collapsed content text. Picture style shows it
			// only as the summary under the image.
			if (!bBigPictureStyle)
				mBuilder.setContentText(params[0]);
			mBuilder.setContentIntent(mContentIntent);
			// The fixed id 1900 makes each new notification replace the previous one instead of
			// stacking.
			mNotificationManager.notify(1900, mBuilder.build());
		} catch (Exception ex) {
		}

	}

	private class BitmapRequestTask extends AsyncTask<String, Void, Bitmap> {
		private String[] params;

		@Override
		protected Bitmap doInBackground(String... param) {
			// The array is kept for onPostExecute, which runs on the main thread after this
			// background method returns.
			params = param;
			Bitmap remote_picture = null;
			try {
				// Try to connect with url with param[2] and
				// get the input stream.
				URL url = new URL(param[2]);
				// Getting the input stream
				InputStream in = (InputStream) url.getContent();
				// Converting input stream to bitmap
				remote_picture = BitmapFactory.decodeStream(in);
				in.close();

			} catch (IOException e) {

			}
			// Stays null when the download throws an IOException or BitmapFactory cannot decode
			// the data.
			return remote_picture;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			// A null bitmap falls back to the text-style notification, so a failed download still
			// delivers the message.
			if (result != null) {
				sendNotification(result, true, params);
			} else {
				sendNotification(null, false, params);
			}
		}
	}

}
