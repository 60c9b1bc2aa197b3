/*
 * Shows an ad inside an Android view. It POSTs a JSON description of the device, app and ad slot
 * to an ad server, then renders the returned HTML creative in a WebView. A banner shows the
 * WebView inline, and an interstitial shows it in a fullscreen dialog. The flow is: loadAd checks
 * its gates and calls loadAdInternal, which calls makeAdRequest to submit a worker to the shared
 * request pool. mNetworkListener parses the reply and posts the outcome to a main-looper Handler.
 * That reaches displayAdCreative and displayAd, and the WebViewClient's onPageFinished then
 * reveals the view, fires impression trackers and arms the refresh timer. Three pieces of shared
 * state decide whether a new request may start: isAdLoaded, isRequestInProcess and
 * timeToBlockRequest. An ad unit id must be set before loadAd, and destroy ends the view's use.
 */
package com.zalteza.zapr.bannersdk;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.zalteza.zapr.bannersdk.net.BannerAdResponse;
import com.zalteza.zapr.bannersdk.net.BannerAdResponseParser;
import com.zalteza.zapr.basesdk.AdStatusListener;
import com.zalteza.zapr.basesdk.Constants;
import com.zalteza.zapr.basesdk.InAppBrowser;
import com.zalteza.zapr.basesdk.LocationManager;
import com.zalteza.zapr.basesdk.Log;
import com.zalteza.zapr.basesdk.Util;
import com.zalteza.zapr.basesdk.model.LocationValue;
import com.zalteza.zapr.basesdk.model.UserInfo;
import com.zalteza.zapr.basesdk.net.GenericHttpRequest;
import com.zalteza.zapr.basesdk.net.GenericHttpResponse;
import com.zalteza.zapr.basesdk.net.NetworkError;
import com.zalteza.zapr.basesdk.net.NetworkRequestListener;
import com.zalteza.zapr.basesdk.net.NetworkRequestWorker;
import com.zalteza.zapr.basesdk.net.RequestPoolExecutor;
import com.zalteza.zapr.basesdk.net.TrackerRequest;
import com.zalteza.zapr.basesdk.ui.ZaprWebView;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The view's only child is the reused WebView when in banner mode. In interstitial mode, chosen
 * once through initialize, the WebView goes into an InterstitialAdDialog instead, and this view
 * only drives the request.
 */
public class ZaprBannerAd extends ViewGroup {
    private static final String TAG = ZaprBannerAd.class.getSimpleName();

    //Minimum time between two ad refresh
    private static final int MIN_REFRESH_TIME_SEC = 10;
    /**
     * Equal to MIN_REFRESH_TIME_SEC times 1000. It is the delay before an automatic retry after a
     * network error, and the delay after which refreshBannerTask clears the loaded and in-process
     * flags.
     */
    private static final int MIN_REFRESH_TIME_MILLIS = 10000;
    //Maximum time between two ad refresh
    private static final int MAX_REFRESH_TIME_SEC = 300;

    private ZaprBannerAdEventListener mListener;
    private ZaprInterstitialAdEventListener mInterstitialListener;
    private InAppBrowserEventListener mInAppBrowserListener;

    private ZaprWebView mWebView;

    /**
     * Fixed by initialize; every constructor in this class passes false, so only code calling
     * initialize(context, true) gets interstitial behaviour.
     */
    private boolean mIsInterstitial = false;

    /**
     * Kept so displayAd can pass the ad request's complete URL as the WebView base URL, which
     * makes relative links in the creative resolve against the ad server.
     */
    private GenericHttpRequest originalRequest;
    /**
     * Written in the network callback and read by the click handler, the tracker methods and
     * displayAd. Its tracker lists are nulled once fired, so each response's trackers go out at
     * most once.
     */
    private BannerAdResponse adResponse;
    private LocationManager mLocationManager;
    private InterstitialAdDialog mInterstitialDialog;

    private String adUnitId;
    private UserInfo userInfo;

    /**
     * Refresh interval in seconds. setAdRefreshTime keeps it at 0 (refresh disabled) or within
     * 10..300, and every refresh check tests that range.
     */
    private int adRefreshTime = 0;
    /**
     * Milliseconds left on the refresh countdown, or -1 when no countdown is pending. A paused
     * timer resumes from this value after the screen turns on, the window becomes visible or the
     * in-app browser closes.
     */
    private long adRefreshRemainingTime = -1;
    private boolean autoRetryOnError = false;

    /**
     * These two flags gate loadAd: it refuses to start while either is true. Every failure path
     * and the dismissal of an interstitial clear them with compareAndSet. A successful banner
     * render clears them after a delay.
     */
    protected AtomicBoolean isAdLoaded;
    private AtomicBoolean isRequestInProcess;
    // Set by destroy; a response that arrives later is dropped.
    private volatile boolean isDestroyed = false;

    private int adViewVisibility = View.GONE;
    /**
     * Can be replaced by the XML attribute adServerUrl, by setAdServerUrl, or by the on-device
     * property banner_ad_server_url, which loadAd reapplies on each call.
     */
    private String adServerBaseUrl = "https://adserver.example/ad";
    private String userAgent;
    /**
     * Read from the XML autoLoad attribute. onAttachedToWindow calls loadAd when it is true for a
     * banner that already has an ad unit id.
     */
    private boolean mAutoLoadFromXml = false;

    /**
     * When false, a successful interstitial response is shown at once instead of waiting for
     * showInterstitialAd.
     */
    private boolean mShouldWaitToShowInterstitialAd = true;
    /**
     * Set when an interstitial response succeeds and consumed by showInterstitialAd, so one
     * response is displayed at most once.
     */
    private boolean mCanShowInterstitialAd = false;

    private boolean useInAppBrowser = true;
    private boolean locationDetectionEnabled = true;
    private boolean deviceIdDetection = true;
    private boolean isTestModeEnabled = false;
    private boolean isRequestForPermissionsEnabled = true;
    /**
     * Read only when an InterstitialAdDialog is constructed, so a change takes effect with the
     * next dialog.
     */
    protected int mInterstitialAdBackgroundColor = Color.BLACK;

    /**
     * Filled from the on-device properties in initialize and pushed to Log at each loadAd. The
     * value none leaves the current level untouched.
     */
    private Log.LOG_LEVEL mOnDeviceLogLevel = Log.LOG_LEVEL.none;
    private Map<String, String> mOnDeviceCustomProperties = null;
    private AdStatusListener mAdStatusListener;

    private Context mContext;
    /**
     * Bound to the main looper. The network listener routes every outcome through it, so flag
     * changes, listener callbacks and view work happen on the main thread.
     */
    private Handler mHandler;
    /**
     * At most one refresh countdown exists: startAdRefreshTimer cancels any previous one before
     * creating a new one, and cancelAdRefreshTimer nulls it.
     */
    private CountDownTimer mCountDownTimer;
    //Counts down the time for which ad requests stay blocked
    private CountDownTimer mCountDownTimerBlockAdRequest;
    /**
     * Seconds for which loadAd still refuses requests. It is set from one of the two block times
     * below, counted down by blockAdRequest, and zeroed by resetTimeToBlockAdRequest.
     */
    private AtomicInteger timeToBlockRequest;
    /**
     * Block lengths in seconds. The first applies after the three server error codes handled in
     * mNetworkListener, the second after a network error. setAdRequestBlockTimes replaces both.
     */
    private int mAdRequestBlockTimeInSec = 10;
    private int mAdRequestBlockTimeForNwErrorInSec = 3;

    /**
     * Captured in onLayout and sent as wmax and hmax. They stay 0 before the first layout, and in
     * that case the request omits them.
     */
    private int adContainerWidth;
    private int adContainerHeight;

