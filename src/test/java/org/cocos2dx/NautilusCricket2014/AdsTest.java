/*
 * Robolectric tests of the ad paths that the activity sets up. They cover InHouseAdsManager saving
 * its configuration, downloading assets and opening MainActivity to show them, and the ad screen's
 * link, close button and video timer. They also cover AdmobIntegration's interstitial and rewarded
 * video, and EvririaHelper's interstitial and reward video. InHouseAdsManager's showing flags are
 * static and outlive each test, so noAdShowing resets them first. Rewards are checked through the
 * native calls recorded in EngineLog, and impressions through the last request the server
 * received.
 */
package org.cocos2dx.NautilusCricket2014;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.nautilus.RealCricketPremierLeague.R;

import java.io.File;
import java.nio.file.Files;
import java.util.TimerTask;

import org.cocos2dx.NautilusCricket2014.Admob.AdmobIntegration;
import org.cocos2dx.lib.host.EngineLog;
import org.cocos2dx.lib.host.ServerStandIn;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

/** In-house ads with their screen, AdMob and the mediation SDK. */
public class AdsTest extends GameTestCase {

    /**
     * The position that the configuration serves offline, with the pause_ad.png asset.
     */
    private static final String PAUSE = "POSITION_INTERSTITIAL_PAUSE";

    @Before
    public void noAdShowing() {
        // Both flags are static; clearing them keeps an ad left open by an earlier test from
        // changing what showInhouseAds does here.
        InHouseAdsManager.isAdShow = false;
        InHouseAdsManager.isVedioDownload = false;
    }

    /** Launches the game and waits until the pause ad's asset is downloaded. */
    private NautilusCricket2014 launchWithAssets() throws Exception {
        NautilusCricket2014 activity = launch();
        File asset = new File(activity.getFilesDir(), "pause_ad.png");
        // Polls up to 500 times, 10 ms apart (about five seconds), and idles the main looper
        // between checks; the assert fails if the asset never appears.
        for (int i = 0; i < 500 && !asset.exists(); i++) {
            idle();
            Thread.sleep(10);
        }
        assertTrue(asset.exists());
        return activity;
    }

