/*
 * Places a Mobile Ads smart banner inside a ViewGroup supplied by the caller and reports its
 * lifecycle to the SDK. getInstance builds the provider only when the AdView class is on the
 * classpath, and the constructor requires a viewGroup entry in the properties. requestAd first
 * signals an attempt, then checks that the container can fit a smart banner. If it can, it builds
 * an AdView, attaches a listener that maps ad callbacks to SDK events and provider-listener calls,
 * and loads a request; otherwise it reports failure at once.
 */
package com.evriria.sdk.adapter.asadmob;

import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.evriria.sdk.EvriRiaEvent;
import com.evriria.sdk.adapter.Provider;
import com.evriria.sdk.controller.listener.EvriRiaEventListenerLocator;
import com.evriria.sdk.utils.EvriRiaLog;
import com.evriria.sdk.utils.ReflectionUtils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.Properties;

public class ASAdMobBannerProvider implements Provider {
	private static final String LOG_TAG = ASAdMobBannerProvider.class.getCanonicalName();
	private ViewGroup viewGroup;
	/**
	 * Built from the same properties and supplies the context, ad unit id, debug flag, controller
	 * id and provider listener used throughout.
	 */
	private ASAdMobConfig ASAdMobConfig;
	private AdView adView = null;

	/**
	 * Throws when viewGroup is absent; a value that is not a ViewGroup fails at the cast with a
	 * ClassCastException.
	 */
	private ASAdMobBannerProvider(Properties parameters) throws Exception {
		if (parameters.get("viewGroup") == null) {
			throw new IllegalArgumentException("properties does not contain viewGroup");
		} else {
			viewGroup = (ViewGroup) parameters.get("viewGroup");
			this.ASAdMobConfig = new ASAdMobConfig(parameters);
		}
	}

	/**
	 * Looks the class up by name, so a missing ads library surfaces as an IllegalStateException
	 * here rather than as a class-loading error later.
	 */
	public static Provider getInstance(Properties parameters) throws Exception {
		if (ReflectionUtils.canFindClass("com.google.android.gms.ads.AdView")) {
			return new ASAdMobBannerProvider(parameters);
		} else {
			throw new IllegalStateException("could not find class.  failing over");
		}
	}

