/*
 * Tests the quiz's FacebookWrapper and the FacebookLogin screen. Before each test, reflection
 * clears both classes' static fields, the login handler is reset and acceptFBRequest is turned
 * off, so no state carries between tests. The login screen is driven by answering the login
 * activity it starts. Request dialogs open after a delay, so answerRequestDialog sleeps before
 * answering. Results are checked through the wrapper's getters, toasts, downloaded picture files
 * and the engine call log.
 */
package org.cocos2dx.NautilusCricket2014;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.login.LoginManager;
import com.facebook.share.widget.GameRequestDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import org.cocos2dx.lib.host.EngineFacebookWrapper;
import org.cocos2dx.lib.host.EngineLog;
import org.cocos2dx.lib.host.ServerStandIn;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The quiz's FacebookWrapper and the FacebookLogin screen. */
public class FacebookWrapperTest extends GameTestCase {

    @Before
    public void freshWrapper() throws Exception {
        // Nulling the static fields leaves each test with no wrapper instance, current user or
        // login screen held over; a field name missing from the class throws and fails setup.
        for (String name : new String[] {"mInstance"}) {
            Field field = FacebookWrapper.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
        for (String name : new String[] {"currentUser", "facebookLogin"}) {
            Field field = FacebookLogin.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
        FacebookLogin.setFacebookLoginHandler(null);
        EngineFacebookWrapper.acceptFBRequest = false;
        // Reuses FacebookJobsTest's "me" and "me/friends" Graph replies.
        FacebookJobsTest.handGraphData();
    }

    private FacebookLogin loginScreen(int answer) {
        // setup makes the screen start its login activity, which answerScreen then answers with
        // the given code before idling.
        FacebookLogin screen = Robolectric.buildActivity(FacebookLogin.class).setup().get();
        FacebookJobsTest.answerScreen(screen, LoginManager.ACTION_LOGIN, answer);
        idle();
        return screen;
    }

    /** Waits for the delayed request dialog and answers it with resultCode. */
    private static void answerRequestDialog(Activity activity, int resultCode) throws Exception {
        // The request dialog appears only after a delay, so the test sleeps 1.7 seconds of real
        // time before idling and answering.
        Thread.sleep(1700);
        idle();
        FacebookJobsTest.answerScreen(activity, GameRequestDialog.ACTION_GAME_REQUEST, resultCode);
        idle();
    }

    @Test
    public void loginScreenHasTheLauncherLoadTheProfileAndFriendsWithTheirPictures() throws Exception {
        File server = new File("target/fb-server");
        // Each id gets a file at id/picture holding "picture of <id>", which is later compared
        // with the copy the game saves.
        for (String id : new String[] {"fb-1", "fb-2"}) {
            new File(server, id).mkdirs();
            Files.write(new File(server, id + "/picture").toPath(), ("picture of " + id).getBytes());
        }
        ServerStandIn.start(server);
        try {
            NautilusCricket2014 activity = launch();
            LoginManager.signInAs(FacebookJobsTest.TOKEN);
            FacebookLogin screen = loginScreen(Activity.RESULT_OK);
            idle();
            assertTrue(screen.isFinishing());
            assertEquals("fb-1", FacebookLogin.getCurrentUser().getUserID());
            FacebookWrapper wrapper = FacebookWrapper.getInstance();
            assertEquals("Test Batsman", wrapper.getFBUserName());
            assertArrayEquals(new String[] {"fb-2"}, wrapper.getFBFriendsIds());
            assertArrayEquals(new String[] {"Second Player"}, wrapper.getFBFriendsNames());

            File picture = new File(activity.getFilesDir(), "fb-2.jpg");
            // Pictures are saved as <id>.jpg in the files directory off the main thread; the loop
            // waits up to 300 rounds of 10 ms, about three seconds, for both files.
            for (int i = 0; i < 300 && !(picture.exists() && new File(activity.getFilesDir(), "fb-1.jpg").exists()); i++) {
                Thread.sleep(10);
            }
            assertEquals("picture of fb-2", new String(Files.readAllBytes(picture.toPath())));
        } finally {
            ServerStandIn.start(new File("stubs/server"));
        }
    }

    @Test
    public void loginScreenWithALiveSessionSignsThePlayerInAtOnce() {
        // A current token is set before the screen is built, so it finishes and loads the profile
        // without a login answer; two idles let the profile load complete.
        AccessToken.setCurrentAccessToken(FacebookJobsTest.TOKEN);
        launch();
        FacebookLogin screen = Robolectric.buildActivity(FacebookLogin.class).setup().get();
        idle();
        idle();
        assertTrue(screen.isFinishing());
        assertEquals("Test Batsman", FacebookWrapper.getInstance().getFBUserName());
    }

    @Test
    public void loginScreenShowsAFailureWithAMessage() {
        launch();
        // A cancelled login shows no toast, while a successful login whose Graph call has no reply
        // toasts the error text.
        loginScreen(Activity.RESULT_CANCELED);
        idle();
        assertEquals(0, ShadowToast.shownToastCount());

        LoginManager.signInAs(FacebookJobsTest.TOKEN);
        GraphRequest.clearGraph();
        loginScreen(Activity.RESULT_OK);
        idle();
        assertEquals("Unsupported get request: me", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void friendsRankFollowsTheGlobalRankOrTheFriendList() {
        launch();
        FacebookWrapper wrapper = FacebookWrapper.getInstance();
        // With global rank 1, getFBRank sets the friends rank to 1 at once; with global rank 5 and
        // a previous friends rank of 3, it becomes 0 after idling.
        wrapper.setmQuizAllTimeGlobalRank(1);
        wrapper.getFBRank();
        assertEquals(1, wrapper.getmQuizAllTimeFBRank());

        wrapper.setmQuizAllTimeGlobalRank(5);
        wrapper.setmQuizAllTimeFBRank(3);
        wrapper.getFBRank();
        idle();
        assertEquals(0, wrapper.getmQuizAllTimeFBRank());
    }

    @Test
    public void invitationsAreSentInBatchesThroughTheRequestDialog() throws Exception {
        NautilusCricket2014 activity = launch();
        FacebookWrapper wrapper = FacebookWrapper.getInstance();
        // The first call runs with no current token; the friends are loaded by the second call,
        // made after the token is set, and the request below uses them.
        wrapper.loadFBFriends();
        idle();
        AccessToken.setCurrentAccessToken(FacebookJobsTest.TOKEN);
        wrapper.loadFBFriends();
        idle();
        // The array form is given {0} and 1, then the no-argument call opens the request dialog
        // that answerRequestDialog answers.
        wrapper.sendRequest(new int[] {0}, 1);
        wrapper.sendRequest();
        answerRequestDialog(activity, Activity.RESULT_OK);
        assertEquals("Sucessfully Sent Request ", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pendingRequestsAreReadAcceptedAndCleaned() throws Exception {
        AccessToken.setCurrentAccessToken(FacebookJobsTest.TOKEN);
        // Three pending requests: two invitations from fb-2 and a 1000-run gift from fb-3; each
        // request id also gets its own Graph reply.
        GraphRequest.answer("me/apprequests", new JSONObject("{\"data\":["
                + "{\"id\":\"r1\",\"message\":\"Check out this game!\",\"from\":{\"id\":\"fb-2\",\"name\":\"Second Player\"}},"
                + "{\"id\":\"r2\",\"message\":\"Check out this game!\",\"from\":{\"id\":\"fb-2\",\"name\":\"Second Player\"}},"
                + "{\"id\":\"r3\",\"message\":\"Here are 1000 runs\",\"from\":{\"id\":\"fb-3\",\"name\":\"Third Player\"}}]}"));
        for (String id : new String[] {"r1", "r2", "r3"}) {
            GraphRequest.answer(id, new JSONObject("{\"id\":\"" + id + "\"}"));
        }
        NautilusCricket2014 activity = launch();
        FacebookWrapper wrapper = FacebookWrapper.getInstance();
        wrapper.loadFBDetails();
        idle();
        // The two invitations from fb-2 count once, so the total is 2 and the sender ids are fb-2
        // then fb-3.
        assertEquals(2, wrapper.getmTotalMsg());
        assertArrayEquals(new String[] {"fb-2", "fb-3"}, wrapper.getmFBRequestFriendsIDs());
        assertTrue(EngineLog.calls().contains("FacebookWrapper.nativeSwitchFBProfileScene()"));

        // A thank-you cancelled, then an invitation sent: no accept and no reward.
        wrapper.sendRequest(1);
        answerRequestDialog(activity, Activity.RESULT_CANCELED);
        wrapper.sendRequest(new int[] {0}, 1);
        wrapper.sendRequest();
        answerRequestDialog(activity, Activity.RESULT_OK);
        assertEquals("Sucessfully Sent Request ", ShadowToast.getTextOfLatestToast());
        assertFalse(EngineLog.calls().contains("FacebookWrapper.nativeSetAcceptRequest()"));

        // Only a sent thank-you through sendRequest(1) brings the accept, gift and score engine
        // calls and the 1000-coins toast.
        wrapper.sendRequest(1);
        answerRequestDialog(activity, Activity.RESULT_OK);
        idle();
        assertTrue(EngineLog.calls().toString(), EngineLog.calls().contains("FacebookWrapper.nativeSetAcceptRequest()")
                && EngineLog.calls().contains("FacebookWrapper.nativegiftRuns4rAppAcceptRecieve()")
                && EngineLog.calls().contains("FacebookWrapper.nativeUpdateScore()"));
        assertEquals("You got 1000 coins..!!", ShadowToast.getTextOfLatestToast());

        // With acceptFBRequest on, reloading finds no pending messages, so the total drops to 0.
        EngineFacebookWrapper.acceptFBRequest = true;
        EngineLog.clear();
        wrapper.loadFBDetails();
        idle();
        assertEquals(0, wrapper.getmTotalMsg());
    }
}
