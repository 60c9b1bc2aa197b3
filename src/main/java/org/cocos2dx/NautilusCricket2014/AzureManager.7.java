package org.cocos2dx.NautilusCricket2014;

import android.opengl.GLSurfaceView;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.microsoft.windowsazure.mobileservices.ApiJsonOperationCallback;
import com.microsoft.windowsazure.mobileservices.MobileServiceClient;
import com.microsoft.windowsazure.mobileservices.http.ServiceFilterResponse;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Static bridge between the game and the mobile service. Every result goes back through
 * callbackLeaderBoardResults on the GL surface's queue, so mClient and mGLSurfaceView must both be
 * non-null before any fetch is called.
 */
public class AzureManager {

	public static MobileServiceClient mClient;

	private static GLSurfaceView mGLSurfaceView;

	private static final String TAG = AzureManager.class.getSimpleName();

	/**
	 * "na" and -1 are the values in place until a user is set. Requests can read them at any time,
	 * since they are static.
	 */
	private static String m_sUserGuid = "na";
	private static int m_tUserEntityId = -1;
	

	///////////////////////////////////////////////////////////
	// Fetch ChallengeMode Leader Board to Cocos2d-x
	///////////////////////////////////////////////////////////
	public static void fetchChallengeModeLeaderboardData2(final String leaderBoardName, final int levelID, final int topPlayerCount, final boolean seekFriendsData)
	{        	
		if (m_sUserGuid == "na" ||  seekFriendsData == true) {
			mGLSurfaceView.queueEvent(new Runnable() {
				@Override
				public void run() {
					// Failure callbacks always pass -1 for the three int slots and empty strings
					// for the five text slots.
					callbackLeaderBoardResults(73, "Unable to communicate with server, please check your network connection and try again.", -1, -1, -1, "", "", "", "", "", seekFriendsData);
				}
			});
			return;
		}
		
		try 
		{

			JsonObject jsonObject = new JsonObject();
			jsonObject.addProperty("senderID", m_sUserGuid);
			jsonObject.addProperty("levelID", levelID);
			jsonObject.addProperty("topPlayersCount", topPlayerCount);
			jsonObject.addProperty("seekFriendsData", seekFriendsData);

			showDebuglog(TAG, "fetchChallengeModeLeaderboardData2: " + "jsonObject: " + jsonObject);

			showDebuglog(TAG, "[fetchChallengeModeLeaderboardData2] calling client api");

			// invokeApi returns at once, and onCompleted runs later off the GL thread. Every
			// outcome is therefore handed to mGLSurfaceView.queueEvent before the game is called
			// back.
			mClient.invokeApi("FetchChallengeModeLeaderboardData3", jsonObject, new ApiJsonOperationCallback() {
				@Override
				public void onCompleted(JsonElement result, Exception exception,
						ServiceFilterResponse response) 
				{										
					if(exception != null)
					{
						mGLSurfaceView.queueEvent(new Runnable() {
							@Override
							public void run() {
								callbackLeaderBoardResults(73, "Unable to communicate with server, please check your network connection and try again.", -1, -1, -1, "", "", "", "", "", seekFriendsData);
							}
						});
					}
					else
					{
						// A result that is not an object, or a missing "userRank" or "topPlayers"
						// key, throws here and is reported as code 73 rather than crashing the
						// callback.
						try
						{
							// LeaderBoard Data 
							JsonObject jsonElementData = result.getAsJsonObject();

							// User Rank Info
							JsonObject jsonElement = jsonElementData.get("userRank").getAsJsonObject();
							JSONObject jsonObject = new JSONObject();

							// Each field falls back to a default only when the key is absent. A
							// key present with JSON null yields JsonNull, so getAsInt/getAsString
							// throws and the whole response is reported as code 73.
							jsonObject.put("entityId", (jsonElement.get("entityId") != null) ? jsonElement.get("entityId").getAsInt()  : 0);	
							jsonObject.put("fullname", (jsonElement.get("fullname") != null) ? jsonElement.get("fullname").getAsString()  : "-");	
							jsonObject.put("facebookDPID", (jsonElement.get("facebookDPID") != null) ? jsonElement.get("facebookDPID").getAsString()  : "NA");	
							jsonObject.put("googleDPID", (jsonElement.get("googleDPID") != null) ? jsonElement.get("googleDPID").getAsString()  : "NA");	
							jsonObject.put("rank", (jsonElement.get("rank") != null) ? jsonElement.get("rank").getAsInt()  : 0);	
							// Score is read and forwarded as a string with default "0", while rank
							// stays an int with default 0.
							jsonObject.put("score", (jsonElement.get("score") != null) ? jsonElement.get("score").getAsString()  : "0");

							// Final alias so the queued Runnable can capture the user rank.
							final JSONObject objUserRank = jsonObject;


							// Top Players Info
							JsonArray jsonElementArr = jsonElementData.get("topPlayers").getAsJsonArray();
							JSONArray topPlayersArr = new JSONArray();


	                        // An empty "topPlayers" array still counts as success and sends
	                        // {"topPlayers":[]}.
	                        for (int i = 0; i < jsonElementArr.size(); i++) {
	                            JsonObject jsonElement1 = jsonElementArr.get(i).getAsJsonObject();
	                            JSONObject jsonObject1 = new JSONObject();


	                            jsonObject1.put("entityId", (jsonElement1.get("entityId") != null) ? jsonElement1.get("entityId").getAsInt()  : 0);	
	                            jsonObject1.put("fullname", (jsonElement1.get("fullname") != null) ? jsonElement1.get("fullname").getAsString()  : "-");	
	                            jsonObject1.put("facebookDPID", (jsonElement1.get("facebookDPID") != null) ? jsonElement1.get("facebookDPID").getAsString()  : "NA");	
	                            jsonObject1.put("googleDPID", (jsonElement1.get("googleDPID") != null) ? jsonElement1.get("googleDPID").getAsString()  : "NA");	
	                            jsonObject1.put("rank", (jsonElement1.get("rank") != null) ? jsonElement1.get("rank").getAsInt()  : 0);	
	                            jsonObject1.put("score", (jsonElement1.get("score") != null) ? jsonElement1.get("score").getAsString()  : "0");

	                            topPlayersArr.put(jsonObject1);              
							}

	                        JSONObject tmp1 = new JSONObject();

	                        tmp1.put("topPlayers", topPlayersArr);                         

							// Final copies are needed so the anonymous Runnable can capture them.
							final JSONArray objTopPlayers1 = topPlayersArr;

							mGLSurfaceView.queueEvent(new Runnable() {
								@Override
								public void run() {
									try
									{
										// The user rank goes out as a one-element array, e.g.
										// {"userRank":[{"entityId":5,"fullname":"-",...,"rank":3,"score":"120"}]}.
										// The top players go out as {"topPlayers":[...]}.
										showDebuglog(TAG, "[fetchChallengeModeLeaderboardData2] userRank: " + new JSONObject().put("userRank", new JSONArray().put(objUserRank)).toString()  );
										showDebuglog(TAG, "[fetchChallengeModeLeaderboardData2] topPlayers: " + new JSONObject().put("topPlayers", objTopPlayers1).toString()  );
										// Code 71 is sent only here. Every other exit of this
										// fetch sends 73.
										callbackLeaderBoardResults(71, "", -1, -1, -1, "", new JSONObject().put("userRank", new JSONArray().put(objUserRank)).toString(), "", "", new JSONObject().put("topPlayers", objTopPlayers1).toString(), seekFriendsData );
									}
									catch (Exception e) {

										// This already runs on the GL thread. The failure is
										// queued as a further event, so it runs after this one
										// returns, not inside it.
										mGLSurfaceView.queueEvent(new Runnable() {
											@Override
											public void run() {
												callbackLeaderBoardResults(73, "Unable to communicate with server, please check your network connection and try again.", -1, -1, -1, "", "", "", "", "", seekFriendsData);
											}
										});

										e.printStackTrace();																		
									}
								}
							});
						}
						catch (Exception e) 
						{
							e.printStackTrace();
							mGLSurfaceView.queueEvent(new Runnable() {
								@Override
								public void run() {
									callbackLeaderBoardResults(73, "Unable to communicate with server, please check your network connection and try again.", -1, -1, -1, "", "", "", "", "", seekFriendsData);
								}
							});
						}
					}

				}
			});		
		}
		catch (Exception e) 
		{
			e.printStackTrace();
			// This catch covers building and sending the request. Here the callback is called
			// directly on the calling thread, not queued.
			callbackLeaderBoardResults(73, "Unable to communicate with server, please check your network connection and try again.", -1, -1, -1, "", "", "", "", "", seekFriendsData);
		}        

	}
	