    /**
     * Receives the ad request's outcome. Parsing happens here, and every branch posts a Runnable
     * to mHandler for the flag updates and callbacks.
     */
    private NetworkRequestListener mNetworkListener = new NetworkRequestListener() {

        @Override
        public void onNetworkRequestComplete(GenericHttpResponse genericHttpResponse, GenericHttpRequest genericHttpRequest) {
            // Once destroy has run, a late response is ignored, so it can neither render nor call
            // listeners that destroy has cleared.
            if (isDestroyed)
                return;
            // Anything but a non-null body with a content type containing application/json is
            // rejected with code 1005; a text/html reply, for example, fails here. Both flags are
            // cleared but no block is started, so loadAd may retry immediately.
            if ((genericHttpResponse == null) || (genericHttpResponse.responseData == null)
                    || (TextUtils.isEmpty(genericHttpResponse.contentType))
                    || (!genericHttpResponse.contentType.contains("application/json"))) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        isAdLoaded.compareAndSet(true, false);
                        isRequestInProcess.compareAndSet(true, false);
                        if (mListener != null)
                            mListener.onFailedToLoadBannerAd(1005,"Invalid response received");
                        if (mInterstitialListener != null)
                            mInterstitialListener.onFailedToLoadInterstitialAd(1005,"Invalid response received");
                    }
                });
                return;
            }

            // Stored before posting, so displayAd can later read the request URL and creative from
            // these fields.
            originalRequest = genericHttpRequest;
            adResponse = BannerAdResponseParser.parserBannerAdResponse(genericHttpResponse);

            // A null parse result is reported as code 1006 to whichever listeners are set; this
            // case starts no block either.
            if (adResponse == null) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        isAdLoaded.compareAndSet(true, false);
                        isRequestInProcess.compareAndSet(true, false);
                        if (mListener != null)
                            mListener.onFailedToLoadBannerAd(1006, "Error in response parsing");
                        if (mInterstitialListener != null)
                            mInterstitialListener.onFailedToLoadInterstitialAd(1006, "Error in response parsing");
                    }
                });
            } else if (adResponse.errorCode >= 0) {
                // A non-negative errorCode means the server declined to serve; success is the else
                // branch below. An empty description is replaced with a generic message before
                // reaching the listeners.
                final String errorMsg;
                if (TextUtils.isEmpty(adResponse.errorDesc)) {
                    errorMsg = "Unable to serve ad";
                } else {
                    errorMsg = adResponse.errorDesc;
                }
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        isAdLoaded.compareAndSet(true, false);
                        isRequestInProcess.compareAndSet(true, false);
                        // Only these three codes start a block. For example, with the default of
                        // 10 s the counter is set to 10, and loadAd refuses until the countdown
                        // brings it to 0. Other server error codes only report the failure.
                        if (adResponse.errorCode == 1001
                                || adResponse.errorCode == 1009
                                || adResponse.errorCode == 1007) {

                            //On these errors block further ad requests for the configured time
                            timeToBlockRequest.set(mAdRequestBlockTimeInSec);
                            // The just-set value is passed so the countdown length matches the
                            // counter.
                            blockAdRequest(timeToBlockRequest.get());
                            if (mAdStatusListener != null) {
                                mAdStatusListener.adRequestBlocked(mAdRequestBlockTimeInSec);
                            }
                        }
                        if (mListener != null)
                            mListener.onFailedToLoadBannerAd(adResponse.errorCode, errorMsg);
                        if (mInterstitialListener != null)
                            mInterstitialListener.onFailedToLoadInterstitialAd(adResponse.errorCode, errorMsg);
                    }
                });
            } else {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // For a banner the loaded flag stays true until refreshBannerTask clears
                        // it after a render. For an interstitial it stays true until the dialog is
                        // dismissed, so loadAd refuses in the meantime.
                        isAdLoaded.compareAndSet(false, true);
                        // An interstitial counts as finished once the response arrives, and the
                        // dialog only appears on showInterstitialAd or immediately when waiting is
                        // off. A banner keeps isRequestInProcess true until onPageFinished.
                        if (mIsInterstitial) {
                            mCanShowInterstitialAd = true;
                            isRequestInProcess.compareAndSet(true, false);
                            // A successful response ends any block that was still counting down.
                            resetTimeToBlockAdRequest();

                            if (mInterstitialListener != null) {
                                mInterstitialListener.onInterstitialAdLoaded();
                            }
                            if (!mShouldWaitToShowInterstitialAd) {
                                showInterstitialAd();
                            }
                        } else {
                            // A banner renders straight away; displayAdCreative still rejects an
                            // empty creative with 1011.
                            displayAdCreative();
                        }
                    }
                });
            }
        }

        // A network failure always starts the shorter network block, withdraws any pending
        // interstitial and reports the error code and message to the listeners.
        @Override
        public void onNetworkErrorOccurred(final NetworkError networkError, GenericHttpRequest genericHttpRequest) {
            if (isDestroyed)
                return;
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mIsInterstitial) {
                        mCanShowInterstitialAd = false;
                    }
                    isAdLoaded.compareAndSet(true, false);
                    isRequestInProcess.compareAndSet(true, false);
                    timeToBlockRequest.set(mAdRequestBlockTimeForNwErrorInSec);
                    blockAdRequest(timeToBlockRequest.get());
                    if (mAdStatusListener != null) {
                        mAdStatusListener.adRequestBlocked(mAdRequestBlockTimeForNwErrorInSec);
                    }
                    if (mListener != null)
                        mListener.onFailedToLoadBannerAd(networkError.errorCode, networkError.errorMessage);
                    if (mInterstitialListener != null)
                        mInterstitialListener.onFailedToLoadInterstitialAd(networkError.errorCode, networkError.errorMessage);

                    // Retries only banners with refresh enabled and auto retry on, after 10 s.
                    // forceLoadAd lets the retry run even if the view is not shown, though the
                    // screen must be on. The retry goes through loadAdInternal, so loadAd's gates
                    // are not checked again.
                    if ((autoRetryOnError) && (!mIsInterstitial) && (adRefreshTime >= MIN_REFRESH_TIME_SEC)
                            && (adRefreshTime <= MAX_REFRESH_TIME_SEC)) {
                        startAdRefreshTimer(MIN_REFRESH_TIME_MILLIS, true);
                    }
                }
            });
        }
    };

    /**
     * Handles clicks on this view itself. It does nothing until a response exists, fires the click
     * trackers and notifies only the banner listener.
     */
    private View.OnClickListener mAdClickListener = new View.OnClickListener() {
        /**
         * Called when a view has been clicked.
         *
         * @param v The view that was clicked.
         */
        @Override
        public void onClick(View v) {
            if (adResponse != null) {
                Log.i(TAG, (mIsInterstitial ? "Interstitial" : "Banner") + " Ad Clicked");
                // fireClickTrackers nulls the list afterwards, so later clicks on the same
                // response skip this call, but the listener is still notified each time.
                if (adResponse.clickTrackers != null) {
                    fireClickTrackers();
                }

                if (mListener != null)
                    mListener.onBannerAdClicked();
            }
        }
    };

    /**
     * Tracker results are only logged; a failed impression or click tracker is not retried.
     * mClickTrackerListener below does the same for clicks.
     */
    private NetworkRequestListener mImpressionTrackerListener = new NetworkRequestListener() {
        @Override
        public void onNetworkRequestComplete(GenericHttpResponse genericHttpResponse, GenericHttpRequest genericHttpRequest) {
            Log.i(TAG, "Impression tracker fired : " + genericHttpRequest.getCompleteRequestUrl());
        }

        @Override
        public void onNetworkErrorOccurred(NetworkError networkError, GenericHttpRequest genericHttpRequest) {
            Log.e(TAG, "Impression tracker failed! Error: " + networkError.getErrorDetails()
                    + " URL: " + genericHttpRequest.getCompleteRequestUrl());
        }
    };

    private NetworkRequestListener mClickTrackerListener = new NetworkRequestListener() {
        @Override
        public void onNetworkRequestComplete(GenericHttpResponse genericHttpResponse, GenericHttpRequest genericHttpRequest) {
            Log.i(TAG, "Click tracker fired : " + genericHttpRequest.getCompleteRequestUrl());
        }

        @Override
        public void onNetworkErrorOccurred(NetworkError networkError, GenericHttpRequest genericHttpRequest) {
            Log.e(TAG, "Click tracker failed! Error: " + networkError.getErrorDetails()
                    + " URL: " + genericHttpRequest.getCompleteRequestUrl());
        }
    };

    /**
     * Bridges InAppBrowser events. Closing the browser resumes the refresh countdown that openUrl
     * paused and forwards both events to mInAppBrowserListener.
     */
    private InAppBrowser.InAppBrowserEventDelegate mBrowserEventListener = new InAppBrowser.InAppBrowserEventDelegate() {
        @Override
        public void inAppBrowserClosed(InAppBrowser inAppBrowser) {
            // A remaining time of 0 or more means the countdown was paused mid-way. The null check
            // avoids restarting a timer that is already running.
            if ((adRefreshRemainingTime >= 0) && (mCountDownTimer == null)) {
                startAdRefreshTimer(adRefreshRemainingTime, false);
            }

            if (mInAppBrowserListener != null) {
                mInAppBrowserListener.inAppBrowserClosed();
            }
        }

        @Override
        public void inAppBrowserOpenUrlInNativeBrowser(InAppBrowser inAppBrowser, String s) {
            if (mInAppBrowserListener != null) {
                mInAppBrowserListener.openingUrlInnativeBrowser(s);
            }
        }
    };

    /**
     * Routes every navigation out of the creative to a browser and treats a finished page as a
     * rendered ad.
     */
    private WebViewClient mWebViewClient = new WebViewClient() {
        // True while the current load is the about:blank page that clear() issues, so that load
        // finishing is not counted as an ad render.
        private boolean isLoadingBlank = false;

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // With the in-app browser enabled, only URLs whose scheme starts with http open there.
            // Other schemes and unparsable URLs fall through to the system ACTION_VIEW intent
            // below.
            if (useInAppBrowser) {
                try {
                    URI uri = new URI(url);
                    String scheme = uri.getScheme();
                    if (scheme.startsWith("http")) {
                        openUrl(url);
                        fireClickTrackers();

                        if (mListener != null)
                            mListener.onBannerAdClicked();
                        if ((mIsInterstitial) && (mInterstitialListener != null))
                            mInterstitialListener.onInterstitialAdClicked();

                        // Returning true stops the WebView from navigating itself, so the creative
                        // stays on screen.
                        return true;
                    }
                } catch (URISyntaxException e) {

                }
            }

            // Util.isIntentValid is checked first so startActivity is only called when some
            // activity can handle the URL.
            Intent nativeBrowserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            if (Util.isIntentValid(nativeBrowserIntent, mContext)) {
                mContext.startActivity(nativeBrowserIntent);
            } else {
                Log.e(TAG, "Unable to open URL in Native browser. No valid activity found for Intent.");
            }

            // Trackers and click callbacks fire on this path even when no activity was found.
            fireClickTrackers();
            if (mListener != null)
                mListener.onBannerAdClicked();
            if ((mIsInterstitial) && (mInterstitialListener != null))
                mInterstitialListener.onInterstitialAdClicked();

            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favIcon) {
            super.onPageStarted(view, url, favIcon);
            // Recorded per load; onPageFinished compares it with the finished URL.
            isLoadingBlank = "about:blank".equalsIgnoreCase(url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // A finish is skipped only when the load started as about:blank and also finished
            // there. The blank page from clear() is skipped, while loadDataWithBaseURL, which
            // finishes with the ad server URL, proceeds.
            if ((!isLoadingBlank) || (!"about:blank".equalsIgnoreCase(url))) {
                setVisibility(VISIBLE);

                // Fires the current response's impression trackers and then nulls the list.
                fireImpressionTrackers();

                if ((!mIsInterstitial) && (adRefreshTime >= MIN_REFRESH_TIME_SEC)
                        && (adRefreshTime <= MAX_REFRESH_TIME_SEC)) {
                    // Converts seconds to the timer's milliseconds; for example, 30 becomes 30000.
                    startAdRefreshTimer(adRefreshTime * 1000, false);
                }
                // The request ends only here for banners. refreshBannerTask then keeps isAdLoaded
                // true for 10 s, so manual loadAd calls within that window are refused.
                isRequestInProcess.compareAndSet(true, false);
                refreshBannerTask();
                resetTimeToBlockAdRequest();

                if (mListener != null)
                    mListener.onBannerAdLoaded();
                // Each listener that is set is called, whichever mode this view is in.
                if (mInterstitialListener != null)
                    mInterstitialListener.onInterstitialAdShown();

                // displayAd created the dialog before loading this page, so the spinner can be
                // hidden once the creative has rendered.
                if (mIsInterstitial) {
                    mInterstitialDialog.showProgressBar(false);
                }
            }
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            // Also hides the spinner when a resource fails, so it does not keep spinning over a
            // broken creative.
            if (mIsInterstitial) {
                mInterstitialDialog.showProgressBar(false);
            }
        }
    };

    /**
     * Sends creative console output to the log. JavaScript alerts are cancelled and logged, and
     * returning true means the WebView never shows them.
     */
    private WebChromeClient mWebChromeClient = new WebChromeClient() {
        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            Log.d(TAG, "JS Console Message:: " + consoleMessage.message());
            return true;
        }

        @Override
        public boolean onJsAlert(WebView webView, String url, String message, JsResult jsResult) {
            Log.d(TAG, "JS Alert Dialog:: " + message);
            jsResult.cancel();
            return true;
        }
    };

    /**
     * Screen on off broadcast receiver
     */
    BroadcastReceiver screenPowerBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Registered in loadAd only for banners with refresh enabled. Screen on resumes a
            // pending countdown from its remaining time. Screen off cancels the timer but keeps
            // adRefreshRemainingTime so it can resume later.
            if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
                if ((adRefreshRemainingTime >= 0) && (adRefreshTime >= MIN_REFRESH_TIME_SEC)
                        && (adRefreshTime <= MAX_REFRESH_TIME_SEC)) {
                    Log.v(TAG, "Screen on. Starting ad refresh timer");
                    startAdRefreshTimer(adRefreshRemainingTime, false);
                }

            } else if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                Log.v(TAG, "Screen off");
                cancelAdRefreshTimer();
            }
        }

    };

    /**
     * Created from code, no XML attributes are read, so the ad unit id and refresh time must come
     * from the setters.
     */
    public ZaprBannerAd(Context context) {
        super(context);
        initialize(context, false);
    }

    /**
     * Both XML constructors call initialize first so the flags exist before setAttributes may call
     * setAdRefreshTime.
     */
    public ZaprBannerAd(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context, false);
        setAttributes(attrs);
    }

    public ZaprBannerAd(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize(context, false);
        setAttributes(attrs);
    }

    /**
     * Attributes are read without a namespace. Empty values keep the current defaults, and in the
     * layout preview nothing is read.
     */
    protected void setAttributes(AttributeSet attrs) {
        if (!isInEditMode()) {
            //Get ad unit id from xml
            String adUnitIdFromXml = attrs.getAttributeValue(null, "adUnitId");
            if (!TextUtils.isEmpty(adUnitIdFromXml))
                adUnitId = adUnitIdFromXml;

            String adServerUrl = attrs.getAttributeValue(null, "adServerUrl");
            if (!TextUtils.isEmpty(adServerUrl))
                adServerBaseUrl = adServerUrl;

            //Get auto load mode from xml
            mAutoLoadFromXml = attrs.getAttributeBooleanValue(null, "autoLoad", false);

            //Get ad refresh time from xml
            int adRefreshTime = attrs.getAttributeIntValue(null, "adRefreshInterval", 0);
            // Only positive values are applied, and they pass through setAdRefreshTime's clamp, so
            // an attribute of 5 becomes 10.
            if (adRefreshTime > 0) {
                setAdRefreshTime(adRefreshTime);
            }
        }
    }

    /**
     * The three atomics are created before the edit-mode check, so they exist in the layout
     * preview too. The handler, click listener, user agent and device properties are only set up
     * at runtime.
     */
    protected void initialize(Context context, boolean isInterstitial) {
        mContext = context;
        isAdLoaded = new AtomicBoolean();
        isRequestInProcess = new AtomicBoolean();
        timeToBlockRequest = new AtomicInteger();

        mIsInterstitial = isInterstitial;

        if (!isInEditMode()) {
            mHandler = new Handler(Looper.getMainLooper());

            setOnClickListener(mAdClickListener);

            userAgent = Util.fetchUserAgent(mContext);

            // Requested early so formAdRequestJson can later read the advertising id from Util's
            // cache.
            Util.requestAdvertisingIdInfo(mContext);

            mOnDeviceCustomProperties = Log.getOnDeviceCustomProperties(mContext);
            // Only stored here; loadAd applies the level when a request starts.
            if ((mOnDeviceCustomProperties != null) && (mOnDeviceCustomProperties.containsKey("log_level"))) {
                mOnDeviceLogLevel = Log.getLogLevelValueForString(mOnDeviceCustomProperties.get("log_level"));
            }
        }
    }

    /**
     * Set Ad Event Listener
     *
     * @param listener The listener to be notified
     */
    public void setBannerAdEventListener(ZaprBannerAdEventListener listener) {
        mListener = listener;
    }

    /**
     * Set Interstitial Ad Event Listener
     *
     * @param listener The listener to be notified
     */
    protected void setInterstitialAdEventListener(ZaprInterstitialAdEventListener listener) {
        mInterstitialListener = listener;
    }

    /**
     * Set In App Browser Event Listener
     *
     * @param listener The listener to be notified
     */
    public void setInAppBrowserListener(InAppBrowserEventListener listener) {
        mInAppBrowserListener = listener;
    }

    public void setAdStatusListener(AdStatusListener adStatusListener) {
        mAdStatusListener = adStatusListener;
    }

    /**
     * Sets the Ad Unit Id for the Ad container.
     *
     * @param adUnitId Ad Unit id
     */
    public void setAdUnitId(String adUnitId) {
        // A null or empty id is ignored and the previous id kept; others are trimmed before
        // storing.
        if (!TextUtils.isEmpty(adUnitId))
            this.adUnitId = adUnitId.trim();
    }

    /**
     * Returns the Ad Unit Id for the ad container
     *
     * @return Ad Unit id
     */
    public String getAdUnitId() {
        return adUnitId;
    }

    public boolean isTestModeEnabled() {
        return isTestModeEnabled;
    }

    public void setTestModeEnabled(boolean testModeEnabled) {
        isTestModeEnabled = testModeEnabled;
    }

    /**
     * Returns the current settings of the user for demographic and interest based information
     *
     * @return {@link UserInfo} containing current settings
     */
    public UserInfo getUserInfo() {
        return userInfo;
    }

    /**
     * Sets the demographic and interest based information for the user.
     *
     * @param userInfo {@link UserInfo} containing current settings
     */
    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public int getAdRefreshTime() {
        return adRefreshTime;
    }

    public void setRequestForPermissionsEnabled(boolean requestForPermissionsEnabled) {
        isRequestForPermissionsEnabled = requestForPermissionsEnabled;
    }

    /**
     * Sets ad refresh interval for the Ad container.
     *
     * @param refreshTime Ad refresh time in seconds. Set 0 or any value < 0 to disable ad refresh,
     *                    minimum accepted value is 10 sec
     */
    public void setAdRefreshTime(int refreshTime) {
        // Clamp examples: -5 and 0 give 0 (disabled), 7 gives 10, 45 stays 45, 600 gives 300.
        if (refreshTime < 1) {
            adRefreshTime = 0;
        } else if (refreshTime < MIN_REFRESH_TIME_SEC) {
            adRefreshTime = MIN_REFRESH_TIME_SEC;
            Log.i(TAG, "Ad Refresh time set to minimum value of " + MIN_REFRESH_TIME_SEC + " sec.");
        } else if (refreshTime > MAX_REFRESH_TIME_SEC) {
            adRefreshTime = MAX_REFRESH_TIME_SEC;
            Log.i(TAG, "Ad Refresh time set to maximum value of " + MAX_REFRESH_TIME_SEC + " sec.");
        } else {
            adRefreshTime = refreshTime;
            Log.i(TAG, "Ad Refresh time set to " + adRefreshTime + " sec.");
        }
    }

    /**
     * Enable or disable auto ad retry on error
     * @param enable Enable or disable
     */
    public void enableAutoRetryOnError(boolean enable) {
        autoRetryOnError = enable;
    }

    /**
     * Sets block ad request time in second for case - unable to serve ad / advertiser related issue
     * (blockAdReqTimeInSecForAdvertiserError) and for case - network error / connection timeout
     * (blockAdReqTimeInSecForNetworkError)
     *
     * @param   blockAdReqTimeInSecForAdvertiserError
     *          Block ad request for specified time in seconds for case - unable to serve ad /
     *          advertiser related.
     * @param   blockAdReqTimeInSecForNetworkError
     *          Block ad request for specified time in seconds for case - network error /
     *          connection timeout.
     */
    public void setAdRequestBlockTimes(int blockAdReqTimeInSecForAdvertiserError, int blockAdReqTimeInSecForNetworkError) {
        // Both values are seconds and are stored as given. They are read the next time a block
        // starts, and a running block keeps its length.
        mAdRequestBlockTimeInSec = blockAdReqTimeInSecForAdvertiserError;
        mAdRequestBlockTimeForNwErrorInSec = blockAdReqTimeInSecForNetworkError;
    }

    /**
     * Fetches an ad for the banner and updates the view.
     * Ads will be only fetched if {@link #isAdLoaded} is false, {@link #isRequestInProcess} is false
     * and ad requests are not currently blocked.
     * Once ad loading is completed {@link #isAdLoaded} will be set to <code>true</code>.
     * The listeners will be notified about Ad loading completion/failure with success or error message.
     */
    public void loadAd() {
        // The gates are checked in this order: request in flight, ad still loaded, then a running
        // block. Each refusal only logs; only the loaded case calls mAdStatusListener.
        if (isRequestInProcess.get()) {
            android.util.Log.w(TAG, "Request is already in process");
            return;
        }

        // A banner stays loaded for 10 s after each render. An interstitial stays loaded until its
        // dialog is dismissed or a request fails.
        if (isAdLoaded.get()) {
            if(mAdStatusListener != null) {
                mAdStatusListener.adAlreadyLoaded();
            }
            if (mIsInterstitial) {
                android.util.Log.w(TAG, "Interstitial ad already loaded, use showInterstitialAd() api before requesting new ad!");
            } else {
                android.util.Log.w(TAG, "Too frequent banner ad request, try after sometime!");
            }
            return;
        }

        // The counter is still above 0 while a block set after a failure is counting down.
        if(timeToBlockRequest.get() > 0) {
            android.util.Log.w(TAG, "Try requesting for ad after " + timeToBlockRequest.get() + " seconds" );
            return;
        }

        // Set before the remaining steps. Each later failure path, such as validateParams failing
        // below or the pool being shut down, must clear it again or loadAd stays refused.
        isRequestInProcess.compareAndSet(false, true);

        if (mOnDeviceLogLevel != Log.LOG_LEVEL.none) {
            Log.setLogLevel(mOnDeviceLogLevel);
        }

        // The on-device properties are re-read on every call. They can redirect the server URL or
        // turn test mode on, and nothing here turns test mode back off.
        if (mOnDeviceCustomProperties != null) {
            if (mOnDeviceCustomProperties.containsKey("banner_ad_server_url")){
                String adServerUrlOnDevice = mOnDeviceCustomProperties.get("banner_ad_server_url");
                setAdServerUrl(adServerUrlOnDevice);
            }

            if (mOnDeviceCustomProperties.containsKey("test_ads")) {
                String testAdsProp = mOnDeviceCustomProperties.get("test_ads");
                if ((!TextUtils.isEmpty(testAdsProp)) && (testAdsProp.equalsIgnoreCase("true"))) {
                    setTestModeEnabled(true);
                }
            }
        }
        // Only the ad unit id is mandatory. Missing it reports code 1004 and starts no block.
        if (!validateParams()) {
            isAdLoaded.compareAndSet(true, false);
            isRequestInProcess.compareAndSet(true, false);
            if (mListener != null) {
                mListener.onFailedToLoadBannerAd(1004,"Mandatory parameters are missing!");
            }
            if (mInterstitialListener != null) {
                mInterstitialListener.onFailedToLoadInterstitialAd(1004,"Mandatory parameters are missing!");
            }
            Log.e(TAG, "Mandatory parameters are missing!");
            return;
        }

        // The list holds coarse location only when location detection is on; otherwise
        // Util.requestPermissions receives an empty list.
        if(isRequestForPermissionsEnabled) {
            ArrayList<String> permissionArray = new ArrayList<String>();
            if (isLocationDetectionEnabled()) {
                permissionArray.add(Manifest.permission.ACCESS_COARSE_LOCATION);
            }
            Util.requestPermissions(mContext, permissionArray);
        }

        // The LocationManager is created lazily and reused. Disabling detection stops an existing
        // one, and loadAdInternal asks it for a location again.
        if (isLocationDetectionEnabled()) {
            if (mLocationManager == null) {
                mLocationManager = new LocationManager(mContext);
            }
            mLocationManager.requestLocation();
        } else {
            if (mLocationManager != null) {
                mLocationManager.stopLocationManager();
            }
        }

        // Screen on/off registration happens on each qualifying loadAd call. A failure is only
        // logged, and destroy unregisters the receiver.
        if ((!mIsInterstitial) && (adRefreshTime >= MIN_REFRESH_TIME_SEC) && (adRefreshTime <= MAX_REFRESH_TIME_SEC)) {
            try {
                mContext.registerReceiver(screenPowerBroadcastReceiver,
                        new IntentFilter(Intent.ACTION_SCREEN_ON));
                mContext.registerReceiver(screenPowerBroadcastReceiver,
                        new IntentFilter(Intent.ACTION_SCREEN_OFF));
            } catch (Exception e) {
                Log.w(TAG, "Error while registering screen changes broadcast receiver");
            }
        }

        loadAdInternal();
    }

    /**
     * The wait flag is stored before loading because the success branch of mNetworkListener reads
     * it.
     */
    protected void loadInterstitialAd(boolean shouldWaitToShowInterstitialAd) {
        mShouldWaitToShowInterstitialAd = shouldWaitToShowInterstitialAd;
        loadAd();
    }

    /**
     * Consumes the flag first, so a second call for the same response only logs an error.
     */
    protected void showInterstitialAd() {
        if (mCanShowInterstitialAd) {
            mCanShowInterstitialAd = false;
            displayAdCreative();
        } else {
            Log.e(TAG, "Ad is not yet loaded. You can call showInterstitialAd() only after receiving onInterstitialAdLoaded() callback");
        }
    }

    /**
     * Shared by loadAd and the refresh timer. The timer path skips loadAd's gates, permission
     * requests and on-device property handling.
     */
    private void loadAdInternal() {
        Util.requestAdvertisingIdInfo(mContext);
        if (isLocationDetectionEnabled()) {
            if (mLocationManager == null) {
                mLocationManager = new LocationManager(mContext);
            }
            mLocationManager.requestLocation();
        }

        makeAdRequest();
    }

    /**
     * Sends the body from formAdRequestJson as a POST whose reply must be JSON, and the outcome
     * arrives in mNetworkListener.
     */
    private synchronized void makeAdRequest() {
        GenericHttpRequest adRequest = new GenericHttpRequest();
        adRequest.requestBaseUrl = adServerBaseUrl;
        adRequest.httpMethod = "POST";
        adRequest.addRequestHeader("User-Agent", userAgent);
        adRequest.addRequestHeader("Content-Type", "application/json");
        adRequest.addRequestHeader("Accept", "application/json");

        JSONObject postData = formAdRequestJson();
        // formAdRequestJson returns a partly filled object after a caught exception, so postData
        // can hold an incomplete request.
        if (postData != null && postData.toString() != null) {
            adRequest.postData = postData.toString();
        }

        // Get a new worker that runs the request on the pool executor.
        ScheduledThreadPoolExecutor poolExecutor = (ScheduledThreadPoolExecutor) RequestPoolExecutor.getExecutor();
        NetworkRequestWorker networkRequestWorker = new NetworkRequestWorker(adRequest, mNetworkListener);

        // A shut-down pool would reject the task, so the request is dropped instead.
        if (!poolExecutor.isShutdown()) {
            StringBuilder sb = new StringBuilder();
            sb.append("Making Ad Request: Method: ");
            sb.append(adRequest.httpMethod);
            sb.append(" URL: ");
            sb.append(adRequest.getCompleteRequestUrl());
            Log.i(TAG, sb.toString());

            if (TextUtils.equals(adRequest.httpMethod, "POST")) {
                sb = new StringBuilder();
                sb.append("Request POST data: ");
                sb.append(adRequest.postData);
                Log.d(TAG, sb.toString());
            }

            poolExecutor.submit(networkRequestWorker);
        } else {
            // Clearing the flag keeps loadAd usable; no listener hears about this dropped request.
            isRequestInProcess.set(false);
        }
    }

    /**
     * Records the container size for the next request's wmax and hmax, and stretches the WebView
     * over the whole view.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (!isInEditMode()) {
            adContainerWidth = getWidth();
            adContainerHeight = getHeight();
            // Only a WebView that is this view's child is laid out here; an interstitial's WebView
            // belongs to the dialog.
            if ((mWebView != null) && (mWebView.getParent() == this)) {
                mWebView.layout(0, 0, getWidth(), getHeight());
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        // The superclass call and auto loading both run only outside the layout preview, and only
        // banners with an ad unit id auto-load.
        if (!isInEditMode()) {
            super.onAttachedToWindow();
            if ((!mIsInterstitial) && (!TextUtils.isEmpty(adUnitId))) {
                if (mAutoLoadFromXml) {
                    loadAd();
                }
            }
        }
    }

    public void setUseInAppBrowser(boolean useInAppBrowser) {
        this.useInAppBrowser = useInAppBrowser;
    }

    public boolean isUseInAppBrowser() {
        return useInAppBrowser;
    }

    public void setLocationDetectionEnabled(boolean locationDetectionEnabled) {
        this.locationDetectionEnabled = locationDetectionEnabled;
    }

    public boolean isLocationDetectionEnabled() {
        return locationDetectionEnabled;
    }


    public void setDeviceIdDetection(boolean deviceDetection) {
        this.deviceIdDetection = deviceDetection;
    }

    public boolean isDeviceIdDetectionEnabled() {
        return deviceIdDetection;
    }

    public String getAdServerUrl() {
        return adServerBaseUrl;
    }

    public void setAdServerUrl(String adServerUrl) {
        adServerBaseUrl = adServerUrl;
    }

    /**
     * A missing response or empty creative fails with code 1011 and clears both flags; otherwise
     * the creative is rendered.
     */
    private synchronized void displayAdCreative() {
        if ((adResponse == null) || (TextUtils.isEmpty(adResponse.adm))){
            isAdLoaded.compareAndSet(true, false);
            isRequestInProcess.compareAndSet(true, false);
            if (mListener != null)
                mListener.onFailedToLoadBannerAd(1011,"Invalid or empty creative received");
            if (mInterstitialListener != null)
                mInterstitialListener.onFailedToLoadInterstitialAd(1011,"Invalid or empty creative received");
        } else {
            displayAd();
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private synchronized void displayAd() {
        // Each interstitial display builds a new dialog. Dismissing a showing old one runs its
        // dismiss listener, which clears the flags and sends onInterstitialAdClosed.
        if (mIsInterstitial) {
            if (mInterstitialDialog != null) {
                mInterstitialDialog.dismiss();
                mInterstitialDialog = null;
            }
            mInterstitialDialog = new InterstitialAdDialog(mContext);
        }

        // Loads about:blank into an existing WebView before the new creative. onPageFinished
        // ignores that blank load through isLoadingBlank.
        clear();

        // Wraps the creative in a page with zero margins, a centred div and a viewport that
        // disables user scaling. The creative is a format argument, so percent signs in it are not
        // read as format codes.
        String adHtml = String.format(Locale.US,
                "<html><head><meta name=\"viewport\" content=\"user-scalable=0\"/><style>body{margin:0;padding:0;}</style></head><body><div align=\"center\">%s</div></body></html>",
                adResponse.adm);

        // The WebView is built once and reused for every later refresh, keeping this client,
        // chrome client and settings.
        if (mWebView == null) {
            mWebView = new ZaprWebView(mContext);
            mWebView.setWebViewClient(mWebViewClient);
            mWebView.setWebChromeClient(mWebChromeClient);
            mWebView.getSettings().setJavaScriptEnabled(true);
            mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(false);
            // On API 21 and up, mixed content compatibility mode lets some plain-http resources
            // load inside a secure page.
            if (Build.VERSION.SDK_INT >= 21) {
                mWebView.getSettings().setMixedContentMode(
                        WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            }
            mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
            mWebView.setBackgroundColor(Color.TRANSPARENT);
        }

        // Re-parenting is needed when the WebView sits elsewhere, for example in the previous
        // interstitial dialog; a View can have only one parent.
        if ((mWebView.getParent() != this)) {
            if (mWebView.getParent() != null) {
                ((ViewGroup) mWebView.getParent()).removeView(mWebView);
            }

            // Banners size the WebView through onLayout, which stretches it over the whole view.
            // Interstitials centre it in the dialog, add the close button, show the dialog and
            // start the spinner.
            if (!mIsInterstitial) {
                LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                addView(mWebView, params);
            } else {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                mInterstitialDialog.addView(mWebView, params);
                mInterstitialDialog.addCloseButton();
                mInterstitialDialog.show();
                mInterstitialDialog.showProgressBar(true);
            }
        }

        Log.v(TAG, "Rendering Ad HTML:\n" + adHtml);
        // The ad request URL becomes the base URL, so relative paths in the creative resolve
        // against the ad server.
        mWebView.loadDataWithBaseURL(originalRequest.getCompleteRequestUrl(), adHtml, "text/html", "UTF-8", null);
    }


    /**
     * Call this api when you no longer need the adview so that associated resources are released.
     */
    public void destroy() {
        // Set first so responses that arrive while destroy runs are dropped. Nothing in this class
        // resets it, so the view cannot load ads again afterwards.
        isDestroyed = true;
        // unregisterReceiver throws if the receiver was never registered, for example when refresh
        // was off; that case is only logged.
        try {
            mContext.unregisterReceiver(screenPowerBroadcastReceiver);
        } catch (Exception e) {
            Log.v(TAG, "Broadcast Receiver not registered");
        }

        try {
            if (mCountDownTimerBlockAdRequest != null) {
                mCountDownTimerBlockAdRequest.cancel();
                mCountDownTimerBlockAdRequest = null;
            }
        } catch (Exception e) {
            Log.w(TAG, "Error while stopping CountDownTimerBlockAdRequest");
        }

        // Cancelling the refresh timer and clearing the WebView stop any pending refresh and
        // unload the creative.
        cancelAdRefreshTimer();

        clear();

        // The response and listeners are released here; mInAppBrowserListener and
        // mAdStatusListener are left set.
        originalRequest = null;
        adResponse = null;

        mListener = null;
        mInterstitialListener = null;

        setVisibility(View.GONE);

        if (mLocationManager != null) {
            mLocationManager.stopLocationManager();
        }
    }

    /**
     * Stops the current load, shows about:blank and drops history, leaving the WebView ready for
     * the next creative.
     */
    private void clear() {
        if (mWebView != null) {
            mWebView.stopLoading();
            mWebView.loadUrl("about:blank");
            mWebView.clearHistory();
        }
    }

    /**
     * Submits one TrackerRequest per impression URL to the shared pool, skipping submission if the
     * pool is shut down.
     */
    private synchronized void fireImpressionTrackers() {
        ScheduledThreadPoolExecutor poolExecutor = (ScheduledThreadPoolExecutor) RequestPoolExecutor.getExecutor();

        if ((adResponse != null) && (adResponse.impressionTrackers != null) && (adResponse.impressionTrackers.size() > 0)) {
            for (String trackerUrl : adResponse.impressionTrackers) {
                if (!poolExecutor.isShutdown()) {
                    NetworkRequestWorker networkRequestWorker = new NetworkRequestWorker(new TrackerRequest(trackerUrl), mImpressionTrackerListener);
                    poolExecutor.submit(networkRequestWorker);
                }
            }
        }

        // Nulling the list makes each response's impressions fire once, even if onPageFinished
        // runs again for it. URLs skipped because the pool was shut down are dropped too.
        if (adResponse != null) {
            adResponse.impressionTrackers = null;
        }
    }

    /**
     * Works like fireImpressionTrackers but for click URLs. Nulling the list means only the first
     * click on a response reaches the click trackers.
     */
    private synchronized void fireClickTrackers() {
        ScheduledThreadPoolExecutor poolExecutor = (ScheduledThreadPoolExecutor) RequestPoolExecutor.getExecutor();

        if ((adResponse != null) && (adResponse.clickTrackers != null) && (adResponse.clickTrackers.size() > 0)) {
            for (String trackerUrl : adResponse.clickTrackers) {
                if (!poolExecutor.isShutdown()) {
                    NetworkRequestWorker networkRequestWorker = new NetworkRequestWorker(new TrackerRequest(trackerUrl), mClickTrackerListener);
                    poolExecutor.submit(networkRequestWorker);
                }
            }
        }

        if (adResponse != null) {
            adResponse.clickTrackers = null;
        }
    }

    /**
     * Pauses the refresh countdown, keeping its remaining time, while the landing page is open.
     * mBrowserEventListener resumes it when the browser closes.
     */
    private void openUrl(String landingPageUrl) {
        cancelAdRefreshTimer();
        InAppBrowser inAppBrowser = new InAppBrowser(mContext, mBrowserEventListener);
        inAppBrowser.loadLandingPageUrl(landingPageUrl);
    }

    private boolean validateParams() {
        if (TextUtils.isEmpty(adUnitId)) {
            Log.e(TAG, "Mandatory parameter 'AdUnitId' is not set. Use setAdUnitId() method to set adUnitId before calling loadAd()");
            return false;
        } else {
            return true;
        }
    }

    /**
     * Builds the ad request body. Its parts are a fresh random id, an ext block with ad unit id,
     * timestamp and format, and optional user data. The device section carries ids, geo,
     * connection, screen and OS data, followed by app info and a single impression entry
     * describing the slot.
     */
    private JSONObject formAdRequestJson() {
        JSONObject adRequestContainer = null;
        Constants.AD_FORMAT adFormat = mIsInterstitial ? Constants.AD_FORMAT.interstitial : Constants.AD_FORMAT.banner;

        try {
            adRequestContainer = new JSONObject();
            // A new UUID per request, so even a refresh never repeats an id.
            adRequestContainer.put("id", UUID.randomUUID().toString());

            if (isTestModeEnabled()) {
                adRequestContainer.put("test", 1);
            }

            JSONObject extJson = new JSONObject();
            extJson.put("adunitid", adUnitId);
            extJson.put("ts", Util.getCurrentTimestamp());
            extJson.put("adf", adFormat.name());
            adRequestContainer.putOpt("ext", extJson);

            // A user object is added whenever userInfo is set, even if both fields below are
            // skipped and it stays empty.
            if (userInfo != null) {
                JSONObject userJson = new JSONObject();
                if (!TextUtils.isEmpty(userInfo.getGender())) {
                    userJson.put("gender", userInfo.getGender());
                }
                // Only birth years above 1920 are sent; 1985 is included, while 1920 and 0 are
                // omitted.
                if (userInfo.getYob() > 1920) {
                    userJson.put("yob", userInfo.getYob());
                }
                adRequestContainer.put("user", userJson);
            }

            JSONObject deviceJson = new JSONObject();
            // The advertising id comes from Util's cache filled by requestAdvertisingIdInfo, so it
            // can be missing on the first request. lmt is sent as 1 only when do-not-track is on.
            String advtId = Util.getAdvtIdFromCache(mContext);
            boolean lmt = Util.getDoNotTrackStatus(mContext);
            if (!TextUtils.isEmpty(advtId)) {
                deviceJson.put("ifa", advtId);
            }
            if (lmt) {
                deviceJson.put("lmt", 1);
            }
            // The hashed device id is included only while device id detection is enabled and the
            // hash is non-empty.
            if (isDeviceIdDetectionEnabled()) {
                String sha1AndroidId = Util.getSha1HashedAndroidId(mContext);
                if (!TextUtils.isEmpty(sha1AndroidId)) {
                    deviceJson.put("dpidsha1", sha1AndroidId);
                }
            }

            // Country is always sent. Coordinates and type 1 are added only when detection is on,
            // a LocationManager exists and it returned a location.
            JSONObject geoReq = new JSONObject();
            geoReq.put("country", Util.getDeviceCounty(mContext));
            if (isLocationDetectionEnabled()) {
                if (mLocationManager != null) {
                    LocationValue loc = mLocationManager.getLocation(mContext);
                    if (loc != null) {
                        geoReq.put("lat", loc.latitude);
                        geoReq.put("lon", loc.longitude);
                        geoReq.put("type", 1);

                        // Reassigning extJson leaves the root ext object intact, since that object
                        // was already attached. loc_age is in whole seconds; a fix taken 90500 ms
                        // ago gives 90.
                        extJson = new JSONObject();
                        extJson.put("loc_age", (System.currentTimeMillis() - loc.timestamp)/1000);
                        geoReq.put("ext", extJson);
                    }
                }
            }
            deviceJson.put("geo", geoReq);

            deviceJson.put("connectiontype", Util.getDeviceInfo(mContext, Util.DEVICE_INFO_TYPE.CONNECTION_TYPE));
            if (!TextUtils.isEmpty(String.valueOf(Util.getDeviceInfo(mContext, Util.DEVICE_INFO_TYPE.CARRIER)))) {
                deviceJson.put("carrier", String.valueOf(Util.getDeviceInfo(mContext, Util.DEVICE_INFO_TYPE.CARRIER)));
            }
            deviceJson.put("osv", String.valueOf(Util.getDeviceInfo(mContext, Util.DEVICE_INFO_TYPE.OS_VERSION)));
            deviceJson.put("ppi", Util.getDeviceInfo(mContext, Util.DEVICE_INFO_TYPE.PPI_SCREEN_DENSITY));
            deviceJson.put("w", (int) Util.getDeviceInfo(mContext, Util.DEVICE_INFO_TYPE.SCREEN_WIDTH));
            deviceJson.put("h", (int) Util.getDeviceInfo(mContext, Util.DEVICE_INFO_TYPE.SCREEN_HEIGHT));
            deviceJson.put("hwv", String.valueOf(Util.getDeviceInfo(mContext, Util.DEVICE_INFO_TYPE.HARDWARE_VERSION)));
            deviceJson.put("make", String.valueOf(Util.getDeviceInfo(mContext, Util.DEVICE_INFO_TYPE.MAKE)));
            deviceJson.put("model", String.valueOf(Util.getDeviceInfo(mContext, Util.DEVICE_INFO_TYPE.MODEL)));
            deviceJson.put("osv", String.valueOf(Util.getDeviceInfo(mContext, Util.DEVICE_INFO_TYPE.OS_VERSION)));
            deviceJson.put("language", String.valueOf(Util.getDeviceInfo(mContext, Util.DEVICE_INFO_TYPE.LANGUAGE)));

            deviceJson.put("ua", userAgent);
            JSONObject deviceExtJson = new JSONObject();
            deviceExtJson.put("osName", String.valueOf(Util.getDeviceInfo(mContext, Util.DEVICE_INFO_TYPE.OS)));
            deviceJson.put("ext", deviceExtJson);

            adRequestContainer.put("device", deviceJson);

            JSONObject appReq = new JSONObject();
            appReq.put("name", String.valueOf(Util.getDeviceInfo(mContext, Util.DEVICE_INFO_TYPE.APP_NAME)));
            appReq.put("ver", String.valueOf(Util.getDeviceInfo(mContext, Util.DEVICE_INFO_TYPE.APP_VERSION)));
            appReq.put("bundle", String.valueOf(Util.getDeviceInfo(mContext, Util.DEVICE_INFO_TYPE.APP_BUNDLE)));
            adRequestContainer.put("app", appReq);

            JSONArray impressionsArray = new JSONArray();
            JSONObject impressionObject = new JSONObject();
            impressionObject.put("displaymanagerver", "1.11.5");
            // instl is set to 1 only for interstitials; banners omit the field.
            if (mIsInterstitial) {
                impressionObject.put("instl", 1);
            }

            JSONObject bannerObject = new JSONObject();
            // Interstitials report the full screen size and overwrite the container fields that
            // onLayout normally fills.
            if (mIsInterstitial) {
                adContainerWidth = (int) Util.getDeviceInfo(mContext, Util.DEVICE_INFO_TYPE.SCREEN_WIDTH);
                adContainerHeight = (int) Util.getDeviceInfo(mContext, Util.DEVICE_INFO_TYPE.SCREEN_HEIGHT);
            }
            // Each dimension is sent, as a string, only when positive; a 1080 by 0 container sends
            // wmax "1080" and no hmax.
            if ((adContainerWidth > 0) || (adContainerHeight > 0)) {
                if (adContainerWidth > 0) {
                    bannerObject.put("wmax", String.valueOf(adContainerWidth));
                }
                if (adContainerHeight > 0) {
                    bannerObject.put("hmax", String.valueOf(adContainerHeight));
                }
            }

            JSONObject bannerExtJson = new JSONObject();
            bannerExtJson.put("orientation", (int) Util.getDeviceInfo(mContext, Util.DEVICE_INFO_TYPE.ORIENTATION));
            bannerObject.put("ext", bannerExtJson);

            impressionObject.put("banner", bannerObject);

            impressionsArray.put(impressionObject);
            adRequestContainer.put("imp", impressionsArray);
        } catch (JSONException | NullPointerException e) {
            Log.e(TAG, "Error while creating ad request JSON");
            Log.printStackTrace(e);
        }

        // Null only if the first JSONObject construction itself failed.
        return adRequestContainer;
    }

    /**
     * Pauses refresh whenever the window is not visible or the view is not shown, and resumes a
     * paused countdown when both are true again.
     */
    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);

        // isShown also checks ancestor visibility, so a hidden parent keeps the timer paused.
        if ((visibility == VISIBLE) && (isShown())) {
            if ((adRefreshRemainingTime >= 0) && (mCountDownTimer == null)) {
                Log.v(TAG, "Starting ad refresh timer as visibility is changed to : " + visibility);
                startAdRefreshTimer(adRefreshRemainingTime, false);
            }
        } else {
            Log.v(TAG, "Visibility is changed to : " + visibility);
            cancelAdRefreshTimer();
        }
    }

    /**
     * Replaces any running countdown. Each 1 s tick records the remaining milliseconds, and the
     * first tick logs the wait; 30000 ms logs about 30 seconds. Cancelling with 12000 ms left lets
     * a later resume start a 12000 ms countdown.
     */
    private synchronized void startAdRefreshTimer(long milliseconds, final boolean forceLoadAd) {
        if (mCountDownTimer != null){
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }

        mCountDownTimer = new CountDownTimer(milliseconds, 1000) {
            boolean isFirstTick = true;
            @Override
            public void onTick(long millisUntilFinished) {
                adRefreshRemainingTime = millisUntilFinished;
                if (isFirstTick) {
                    isFirstTick = false;
                    Log.v(TAG, "Ad auto refreshing in " + (int) (millisUntilFinished/1000) + " seconds");
                }
            }

            @Override
            public void onFinish() {
                // Reset to -1 before deciding, so a skipped refresh is not resumed by visibility
                // or screen-on events. Refresh then stops until another banner render or an auto
                // retry arms the timer.
                adRefreshRemainingTime = -1;
                // The load runs only if forced or the view is shown, and only while the screen is
                // on; the load goes through loadAdInternal.
                if (((forceLoadAd) || (isShown())) && (isScreenOn(mContext))) {
                    Log.d(TAG, "Ad refresh timer complete. Auto refreshing ad");
                    loadAdInternal();
                } else {
                    Log.v(TAG, "Ad auto refresh cancelled as ad view is not visible.");
                }
            }
        };
        mCountDownTimer.start();
    }

    /**
     * Cancelling keeps adRefreshRemainingTime, which is what lets the pause paths resume later.
     */
    private synchronized void cancelAdRefreshTimer() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
    }

    /**
     * Defaults to true, so a PowerManager failure never blocks a refresh.
     */
    private static boolean isScreenOn(Context context) {
        boolean isScreenOn = true;
        try {
            PowerManager powerManager = ((PowerManager) context.getSystemService(Context.POWER_SERVICE));
            // API 20 and up use isInteractive; older releases use isScreenOn.
            if (Build.VERSION.SDK_INT >= 20) {
                // API 20+
                isScreenOn = powerManager.isInteractive();
            } else if (Build.VERSION.SDK_INT < 20) {
                // Below API 20
                isScreenOn = powerManager.isScreenOn();
            }
        } catch (Exception e) {
            Log.printStackTrace(e);
            Log.w(TAG, "Error in getting screen on/off state");
        }
        return isScreenOn;
    }

    /**
     *  Clears the loaded and in-process flags after 10 seconds so that a new ad can be requested
     */
    private void refreshBannerTask() {
        try {
            // The Handler binds to the calling thread's looper, here the main thread of
            // onPageFinished. After 10 s both flags are cleared so loadAd is accepted again.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    isAdLoaded.compareAndSet(true, false);
                    isRequestInProcess.compareAndSet(true, false);
                }
            }, MIN_REFRESH_TIME_MILLIS);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Block ad request for specified time in seconds
     *
     * @param secToBlockRequest Time in seconds for which ad requests are blocked
     */
    private void blockAdRequest(int secToBlockRequest) {
        // The counter itself is set by the caller; this only starts a countdown that lowers it.
        try {
            if (mCountDownTimerBlockAdRequest != null) {
                mCountDownTimerBlockAdRequest.cancel();
                mCountDownTimerBlockAdRequest = null;
            }

            // The timer ticks once a second. Each tick decrements the counter and onFinish
            // decrements it once more, while loadAd only checks whether the counter is above 0.
            mCountDownTimerBlockAdRequest = new CountDownTimer(secToBlockRequest * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    timeToBlockRequest.decrementAndGet();
                }

                @Override
                public void onFinish() {
                    timeToBlockRequest.decrementAndGet();
                }
            };

            mCountDownTimerBlockAdRequest.start();
        } catch (Exception e) {
            Log.e(TAG, "Error in processing blockAdRequest()");
            Log.printStackTrace(e);
        }
    }

    /**
     *  Cancel CountDownTimerBlockAdRequest and reset timeToBlockRequest variable
     */
    private void resetTimeToBlockAdRequest() {
        // Acts only while a block timer exists: the counter is zeroed and the timer cancelled, so
        // loadAd is accepted at once.
        try {
            if (mCountDownTimerBlockAdRequest != null) {
                timeToBlockRequest.set(0);
                mCountDownTimerBlockAdRequest.cancel();
                mCountDownTimerBlockAdRequest = null;
            }
        } catch (Exception e) {
            Log.e(TAG, "Error in processing resetTimeToBlockAdRequest()");
            Log.printStackTrace(e);
        }
    }

    /**
     * An inner class, so it reads the outer view's background colour, flags and interstitial
     * listener. The fullscreen translucent theme covers the screen, and the dialog is cancelable,
     * so the back key also dismisses it.
     */
    private class InterstitialAdDialog extends Dialog {
        private Context mDialogContext;
        private RelativeLayout mParentLayout;
        private ProgressBar mProgressBar;
        private ImageView mCloseButton;

        public InterstitialAdDialog(Context context) {
            // The background colour is read once here, so setting it later does not affect a
            // dialog that already exists.
            super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
            mDialogContext = context;
            setCancelable(true);

            RelativeLayout.LayoutParams parentParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            mParentLayout = new RelativeLayout(mDialogContext);
            mParentLayout.setBackgroundColor(mInterstitialAdBackgroundColor);
            setContentView(mParentLayout, parentParams);
            // Every way of closing the dialog (back key, close button or displayAd replacing it)
            // clears the flags so a new ad can be loaded, and notifies the interstitial listener.
            setOnDismissListener(new OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    Log.d(TAG, "Interstitial dialog closed");
                    isAdLoaded.compareAndSet(true, false);
                    isRequestInProcess.compareAndSet(true, false);
                    if (mInterstitialListener != null) {
                        mInterstitialListener.onInterstitialAdClosed();
                    }
                }
            });

            // The spinner is centred and hidden until displayAd shows it. onPageFinished or
            // onReceivedError hides it again.
            mProgressBar = new ProgressBar(mDialogContext);
            mProgressBar.setIndeterminate(true);
            mProgressBar.setVisibility(View.GONE);
            RelativeLayout.LayoutParams progressBarParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            progressBarParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            mParentLayout.addView(mProgressBar, progressBarParams);
        }

        public void showProgressBar(boolean showProgressBar) {
            if (mProgressBar != null) {
                if (showProgressBar) {
                    mProgressBar.setVisibility(View.VISIBLE);
                } else {
                    mProgressBar.setVisibility(View.GONE);
                }
            }
        }

        public void addCloseButton() {
            String backBtnImage = "iVBORw0KGgoAAAANSUhEUgAAAGQAAABkCAYAAABw4pVUAAALIUlEQVR4Xu2djVHbMBTH1QkwE+BOgDsB6QRNJyCdgHSCphNAJyBMUDoBdALoBKQTECag93Ol9qHItiTLH4B1l4NLZFl6f71PPUlv1FRGRYE3o+rN1Bk1ATKySTABMgEyMgqMrDsTh0yAtKZArpQ60K3wPx9ZNkopPpTf4v/WL+6jgbFzSKGUOlJKzZRSmf77jy5ZlqnDw8MndPr165fabrc27a6VUnzJ359Kqds+iBvzjjECcqyUmhsQ8jxXR0dHir+z2UwBQlGAU3O5vb0twbm+vlabzUb9/Pmz/CvAuVRKXTS31F+NsQACB5RAZFmWffjwoSQ+H4BIWQAEgPj8+PEDwOAcAwwcNGgZGhBAWCqlCkCYz+flBy7oo4DF5eWluri4KAHSouxsSK4ZChCAWKGQj4+P1Wq1CuKE379/G9FT4qbF0JM24KyDA6P7m+GlDfoBONoQoH+9i7O+AUH4n2ZZNjs5OVGLxaIRCJS0ETFGHzST938No3eMCLSNALstgDk7OyuB2W63sM3nPo2AvgBBBn1BPCGSTk9Pa4FAtiNK+DgsphA8duoiDo1oRExWFYD5/Plz2QelFGLsqzYGWr2/6eE+AIErvud5ngMExHAVxBAzc71eJwehigiAA5cul8tK8QYgALP5Kxc/ds0tXQNywuxi0IDhUtYAgewGiCELfaQfLr0DlwKK7iNGyLeu+toVIIio8yzL5gDBYO0yFiDsftUBAyAAs91ukWOfuhBhXQACGFd5nhffv393OnHfvn0rZ2Nq/ZBq1sLJ9A/Dwy44m+/fv6fvePvvU4OSGpASjKIoiqurqx0RBVegQxjUcyhEBNAhthhjIgHK7d+BJAUlJSCAcVcUReYCAzMS5TlWrqhT/Igq2yIToODpv03FKakAqeWMT58+Da6023Ikkwl9KEsXnJICkBcPhgEBhX9+ft4pKCkAwceY39zcPNEZDw8PZXDwuegLXw5CrxA52Nvb+/cInPL27VtjfeGrRJe2gCyzLDtFZ9gh8Xfv3r04MAyVGSsTUBZhfRFqwbOPKm0AwQO/gYVtP+Ml6IwmarrEF8qfsSul3sV69LGAoDduFotFbsvU1wCGAcul6PX4CbMAys7SZRPQsYCc5Xl+YusNTFuXV97Uief8O36KNInRJ4jrzWZDeIUwS1CJAaQUVXjhMlCI04dsfW5+RhC1HJXx6tEf0nkEpI8fS90eLLpiALmaz+czAJHlJSvxJtBcSh5P/vrvMiSevHcJBWSRZdk5okqudRObQp6+5sLSgYx9Ea1nkm63W7S8dyg7FJC71WqVf/nCWtPf8lpFlT35EF2AIP0ToeAJrXiVEECIoZ/f3d094Y4UVhVpPvY6uVfvE1Uy+V2kCbUptikMQDiMOlTvxSUhgGDmFtLMhYht03QQf8YYEItAbegS9KxcPBPOXVAbsjIgSAWvJ6y3LvEFhLypq9TcQWgFL1+WFBznS02Xc6eVsW8TO/VquMTL4vIFZD2fz4+lZZWCO1xyt+TvHqLDLjCIv8GtJq0oFhWbSzTIpBTtLp1aL/EF5H69XmfkUJmCeMGyaFtchOkalK7faXvw2mHGa99vopcPIKWpi7iSSQr7+/vJnMCuCSSJ0Me70KvQyxScZejlo9x9ALlcLBYfpDInb6oqnadpBlT93geh+niHGZ8dUtFiuFFs+QCyI666kvFdEqzLtl2TzH6fr9hqAqSMW9nWVUpxZQ+mC8J10WaTJEC839/f/6smfJJaa6sJkCUJh1Iekmvruz+jqdN9iK8hwDDjwq+RucQ4iZvNpnYBqwmQHf3RV9wqBSFTtBE7qXjOjm9pUf9Db0hyNt0EyPVqtTqSsSvCyjoBuU1fvZ5tQ9A2z3p1zqMSho/03b5+/UoCHvEZHO0oQB6JIBNrMqWtJ+sxjidVYggb80xov3zq25EIYmV8p1T1gQ11HMJesjsTazIdePOmial8uhpWJ4TAIXXDehFX+/Hx8d+D6BRC8jqxzuwUftJwHXXL+JVsMEW4JG5YqlwattfvaUua4D51Yt8f+5wdRtETmkUr537GIEAEy8X2r9VzdQSn4SbAWr088mFb5LcBZJHneRkyMWVoQOhHFSguenXlwIZgYwOifbjKVcQ6DlnNZrMvMjw+BkB8QRkDGPS1wihiexybSndKECBjSvOp45SxgAG1SZ6TUXJtpU6AhIiZlHU7BWQSWeFQpRRZk1IPp//OEymV+o4fMjSHvHazdwcQEUJOMHfCmvBx+nzqhL21fW176aKNH1KGTuwQ8hQ6CQNJRjrE0gXJWsGhE948BRfD6P+kdurgYunXTOH3eES6CL9PC1TxeHSyQLWzhCtCyC26Wv9oSuWcsq3QAdtLFymWcMskBzuEPCU5NENjJzmIpYtWSQ68ebter/dkPKarWFGXs7nLtl3wVKQBPejTVSsR9Vn+mxLlmhlip0aXiXJlKqm9GSWl2Opz9vbxLjuVlCRuvvPZTeXDIU6xNSVbV7NNRbJ1o7iiRV9AdrYjpAijoPjsJG461ZWOkiR0cYo4IiNCSP1/xA6XdLEdoYxrVewOiu78a9iw42tdGSL6cgj1bxeLxaFMJEjBJSZWhpyF1fs+exFOIcOQzZop0mQrdpnVJsfJGR0CSLnpMzWX0Bk4hXbb7lyKZVUULh99unVsMzsJGII7vLdGhwBCRzfL5fJAHuQl9mNHD+QlPOjSh1oXcmWG9wH2oYCUJrB9lERfCdhjBs5OrBb79725I8TKkrS4ns/nR9PRGv9JUnO0hrfuiFHq5pkyvmV7oq9VdCGq7KNGxJY/r63QsUpdPlcez4TokkdJiFNwxixdkvbNPhVJbK3u7XgmBsQBZpjBB9MBZk9PKhWKHEnS2wFmgFKKLjsRrC9PO+k0j2jM5emLzM5gUdVGh8jul4dgYr/b93K85POzXBEGnEq+3263gx2CaYC55NooOxosDhmOmH/jfQSiozfkIQoimtu4D71pZKF+iKs99Ml1URSH9nm2L018ucSUOJ/4l947GKw3UlhZNjC1oBCjwnl8zoXT4uyzXVKDEesYVtEVUDZFUey5OAWTGAvkuR2SiWjCkrSPEhFgEBqJsqhchEwhsmS7tZyCnmFb9XM5fhwPHH1hH9LWBWeksrIqdUqWZaVOcd2KBuuzZ3us3AJXsDffdbCnsKaS6AybgKk5xLQPp6yxviC+zFgxFQCDAet7A0ejXugrfXbdlyXuQMGa4hjWVgq8D5Flv4NOn8pFILuCdaHjYMDUXXBpLZ618jOaBtgVh8j3ovAu8zw/YOZV3R1oLnQkMNfXQhW6gf7AqVWHedIfft9sNihv7vzr9L6mPgABHEQYu05PcKwIt9Rdi2ouldSXBzdNqqDfEUXy3t2qh1nPgLP1KiI2O/1PLqL60iFV44RbzrIsO2KwdRc6mgawyOTVq6Fn63JOCyCYq1ebjpYy1/npW0ZZz0DsdsoVXTiGQbNUn87JjDsAmKoLHasatdffqy4nDjlT2LpXEfFE/7wOPw4dfF39vkRWVR9InGAGHjKDAQcHTK6xpBys3RbKGk5AhGrRBEcAQu9AdOmHxNCQvC/A4YL7PUAxIibkCm6fF8MJRgTqlCMyCrm5kzNvexNNVX0dmkNc/QIYAMKi2UPsAI75a85p9yE+Tpy58huxBhBavBkQOJFnMG4Ywg/xoVtdHYwAwOGDpfb/JDW+yLKd8x8xAhwRAEQRFhIA8BmcE54ThzSBSI6TyXOS/5vn2N1qdrjK/5vaHcXvYxRZoyDMUJ2YABmK8hXvnQCZABkZBUbWnYlDJkBGRoGRdecPmvQ7zsrp8+oAAAAASUVORK5CYII=";
            // The image is built from the embedded encoded string by Util.getDrawableFromBase64.
            Drawable imgDrawable = Util.getDrawableFromBase64(mDialogContext.getResources(), backBtnImage);

            int buttonSize = Util.dipToPixel(40);
            RelativeLayout.LayoutParams imgParams = new RelativeLayout.LayoutParams(buttonSize, buttonSize);
            imgParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            imgParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            // The button size is converted from 40 dp, but these margins are raw pixels.
            imgParams.setMargins(0, 5, 5, 0);
            mCloseButton=new ImageView(mDialogContext);
            mCloseButton.setImageDrawable(imgDrawable);
            mCloseButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            mParentLayout.addView(mCloseButton, imgParams);
            mCloseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissing runs the dismiss listener above, which resets the flags and sends
                    // onInterstitialAdClosed.
                    dismiss();
                }
            });
        }

        /**
         * Forwards to the root RelativeLayout so displayAd can place the WebView with
         * RelativeLayout rules.
         */
        public void addView(View webView, ViewGroup.LayoutParams params) {
            if (mParentLayout != null) {
                mParentLayout.addView(webView, params);
            }
        }
    }
}
