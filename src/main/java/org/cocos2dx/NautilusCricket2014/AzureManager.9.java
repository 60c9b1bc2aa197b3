package org.cocos2dx.NautilusCricket2014;

import android.app.Activity;
import android.content.Context;
import com.google.android.gms.games.Games;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.microsoft.windowsazure.mobileservices.ApiJsonOperationCallback;
import com.microsoft.windowsazure.mobileservices.MobileServiceClient;
import com.microsoft.windowsazure.mobileservices.http.ServiceFilterResponse;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Static bridge to the mobile service and game services; every method shares the user guid and
 * entity id held here. Results go through handleCallBack with paired codes: 93/94 delete gifts,
 * 98/99 counts, 102/104 game events, 100/101 participation, 115/116 contest gifts (117 when there
 * are none), 118/119 acknowledgement.
 */
public class AzureManager {
	private static final String TAG = AzureManager.class.getSimpleName();
	private static Context context;
	private static String m_sWritablePath;
	private static String m_sUserGuid = "na";
	private static int m_tUserEntityId = -1;
	private static Activity mActivity;
	/**
	 * Mobile Service Client reference
	 */
	public static MobileServiceClient mClient;

	/**
	 * Copies Cocos2dxPrefsFile.xml from the app's shared_prefs folder to m_sWritablePath. Any
	 * exception is only logged, so the caller is not told whether the copy happened.
	 */
	public static void copySharedPrefsFilesToWritablePath() {
		try {
			File prefsdir = new File(
					context.getApplicationInfo().dataDir, "shared_prefs");
			String fromFilepath = prefsdir.getAbsolutePath() + "/Cocos2dxPrefsFile.xml";
			File file = new File(fromFilepath);
			if(file == null || (file != null && file.exists())) {
				// The whole file is read into one buffer sized from its length, cast to int.
				int size = (int) file.length();
				byte[] bytes = new byte[size];
				FileInputStream in = new FileInputStream(file);
				in.read(bytes);
				in.close();

				// m_sWritablePath is joined without a separator, so it must already end in one:
				// "/sdcard/x/" gives "/sdcard/x/Cocos2dxPrefsFile.xml".
				String toFilepath = m_sWritablePath + "Cocos2dxPrefsFile.xml";
				BufferedOutputStream bos = new BufferedOutputStream(
						new FileOutputStream(toFilepath));
				bos.write(bytes);
				bos.flush();
				bos.close();
				showDebuglog(TAG, "[copySharedPrefsFilesToWritablePath] Successfully copied files!");
			} else {
				showDebuglog(TAG, "[copySharedPrefsFilesToWritablePath] File doesn't exist");
			}
		} catch (Exception e) {
			showDebuglog(TAG, "[copySharedPrefsFilesToWritablePath] Got exception! " + e);
		}
	}

	/**
	 * data must be a JSON object with a "GiftIds" array. Parsing runs outside any try, so
	 * malformed data throws to the caller and no callback is sent.
	 */
	public static void deleteUserGifts(String data,final String callBackId) {

		JsonObject rootObject = new JsonObject();

		rootObject.addProperty("SenderId", m_sUserGuid);
		rootObject.addProperty("SenderEntityId", m_tUserEntityId);

		Gson gson = new Gson();
		JsonElement element = gson.fromJson(data, JsonElement.class);

		JsonArray innerJsonArray = element.getAsJsonObject()
				.getAsJsonArray("GiftIds");
		rootObject.add("GiftIds", innerJsonArray);

		showDebuglog(TAG, "[DeleteUserGifts] calling client api");
		// The callback runs after the call returns; callBackId is carried into it so the caller
		// can match the reply to its request.
		mClient.invokeApi("DeleteUserGifts", rootObject,
				new ApiJsonOperationCallback() {
					@Override
					public void onCompleted(JsonElement jsonElement,
							Exception exception, ServiceFilterResponse response) {
						if (exception != null) {
							handleCallBack(94,
									"Unable to communicate with server, please check your network connection and try again.", "",callBackId);
						} else {
							if (jsonElement != null) {
								try {
									JsonArray rootArray = jsonElement.getAsJsonArray();
									// An empty reply counts as failure 94, not as a successful
									// empty delete.
									if (rootArray.size() == 0) {
										handleCallBack(94,
												"Unable to communicate with server, please check your network connection and try again.", "",callBackId);
									}else{
										JSONArray jsonArray = new JSONArray();
										for(int i = 0; i < rootArray.size(); i++) {
											JsonObject obj =  rootArray.get(i).getAsJsonObject();
											JSONObject innerJsonObject = new JSONObject();
											// A missing id becomes "-" so each entry keeps its
											// place in the array.
											innerJsonObject.put("id", obj.get("id") != null ? obj.get("id").getAsString() : "-");
											jsonArray.put(innerJsonObject);
										}
										JSONObject jsonObject = new JSONObject();
										jsonObject.put("UserGiftsDeleteResponse", jsonArray);
										handleCallBack(93, "", jsonObject.toString(), callBackId);
									}
								} catch (Exception e) {
									handleCallBack(94,
											"Unable to communicate with server, please check your network connection and try again.", "", callBackId);
								}
							} else {
								handleCallBack(94,
										"Unable to communicate with server, please check your network connection and try again.", "", callBackId);
							}
						}
					}
				});
	}


