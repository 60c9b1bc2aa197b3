/*
 * Exercises AzureManager's service requests after a signed-in launch and checks each one by the
 * engine callback its call id produces, such as 79 for the economy update or 171 for a new battle.
 * The expected texts are fixed strings that the test does not compute, so they follow whatever the
 * server answers. Two tests also read the last request sent to an API path, to confirm that the
 * game's data reached the server.
 */
package org.cocos2dx.NautilusCricket2014;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Economy, animation DLC, Vodafone U gifts, asynchronous battles, Kazoolink and auctions. */
public class ServiceJobsTest extends GameTestCase {

    @Test
    public void economyUpdateHandsTheNewTotalsToTheGame() {
        launchSignedIn();
        AzureManager.UpdateUserEconomy("{\"BulkData\":[{\"coins\":50}]}");
        // The last two numbers fill the shadow's economyType and economyValue parameters, in that
        // order.
        assertEquals("AzureManager.callBackUserEconomyUpdation(79, \"\", \"{\"UserCoinsResponse\":[{\"id\":\"economy-1\",\"updateType\":1,\"economyType\":0}]}\", 550, 2)",
                awaitCall("AzureManager.callBackUserEconomyUpdation("));
        assertTrue(lastRequest("/api/UpdateUserEconomy").contains("\"BulkData\":[{\"coins\":50}]"));
    }

    @Test
    public void animationDlcAndVodafoneGifts() {
        launchSignedIn();
        AzureManager.FetchPlayerAnimationDLCData("dlc", false);
        assertTrue(awaitCall("AzureManager.callback(88, ").contains("Helicopter"));
        AzureManager.fetchVodafoneUGifts("vu", false);
        assertTrue(awaitCall("AzureManager.callback(158, ").contains("COUPON1"));
        AzureManager.acknowledgeVodafoneUGift("vu-gift-1", "vuAck");
        assertTrue(awaitCall("AzureManager.callback(161, ").contains("vu-gift-1"));
    }

    @Test
    public void asynchronousBattlesKazoolinkAndAuctionSessions() {
        launchSignedIn();
        AzureManager.createAsynchronousBattle("create", 1, "guid-2", "{}", "-", "-");
        assertTrue(awaitCall("AzureManager.callback(171, ").contains("battle-1"));
        // battle-1 is the id that the create call returned above.
        AzureManager.updateAsynchronousBattleStatus("status", 1, "battle-1", "{}", "guid-1");
        awaitCall("AzureManager.callback(173, ");
        AzureManager.fetchAsynchronousBattles("fetch", "2026-12-16");
        assertTrue(awaitCall("AzureManager.callback(175, ").contains("AsyncronousBattles"));
        AzureManager.UpdateKazoolinkLeaderboard("share", 2);
        awaitCall("AzureManager.callback(178, ");
        AzureManager.UpdateAuctionSessionData("auction", 3, 600);
        awaitCall("AzureManager.callback(180, ");
        // The auction value 600 passed above must appear in the request body.
        assertTrue(lastRequest("/api/AuctionSession/UpdateAuctionSession").contains("600"));
    }
}
