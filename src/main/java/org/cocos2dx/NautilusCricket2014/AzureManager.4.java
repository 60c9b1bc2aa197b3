package org.cocos2dx.NautilusCricket2014;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.InvitationBuffer;
import com.google.android.gms.games.multiplayer.Invitations;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.microsoft.azure.storage.CloudStorageAccount;
import com.microsoft.azure.storage.blob.CloudBlobClient;
import com.microsoft.azure.storage.blob.CloudBlobContainer;
import com.microsoft.azure.storage.blob.CloudBlockBlob;
import com.microsoft.windowsazure.mobileservices.ApiJsonOperationCallback;
import com.microsoft.windowsazure.mobileservices.MobileServiceClient;
import com.microsoft.windowsazure.mobileservices.http.ServiceFilterResponse;
import java.io.FileWriter;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This is a static bridge: every member is static. mActivity, context and mClient must be set
 * before any method that uses them. Until they are, those methods throw NullPointerException.
 */
public class AzureManager {

	private static final String TAG = AzureManager.class.getSimpleName();

	/**
	 * Requests send "na" as the user Id, and -1 as the entity id, until these fields are assigned.
	 */
	private static String m_sUserGuid = "na";
	private static int m_tUserEntityId = -1;
	private static Activity mActivity;
	private static Context context;
	public static MobileServiceClient mClient;
	private static String m_sWritablePath;
	private static String m_sAppVersionOfPackage = "0.0";

	public static void uploadBlob(final String containername, final String filePath, final String blobname,
			final int eventType, final String callBackId) {

		showDebuglog(TAG, "[uploadBlob] containername: " + containername);
		showDebuglog(TAG, "[uploadBlob] path: " + filePath);
		showDebuglog(TAG, "[uploadBlob] blobname: " + blobname);
		showDebuglog(TAG, "[uploadBlob] eventType: " + eventType);

		if (isNetworkAvailable() == false) {
			// Results go back through handleCallBack as eventType + 1 for success and eventType +
			// 2 for failure. For example, eventType 10 reports 11 on success and 12 on failure.
			// The offline case uses the failure code without starting the task.
			handleCallBack(eventType + 2, "", "", callBackId);
		} else {
			new AsyncTask<Void, Void, Void>() {

				@Override
				protected Void doInBackground(Void... params) {
					try {
						// Retrieve storage account from connection-string
						CloudStorageAccount storageAccount = CloudStorageAccount
								.parse("DefaultEndpointsProtocol=https;AccountName=examplestorage;AccountKey=YOUR_STORAGE_ACCOUNT_KEY");

						// Create the blob client
						CloudBlobClient blobClient = storageAccount.createCloudBlobClient();

						// Retrieve a reference to a container
						CloudBlobContainer container = blobClient.getContainerReference(containername);

						// Create the container if it does not exist
						container.createIfNotExists();

						// Create or overwrite the blob with
						// contents from a local file
						CloudBlockBlob blob = container.getBlockBlobReference(blobname);
						blob.uploadFromFile(filePath);
						showDebuglog(TAG, "[uploadBlob] success: eventType: " + (eventType + 1) + "\tcallBackId: "
								+ callBackId);
						// This runs inside doInBackground, so handleCallBack is called on the
						// AsyncTask worker thread, not the UI thread.
						handleCallBack(eventType + 1, "", "", callBackId);

					} catch (Exception e) {
						// Output the stack trace.
						showDebuglog(TAG, "[uploadBlob] exception: " + e.getLocalizedMessage());
						e.printStackTrace();
						handleCallBack(eventType + 2, "", "", callBackId);
					}
					return null;
				}
			}.execute();
		}
	}