	public static void fetchUserGiftsAndFriendRequestsCount(final String callBackId) {
	    // "na" is the initial guid, so the request is skipped and the failure code 99 is sent at
	    // once.
	    if(m_sUserGuid == "na") {
	          handleCallBack(99,
				        "Unable to communicate with server, please check your network connection and try again.", "",callBackId);
	    } else {
		JsonObject request = new JsonObject();
		request.addProperty("Id", m_sUserGuid);
		request.addProperty("EntityId", m_tUserEntityId);
		showDebuglog(TAG, "[fetchUserGiftsAndFriendRequestsCount] calling client api");
		mClient.invokeApi("FetchUserGiftsAndFriendRequestsCount", request,
				new ApiJsonOperationCallback() {
					@Override
					public void onCompleted(JsonElement jsonElement,
							Exception exception, ServiceFilterResponse response) {
						if (exception != null) {
							handleCallBack(99,
							      "Unable to communicate with server, please check your network connection and try again.", "",callBackId);
						} else {
							if (jsonElement != null) {
								try {
									JsonObject obj = jsonElement.getAsJsonObject();
									JSONArray resultArray = new JSONArray();
									JSONObject resultDict = new JSONObject();
									// Missing counts default to 0 so the caller always receives
									// both keys.
									resultDict.put("pendingGiftRequestCount", obj.get("pendingGiftRequestCount") != null ? obj.get("pendingGiftRequestCount").getAsInt() : 0);
									resultDict.put("pendingFriendRequestCount", obj.get("pendingFriendRequestCount") != null ? obj.get("pendingFriendRequestCount").getAsInt() : 0);
									resultArray.put(resultDict);
									
									JSONObject jsonObject = new JSONObject();
									jsonObject.put("FetchUserGiftsAndFriendRequestsCount", resultArray);
									handleCallBack(98, "", jsonObject.toString(), callBackId);
								} catch (Exception e) {
									e.printStackTrace();
									handleCallBack(99,
									      "Unable to communicate with server, please check your network connection and try again.", "",callBackId);
								}
							} else {
								handleCallBack(99,
							          	"Unable to communicate with server, please check your network connection and try again.", "",callBackId);
							}
						}
					}
				});
	    }
	}

