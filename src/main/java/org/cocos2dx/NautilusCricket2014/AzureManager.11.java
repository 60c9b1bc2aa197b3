package org.cocos2dx.NautilusCricket2014;

import android.app.Activity;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.LeaderboardScoreBuffer;
import com.google.android.gms.games.leaderboard.Leaderboards;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.microsoft.windowsazure.mobileservices.ApiJsonOperationCallback;
import com.microsoft.windowsazure.mobileservices.MobileServiceClient;
import com.microsoft.windowsazure.mobileservices.http.ServiceFilterResponse;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Bridges game requests to Azure Mobile Services APIs and Play Games leaderboards. Each call
 * answers through handleCallBack with a numeric code, a message, a JSON string and the caller's
 * callBackId. mClient and mActivity must be set before any call.
 */
public class AzureManager {
    private static final String TAG = AzureManager.class.getSimpleName();

    public static MobileServiceClient mClient;

    private static int methodCalls = 0;

    private static JSONArray jsonArrayTopScores = null;
    private static JSONArray jsonArrayPlayerScores = null;

    private static Activity mActivity;

    private static String m_sUserGuid = "na";
    private static int m_tUserEntityId = -1;

    public static String _ackVUId = "";

    public static String _ackVUCallBackId = "";

    public static void FetchUserAllStats(String _callBackId) {
        final String callBackId = _callBackId;
        JsonObject json = new JsonObject();
        json.addProperty("Id", m_sUserGuid);
        json.addProperty("EntityId", m_tUserEntityId);

        showDebuglog(TAG, "[FetchUserAllStats] calling client api");

        // The request identifies the player by m_sUserGuid and m_tUserEntityId, still "na" and -1
        // if never set.
        mClient.invokeApi("FetchUserAllStats", json, new ApiJsonOperationCallback() {
            public void onCompleted(JsonElement result, Exception exception, ServiceFilterResponse response) {
                if (exception != null) {
                    handleCallBack(147, "Unable to communicate with server, please check your network connection and try again.", "", callBackId);
                } else if (result != null) {
                    try {
                        JsonArray jsonArrayResult = result.getAsJsonArray();

                        JSONArray jsonArrayReturn = new JSONArray();
                        // Each server row maps to one output row. Missing fields default to 0,
                        // 0.0f or "-", so the receiver always sees every key.
                        for (int i = 0; i < jsonArrayResult.size(); i++) {
                            JsonObject jsonObj = jsonArrayResult.get(i).getAsJsonObject();
                            JSONObject jsonObjReturn = new JSONObject();
                            jsonObjReturn.put("matchesplayed", jsonObj.get("matchesplayed") != null ? jsonObj.get("matchesplayed").getAsInt() : 0);
                            jsonObjReturn.put("matchwon", jsonObj.get("matchwon") != null ? jsonObj.get("matchwon").getAsInt() : 0);
                            jsonObjReturn.put("totalrunstaken", jsonObj.get("totalrunstaken") != null ? jsonObj.get("totalrunstaken").getAsInt() : 0);
                            jsonObjReturn.put("wicketstaken", jsonObj.get("wicketstaken") != null ? jsonObj.get("wicketstaken").getAsInt() : 0);
                            jsonObjReturn.put("highestindividualScore", jsonObj.get("highestindividualScore") != null ? jsonObj.get("highestindividualScore").getAsInt() : 0);
                            jsonObjReturn.put("bestbowling", jsonObj.get("bestbowling") != null ? jsonObj.get("bestbowling").getAsString() : "-");
                            jsonObjReturn.put("highestinningstotal", jsonObj.get("highestinningstotal") != null ? jsonObj.get("highestinningstotal").getAsInt() : 0);
                            jsonObjReturn.put("lowestoppopnenttotal", jsonObj.get("lowestoppopnenttotal") != null ? jsonObj.get("lowestoppopnenttotal").getAsInt() : 0);
                            jsonObjReturn.put("battingaverage", jsonObj.get("battingaverage") != null ? jsonObj.get("battingaverage").getAsFloat() : 0.0f);
                            jsonObjReturn.put("bowlingaverage", jsonObj.get("bowlingaverage") != null ? jsonObj.get("bowlingaverage").getAsFloat() : 0.0f);
                            jsonObjReturn.put("strikerate", jsonObj.get("strikerate") != null ? jsonObj.get("strikerate").getAsFloat() : 0.0f);
                            jsonObjReturn.put("economyrate", jsonObj.get("economyrate") != null ? jsonObj.get("economyrate").getAsFloat() : 0.0f);
                            jsonObjReturn.put("totalhundreds", jsonObj.get("totalhundreds") != null ? jsonObj.get("totalhundreds").getAsInt() : 0);
                            jsonObjReturn.put("totalfifties", jsonObj.get("totalfifties") != null ? jsonObj.get("totalfifties").getAsInt() : 0);
                            jsonObjReturn.put("longestsix", jsonObj.get("longestsix") != null ? jsonObj.get("longestsix").getAsFloat() : 0.0f);
                            jsonObjReturn.put("sixesscored", jsonObj.get("sixesscored") != null ? jsonObj.get("sixesscored").getAsInt() : 0);
                            jsonObjReturn.put("foursscored", jsonObj.get("foursscored") != null ? jsonObj.get("foursscored").getAsInt() : 0);
                            jsonObjReturn.put("bestquizscore", jsonObj.get("bestquizscore") != null ? jsonObj.get("bestquizscore").getAsInt() : 0);
                            jsonObjReturn.put("frequency", jsonObj.get("frequency") != null ? jsonObj.get("frequency").getAsString() : "-");

                            jsonArrayReturn.put(jsonObjReturn);
                        }

                        JSONObject jsonObj1 = new JSONObject();
                        jsonObj1.put("UserAllStats", jsonArrayReturn);

                        // Success returns early. A non-array result, a non-object row, a wrongly
                        // typed field or a null result all end at the 147 below.
                        handleCallBack(146, "", jsonObj1.toString(), callBackId);
                        return;
                    } catch (Exception e) {
                        // falls through to the error callback below
                    }
                }

                handleCallBack(147, "Unable to communicate with server, please check your network connection and try again.", "", callBackId);
            }
        });
    }

