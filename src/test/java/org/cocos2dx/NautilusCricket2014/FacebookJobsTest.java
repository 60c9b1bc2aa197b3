/*
 * Tests AzureManager's Facebook paths with the Facebook classes driven from the test. Before each
 * test, LoginManager.signInAs and GraphRequest.answer set the account and the Graph replies.
 * answerScreen plays back the result of each login, share or game-request screen the game opens
 * for a result. Outcomes are checked through awaitCall on numeric callback codes, files written to
 * the game's storage, toasts, and FacebookUser's state. Some tests seed AzureManager's shared
 * preferences before launch so the game starts as a returning Facebook user.
 */
package org.cocos2dx.NautilusCricket2014;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.login.LoginManager;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.ShareDialog;

import java.nio.file.Files;
import java.util.Arrays;
import java.util.Date;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Facebook login, friends cache, sharing and game requests from AzureManager. */
public class FacebookJobsTest extends GameTestCase {

    /**
     * Shared with FacebookWrapperTest; it carries the email, public_profile and user_friends
     * permissions that the login and friend calls need.
     */
    static final AccessToken TOKEN = new AccessToken("fb-token", "fb-1", Arrays.asList("email", "public_profile", "user_friends"));

    /**
     * Registers replies for the "me" and "me/friends" Graph paths; the friend's picture url is
     * nested under picture.data, and the friends cache lifts it to the top level.
     */
    static void handGraphData() throws Exception {
        GraphRequest.answer("me", new JSONObject("{\"id\":\"fb-1\",\"email\":\"b@example.com\",\"name\":\"Test Batsman\","
                + "\"first_name\":\"Test\",\"last_name\":\"Batsman\",\"gender\":\"male\",\"locale\":\"en_GB\"}"));
        GraphRequest.answer("me/friends", new JSONObject("{\"data\":[{\"id\":\"fb-2\",\"name\":\"Second Player\",\"first_name\":\"Second\","
                + "\"last_name\":\"Player\",\"picture\":{\"data\":{\"url\":\"https://graph.facebook.com/fb-2/picture\"}}}]}"));
    }

    @Before
    public void handTheAccount() throws Exception {
        LoginManager.signInAs(TOKEN);
        handGraphData();
    }

    /** The stand-in's screen of the given action answers the activity with resultCode. */
    static void answerScreen(Activity activity, String action, int resultCode) {
        // Takes the next activity started for a result, checks that its action matches, and
        // returns resultCode with no data; the assertion fails if a different screen was opened.
        ShadowActivity.IntentForResult screen = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(action, screen.intent.getAction());
        shadowOf(activity).receiveResult(screen.intent, resultCode, null);
    }

    @Test
    public void savedFacebookUserLogsInAgainAndCachesFriends() throws Exception {
        // Seeded before launch, these preferences mark a logged-in user of type 1 with a stored id
        // and guid, so signInExistingUser goes through the Facebook login.
        RuntimeEnvironment.getApplication().getSharedPreferences(AzureManager.SHARED_PREF_FILE, Context.MODE_PRIVATE).edit()
                .putString(AzureManager.USERIDPREF, "fb-1").putString(AzureManager.USER_GUID, "guid-1")
                .putBoolean(AzureManager.USERLOGGEDIN, true).putInt(AzureManager.USER_TYPE, 1).commit();
        NautilusCricket2014 activity = launch();
        // The token's expiry is Date(0), already past, so the login screen must open again before
        // the sign-in can finish.
        AccessToken.setCurrentAccessToken(new AccessToken("old-token", "fb-1", TOKEN.getPermissions(), new Date(0)));
        AzureManager.signInExistingUser("fb", false);
        answerScreen(activity, LoginManager.ACTION_LOGIN, Activity.RESULT_OK);
        // Code 10 arrives first and then code 6 with the same tag; the friends file is read only
        // after 6, once caching is done.
        assertEquals("AzureManager.callback(10, \"\", \"\", \"fb\")", awaitCall("AzureManager.callback(10"));
        awaitCall("AzureManager.callback(6, \"\", \"\", \"fb\")");
        String friends = new String(Files.readAllBytes(file("FBUserFriendsData.dat").toPath()));
        // The cached JSON keeps only url, id and the three names per friend, with the picture url
        // lifted from picture.data.url and its slashes escaped.
        assertEquals("{\"FriendsData\":[{\"url\":\"https:\\/\\/graph.facebook.com\\/fb-2\\/picture\",\"id\":\"fb-2\","
                + "\"name\":\"Second Player\",\"first_name\":\"Second\",\"last_name\":\"Player\"}]}", friends);
        assertEquals("Test Batsman", AzureManager.getUserName());
    }