	public static void downloadBlob(final String containername, final String path, final String blobname,
			final int eventType, final String callBackId, final boolean bDoInternetCheck) {

		showDebuglog(TAG, "[downloadBlob] containername: " + containername);
		showDebuglog(TAG, "[downloadBlob] path: " + path);
		showDebuglog(TAG, "[downloadBlob] blobname: " + blobname);
		showDebuglog(TAG, "[downloadBlob] eventType: " + eventType);

		// When bDoInternetCheck is false the download is tried even offline, and any network error
		// comes back through the catch as eventType + 2.
		if ((bDoInternetCheck) && (isNetworkAvailable() == false)) {
			showDebuglog(TAG, "[downloadBlob] network problem: blobname " + blobname);
			handleCallBack(eventType + 2,
					"Unable to communicate with server, please check your network connection and try again.", blobname,
					callBackId);
		} else {
			new AsyncTask<Void, Void, Void>() {

				@Override
				protected Void doInBackground(Void... params) {
					try {
						// Retrieve storage account from connection-string
						CloudStorageAccount storageAccount = CloudStorageAccount
								.parse("DefaultEndpointsProtocol=https;AccountName=examplestorage;AccountKey=YOUR_STORAGE_ACCOUNT_KEY");

						// Create the blob client
						CloudBlobClient blobClient = storageAccount.createCloudBlobClient();

						// Retrieve a reference to a container
						CloudBlobContainer container = blobClient.getContainerReference(containername);

						// Create the container if it does not exist
						container.createIfNotExists();

						// Download the blob into a local file
						CloudBlockBlob blob = container.getBlockBlobReference(blobname);
						// The local file name is path and blobname joined with no separator, so
						// path must end with one. For example, "/files/" plus "a.json" gives
						// "/files/a.json".
						blob.downloadToFile(path + blobname);
						showDebuglog(TAG, "[downloadBlob] success  blobname: " + blobname);
						handleCallBack(eventType + 1, "", blobname, callBackId);

					} catch (Exception e) {
						// Output the stack trace.
						showDebuglog(TAG, "[downloadBlob] success  blobname: " + blobname);
						showDebuglog(TAG, "[downloadBlob] exception " + e.getLocalizedMessage());
						e.printStackTrace();
						// The failure callback still carries blobname, so the receiver can tell
						// which download failed when several share a callBackId.
						handleCallBack(eventType + 2, "", blobname, callBackId);
					}
					return null;
				}
			}.execute();
		}
	}

	/**
	 * These methods need mActivity to be a NautilusCricket2014. Any other Activity throws
	 * ClassCastException here.
	 */
	public static void startQuickGame(int oversNum) {
		((NautilusCricket2014) mActivity).startQuickGame(oversNum);

	}

	public static void selectFriendMultiplayer() {
		((NautilusCricket2014) mActivity).showSelectFriendUI();
	}

	public static void leaveRoomGoingAsyn() {
		((NautilusCricket2014) mActivity).leaveCurrentRoom();
	}

	public static void sendMessage(String msg, boolean isReleable) {
		((NautilusCricket2014) mActivity).broadcastScore(isReleable, msg);
	}

	public static void acceptInviation(String invitationId) {
		((NautilusCricket2014) mActivity).acceptInvitation(invitationId);
	}

	public static boolean canStartgame() {
		return ((NautilusCricket2014) mActivity).canStartGame();
	}

