/*
 * Tests push notifications, the Twitter feed, SMS sending, and the alarm that restarts the
 * expansion download, each through the activity or receiver that handles it. Notifications are
 * read from the shadow of the application's NotificationManager, and push builds the bundle the
 * handlers read. Several tests restart ServerStandIn on a temporary folder to change the server's
 * answers. Each of those tests restarts it on stubs/server in a finally block so later tests see
 * the usual data. Work done on other threads is awaited by polling with short sleeps and idle
 * calls.
 */
package org.cocos2dx.NautilusCricket2014;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;

import com.microsoft.windowsazure.notifications.NotificationsManager;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.cocos2dx.lib.host.EngineLog;
import org.cocos2dx.lib.host.ServerStandIn;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowSmsManager;

/** Push notifications, the Twitter feed, SMS and the expansion-file download. */
public class DeviceJobsTest extends GameTestCase {

    /**
     * Returns every notification posted so far, as recorded by the shadow NotificationManager.
     */
    private static List<Notification> notifications() {
        return shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class)).getAllNotifications();
    }

    /**
     * message is always set; url and url_image are added only when non-null, so passing null gives
     * a push with no link or image.
     */
    private static Bundle push(String message, String url, String image) {
        Bundle bundle = new Bundle();
        bundle.putString("message", message);
        if (url != null) {
            bundle.putString("url", url);
        }
        if (image != null) {
            bundle.putString("url_image", image);
        }
        return bundle;
    }

    @Test
    public void pushIsShownOnlyWhileTheGameIsInTheBackground() {
        // setup brings the activity to the resumed state, so the first push arrives while the game
        // is in front and must post nothing.
        ActivityController<NautilusCricket2014> game = Robolectric.buildActivity(NautilusCricket2014.class).setup();
        idle();
        // A registration id must exist once the idle queue has run.
        assertNotNull(game.get().getGCMRegistrationId());
        NotificationsManager.push(game.get(), push("Your gift is waiting", null, null));
        assertTrue(notifications().isEmpty());

        // After pause, the same push is posted with the game's title and the message text, and its
        // content intent opens the given url.
        game.pause();
        NotificationsManager.push(game.get(), push("Your gift is waiting", "http://example.com/gift", null));
        assertEquals(1, notifications().size());
        Notification notification = notifications().get(0);
        assertEquals("Your gift is waiting", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("Real Cricket™ Premier League", notification.extras.getString(Notification.EXTRA_TITLE));
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals("http://example.com/gift", opens.getDataString());
    }

    @Test
    public void pushWithAnImageBecomesABigPictureOpeningTheGame() throws Exception {
        // The image is served from notificationimagecontainer under a temporary root, copied from
        // an existing PNG so the download decodes to a real picture.
        File server = new File("target/push-server/notificationimagecontainer");
        server.mkdirs();
        Files.copy(new File("stubs/server/inhouseadsassets/pause_ad.png").toPath(), new File(server, "cup.png").toPath(),
                java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        ServerStandIn.start(server.getParentFile());
        try {
            // mainActivity is cleared before the handler runs; the notification must still appear,
            // and its content intent must launch NautilusCricket2014.
            NotificationHubsHandler.mainActivity = null;
            new NotificationHubsHandler().onReceive(RuntimeEnvironment.getApplication(), push("Final tonight", null, "cup.png"));
            // The image is fetched off the main thread, so the loop idles and sleeps up to 500
            // times at 10 ms, about five seconds, until a notification appears.
            for (int i = 0; i < 500 && notifications().isEmpty(); i++) {
                idle();
                Thread.sleep(10);
            }
            Notification notification = notifications().get(0);
            assertNotNull(notification.extras.get(Notification.EXTRA_PICTURE));
            assertEquals(NautilusCricket2014.class.getName(),
                    shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        } finally {
            ServerStandIn.start(new File("stubs/server"));
        }
    }

    @Test
    public void tweetsReachTheGameAndNothingWhenTheTokenIsRefusedOrOffline() throws Exception {
        NautilusCricket2014 activity = launch();
        FeedManager.requestTweets();
        // The feed reaches nativePassTweetsToManager with status 200 and the tweets wrapped in a
        // Tweets array.
        assertEquals("FeedManager.nativePassTweetsToManager(200, \"{\"Tweets\":[{\"tweet\":\"Season 2 of the premier league starts today!\"},"
                + "{\"tweet\":\"New stadiums are out now.\"}]}\")", awaitCall("FeedManager."));

        EngineLog.clear();
        // A fresh root serves a token.json whose token_type is "mac", the case in which the test
        // name expects the token to be refused.
        File refused = new File("target/twitter-refused/oauth2");
        refused.mkdirs();
        Files.write(new File(refused, "token.json").toPath(), "{\"token_type\":\"mac\"}".getBytes());
        ServerStandIn.start(refused.getParentFile());
        ServerStandIn.clearRequests();
        try {
            FeedManager.requestTweets();
            // Polls up to 100 times at 10 ms for the token POST, then sleeps 100 ms more and idles
            // so any reply to the game would have arrived.
            for (int i = 0; i < 100 && !ServerStandIn.requests().toString().contains("POST api.twitter.com/oauth2/token"); i++) {
                Thread.sleep(10);
            }
            Thread.sleep(100);
            idle();
        } finally {
            ServerStandIn.start(new File("stubs/server"));
        }

        // With no active network, requestTweets must make no engine call; the log was cleared
        // before the refused-token run, so this one empty check covers both cases.
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        FeedManager.requestTweets();
        Thread.sleep(300);
        idle();
        assertTrue(EngineLog.calls().isEmpty());
    }

    @Test
    public void smsIsSentOrReportsItsFailure() {
        launch();
        AzureManager.sendSMS("12345", "COUPON1", "sms");
        // Code 163 confirms the send under the caller's tag, and the shadow SmsManager then holds
        // the number and text that were passed.
        assertEquals("AzureManager.callback(163, \"\", \"\", \"sms\")", awaitCall("AzureManager.callback("));
        ShadowSmsManager.TextSmsParams sent = shadowOf(android.telephony.SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals("12345", sent.getDestinationAddress());
        assertEquals("COUPON1", sent.getText());
        // Broadcasting SMS_SENT and SMS_DELIVERED and idling lets the game's receivers run, after
        // which no receiver for either action may remain registered.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("SMS_SENT"));
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("SMS_DELIVERED"));
        idle();
        for (ShadowApplication.Wrapper receiver : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            assertFalse(receiver.intentFilter.hasAction("SMS_SENT") || receiver.intentFilter.hasAction("SMS_DELIVERED"));
        }

        // An empty number makes sendSMS answer with code 164.
        AzureManager.sendSMS("", "COUPON1", "bad");
        assertEquals("AzureManager.callback(164, \"\", \"\", \"bad\")", awaitCall("AzureManager.callback(164"));
    }

    @Test
    public void alarmRestartsTheDownload() {
        launch();
        // The receiver gets an empty intent and must start NautilusCricketDownloaderService.
        new NautilusCricketAlarmReceiver().onReceive(RuntimeEnvironment.getApplication(), new Intent());
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(NautilusCricketDownloaderService.class.getName(), started.getComponent().getClassName());
    }
}