	///////////////////////////////////////////////////////////
	// Fetch GameEvent LeaderBoard
	///////////////////////////////////////////////////////////
	public static void fetchGameEventLeaderBoard(final int topPlayersCount, final boolean isStaging)
	{        	
		try 
		{
			JsonObject jsonObject = new JsonObject();
			jsonObject.addProperty("id", m_sUserGuid);
			// The guid and entity id are sent as they stand, so "na" and -1 go out if they have
			// not been set.
			jsonObject.addProperty("entityId", m_tUserEntityId);
			jsonObject.addProperty("topPlayersCount", topPlayersCount);

			showDebuglog(TAG, "[FetchGameEventLeaderBoard] jsonObject: " + jsonObject);

			showDebuglog(TAG, "[fetchGameEventLeaderBoard] calling client api");



			// isStaging only switches which server API is invoked. The request body and parsing
			// are the same.
			String funcName = "FetchGameEventLeaderBoard2";
			if(isStaging == true)
			{
				funcName = "FetchGameEventLeaderBoardStaging";
			}

			mClient.invokeApi(funcName, jsonObject, new ApiJsonOperationCallback() {
				@Override
				public void onCompleted(JsonElement result, Exception exception,
						ServiceFilterResponse response) 
				{										
					if(exception != null)
					{
						mGLSurfaceView.queueEvent(new Runnable() {
							@Override
							public void run() {
								// A service exception is reported with the "no events" message.
								// Parse failures below use the same code 112 with the network
								// message.
								callbackLeaderBoardResults(112, "Currently, no events are running!", -1, -1, -1, "", "", "", "", "", false);
							}
						});
					}
					else
					{
						try
						{
							// LeaderBoard Data 
							JsonObject jsonElementData = result.getAsJsonObject();

							// Get Game Mode
							int tGameMode = 0;
							// Gamemode and criteria default to 0 when absent. They travel in the
							// third and fourth callback arguments, which every failure path sets
							// to -1.
							if(jsonElementData.get("gamemode") != null) 
							{
								tGameMode = jsonElementData.get("gamemode").getAsInt();
							}

							// Get Criteria
							int tCriteria = 0;
							if(jsonElementData.get("criteria") != null) 
							{
								tCriteria = jsonElementData.get("criteria").getAsInt();
							}

							// User Rank Info
							JsonObject jsonElement = jsonElementData.get("userRank").getAsJsonObject();
							JSONObject jsonObject = new JSONObject();

							jsonObject.put("id", (jsonElement.get("id") != null) ? jsonElement.get("id").getAsString()  : "-");
							jsonObject.put("entityId", (jsonElement.get("entityId") != null) ? jsonElement.get("entityId").getAsInt()  : 0);	
							jsonObject.put("fullname", (jsonElement.get("fullname") != null) ? jsonElement.get("fullname").getAsString()  : "-");	
							jsonObject.put("facebookDPID", (jsonElement.get("facebookDPID") != null) ? jsonElement.get("facebookDPID").getAsString()  : "NA");	
							jsonObject.put("googleDPID", (jsonElement.get("googleDPID") != null) ? jsonElement.get("googleDPID").getAsString()  : "NA");	
							jsonObject.put("rank", (jsonElement.get("rank") != null) ? jsonElement.get("rank").getAsInt()  : 0);	
							jsonObject.put("score", (jsonElement.get("score") != null) ? jsonElement.get("score").getAsString()  : "0");

							final JSONObject objUserRank = jsonObject;


							// Top Players Info
							JsonArray jsonElementArr = jsonElementData.get("topPlayers").getAsJsonArray();
							JSONArray topPlayersArr = new JSONArray();


	                        for (int i = 0; i < jsonElementArr.size(); i++) {
	                            JsonObject jsonElement1 = jsonElementArr.get(i).getAsJsonObject();
	                            JSONObject jsonObject1 = new JSONObject();

	                            jsonObject1.put("id", (jsonElement1.get("id") != null) ? jsonElement1.get("id").getAsString()  : "-");
	                            jsonObject1.put("entityId", (jsonElement1.get("entityId") != null) ? jsonElement1.get("entityId").getAsInt()  : 0);	
	                            jsonObject1.put("fullname", (jsonElement1.get("fullname") != null) ? jsonElement1.get("fullname").getAsString()  : "-");	
	                            jsonObject1.put("facebookDPID", (jsonElement1.get("facebookDPID") != null) ? jsonElement1.get("facebookDPID").getAsString()  : "NA");	
	                            jsonObject1.put("googleDPID", (jsonElement1.get("googleDPID") != null) ? jsonElement1.get("googleDPID").getAsString()  : "NA");	
	                            jsonObject1.put("rank", (jsonElement1.get("rank") != null) ? jsonElement1.get("rank").getAsInt()  : 0);	
	                            jsonObject1.put("score", (jsonElement1.get("score") != null) ? jsonElement1.get("score").getAsString()  : "0");

	                            topPlayersArr.put(jsonObject1);                            
							}

	                        JSONObject tmp1 = new JSONObject();
	                        tmp1.put("topPlayers", topPlayersArr);                         
							final JSONArray objTopPlayers1 = topPlayersArr;


							// Final copies of the parsed mode and criteria for capture by the
							// Runnable.
							final int fGameMode = tGameMode;
							final int fCriteria = tCriteria;

							mGLSurfaceView.queueEvent(new Runnable() {
								@Override
								public void run() {
									try
									{
										showDebuglog(TAG, "[FetchGameEventLeaderBoard] userRank: " + new JSONObject().put("userRank", new JSONArray().put(objUserRank)).toString()  );
										showDebuglog(TAG, "[FetchGameEventLeaderBoard] topPlayers: " + new JSONObject().put("topPlayers", objTopPlayers1).toString()  );
										// Code 111 is sent only here, with the parsed mode and
										// criteria. All other exits send 112.
										callbackLeaderBoardResults(111, "", fGameMode, fCriteria, -1, "", new JSONObject().put("userRank", new JSONArray().put(objUserRank)).toString(), "", "", new JSONObject().put("topPlayers", objTopPlayers1).toString(), false );
									}
									catch (Exception e) {

										callbackLeaderBoardResults(112, "Unable to communicate with server, please check your network connection and try again.", -1, -1, -1, "", "", "", "", "", false);
										e.printStackTrace();																		
									}
								}
							});
						}
						catch (Exception e) 
						{
							// Parsing failures are queued as code 112 with the network message.
							e.printStackTrace();
							mGLSurfaceView.queueEvent(new Runnable() {
								@Override
								public void run() {
									callbackLeaderBoardResults(112, "Unable to communicate with server, please check your network connection and try again.", -1, -1, -1, "", "", "", "", "", false);
								}
							});
						}
					}

				}
			});		
		}
		catch (Exception e) 
		{
			e.printStackTrace();
			// A failure while building or sending the request is still delivered on the GL thread
			// as code 112.
			mGLSurfaceView.queueEvent(new Runnable() {
				@Override
				public void run() {
					callbackLeaderBoardResults(112, "Unable to communicate with server, please check your network connection and try again.", -1, -1, -1, "", "", "", "", "", false);
				}
			});
		}
	}