	public static void fetchBattleInvitations(final String callBackId){
		// Here mActivity only needs to be a GoogleGPSBaseActivity. The result arrives later
		// through the ResultCallback.
		Games.Invitations.loadInvitations(((GoogleGPSBaseActivity)mActivity).getGameHelper().getApiClient()).setResultCallback(new ResultCallback<Invitations.LoadInvitationsResult>() {
			@Override
			public void onResult(Invitations.LoadInvitationsResult loadInvitationsResult) {
				InvitationBuffer invitations = loadInvitationsResult.getInvitations();
				Log.d("RC_ML_PLAYER","num of Invitations "+ invitations.getCount());
				JSONArray playerFriends = new JSONArray();
				try{
					for (Invitation inv:invitations)
					{
						Log.d("RC_ML_PLAYER","invitation from "+inv.getInviter().getDisplayName()+" id" +inv.getInvitationId());
						JSONObject objFriend = new JSONObject();
						objFriend.put("id",inv.getInvitationId());
						objFriend.put("name",inv.getInviter().getDisplayName());
						// Inviters with no icon get the literal "na" instead of a URL.
						objFriend.put("url",inv.getInviter().getPlayer().hasIconImage()?inv.getInviter().getPlayer().getIconImageUrl():"na");
						playerFriends.put(objFriend);
					}
					JSONObject msg = new JSONObject().put("googleInvitations", playerFriends);
					// The success event is always 0, not derived from an eventType. A
					// JSONException skips the callback entirely, so the caller gets no reply.
					handleCallBack(0, "",msg.toString(), callBackId);
				}catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	private static void googleLogout() {

		((NautilusCricket2014) mActivity).signOut();
	}

	public static void setWritablePath(String path) {
		m_sWritablePath = path;
	}

	public static String getWritablePath() {
		return m_sWritablePath;
	}

	private static void writeToFile(String sFilename, String sNodeName, JSONObject arrRecords) {

		// getWritablePath() and sFilename are joined with no separator. setWritablePath must be
		// called first with a path ending in one, or sPath begins with "null".
		String sPath = getWritablePath() + sFilename;
		FileWriter writer = null;

		try {
			String sData;

			if (sNodeName == "")
				sData = arrRecords.toString();
			else
				sData = "{" + sNodeName + ": [" + arrRecords.toString() + "] }";

			// FileWriter replaces any existing file, so each write fully overwrites the previous
			// cache.
			writer = new FileWriter(sPath);
			// save to a local file
			writer.write(sData);

		} catch (IOException e) {
			showDebuglog(TAG, "[writeToFile] Error while writing file: " + sFilename);
			e.printStackTrace();
		} finally {
			if (writer != null) {
				try {
					// Flush and close run in finally, so the writer is released even when write()
					// throws.
					writer.flush();
					writer.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public static String getAppVersionPackage() {
		return m_sAppVersionOfPackage;
	}

	public static String getAppVersionServer() {
		// Mode 0 is Context.MODE_PRIVATE. All three preference methods must use the same file name
		// to see each other's values.
		SharedPreferences prefs = context.getSharedPreferences("PREFS_RC14FLAGSHIP_PRODUCTION", 0);
		// "-1" is returned until a server version has been stored.
		return prefs.getString("AppVersionOnServer", "-1");
	}

	public static boolean getLockGameForVersionCheck() {
		SharedPreferences prefs = context.getSharedPreferences("PREFS_RC14FLAGSHIP_PRODUCTION", 0);
		return prefs.getBoolean("LockGameForVersionCheck", false);
	}

	public static void setLockGameForVersionCheck(String Key, boolean Value) {
		SharedPreferences prefs = context.getSharedPreferences("PREFS_RC14FLAGSHIP_PRODUCTION", 0);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("LockGameForVersionCheck", Value);
		// commit() writes synchronously, so the new flag is on disk when this returns.
		editor.commit();
	}

	public static void onUpdateCancelled(String callBackId) {
		// Cancelling an update always reports event 15.
		handleCallBack(15, "", "", callBackId);
	}

	// --------------------------------------------------------------------------
	// *************************<Friends>****************************************
	// --------------------------------------------------------------------------

	public static void searchFriends(String fullname, final String callBackId) {
		JsonObject data = new JsonObject();

		data.addProperty("Id", m_sUserGuid);
		data.addProperty("SearchQuery", fullname);

		showDebuglog(TAG, "[searchFriends] calling client api");

		mClient.invokeApi(
				"FetchFriendsByNameSearch",
				data,
				new ApiJsonOperationCallback() {
					@Override
					public void onCompleted(JsonElement jsonElement, Exception exception, ServiceFilterResponse response) {

						if (exception != null) {
							handleCallBack(28,
									"Unable to communicate with server, please check your network connection and try again.",
									"", callBackId);
						} else {
							try {
								// A response that is not an array throws here and is reported as
								// 28, the same as a network failure.
								JsonArray jsonArray = jsonElement.getAsJsonArray();
								// An empty match list is reported as 29 with a user message, kept
								// apart from the failure code 28.
								if (jsonArray.size() == 0) {
									handleCallBack(29, "Could not find any person with that name!", "", callBackId);
								} else {
									JSONArray arrRecords = new JSONArray();

									for (int i = 0; i < jsonArray.size(); i++) {
										JsonObject jsonInternal = jsonArray.get(i)
												.getAsJsonObject();
										showDebuglog(TAG, "searchFriends jsonElement" + jsonInternal);

										JSONObject objRecord = new JSONObject();

										// Every record must carry all five fields. One missing
										// field throws, and the whole result is reported as 28
										// rather than skipping that record.
										objRecord.put("id", jsonInternal.get("id").getAsString());
										objRecord.put("entityId", jsonInternal.get("entityId").getAsInt());

										objRecord.put("fullname", jsonInternal.get("fullname").getAsString());
										objRecord.put("facebookDPID", jsonInternal.get("facebookDPID").getAsString());
										objRecord.put("googleDPID", jsonInternal.get("googleDPID").getAsString());

										arrRecords.put(objRecord);
									}

									JSONObject msg = new JSONObject().put("FriendSearchResult", arrRecords);
									// The success payload is {"FriendSearchResult": [...]}.
									handleCallBack(27, "", msg.toString(), callBackId);
								}
							} catch (Exception ex) {
								handleCallBack(28,
										"Unable to communicate with server, please check your network connection and try again.",
										"", callBackId);
							}
						}
					}
				});
	}

	public static void fetchRandomFriends(int friendsCount, final String callBackId) {
		JsonObject data = new JsonObject();

		data.addProperty("Id", m_sUserGuid);
		data.addProperty("FriendsCount", friendsCount);

		showDebuglog(TAG, "[fetchRandomFriends] calling client api");

		mClient.invokeApi(
				"FetchRandomFriends",
				data,
				new ApiJsonOperationCallback() {
					@Override
					public void onCompleted(JsonElement jsonElement, Exception exception, ServiceFilterResponse response) {

						// Codes: 30 success, 31 failure, 32 empty list.
						if (exception != null) {
							handleCallBack(31,
									"Unable to communicate with server, please check your network connection and try again.",
									"", callBackId);
						} else {
							try {
								JsonArray jsonArray = jsonElement.getAsJsonArray();
								if (jsonArray.size() == 0) {
									handleCallBack(32, "No players available at this moment. Please try again later!", "", callBackId);
								} else {
									JSONArray arrRecords = new JSONArray();

									for (int i = 0; i < jsonArray.size(); i++) {
										JsonObject jsonInternal = jsonArray.get(i)
												.getAsJsonObject();

										JSONObject objRecord = new JSONObject();

										objRecord.put("id", jsonInternal.get("id").getAsString());
										objRecord.put("entityId", jsonInternal.get("entityId").getAsInt());

										objRecord.put("fullname", jsonInternal.get("fullname").getAsString());
										objRecord.put("facebookDPID", jsonInternal.get("facebookDPID").getAsString());
										objRecord.put("googleDPID", jsonInternal.get("googleDPID").getAsString());

										arrRecords.put(objRecord);
									}

									JSONObject msg = new JSONObject().put("RandomFriendSearchResult", arrRecords);
									// The success payload is {"RandomFriendSearchResult": [...]}.
									handleCallBack(30, "", msg.toString(), callBackId);
								}
							} catch (Exception ex) {
								handleCallBack(31,
										"Unable to communicate with server, please check your network connection and try again.",
										"", callBackId);
							}
						}
					}
				});
	}

	public static void registerFriendRequests(String jsonFriendRequests, int status, final int eventType, final String callBackId) {
		try {
			Gson gson = new Gson();
			// jsonFriendRequests must be a JSON object with a "FriendRequest" array. That array is
			// forwarded unchanged as "SendeeData". Parse errors land in the outer catch and report
			// eventType + 2 synchronously.
			JsonElement jsonElement = gson.fromJson(jsonFriendRequests, JsonElement.class);
			JsonArray jsonInnerArray = jsonElement.getAsJsonObject().getAsJsonArray("FriendRequest");
			JsonObject rootObject = new JsonObject();
			rootObject.addProperty("SenderId", m_sUserGuid);
			rootObject.addProperty("SenderEntityId", m_tUserEntityId);
			rootObject.addProperty("Status", status);
			rootObject.add("SendeeData", jsonInnerArray);
			showDebuglog(TAG, "registerFriendRequests rootObject: " + rootObject);

			showDebuglog(TAG, "[registerFriendRequests] calling client api");

			mClient.invokeApi(
					"RegisterUserRelations",
					rootObject,
					new ApiJsonOperationCallback() {
						@Override
						public void onCompleted(JsonElement jsonElement, Exception exception, ServiceFilterResponse response) {

							if (exception != null) {
								handleCallBack(eventType + 2,
										"Unable to communicate with server, please check your network connection and try again.",
										"", callBackId);
							} else {
								try {
									JsonArray jsonArray = jsonElement.getAsJsonArray();
									showDebuglog(TAG, "[registerFriendRequests] jsonArray: " + jsonArray);
									JSONArray arrRecords = new JSONArray();

									for (int i = 0; i < jsonArray.size(); i++) {
										JsonObject jsonInternal = jsonArray.get(i)
												.getAsJsonObject();

										JSONObject objRecord = new JSONObject();

										// Only each returned entityId is kept, renamed to
										// "EntityId" in the payload.
										int Id = jsonInternal.get("entityId").getAsInt();

										objRecord.put("EntityId", Id);
										arrRecords.put(objRecord);
									}

									JSONObject msg = new JSONObject().put("RegisteredEntityIDs", arrRecords);
									handleCallBack(eventType + 1, "", msg.toString(), callBackId);

								} catch (Exception ex) {
									ex.printStackTrace();
									handleCallBack(eventType + 2,
											"Unable to communicate with server, please check your network connection and try again.",
											"", callBackId);
								}
							}
						}
					});
		} catch (Exception ex) {
			ex.printStackTrace();
			handleCallBack(eventType + 2,
					"Unable to communicate with server, please check your network connection and try again.", "",
					callBackId);
		}

	}

	public static void fetchUserFriends(final int statusType, final String callBackId) {
		showDebuglog(TAG, "[fetchUserFriends] called");

		try {
			JsonObject data = new JsonObject();

			data.addProperty("Id", m_sUserGuid);
			// statusType also selects the cache file below: 1 for accepted, 0 for pending.
			data.addProperty("UserRelationsUpdateType", statusType);
			data.addProperty("EntityId", m_tUserEntityId);

			showDebuglog(TAG, "[fetchUserFriends] calling client api");

			mClient.invokeApi(
					"FetchUserFriends",
					data,
					new ApiJsonOperationCallback() {
						@Override
						public void onCompleted(JsonElement jsonElement, Exception exception, ServiceFilterResponse response) {

							if (exception != null) {
								// Codes: 45 success, 46 failure, 47 empty list.
								handleCallBack(46,
										"Unable to communicate with server, please check your network connection and try again.",
										"", callBackId);
							} else {
								try {
									JsonArray jsonArray = jsonElement.getAsJsonArray();

									// An empty list reports 47 and leaves any previously written
									// cache file untouched.
									if (jsonArray.size() == 0) {
										handleCallBack(47, "", "", callBackId);

									} else {
										showDebuglog(TAG, "[fetchUserFriends] jsonArray: " + jsonArray);
										JSONArray arrRecords = new JSONArray();

										for (int i = 0; i < jsonArray.size(); i++) {
											JsonObject jsonInternal = jsonArray.get(i)
													.getAsJsonObject();

											JSONObject objRecord = new JSONObject();

											objRecord.put("id", jsonInternal.get("id").getAsString());
											objRecord.put("entityId", jsonInternal.get("entityId").getAsInt());

											objRecord.put("fullname", jsonInternal.get("fullname").getAsString());
											objRecord.put("facebookDPID", jsonInternal.get("facebookDPID").getAsString());
											objRecord.put("googleDPID", jsonInternal.get("googleDPID").getAsString());

											arrRecords.put(objRecord);
										}

										// Any statusType other than 0 or 1 writes no file but
										// still reports 45.
										if (statusType == 1) {
											// Accepted
											writeToFile("UserFriends.dat", "", new JSONObject().put("UserFriends",
													arrRecords));
										} else if (statusType == 0) {
											writeToFile("PendingUserFriends.dat", "",
													new JSONObject().put("PendingUserFriends", arrRecords));
										}
										// The file is written before 45 is sent, so the receiver
										// can read it as soon as the callback arrives. Unlike the
										// searches, the records are not in the callback payload.
										handleCallBack(45, "", "", callBackId);
									}
								} catch (Exception ex) {
									ex.printStackTrace();
									handleCallBack(46,
											"Unable to communicate with server, please check your network connection and try again.",
											"", callBackId);
								}
							}
						}
					});
		} catch (Exception ex) {
			ex.printStackTrace();
			handleCallBack(46, "Unable to communicate with server, please check your network connection and try again.",
					"", callBackId);
		}
	}

	// --------------------------------------------------------------------------
	// *************************<Gifts>******************************************
	// --------------------------------------------------------------------------
	public static void registerUserGifts(String jsonUserGifts, int giftType, int requestType, int giftValue, final int eventType, final String callBackId) {
		JsonObject rootObject = new JsonObject();
		rootObject.addProperty("Senderid", m_sUserGuid);
		rootObject.addProperty("SenderEntityid", m_tUserEntityId);
		rootObject.addProperty("Gifttype", giftType);
		rootObject.addProperty("Requesttype", requestType);
		rootObject.addProperty("Giftvalue", giftValue);

		Gson gson = new Gson();
		// This parse runs outside any try. A malformed jsonUserGifts, or one with no object at the
		// top level, throws to the caller and no callback is sent.
		JsonElement jsonElement = gson.fromJson(jsonUserGifts, JsonElement.class);
		// jsonUserGifts must be an object whose "SendeeData" array is forwarded unchanged.
		JsonArray jsonInnerArray = jsonElement.getAsJsonObject().getAsJsonArray("SendeeData");
		rootObject.add("SendeeData", jsonInnerArray);
		showDebuglog(TAG, "registerUserGifts rootObject: " + rootObject);

		mClient.invokeApi(
				"RegisterGiftTransactions",
				rootObject,
				new ApiJsonOperationCallback() {
					@Override
					public void onCompleted(JsonElement jsonElement, Exception exception, ServiceFilterResponse response) {

						if (exception != null) {
							handleCallBack(eventType + 2,
									"Unable to communicate with server, please check your network connection and try again.",
									"", callBackId);
						} else {
							try {
								JsonArray jsonArray = jsonElement.getAsJsonArray();
								showDebuglog(TAG, "[registerUserGifts] jsonArray: " + jsonArray);
								JSONArray arrRecords = new JSONArray();

								for (int i = 0; i < jsonArray.size(); i++) {
									JsonObject jsonInternal = jsonArray.get(i)
											.getAsJsonObject();

									JSONObject objRecord = new JSONObject();

									int Id = jsonInternal.get("entityId").getAsInt();

									objRecord.put("EntityId", Id);
									arrRecords.put(objRecord);
								}

								// The success payload is {"RegisteredUserGifts": [{"EntityId": n},
								// ...]}, and it is empty when the server returns an empty array.
								JSONObject msg = new JSONObject().put("RegisteredUserGifts", arrRecords);
								handleCallBack(eventType + 1, "", msg.toString(), callBackId);

							} catch (Exception ex) {
								ex.printStackTrace();
								handleCallBack(eventType + 2,
										"Unable to communicate with server, please check your network connection and try again.",
										"", callBackId);
							}
						}
					}
				});
	}

}
