package org.cocos2dx.NautilusCricket2014;

import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Keeps pictures (Facebook profile pictures) in the app's files, each under its id as
 * "<id>.jpg", where the game reads them.
 */
public class ImageUtilities {

	private static final String TAG = "ImageUtilities";

	private final NautilusCricket2014 mActivity;

	public ImageUtilities(NautilusCricket2014 activity) {
		mActivity = activity;
	}

	/**
	 * Downloads the picture off the main thread. A picture already kept is downloaded again only
	 * when refresh is true. It is written to a temporary file first, so a half-written picture is
	 * never found under its id.
	 */
	public void cacheImage(final String url, final String id, final boolean refresh) {
		final File target = new File(mActivity.getFilesDir(), id + ".jpg");
		if (!refresh && target.exists()) {
			return;
		}
		AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				File part = new File(target.getPath() + ".part");
				try {
					HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
					try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
						byte[] buffer = new byte[4096];
						for (int count; (count = in.read(buffer)) != -1;) {
							out.write(buffer, 0, count);
						}
					}
					if (!part.renameTo(target)) {
						Log.e(TAG, "cannot keep picture " + id);
					}
				} catch (Exception e) {
					part.delete();
					Log.e(TAG, "picture " + url + " not downloaded: " + e);
				}
			}
		});
	}
}
