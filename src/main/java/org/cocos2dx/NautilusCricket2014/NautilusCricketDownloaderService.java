package org.cocos2dx.NautilusCricket2014;

import com.google.android.vending.expansion.downloader.impl.DownloaderService;

/**
 * Downloads the game's expansion files once the Play licence check passes, and restarts through
 * NautilusCricketAlarmReceiver.
 */
public class NautilusCricketDownloaderService extends DownloaderService {

	// The app's licensing key from the Play console is not part of this source.
	private static final String BASE64_PUBLIC_KEY = "YOUR_LICENSING_PUBLIC_KEY";

	private static final byte[] SALT = new byte[] { 1, 42, -12, -1, 54, 98, -100, -12, 43, 2, -8, -4, 9, 5, -106, -107, -33, 45, -1, 84 };

	@Override
	public String getPublicKey() {
		return BASE64_PUBLIC_KEY;
	}

	@Override
	public byte[] getSALT() {
		return SALT;
	}

	@Override
	public String getAlarmReceiverClassName() {
		return NautilusCricketAlarmReceiver.class.getName();
	}
}
