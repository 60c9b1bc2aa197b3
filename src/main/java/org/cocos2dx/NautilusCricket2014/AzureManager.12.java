package org.cocos2dx.NautilusCricket2014;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.opengl.GLSurfaceView;
import android.telephony.SmsManager;
import android.util.Log;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.LeaderboardScoreBuffer;
import com.google.android.gms.games.leaderboard.LeaderboardVariant;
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
 * Static bridge between the native game and Android services: SMS, Play Games leaderboards and
 * Azure Mobile Services APIs. Every outcome goes back to native code as a numeric call id through
 * callback() on the GL thread, together with the caller's callBackId.
 */
public class AzureManager {
    private static Activity mActivity;
    private static Context context;
    public static MobileServiceClient mClient;
    private static GLSurfaceView mGLSurfaceView;
    private static final String TAG = AzureManager.class.getSimpleName();
    /**
     * "na" means no user id has been set. Every battle, leaderboard-share and session request
     * checks for this value and fails early while it holds.
     */
    private static String m_sUserGuid = "na";
    /**
     * -1 means no entity id has been set. It is sent unchanged in requests that carry the entity
     * id.
     */
    private static int m_tUserEntityId = -1;

	/**
	 * Reports 163 as soon as sendTextMessage returns and 164 if anything throws. The sent and
	 * delivered results arrive later and are shown only as toasts, never passed to native code.
	 */
	public static void sendSMS(String phoneNumber, String message, final String callBackId) {		
		String SENT = "SMS_SENT";
        String DELIVERED = "SMS_DELIVERED";
        try {
        	// Both PendingIntents use request code 0. They stay distinct because their Intent
        	// actions differ.
        	PendingIntent sentPI = PendingIntent.getBroadcast(context, 0,
            new Intent(SENT), 0);
            PendingIntent deliveredPI = PendingIntent.getBroadcast(context, 0,
            new Intent(DELIVERED), 0);
            
            //---when the SMS has been sent---
            context.registerReceiver(new BroadcastReceiver(){
                    @Override
                    public void onReceive(Context arg0, Intent arg1) {
                            // Result codes not listed here are ignored without a toast.
                            switch (getResultCode())
                            {
                                    case Activity.RESULT_OK:
                                            showToast("SMS to Vodafone was sent. Awaiting delivery status.");
                                            break;
                                    case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
                                            showToast("SMS to Vodafone could not be sent. Error: Generic failure.");
                                            break;
                                    case SmsManager.RESULT_ERROR_NO_SERVICE:
                                            showToast("SMS to Vodafone could not be sent. Error: No service.");
                                            break;
                                    case SmsManager.RESULT_ERROR_NULL_PDU:
                                            showToast("SMS to Vodafone could not be sent. Error: Null PDU.");
                                            break;
                                    case SmsManager.RESULT_ERROR_RADIO_OFF:
                                            showToast("SMS to Vodafone could not be sent. Error: Radio off.");
                                            break;
                            }
                    }
            }, new IntentFilter(SENT));

            //---when the SMS has been delivered---
            context.registerReceiver(new BroadcastReceiver(){
                    @Override
                    public void onReceive(Context arg0, Intent arg1) {
                            switch (getResultCode()) {
                            case Activity.RESULT_OK:
                                    showToast("SMS to Vodafone was successfully delivered.");
                                    break;
                            case Activity.RESULT_CANCELED:
                                    showToast("SMS to Vodafone could not be delivered.");
                                    break;
                            }
                    }
            }, new IntentFilter(DELIVERED));

                // sendTextMessage can throw, for example on a null or empty destination. The catch
                // below turns that into 164.
                SmsManager sms = SmsManager.getDefault();
                sms.sendTextMessage(phoneNumber, null, message, sentPI, deliveredPI);
                handleCallBack(163, "", "", callBackId);
        } catch (Exception ex) {
            ex.printStackTrace();
            handleCallBack(164, "", "", callBackId);
        }
	}

