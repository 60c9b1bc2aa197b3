/*
 * Tests Google sign-in and the Play games calls that AzureManager exposes. Each test sets the
 * signed-in account on GoogleApiClient before or after launch and triggers a call. It then answers
 * any screen started for a result through the shadow activity, and checks the callback string that
 * reaches the engine. Scores are read back through the Games leaderboard API with topScore, and
 * server-bound bodies through lastRequest. pickAccount answers the account picker at once, while
 * awaitScreen polls for the consent screen, which only appears after background work.
 */
package org.cocos2dx.NautilusCricket2014;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;

import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.common.AccountPicker;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.achievement.Achievements;
import com.google.android.gms.games.leaderboard.Leaderboards;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.Participant;

import java.lang.reflect.Field;
import java.util.List;

import org.cocos2dx.lib.host.EngineLog;
import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** Google sign-in and Play games: scores, screens, achievements, events and invitations. */
public class GooglePlayJobsTest extends GameTestCase {

    private static final String ACCOUNT = "batsman@example.com";

    @Test
    public void playGamesSignInNeedingThePlayerGoesThroughTheSignInScreen() {
        NautilusCricket2014 activity = launch();
        // No screen is pending right after launch, so the one read after googleGPSSignIn can only
        // come from that call.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        AzureManager.googleGPSSignIn("gps");
        idle();
        ShadowActivity.IntentForResult screen = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(GoogleApiClient.ACTION_SIGN_IN, screen.intent.getAction());
        assertEquals(GoogleGPSHelper.RC_RESOLVE, screen.requestCode);
        // Nothing reaches the engine while the sign-in screen is open; the callback comes only
        // with the screen's result.
        assertTrue(EngineLog.calls().isEmpty());
        shadowOf(activity).receiveResult(screen.intent, Activity.RESULT_CANCELED, null);
        assertEquals("AzureManager.callback(9, \"" + AzureManager.m_sServerErrorMessage + "\", \"\", \"gps\")",
                awaitCall("AzureManager.callback("));

        EngineLog.clear();
        AzureManager.googleGPSSignIn("gps2");
        idle();
        screen = shadowOf(activity).getNextStartedActivityForResult();
        // The account is set before RESULT_OK so the connection that follows the screen finds a
        // player; callback 8 then carries this call's id "gps2", and Games.API ends up connected.
        GoogleApiClient.signInAs(ACCOUNT);
        shadowOf(activity).receiveResult(screen.intent, Activity.RESULT_OK, null);
        assertEquals("AzureManager.callback(8, \"\", \"\", \"gps2\")", awaitCall("AzureManager.callback("));
        assertTrue(activity.getApiClient().hasConnectedApi(Games.API));
    }

    @Test
    public void playGamesSignInWhenSignedInReportsEightWithItsOwnId() {
        // When signed in before launch, no screen opens and callback 8 follows directly with the
        // caller's id.
        GoogleApiClient.signInAs(ACCOUNT);
        launch();
        AzureManager.googleGPSSignIn("gps");
        assertEquals("AzureManager.callback(8, \"\", \"\", \"gps\")", awaitCall("AzureManager.callback("));
    }