	/**
	 * isStaging picks the staging operation; otherwise the Debug one is called.
	 */
	public static void fetchGameEvents(final String callBackId, boolean isStaging) {
	    if(m_sUserGuid == "na") {
	    	handleCallBack(104,
	    			"Unable to communicate with server, please check your network connection and try again.", "",callBackId);
	    } else {
			JsonObject request = new JsonObject();
			request.addProperty("Id", m_sUserGuid);
			request.addProperty("EntityId", m_tUserEntityId);
			showDebuglog(TAG, "[fetchGameEvents] calling client api");

			String operation = "FetchGameEventsDebug";

			if (isStaging)
				operation = "FetchGameEventsStaging";
			mClient.invokeApi(operation, request,
					new ApiJsonOperationCallback() {
						@Override
						public void onCompleted(JsonElement jsonElement,
								Exception exception, ServiceFilterResponse response) {
							if (exception != null) {
								showDebuglog(TAG, "GameEvents: ex 1111");
								handleCallBack(104,
										"Unable to communicate with server, please check your network connection and try again.", "", callBackId);
							} else {
								showDebuglog(TAG, "GameEvents: result: " + jsonElement);
								if (jsonElement != null) {
									try {
										// The reply is one object; it is wrapped in a one-element
										// array under "GameEvents", the same shape as the other
										// responses.
										JsonObject obj = jsonElement.getAsJsonObject();
										JSONArray resultArray = new JSONArray();
										JSONObject resultDict = new JSONObject();
										resultDict.put("id", obj.get("id") != null ? obj.get("id").getAsString() : "na");
										resultDict.put("title", obj.get("title") != null ? obj.get("title").getAsString() : "na");
										resultDict.put("description", obj.get("description") != null ? obj.get("description").getAsString() : "na");
										resultDict.put("reward", obj.get("reward") != null ? obj.get("reward").getAsString() : "na");
										resultDict.put("prizeImage", obj.get("prizeImage") != null ? obj.get("prizeImage").getAsString() : "na");
										resultDict.put("leaderBoardCriteria", obj.get("leaderBoardCriteria") != null ? obj.get("leaderBoardCriteria").getAsInt() : 0);
										resultDict.put("gameModeAbv", obj.get("gameModeAbv") != null ? obj.get("gameModeAbv").getAsInt() : 0);
										resultDict.put("progress", obj.get("progress") != null ? obj.get("progress").getAsInt() : 0);
										resultDict.put("startsAt", obj.get("startsAt") != null ? obj.get("startsAt").getAsString() : "na");
										resultDict.put("endsAt", obj.get("endsAt") != null ? obj.get("endsAt").getAsString() : "na");
										resultDict.put("isParticipant", obj.get("isParticipant") != null ? obj.get("isParticipant").getAsBoolean() : false);
										resultDict.put("participantStartDate", obj.get("participantStartDate") != null ? obj.get("participantStartDate").getAsString() : "na");
										resultDict.put("systemDate", obj.get("systemDate") != null ? obj.get("systemDate").getAsString() : "na");
										// Read as a double, so a fractional value is kept; absent
										// means 0.
										resultDict.put("timeDifferenceInSeconds", obj.get("timeDifferenceInSeconds") != null ? obj.get("timeDifferenceInSeconds").getAsDouble() : 0);

										resultArray.put(resultDict);		

										showDebuglog(TAG, "GameEvents: " + obj);

										JSONObject jsonObject = new JSONObject();
										jsonObject.put("GameEvents", resultArray);
										handleCallBack(102, "", jsonObject.toString(), callBackId);

									} catch (Exception e) {
										showDebuglog(TAG, "GameEvents: ex"+e);
										e.printStackTrace();
										handleCallBack(104,
												"Unable to communicate with server, please check your network connection and try again.", "", callBackId);
									}
								} else {
									showDebuglog(TAG, "GameEvents: result: is null");
									handleCallBack(104,
											"Unable to communicate with server, please check your network connection and try again.", "", callBackId);
								}
							}
						}
					});
		}
	}

