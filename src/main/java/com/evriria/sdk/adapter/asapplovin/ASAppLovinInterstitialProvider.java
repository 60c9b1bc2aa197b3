/*
 * Adapts AppLovin interstitial and incentivized (rewarded) video ads to the
 * AbstractCustomInterstitialProvider lifecycle, which drives them through initialize, load and
 * show steps and then polls the has... methods. One shared instance is created through
 * getInstance. AppLovin calls the anonymous listeners, which only flip boolean flags and forward
 * events through onEvriRiaEvent. The polling methods read those flags or ask AppLovin whether an
 * ad is ready. isVcEnabled decides which AppLovin object is used, and that choice must not change
 * between load and show.
 */
package com.evriria.sdk.adapter.asapplovin;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;

import com.evriria.sdk.EvriRiaEvent;
import com.evriria.sdk.adapter.AbstractCustomInterstitialProvider;
import com.evriria.sdk.utils.EvriRiaLog;
import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkSettings;

import java.util.Map;
import java.util.Properties;

import org.json.JSONException;

public class ASAppLovinInterstitialProvider
  extends AbstractCustomInterstitialProvider
{
  private static final String LOG_TAG = ASAppLovinInterstitialProvider.class.getSimpleName();
  /**
   * Lock for getInstance, so two threads cannot both see a null instance and each build a
   * provider.
   */
  private static Object monitor = new Object();
  private static ASAppLovinInterstitialProvider instance = null;
  private String sdkKey = null;
  /**
   * Shared failure flag, set by the load listener, the reward listener and showPartnerAd when no
   * ad is ready; the initialize, load and show steps all report it.
   */
  private boolean adFailed = false;
  private AppLovinInterstitialAdDialog appLovinInterstitialAdDialog = null;
  private boolean adClickedFired = false;
  private AppLovinIncentivizedInterstitial appLovinIncentivizedInterstitial = null;
  /**
   * Makes sure AD_IMPRESSION goes out at most once per request, whichever callback reaches it
   * first; configureRequest clears it.
   */
  private boolean adImpressionFired = false;
  private boolean adFailedToShow = false;
  private boolean adShown = false;
  private boolean videoPlaybackBegan = false;
  private AppLovinAdDisplayListener appLovinAdDisplayListener = new AppLovinAdDisplayListener()
  {
    public void adDisplayed(AppLovinAd ad)
    {
      ASAppLovinInterstitialProvider.this.adShown = true;
      // In VC mode showPartnerAd has already reported the impression before calling show, so only
      // the non-VC dialog reports it from here.
      if ((!ASAppLovinInterstitialProvider.this.isVcEnabled()) && (!ASAppLovinInterstitialProvider.this.adImpressionFired))
      {
        ASAppLovinInterstitialProvider.this.onEvriRiaEvent(EvriRiaEvent.AD_IMPRESSION, null);
        ASAppLovinInterstitialProvider.this.adImpressionFired = true;
      }
    }
    
    // Fires AD_DISMISSED on every hide and does not check whether the ad was shown or any flag.
    public void adHidden(AppLovinAd ad)
    {
      ASAppLovinInterstitialProvider.this.onEvriRiaEvent(EvriRiaEvent.AD_DISMISSED, null);
    }
  };
  private AppLovinAdVideoPlaybackListener appLovinAdVideoPlaybackListener = new AppLovinAdVideoPlaybackListener()
  {
    public void videoPlaybackBegan(AppLovinAd ad)
    {
      ASAppLovinInterstitialProvider.this.adShown = true;
      ASAppLovinInterstitialProvider.this.videoPlaybackBegan = true;
      ASAppLovinInterstitialProvider.this.onEvriRiaEvent(EvriRiaEvent.VIDEO_START, null);
      // For a video, playback start may come before adDisplayed, so this path can be the one that
      // reports the impression; the shared flag keeps it to one.
      if (!ASAppLovinInterstitialProvider.this.adImpressionFired)
      {
        ASAppLovinInterstitialProvider.this.onEvriRiaEvent(EvriRiaEvent.AD_IMPRESSION, null);
        ASAppLovinInterstitialProvider.this.adImpressionFired = true;
      }
    }
    
    public void videoPlaybackEnded(AppLovinAd ad, double percentViewed, boolean fullyWatched)
    {
      // Reports completion however much of the video was watched, since percentViewed and
      // fullyWatched are not read.
      ASAppLovinInterstitialProvider.this.onEvriRiaEvent(EvriRiaEvent.VIDEO_COMPLETED, null);
    }
  };
  private AppLovinAdClickListener appLovinAdClickListener = new AppLovinAdClickListener()
  {
    public void adClicked(AppLovinAd ad)
    {
      // Report a click at most once per two seconds
      new Thread(new Runnable()
      {
        public void run()
        {
          // Each click starts its own thread. With clicks at 0 s and 1 s, the second thread finds
          // the flag set and exits, giving one AD_CLICKED. A click at 2.5 s finds the flag cleared
          // and reports again.
          if (!ASAppLovinInterstitialProvider.this.adClickedFired)
          {
            ASAppLovinInterstitialProvider.this.onEvriRiaEvent(EvriRiaEvent.AD_CLICKED, null);
            ASAppLovinInterstitialProvider.this.adClickedFired = true;
            try
            {
              Thread.sleep(2000L);
            }
            catch (InterruptedException ignored) {}
            ASAppLovinInterstitialProvider.this.adClickedFired = false;
          }
        }
      }).start();
    }
  };
  private AppLovinAdLoadListener appLovinAdLoadListener = new AppLovinAdLoadListener()
  {
    public void adReceived(AppLovinAd ad)
    {
      EvriRiaLog.v(ASAppLovinInterstitialProvider.LOG_TAG, "Ad received");
    }
    
    // Only records the failure and logs it; the lifecycle finds out about it when it next polls
    // hasPartnerAdFailedToInitialize or hasPartnerAdFailedToLoad.
    public void failedToReceiveAd(int errorCode)
    {
      ASAppLovinInterstitialProvider.this.adFailed = true;
      String reason = "Unknown";
      // Maps the listed codes to readable reasons for the log; any other code keeps "Unknown".
      switch (errorCode)
      {
      default: 
        break;
      case -1: 
        reason = "Unspecified error";
        break;
      case 204: 
        reason = "No fill";
        break;
      case -6: 
        reason = "Unable to render ad";
        break;
      case -102: 
        reason = "Fetch ad timeout";
        break;
      case -103: 
        reason = "No network";
      }
      EvriRiaLog.d(ASAppLovinInterstitialProvider.LOG_TAG, "Failed to receive ad: " + reason);
    }
  };
  /**
   * Used only by the incentivized path, which passes it to show. Over quota, rejection and
   * validation failure count as ad failures; verification and declining are only logged.
   */
  private AppLovinAdRewardListener appLovinAdRewardListener = new AppLovinAdRewardListener()
  {
    public void userOverQuota(AppLovinAd ad, Map response)
    {
      EvriRiaLog.v(ASAppLovinInterstitialProvider.LOG_TAG, "User over quota");
      ASAppLovinInterstitialProvider.this.adFailed = true;
    }
    
    public void userRewardRejected(AppLovinAd ad, Map response)
    {
      EvriRiaLog.v(ASAppLovinInterstitialProvider.LOG_TAG, "User reward rejected");
      ASAppLovinInterstitialProvider.this.adFailed = true;
    }
    
    public void userRewardVerified(AppLovinAd ad, Map response)
    {
      EvriRiaLog.v(ASAppLovinInterstitialProvider.LOG_TAG, "User reward verified");
    }
    
    public void validationRequestFailed(AppLovinAd ad, int errorCode)
    {
      EvriRiaLog.v(ASAppLovinInterstitialProvider.LOG_TAG, "Validation request failed");
      ASAppLovinInterstitialProvider.this.adFailed = true;
    }
    
    public void userDeclinedToViewAd(AppLovinAd ad)
    {
      EvriRiaLog.v(ASAppLovinInterstitialProvider.LOG_TAG, "User declined to view ad");
    }
  };
  
  private ASAppLovinInterstitialProvider()
  {
    super("AppLovin", 6000L);
  }
  
  /**
   * Checks that the AppLovin SDK class is present before locking. It builds and sets up the
   * singleton on the first call, and later calls hand the new properties to the existing
   * instance's setup instead.
   */
  public static ASAppLovinInterstitialProvider getInstance(Properties properties)
    throws JSONException
  {
    checkDependency("com.applovin.sdk.AppLovinSdk");
    synchronized (monitor)
    {
      if (instance == null)
      {
        instance = new ASAppLovinInterstitialProvider();
        instance.initNewInstance(properties);
      }
      else
      {
        instance.initExistingInstance(properties);
      }
    }
    return instance;
  }
  
  /**
   * Needs API 14 or later and an Activity context; otherwise it throws IllegalArgumentException so
   * that the caller can fail over.
   */
  @TargetApi(14)
  protected void initializePartnerAd()
    throws JSONException
  {
    if (Build.VERSION.SDK_INT < 14) {
      throw new IllegalArgumentException("Ad can only be shown on Android Ice Cream Sandwich or later.");
    }
    if (!(getContext() instanceof Activity)) {
      throw new IllegalArgumentException("Context is not of type Activity.  Failing over.");
    }
    this.sdkKey = getProperty("AppLovinSdkKey", true);
    AppLovinSdkSettings settings = new AppLovinSdkSettings();
    String property = getProperty("AppLovinPreloadSizes", false);
    // A missing or empty property falls back to the default list, so AppLovin always gets a value.
    if ((property == null) || ("".equals(property))) {
      property = "BANNER,INTER";
    }
    settings.setAutoPreloadSizes(property);
    property = getProperty("AppLovinPreloadTypes", false);
    if ((property == null) || ("".equals(property))) {
      property = "REGULAR,VIDEOA";
    }
    settings.setAutoPreloadTypes(property);
    // Verbose logging is turned on only for the exact string "true"; any other value leaves the
    // SDK default.
    if ("true".equals(getProperty("AppLovinVerboseLogging", false))) {
      settings.setVerboseLogging(true);
    }
    settings.setBannerAdRefreshSeconds(-100L);
    Activity activity = (Activity)getContext();
    AppLovinSdk sdk = AppLovinSdk.getInstance(this.sdkKey, settings, activity);
    sdk.initializeSdk();
    // Both ad objects are built here whatever the VC setting, so a later request can use either
    // path without running initialization again.
    this.appLovinIncentivizedInterstitial = AppLovinIncentivizedInterstitial.create(sdk);
    this.appLovinInterstitialAdDialog = AppLovinInterstitialAd.create(sdk, activity);
    // The regular dialog gets its listeners once, here, while the incentivized object gets them on
    // each call to show.
    this.appLovinInterstitialAdDialog.setAdLoadListener(this.appLovinAdLoadListener);
    this.appLovinInterstitialAdDialog.setAdDisplayListener(this.appLovinAdDisplayListener);
    this.appLovinInterstitialAdDialog.setAdVideoPlaybackListener(this.appLovinAdVideoPlaybackListener);
    this.appLovinInterstitialAdDialog.setAdClickListener(this.appLovinAdClickListener);
  }
  
  /**
   * Clears the per-request flags after the base setup so that a previous ad's failure, impression
   * or click does not carry over; videoPlaybackBegan is reset in loadPartnerAd instead.
   */
  protected void configureRequest(Properties properties)
  {
    super.configureRequest(properties);
    this.adFailed = false;
    this.adClickedFired = false;
    this.adImpressionFired = false;
    this.adFailedToShow = false;
    this.adShown = false;
  }
  
  /**
   * Treats an ad that is ready to display as initialized, checking only the object that matches
   * the current VC mode.
   */
  protected boolean hasPartnerAdInitialized()
  {
    if (isVcEnabled()) {
      return (this.appLovinIncentivizedInterstitial != null) && (this.appLovinIncentivizedInterstitial.isAdReadyToDisplay());
    }
    return (this.appLovinInterstitialAdDialog != null) && (this.appLovinInterstitialAdDialog.isAdReadyToDisplay());
  }
  
  /**
   * Shares the adFailed flag with hasPartnerAdFailedToLoad, so a single failure ends whichever
   * step is being polled.
   */
  protected boolean hasPartnerAdFailedToInitialize()
  {
    return this.adFailed;
  }
  
  /**
   * Only the VC path asks for an ad here, through preload. The regular dialog is not asked; its
   * readiness is only polled through isAdReadyToDisplay.
   */
  protected void loadPartnerAd()
  {
    this.videoPlaybackBegan = false;
    if (isVcEnabled())
    {
      EvriRiaLog.v(LOG_TAG, "Loading VC enabled ad from partner");
      this.appLovinIncentivizedInterstitial.preload(this.appLovinAdLoadListener);
    }
  }
  
  /**
   * Uses the same readiness check as hasPartnerAdInitialized, so whichever step polls first sees
   * the ad as ready once AppLovin has one.
   */
  protected boolean hasPartnerAdLoaded()
  {
    if (isVcEnabled()) {
      return (this.appLovinIncentivizedInterstitial != null) && (this.appLovinIncentivizedInterstitial.isAdReadyToDisplay());
    }
    return (this.appLovinInterstitialAdDialog != null) && (this.appLovinInterstitialAdDialog.isAdReadyToDisplay());
  }
  
  protected boolean hasPartnerAdFailedToLoad()
  {
    return this.adFailed;
  }
  
  protected void showPartnerAd()
  {
    if (isVcEnabled())
    {
      if ((this.appLovinIncentivizedInterstitial != null) && (this.appLovinIncentivizedInterstitial.isAdReadyToDisplay()))
      {
        // The impression is reported before show, not from a callback, and the flag stops the
        // display and video listeners from reporting it again.
        if ((isVcEnabled()) && (!this.adImpressionFired))
        {
          onEvriRiaEvent(EvriRiaEvent.AD_IMPRESSION, null);
          this.adImpressionFired = true;
        }
        // Passes all four listeners on each show, because the incentivized object was not given
        // them at initialization.
        this.appLovinIncentivizedInterstitial.show((Activity)getContext(), this.appLovinAdRewardListener, this.appLovinAdVideoPlaybackListener, this.appLovinAdDisplayListener, this.appLovinAdClickListener);
      } else {
        this.adFailed = true;
      }
    }
    else if ((this.appLovinInterstitialAdDialog != null) && (this.appLovinInterstitialAdDialog.isAdReadyToDisplay())) {
      this.appLovinInterstitialAdDialog.show();
    } else {
      // Either path marks a failure when no ad is ready.
      this.adFailed = true;
    }
  }
  
  /**
   * Set by adDisplayed or videoPlaybackBegan, whichever arrives first.
   */
  protected boolean hasPartnerAdShown()
  {
    return this.adShown;
  }
  
  protected boolean hasPartnerAdFailedToShow()
  {
    return this.adFailedToShow;
  }
  
  protected void terminatePartnerAd()
  {
    // Dismisses the regular dialog only while it is on screen, but calls dismiss on the
    // incentivized object whenever it exists.
    if ((this.appLovinInterstitialAdDialog != null) && (this.appLovinInterstitialAdDialog.isShowing())) {
      this.appLovinInterstitialAdDialog.dismiss();
    }
    if (this.appLovinIncentivizedInterstitial != null) {
      this.appLovinIncentivizedInterstitial.dismiss();
    }
  }
}
