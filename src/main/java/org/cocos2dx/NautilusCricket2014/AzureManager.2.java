package org.cocos2dx.NautilusCricket2014;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookRequestError;
import com.facebook.GraphRequest;
import com.facebook.GraphRequestBatch;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.microsoft.windowsazure.mobileservices.ApiJsonOperationCallback;
import com.microsoft.windowsazure.mobileservices.MobileServiceClient;
import com.microsoft.windowsazure.mobileservices.authentication.MobileServiceUser;
import com.microsoft.windowsazure.mobileservices.http.ServiceFilterResponse;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AzureManager
	{
		public static CallbackManager callbackManager;
		private static String m_sWritablePath;
		private static String fbcallBackId;
		public static String googlecallBackId;
		private static final String TAG = AzureManager.class.getSimpleName();
		private static JSONObject mCurrentUserData = null;
		public static MobileServiceClient mClient;
		private static String m_sUserGuid = "na";
		private static int m_tUserEntityId = -1;
		private static String m_sUserName = "";
		private static boolean m_bIsUserLoggedIn = false;
		private static int m_tAzureUserType = -1;
		private static Activity mActivity;
		private static Context context;

		private static String m_sGoogleName = "";
		private static String m_sGuestName = "";
		private static boolean bOpenFBSessionForSharing = false;

		/**
		 * Persists the current session so loadAuthInfo can restore it later. The logged-in flag is
		 * set before writing, so the stored flag is always true after this call. Only the name
		 * that matches the user type (2 or 3) is written.
		 */
		public static void saveAuthInfo(MobileServiceUser user) {
			m_bIsUserLoggedIn = true; 
			SharedPreferences prefs = context.getSharedPreferences("PREFS_RC14FLAGSHIP_PRODUCTION", Context.MODE_PRIVATE);
	        SharedPreferences.Editor editor = prefs.edit();
	        editor.putString("UID_RC14FLAGSHIP", user.getUserId());
	        editor.putString("TKN_RC14FLAGSHIP", user.getAuthenticationToken());
	        editor.putString("USER_GUID_RC14FLAGSHIP", m_sUserGuid);
	        editor.putBoolean("USERLOGGEDIN_RC14FLAGSHIP", m_bIsUserLoggedIn);
	        editor.putInt("USER_TYPE_RC14FLAGSHIP", m_tAzureUserType);
	        editor.putInt("USER_ENTITY_ID_RC14FLAGSHIP", m_tUserEntityId);
	        // 2: Google user, 3: guest user
	        if(m_tAzureUserType == 2)
	        	editor.putString("GOOGLE_NAME_RC14FLAGSHIP", m_sGoogleName);
	        else if(m_tAzureUserType == 3)
	        	editor.putString("GUEST_NAME_RC14FLAGSHIP", m_sGuestName);
	        editor.putBoolean(FacebookUser.getLoggedInKey(), FacebookUser.getInstance().isLoggedIn());
	        if(FacebookUser.getInstance().getCurrentFBUser() != null)
	        	editor.putString(FacebookUser.getCurrentFbUserKey(), FacebookUser.getInstance().getCurrentFBUser().toString());
	        // Friends go in as a string set, so their order is not kept and identical entries
	        // collapse. loadAuthInfo rebuilds a JSONArray from each string.
	        if(FacebookUser.getInstance().getFriends() != null)
	        	editor.putStringSet(FacebookUser.getFriendsKey(), FacebookUser.getInstance().getFriendsAsArrayListOfStrings());
	        if(mCurrentUserData != null)
	        	editor.putString("CURRENT_USER_DATA", mCurrentUserData.toString());
	        // commit writes synchronously, so the values are on disk when this method returns.
	        editor.commit();
	        
		}
		public static void loadAuthInfo() {
			
			// A missing "UID_RC14FLAGSHIP" makes getString hand back the "undefined" default
			// itself, so this branch is taken. It resets every in-memory field to its logged-out
			// value and clears the stored login flag and user type.
			SharedPreferences prefs = context.getSharedPreferences("PREFS_RC14FLAGSHIP_PRODUCTION", Context.MODE_PRIVATE);
	        String userId = prefs.getString("UID_RC14FLAGSHIP", "undefined");
	        if (userId == "undefined") 
	        {
	        	m_sUserGuid = "na";
	        	m_tUserEntityId = -1;
				m_sUserName = "";
				m_bIsUserLoggedIn = false;
				m_tAzureUserType = -1;
				m_sGoogleName = "";
				m_sGuestName = "";
	        	SharedPreferences.Editor editor = prefs.edit();
				editor.putBoolean("USERLOGGEDIN_RC14FLAGSHIP", false);
				editor.putInt("USER_TYPE_RC14FLAGSHIP", -1);
	            editor.commit();
	        }
	        else
	        {
	        	// The token falls back to "undefined" if it was never stored. Setting the user on
	        	// mClient makes later invokeApi calls carry it.
	        	String token = prefs.getString("TKN_RC14FLAGSHIP", "undefined");
	        	MobileServiceUser user = new MobileServiceUser(userId);
	        	user.setAuthenticationToken(token);
	        	mClient.setCurrentUser(user);
	        	m_sUserGuid = prefs.getString("USER_GUID_RC14FLAGSHIP", "na");
	        	m_tUserEntityId = prefs.getInt("USER_ENTITY_ID_RC14FLAGSHIP", -1);
	        	// The user name is restored from the service user id, not from the Google or guest
	        	// name.
	        	m_sUserName = user.getUserId();
	        	m_bIsUserLoggedIn = prefs.getBoolean("USERLOGGEDIN_RC14FLAGSHIP", false);
	        	m_tAzureUserType = prefs.getInt("USER_TYPE_RC14FLAGSHIP", -1);
	        	m_sGoogleName = prefs.getString("GOOGLE_NAME_RC14FLAGSHIP", "undefined");
	        	m_sGuestName = prefs.getString("GUEST_NAME_RC14FLAGSHIP", "undefined");
				// Requires mActivity to be a GoogleGPSBaseActivity; any other activity throws
				// ClassCastException here.
				if (m_tAzureUserType == 2) {
					((GoogleGPSBaseActivity)mActivity).getGameHelper().getApiClient().connect();
				}
	        }

	        // A parse failure in any cached string skips everything after it. For example, a bad
	        // current-user string leaves friends and CURRENT_USER_DATA unrestored.
	        try
	        {
	        	boolean loggedInState = prefs.getBoolean(FacebookUser.getLoggedInKey(), false);
		        FacebookUser.getInstance().setLoggedIn(loggedInState);
		        // The Facebook cache is reloaded only when the stored flag says logged in and the
		        // friends list or the current user is missing in memory. If both are already in
		        // memory, they are kept as they are.
		        if(FacebookUser.getInstance().isLoggedIn() && !(FacebookUser.getInstance().getFriends() != null && FacebookUser.getInstance().getCurrentFBUser() != null))
		        {
		        	String currentFBUserJSONString = prefs.getString(FacebookUser.getCurrentFbUserKey(), null);
		        	if(currentFBUserJSONString != null)
		        	{
		        		JSONObject currentFBUser = new JSONObject(currentFBUserJSONString);
		        		FacebookUser.getInstance().setCurrentFBUser(currentFBUser);
		        	}
		        	Set<String> friendsJSONStringArrayList = prefs.getStringSet(FacebookUser.getFriendsKey(), null);
		        	if(friendsJSONStringArrayList != null)
		        	{
		        		// One malformed friend entry drops the whole list, while a current user
		        		// set just above stays set.
		        		try
		        		{
		        			JSONArray friends = new JSONArray();
		        			Iterator<?> friendsJSONStringArrayListIterator = friendsJSONStringArrayList.iterator();
		        			while(friendsJSONStringArrayListIterator.hasNext()) {
		        				JSONObject friendEntry = new JSONObject((String)friendsJSONStringArrayListIterator.next());
		        				friends.put(friendEntry);
		        			}
		        			FacebookUser.getInstance().setFriends(friends);
		        		}
		        		catch (JSONException jsonError) {
						}		        			
		        	}	        	
		        }
		        String currentUserDataJSONString = prefs.getString("CURRENT_USER_DATA", null);
	        	if(currentUserDataJSONString != null)
	        		mCurrentUserData = new JSONObject (currentUserDataJSONString);
	        }
	        catch (JSONException jsonError) {
			}
		}
		/**
		 * The Google path is taken only when nobody is logged in and the user is not a guest (type
		 * 3). Otherwise the stored user type decides what to report.
		 */
		public static void signInExistingUser(final String callBackId, boolean loginViaGoogle) 
		{
			if(loginViaGoogle && !m_bIsUserLoggedIn && m_tAzureUserType != 3)
			{
				googlecallBackId = callBackId;
				googleGPSSignIn(googlecallBackId);
				((GoogleGPSBaseActivity)mActivity).getGameHelper().getApiClient().connect();
			}
			else
			{
				// 0: free user, 1: Facebook user, 2: Google user
				if(m_bIsUserLoggedIn && m_tAzureUserType != -1)
				{
					if(m_tAzureUserType == 0)
					{
						AzureManager.handleCallBack(2,"","",callBackId);
						return;
					}
					if(m_tAzureUserType == 1)
					{
						fbcallBackId = callBackId;
						fbLogin(callBackId);
						return;
					}
					if(m_tAzureUserType == 2)
					{
						googlecallBackId = callBackId;
						AzureManager.handleCallBack(3,"","",googlecallBackId);
						return;
					}
				}
				// Reached when logged out, or when the type is 3 or any value other than 0, 1 or
				// 2. It reports code 3, the same code a Google user gets.
				AzureManager.handleCallBack(3,"","",callBackId);
			}
		}
		public static int getCurrentUserType() 
		{
			return m_tAzureUserType;
		}

		private static void fbLogin(String callBackId) 
		{
			// Clears the sharing flag so this session counts as a login.
			bOpenFBSessionForSharing = false;
			fbcallBackId = callBackId;
			
			AccessToken mFacebookSession = AccessToken.getCurrentAccessToken();
			if (mFacebookSession == null) {

				// No cached access token, so start a new Facebook login, which shows the Facebook login dialog.
				LoginManager.getInstance().logInWithReadPermissions(mActivity, Arrays.asList("email", "public_profile", "user_friends"));
				// Results reach this callback only through callbackManager, which the Facebook SDK
				// feeds from the activity's onActivityResult.
				LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
						@Override
						public void onSuccess(LoginResult loginResult) {
							showDebuglog(TAG, "[SessionStatusCallback] Callback Method: Facebook Login Successful");
							// fbcallBackId is read when the callback fires, so a later fbLogin
							// call redirects this result to the newer id.
							fetchUserInformationAndLogin(fbcallBackId);
						}
		
					    @Override
					    public void onCancel() {
							// A cancelled login is reported with the same code 7 and network
							// message as an error.
							AzureManager.handleCallBack(7,"Unable to communicate with server, please check your network connection and try again.","",fbcallBackId);
					    }
		
					    @Override
					    public void onError(FacebookException exception) {
							AzureManager.handleCallBack(7,"Unable to communicate with server, please check your network connection and try again.","",fbcallBackId);
					    }
				});
			} else {
				// An access token is already available, so perform user login.
				AccessToken.setCurrentAccessToken(mFacebookSession);
				fetchUserInformationAndLogin(fbcallBackId);
			}
		}
		private static void fetchUserInformationAndLogin(final String callBackId) 
		{
			AccessToken session = AccessToken.getCurrentAccessToken();
			// With no token or an expired one, the method returns without any callback to the
			// caller.
			if (session == null || session.isExpired()) 
			{
				return;
			}
			GraphRequestBatch requestBatch = new GraphRequestBatch();
			// Friends are fetched only when none are held in memory and the token grants
			// user_friends. Otherwise the in-memory list is written to the cache file again.
			if(FacebookUser.getInstance().getFriends() == null)
			{
				if(session.getPermissions().contains("user_friends"))
				{
					GraphRequest friendsRequest = GraphRequest.newMyFriendsRequest(
		                      session,
		                      new GraphRequest.GraphJSONArrayCallback() {
									@Override
									public void onCompleted(JSONArray users, GraphResponse response) {
			                              FacebookRequestError error = response.getError();
		                           if (error != null) {
									AzureManager.handleCallBack(7,"Unable to communicate with server, please check your network connection and try again.","",callBackId);
		                           } else if (session == AccessToken
									                                 .getCurrentAccessToken()) {
									          cacheFacebookFriends(users);
									          FacebookUser.getInstance().setFriends(users);
									          }
									}
		                      });
							Bundle params = new Bundle();
							// cacheFacebookFriends reads picture.data.url and every one of these
							// name fields. Dropping a field makes every entry throw there.
							params.putString("fields", "name,first_name,last_name,picture");
							friendsRequest.setParameters(params);
							requestBatch.add(friendsRequest);
				}
			}
			else
			{
				cacheFacebookFriends(FacebookUser.getInstance().getFriends());
			}
			
			JSONObject currentFBUser = FacebookUser.getInstance().getCurrentFBUser();
			if(currentFBUser == null)
			{
			   GraphRequest meRequest = GraphRequest.newMeRequest(session, new GraphRequest.GraphJSONObjectCallback() 
		       {
						@Override
						public void onCompleted(JSONObject user, GraphResponse response) 
						{
			          		FacebookRequestError error = response.getError();
			                      if (error != null) {
										AzureManager.handleCallBack(7,"Unable to communicate with server, please check your network connection and try again.","",callBackId);
										showDebuglog(TAG, error.toString());
			                      } else if (session == AccessToken.getCurrentAccessToken() && response != null) 
			                      {
			                      	try
			                      	{
			                    	  if (user != null) 
				                      {
				                    	  FacebookUser.getInstance().setLoggedIn(true);
				                    	  FacebookUser.getInstance().setCurrentFBUser(user);
				                    	  postFacebookLogin(user, callBackId);
				                      }
				                      else
				                      {
				                    	   AzureManager.handleCallBack(7,"Unable to communicate with server, please check your network connection and try again.","",callBackId);
				                      }
			                    }
			                      	catch (Exception e)
					                  {
			                      		e.printStackTrace();
			                      		AzureManager.handleCallBack(7,"Unable to communicate with server, please check your network connection and try again.","",callBackId);
					                  }
			                      }
					}
		       });
			       Bundle params = new Bundle();
			       // postFacebookLogin reads email, gender, locale and the other fields with
			       // getString. If any of them is absent, the login ends with code 7.
			       params.putString("fields", "email,first_name,gender,last_name,link,locale,name,verified,picture");
			       meRequest.setParameters(params);
			       requestBatch.add(meRequest);			
				// Always true on this path, because meRequest was just added.
				if (requestBatch.size() > 0) 
				{
					// The batch callback sends code 10 once both graph requests finish. The server
					// login started from the me callback completes asynchronously, so its code 6
					// or 7 is not ordered against this one.
					requestBatch.addCallback(new GraphRequestBatch.Callback() {
						@Override
						public void onBatchCompleted(GraphRequestBatch batch) {
							AzureManager.handleCallBack(10,"","",callBackId);
						}
					});					
					requestBatch.executeAsync();
				} 
			}
			else
			{
				try
					{
						// Code 10 is sent before the server login starts, as on the batch path.
						handleCallBack(10,"","",callBackId);
						postFacebookLogin(currentFBUser, callBackId);
					}
					catch (Exception e)
				  	{
						e.printStackTrace();
						handleCallBack(7,"Unable to communicate with server, please check your network connection and try again.","",callBackId);
				  	}					
			}
		}
		/**
		 * Overwrites FBUserFriendsData.dat with
		 * {"FriendsData":[{url,id,name,first_name,last_name}, ...]}. An empty list returns early
		 * and leaves the previous file in place. An entry lacking picture.data or any name field
		 * throws into the outer catch, and nothing is written.
		 */
		private static void cacheFacebookFriends(JSONArray dataObject) 
		{
			try {
				if (dataObject != null) 
				{
					int friendsCount = dataObject.length();
					if (friendsCount == 0) 
					{
						showDebuglog(TAG, "[cacheFacebookFriends] Friends Count is zero!");
						return;
					}
					JSONObject friendEntry;
					JSONObject friendPicture;
					JSONArray objRootArray = new JSONArray();
					for (int i = 0; i < friendsCount; i++) {
						JSONObject jsonObject = dataObject.getJSONObject(i);
						JSONObject obj = new JSONObject();
						friendPicture = (JSONObject) jsonObject.get("picture");
						friendEntry = (JSONObject) friendPicture.get("data");
						obj.put("url", friendEntry.get("url"));
						obj.put("id", jsonObject.getString("id"));
						obj.put("name", jsonObject.getString("name"));
						obj.put("first_name", jsonObject.getString("first_name"));
						obj.put("last_name", jsonObject.getString("last_name"));
						objRootArray.put(obj);
					}

					JSONObject jsonObject = new JSONObject();
					jsonObject.put("FriendsData", objRootArray);

					FileWriter dataFile = null;
					// The path is joined with no separator, so the writable path must end with
					// one.
					String outFilename = AzureManager.getWritablePath() + "FBUserFriendsData.dat";
					try {
						dataFile = new FileWriter(outFilename);
						dataFile.write(jsonObject.toString());
					} catch (IOException e) {
						showDebuglog(TAG, "[cacheFacebookFriends] Error while writing file: " + "FBUserFriendsData" + ".dat");
						e.printStackTrace();
					} finally {
						if (dataFile != null) {
							try {
								dataFile.flush();
								dataFile.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		public static void postFacebookLogin(JSONObject jsonObject, String callBackId) 
		{
			// Already logged in as a Facebook user (type 1), the method reports success (6)
			// without calling the server.
			if (m_bIsUserLoggedIn && m_tAzureUserType == 1)
			{
				AzureManager.handleCallBack(6,"","",callBackId);
				return;
			}
			JsonObject request = new JsonObject();
			try 
			{
				request.addProperty("Emailid", jsonObject.getString("email"));
				request.addProperty("Uid", jsonObject.getString("id"));
				request.addProperty("Username", jsonObject.getString("name"));
				request.addProperty("Firstname", jsonObject.getString("first_name"));
				request.addProperty("Lastname", jsonObject.getString("last_name"));
				request.addProperty("Gender", jsonObject.getString("gender"));
				request.addProperty("Locale", jsonObject.getString("locale"));
				// The guest flag and guid are sent only for type 3; every other type sends false
				// and "na".
				request.addProperty("IsGuestUser", m_tAzureUserType == 3);
				request.addProperty("GuestGuid", m_tAzureUserType == 3 ? m_sUserGuid : "na");
				String url = String.format("http://graph.facebook.com/%1$s/picture?type=square&&width=150&&height=150", jsonObject.getString("id"));
				request.addProperty("Url", url);
				request.addProperty("Platform", "Android");
				// Requires mActivity to be a NautilusCricket2014. The push id is left out when it
				// is null.
				if(((NautilusCricket2014)mActivity).getGCMRegistrationId() != null)
					request.addProperty("PushRegistrationId", ((NautilusCricket2014)mActivity).getGCMRegistrationId());
			} 
			catch (JSONException ex) 
			{
				showDebuglog(TAG, "[postFacebookLogin] Error: " + ex);
				AzureManager.handleCallBack(7,"Unable to communicate with server, please check your network connection and try again.","",callBackId);
				return;
			}
			showDebuglog(TAG, "[postFacebookLogin] calling client api");
			mClient.invokeApi("Facebook/FBLogin", request, new ApiJsonOperationCallback() 
			{
				@Override
				public void onCompleted(JsonElement result, Exception exception, ServiceFilterResponse response) 
				{
					if (exception != null) 
					{
						showDebuglog(TAG, "[postFacebookLogin] Error: " + exception.getLocalizedMessage());
						// When the server answered, its response body is passed on as the message
						// instead of the generic text.
						if(response !=null)
							AzureManager.handleCallBack(7,response.getContent(),"",callBackId);
						else
							AzureManager.handleCallBack(7,"Unable to communicate with server, please check your network connection and try again.","",callBackId);
					}
					else if (AzureManager.createMobileServiceUser(result, 1))
					{
						AzureManager.handleCallBack(6,"","",callBackId);
					}
					else
					{
						AzureManager.handleCallBack(7,"Unable to communicate with server, please check your network connection and try again.","",callBackId);
					}
				}
			});
		}
		/**
		 * Sends the "UserLeaderBoardStats" array read from UserLeaderBoardStats.dat. On success it
		 * reports 23 with {"UpdateLeaderBoardStats":[{"id":...}, ...]}; on failure it reports 24.
		 * A missing file or malformed JSON throws into the outer catch and gives 24.
		 */
		public static void updateLeaderBoardStats(final String callBackId) 
		{
			try
			{
				File file = new File(m_sWritablePath + "UserLeaderBoardStats.dat");
				// The whole file is read into memory, with its length cast to int.
				int size = (int) file.length();
				byte[] bytes = new byte[size];
				FileInputStream in = new FileInputStream(file);
				in.read(bytes);
				in.close();
				Gson gson = new Gson();
				JsonElement element = gson.fromJson(new String(bytes), JsonElement.class);
				JsonArray request = element.getAsJsonObject().get("UserLeaderBoardStats").getAsJsonArray();
				showDebuglog(TAG, "[updateLeaderBoardStats] calling client api");
				mClient.invokeApi("UpdateLeaderBoardAttributes3", request, new ApiJsonOperationCallback()
				{
				  @Override
				  public void onCompleted(JsonElement result, Exception exc, ServiceFilterResponse response) 
				  {
				    if (exc != null)
				    {
				      showDebuglog(TAG, "[updateLeaderBoardStats] Exception: " + exc.getLocalizedMessage());
				      AzureManager.handleCallBack(24,"Unable to communicate with server, please check your network connection and try again.","",callBackId);
				    }
				    else if (result != null)
				    {
				      JsonArray rootArray = result.getAsJsonArray();
				      // An empty reply counts as failure. exc is always null here, so the log
				      // shows null.
				      if(rootArray.size() == 0)
				      {
				    	showDebuglog(TAG, "[updateLeaderBoardStats] onFailure: " + exc);
				    	AzureManager.handleCallBack(24,"Unable to communicate with server, please check your network connection and try again.","",callBackId);
				      }
				      else
				      {
				    	try
				  		{
				  			JsonObject jsonElement;
				  			JSONObject jsonObject;
				  			JSONArray jsonArray = new JSONArray();
				  			for( int i = 0; i < rootArray.size(); i++ )
				  			{
				  				jsonElement = rootArray.get(i).getAsJsonObject();
				  				jsonObject = new JSONObject();
				  				// Every returned element must carry an id; a missing one throws
				  				// and is reported as 24.
				  				jsonObject.put("id", jsonElement.get("id").getAsString());
				  				jsonArray.put(jsonObject);
				  			}
				  			AzureManager.handleCallBack(23,"",new JSONObject().put("UpdateLeaderBoardStats", jsonArray).toString(),callBackId);
				  			showDebuglog(TAG, "[updateLeaderBoardStats] kEventUpdateLeaderBoardStatsSuccess: ");
				  		}
				  		catch (Exception ex)
				  		{
		  			      showDebuglog(TAG, "[updateLeaderBoardStats] Exception: " + ex);
		  			      AzureManager.handleCallBack(24,"Unable to communicate with server, please check your network connection and try again.","",callBackId);
				  		}  
					  }
					}
				  }
			  });
			}
			catch(Exception ex)
			{
				showDebuglog(TAG, "[updateLeaderBoardStats] Exception: " + ex);
				AzureManager.handleCallBack(24,"Unable to communicate with server, please check your network connection and try again.","",callBackId);
			}
		}
	}
