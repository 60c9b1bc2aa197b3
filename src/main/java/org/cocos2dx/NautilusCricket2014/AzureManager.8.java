package org.cocos2dx.NautilusCricket2014;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLSurfaceView;
import android.util.Log;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.ShareApi;
import com.facebook.share.Sharer;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.ShareDialog;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.microsoft.windowsazure.mobileservices.ApiJsonOperationCallback;
import com.microsoft.windowsazure.mobileservices.MobileServiceClient;
import com.microsoft.windowsazure.mobileservices.http.ServiceFilterResponse;
import java.io.File;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;

public class AzureManager {

	public static MobileServiceClient mClient;
	public static CallbackManager callbackManager;
	private static Activity mActivity;
	private static Context context;

	private static String m_sUserGuid = "na";
	private static int m_tUserEntityId = -1;
	private static boolean m_bIsUserLoggedIn = false;
	private static int m_tAzureUserType = -1;

	// Facebook sharing
	private static boolean bOpenFBSessionForSharing = false;
	private static String _fbMessage = "";

	private static final String TAG = AzureManager.class.getSimpleName();

	public static String googlecallBackId;
	private static String fbcallBackId;

	/**
	 * Results reach the game through callbackLeaderBoardResults with code 74 on success and 76 on
	 * every failure path. seekFriendsData is captured by the anonymous callbacks below, so it must
	 * stay effectively final.
	 */
	public static void fetchLeaderboardData(String frequency, int criteria,int topPlayersCount, boolean seekFriendsData) {
		
		// When friends' data is requested, a code-76 result is queued on the GL thread before the
		// request is sent. The request still goes out, so the game gets that result first and the
		// server's result after it.
		if(seekFriendsData)
		{
			// queueEvent runs the callback on the GLSurfaceView render thread rather than the
			// caller's thread.
			mGLSurfaceView.queueEvent(new Runnable() {
	            public void run() {
	            	callbackLeaderBoardResults(76, "Unable to communicate with server, please check your network connection and try again.", -1, -1, -1, "", "", "", "", "", seekFriendsData);
	             }
	         });
		}
		
		try {
			JsonObject jsonObject = new JsonObject();
			jsonObject.addProperty("SenderID", m_sUserGuid);
			jsonObject.addProperty("Frequency", frequency);
			jsonObject.addProperty("Criteria", criteria);
			jsonObject.addProperty("SeekFriendsData", seekFriendsData);
			jsonObject.addProperty("TopPlayersCount", topPlayersCount);

			showDebuglog(TAG, "[fetchLeaderboardData] calling client api");

			mClient.invokeApi("FetchLeaderboardData2", jsonObject,
					new ApiJsonOperationCallback() {
						@Override
						public void onCompleted(JsonElement result,
								Exception exception,
								ServiceFilterResponse response) {
							if (exception != null) {
								mGLSurfaceView.queueEvent(new Runnable() {
		                            public void run() {
		                            	callbackLeaderBoardResults(76, "Unable to communicate with server, please check your network connection and try again.", -1, -1, -1, "", "", "", "", "",seekFriendsData);
		                             }
		                         });
							} else {

								try {
									JsonObject rootObject = result.getAsJsonObject();
									
									// criteria, frequency, userRank and topPlayers are required.
									// If one is absent, get() returns null and the call throws,
									// which the catch below turns into code 76.
									final int tCriteria = rootObject.get("criteria").getAsInt();
									final String sFrequency = rootObject.get("frequency").getAsString();
									
									// expEarned and rank are optional and default to 0.
									final int tExpEarned = (rootObject.get("expEarned") != null) ? rootObject.get("expEarned").getAsInt() : 0;
									final int tRank = (rootObject.get("rank") != null) ? rootObject.get("rank").getAsInt() : 0;
									
									final JsonObject userRank = rootObject.get("userRank").getAsJsonObject();
									final JSONObject objUserRank = new JSONObject();
									// Each missing per-player field gets a placeholder: 0 for
									// numbers, "-" for the name, "NA" for picture ids and "0" for
									// the score, which is passed as a string.
									objUserRank.put("entityId", (userRank.get("entityId") != null)? userRank.get("entityId").getAsInt():0);
									objUserRank.put("fullname", (userRank.get("fullname") != null)?userRank.get("fullname").getAsString():"-");
									objUserRank.put("facebookDPID", (userRank.get("facebookDPID") != null)?userRank.get("facebookDPID").getAsString():"NA");
									objUserRank.put("googleDPID", (userRank.get("googleDPID") != null)?userRank.get("googleDPID").getAsString():"NA");
									objUserRank.put("rank", (userRank.get("rank") != null)?userRank.get("rank").getAsInt():0);
									objUserRank.put("score", (userRank.get("score") != null)?userRank.get("score").getAsString():"0");
									
									final JsonArray topPlayers = rootObject.get("topPlayers").getAsJsonArray();
									final JSONArray jsonArray = new JSONArray();
									for(int i=0;i<topPlayers.size();i++)
									{
										JsonObject jsonElement = (JsonObject) topPlayers.get(i).getAsJsonObject();
										JSONObject jsonObject = new JSONObject();
										jsonObject.put("entityId", (jsonElement.get("entityId") != null)?jsonElement.get("entityId").getAsInt():0);
										jsonObject.put("fullname", (jsonElement.get("fullname") != null)?jsonElement.get("fullname").getAsString():"-");
										jsonObject.put("facebookDPID", (jsonElement.get("facebookDPID") != null)?jsonElement.get("facebookDPID").getAsString():"NA");
										jsonObject.put("googleDPID", (jsonElement.get("googleDPID") != null)?jsonElement.get("googleDPID").getAsString():"NA");
										jsonObject.put("rank", (jsonElement.get("rank") != null)?jsonElement.get("rank").getAsInt():0);
										jsonObject.put("score", (jsonElement.get("score") != null)?jsonElement.get("score").getAsString():"0");
										jsonArray.put(jsonObject);
									}
									final JSONObject imp03Obj = new JSONObject();
									imp03Obj.put("topPlayers", jsonArray);
									
									mGLSurfaceView.queueEvent(new Runnable() {
						                public void run() {
											try {
												showDebuglog(TAG,"[fetchLeaderboardData] tCriteria: "+ tCriteria);
												showDebuglog(TAG,"[fetchLeaderboardData] sFrequency: "+ sFrequency);
												showDebuglog(TAG,"[fetchLeaderboardData] userRank: "+ new JSONObject().put("userRank", new JSONArray().put(objUserRank)).toString());
												showDebuglog(TAG,"[fetchLeaderboardData] topPlayers: "+ new JSONObject().put("topPlayers", jsonArray).toString());
												// userRank goes out as a one-element array wrapped
												// as {"userRank":[...]}, and top players as
												// {"topPlayers":[...]}. The two unused string slots
												// are passed as "".
												callbackLeaderBoardResults(74, "",tExpEarned,tRank,tCriteria,sFrequency,new JSONObject().put("userRank", new JSONArray().put(objUserRank)).toString(),"","",new JSONObject().put("topPlayers", jsonArray).toString(),seekFriendsData);
											} catch (Exception ex) {
												// This already runs on the GL thread, so the failure
												// is queued as a new event rather than called
												// inline.
												mGLSurfaceView.queueEvent(new Runnable() {
										            public void run() {
										            	callbackLeaderBoardResults(76, "Unable to communicate with server, please check your network connection and try again.", -1, -1, -1, "", "", "", "", "",seekFriendsData);
										             }
										         });
												ex.printStackTrace();
											}
						                }
						            });
									
								} catch (Exception ex) {
									ex.printStackTrace();

									mGLSurfaceView.queueEvent(new Runnable() {
							            public void run() {
							            	callbackLeaderBoardResults(76, "Unable to communicate with server, please check your network connection and try again.", -1, -1, -1, "", "", "", "", "",seekFriendsData);
							             }
							         });
								}
							}

						}
					});

		} catch (Exception ex) {
			ex.printStackTrace();
			// An exception thrown while building or sending the request is reported directly on
			// the calling thread, not through queueEvent.
			AzureManager.callbackLeaderBoardResults(76, "Unable to communicate with server, please check your network connection and try again.", -1, -1, -1, "", "", "", "", "",seekFriendsData);
		}
	}