	///////////////////////////////////////////////////////////
	// Fetch Previous GameEvent LeaderBoard
	///////////////////////////////////////////////////////////
	public static void fetchPreviousGameEventLeaderBoard(final int topPlayersCount, final boolean isStaging)
	{        	
		try 
		{
			JsonObject jsonObject = new JsonObject();
			// Only the count is sent. No user guid or entity id goes with this request.
			jsonObject.addProperty("topPlayersCount", topPlayersCount);

			showDebuglog(TAG, "[FetchPreviousGameEventLeaderBoard] jsonObject: " + jsonObject);

			showDebuglog(TAG, "[fetchPreviousGameEventLeaderBoard] calling client api");

			// isStaging selects the staging API name. Everything else is unchanged.
			String funcName = "FetchPreviousGameEventLeaderBoard";
			if(isStaging == true)
			{
				funcName = "FetchPreviousGameEventLeaderBoardStaging";
			}

			mClient.invokeApi(funcName, jsonObject, new ApiJsonOperationCallback() {
				@Override
				public void onCompleted(JsonElement result, Exception exception,
						ServiceFilterResponse response) 
				{										
					if(exception != null)
					{
						// A service exception is reported as "No Data found for previous events"
						// under code 114.
						mGLSurfaceView.queueEvent(new Runnable() {
							@Override
							public void run() {
								callbackLeaderBoardResults(114, "No Data found for previous events", -1, -1, -1, "", "", "", "", "", false);
							}
						});
					}
					else
					{
						try
						{
							// LeaderBoard Data 
							JsonObject jsonElementData = result.getAsJsonObject();

							// Game Event Details
							JsonObject jsonElement = jsonElementData.get("gameEventDetails").getAsJsonObject();
							JSONObject jsonObject = new JSONObject();

							jsonObject.put("id", (jsonElement.get("id") != null) ? jsonElement.get("id").getAsString()  : "na");
							jsonObject.put("title", (jsonElement.get("title") != null) ? jsonElement.get("title").getAsString()  : "na");	
							jsonObject.put("description", (jsonElement.get("description") != null) ? jsonElement.get("description").getAsString()  : "na");	
							jsonObject.put("reward", (jsonElement.get("reward") != null) ? jsonElement.get("reward").getAsString()  : "na");	
							jsonObject.put("prizeImage", (jsonElement.get("prizeImage") != null) ? jsonElement.get("prizeImage").getAsString()  : "na");		
							// Criteria, mode and progress are read as ints with default 0. The
							// text fields default to "na".
							jsonObject.put("leaderBoardCriteria", (jsonElement.get("leaderBoardCriteria") != null) ? jsonElement.get("leaderBoardCriteria").getAsInt()  : 0);		
							jsonObject.put("gameModeAbv", (jsonElement.get("gameModeAbv") != null) ? jsonElement.get("gameModeAbv").getAsInt()  : 0);		
							jsonObject.put("progress", (jsonElement.get("progress") != null) ? jsonElement.get("progress").getAsInt()  : 0);		
							jsonObject.put("startsAt", (jsonElement.get("startsAt") != null) ? jsonElement.get("startsAt").getAsString()  : "na");		
							jsonObject.put("endsAt", (jsonElement.get("endsAt") != null) ? jsonElement.get("endsAt").getAsString()  : "na");		
							// Participation defaults to false, and the time difference to 0.0 as a
							// double, when absent.
							jsonObject.put("isParticipant", (jsonElement.get("isParticipant") != null) ? jsonElement.get("isParticipant").getAsBoolean()  : false);		
							jsonObject.put("participantStartDate", (jsonElement.get("participantStartDate") != null) ? jsonElement.get("participantStartDate").getAsString()  : "na");		
							jsonObject.put("systemDate", (jsonElement.get("systemDate") != null) ? jsonElement.get("systemDate").getAsString()  : "na");		
							jsonObject.put("timeDifferenceInSeconds", (jsonElement.get("timeDifferenceInSeconds") != null) ? jsonElement.get("timeDifferenceInSeconds").getAsDouble()  : 0.0);		

							final JSONObject objGameEventDetails = jsonObject;


							// Top Players Info
							JsonArray jsonElementArr = jsonElementData.get("leaderBoardResults").getAsJsonArray();
							JSONArray topPlayersArr = new JSONArray();


	                        for (int i = 0; i < jsonElementArr.size(); i++) {
	                            JsonObject jsonElement1 = jsonElementArr.get(i).getAsJsonObject();
	                            JSONObject jsonObject1 = new JSONObject();

	                            // This server returns "id_fk" and "entityId_fk". They are renamed
	                            // to "id" and "entityId" so these rows have the same keys as the
	                            // rows built by the other two fetches.
	                            jsonObject1.put("id", (jsonElement1.get("id_fk") != null) ? jsonElement1.get("id_fk").getAsString()  : "-");
	                            jsonObject1.put("entityId", (jsonElement1.get("entityId_fk") != null) ? jsonElement1.get("entityId_fk").getAsInt()  : 0);	
	                            jsonObject1.put("fullname", (jsonElement1.get("fullname") != null) ? jsonElement1.get("fullname").getAsString()  : "-");	
	                            jsonObject1.put("facebookDPID", (jsonElement1.get("facebookDPID") != null) ? jsonElement1.get("facebookDPID").getAsString()  : "NA");	
	                            jsonObject1.put("googleDPID", (jsonElement1.get("googleDPID") != null) ? jsonElement1.get("googleDPID").getAsString()  : "NA");	
	                            jsonObject1.put("rank", (jsonElement1.get("rank") != null) ? jsonElement1.get("rank").getAsInt()  : 0);	
	                            jsonObject1.put("score", (jsonElement1.get("score") != null) ? jsonElement1.get("score").getAsString()  : "0");

	                            topPlayersArr.put(jsonObject1);                            
							}

	                        JSONObject tmp1 = new JSONObject();
	                        tmp1.put("topPlayers", topPlayersArr);                         
							final JSONArray objTopPlayers1 = topPlayersArr;


							mGLSurfaceView.queueEvent(new Runnable() {
								@Override
								public void run() {
									try
									{
										// Event details are wrapped in a one-element array,
										// {"gameEventDetails":[{...}]}, and passed in the same
										// argument slot that userRank uses in the other fetches.
										showDebuglog(TAG, "[FetchPreviousGameEventLeaderBoard] gameEventDetails: " + new JSONObject().put("gameEventDetails", new JSONArray().put(objGameEventDetails)).toString()  );
										showDebuglog(TAG, "[FetchPreviousGameEventLeaderBoard] topPlayers: " + new JSONObject().put("topPlayers", objTopPlayers1).toString()  );
										// Code 113 is sent only here. All other exits send 114.
										callbackLeaderBoardResults(113, "", -1, -1, -1, "", new JSONObject().put("gameEventDetails", new JSONArray().put(objGameEventDetails)).toString(), "", "", new JSONObject().put("topPlayers", objTopPlayers1).toString(), false );
									}
									catch (Exception e) {
										callbackLeaderBoardResults(114, "Unable to communicate with server, please check your network connection and try again.", -1, -1, -1, "", "", "", "", "", false);
										e.printStackTrace();																		
									}
								}
							});
						}
						catch (Exception e) 
						{
							// Parsing failures are queued as code 114 with the network message.
							e.printStackTrace();
							mGLSurfaceView.queueEvent(new Runnable() {
								@Override
								public void run() {
									callbackLeaderBoardResults(114, "Unable to communicate with server, please check your network connection and try again.", -1, -1, -1, "", "", "", "", "", false);
								}
							});
						}
					}

				}
			});		
		}
		catch (Exception e) 
		{
			e.printStackTrace();
			// A failure while building or sending the request is delivered on the GL thread as
			// code 114.
			mGLSurfaceView.queueEvent(new Runnable() {
				@Override
				public void run() {
					callbackLeaderBoardResults(114, "Unable to communicate with server, please check your network connection and try again.", -1, -1, -1, "", "", "", "", "", false);
				}
			});
		}
	}


}
