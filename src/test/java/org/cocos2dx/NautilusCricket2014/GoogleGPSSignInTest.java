package org.cocos2dx.NautilusCricket2014;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.common.api.GoogleApiClient;

import org.junit.Test;

public class GoogleGPSSignInTest extends GameTestCase {

    @Test
    public void signsInWithTheHandedAccountOnStart() {
        GoogleApiClient.signInAs("player@example.com");
        NautilusCricket2014 activity = launch();

        assertTrue(activity.isSignedIn());
        assertFalse(activity.hasSignInError());
    }

    @Test
    public void userSignInFailsWithoutAnAccountAndSucceedsWithOne() {
        NautilusCricket2014 activity = launch();
        activity.beginUserInitiatedSignIn();
        idle();
        assertFalse(activity.isSignedIn());
        assertTrue(activity.hasSignInError());

        GoogleApiClient.signInAs("player@example.com");
        activity.beginUserInitiatedSignIn();
        idle();
        assertTrue(activity.isSignedIn());
        assertFalse(activity.hasSignInError());
    }

    @Test
    public void storedFlagKeepsTheHelperFromConnectingOnStart() {
        GoogleApiClient.signInAs("player@example.com");
        android.preference.PreferenceManager.getDefaultSharedPreferences(org.robolectric.RuntimeEnvironment.getApplication())
                .edit().putInt(GoogleGPSConfig.SHOW_GOOGLE_CONFIRMATION, GoogleGPSConfig.GOOGLE_DONTENABLE_ONSTART).commit();
        NautilusCricket2014 activity = launch();
        assertFalse(activity.isSignedIn());
    }
}
