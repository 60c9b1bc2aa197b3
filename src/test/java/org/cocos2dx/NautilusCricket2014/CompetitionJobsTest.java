/*
 * Checks that AzureManager's challenge-mode, RCPL, leaderboard, game-event and contest requests
 * reach ServerStandIn's server and return to the game as engine callbacks, each marked by a
 * numeric code. Every request is followed by awaitCall on the expected callback prefix, so the
 * calls run strictly in order and each waits for the previous answer. Success codes need the
 * signed-in player that launchSignedIn provides. With a plain launch, the same calls answer with
 * other codes, and lastRequest shows that nothing was sent.
 */
package org.cocos2dx.NautilusCricket2014;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.cocos2dx.lib.host.EngineLog;
import org.cocos2dx.lib.host.ServerStandIn;
import org.junit.Test;

/** Challenge and RCPL modes, leaderboards, game events and contests. */
public class CompetitionJobsTest extends GameTestCase {

    @Test
    public void challengeModeAndRcplResultsReachTheGame() {
        launchSignedIn();
        // The JSON body is passed as a string; success here is code 59, while the signed-out test
        // expects 60 for the same call.
        AzureManager.updateChallengeModeData("{\"ChallengeModeUserData\":[{\"level\":3,\"score\":90}]}", "update");
        awaitCall("AzureManager.callback(59, ");
        AzureManager.fetchChallengeModeLeaderboardData(3, 10, "board");
        assertTrue(awaitCall("AzureManager.callback(71, ").contains("ChallengeModeLeaderboardData"));
        AzureManager.fetchChallengeModeLeaderboardData2("challenge", 3, 10, true);
        assertTrue(awaitCall("AzureManager.callbackLeaderBoardResults(").contains("Second Player"));
        AzureManager.fetchUserRankChallengeMode("rank", 3);
        // The whole callback string is compared, so the second argument must be empty, the rank
        // "4" third and the tag "rank" last.
        assertEquals("AzureManager.callback(126, \"\", \"4\", \"rank\")", awaitCall("AzureManager.callback(126, "));
        AzureManager.recalculateGlobalRanksChallengeModes("recalc", 3);
        awaitCall("AzureManager.callback(128, ");
        AzureManager.UpdateRCPLChallengeLeaderBoard(2, 300, "rcpl");
        awaitCall("AzureManager.callback(131, ");
        AzureManager.FetchUserRankRCPLChallengeModeLB("rcplRank", 2);
        // Like the challenge rank, the RCPL rank arrives as the third argument, here "9", with the
        // tag "rcplRank" last.
        assertEquals("AzureManager.callback(135, \"\", \"9\", \"rcplRank\")", awaitCall("AzureManager.callback(135, "));
        AzureManager.fetchRCPLLeaderBoardTime("time");
        assertTrue(awaitCall("AzureManager.callback(148, ").contains("Season 1"));
    }

    @Test
    public void requestsBeforeLoginAreRefusedWithoutReachingTheServer() {
        launch();
        // Without a sign-in, each call answers with its refusal code: 60, 73, 80 through
        // callBackUserEconomyUpdation, 179, and 76 through callbackLeaderBoardResults.
        AzureManager.updateChallengeModeData("{\"ChallengeModeUserData\":[]}", "update");
        awaitCall("AzureManager.callback(60, ");
        AzureManager.fetchChallengeModeLeaderboardData(3, 10, "board");
        awaitCall("AzureManager.callback(73, ");
        AzureManager.UpdateUserEconomy("{\"BulkData\":[]}");
        awaitCall("AzureManager.callBackUserEconomyUpdation(80, ");
        AzureManager.UpdateKazoolinkLeaderboard("share", 2);
        awaitCall("AzureManager.callback(179, ");
        AzureManager.fetchLeaderboardData("Weekly", 1, 10, true);
        awaitCall("AzureManager.callbackLeaderBoardResults(76, ");
        // Each API path is checked for having no recorded request, which shows the refusals happen
        // before any network call.
        for (String api : new String[] {"UpdateChallengeModeData", "FetchChallengeModeLeaderboardData", "UpdateUserEconomy",
                "KazoolinkLeaderboard/UpdateKazoolinkLeaderboard", "FetchLeaderboardData2"}) {
            assertEquals(null, lastRequest("/api/" + api));
        }
    }

    @Test
    public void leaderboardsComeBackThroughTheLeaderboardCallback() {
        launchSignedIn();
        AzureManager.fetchLeaderboardData("Weekly", 1, 10, false);
        String result = awaitCall("AzureManager.callbackLeaderBoardResults(74, ");
        assertTrue(result, result.contains("Second Player") && result.contains("Test Batsman"));

        // Clearing both the engine log and the request log isolates the friends-only fetch, so the
        // size check below counts only its own callback.
        EngineLog.clear();
        ServerStandIn.clearRequests();
        AzureManager.fetchLeaderboardData("Weekly", 1, 10, true);
        awaitCall("AzureManager.callbackLeaderBoardResults(74, ");
        // Exactly one engine call means the friends fetch answers once, through the same code 74
        // as the global fetch.
        assertEquals(1, EngineLog.calls().size());
        // The true flag travels as SeekFriendsData in the FetchLeaderboardData2 body.
        assertTrue(lastRequest("/api/FetchLeaderboardData2").contains("\"SeekFriendsData\":true"));

        // Game-event boards answer on callbackLeaderBoardResults with 111 for the current event
        // and 113 for the previous one.
        AzureManager.fetchGameEventLeaderBoard(10, false);
        assertTrue(awaitCall("AzureManager.callbackLeaderBoardResults(111, ").contains("topPlayers"));
        AzureManager.fetchPreviousGameEventLeaderBoard(10, false);
        assertTrue(awaitCall("AzureManager.callbackLeaderBoardResults(113, ").contains("Weekend Cup"));
    }

    @Test
    public void gameEventsAndContestGifts() {
        launchSignedIn();
        // Events (102), enrolment (100), gift fetch (115) and acknowledgement (118) run in this
        // order; the acknowledged id is the one the gift fetch returned.
        AzureManager.fetchGameEvents("events", false);
        assertTrue(awaitCall("AzureManager.callback(102, ").contains("\"title\":\"Weekend Cup\""));
        AzureManager.participateUserToEvent("join", false);
        assertTrue(awaitCall("AzureManager.callback(100, ").contains("\"isEnrolled\":true"));
        AzureManager.fetchContestUserGifts("contest", false);
        assertTrue(awaitCall("AzureManager.callback(115, ").contains("contest-gift-1"));
        AzureManager.acknowledgeContestUserGifts("contest-gift-1", "ack");
        assertTrue(awaitCall("AzureManager.callback(118, ").contains("contest-gift-1"));
    }
}
