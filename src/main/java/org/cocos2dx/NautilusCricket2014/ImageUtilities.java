package org.cocos2dx.NautilusCricket2014;

import android.os.AsyncTask;

import java.io.File;

/**
 * Keeps pictures (Facebook profile pictures) in the app's files, each under its id as
 * "<id>.jpg", where the game reads them.
 */
public class ImageUtilities {

	private final NautilusCricket2014 mActivity;

	public ImageUtilities(NautilusCricket2014 activity) {
		mActivity = activity;
	}

	/**
	 * Downloads the picture off the main thread. A picture already kept is downloaded again only
	 * when refresh is true. DownloadFileFromStorage.download never leaves a half-written picture
	 * under its id.
	 */
	public void cacheImage(final String url, final String id, final boolean refresh) {
		final File target = new File(mActivity.getFilesDir(), id + ".jpg");
		if (!refresh && target.exists()) {
			return;
		}
		AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				DownloadFileFromStorage.download(url, target);
			}
		});
	}
}
