/*
 * Launches the activity without signing in and checks that start-up joined its parts: the static
 * instances, the sign-in helper, the app-rater launch counter, the writable path, the notification
 * handler and the ad helpers.
 */
package org.cocos2dx.NautilusCricket2014;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Test;

public class StartTest extends GameTestCase {

    @Test
    public void launcherComesUpWithItsPartsJoined() {
        NautilusCricket2014 activity = launch();

        assertSame(activity, NautilusCricket2014.getInstance());
        assertNotNull(Cocos2dxGLSurfaceView.getInstance());
        assertTrue(activity.getGameHelper().hasSignInError());
        // The first launch counts once in the apprater preferences.
        assertEquals(1L, activity.getSharedPreferences("apprater", 0).getLong("launch_count", 0));
        // The writable path is the files directory with a trailing slash, so file names can be
        // appended directly.
        assertEquals(activity.getFilesDir().getAbsolutePath() + "/", AzureManager.getWritablePath());
        assertTrue(NativeUtils.isNetworkAvailable());
        assertNotNull(activity.getGCMRegistrationId());
        assertSame(activity, NotificationHubsHandler.mainActivity);
        assertTrue(NautilusCricket2014.isAppliationVisible);
        assertNotNull(activity.mInHouseAdsManager);
        assertTrue(activity.mAdmobIntegration.isIncentAdAvailable());
        assertTrue(activity.mEvririaHelper.isInterstitialAdAvailable());
    }
}