    @Test
    public void cancelledFacebookLoginReportsSeven() {
        RuntimeEnvironment.getApplication().getSharedPreferences(AzureManager.SHARED_PREF_FILE, Context.MODE_PRIVATE).edit()
                .putString(AzureManager.USERIDPREF, "fb-1").putBoolean(AzureManager.USERLOGGEDIN, true).putInt(AzureManager.USER_TYPE, 1).commit();
        NautilusCricket2014 activity = launch();
        AzureManager.signInExistingUser("fb", false);
        // A cancelled login answers with code 7 and leaves no current access token.
        answerScreen(activity, LoginManager.ACTION_LOGIN, Activity.RESULT_CANCELED);
        assertTrue(awaitCall("AzureManager.callback(").startsWith("AzureManager.callback(7, "));
        assertNull(AccessToken.getCurrentAccessToken());
    }

    @Test
    public void newFacebookUserIsRegisteredOnTheServerAndLoggedOutAgain() throws Exception {
        launch();
        // A new user is registered from a Graph profile: its id is posted as Uid to
        // Facebook/FBLogin, code 6 follows, and the user type becomes 1.
        AzureManager.postFacebookLogin(new JSONObject("{\"id\":\"fb-1\",\"email\":\"b@example.com\",\"name\":\"Test Batsman\","
                + "\"first_name\":\"Test\",\"last_name\":\"Batsman\",\"gender\":\"male\",\"locale\":\"en_GB\"}"), "fbnew");
        assertEquals("AzureManager.callback(6, \"\", \"\", \"fbnew\")", awaitCall("AzureManager.callback("));
        assertTrue(lastRequest("/api/Facebook/FBLogin").contains("\"Uid\":\"fb-1\""));
        assertEquals(1, AzureManager.getCurrentUserType());

        // logout must clear the access token, FacebookUser's login flag and AzureManager's login
        // state together.
        AccessToken.setCurrentAccessToken(TOKEN);
        FacebookUser.getInstance().setLoggedIn(true);
        AzureManager.logout();
        assertNull(AccessToken.getCurrentAccessToken());
        assertFalse(FacebookUser.getInstance().isLoggedIn());
        assertFalse(AzureManager.isUserLoggedIn());
    }

    @Test
    public void wallPostLogsInFirstThenSharesThePhoto() throws Exception {
        NautilusCricket2014 activity = launch();
        // With no token, the wall post opens the login screen first, and only after it succeeds
        // does a share screen with one photo open.
        AzureManager.postOnFaceBookWallWithPhoto("I scored 100");
        answerScreen(activity, LoginManager.ACTION_LOGIN, Activity.RESULT_OK);
        idle();
        ShadowActivity.IntentForResult share = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ShareDialog.ACTION_SHARE, share.intent.getAction());
        assertEquals(1, share.intent.getIntExtra("photos", 0));
        // Cancelling the share shows the "Request cancelled." toast.
        shadowOf(activity).receiveResult(share.intent, Activity.RESULT_CANCELED, null);
        idle();
        assertEquals("Request cancelled.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void gameRequestsAreSentOrCancelled() {
        // The token is set before launch, so the request screen opens without a login screen
        // first.
        AccessToken.setCurrentAccessToken(TOKEN);
        NautilusCricket2014 activity = launch();
        AzureManager.sendFacebookGameRequests();
        idle();
        // A sent request toasts a confirmation; a cancelled one toasts the same "Request
        // cancelled." text as a cancelled share.
        answerScreen(activity, GameRequestDialog.ACTION_GAME_REQUEST, Activity.RESULT_OK);
        idle();
        assertEquals("Invitations to selected friends have been sent.", ShadowToast.getTextOfLatestToast());

        AzureManager.sendFacebookGameRequests();
        idle();
        answerScreen(activity, GameRequestDialog.ACTION_GAME_REQUEST, Activity.RESULT_CANCELED);
        idle();
        assertEquals("Request cancelled.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void facebookUserIsSavedAndRestoredWithTheLogin() throws Exception {
        launchSignedIn();
        FacebookUser.getInstance().setLoggedIn(true);
        FacebookUser.getInstance().setCurrentFBUser(new JSONObject("{\"id\":\"fb-1\",\"name\":\"Test Batsman\"}"));
        FacebookUser.getInstance().setFriends(new org.json.JSONArray("[{\"id\":\"fb-2\"}]"));
        // The user and friends are set before saveAuthInfo, then clearUserData empties them, so
        // the asserts pass only if loadAuthInfo reads them back from storage.
        AzureManager.saveAuthInfo(new com.microsoft.windowsazure.mobileservices.authentication.MobileServiceUser("custom:batsman"));

        FacebookUser.getInstance().clearUserData();
        AzureManager.loadAuthInfo();
        assertEquals("fb-1", FacebookUser.getInstance().getCurrentFBUser().getString("id"));
        assertEquals("fb-2", FacebookUser.getInstance().getFriends().getJSONObject(0).getString("id"));
    }
}