    @Test
    public void inHouseAdIsConfiguredDownloadedShownAndTracked() throws Exception {
        NautilusCricket2014 activity = launchWithAssets();
        // The ad configuration is saved in preferences under INHOUSE_ADS_CONFIG_PREFS and lists
        // the pause position.
        assertTrue(activity.getSharedPreferences(AzureManager.SHARED_PREF_FILE, 0).getString("INHOUSE_ADS_CONFIG_PREFS", "").contains(PAUSE));
        assertTrue(Files.readAllBytes(new File(activity.getFilesDir(), "pause_ad.png").toPath()).length > 0);

        // The auction position opens nothing. The pause position opens MainActivity with adType 0
        // and the path of the downloaded asset.
        activity.showInhouseAds("POSITION_INTERSTITIAL_AUCTION");
        assertNull(shadowOf(activity).getNextStartedActivity());
        activity.showInhouseAds(PAUSE);
        Intent shown = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), shown.getComponent().getClassName());
        assertEquals(0, shown.getIntExtra("adType", -1));
        assertTrue(shown.getStringExtra("adName").endsWith("/pause_ad.png"));
        // A second show while the first ad is still open starts no screen.
        activity.showInhouseAds(PAUSE);
        assertNull(shadowOf(activity).getNextStartedActivity());

        MainActivity screen = Robolectric.buildActivity(MainActivity.class, shown).setup().get();
        // Clicking the image opens the configured offer link. The close button finishes the screen
        // and clears isAdShow.
        screen.findViewById(R.id.imageView2).performClick();
        assertEquals("http://adsstorage.example/offers/pause", shadowOf(screen).getNextStartedActivity().getDataString());
        screen.findViewById(R.id.imageButton1).performClick();
        assertTrue(screen.isFinishing());
        assertFalse(InHouseAdsManager.isAdShow);

        ServerStandIn.clearRequests();
        // A fresh InHouseAdsManager sends the recorded impression. The request is polled for about
        // five seconds and must name the pause position with a count of 1.
        new InHouseAdsManager(activity);
        String sent = null;
        for (int i = 0; i < 500 && sent == null; i++) {
            Thread.sleep(10);
            sent = lastRequest("/api/RC14Custom/TrackInHouseAdImpression");
        }
        assertTrue(sent, sent.contains("\"AdId\":\"" + PAUSE + "\",\"ImpressionUid\":") && sent.contains("\"ImpressionCount\":1"));
    }

    @Test
    public void onlineAndOfflineAdsFollowTheConfiguration() throws Exception {
        launchWithAssets();
        // The pause position is offline only, the every-overs position is online only, and an
        // unknown position defaults to online and not offline.
        assertFalse(InHouseAdsManager.canShowOnlineAdAt(PAUSE));
        assertTrue(InHouseAdsManager.canShowOffLineAdAt(PAUSE));
        assertTrue(InHouseAdsManager.canShowOnlineAdAt("POSITION_INTERSTITIAL_EVERY_OVERS"));
        assertFalse(InHouseAdsManager.canShowOffLineAdAt("POSITION_INTERSTITIAL_EVERY_OVERS"));
        assertTrue(InHouseAdsManager.canShowOnlineAdAt("POSITION_UNKNOWN"));
        assertFalse(InHouseAdsManager.canShowOffLineAdAt("POSITION_UNKNOWN"));
    }

    @Test
    public void videoAdShowsItsCloseButtonAfterThreeSecondsAndUnknownAdsClose() throws Exception {
        launch();
        // The video path does not exist, yet the screen must still be created and run its
        // close-button timer.
        Intent video = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("adType", 1)
                .putExtra("adName", "/missing/video.3gp").putExtra("adsLink", "");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, video).create();
        MainActivity screen = controller.get();
        View close = screen.findViewById(R.id.imageButton1);
        // The close button starts hidden. The 3.5 s sleep gives the three-second timer some
        // margin, and idle runs the UI work it posted.
        assertEquals(View.INVISIBLE, close.getVisibility());
        Thread.sleep(3500);
        idle();
        assertEquals(View.VISIBLE, close.getVisibility());
        screen.closeAd(close);
        assertEquals(ShadowVideoView.STOP, shadowOf(screen.video).getCurrentVideoState());
        controller.destroy();
        // Scheduling on a cancelled java.util.Timer throws IllegalStateException, so reaching fail
        // means destroying the screen left its timer running.
        try {
            screen.timer.schedule(new TimerTask() {
                public void run() {
                }
            }, 1);
            fail("the close-button timer still runs");
        } catch (IllegalStateException cancelled) {
        }

        // An intent with no ad type finishes the screen at once and clears isAdShow, which is set
        // beforehand so the reset can be seen.
        InHouseAdsManager.isAdShow = true;
        MainActivity unknown = Robolectric.buildActivity(MainActivity.class,
                new Intent(org.robolectric.RuntimeEnvironment.getApplication(), MainActivity.class)).create().get();
        assertTrue(unknown.isFinishing());
        assertFalse(InHouseAdsManager.isAdShow);
    }

    @Test
    public void admobInterstitialRewardsATriggerAdAndRewardedVideoEndsTheEarning() {
        NautilusCricket2014 activity = launch();
        AdmobIntegration admob = activity.mAdmobIntegration;
        admob.requestNewInterstitial(AdmobIntegration.POSITION_INTERSTITIAL_AFTER_3_OVERS);
        idle();
        // With a trigger call set, the interstitial rewards 50 coins, shows a toast, passes the
        // coins to nativeEarningAdFinish and then clears the trigger flag.
        admob.setTriggerAdCall(true);
        admob.showInterstiatialAd(AdmobIntegration.POSITION_INTERSTITIAL_AFTER_3_OVERS);
        idle();
        assertEquals("Congratulation, you have been rewarded with 50 coins !", ShadowToast.getTextOfLatestToast());
        assertTrue(EngineLog.calls().contains("NautilusCricket2014.nativeEarningAdFinish(50)"));
        assertFalse(admob.isTrigerAdCall());

        EngineLog.clear();
        // The rewarded video ends the earning with 0 coins as the only engine call, and another
        // video is still available afterwards.
        assertTrue(admob.isIncentAdAvailable());
        admob.showRewardVedioAd();
        idle();
        assertEquals("[NautilusCricket2014.nativeEarningAdFinish(0)]", EngineLog.calls().toString());
        assertTrue(admob.isIncentAdAvailable());
    }

    @Test
    public void admobFallsBackToTheHouseAd() throws Exception {
        NautilusCricket2014 activity = launchWithAssets();
        // showHouseAd falls back to the in-house MainActivity screen; Adid turns a position
        // constant into the name string used for it.
        activity.mAdmobIntegration.showHouseAd(AdmobIntegration.POSITION_INTERSTITIAL_PAUSE);
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("POSITION_INTERSTITIAL_MILESTONE", activity.mAdmobIntegration.Adid(AdmobIntegration.POSITION_INTERSTITIAL_MILESTONE));
    }

    @Test
    public void mediationAdsAreReadyShownAndRewarded() {
        NautilusCricket2014 activity = launch();
        // The interstitial stays available after being shown. The reward video reports 0 coins as
        // the only recorded engine call and stays available too.
        assertTrue(activity.mEvririaHelper.isInterstitialAdAvailable());
        activity.mEvririaHelper.showAd(AdmobIntegration.POSITION_INTERSTITIAL_PAUSE);
        idle();
        assertTrue(activity.mEvririaHelper.isInterstitialAdAvailable());

        assertTrue(activity.mEvririaHelper.isRewardeVideoAdAvailable());
        activity.mEvririaHelper.showRewardVideoAds();
        idle();
        assertEquals("[NautilusCricket2014.nativeEarningAdFinish(0)]", EngineLog.calls().toString());
        assertTrue(activity.mEvririaHelper.isRewardeVideoAdAvailable());
    }
}
