/*
 * Wraps one interstitial ad and one rewarded video ad from the EvriRia SDK and tracks whether each
 * is ready to show. The constructor builds both listeners first, then both ad objects with
 * preloading on, so loading starts as soon as the helper exists. Listener events are posted to the
 * UI thread. There they set or clear the two readiness flags and, after a dismissal or reward,
 * replace the ad object with a fresh one through loadInterstitial or loadVideo. Game code calls
 * showAd with a screen position constant, and only some positions show the interstitial.
 */
package org.cocos2dx.NautilusCricket2014.evriria;

import android.app.Activity;

import com.evriria.sdk.EvriRiaConfig;
import com.evriria.sdk.EvriRiaEvent;
import com.evriria.sdk.EvriRiaEventListener;
import com.evriria.sdk.EvriRiaInterstitial;

import java.util.List;

import org.cocos2dx.NautilusCricket2014.NautilusCricket2014;

public class EvririaHelper {
    /**
     * These placement ids go into every EvriRiaConfig built here, so a reloaded ad keeps the same
     * placement.
     */
    private static final String EVRIRIA_INTERSTITIAL = "<EVRIRIA_INTERSTITIAL_PLACEMENT_ID>";
    private static final String EVRIRIA_VIDEO = "<EVRIRIA_VIDEO_PLACEMENT_ID>";
    /**
     * Both listeners are kept as fields so loadInterstitial and loadVideo can attach them to each
     * new ad object; the flags are then driven by whichever instance is current.
     */
    private EvriRiaEventListener interstitialListener;
    private EvriRiaEventListener videoListener;
    /**
     * Activity used to build the replacement configs on reload.
     */
    private Activity pInstance;
    EvriRiaInterstitial interstitial;
    EvriRiaInterstitial video;
    /**
     * These flags are written only inside the listeners' UI-thread runnables and read by the two
     * availability methods.
     */
    private boolean isinterstitialAdReady;
    private boolean isVideoAdReady;
    /**
     * Position ids passed to showAd. No constant has the value 22, and that id, like any unknown
     * one, reaches the default branch and shows nothing.
     */
    public final static int POSITION_INTERSTITIAL_LOGO = 0;
	public final static	int POSITION_INTERSTITIAL_SQUAD_INTER = 1;
	public final static int POSITION_INTERSTITIAL_LOADING_PAGE = 2;
	public final static int POSITION_INTERSTITIAL_AUTO_PLAY = 3;
	public final static int POSITION_INTERSTITIAL_INNINGS_COMPLETED = 4;
	public final static int POSITION_INTERSTITIAL_AFTER_3_OVERS = 5;
	public final static int POSITION_INTERSTITIAL_AFTER_3_WICKETS = 6;
	public final static int POSITION_INTERSTITIAL_BACK_TO_MAIN_MENU = 7;
	public final static int POSITION_INTERSTITIAL_BACK_TO_MAIN_MENU_TOURNAMENT = 8;
	public final static int POSITION_INTERSTITIAL_PAUSE = 9;
	public final static int POSITION_INTERSTITIAL_SCORE_CARD = 10;
	public final static int POSITION_INTERSTITIAL_ENTER_TOURNAMENT = 11;
	public final static int POSITION_INTERSTITIAL_FIXTURES_ENTRY = 12;
	public final static int POSITION_INTERSTITIAL_STANDINGS_ENTRY = 13;
	public final static int POSITION_INTERSTITIAL_QUIZ = 14;
	public final static int POSITION_INTERSTITIAL_MAINMENU = 15;
	public final static int POSITION_INTERSTITIAL_EARN_COINS = 16;
	public final static int POSITION_INTERSTITIAL_AFTER_3_BOUNDARIES = 17;
	public final static int POSITION_INTERSTITIAL_GAME_EXIT = 18;
	public final static int POSITION_INTERSTITIAL_OFFER_WALL = 19;
	public final static int POSITION_INTERSTITIAL_CHALLENGE_MODE = 20;
	public final static int POSITION_INTERSTITIAL_TRIGGER_AD = 21;
	public final static int POSITION_INTERSTITIAL_AFTER_MAIN_MENU = 23;
	public final static int POSITION_INTERSTITIAL_EVERY_OVERS = 24;
	public final static int POSITION_INTERSTITIAL_EVERY_WICKET = 25;
	public final static int POSITION_INTERSTITIAL_EVERY_3RPLAY_QUIZ = 26;

