/*
 * Robolectric tests of AzureManager's account calls against the local server that ServerStandIn
 * serves. Each test launches the game, either plainly or already signed in, then calls
 * AzureManager with a callback id. It waits with awaitCall for the engine call
 * AzureManager.callback(code, message, extra, id) with the expected code, and compares the whole
 * call. The tests also check the saved UserProfile.dat, the shared preferences, and the request
 * bodies the server received through lastRequest.
 */
package org.cocos2dx.NautilusCricket2014;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.microsoft.windowsazure.mobileservices.MobileServiceClient;

import java.io.File;
import java.nio.file.Files;

import org.cocos2dx.lib.host.EngineLog;
import org.cocos2dx.lib.host.ServerStandIn;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class AccountJobsTest extends GameTestCase {

    /**
     * Opens the same preferences file that AzureManager writes, so the assertions see exactly what
     * it saved.
     */
    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences(AzureManager.SHARED_PREF_FILE, Context.MODE_PRIVATE);
    }

    @Test
    public void registerThenCustomLoginWritesTheProfileAndTheSavedLogin() throws Exception {
        launch();
        AzureManager.registerNewUser("Test Batsman", "batsman", "b@example.com", "secret", "reg");
        assertEquals("AzureManager.callback(0, \"\", \"\", \"reg\")", awaitCall("AzureManager.callback(0"));
        // The registration request marks the new user as not a guest.
        assertTrue(lastRequest("/api/CustomRegistration").contains("\"IsGuestUser\":false"));

        AzureManager.customLogin("batsman", "secret", "cb7");
        assertEquals("AzureManager.callback(2, \"\", \"\", \"cb7\")", awaitCall("AzureManager.callback(2"));
        String profile = new String(Files.readAllBytes(file("UserProfile.dat").toPath()));
        // The profile is saved as a JSON object whose UserProfile array holds the uid the server
        // returned. The same guid and the session token land in preferences.
        assertTrue(profile, profile.startsWith("{\"UserProfile\":[{") && profile.contains("\"uid\":\"guid-1\""));
        assertEquals("guid-1", prefs().getString(AzureManager.USER_GUID, null));
        assertEquals("zumo-token-1", prefs().getString(AzureManager.TOKENPREF, null));
        assertTrue(AzureManager.isUserLoggedIn());
        assertEquals("batsman", AzureManager.getUserName());
    }

    @Test
    public void failedLoginReportsTheServersAnswerOrTheNetworkMessageWhenTheServerIsDown() throws Exception {
        launch();
        // Serving from a directory with no data makes the server answer not found, and that body
        // becomes the callback's message. The finally block restores the normal data for later
        // steps.
        ServerStandIn.start(new File("target/no-server-data"));
        try {
            AzureManager.customLogin("batsman", "wrong", "cb");
            assertEquals("AzureManager.callback(3, \"{\"error\":\"not found\"}\", \"\", \"cb\")", awaitCall("AzureManager.callback(3"));
        } finally {
            ServerStandIn.start(new File("stubs/server"));
        }
        assertFalse(AzureManager.isUserLoggedIn());

        EngineLog.clear();
        // A client aimed at an address where no server listens fails without a response, so the
        // callback carries m_sServerErrorMessage instead of a body.
        AzureManager.mClient = new MobileServiceClient("http://localhost:9/", RuntimeEnvironment.getApplication());
        AzureManager.customLogin("batsman", "secret", "down");
        assertEquals("AzureManager.callback(3, \"" + AzureManager.m_sServerErrorMessage + "\", \"\", \"down\")",
                awaitCall("AzureManager.callback(3"));
    }

    @Test
    public void savedLoginIsRestoredAtStartAndSignsTheUserInAgain() {
        // The saved login is written before launch, so AzureManager restores it during start-up
        // with no server call.
        prefs().edit().putString(AzureManager.USERIDPREF, "custom:batsman").putString(AzureManager.TOKENPREF, "zumo-token-1")
                .putString(AzureManager.USER_GUID, "guid-1").putInt(AzureManager.USER_ENTITY_ID, 7)
                .putBoolean(AzureManager.USERLOGGEDIN, true).putInt(AzureManager.USER_TYPE, 0).commit();
        launch();
        assertTrue(AzureManager.isUserLoggedIn());
        AzureManager.signInExistingUser("again", false);
        assertEquals("AzureManager.callback(2, \"\", \"\", \"again\")", awaitCall("AzureManager.callback("));

        AzureManager.FetchUserStats("stats");
        awaitCall("AzureManager.callback(25");
        // The stats request carries the restored guid and entity id 7 written above.
        assertTrue(lastRequest("/api/FetchUserStats").contains("\"Id\":\"guid-1\",\"EntityId\":7"));
    }

    @Test
    public void nobodySavedReportsThreeOnSignInExistingUser() {
        launch();
        AzureManager.signInExistingUser("cb", false);
        assertEquals("AzureManager.callback(3, \"\", \"\", \"cb\")", awaitCall("AzureManager.callback("));
    }

    @Test
    public void guestSignsInThroughTheServerThenIsAlreadySignedIn() {
        launch();
        AzureManager.guestSignIn("guest");
        // The first guest sign-in goes through the server, which returns guest name "Guest 1" and
        // user type 3.
        assertEquals("AzureManager.callback(77, \"\", \"\", \"guest\")", awaitCall("AzureManager.callback("));
        assertEquals(3, AzureManager.getCurrentUserType());
        assertEquals("Guest 1", AzureManager.getUserName());

        EngineLog.clear();
        // Requests are cleared before the second sign-in, so a null from lastRequest proves that
        // /api/GuestLogin was not called again.
        ServerStandIn.clearRequests();
        AzureManager.guestSignIn("again");
        assertEquals("AzureManager.callback(77, \"\", \"\", \"again\")", awaitCall("AzureManager.callback("));
        assertEquals(null, lastRequest("/api/GuestLogin"));
    }

    @Test
    public void logoutClearsTheLoginAndTheSavedFiles() throws Exception {
        launchSignedIn();
        assertTrue(file("UserProfile.dat").exists());
        // After logout, the login flag, the profile file and the saved guid are all gone, and a
        // later battle call completes with code 172.
        AzureManager.logout();
        assertFalse(AzureManager.isUserLoggedIn());
        assertFalse(file("UserProfile.dat").exists());
        assertNull(prefs().getString(AzureManager.USER_GUID, null));
        AzureManager.createAsynchronousBattle("battle", 1, "guid-2", "{}", "-", "-");
        assertTrue(awaitCall("AzureManager.callback(").startsWith("AzureManager.callback(172, "));
    }

    @Test
    public void loginGiftStatusMarksTheProfile() throws Exception {
        launchSignedIn();
        // Status 4 completes with code 83 and leaves the profile file marked isWelcomeGiftGiven
        // true.
        AzureManager.UpdateUserLoginGiftStatus(4, "gift");
        assertEquals("AzureManager.callback(83, \"\", \"\", \"gift\")", awaitCall("AzureManager.callback("));
        String profile = new String(Files.readAllBytes(file("UserProfile.dat").toPath()));
        assertTrue(profile, profile.contains("\"isWelcomeGiftGiven\":true"));
    }
}