	/**
	 * Unlike the fetch methods, this sends the request even while m_sUserGuid still holds "na".
	 */
	public static void participateUserToEvent(final String callBackId, boolean isStaging) {
		JsonObject request = new JsonObject();
		request.addProperty("Id", m_sUserGuid);
		request.addProperty("EntityId", m_tUserEntityId);

		String operation = "ParticipateUserToEvent";

		if (isStaging)
			operation = "ParticipateUserToEventStaging";

		showDebuglog(TAG, "[participateUserToEvent] calling client api");
		mClient.invokeApi(operation, request,
				new ApiJsonOperationCallback() {
					@Override
					public void onCompleted(JsonElement jsonElement,
							Exception exception, ServiceFilterResponse response) {
						if (exception != null) {
							showDebuglog(TAG, "[participateUserToEvent] 1111 : exception"+exception);
							handleCallBack(101,
							      "Unable to communicate with server, please check your network connection and try again.", "",callBackId);
						} else {
							showDebuglog(TAG, "[participateUserToEvent] result: " + jsonElement);
							if (jsonElement != null) {
								try {
									JsonObject obj = jsonElement.getAsJsonObject();
									JSONArray resultArray = new JSONArray();
									JSONObject resultDict = new JSONObject();
									resultDict.put("eventId", obj.get("eventId") != null ? obj.get("eventId").getAsString() : "na");
									resultDict.put("isEnrolled", obj.get("isEnrolled") != null ? obj.get("isEnrolled").getAsBoolean() : false);
									resultDict.put("responseSummary", obj.get("responseSummary") != null ? obj.get("responseSummary").getAsString() : "na");
									resultArray.put(resultDict);
									
									showDebuglog(TAG, "EventParticipantsResponse: " + new JSONObject().put("EventParticipantsResponse", resultArray).toString());
									
									// The payload is the same JSON logged just above, built a
									// second time.
									handleCallBack(100, "", new JSONObject().put("EventParticipantsResponse", resultArray).toString(), callBackId);

								} catch (Exception e) {
									showDebuglog(TAG, "[participateUserToEvent] 22222 ex: "+e);
									e.printStackTrace();
									handleCallBack(101,
											"Unable to communicate with server, please check your network connection and try again.", "", callBackId);
								}
							} else {
								showDebuglog(TAG, "[participateUserToEvent] 33333333 ex: ");
								handleCallBack(101,
									"Unable to communicate with server, please check your network connection and try again.", "", callBackId);
							}
						}
					}
				});
	}


	public static void	fetchContestUserGifts(final String callBackId, boolean isStaging) {
	    if(m_sUserGuid == "na") {
	         handleCallBack(116,
	             	    "Unable to communicate with server, please check your network connection and try again.", "",callBackId);
	    } else {
		    JsonObject request = new JsonObject();
			request.addProperty("Id", m_sUserGuid);
			request.addProperty("EntityId", m_tUserEntityId);
			showDebuglog(TAG, "[fetchContestUserGifts] calling client api");

			String operation = "FetchContestUserGifts";

			if (isStaging)
				operation = "FetchContestUserGiftsStaging";

			mClient.invokeApi(operation, request,
			   new ApiJsonOperationCallback() {
				@Override
				public void onCompleted(JsonElement jsonElement,
						Exception exception, ServiceFilterResponse response) {
					if (exception != null) {
						handleCallBack(116,
						      "Unable to communicate with server, please check your network connection and try again.", "",callBackId);
					} else {
						if (jsonElement != null) {
							try {
								JsonArray rootElement = jsonElement.getAsJsonArray();
								
								// An empty list gets its own code 117 with empty message and
								// payload, so callers can tell "no gifts" from failure 116.
								if (rootElement.size() == 0)
									handleCallBack(117, "", "",callBackId);
								else {
									JSONArray alertArray = new JSONArray();
									for(int i = 0; i < rootElement.size(); i++) {
										JsonObject obj = rootElement.get(i).getAsJsonObject();
										JSONObject resultDict = new JSONObject();
										resultDict.put("id", obj.get("id") != null ? obj.get("id").getAsString() : "-");
										resultDict.put("eventId", obj.get("eventId") != null ? obj.get("eventId").getAsString() : "-");
										resultDict.put("gifttype", obj.get("gifttype") != null ? obj.get("gifttype").getAsInt() : 0);
										resultDict.put("giftvalue", obj.get("giftvalue") != null ? obj.get("giftvalue").getAsInt() : 0);
										resultDict.put("title", obj.get("title") != null ? obj.get("title").getAsString() : "na");
										resultDict.put("description", obj.get("description") != null ? obj.get("description").getAsString() : "na");
										resultDict.put("prizeImage", obj.get("prizeImage") != null ? obj.get("prizeImage").getAsString() : "na");
										resultDict.put("rank", obj.get("rank") != null ? obj.get("rank").getAsInt() : 0);
										alertArray.put(resultDict);
									}
									// On success the message is "na", not "", so callers must not
									// test for an empty message.
									handleCallBack(115, "na", new JSONObject().put("ContestUserGifts", alertArray).toString(),callBackId);
								}
								
							} catch (Exception e) {
								e.printStackTrace();
								handleCallBack(116,
								      "Unable to communicate with server, please check your network connection and try again.", "",callBackId);
							}
						} else {
							handleCallBack(116,
						          	"Unable to communicate with server, please check your network connection and try again.", "",callBackId);
						}
					}
				}
			});
	    }
	}