    /**
     * Removes each named save and settings file one by one. The result of each named deletion is
     * logged; the per-year deletions below are not.
     */
    public static void purgeGameDataAtPersistentPath() {
        showDebuglog(TAG, "File Deleted Cocos2dxPrefsFile: " + deleteFile("Cocos2dxPrefsFile.xml"));
        showDebuglog(TAG, "File Deleted UserDefaultConfigFile: " + deleteFile("UserDefaultConfigFile.dat"));
        showDebuglog(TAG, "File Deleted levelStatFile: " + deleteFile("levelStatFile"));
        showDebuglog(TAG, "File Deleted levelSaveFile: " + deleteFile("levelSaveFile"));
        showDebuglog(TAG, "File Deleted CLT20SaveFile: " + deleteFile("CLT20SaveFile"));
        showDebuglog(TAG, "File Deleted ENGT20SaveFile: " + deleteFile("ENGT20SaveFile"));
        showDebuglog(TAG, "File Deleted AusT20SaveFile: " + deleteFile("AusT20SaveFile"));
        showDebuglog(TAG, "File Deleted ramslamSavedData: " + deleteFile("ramslamSavedData"));
        showDebuglog(TAG, "File Deleted carribeanSavedData: " + deleteFile("carribeanSavedData"));
        showDebuglog(TAG, "File Deleted t20RoadToWorldCupSavedData: " + deleteFile("t20RoadToWorldCupSavedData"));
        showDebuglog(TAG, "File Deleted TrmntFreeSaveFile: " + deleteFile("TrmntFreeSaveFile"));
        showDebuglog(TAG, "File Deleted TrmntMstrSaveFile: " + deleteFile("TrmntMstrSaveFile"));
        showDebuglog(TAG, "File Deleted TrmntKOSaveFile: " + deleteFile("TrmntKOSaveFile"));
        showDebuglog(TAG, "File Deleted rcpl_challenge_starsAndScoreForYear_File: " + deleteFile("rcpl_challenge_starsAndScoreForYear_File"));
        showDebuglog(TAG, "File Deleted realTourModeRMS: " + deleteFile("realTourModeRMS"));
        showDebuglog(TAG, "File Deleted PSLSaveFile: " + deleteFile("PSLSaveFile"));
        showDebuglog(TAG, "File Deleted BPLSaveFile: " + deleteFile("BPLSaveFile"));
        showDebuglog(TAG, "File Deleted levelSaveFile_challenge_of_day: " + deleteFile("levelSaveFile_challenge_of_day"));
        showDebuglog(TAG, "File Deleted levelStatFile_challenge_of_day: " + deleteFile("levelStatFile_challenge_of_day"));
        showDebuglog(TAG, "File Deleted TourModeStatsConfigFile: " + deleteFile("TourModeStatsConfigFile.dat"));
        showDebuglog(TAG, "File Deleted VodafoneU_datafile: " + deleteFile("VodafoneU_datafile"));
        showDebuglog(TAG, "File Deleted TourModeStatsConfigFile: " + deleteFile("AuctionStatsConfigFile.dat"));

        // Covers seasons 2008 to 2015 inclusive: 8 years, two files each, 16 deletions, none
        // logged.
        for (int i = 2008; i <= 2015; i++)
        {
            String rcpl_levelSaveFileName = "levelSaveFile_" + i;
            deleteFile(rcpl_levelSaveFileName);

            String rcpl_levelStatFileName = "levelStatFile_" + i;
            deleteFile(rcpl_levelStatFileName);
        }

        deleteFile("RoadToRCPLSaveFile_default");

        // This range runs one year further, 2008 to 2016, giving 9 files.
        for (int i = 2008; i <= 2016; i++)
        {
            String rcpl_levelDataFileName = "RoadToRCPLSaveFile_" + i;
            deleteFile(rcpl_levelDataFileName);
        }

        deleteFile("RoadToRCPLSaveFile_auction");
    }