	/**
	 * The photo always comes from the saved snapshot file, so this only forwards the message.
	 */
	public static void postOnFaceBookWallWithPhoto(String message)
	{
		postOnFaceBookWall(message);
	}
	
	/**
	 * With no current access token, this starts a read-permission login. On login success it comes
	 * back here with the stored message.
	 */
	public static void postOnFaceBookWall(String message) 
	{
		// The message and flag are stored in statics so the login callback can resume the share
		// after the login round trip.
		_fbMessage = message;
		bOpenFBSessionForSharing = true;

		AccessToken mFacebookSession = AccessToken
				.getCurrentAccessToken();

		if (mFacebookSession == null) {
			LoginManager.getInstance().logInWithReadPermissions(mActivity,Arrays.asList("email","public_profile","user_friends"));
			LoginManager.getInstance().registerCallback(callbackManager,new FacebookCallback<LoginResult>() {

								@Override
								public void onSuccess(LoginResult loginResult) {
									showDebuglog(TAG,"[SessionStatusCallback] Callback Method: Facebook Login Successful");
									// The flag decides whether a successful login resumes sharing
									// or continues into the account login tied to fbcallBackId.
									if(bOpenFBSessionForSharing)
									{
										postOnFaceBookWall(_fbMessage);
									}
									else
									{
										fetchUserInformationAndLogin(fbcallBackId);
									}
								}

								@Override
								public void onCancel() {
									// Cancel and error both report code 7 against fbcallBackId,
									// even when the login was started for sharing.
									handleCallBack(7, "Unable to communicate with server, please check your network connection and try again.", "", fbcallBackId);
								}

								@Override
								public void onError(FacebookException exception) {
									handleCallBack(7, "Unable to communicate with server, please check your network connection and try again.", "", fbcallBackId);
								}
							});

		}

		else 
		{
			// Dialog creation and showing happen on the UI thread.
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					shareDialog = new ShareDialog(mActivity);

					shareDialog
					.registerCallback(
							callbackManager,
							new FacebookCallback<Sharer.Result>() {

								@Override
								public void onSuccess(
										Sharer.Result result) {
									result.getPostId();
								}

								@Override
								public void onCancel() {
									showToast("Request cancelled.");
								}

								@Override
								public void onError(
										FacebookException error) {
									showToast("Unable to communicate with server, please check your network connection and try again.");
								}
							});

					// Snapshot saved in the app's files directory
					ContextWrapper c = new ContextWrapper(
							mActivity);
					// The image is read from the app files directory as snapshot.png. If that file
					// is missing or unreadable, decodeFile gives null.
					String path = c.getFilesDir().getPath()
							+ "/snapshot.png";
					System.out.println("Paht to check --"
							+ path);

					File imgFile = new File(path);

					Bitmap image = BitmapFactory.decodeFile(imgFile
							.getAbsolutePath());
					SharePhoto photo = new SharePhoto.Builder()
					.setBitmap(image).build();

					SharePhotoContent content = new SharePhotoContent.Builder()
					.addPhoto(photo).build();
					// Fallback order: the share dialog if it can show photo content, then a direct
					// ShareApi post if publish_actions is granted, otherwise a request for that
					// permission.
					if (ShareDialog
							.canShow(SharePhotoContent.class)) {
						shareDialog.show(content,
								ShareDialog.Mode.AUTOMATIC);
					} else if (hasPublishPermission()) {
						ShareApi.share(content,
								new FacebookCallback<Sharer.Result>() {
							@Override
							public void onCancel() {
								Log.d("HelloFacebook",
										"Canceled");
							}

							@Override
							public void onError(
									FacebookException error) {
								Log.d("HelloFacebook",
										String.format(
												"Error: %s",
												error.toString()));
							}

							@Override
							public void onSuccess(
									Sharer.Result result) {
								Log.d("HelloFacebook",
										"Success!");
								if (result.getPostId() != null) {
								}
							}
						});
					} else {
						// This branch only asks for publish_actions; no share is attempted here
						// after the request.
						LoginManager
						.getInstance()
						.logInWithPublishPermissions(mActivity,Arrays.asList("publish_actions"));
					}
				}
			});
		}
	}
	
	/**
	 * Returns false when there is no current access token.
	 */
	private static boolean hasPublishPermission() {
		AccessToken accessToken = AccessToken.getCurrentAccessToken();
		return accessToken != null && accessToken.getPermissions().contains("publish_actions");
	}

	private static GLSurfaceView mGLSurfaceView;
	private static ShareDialog shareDialog;
	private static GameRequestDialog requestDialog;

	public static void sendFacebookGameRequests() {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				requestDialog = new GameRequestDialog(mActivity);

				requestDialog.registerCallback(callbackManager,
						new FacebookCallback<GameRequestDialog.Result>() {
							@Override
							public void onSuccess(GameRequestDialog.Result result) {
								String id = result.getRequestId();
								// A success callback without a request id is still reported to the
								// player as a failure.
								if (id != null) {
									showToast("Invitations to selected friends have been sent.");
								} else {
									showToast("Unable to communicate with server, please check your network connection and try again.");
								}
							}

							@Override
							public void onCancel() {
								showToast("Request cancelled.");
							}

							@Override
							public void onError(FacebookException error) {
								showToast("Unable to communicate with server, please check your network connection and try again.");
							}
						});

				GameRequestContent content = new GameRequestContent.Builder()
						.setTitle("Real Cricket\u2122 17 Invitation")
						.setMessage("Inviting you to try out Real Cricket! For all you cricket fans out there, Intensity of a Real Cricket game, now on your mobile!Welcome to the most authentic, complete and surreal Cricket experience for Android smartphones and tablets- Real Cricket")
						.build();
				requestDialog.show(content);
			}
		});
	}
	
	/**
	 * Toasts must be shown on the UI thread. The text is built with the stored context, not
	 * mActivity.
	 */
	public static void showToast(final String text) {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(AzureManager.context, text, Toast.LENGTH_LONG).show();
			}
		});
	}

	public static void postGGPSSignin(String callBackId) {
	}

	/**
	 * The sign-in flag is set before the sign-in starts. The callback id is kept in a public
	 * static so it remains available after this call returns.
	 */
	public static void googleGPSSignIn(String callBackId) {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				System.out.println("gameServicesSignIn called");
				NautilusCricket2014.bGoogleSignInInitiated = true;
				((NautilusCricket2014) AzureManager.mActivity).beginUserInitiatedSignIn();
				googlecallBackId = callBackId;
			}
		});
	}
	
	private static void showMessageOKCancel(final String message,final DialogInterface.OnClickListener okListener) {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				new AlertDialog.Builder(mActivity,AlertDialog.THEME_DEVICE_DEFAULT_LIGHT).setMessage(message)
				.setPositiveButton("NEXT",okListener)
				.setCancelable(false).create().show();
			}
		});
	}

	public static void guestSignIn(final String callBackId) {
		// Only user type 3 counts as a signed-in guest; the -1 check adds nothing to the == 3
		// test.
		if (m_bIsUserLoggedIn == true
				&& (m_tAzureUserType != -1 && m_tAzureUserType == 3)) {
			// Both outcomes use code 78: an empty message means success and a non-empty message
			// means failure.
			handleCallBack(78, "", "", callBackId);
		}

		else {
			handleCallBack(78, "Unable to communicate with server, please check your network connection and try again.", "", callBackId);
		}
	}

	public static void UpdateUserEconomy(String data) {
		
		// While m_sUserGuid still holds its initial "na" value, code 80 is reported and the server
		// is not called.
		if (m_sUserGuid == "na") {
			handleCallBackUserEconomy(80,"Unable to communicate with server, please check your network connection and try again.","",-1,-1);
		} else {

			JsonObject rootObject = new JsonObject();
			rootObject.addProperty("Id", m_sUserGuid);
			rootObject.addProperty("EntityId", m_tUserEntityId);

			Gson gson = new Gson();
			
			// data must be a JSON object holding a "BulkData" array. That array is forwarded
			// unchanged next to Id and EntityId, e.g. {"Id":guid,"EntityId":12,"BulkData":[...]}.
			JsonElement element = gson.fromJson (data, JsonElement.class);
			JsonArray innerJsonArray = element.getAsJsonObject().getAsJsonArray("BulkData");

			rootObject.add("BulkData", innerJsonArray);
			showDebuglog(TAG, "UpdateUserEconomy rootObject: " + rootObject);

			showDebuglog(TAG, "[UpdateUserEconomy] calling client api");

			mClient.invokeApi("UpdateUserEconomy", rootObject,
					new ApiJsonOperationCallback() {

						@Override
						public void onCompleted(JsonElement result,
								Exception exception,
								ServiceFilterResponse response) {
							// Results are passed to handleCallBackUserEconomy directly from this
							// completion callback, without queueEvent: 79 on success, 80 on
							// failure.
							if (exception != null) {
								handleCallBackUserEconomy(80,"Unable to communicate with server, please check your network connection and try again.","",-1,-1);
							}

							else if (result != null) {

								final JsonObject resultRootObject = result.getAsJsonObject();
								showDebuglog(TAG,"[UpdateUserEconomy] resultRootObject: " + resultRootObject);
								// If economyUpdationData is absent, rootArray is null. The size()
								// call inside the try then throws and is reported as code 80.
								final JsonArray rootArray = resultRootObject.getAsJsonArray("economyUpdationData");
								
								try {
									 // Missing coin or ticket totals are passed as 0, while
									 // failures pass -1 for both.
									 final int updatedCoins = (resultRootObject.get("updatedCoins") != null) ? resultRootObject.get("updatedCoins").getAsInt() : 0;
									 final int updatedTickets = (resultRootObject.get("updatedTickets") != null) ? resultRootObject.get("updatedTickets").getAsInt() : 0;
									 
									final JSONArray jsonArray = new JSONArray();
									for(int i=0;i<rootArray.size();i++)
									{
										JsonObject jsonElement = (JsonObject) rootArray.get(i).getAsJsonObject();
										JSONObject jsonObject = new JSONObject();
										// Missing entry fields default to "-" for id and 0 for the
										// type fields.
										jsonObject.put("id", (jsonElement.get("id") != null)?jsonElement.get("id").getAsString():"-");
										jsonObject.put("updateType", (jsonElement.get("updateType") != null)?jsonElement.get("updateType").getAsInt():0);
										jsonObject.put("economyType", (jsonElement.get("economyType") != null)?jsonElement.get("economyType").getAsInt():0);
										jsonArray.put(jsonObject);
									}
									
									
									handleCallBackUserEconomy(79,"",new JSONObject().put("UserCoinsResponse", jsonArray).toString(),updatedCoins,updatedTickets);
								} catch (Exception ex) {
									 showDebuglog(TAG,"[updateLeaderBoardStats] Exception: " + ex);
									 handleCallBackUserEconomy(80,"Unable to communicate with server, please check your network connection and try again.","",-1,-1);
								}
							}

						}
					});
		}
	}
	
	/**
	 * Results go through handleCallBack with code 88 on success and 89 on failure. callBackId is
	 * captured by the callback, so it must stay effectively final.
	 */
	public static void FetchPlayerAnimationDLCData(String callBackId, boolean isStaging) {
		String apiPath = "DLC/FetchPlayerAnimationDLCData";
		
		mClient.invokeApi(apiPath,
				new ApiJsonOperationCallback() {
					@Override
					public void onCompleted(JsonElement result,
							Exception exception, ServiceFilterResponse response) {
						if (exception != null) {
							handleCallBack(89,"Unable to communicate with server, please check your network connection and try again.","",callBackId);
						} else if (result != null) {
							try {
								JsonArray rootArray = result.getAsJsonArray();
								
								// An empty list is treated as a failure, not as "no DLC
								// available".
								if (rootArray.size() == 0) {
									handleCallBack(89,"Unable to communicate with server, please check your network connection and try again.","",callBackId);
								} else {
									JSONArray jsonArray = new JSONArray();
									for (int i = 0; i < rootArray.size(); i++) {
										JsonObject rootObject = rootArray.get(i).getAsJsonObject();
										JSONObject innerJsonObject = new JSONObject();
										
										// Missing fields default to "-" for strings and 0 for
										// numbers, so the game always receives every key.
										innerJsonObject.put("id", (rootObject.get("id") != null)?rootObject.get("id").getAsString():"-");
										innerJsonObject.put("entityId", (rootObject.get("entityId") != null)?rootObject.get("entityId").getAsInt():0);
										innerJsonObject.put("playerDLCType", (rootObject.get("playerDLCType") != null)?rootObject.get("playerDLCType").getAsInt():0);
										innerJsonObject.put("playerAnimationType", (rootObject.get("playerAnimationType") != null)?rootObject.get("playerAnimationType").getAsInt():0);
										
										innerJsonObject.put("playerAnimationStyleName", (rootObject.get("playerAnimationStyleName") != null)?rootObject.get("playerAnimationStyleName").getAsString():"-");
										innerJsonObject.put("purchaseType", (rootObject.get("purchaseType") != null)?rootObject.get("purchaseType").getAsInt():0);
										innerJsonObject.put("purchaseValue", (rootObject.get("purchaseValue") != null)?rootObject.get("purchaseValue").getAsInt():0);
										innerJsonObject.put("playerDLCBlobName_HighEnd", (rootObject.get("playerDLCBlobName_HighEnd") != null)?rootObject.get("playerDLCBlobName_HighEnd").getAsString():"-");
										innerJsonObject.put("playerDLCBlobName_LowEnd", (rootObject.get("playerDLCBlobName_LowEnd") != null)?rootObject.get("playerDLCBlobName_LowEnd").getAsString():"-");
																				
										jsonArray.put(innerJsonObject);
									}

									final JSONObject jsonObject = new JSONObject();
									jsonObject.put("PlayerAnimationDLCData", jsonArray);
									showDebuglog(TAG, jsonObject.toString());
									handleCallBack(88,"", jsonObject.toString(),callBackId);
								}
							} catch (Exception ex) {
								handleCallBack(89,"Unable to communicate with server, please check your network connection and try again.","",callBackId);
							}
						} else {
							handleCallBack(89,"Unable to communicate with server, please check your network connection and try again.","",callBackId);
						}
					}
				});
	}
}