	public static void	acknowledgeContestUserGifts(final String sId, final String callBackId) {

			JsonObject rootObject = new JsonObject();

			rootObject.addProperty("Id", sId);
			rootObject.addProperty("SenderId", m_sUserGuid);
			rootObject.addProperty("SenderEntityId", m_tUserEntityId);

			showDebuglog(TAG, "acknowledgeContestUserGifts rootObject: " + rootObject);

			showDebuglog(TAG, "[acknowledgeContestUserGifts] calling client api");
			mClient.invokeApi("AcknowledgeContestUserGifts", rootObject, new ApiJsonOperationCallback() {
				@Override
				public void onCompleted(JsonElement result, Exception ex, ServiceFilterResponse response) {
					if (ex != null){
						handleCallBack(119,
						      	"Unable to communicate with server, please check your network connection and try again.", "",callBackId);   
					} else {
						try {
							// A null result throws here too, and the catch turns it into failure
							// 119.
							JsonArray jsonArray = result.getAsJsonArray();
							JSONArray alertArray = new JSONArray();
							for(int i = 0; i < jsonArray.size(); i++) {
								// Every entry must carry "id"; one missing id throws, and the
								// whole response is reported as failure 119 rather than defaulted.
								String Id = jsonArray.get(i).getAsJsonObject().get("id").getAsString();
								alertArray.put(new JSONObject().put("Id", Id));
							}

							handleCallBack(118, "",new JSONObject().put("AcknowledgeContestUserGifts", alertArray).toString(), callBackId);
							
						}
						catch (Exception e) {
							e.printStackTrace();
							handleCallBack(119,
						      	"Unable to communicate with server, please check your network connection and try again.", "",callBackId);  
						}
					}
				}
			});
	}


	/**
	 * mActivity must be a NautilusCricket2014. The load call sits outside the try, so a failed
	 * cast there reaches the caller. Passing true forces a reload before the increment.
	 */
	public static void submitEvent(final String eventId){
	    Games.Events.load(((NautilusCricket2014) mActivity).getApiClient(), true);
	    try {
	        // The event is only counted while the client is connected; otherwise it is dropped
	        // without a retry.
	        if (((NautilusCricket2014) mActivity).getApiClient().isConnected()) {
	            Games.Events.increment(((NautilusCricket2014) mActivity).getApiClient() 
	            		,eventId, 1);
	        }
	    } catch(Exception ex) {
	        System.out.println("-- error while submitEvent("+eventId+") --");
	        ex.printStackTrace();
	    }
	}
	  
	/**
	 * Any exception, including a failed cast of mActivity, is only logged.
	 */
	public static void unlockAchievement(final String achievementId) {
	    try {
	    	Games.Achievements.unlock(((NautilusCricket2014)mActivity).getApiClient(),
	    		                achievementId);
	    } catch (Exception e) {
            showDebuglog("unlock achievement", e.toString());
        }		    
	}

	 // Generate a random integer between min and max
	public static int randInt(int min, int max) {
	    // nextInt is normally exclusive of the top value,
	    // so add 1 to make it inclusive
	    Random rand = new Random();
	    // max - min + 1 must be positive or nextInt throws IllegalArgumentException, and for a
	    // range wider than Integer.MAX_VALUE it overflows. For randInt(3, 5), nextInt(3) gives 0
	    // to 2, plus 3 gives 3 to 5.
	    int randomNum = rand.nextInt((max - min) + 1) + min;
	    return randomNum;
	}
}