	public void requestAd() {
		// The attempt is reported before the size check, so it is signalled even when the check
		// then fails.
		this.ASAdMobConfig.getProviderListener().onProviderAttempt();

		if (checkBannerSize()) {
			this.adView = new AdView(this.ASAdMobConfig.getContext());
			this.adView.setAdSize(AdSize.SMART_BANNER);
			this.adView.setAdUnitId(this.ASAdMobConfig.getAdMobAdUnitId());

			// Each callback catches and logs its own exceptions, so a failing SDK listener does
			// not propagate back into the ads library.
			adView.setAdListener(new AdListener() {
				public void onAdClosed() {
					try {
						EvriRiaEventListenerLocator.fireEvent(ASAdMobBannerProvider.this.ASAdMobConfig.getControllerId(), EvriRiaEvent.AD_DISMISSED);
						ASAdMobBannerProvider.this.ASAdMobConfig.getProviderListener().onProviderFinished();
					} catch (Exception e) {
						EvriRiaLog.e(ASAdMobBannerProvider.LOG_TAG, "Exception caught", e);
					}

				}

				// Codes 0 to 3 map to readable reasons for the log only, and any other code logs
				// Unknown; every failure reports onProviderFailure whatever the reason.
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

					EvriRiaLog.d(ASAdMobBannerProvider.LOG_TAG, "Failed to receive ad: " + errorReason);

					try {
						ASAdMobBannerProvider.this.ASAdMobConfig.getProviderListener().onProviderFailure();
					} catch (Exception e) {
						EvriRiaLog.e(ASAdMobBannerProvider.LOG_TAG, "Exception caught", e);
					}

				}

				public void onAdLeftApplication() {
					try {
						EvriRiaEventListenerLocator.fireEvent(ASAdMobBannerProvider.this.ASAdMobConfig.getControllerId(), EvriRiaEvent.AD_CLICKED);
					} catch (Exception e) {
						EvriRiaLog.e(ASAdMobBannerProvider.LOG_TAG, "Exception caught", e);
					}

				}

				public void onAdOpened() {
				}

				public void onAdLoaded() {
					try {
						EvriRiaEventListenerLocator.fireEvent(ASAdMobBannerProvider.this.ASAdMobConfig.getControllerId(), EvriRiaEvent.AD_LOADED);
						// Removing the view first lets the same AdView be attached again if
						// onAdLoaded fires more than once, since addView throws while the view
						// still has a parent. AD_IMPRESSION fires only after the view is in the
						// container.
						ASAdMobBannerProvider.this.viewGroup.removeView(ASAdMobBannerProvider.this.adView);
						ASAdMobBannerProvider.this.viewGroup.addView(ASAdMobBannerProvider.this.adView);
						EvriRiaEventListenerLocator.fireEvent(ASAdMobBannerProvider.this.ASAdMobConfig.getControllerId(), EvriRiaEvent.AD_IMPRESSION);
					} catch (Exception e) {
						EvriRiaLog.e(ASAdMobBannerProvider.LOG_TAG, "Exception caught", e);
					}

				}
			});
			AdRequest request;
			// In debug mode the configured device id is registered as a test device for the
			// request.
			if (this.ASAdMobConfig.getIsDebug()) {
				request = (new AdRequest.Builder()).addTestDevice(this.ASAdMobConfig.getAdMobDeviceId()).build();
			} else {
				request = (new AdRequest.Builder()).build();
			}

			this.adView.loadAd(request);
		} else {
			try {
				EvriRiaLog.i(LOG_TAG, "There is not enough space to display AdMob banner");
				this.ASAdMobConfig.getProviderListener().onProviderFailure();
			} catch (Exception e) {
				EvriRiaLog.e(LOG_TAG, "Exception caught", e);
			}
		}

	}

	/**
	 * Returns true only when the container is at least as wide as the full screen in pixels and at
	 * least as tall as the smart banner height, which is chosen from the screen height. With
	 * density 2.0 and a 1080x1920 screen, 1920 exceeds 720*2, so the banner needs round(90*2) =
	 * 180 px and the container must be at least 1080x180. A container that has not been laid out
	 * yet reports 0x0 and fails.
	 */
	private boolean checkBannerSize() {
		Resources r = this.ASAdMobConfig.getContext().getResources();
		DisplayMetrics m = r.getDisplayMetrics();
		float scale = m.density;
		int w = this.viewGroup.getWidth();
		int h = this.viewGroup.getHeight();
		WindowManager wm = (WindowManager) this.ASAdMobConfig.getContext().getSystemService("window");
		Display d = wm.getDefaultDisplay();
		DisplayMetrics dm = new DisplayMetrics();
		d.getMetrics(dm);
		float widthPx = (float) dm.widthPixels;
		float heightPx = (float) dm.heightPixels;
		// Smart banner height depends on the screen height in dp
		int maxHeight;
		if (heightPx <= 400.0F * scale) {
			maxHeight = Math.round(32.0F * scale);
		} else if (heightPx <= 720.0F * scale) {
			maxHeight = Math.round(50.0F * scale);
		} else {
			maxHeight = Math.round(90.0F * scale);
		}

		int maxWidth = (int) widthPx;
		if (w >= maxWidth && h >= maxHeight) {
			return true;
		} else {
			String errorMessage = String.format("Size checked failed: " + " banner view size is %dx%d, ad size is %dx%d", new Object[]{Integer.valueOf(w), Integer.valueOf(h), Integer.valueOf(maxWidth), Integer.valueOf(maxHeight)});
			EvriRiaLog.d(LOG_TAG, errorMessage);
			return false;
		}
	}
}
