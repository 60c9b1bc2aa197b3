/*
 * Engine stand-in: answers AzureManager's native methods.
 */
package org.cocos2dx.lib.host;

import org.cocos2dx.NautilusCricket2014.AzureManager;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Each native callback is only recorded in EngineLog, in the text that tests await, for example
 * AzureManager.callback(21, "", "", "upload").
 */
@Implements(AzureManager.class)
public class EngineAzureManager {

    @Implementation
    protected static void callback(int callId, String message, String dataPacket, String callBackId) {
        EngineLog.record("AzureManager.callback", callId, message, dataPacket, callBackId);
    }

    @Implementation
    protected static void callBackUserEconomyUpdation(int callId, String message, String dataPacket,
            int economyType, int economyValue) {
        EngineLog.record("AzureManager.callBackUserEconomyUpdation", callId, message, dataPacket, economyType, economyValue);
    }

    @Implementation
    protected static void callbackLeaderBoardResults(int callId, String leaderboardId, int timeSpan, int numericRank,
            int displayRank, String playerId, String gamerName, String score, String rank, String numericRank2,
            boolean isCurrentPlayer) {
        EngineLog.record("AzureManager.callbackLeaderBoardResults", callId, leaderboardId, timeSpan, numericRank,
                displayRank, playerId, gamerName, score, rank, numericRank2, isCurrentPlayer);
    }
}
