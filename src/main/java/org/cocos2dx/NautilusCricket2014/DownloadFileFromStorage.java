package org.cocos2dx.NautilusCricket2014;

import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Downloads one in-house ad asset, baseUrl + storageName, into writablePath + storageName off the
 * main thread, then tells the listener on the main thread. The asset is written to a temporary file
 * and renamed when complete, so a half-written asset never counts as present. A failed download
 * leaves nothing behind and is not reported.
 */
class DownloadFileFromStorage extends AsyncTask<String, Void, Boolean> {

	private static final String TAG = "DownloadFileFromStorage";

	private final InHouseAdsManagerListener mListener;
	private String mStorageName;
	private String mAdId;

	DownloadFileFromStorage(InHouseAdsManagerListener listener) {
		mListener = listener;
	}

	/** params: storageName, adId, baseUrl, writablePath. */
	@Override
	protected Boolean doInBackground(String... params) {
		mStorageName = params[0];
		mAdId = params[1];
		return download(params[2] + mStorageName, new File(params[3] + mStorageName));
	}

	/**
	 * Downloads url into target through a temporary file renamed when complete. A failure is
	 * logged, leaves nothing behind and returns false.
	 */
	static boolean download(String url, File target) {
		File part = new File(target.getPath() + ".part");
		try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(part)) {
			byte[] buffer = new byte[8192];
			for (int count; (count = in.read(buffer)) != -1;) {
				out.write(buffer, 0, count);
			}
		} catch (Exception e) {
			Log.e(TAG, "Download of " + url + " failed: " + e);
			part.delete();
			return false;
		}
		return part.renameTo(target);
	}

	@Override
	protected void onPostExecute(Boolean downloaded) {
		if (downloaded) {
			mListener.onDownLoadFinished(mAdId, mStorageName);
		}
	}
}
