/*
 * Adapts a Mobile Ads interstitial to the SDK's custom interstitial base class through its partner
 * hooks. A single shared instance is created or reconfigured under a lock. Loading and showing are
 * posted to the Activity's UI thread. The ad listener records load success or failure in two
 * flags, which are exposed through hasPartnerAdLoaded and hasPartnerAdFailedToLoad, and it
 * forwards closes, clicks and opens as SDK events.
 */
package com.evriria.sdk.adapter.asadmob;

import android.app.Activity;
import android.provider.Settings;

import com.evriria.sdk.EvriRiaEvent;
import com.evriria.sdk.adapter.AbstractCustomInterstitialProvider;
import com.evriria.sdk.utils.EvriRiaLog;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Properties;

import org.json.JSONException;

public class ASAdMobInterstitialProvider extends AbstractCustomInterstitialProvider {
	private static final String LOG_TAG = ASAdMobInterstitialProvider.class.getCanonicalName();
	/**
	 * Shared across calls and guarded by monitor in getInstance.
	 */
	private static ASAdMobInterstitialProvider instance = null;
	private static Object monitor = new Object();
	private boolean adLoaded = false;
	private boolean adFailedToLoad = false;
	private InterstitialAd interstitialAd = null;

	private ASAdMobInterstitialProvider() {
		super("AdMob", 6000L);
	}

	/**
	 * checkDependency runs before the lock. The first call creates and initializes the instance,
	 * and later calls reconfigure that same instance with the new properties.
	 */
	public static ASAdMobInterstitialProvider getInstance(Properties properties) throws JSONException {
		checkDependency("com.google.android.gms.ads.InterstitialAd");
		synchronized(monitor) {
			if (instance == null) {
				instance = new ASAdMobInterstitialProvider();
				instance.initNewInstance(properties);
			} else {
				instance.initExistingInstance(properties);
			}

			return instance;
		}
	}

	/**
	 * Clears both flags so a new request is not judged by the previous ad's outcome.
	 */
	protected void configureRequest(Properties properties) {
		super.configureRequest(properties);
		this.adFailedToLoad = false;
		this.adLoaded = false;
	}

	/**
	 * Rejecting a context that is not an Activity here is what makes the Activity casts in
	 * loadPartnerAd and showPartnerAd hold.
	 */
	protected void initializePartnerAd() throws JSONException {
		if (!(this.getContext() instanceof Activity)) {
			throw new IllegalArgumentException("Context is not of type Activity.  Failing over.");
		}
	}

	protected void loadPartnerAd() {
		String deviceId;
		String unitId;
		// If the device hash or the AdMobAdUnitID property cannot be obtained, the load is marked
		// failed and no ad object is created.
		try {
			deviceId = this.makeUpperCaseMD5AndroidId();
			unitId = this.getProperty("AdMobAdUnitID", true);
		} catch (Exception e) {
			this.adFailedToLoad = true;
			return;
		}

		this.interstitialAd = new InterstitialAd(this.getContext());
		this.interstitialAd.setAdUnitId(unitId);
		this.interstitialAd.setAdListener(new AdListener() {
			public void onAdClosed() {
				onEvriRiaEvent(EvriRiaEvent.AD_DISMISSED, null);
			}

			public void onAdFailedToLoad(int errorCode) {
				String errorReason = "Unknown";
				switch (errorCode) {
					case 0:
						errorReason = "Internal error";
						break;
					case 1:
						errorReason = "Invalid request";
						break;
					case 2:
						errorReason = "Network error";
						break;
					case 3:
						errorReason = "No fill";
				}

				EvriRiaLog.d(LOG_TAG, "Failed to receive ad: " + errorReason);
				// Only this flag and adLoaded are set by the listener; neither is cleared until
				// configureRequest runs again.
				adFailedToLoad = true;
			}

			public void onAdLeftApplication() {
				onEvriRiaEvent(EvriRiaEvent.AD_CLICKED, null);
			}

			// Opening the interstitial is reported as the impression.
			public void onAdOpened() {
				onEvriRiaEvent(EvriRiaEvent.AD_IMPRESSION, null);
			}

			public void onAdLoaded() {
				adLoaded = true;
			}
		});
		// Declared final so the Runnable posted below can capture it; the load itself runs on the
		// UI thread.
		final AdRequest adRequest;
		if (this.isDebug()) {
			adRequest = (new AdRequest.Builder()).addTestDevice(deviceId).build();
		} else {
			adRequest = (new AdRequest.Builder()).build();
		}

		((Activity)this.getContext()).runOnUiThread(new Runnable() {
			public void run() {
				ASAdMobInterstitialProvider.this.interstitialAd.loadAd(adRequest);
			}
		});
	}

	protected boolean hasPartnerAdLoaded() {
		return this.adLoaded;
	}

	protected boolean hasPartnerAdFailedToLoad() {
		return this.adFailedToLoad;
	}

	protected void showPartnerAd() {
		((Activity)this.getContext()).runOnUiThread(new Runnable() {
			public void run() {
				// Skips the show if terminatePartnerAd cleared the ad before the posted Runnable
				// ran.
				if (ASAdMobInterstitialProvider.this.interstitialAd != null) {
					ASAdMobInterstitialProvider.this.interstitialAd.show();
				}

			}
		});
	}

	protected void terminatePartnerAd() {
		this.interstitialAd = null;
	}

	/**
	 * Initialization has no separate asynchronous step here, so it always reports success and
	 * never failure.
	 */
	protected boolean hasPartnerAdInitialized() {
		return true;
	}

	protected boolean hasPartnerAdFailedToInitialize() {
		return false;
	}

	/**
	 * Hashes the Settings.Secure android_id with MD5 and renders the 16 bytes as an unsigned
	 * base-16 number in upper case. This is the value passed as the test device id in debug
	 * requests.
	 */
	protected String makeUpperCaseMD5AndroidId() {
		String ids = null;

		ids = Settings.Secure.getString(this.getContext().getContentResolver(), "android_id");
		MessageDigest digest = null;

		try {
			digest = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}

		digest.reset();
		digest.update(ids.getBytes());
		byte[] bytes = digest.digest();
		BigInteger bigInt = new BigInteger(1, bytes);
		String md5 = bigInt.toString(16);
		return md5.toUpperCase();
	}
}