    /**
     * Loads the public top scores for one time span and forwards them to the server in a single
     * array. It calls back 166 on success and 165 on every failure path: bad status, no scores,
     * exception, or server error.
     */
    public static void submitGoogleLeaderboardScoreToServer(final String leaderBoardId, final int timeSpan, final int maxPlayers, final String callBackId) {
        // The final true forces a fresh load instead of cached scores, so the server gets current
        // ranks.
        Games.Leaderboards.loadTopScores(((NautilusCricket2014)mActivity).getApiClient(), leaderBoardId, timeSpan, LeaderboardVariant.COLLECTION_PUBLIC, maxPlayers, true).setResultCallback(
                new ResultCallback<Leaderboards.LoadScoresResult>() {
                    @Override
                    public void onResult(Leaderboards.LoadScoresResult result) {
                        // Any time span other than weekly or all-time, including daily, is
                        // labelled "Daily". The label only appears in toasts.
                        String _frequency = "Daily";
                        if (timeSpan == LeaderboardVariant.TIME_SPAN_WEEKLY) {
                            _frequency = "Weekly";
                        } else if (timeSpan == LeaderboardVariant.TIME_SPAN_ALL_TIME) {
                            _frequency = "Alltime";
                        }
                        final String frequency = _frequency;
                        final JsonArray jsonArray = new JsonArray();
                        try {
                            if (result != null && result.getStatus().getStatusCode() == GamesStatusCodes.STATUS_OK) {
                                LeaderboardScoreBuffer scores = result.getScores();
                                // Each entry is copied into a Gson object before the buffer is
                                // closed. Entries cannot be read after scores.close().
                                for (int i = 0; i < scores.getCount(); i++) {
                                    LeaderboardScore lbScore = scores.get(i);
                                    final JsonObject jsonObject = new JsonObject();
                                    jsonObject.addProperty("PlayerId", lbScore.getScoreHolder().getPlayerId());
                                    jsonObject.addProperty("GamerName", lbScore.getScoreHolder().getDisplayName());
                                    jsonObject.addProperty("LeaderBoardId", result.getLeaderboard().getLeaderboardId());
                                    // LeaderBoardType is the raw time span constant, not the text
                                    // label.
                                    jsonObject.addProperty("LeaderBoardType", timeSpan);
                                    jsonObject.addProperty("Score", lbScore.getDisplayScore());
                                    jsonObject.addProperty("DisplayRank", lbScore.getDisplayRank());
                                    jsonObject.addProperty("NumericRank", lbScore.getRank());
                                    jsonArray.add(jsonObject);
                                }
                                scores.close();

                                // An empty leaderboard never reaches the server and is reported as
                                // failure 165.
                                if (jsonArray.size() > 0) {
                                    showToast("kEventVodafoneUGoogleLeaderboardSubmittingScore" + frequency);
                                    mClient.invokeApi("UpdateVodafoneULeaderBoard", jsonArray, new ApiJsonOperationCallback() {
                                        @Override
                                        public void onCompleted(JsonElement jsonElement, Exception exception, ServiceFilterResponse serviceFilterResponse) {
                                            if (exception != null) {
                                                handleCallBack(165, "", "", callBackId);
                                                showToast("kEventVodafoneUGoogleLeaderboardSubmitFailed " + frequency);
                                            } else {
                                                handleCallBack(166, "", "", callBackId);
                                                showToast("kEventVodafoneUGoogleLeaderboardSubmitSuccess " + frequency);
                                            }
                                        }
                                    });
                                } else {
                                    handleCallBack(165, "", "", callBackId);
                                    showToast("kEventVodafoneUGoogleLeaderboardSubmitFailed " + frequency);
                                }
                            } else {
                                handleCallBack(165, "", "", callBackId);
                                showToast("kEventVodafoneUGoogleLeaderboardSubmitFailed " + frequency);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            handleCallBack(165, "", "", callBackId);
                            showToast("kEventVodafoneUGoogleLeaderboardSubmitFailed " + frequency);
                        }
                    }
                }
        );
    }

    /**
     * Sends the signed-in Play Games player id and name along with the stored user ids. On success
     * the player id comes back as data with code 168.
     */
    public static void updateGooglePlayerId(final String callBackId, boolean isStaging) {
        try {
            // Throws if the API client is not connected. The catch then only reconnects, and no
            // callback is queued on that path.
            GoogleApiClient mGoogleApiClient = ((GoogleGPSBaseActivity) (GoogleGPSBaseActivity) mActivity).getGameHelper().getApiClient();
            final String playerId = Games.Players.getCurrentPlayer(mGoogleApiClient).getPlayerId();
            final String playerName = Games.Players.getCurrentPlayer(mGoogleApiClient).getDisplayName();

            final JsonObject request = new JsonObject();
            request.addProperty("PlayerId", playerId);
            request.addProperty("GooglePlayerName", playerName);
            request.addProperty("Id", m_sUserGuid);
            request.addProperty("EntityId", m_tUserEntityId);

            showDebuglog(TAG, "[updateGooglePlayerId] calling client api");
            mClient.invokeApi("UpdateGooglePlayerId", request, new ApiJsonOperationCallback() {
                @Override
                public void onCompleted(JsonElement jsonElement, Exception exception, ServiceFilterResponse serviceFilterResponse) {
                    if (exception != null) {
                        handleCallBack(167, "Unable to communicate with server, please check your network connection and try again.", "", callBackId);
                    } else {
                        handleCallBack(168, "", playerId, callBackId);
                    }
                }
            });
        } catch (Exception e1) {
           ((GoogleGPSBaseActivity) (GoogleGPSBaseActivity) mActivity).getGameHelper().getApiClient().connect();
        }
    }

    /**
     * Creates a battle against an opponent. On success, code 171 carries the server's JSON
     * response as raw text. A missing response or any failure gives 172.
     */
    public static void createAsynchronousBattle(final String callBackId, int opponentIdType, final String opponentId, final String payloadRequest, final String facebookDPId, final String googleDPId) {
        // While the user id still holds its initial "na" value, the request is not sent and the
        // failure code goes straight back.
        if (m_sUserGuid == "na") {
            handleCallBack(172, "Unable to communicate with server, please check your network connection and try again.", "", callBackId);
            return;
        }

        JsonObject request = new JsonObject();
        request.addProperty("OpponentIdType", opponentIdType);
        request.addProperty("CreatorId", m_sUserGuid);
        request.addProperty("CreatorEntityId", m_tUserEntityId);
        request.addProperty("CreatorName", getUserName());
        request.addProperty("CreatorFBDPID", facebookDPId);

        request.addProperty("CreatorGoogleDPID", googleDPId);
        request.addProperty("OpponentId", opponentId);
        request.addProperty("Payload", payloadRequest);

        showDebuglog(TAG, "[CreateAsyncronousBattle] calling client api");
        String apiPath = "CreateAsyncronousBattle";
        mClient.invokeApi(apiPath, request, new ApiJsonOperationCallback() {
            @Override
            public void onCompleted(JsonElement jsonElement, Exception exception,
                    ServiceFilterResponse serviceFilterResponse) {
                if (exception != null) {
                    handleCallBack(172, "Unable to communicate with server, please check your network connection and try again.", "", callBackId);
                } else {
                    if (jsonElement != null) {
                        final JsonElement score = jsonElement;
                        try {
                            handleCallBack(171, "", score.toString(), callBackId);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            handleCallBack(172, "Unable to communicate with server, please check your network connection and try again.", "", callBackId);
                        }
                    } else {
                        handleCallBack(172, "Unable to communicate with server, please check your network connection and try again.", "", callBackId);
                    }
                }
            }
        });
    }

    /**
     * The literal "na" for payloadResponse or winnerId means "not given": that field is left out
     * of the request so the server keeps its value. Success is 173 with the raw response, failure
     * 174.
     */
    public static void updateAsynchronousBattleStatus(final String callBackId, int status, final String battleId, final String payloadResponse, final String winnerId) {
        if (m_sUserGuid == "na") {
            handleCallBack(174, "Unable to communicate with server, please check your network connection and try again.", "", callBackId);
            return;
        }

        JsonObject request = new JsonObject();
        request.addProperty("UserId", m_sUserGuid);
        request.addProperty("BattleId", battleId);
        request.addProperty("Status", status);

        if (!"na".equals(payloadResponse)) {
            request.addProperty("PayloadResponse", payloadResponse);
        }

        if (!"na".equals(winnerId)) {
            request.addProperty("WinnerId", winnerId);
        }

        showDebuglog(TAG, "[UpdateAsyncronousBattleStatus] calling client api");
        String apiPath = "UpdateAsyncronousBattleStatus";
        mClient.invokeApi(apiPath, request, new ApiJsonOperationCallback() {
            @Override
            public void onCompleted(JsonElement jsonElement, Exception exception,
                    ServiceFilterResponse serviceFilterResponse) {
                if (exception != null) {
                    handleCallBack(174, "Unable to communicate with server, please check your network connection and try again.", "", callBackId);
                } else {
                    if (jsonElement != null) {
                        final JsonElement score = jsonElement;
                        try {
                            handleCallBack(173, "", score.toString(), callBackId);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            handleCallBack(174, "Unable to communicate with server, please check your network connection and try again.", "", callBackId);
                        }
                    } else {
                        handleCallBack(174, "Unable to communicate with server, please check your network connection and try again.", "", callBackId);
                    }
                }
            }
        });
    }

    /**
     * Codes: 175 with a list, 176 when the server returns an empty array, 177 for any error. A
     * response that is not a JSON array throws in getAsJsonArray and becomes 177.
     */
    public static void fetchAsynchronousBattles(final String callBackId, final String dateTime) {
        if (m_sUserGuid == "na") {
            handleCallBack(177, "Unable to communicate with server, please check your network connection and try again.", "", callBackId);
            return;
        }

        JsonObject request = new JsonObject();
        request.addProperty("UserId", m_sUserGuid);
        request.addProperty("Date", dateTime);

        Log.d(TAG, "[FetchAsyncronousBattles] calling client api");
        Log.d(TAG, "[FetchAsyncronousBattles] m_sUserGuid: " + m_sUserGuid);
        Log.d(TAG, "[FetchAsyncronousBattles] Date: " + dateTime);
        String apiPath = "FetchAsyncronousBattles";
        mClient.invokeApi(apiPath, request, new ApiJsonOperationCallback() {
            @Override
            public void onCompleted(JsonElement jsonElement, Exception exception,
                    ServiceFilterResponse serviceFilterResponse) {
                if (exception != null) {
                    handleCallBack(177, "Unable to communicate with server, please check your network connection and try again.", "", callBackId);
                } else {
                    Log.d(TAG, "[FetchAsyncronousBattles] result: " + jsonElement);
                    if (jsonElement != null) {
                        final JsonElement score = jsonElement;
                        try {
                            JsonArray array = score.getAsJsonArray();
                            Log.d(TAG, "[FetchAsyncronousBattles] array size: " + array.size());
                            if (array.size() == 0) {
                                handleCallBack(176, "", "", callBackId);
                            } else {
                                // Gson elements are rebuilt as org.json objects with fixed keys,
                                // so native code always sees every field. Missing strings become
                                // "-" and a missing status becomes 0. For example,
                                // [{"battleId":"b1","status":2}] becomes
                                // {"AsyncronousBattles":[{"battleId":"b1","creatorId":"-",...,"status":2,...}]}.
                                JSONArray jsonArray = new JSONArray();
                                for (int i = 0; i < array.size(); i++) {
                                    JsonObject element = array.get(i).getAsJsonObject();
                                    JSONObject jsonObject = new JSONObject();
                                    // The default applies only when a key is absent. A key present
                                    // with JSON null returns JsonNull, whose getAsString throws,
                                    // so the whole fetch reports 177.
                                    jsonObject.put("battleId", element.get("battleId") != null ? element.get("battleId").getAsString(): "-");
                                    jsonObject.put("creatorId", element.get("creatorId") != null ? element.get("creatorId").getAsString() : "-");
                                    jsonObject.put("creatorName", element.get("creatorName") != null ? element.get("creatorName").getAsString() : "-");
                                    jsonObject.put("opponentName", element.get("opponentName") != null ? element.get("opponentName").getAsString(): "-");
                                    jsonObject.put("opponentId", element.get("opponentId") != null ? element.get("opponentId").getAsString() : "-");
                                    jsonObject.put("status", element.get("status") != null ? element.get("status").getAsInt() : 0);
                                    jsonObject.put("payloadRequest", element.get("payloadRequest") != null ? element.get("payloadRequest").getAsString(): "-");
                                    jsonObject.put("payloadResponse", element.get("payloadResponse") != null ? element.get("payloadResponse").getAsString(): "-");
                                    jsonObject.put("winnerId", element.get("winnerId") != null ? element.get("winnerId").getAsString() : "-");
                                    jsonObject.put("creatorFBDPID", element.get("creatorFBDPID") != null ? element.get("creatorFBDPID").getAsString(): "-");
                                    jsonObject.put("creatorGoogleDPID", element.get("creatorGoogleDPID") != null ? element.get("creatorGoogleDPID").getAsString(): "-");

                                    jsonArray.put(jsonObject);
                                }
                                Log.d(TAG, "[FetchAsyncronousBattles] array content: " + new JSONObject().put("AsyncronousBattles", jsonArray).toString());
                                // The message argument is "na" here, unlike the empty string used
                                // by the other success callbacks.
                                handleCallBack(175, "na", new JSONObject().put("AsyncronousBattles", jsonArray).toString(), callBackId);
                            }
                        } catch (Exception ex) {
                            Log.d(TAG, "[FetchAsyncronousBattles] ex1: " + ex.toString());
                            ex.printStackTrace();
                            handleCallBack(177, "Unable to communicate with server, please check your network connection and try again.", "", callBackId);
                        }
                    } else {
                        handleCallBack(177, "Unable to communicate with server, please check your network connection and try again.", "", callBackId);
                    }
                }
            }
        });
    }

    /**
     * Sends the share count for the current user. Success is 178 with the raw response. A missing
     * user id, empty response or error gives 179.
     */
    public static void UpdateKazoolinkLeaderboard(final String callBackId, int shareCount) {
        if (m_sUserGuid == "na") {
            handleCallBack(179, "Unable to communicate with server, please check your network connection and try again.", "", callBackId);
            return;
        }

        JsonObject request = new JsonObject();
        request.addProperty("SenderId", m_sUserGuid);
        request.addProperty("SenderEntityId", m_tUserEntityId);
        request.addProperty("ShareCount", shareCount);

        showDebuglog(TAG, "[UpdateKazoolinkLeaderboard] calling client api");
        String apiPath = "KazoolinkLeaderboard/UpdateKazoolinkLeaderboard";
        mClient.invokeApi(apiPath, request, new ApiJsonOperationCallback() {
            @Override
            public void onCompleted(JsonElement jsonElement, Exception exception,
                    ServiceFilterResponse serviceFilterResponse) {
                if (exception != null) {
                    handleCallBack(179, "Unable to communicate with server, please check your network connection and try again.", "", callBackId);
                } else {
                    if (jsonElement != null) {
                        final JsonElement score = jsonElement;
                        try {
                            handleCallBack(178, "", score.toString(), callBackId);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            handleCallBack(179, "Unable to communicate with server, please check your network connection and try again.", "", callBackId);
                        }
                    } else {
                        handleCallBack(179, "Unable to communicate with server, please check your network connection and try again.", "", callBackId);
                    }
                }
            }
        });
    }

    /**
     * Sends the session count and time for the current user to the auction session API. Success is
     * 180 with the raw response, any failure 181.
     */
    public static void UpdateAuctionSessionData(final String callBackId, int sessionCount, int sessionTime) {
        if (m_sUserGuid == "na") {
            handleCallBack(181, "Unable to communicate with server, please check your network connection and try again.", "", callBackId);
            return;
        }

        JsonObject request = new JsonObject();
        request.addProperty("SenderId", m_sUserGuid);
        request.addProperty("SenderEntityId", m_tUserEntityId);
        request.addProperty("SessionCount", sessionCount);
        request.addProperty("SessionTime", sessionTime);

        showDebuglog(TAG, "[UpdateAuctionSessionData] calling client api");
        String apiPath = "AuctionSession/UpdateAuctionSession";
        mClient.invokeApi(apiPath, request, new ApiJsonOperationCallback() {
            @Override
            public void onCompleted(JsonElement jsonElement, Exception exception,
                    ServiceFilterResponse serviceFilterResponse) {
                if (exception != null) {
                    handleCallBack(181, "Unable to communicate with server, please check your network connection and try again.", "", callBackId);
                } else {
                    if (jsonElement != null) {
                        final JsonElement score = jsonElement;
                        try {
                            handleCallBack(180, "", score.toString(), callBackId);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            handleCallBack(181, "Unable to communicate with server, please check your network connection and try again.", "", callBackId);
                        }
                    } else {
                        handleCallBack(181, "Unable to communicate with server, please check your network connection and try again.", "", callBackId);
                    }
                }
            }
        });
    }

    /*
    ** Handle a callback on the OpenGL Thread
    */
    public static void handleCallBack(final int callId, final String message, final String data, final String callBackId) {
        // The native callback must run on the renderer thread, so it is queued rather than called
        // directly. It therefore always runs after this method returns, even when called from the
        // GL thread. mGLSurfaceView must be set before any request completes.
        mGLSurfaceView.queueEvent(new Runnable() {
            @Override
            public void run() {
                callback(callId, message, data, callBackId);
            }
        });
    }

    /**
     * Same thread handoff as handleCallBack, but for economy updates that carry a type and value
     * instead of a callBackId.
     */
    public static void handleCallBackUserEconomy(final int callId, final String message, final String data,
                                  final int economyType, final int economyValue) {
        mGLSurfaceView.queueEvent(new Runnable() {
            @Override
            public void run() {
                callBackUserEconomyUpdation(callId, message, data, economyType, economyValue);
            }
        });
    }

    public static String getUserUniqueId() {
        return m_sUserGuid;
    }

    public static int getUserEntitiyId() {
        return m_tUserEntityId;
    }

    /**
     * Implemented in native code. The Java side only ever calls these from the GL thread through
     * the queue methods above.
     */
    public static native void callBackUserEconomyUpdation(int callId, String message, String dataPacket,
        int economyType, int economyValue);
    /**
     * callId identifies the event and its outcome. CallBackId is returned unchanged so native code
     * can match the reply to its request.
     */
    public static native void callback(int callId, String Message, String DataPacket, String CallBackId);
    public static native void callbackLeaderBoardResults(int callId, String leaderboardId, int timeSpan,
        int numericRank, int displayRank, String playerId, String gamerName, String score, String rank, String numericRank2, boolean isCurrentPlayer);
}