    public EvririaHelper(Activity activity) {
        interstitialListener = new EvriRiaEventListener() {
            public void onEvriRiaEvent(EvriRiaEvent pEvent,final List<Object> pArgs) {

                // Events are forwarded through the static NautilusCricket2014.pInstance rather
                // than the activity passed in. That instance has to be set before the SDK fires
                // any event.
                NautilusCricket2014.pInstance.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String logMessage = "";

                        switch (pEvent) {
                            case PRELOAD_READY:
                                logMessage = "";
                                System.out.println(logMessage);
                                break;

                            case AD_LOADED:
                                logMessage = "";
                                System.out.println(logMessage);
                                // AD_LOADED is the only interstitial event that marks the ad
                                // ready. Completed, dismissed and failed all clear the flag.
                                isinterstitialAdReady = true;
                                break;

                            case AD_COMPLETED:
                                isinterstitialAdReady = false;
                                logMessage = "";
                                System.out.println(logMessage);
                                break;

                            case AD_DISMISSED:
                                isinterstitialAdReady = false;
                                // After a dismissal the field is replaced with a new preloading
                                // interstitial, whose own AD_LOADED sets the flag again.
                                loadInterstitial();
                                logMessage = "";
                                System.out.println(logMessage);
                                break;

                            case AD_FAILED:
                                isinterstitialAdReady = false;
                               logMessage = "";
                                
                                // With two or more args, the first is read as the message String
                                // and the second as an Integer code. With one arg, that arg is
                                // only turned into a string.
                                if (pArgs.size() > 1) {
                                    Integer errorCode = (Integer) pArgs.get(1);
                                    String errorMessage = (String) pArgs.get(0);
                                    logMessage = "Ad failed with code=" + errorCode + ", reason=" + errorMessage;
                                } else {
                                    logMessage = "Ad Failed with message: " + pArgs.get(0).toString();
                                }
                                
                                System.out.println("");
                                break;

                            // Other interstitial events only build a message string and leave the
                            // readiness flag unchanged.
                            default:
                                logMessage = pEvent.toString() + " event fired with args: " + pArgs.toString();
                        }
                    }
                });
            }
        };

        // Unlike the interstitial listener, readiness here comes from VC_READY rather than
        // AD_LOADED, and AD_FAILED leaves isVideoAdReady unchanged.
        videoListener = new EvriRiaEventListener() {
            public void onEvriRiaEvent(EvriRiaEvent pEvent, final List<Object> pArgs) {
                NautilusCricket2014.pInstance.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String logMessage = "";

                        switch (pEvent) {
                            case PRELOAD_READY:
                            	logMessage = "";
                            	 System.out.println(logMessage);
                                break;

                            case AD_LOADED:
                                logMessage = "";
                                 System.out.println(logMessage);
                                break;

                            case AD_COMPLETED:
                                isVideoAdReady = false;
                                logMessage = "";
                                 System.out.println(logMessage);
                                break;

                            case AD_DISMISSED:
                                isVideoAdReady = false;
                                // Dismissal rebuilds the video object, the same way the
                                // interstitial listener reloads its ad.
                                loadVideo();
                                logMessage = "";
                                 System.out.println(logMessage);
                                break;

                            case AD_FAILED:
                              
                                logMessage = "";
                                if (pArgs.size() > 1) {
                                    Integer errorCode = (Integer) pArgs.get(1);
                                    String errorMessage = (String) pArgs.get(0);
                                    logMessage = "Ad failed with code=" + errorCode + ", reason=" + errorMessage;
                                } else {
                                    logMessage = "Ad Failed with message: " + pArgs.get(0).toString();
                                }
                                System.out.println("");
                                break;

                            case VIDEO_COMPLETED:
                                isVideoAdReady = false;
                                logMessage = "";
                                 System.out.println(logMessage);
                                break;

                            case VIDEO_START:
                            	logMessage = "";
                                System.out.println(logMessage);
                               
                                break;

                            case VC_READY:
                            	// VC_READY is the only event in this listener that sets
                            	// isVideoAdReady to true.
                            	isVideoAdReady = true;
                            	break;

                            case VC_REWARDED:
                                logMessage = "";
                                // The reward goes through earningAdFinish(0) only when the
                                // activity reports an internet connection. Offline, this branch
                                // leaves the flag as it was and builds no new video.
                                if (NautilusCricket2014.pInstance.isInternetConnected()) {
                                    NautilusCricket2014.pInstance.earningAdFinish(0);
                                    isVideoAdReady = false;
                                    loadVideo();
                                }
                                break;

                            default:
                                logMessage = pEvent.toString() + " event fired with args: " + pArgs.toString();
                        }
                    }
                });
            }
        };


        // The listeners above must already exist, because each config takes its listener when it
        // is built here.
        pInstance = activity;
        EvriRiaConfig interstitielConfig = new EvriRiaConfig(activity, EVRIRIA_INTERSTITIAL).setEventListener(interstitialListener).setPreload(true).setDebug(true);
        interstitial = new EvriRiaInterstitial(interstitielConfig);
        EvriRiaConfig videoConfig = new EvriRiaConfig(activity, EVRIRIA_VIDEO).setEventListener(videoListener).setPreload(true).setDebug(true);
        video = new EvriRiaInterstitial(videoConfig);
    }

    /**
     * Returns the flag last set by the interstitial listener; it is false until the first
     * AD_LOADED.
     */
    public boolean isInterstitialAdAvailable() {
        return isinterstitialAdReady;
    }

    /**
     * Shows the current interstitial object without checking isinterstitialAdReady; readiness is
     * reported only by isInterstitialAdAvailable.
     */
    public void showAds() {
        if (interstitial != null)
            interstitial.show();
    }

    /**
     * Returns the flag last set by the video listener; it is false until the first VC_READY.
     */
    public boolean isRewardeVideoAdAvailable() {
        return isVideoAdReady;
    }

    /**
     * Shows the current video object with no readiness check, the same as showAds.
     */
    public void showRewardVideoAds() {
        if (video != null)
            video.show();
    }

    /**
     * Replaces the interstitial field with a new preloading instance on the same placement and
     * listener. The listener calls this after each dismissal.
     */
    public void loadInterstitial() {
        EvriRiaConfig config = new EvriRiaConfig(pInstance, EVRIRIA_INTERSTITIAL).setEventListener(interstitialListener).setPreload(true).setDebug(true);
        interstitial = new EvriRiaInterstitial(config);
    }

    /**
     * Video counterpart of loadInterstitial; the listener calls it after a dismissal and after a
     * rewarded view while online.
     */
    public void loadVideo() {
        EvriRiaConfig config = new EvriRiaConfig(pInstance, EVRIRIA_VIDEO).setEventListener(videoListener).setPreload(true).setDebug(true);
        video = new EvriRiaInterstitial(config);
    }

    public void showAd(int id)
	{
		// Only SQUAD_INTER, LOADING_PAGE, PAUSE, AFTER_MAIN_MENU, EVERY_OVERS, EVERY_WICKET and
		// EVERY_3RPLAY_QUIZ call showAds. For example showAd(24) falls into the grouped cases and
		// shows the interstitial. showAd(5) has no case and reaches default, doing nothing, the
		// same as the empty cases.
		switch (id)
		{
			case POSITION_INTERSTITIAL_LOGO:
				break;
			// SQUAD_INTER falls through to LOADING_PAGE, so both share one showAds call.
			case POSITION_INTERSTITIAL_SQUAD_INTER:
			case POSITION_INTERSTITIAL_LOADING_PAGE:
				showAds();
				break;
			case POSITION_INTERSTITIAL_AUTO_PLAY:
				break;
			case POSITION_INTERSTITIAL_INNINGS_COMPLETED:
				break;
			case POSITION_INTERSTITIAL_BACK_TO_MAIN_MENU:
				break;
			case POSITION_INTERSTITIAL_BACK_TO_MAIN_MENU_TOURNAMENT:
				break;
			case POSITION_INTERSTITIAL_PAUSE:
				showAds();
				break;
			case POSITION_INTERSTITIAL_SCORE_CARD:
				break;
			case POSITION_INTERSTITIAL_ENTER_TOURNAMENT:
				break;
			case POSITION_INTERSTITIAL_FIXTURES_ENTRY:
				break;
			case POSITION_INTERSTITIAL_STANDINGS_ENTRY:
				break;
			case POSITION_INTERSTITIAL_QUIZ:
				break;
			case POSITION_INTERSTITIAL_MAINMENU:
				break;
			case POSITION_INTERSTITIAL_EARN_COINS:
				break;
			case POSITION_INTERSTITIAL_GAME_EXIT:
				break;
			case POSITION_INTERSTITIAL_OFFER_WALL:
				break;
			case POSITION_INTERSTITIAL_CHALLENGE_MODE:
				break;
			case POSITION_INTERSTITIAL_TRIGGER_AD:
				break;
			// These four ids share one showAds call by falling through.
			case POSITION_INTERSTITIAL_AFTER_MAIN_MENU:
			case POSITION_INTERSTITIAL_EVERY_OVERS:
			case POSITION_INTERSTITIAL_EVERY_WICKET:
			case POSITION_INTERSTITIAL_EVERY_3RPLAY_QUIZ:
				showAds();
				break;
			// Unlisted ids, such as AFTER_3_OVERS (5), AFTER_3_WICKETS (6), AFTER_3_BOUNDARIES
			// (17) and 22, end here without showing an ad.
			default:
				break;
		}
	}
}