    /**
     * Checks that the next started activity is the account picker under REQUEST_CODE_PICK_ACCOUNT,
     * then answers it with the account name in KEY_ACCOUNT_NAME.
     */
    private static void pickAccount(NautilusCricket2014 activity, String account) {
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(AccountPicker.ACTION_CHOOSE_ACCOUNT, picker.intent.getAction());
        assertEquals(AzureManager.REQUEST_CODE_PICK_ACCOUNT, picker.requestCode);
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, account));
    }

    @Test
    public void googleLoginPicksAnAccountAndHandsTheProfileOn() {
        GoogleApiClient.signInAs(ACCOUNT);
        NautilusCricket2014 activity = launch();
        AzureManager.googleLogin("google");
        pickAccount(activity, ACCOUNT);
        // The profile JSON goes in the third slot and the last slot stays empty, unlike the Play
        // games sign-in, which echoes its id.
        assertEquals("AzureManager.callback(8, \"\", \"{\"id\":\"google-1\",\"name\":\"Test Batsman\"}\", \"\")",
                awaitCall("AzureManager.callback("));

        EngineLog.clear();
        AzureManager.googleLogin("google");
        // Picking an account other than the signed-in one ends in callback 9.
        pickAccount(activity, "someone@example.com");
        assertTrue(awaitCall("AzureManager.callback(").startsWith("AzureManager.callback(9, "));
    }

    /**
     * Polls up to 500 rounds of a 10 ms sleep plus idle, and returns null if no screen was started
     * in that time.
     */
    private static ShadowActivity.IntentForResult awaitScreen(NautilusCricket2014 activity) throws InterruptedException {
        ShadowActivity.IntentForResult screen = null;
        for (int i = 0; i < 500 && screen == null; i++) {
            Thread.sleep(10);
            idle();
            screen = shadowOf(activity).getNextStartedActivityForResult();
        }
        return screen;
    }

    @Test
    public void googleLoginWaitsForTheConsentScreenAndGoesOnFromItsAnswer() throws Exception {
        NautilusCricket2014 activity = launch();
        AzureManager.googleLogin("google");
        pickAccount(activity, ACCOUNT);
        ShadowActivity.IntentForResult consent = awaitScreen(activity);
        assertEquals(GoogleAuthUtil.ACTION_SIGN_IN, consent.intent.getAction());
        // No callback is sent while consent is pending; a cancelled consent then gives 9.
        assertTrue(EngineLog.calls().isEmpty());
        shadowOf(activity).receiveResult(consent.intent, Activity.RESULT_CANCELED, null);
        assertTrue(awaitCall("AzureManager.callback(").startsWith("AzureManager.callback(9, "));

        EngineLog.clear();
        AzureManager.googleLogin("google");
        pickAccount(activity, ACCOUNT);
        consent = awaitScreen(activity);
        GoogleApiClient.signInAs(ACCOUNT);
        shadowOf(activity).receiveResult(consent.intent, Activity.RESULT_OK, null);
        assertEquals("AzureManager.callback(8, \"\", \"{\"id\":\"google-1\",\"name\":\"Test Batsman\"}\", \"\")",
                awaitCall("AzureManager.callback("));

        EngineLog.clear();
        AzureManager.googleLogin("google");
        // A cancelled account picker gives 9 with the server error message and an empty last slot.
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_CANCELED, null);
        assertEquals("AzureManager.callback(9, \"" + AzureManager.m_sServerErrorMessage + "\", \"\", \"\")",
                awaitCall("AzureManager.callback("));
    }

    @Test
    public void scoresAreSubmittedAddedAndQueued() throws Exception {
        GoogleApiClient.signInAs(ACCOUNT);
        launch();
        // The second call, with its fourth argument true, adds 15.5 to 120, and raw scores are
        // whole numbers, so "runs" reads 135. Likewise, submitScore2 adds 3 and 2 to give 5 for
        // "wickets".
        AzureManager.submitScore("runs", 120f, 2, false, true);
        idle();
        AzureManager.submitScore("runs", 15.5f, 2, true, false);
        idle();
        AzureManager.submitScore2("wickets", 3);
        idle();
        AzureManager.submitScore2("wickets", 2);
        idle();
        assertEquals(135, topScore("runs"));
        assertEquals(5, topScore("wickets"));

        @SuppressWarnings("unchecked")
        List<LeaderBoardData> queue = (List<LeaderBoardData>) field("mLeaderboardDatas").get(null);
        queue.add(new LeaderBoardData("row1", "sixes", 4f, 2, false, false));
        queue.add(new LeaderBoardData("row2", "fours", 9f, 2, false, true));
        AzureManager.scheduleGoogleLeaderboard();
        for (int i = 0; i < 200 && topScore("fours") != 9; i++) {
            idle();
            Thread.sleep(10);
        }
        assertEquals(4, topScore("sixes"));
        assertEquals(9, topScore("fours"));
    }

    @Test
    public void scoreAddedWithoutSignInSubmitsNothing() {
        launch();
        AzureManager.submitScore("runs", 15f, 2, true, true);
        idle();
        // Without a sign-in, topScore keeps its starting -1, so no score was stored for "runs".
        assertEquals(-1, topScore("runs"));
    }

    private static Field field(String name) throws Exception {
        Field field = AzureManager.class.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /**
     * The lambda cannot assign a local variable, so the first raw score is captured in a
     * one-element array. idle runs the result callback, and -1 is returned when no score came
     * back.
     */
    private static long topScore(String leaderboardId) {
        GoogleApiClient client = NautilusCricket2014.getInstance().getGameHelper().getApiClient();
        final long[] best = {-1};
        Games.Leaderboards.loadTopScores(client, leaderboardId, 2, 0, 1, true).setResultCallback(
                (Leaderboards.LoadScoresResult result) -> {
                    if (result.getScores().getCount() > 0) {
                        best[0] = result.getScores().get(0).getRawScore();
                    }
                });
        idle();
        return best[0];
    }

    @Test
    public void screensAchievementsEventsAndThePlayerId() {
        GoogleApiClient.signInAs(ACCOUNT);
        NautilusCricket2014 activity = launch();
        AzureManager.showLeaderBoard("runs");
        // Both show screens start at once, without idle.
        assertEquals(Leaderboards.ACTION_SHOW, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
        AzureManager.showAchievements();
        assertEquals(Achievements.ACTION_SHOW, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());

        AzureManager.unlockAchievement("first-six");
        // Unlocks and events are counted as the call is made; two submits of one event give a
        // count of 2.
        assertTrue(Games.Achievements.unlocked().contains("first-six"));
        AzureManager.submitEvent("match-played");
        AzureManager.submitEvent("match-played");
        assertEquals(2, Games.Events.count("match-played"));

        // The server sign-in must come first. The id update then reports 168 with the Google
        // account as the player id, and its request carries the signed-in user's name.
        AzureManager.customLogin("batsman", "secret", "login");
        awaitCall("AzureManager.callback(2, ");
        AzureManager.updateGooglePlayerId("player", false);
        assertEquals("AzureManager.callback(168, \"\", \"" + ACCOUNT + "\", \"player\")", awaitCall("AzureManager.callback(168"));
        assertTrue(lastRequest("/api/UpdateGooglePlayerId").contains("\"GooglePlayerName\":\"batsman\""));

        // Once the client is disconnected, events are no longer counted (the count stays 2) and
        // the id update reports 167 with the server error message.
        activity.getApiClient().disconnect();
        AzureManager.submitEvent("match-played");
        assertEquals(2, Games.Events.count("match-played"));
        AzureManager.updateGooglePlayerId("player2", false);
        assertEquals("AzureManager.callback(167, \"" + AzureManager.m_sServerErrorMessage + "\", \"\", \"player2\")",
                awaitCall("AzureManager.callback(167"));
    }

    @Test
    public void invitationsAreListedForTheGame() {
        GoogleApiClient.signInAs(ACCOUNT);
        launch();
        Games.Invitations.receive(new Invitation("inv-1", new Participant(new Player("p2", "Second Player"))));
        // Each pending invitation becomes an entry with its id, the inviter's display name and the
        // url "na".
        AzureManager.fetchBattleInvitations("invites");
        assertEquals("AzureManager.callback(0, \"\", \"{\"googleInvitations\":[{\"id\":\"inv-1\",\"name\":\"Second Player\",\"url\":\"na\"}]}\", \"invites\")",
                awaitCall("AzureManager.callback("));
    }

    @Test
    public void vodafoneLeaderboardJoinsThePlayerToTheTopScores() {
        GoogleApiClient.signInAs(ACCOUNT);
        launch();
        // Before any server sign-in, this leaderboard fetch reports 155.
        AzureManager.fetchVodafoneUGoogleLeaderboard("vu", 1, 1, "early");
        assertTrue(awaitCall("AzureManager.callback(").startsWith("AzureManager.callback(155, "));

        AzureManager.customLogin("batsman", "secret", "login");
        awaitCall("AzureManager.callback(2, ");
        EngineLog.clear();
        // Once signed in but with no scores on "vu", the fetch reports 157 with the unavailable
        // message.
        AzureManager.fetchVodafoneUGoogleLeaderboard("vu", 1, 1, "empty");
        assertEquals("AzureManager.callback(157, \"Currently, this data is unavailable. Please try again later\", \"\", \"empty\")",
                awaitCall("AzureManager.callback("));

        // The other player's 300 outranks the player's 120, so p2 is listed first and the player
        // is joined in at rank 2.
        Games.Leaderboards.putScore("vu", new Player("p2", "Second Player"), 300);
        AzureManager.submitScore2("vu", 120);
        idle();
        EngineLog.clear();
        AzureManager.fetchVodafoneUGoogleLeaderboard("vu", 1, 1, "vu");
        String joined = awaitCall("AzureManager.callback(");
        assertTrue(joined, joined.startsWith("AzureManager.callback(156, \"Weekly\", \"{\"VodafoneULeaderboardData\":[{\"id\":\"p2\"")
                && joined.contains("{\"id\":\"" + ACCOUNT + "\",\"rank\":\"2\""));

        // The network drops for the player's score and is back for the top scores: one reply.
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        EngineLog.clear();
        // The two halves of one request id, one sent while the network is gone, produce a single
        // 157 reply rather than two.
        AzureManager.handleGoogleLeaderBoardResult(new JSONArray(), true, "Weekly", "drop");
        shadowOf(connectivity).setActiveNetworkInfo(network);
        AzureManager.handleGoogleLeaderBoardResult(new JSONArray(), false, "Weekly", "drop");
        idle();
        assertEquals("[AzureManager.callback(157, \"Currently, this data is unavailable. Please try again later\", \"\", \"drop\")]",
                EngineLog.calls().toString());

        EngineLog.clear();
        AzureManager.fetchVodafoneUGoogleLeaderboard("vu", 1, 10, "vu");
        // The player's entry carries the score 120, the full name from the server sign-in, the url
        // "na" and isUser true.
        assertTrue(awaitCall("AzureManager.callback(").contains("\"id\":\"" + ACCOUNT + "\",\"rank\":\"2\",\"score\":\"120\",\"fullname\":\"batsman\",\"url\":\"na\",\"isUser\":true"));
    }

    @Test
    public void vodafoneScoresAreSubmittedToTheServer() {
        GoogleApiClient.signInAs(ACCOUNT);
        launchSignedIn();
        // Before any score exists on "vu", the submit reports 166. After submitScore2 it reports
        // 165, and the request names the Google account as PlayerId.
        AzureManager.submitGoogleLeaderboardScoreToServer("vu", 1, 10, "submit");
        assertEquals("AzureManager.callback(166, \"\", \"\", \"submit\")", awaitCall("AzureManager.callback("));

        EngineLog.clear();
        AzureManager.submitScore2("vu", 250);
        idle();
        AzureManager.submitGoogleLeaderboardScoreToServer("vu", 1, 10, "submit");
        assertEquals("AzureManager.callback(165, \"\", \"\", \"submit\")", awaitCall("AzureManager.callback("));
        assertTrue(lastRequest("/api/UpdateVodafoneULeaderBoard").contains("\"PlayerId\":\"" + ACCOUNT + "\""));
    }

    @Test
    public void storedFlagKeepsTheHelperFromConnectingOnStart() {
        GoogleApiClient.signInAs(ACCOUNT);
        // commit writes the flag synchronously, so it is stored before launch reads it. The
        // activity then stays signed out even though an account is set.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putInt(GoogleGPSConfig.SHOW_GOOGLE_CONFIRMATION, GoogleGPSConfig.GOOGLE_DONTENABLE_ONSTART).commit();
        assertFalse(launch().isSignedIn());
    }
}