    public static void fetchRCPLLeaderBoardTime(String _callBackId) {
        final String callBackId = _callBackId;

        mClient.invokeApi("FetchRCPLLeaderBoardTime", new ApiJsonOperationCallback() {
            public void onCompleted(JsonElement result, Exception exception, ServiceFilterResponse response) {
                if (exception != null) {
                    handleCallBack(149, "Unable to communicate with server, please check your network connection and try again.", "", callBackId);
                } else if (result != null) {
                    try {
                        JsonObject jsonObj = result.getAsJsonObject();

                        JSONArray jsonArrayReturn = new JSONArray();
                        JSONObject jsonObjReturn = new JSONObject();
                        // The single server object is wrapped in a one-element array under
                        // RCPLLeaderBoardTime. Missing fields become "-".
                        jsonObjReturn.put("currentTime", jsonObj.get("currentTime") != null ? jsonObj.get("currentTime").getAsString() : "-");
                        jsonObjReturn.put("resetTime", jsonObj.get("resetTime") != null ? jsonObj.get("resetTime").getAsString() : "-");
                        jsonObjReturn.put("headerText", jsonObj.get("headerText") != null ? jsonObj.get("headerText").getAsString() : "-");

                        jsonArrayReturn.put(jsonObjReturn);

                        JSONObject jsonObj1 = new JSONObject();
                        jsonObj1.put("RCPLLeaderBoardTime", jsonArrayReturn);

                        // Returns so the 149 failure below is reached only after an exception or a
                        // null result.
                        handleCallBack(148, "", jsonObj1.toString(), callBackId);
                        return;
                    } catch (Exception e) {
                        showDebuglog(TAG, "RCPLLeaderBoardTime ex" + e);
                        e.printStackTrace();
                    }
                } else {
                    showDebuglog(TAG, "RCPLLeaderBoardTime result is null");
                }

                handleCallBack(149, "Unable to communicate with server, please check your network connection and try again.", "", callBackId);
            }
        });
    }

