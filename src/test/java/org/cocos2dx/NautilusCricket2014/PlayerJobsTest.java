/*
 * Tests the player stats, friend and gift calls after launchSignedIn, each answered by the
 * ServerStandIn from files under stubs/server. Each test waits for the callback code the call
 * should report. It then checks that callback's payload, the body sent through lastRequest, or the
 * .dat files AzureManager writes under its writable path. One test points the server at a root
 * where four fetch APIs answer "[]", to reach the codes for empty answers.
 */
package org.cocos2dx.NautilusCricket2014;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.cocos2dx.lib.host.ServerStandIn;
import org.junit.Test;

/** Player stats, friends and gifts, as the game asks for them once signed in. */
public class PlayerJobsTest extends GameTestCase {

    @Test
    public void statsAreFetchedAndLeaderboardStatsSent() throws Exception {
        launchSignedIn();
        AzureManager.FetchUserStats("stats");
        String stats = awaitCall("AzureManager.callback(25, ");
        assertTrue(stats, stats.contains("\"matchesplayed\":12") && stats.contains("\"rank\":5"));

        AzureManager.FetchUserAllStats("all");
        assertTrue(awaitCall("AzureManager.callback(146, ").contains("\"totalrunstaken\":640"));

        // updateLeaderBoardStats reads this file from the writable path and sends only the array
        // under its key, as the body check shows. Without the file it reports 24 instead.
        Files.write(file("UserLeaderBoardStats.dat").toPath(), "{\"UserLeaderBoardStats\":[{\"runs\":40}]}".getBytes());
        AzureManager.updateLeaderBoardStats("lb");
        assertEquals("AzureManager.callback(23, \"\", \"{\"UpdateLeaderBoardStats\":[{\"id\":\"stat-1\"}]}\", \"lb\")",
                awaitCall("AzureManager.callback(23, "));
        assertEquals("[{\"runs\":40}]", lastRequest("/api/UpdateLeaderBoardAttributes3"));
    }

    @Test
    public void missingLeaderboardStatsFileReportsTwentyFour() {
        launchSignedIn();
        AzureManager.updateLeaderBoardStats("lb");
        assertTrue(awaitCall("AzureManager.callback(").startsWith("AzureManager.callback(24, "));
    }

    @Test
    public void friendsAreSearchedRequestedAndCached() throws Exception {
        launchSignedIn();
        AzureManager.searchFriends("Second", "search");
        assertTrue(awaitCall("AzureManager.callback(27, ").contains("\"fullname\":\"Second Player\""));
        AzureManager.fetchRandomFriends(5, "random");
        assertTrue(awaitCall("AzureManager.callback(30, ").contains("\"entityId\":8"));

        AzureManager.registerFriendRequests("{\"FriendRequest\":[{\"id\":\"guid-2\"}]}", 0, 40, "request");
        assertTrue(awaitCall("AzureManager.callback(41, ").contains("RegisteredEntityIDs"));
        // The FriendRequest array passed in is sent to the server as SendeeData.
        assertTrue(lastRequest("/api/RegisterUserRelations").contains("\"SendeeData\":[{\"id\":\"guid-2\"}]"));

        AzureManager.fetchUserFriends(1, "friends");
        awaitCall("AzureManager.callback(45, ");
        // With 1, the friends list is cached in UserFriends.dat. With 0, the callback payload is
        // empty and PendingUserFriends.dat is written.
        String friends = new String(Files.readAllBytes(file("UserFriends.dat").toPath()));
        assertTrue(friends, friends.startsWith("{\"UserFriends\":[{\"id\":\"guid-2\""));
        AzureManager.fetchUserFriends(0, "pending");
        awaitCall("AzureManager.callback(45, \"\", \"\", \"pending\")");
        assertTrue(file("PendingUserFriends.dat").exists());
    }

    @Test
    public void emptyAnswersReportTheirOwnCodes() throws Exception {
        launchSignedIn();
        // Only the four fetch APIs get a "[]" file under this root, so registerFriendRequests
        // finds no answer here and reports 42. The finally block restores stubs/server even when
        // an await fails.
        File empty = new File("target/empty-server/api");
        empty.mkdirs();
        for (String api : new String[] {"FetchFriendsByNameSearch", "FetchRandomFriends", "FetchUserFriends", "FetchUserGifts"}) {
            Files.write(new File(empty, api + ".json").toPath(), "[]".getBytes());
        }
        ServerStandIn.start(empty.getParentFile());
        try {
            AzureManager.searchFriends("Nobody", "s");
            awaitCall("AzureManager.callback(29, ");
            AzureManager.fetchRandomFriends(5, "r");
            awaitCall("AzureManager.callback(32, ");
            AzureManager.fetchUserFriends(1, "f");
            awaitCall("AzureManager.callback(47, ");
            AzureManager.fetchUserGifts("g");
            awaitCall("AzureManager.callback(56, ");
            AzureManager.registerFriendRequests("{\"FriendRequest\":[]}", 0, 40, "down");
            awaitCall("AzureManager.callback(42, ");
        } finally {
            ServerStandIn.start(new File("stubs/server"));
        }
    }

    @Test
    public void giftsAreSentFetchedAcknowledgedAndDeleted() {
        launchSignedIn();
        // The gift calls run in this order so that gift-1, fetched from the server, is then
        // acknowledged and deleted. The final count call reports 2 pending gifts and 1 pending
        // friend request.
        AzureManager.registerUserGifts("{\"SendeeData\":[{\"id\":\"guid-2\"}]}", 1, 0, 50, 50, "send");
        awaitCall("AzureManager.callback(51, ");
        assertTrue(lastRequest("/api/RegisterGiftTransactions").contains("\"Giftvalue\":50"));

        AzureManager.fetchUserGifts("gifts");
        assertTrue(awaitCall("AzureManager.callback(54, ").contains("gift-1"));
        AzureManager.acknowledgeUserGifts("{\"GiftTransactionsSendeeData\":[{\"id\":\"gift-1\"}]}", "ack");
        assertTrue(awaitCall("AzureManager.callback(57, ").contains("gift-1"));
        AzureManager.deleteUserGifts("{\"GiftIds\":[\"gift-1\"]}", "delete");
        assertTrue(awaitCall("AzureManager.callback(93, ").contains("gift-1"));
        AzureManager.fetchUserGiftsAndFriendRequestsCount("count");
        assertEquals("AzureManager.callback(98, \"\", \"{\"FetchUserGiftsAndFriendRequestsCount\":[{\"pendingGiftRequestCount\":2,"
                + "\"pendingFriendRequestCount\":1}]}\", \"count\")", awaitCall("AzureManager.callback(98, "));
    }
}