    public static void fetchVodafoneUGoogleLeaderboard(String _leaderboardId, int _scoreSpan, int _maxNoOfPlayers, String _callBackId) {
        final int maxNoOfScoresToFetch = _maxNoOfPlayers;
        final int scoreSpan = _scoreSpan;
        final String leaderboardId = _leaderboardId;
        final String callBackId = _callBackId;

        // Proceeds only when m_sUserGuid is not the "na" it starts as and the network is up.
        // Otherwise 155 goes straight back.
        if (m_sUserGuid != "na" && isNetworkAvailable()) {
            PendingResult<Leaderboards.LoadPlayerScoreResult> resultPlayer;
            PendingResult<Leaderboards.LoadScoresResult> resultTop;

            // collection 0 is the public leaderboard collection
            resultPlayer = Games.Leaderboards.loadCurrentPlayerLeaderboardScore(((NautilusCricket2014) mActivity).getApiClient(), leaderboardId, scoreSpan, 0);
            resultPlayer.setResultCallback(new ResultCallback<Leaderboards.LoadPlayerScoreResult>() {
                @Override
                public void onResult(Leaderboards.LoadPlayerScoreResult score) {
                    // span 0 is daily, 1 weekly, 2 all time
                    String frequency = "Daily";
                    if (scoreSpan == 1) {
                        frequency = "Weekly";
                    } else if (scoreSpan == 2) {
                        frequency = "Alltime";
                    }
                    JSONArray jsonArray = new JSONArray();
                    try {
                        // Status code 0 is the Play Games success code. Any other status yields an
                        // empty list rather than an error.
                        if (score != null && score.getStatus().getStatusCode() == 0) {
                            LeaderboardScore sc = score.getScore();
                            if (sc != null) {
                                JSONObject json = new JSONObject();
                                json.put("id", sc.getScoreHolder().getPlayerId());
                                json.put("rank", sc.getDisplayRank());
                                json.put("score", sc.getDisplayScore());
                                json.put("fullname", sc.getScoreHolderDisplayName());
                                json.put("url", sc.getScoreHolder().hasIconImage() ? sc.getScoreHolder().getIconImageUrl() : "na");
                                json.put("isUser", true);
                                jsonArray.put(json);
                            }
                            // The player callback always reports with isPlayerScore true, even
                            // with an empty array after a failed status or an exception, so the
                            // join still counts it.
                            handleGoogleLeaderBoardResult(jsonArray, true, frequency, callBackId);
                        } else {
                            handleGoogleLeaderBoardResult(jsonArray, true, frequency, callBackId);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        handleGoogleLeaderBoardResult(jsonArray, true, frequency, callBackId);
                    }
                }
            });

            // The final true asks Play Games to reload rather than return cached scores.
            // maxNoOfScoresToFetch caps how many top rows come back.
            resultTop = Games.Leaderboards.loadTopScores(((NautilusCricket2014) mActivity).getApiClient(), leaderboardId, scoreSpan, 0, maxNoOfScoresToFetch, true);
            resultTop.setResultCallback(new ResultCallback<Leaderboards.LoadScoresResult>() {
                @Override
                public void onResult(Leaderboards.LoadScoresResult scores) {
                    String frequency = "Daily";
                    if (scoreSpan == 1) {
                        frequency = "Weekly";
                    } else if (scoreSpan == 2) {
                        frequency = "Alltime";
                    }
                    JSONArray jsonArray = new JSONArray();
                    try {
                        if (scores != null && scores.getStatus().getStatusCode() == 0) {
                            LeaderboardScoreBuffer scoreBuffer = scores.getScores();
                            for (int i = 0; i < scoreBuffer.getCount(); i++) {
                                LeaderboardScore sc = scoreBuffer.get(i);
                                JSONObject json = new JSONObject();
                                json.put("id", sc.getScoreHolder().getPlayerId());
                                json.put("rank", sc.getDisplayRank());
                                json.put("score", sc.getDisplayScore());
                                json.put("fullname", sc.getScoreHolderDisplayName());
                                json.put("url", sc.getScoreHolder().hasIconImage() ? sc.getScoreHolder().getIconImageUrl() : "na");
                                json.put("isUser", false);
                                jsonArray.put(json);
                            }
                            // Rows are copied into JSON before the buffer is closed, so nothing
                            // reads the buffer after close.
                            scoreBuffer.close();
                            // The top-scores callback reports with isPlayerScore false on every
                            // path, keeping the count at two calls per fetch.
                            handleGoogleLeaderBoardResult(jsonArray, false, frequency, callBackId);
                        } else {
                            handleGoogleLeaderBoardResult(jsonArray, false, frequency, callBackId);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        handleGoogleLeaderBoardResult(jsonArray, false, frequency, callBackId);
                    }
                }
            });
        } else {
            handleCallBack(155, "Unable to communicate with server, please check your network connection and try again.", "", callBackId);
        }
    }

    /**
     * Joins the two Play Games callbacks started by the leaderboard fetch. Each must call here
     * exactly once, on success or failure, or methodCalls never reaches 2 and no reply is sent.
     * The state is static, so it is cleared after each reply.
     */
    public static void handleGoogleLeaderBoardResult(JSONArray jsonArray, boolean isPlayerScore, String frequency, String callBackId)
    {
        // With no network, the collected state is dropped and 155 is sent at once.
        if (!isNetworkAvailable()) {
            //Reset data
            methodCalls = 0;
            jsonArrayTopScores = null;
            jsonArrayPlayerScores = null;

            handleCallBack(155, "Unable to communicate with server, please check your network connection and try again.", "", callBackId);
        } else {
            methodCalls++;
            if (isPlayerScore) {
                jsonArrayPlayerScores = jsonArray;
            } else {
                jsonArrayTopScores = jsonArray;
            }

            // wait until both the player score and the top scores have arrived
            if (methodCalls >= 2) {
                try {
                    // Both lists empty gives 157 with a notice and no data. One empty list gives
                    // 156 with the other list alone.
                    if (jsonArrayPlayerScores.length() == 0 && jsonArrayTopScores.length() == 0) {
                        handleCallBack(157, "Currently, this data is unavailable. Please try again later", "", callBackId);
                    } else if (jsonArrayPlayerScores.length() > 0 && jsonArrayTopScores.length() > 0) {
                        JSONObject playerJSON = jsonArrayPlayerScores.getJSONObject(0);
                        boolean isUserExist = false;
                        for (int i = 0; i < jsonArrayTopScores.length(); i++) {
                            JSONObject jsonObj = jsonArrayTopScores.getJSONObject(i);
                            if (jsonObj.getString("id").equals(playerJSON.getString("id"))) {
                                jsonObj.put("isUser", true);
                                isUserExist = true;
                                break;
                            }
                        }

                        if (!isUserExist)
                            jsonArrayTopScores.put(playerJSON);

                        handleCallBack(156, frequency, new JSONObject().put("VodafoneULeaderboardData", jsonArrayTopScores).toString(), callBackId);
                    } else if (jsonArrayPlayerScores.length() == 0 && jsonArrayTopScores.length() > 0) {
                        handleCallBack(156, frequency, new JSONObject().put("VodafoneULeaderboardData", jsonArrayTopScores).toString(), callBackId);
                    } else if (jsonArrayPlayerScores.length() > 0 && jsonArrayTopScores.length() == 0) {
                        handleCallBack(156, frequency, new JSONObject().put("VodafoneULeaderboardData", jsonArrayPlayerScores).toString(), callBackId);
                    }
                } catch (Exception e) {
                    handleCallBack(155, "Unable to communicate with server, please check your network connection and try again.", "", callBackId);
                }

                //Reset data
                methodCalls = 0;
                jsonArrayTopScores = null;
                jsonArrayPlayerScores = null;
            }
        }
    }

    public static void fetchVodafoneUGifts(String _callBackId, boolean isStaging) {
        // With m_sUserGuid still "na", 159 is returned without contacting the server.
        if (m_sUserGuid == "na") {
            handleCallBack(159, "Unable to communicate with server, please check your network connection and try again.", "", _callBackId);
        } else {
            final String callBackId = _callBackId;
            JsonObject jsonObj = new JsonObject();
            jsonObj.addProperty("Id", m_sUserGuid);
            jsonObj.addProperty("EntityId", m_tUserEntityId);

            showDebuglog(TAG, "[fetchVodafoneUGifts] calling client api");

            String apiPath = "FetchVodafoneUserGifts";

            mClient.invokeApi(apiPath, jsonObj, new ApiJsonOperationCallback() {
                public void onCompleted(JsonElement element, Exception exception, ServiceFilterResponse response) {
                    if (exception != null) {
                        handleCallBack(159, "Unable to communicate with server, please check your network connection and try again.", "", callBackId);
                    } else if (element != null) {
                        try {
                            JsonArray jsonArray = element.getAsJsonArray();
                            // An empty gift list is its own outcome, 160, with no message or data.
                            if (jsonArray.size() == 0) {
                                handleCallBack(160, "", "", callBackId);
                            } else {
                                JSONArray jsonArrayReturn = new JSONArray();
                                for (int i = 0; i < jsonArray.size(); i++) {
                                    JsonObject jsonElement = jsonArray.get(i).getAsJsonObject();
                                    JSONObject jsonObject = new JSONObject();
                                    // Missing gift fields default to "-", false or 0 so every row
                                    // carries the same keys.
                                    jsonObject.put("id", jsonElement.get("id") != null ? jsonElement.get("id").getAsString() : "-");
                                    jsonObject.put("userDisplayRank", jsonElement.get("userDisplayRank") != null ? jsonElement.get("userDisplayRank").getAsString() : "-");
                                    jsonObject.put("giftClaimed", jsonElement.get("giftClaimed") != null ? jsonElement.get("giftClaimed").getAsBoolean() : false);
                                    jsonObject.put("leaderBoardType", jsonElement.get("leaderBoardType") != null ? jsonElement.get("leaderBoardType").getAsInt() : 0);
                                    jsonObject.put("leaderBoardDate", jsonElement.get("leaderBoardDate") != null ? jsonElement.get("leaderBoardDate").getAsString() : "-");
                                    jsonObject.put("vodafoneUCoupon", jsonElement.get("vodafoneUCoupon") != null ? jsonElement.get("vodafoneUCoupon").getAsString() : "-");
                                    jsonObject.put("vodafoneUSMSNumber", jsonElement.get("vodafoneUSMSNumber") != null ? jsonElement.get("vodafoneUSMSNumber").getAsString() : "-");

                                    jsonArrayReturn.put(jsonObject);
                                }

                                // Success sends "na" in the message slot and the list under
                                // VodafoneUGifts.
                                handleCallBack(158, "na", new JSONObject().put("VodafoneUGifts", jsonArrayReturn).toString(), callBackId);
                            }
                            // Both the empty and the filled case return here. Only an exception or
                            // a null element reaches the 159 below.
                            return;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    handleCallBack(159, "Unable to communicate with server, please check your network connection and try again.", "", callBackId);
                }
            });
        }
    }

    public static void acknowledgeVodafoneUGift(String _id, String _callBackId) {
        // The id and callback id are stored in public statics before the request is sent.
        _ackVUId = _id;
        _ackVUCallBackId = _callBackId;

        final String callBackId = _callBackId;
        final String id = _id;

        JsonObject jsonObj = new JsonObject();
        jsonObj.addProperty("Id", id);
        // The gift id goes as Id and the current player as SenderId and SenderEntityId.
        jsonObj.addProperty("SenderId", m_sUserGuid);
        jsonObj.addProperty("SenderEntityId", m_tUserEntityId);

        showDebuglog(TAG, "[acknowledgeVodafoneUGift] calling client api");

        mClient.invokeApi("AcknowledgeVodafoneUGift", jsonObj, new ApiJsonOperationCallback() {
            public void onCompleted(JsonElement element, Exception exception, ServiceFilterResponse response) {
                if (exception != null) {
                    handleCallBack(162, "Unable to communicate with server, please check your network connection and try again.", "", callBackId);
                } else {
                    try {
                        // A null element throws here and is caught, ending in 162 like any other
                        // failure.
                        JsonArray jsonArray = element.getAsJsonArray();
                        JSONArray jsonArrayReturn = new JSONArray();
                        for (int i = 0; i < jsonArray.size(); i++) {
                            // Every returned row needs an "id". One row without it fails the whole
                            // response with 162.
                            String Id = jsonArray.get(i).getAsJsonObject().get("id").getAsString();
                            jsonArrayReturn.put(new JSONObject().put("Id", Id));
                        }

                        // Only the ids are passed back, each renamed to Id.
                        handleCallBack(161, "", new JSONObject().put("AcknowledgeVodafoneUGifts", jsonArrayReturn).toString(), callBackId);
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    handleCallBack(162, "Unable to communicate with server, please check your network connection and try again.", "", callBackId);
                }
            }
        });
    }
}
