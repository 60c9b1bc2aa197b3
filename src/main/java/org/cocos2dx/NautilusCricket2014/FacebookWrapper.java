/*
 * Connects the game's native side to the Facebook SDK for the user's profile, friend list, app
 * requests and coin rewards. One shared instance, reached through getInstance, keeps all state in
 * fields. loadFBDetails loads the profile and friends, then either deletes invite requests or
 * reads incoming app requests into parallel arrays, and then tells the native side to switch to
 * the profile scene. Graph requests and dialogs start on the UI thread through runOnUiThread, and
 * native calls that change game state go to the GL thread through runOnGLThread. Fields are
 * written from SDK callbacks and read later through getters, so the array getters return null
 * until their load has finished.
 */
package org.cocos2dx.NautilusCricket2014;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookRequestError;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.widget.GameRequestDialog;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FacebookWrapper {
	/**
	 * Created lazily on the first getInstance call. pInstance is copied from
	 * NautilusCricket2014.pInstance only at that moment, so a later change to that static field is
	 * not seen here.
	 */
	private static FacebookWrapper mInstance = null;
	private static NautilusCricket2014 pInstance = null;
	public static int QUIZ_MAX_PLAYER = 10;

	String mID;
	String mUserName = "";
	String[] mFriendsName = null;

	/**
	 * Friend ids and names, kept at the same index. The mUnchanged pair holds the lists as first
	 * loaded so that reloadData can restore them.
	 */
	String[] mFriendsIds = null;
	String[] mUnchangedFriendsIds = null;
	String[] mUnchangedFriendsNames = null;
	private String[] mQuizAllTimeFBFriends = null;
	private String[] mQuizAllTimeFBScores = null;
	private String[] mQuizAllTimeFBIDs = null;

	private int mQuizAllTimeFBTotalSize = 0;
	private String[] mQuizAllTimeGlobalFriends = null;
	private String[] mQuizAllTimeGlobalScores = null;
	private String[] mQuizAllTimeGlobalIDs = null;

	private int mQuizAllTimeGlobalTotalSize = 0;

	private boolean mGlobalFrdsLoaded = false;
	private boolean mFBFrdsLoaded = false;
	
	private boolean acceptRequest = false;
	private boolean giftUser = false;

	/**
	 * Scratch collections filled by getRequestIds. The sets catch a second request from the same
	 * sender, and the lists keep request id, sender name and sender id at the same index.
	 */
	Set<String> requestIDSet = null;
	List<String> requestIDList = null;
	List<String> requestNameList = null;
	List<String> requestFbIDList = null;

	Set<String> acceptIDSet = null;
	List<String> acceptIDList = null;
	List<String> acceptNameList = null;
	List<String> acceptFbIDList = null;
	int totalFriends = 0;

	private int mQuizAllTimeGlobalRank = 0;
	private int mQuizAllTimeFBRank = 0;
	private String mQuizAllTimeScore = "";
	
	private String recipientIds = "";
	private String sendMsg = "";
	private String deleteID = "";

	private String[] mFBRequestFriendsName = null;
	private String[] mFBRequestFriendsIDs = null;
	private String[] mFBRequestIDs = null;
	/**
	 * The four mFBRequest arrays share indices. Status is 1 for an invite request and 0 for any
	 * other request, and invite entries come first.
	 */
	private int[] mFBRequestStatus = null;

	private int mTotalMsg = 0;
	private int mTotalRequest = 0;
	private JSONArray mFriendsDetails = null;
	private String TAG = "FacebookWrapper";
	
	
	private final String LEADERBOARD_QUIZ = "quiz_leaderboard";
	private final String LEADERBOARD_DB = "quizleaderboarddb";
	private final String LEADERBOARD_COLLECTION = "quiz_leaderboard_coll_name";
	/**
	 * The most recipients put into one request dialog. A larger selection is sent over several
	 * dialogs.
	 */
	private final int MAX_REQUEST = 40;
	
	/**
	 * Batch state for sending invites: the chosen friend positions, how many to send, and the next
	 * position not yet sent.
	 */
	private int[] sendRequestIds  = null;
	private int maxSendRequests = 0;
	private int requestIndex = 0;
	
	/**
	 * isRequestMulti means the last batch was cut at MAX_REQUEST and more remain. explictRequest
	 * is set by a successful dialog so that the next batch opens its own dialog.
	 */
	private boolean isRequestMulti = false;
	private boolean explictRequest = false;

	public static FacebookWrapper getInstance() {
		if (mInstance == null) {
			mInstance = new FacebookWrapper();
			pInstance = NautilusCricket2014.pInstance;
		}
		return mInstance;
	}

	public FacebookWrapper() {

	}

	/**
	 * index points into the arrays from the last getRequestIds. Setting giftUser makes the delete
	 * callback grant the coin reward.
	 */
	public void deleteRequest(int index) {
		String id = mFBRequestIDs[index];
		Log.d("NautilusCricket2014", "deleteRequest::" + id);		
		giftUser = true;
		deleteRequest(id);
	}

	/**
	 * Sends a thank-you request back to the sender at index; the recipient string is that id with
	 * a trailing comma. deleteID is set after sendRequest() returns, which is early enough because
	 * the dialog opens after a 1.5 s timer and the deletion happens only in the success callback.
	 */
	public void sendRequest(int index) {
		requestIndex = 0;
		mTotalRequest = 0;
		String id = mFBRequestFriendsIDs[index];
		recipientIds = id + ",";
		sendMsg = "Thanks for refering me..!";
		acceptRequest = true;		
		giftUser = true;
		sendRequest();
		deleteID = mFBRequestIDs[index];
	}

	/**
	 * The profile loads only while mUserName is empty, and friends load only while mFriendsName is
	 * null. These Graph calls are asynchronous and do not wait for one another. Both branches
	 * reach getRequestIds, directly or after a successful read in deleteUnWantedRequests.
	 */
	public void loadFBDetails() {

		if (mUserName.equalsIgnoreCase(""))
			loadUserProfile();
		
		if (mFriendsName == null)
			loadFBFriends();

		if (nativeAcceptFBRequest()) {
			deleteUnWantedRequests();
		} else
			getRequestIds("/me/apprequests");
		
	}

	public void loadLeaderboardDetails() {
		
		Log.d("NautilusCricket2014", "loading leader board");
		
		if (mUserName.equalsIgnoreCase(""))
			loadUserProfile();
		// checkForLeaderboard and getMyAllTimeScore run before getFBRank, in that order.
		checkForLeaderboard();
		getMyAllTimeScore();
		getFBRank();

	}

	/**
	 * A global rank of 1 sets the friend rank to 1 with no network call. Otherwise a cached
	 * userList is used if there is one, and if not, the friend list is fetched first and then
	 * passed on.
	 */
	public void getFBRank() {

		if (mQuizAllTimeGlobalRank == 1) {
			setmQuizAllTimeFBRank(1);
			return;
		}

		if (userList == null) {
			
			pInstance.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					GraphRequest request = GraphRequest.newMyFriendsRequest(
							AccessToken.getCurrentAccessToken(),
							new GraphRequest.GraphJSONArrayCallback() {
								@Override
								public void onCompleted(JSONArray users,
										GraphResponse response) {

									if (users != null) {

										int size = users.length();

										userList = new ArrayList<String>(size);

										// Each entry is parsed again from its string. An entry
										// that fails is logged and skipped, so userList can end up
										// shorter than size.
										for (int i = 0; i < users.length(); i++) {
											try {
												JSONObject json_obj = new JSONObject(
														users.getJSONObject(i)
																.toString());

												userList.add(json_obj.getString("id"));

											} catch (JSONException e) {
												Log.e("Facebook Error",
														e.toString());
											}
										}
									}
									// When the SDK gives no array, userList is still null here,
									// and getFBAllTimeRank sets the rank to 0.
									getFBAllTimeRank(userList);
								}
							});
					request.executeAsync();
				}
			});
		} else
			getFBAllTimeRank(userList);
	}

	/**
	 * With a list, appends the player's own id to it. With null, records rank 0.
	 */
	private void getFBAllTimeRank(ArrayList<String> userList) {
		
		if (userList != null)
			userList.add(mID);
		else {
			setmQuizAllTimeFBRank(0);

			return;
		}
		
	}

	private void changeScoreValue(String str){ 
		Log.d(TAG, "changeScoreValue" + str);
		 BigDecimal number = new BigDecimal(10); 
		 
		
	} 
	
	private void checkForLeaderboard(){
	
	}
	
	private void getMyAllTimeScore() {
				
	}

	/**
	 * Reads /me/apprequests and deletes each one whose message matches the invite text, ignoring
	 * case. The deletes are only started, not waited for, before getRequestIds reads the same
	 * endpoint. If the response has an error or no body, neither runs and no scene switch follows
	 * from here.
	 */
	public void deleteUnWantedRequests() {

		Log.d(TAG, "deleteUnWantedRequests" + nativeAcceptFBRequest());

		pInstance.runOnUiThread(new Runnable() {

			public void run() {
				AccessToken session = AccessToken.getCurrentAccessToken();
				GraphRequest request = new GraphRequest(session,
						"/me/apprequests", null, HttpMethod.GET,
						new GraphRequest.Callback() {

							public void onCompleted(GraphResponse response) {

								FacebookRequestError error = response.getError();

								JSONObject JSresponse = response
										.getJSONObject();

								if (error == null && JSresponse != null) {

									int length = 0;
									try {
										JSONArray data = JSresponse
												.getJSONArray("data");

										length = data.length();

										for (int i = 0; i < length; i++) {

											JSONObject appRequest = (JSONObject) data
													.get(i);

											String msg = appRequest
													.getString("message");

											if (msg.equalsIgnoreCase("Check out this game!")) {

												String r_id = appRequest
														.getString("id");
												Log.d(TAG, "I came here..!");
												deleteRequest(r_id);
											}
										}
									} catch (Exception e) {
										Log.d(TAG, "" + e);
									}
									getRequestIds("/me/apprequests");
								}

							}
						});

				request.executeAsync();

			}
		});
	}

	/**
	 * The DELETE request is built on the caller's thread and run as a batch of one on the UI
	 * thread. Only when giftUser is set does the callback show the toast, grant the native reward
	 * and refresh coins. It then clears giftUser, so one flag pays out once.
	 */
	private void deleteRequest(String inRequestId) {

		final GraphRequest request = new GraphRequest(
				AccessToken.getCurrentAccessToken(), inRequestId, null,
				HttpMethod.DELETE, new GraphRequest.Callback() {
					public void onCompleted(GraphResponse response) {

						if (giftUser){
							pInstance.toastMsg("You got 1000 coins..!!");	
							nativegiftRuns4rAppAcceptRecieve();
							updateCoins();
							giftUser = false;							
						}

					}
				});

		pInstance.runOnUiThread(new Runnable() {
			public void run() {
				GraphRequest.executeBatchAsync(request);
			}
		});
	}

	/**
	 * Runs nativeUpdateScore on the GL thread through runOnGLThread.
	 */
	private void updateCoins() {
		
		pInstance.runOnGLThread(new Runnable() {			
			@Override
			public void run() {
				nativeUpdateScore();
			}
		});
		
	}

	private void getAllTimeFriendLeaderBoardDetails() {

		return;
		
	}
	
	
	
	private void getAllTimeGlobalLeaderBoardDetails() {
		
	}

	
	
	public void searchListViewWithText(String inWhichButton) {
		Log.d("NautilusCricket2014", "searchListViewWithText::" + inWhichButton);

	}

	private JSONArray searchList(JSONArray inList, String inSearchText) {

		JSONArray outJSArray = new JSONArray();

		return outJSArray;
	}


	/**
	 * Runs the native profile scene switch on the GL thread. getRequestIds calls this once the
	 * request arrays are ready.
	 */
	public void switchProfile() {
		Log.d("NautilusCricket2014", "switchProfile");

		pInstance.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				nativeSwitchFBProfileScene();
			}
		});
	}

	public String getFBUserName() {
		return mUserName;
	}

	public int getTotalFriends()

	{
		return totalFriends;
	}

	public String[] getFBFriendsNames()

	{
		Log.d("NautilusCricket2014", "getFBFriendsNames");
		return mFriendsName;
	}

	public String[] getFBFriendsIds()

	{
		Log.d("NautilusCricket2014", "getFBFriendsIds" + mFriendsIds);
		return mFriendsIds;
	}

	/**
	 * Puts back the friend lists saved by loadFBFriends. It needs that load to have finished,
	 * because mFriendsIds.length fails on null.
	 */
	public void reloadData()

	{
		mFriendsIds = mUnchangedFriendsIds;
		totalFriends = mFriendsIds.length;
		mFriendsName = mUnchangedFriendsNames;
	}

	/**
	 * inrequestIds holds positions in mUnchangedFriendsIds, and max is how many of them to send.
	 * The counters are reset so this selection starts at position 0.
	 */
	public void sendRequest(int[] inrequestIds, int max)

	{
		mTotalRequest = 0;
		sendRequestIds = inrequestIds;
		maxSendRequests = max;
		requestIndex = 0;
		sendRequest(sendRequestIds, maxSendRequests, requestIndex);	
	}

	/**
	 * curRequest is meant to equal requestIndex, because the loop reads from the requestIndex
	 * field. Example with max 95: the first call caps 95 at 40 and sends positions 0–39. A
	 * successful dialog calls again at 40, which again caps 55 to 40. The call at 80 sends the
	 * last 15 without the cap, so the final success shows a toast instead.
	 */
	public void sendRequest(int[] inrequestIds, int max, int curRequest)

	{
		recipientIds = "";//DEFAULT VALUE
		mTotalRequest = (max - curRequest);
		
		if (mTotalRequest > MAX_REQUEST){
			mTotalRequest = MAX_REQUEST;
			isRequestMulti = true;
		}
		int requestIds = 0;
		
		Log.d(TAG, "mTotalRequest::" + mTotalRequest + "," + curRequest);		
		
		for (int i=0; i<mTotalRequest; i++){
			requestIds = inrequestIds[requestIndex + i];
			// Each id is followed by a comma, for example "a,b,". The value is used as a
			// comma-separated recipient list.
			recipientIds = recipientIds + mUnchangedFriendsIds[requestIds] + ",";
		}
		
		// Moves past this batch so the next call starts at the first friend not yet sent.
		requestIndex = requestIndex + mTotalRequest;		
		Log.d(TAG, "mTotalRequest::" + mTotalRequest + ",to::" + recipientIds + "," + explictRequest);
		
		// This exact text is what onSuccess, getRequestIds and deleteUnWantedRequests compare
		// against to tell invites from other requests. Changing it here alone changes how requests
		// are sorted.
		sendMsg = "Check out this game!";
		// The dialog opens here only for a continuation batch that a successful dialog flagged. On
		// a first call this method only fills recipientIds and sendMsg for a later sendRequest().
		if (explictRequest){
			Log.d(TAG, "explictRequest");
			showAppRequestsDialog(sendMsg, pInstance, recipientIds, pInstance);
			explictRequest = false;
		}
		
	}	
	
	/**
	 * The timer fires on a background thread after 1.5 s. sendMsg and recipientIds are read when it
	 * fires, not when it is scheduled. The dialog itself is posted to the UI thread by
	 * showAppRequestsDialog.
	 */
	public void sendRequest() {
		
		// Show the request dialog after a short delay

		final Timer timer = new Timer();
		TimerTask sendRequestTast = new TimerTask() {
			@Override
			public void run() {
				showAppRequestsDialog(sendMsg, pInstance, recipientIds, pInstance);
				// Cancelling after the single run stops the timer's background thread.
				timer.cancel();
			}
		};
		timer.schedule(sendRequestTast, 1500);
	}


	public void submitScore(int inScore) {
		
	}

	/**
	 * Does nothing when FacebookLogin has no current user. mUserName then stays empty, so the next
	 * loadFBDetails or loadLeaderboardDetails tries again. The 160×160 profile picture is cached
	 * under the user's id.
	 */
	public void loadUserProfile() {
		
		FBUser _user = FacebookLogin.getCurrentUser();
		
		if (_user != null) {
			
			Log.d("NautilusCricket2014", "load User Profile");
			
			mID = _user.getUserID();
			mUserName = chopToFirstName(_user.getName());
			
			ImageUtilities imgUtils = new ImageUtilities(pInstance);
			
			String imageUrlString = "https://graph.facebook.com/" + mID + "/picture?width=160&height=160";
			imgUtils.cacheImage(imageUrlString, mID, true);
			
		}
	}

	public String getProfilePicId() {
		Log.d("NautilusCricket2014", "" + mID);

		return mID;
	}

	/**
	 * Shows nothing when there is no current access token, which also ends any batch in progress.
	 * message decides which branch of onSuccess runs, and a new callback is registered on every
	 * dialog created.
	 */
	public void showAppRequestsDialog(final String message, final Activity activity, final String recipientIds, Context inContext) {

		Bundle params = new Bundle();
		params.putString("message", message);
		params.putString("to", recipientIds);

		if (AccessToken.getCurrentAccessToken() != null) {

			pInstance.runOnUiThread(new Runnable() {

				@Override
				public void run() {

					// The activity hands its results to AzureManager.callbackManager, so the dialog's
					// result arrives only there.
					GameRequestDialog requestDialog = new GameRequestDialog(
							activity);
					requestDialog.registerCallback(AzureManager.callbackManager,
							new FacebookCallback<GameRequestDialog.Result>() {
								// A null request id does nothing. The thank-you path, flagged by
								// acceptRequest, marks the accept natively and deletes the
								// answered request; giftUser is still set, so that delete grants
								// coins. An invite either starts the next batch or shows a toast.
								// Any other message grants the sender reward.
								public void onSuccess(GameRequestDialog.Result result) {

									String data = result.getRequestId();

									if (data != null) {
										
										if (acceptRequest == true){
											
											nativeSetAcceptRequest();
											acceptRequest = false;
											deleteRequest(deleteID);											
										}
										else if (message.equalsIgnoreCase("Check out this game!")) {
											
											if (isRequestMulti){
												isRequestMulti = false;
												// Set before the call so the next batch opens its
												// own dialog and clears the flag itself.
												explictRequest = true;
												sendRequest(sendRequestIds, maxSendRequests, requestIndex);
											}
											else{
												pInstance.toastMsg("Sucessfully Sent Request ");	
											}
											
										} else {									
											
											nativegiftRuns4rAppAccept();
											updateCoins();
											pInstance.toastMsg("Sucessfully Sent Request ");
											
										}

									}
								}

								public void onCancel() {
									// A thank-you not sent leaves no accept or reward for a later request.
									acceptRequest = false;
									giftUser = false;
									pInstance.toastMsg("Request cancelled.");
								}

								// Same reset as a cancel, so a failed thank-you cannot set off an
								// accept or reward later.
								public void onError(FacebookException error) {
									acceptRequest = false;
									giftUser = false;
									pInstance.toastMsg("Sending Failed , Try Again..!");
								}

							});

					// setTo receives the same comma-joined list, trailing comma included.
					GameRequestContent content = new GameRequestContent.Builder()
							.setTitle("Real Cricket™ Premier League Invitation")
							.setMessage(message).setTo(recipientIds).build();

					requestDialog.show(content);

				}

			});

		}

	}

	/**
	 * The token is read on the calling thread but checked on the UI thread. A missing or expired
	 * token means no request and no change to any field.
	 */
	public void loadFBFriends()

	{
		Log.d("NautilusCricket2014", "loadFBFriends");
		
		Bundle parameters = new Bundle();
		parameters.putString("fields", "friends.fields(id),friends.fields(name)");

		final AccessToken session = AccessToken.getCurrentAccessToken();

		pInstance.runOnUiThread(new Runnable() {

			public void run() {

				if (session != null && !session.isExpired()) {
					GraphRequest request = GraphRequest.newMyFriendsRequest(
							session, new GraphRequest.GraphJSONArrayCallback() {
								@Override
								public void onCompleted(JSONArray users,
										GraphResponse response) {

									// With an empty result, the old arrays and totalFriends stay
									// as they were.
									if (users != null && users.length() > 0) {

										mFriendsDetails = users;
										totalFriends = users.length();
										mFriendsIds = new String[totalFriends];
										mFriendsName = new String[totalFriends];
										
										ImageUtilities imgUtils = new ImageUtilities(pInstance);
										//Fetching user list to find the ranks
										
										userList = new ArrayList<String>(totalFriends);
										
										// A parse failure leaves null at that index in
										// mFriendsName and mFriendsIds, while userList simply has
										// fewer entries.
										for (int i = 0; i < totalFriends; i++) {
											try {
												JSONObject json_obj = new JSONObject(users.getJSONObject(i).toString());
												// chopToFirstName returns its argument unchanged, so
												// the full name is stored.
												mFriendsName[i] = chopToFirstName(json_obj.getString("name"));
												mFriendsIds[i] = json_obj.getString("id");
												userList.add(json_obj.getString("id"));							
												
												String imageUrlString = "https://graph.facebook.com/" + mFriendsIds[i] + "/picture?width=50&height=50";        								
												imgUtils.cacheImage(imageUrlString, mFriendsIds[i], false);        							
											
											} catch (JSONException e) {
											}
										}
										
									}

									// These are reference copies of the same arrays, not new
									// arrays. They run even when the result was empty, saving
									// whatever arrays were current.
									mUnchangedFriendsIds = mFriendsIds;
									mUnchangedFriendsNames = mFriendsName;
									
								}
							});

					request.executeAsync();
				}
			}

		});

	}

	public String[] getmQuizAllTimeFBFriends() {
		return mQuizAllTimeFBFriends;
	}

	public void setmQuizAllTimeFBFriends(String[] mQuizAllTimeFBFriends) {
		this.mQuizAllTimeFBFriends = mQuizAllTimeFBFriends;
	}

	public String[] getmQuizAllTimeFBScores() {
		return mQuizAllTimeFBScores;
	}

	private String chopToFirstName(String fullname) {
		return fullname;
	}

	public void setmQuizAllTimeFBScores(String[] mQuizAllTimeFBScores) {
		this.mQuizAllTimeFBScores = mQuizAllTimeFBScores;
	}

	public String[] getmQuizAllTimeFBIDs() {
		return mQuizAllTimeFBIDs;
	}

	public void setmQuizAllTimeFBIDs(String[] mQuizAllTimeFBIDs) {
		this.mQuizAllTimeFBIDs = mQuizAllTimeFBIDs;
	}

	public String[] getmQuizAllTimeGlobalFriends() {
		return mQuizAllTimeGlobalFriends;
	}

	public void setmQuizAllTimeGlobalFriends(
			String[] mQuizAllTimeGlobalFriends) {
		this.mQuizAllTimeGlobalFriends = mQuizAllTimeGlobalFriends;
	}

	public String[] getmQuizAllTimeGlobalScores() {
		return mQuizAllTimeGlobalScores;
	}

	public void setmQuizAllTimeGlobalScores(
			String[] mQuizAllTimeGlobalScores) {
		this.mQuizAllTimeGlobalScores = mQuizAllTimeGlobalScores;
	}

	public String[] getmQuizAllTimeGlobalIDs() {
		return mQuizAllTimeGlobalIDs;
	}

	public void setmQuizAllTimeGlobalIDs(
			String[] mQuizAllTimeGlobalIDs) {
		this.mQuizAllTimeGlobalIDs = mQuizAllTimeGlobalIDs;
	}

	int getmQuizAllTimeFBTotalSize() {
		return mQuizAllTimeFBTotalSize;
	}

	void setmQuizAllTimeFBTotalSize(int mQuizAllTimeFBTotalSize) {
		this.mQuizAllTimeFBTotalSize = mQuizAllTimeFBTotalSize;
	}

	int getmQuizAllTimeGlobalTotalSize() {
		return mQuizAllTimeGlobalTotalSize;
	}

	void setmQuizAllTimeGlobalTotalSize(int mQuizAllTimeGlobalTotalSize) {
		this.mQuizAllTimeGlobalTotalSize = mQuizAllTimeGlobalTotalSize;
	}

	private void switchQuizScene() {

		mGlobalFrdsLoaded = false;
		mFBFrdsLoaded = false;

		Log.d("NautilusCricket2014", "check Enterd into switchQuizScene");

		pInstance.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				nativeSwitchQuizLevelSelectionScene();
			}
		});
	}

	public int getmQuizAllTimeGlobalRank() {
		return mQuizAllTimeGlobalRank;
	}

	public void setmQuizAllTimeGlobalRank(int mQuizAllTimeGlobalRank) {
		this.mQuizAllTimeGlobalRank = mQuizAllTimeGlobalRank;
	}

	public int getmQuizAllTimeFBRank() {
		return mQuizAllTimeFBRank;
	}

	public void setmQuizAllTimeFBRank(int mQuizAllTimeFBRank) {
		Log.d("NautilusCricket2014", "mQuizAllTimeFBRank:" + mQuizAllTimeFBRank);
		this.mQuizAllTimeFBRank = mQuizAllTimeFBRank;
	}

	public String getmQuizAllTimeScore() {
		return mQuizAllTimeScore;
	}

	public void setmQuizAllTimeScore(String mQuizAllTimeScore) {
		this.mQuizAllTimeScore = mQuizAllTimeScore;
	}

	/**
	 * Reads the app requests at inURL. It keeps the first request from each sender in each
	 * category, deletes the others, rebuilds the mFBRequest arrays and then switches to the
	 * profile scene. On an error or missing body it still switches the scene and calls
	 * nativeSetAcceptRequest.
	 */
	private void getRequestIds(final String inURL)

	{

		pInstance.runOnUiThread(new Runnable() {

			public void run() {
				AccessToken session = AccessToken.getCurrentAccessToken();
				GraphRequest request = new GraphRequest(session, inURL, null, HttpMethod.GET,
						new GraphRequest.Callback() {

							public void onCompleted(GraphResponse response) {
								Log.d("NautilusCricket2014", new StringBuilder().append("getAppRequest:::").append(response).toString());
								FacebookRequestError error = response.getError();

								JSONObject JSresponse = response.getJSONObject();

								if (error == null && JSresponse != null) {
									
									try {
										JSONArray data = JSresponse
												.getJSONArray("data");

										Log.d("NautilusCricket2014", new StringBuilder().append("data::").append(data).toString());
										
										int length = data.length();

										Log.d("NautilusCricket2014",
												"length::" + getmTotalMsg());										
										
										requestIDSet = new HashSet<String>();
										requestIDList = new ArrayList<String>();
										requestNameList = new ArrayList<String>();
										requestFbIDList = new ArrayList<String>();

										acceptIDSet = new HashSet<String>();
										acceptIDList = new ArrayList<String>();
										acceptNameList = new ArrayList<String>();
										acceptFbIDList = new ArrayList<String>();

										for (int i = 0; i < length; i++) {

											JSONObject tempobject = (JSONObject) data
													.get(i);

											String msg = tempobject
													.getString("message");

											JSONObject fromJO = tempobject
													.getJSONObject("from");

											// Sorting uses the invite text, ignoring case. Set.add
											// returns false for a sender already seen, so only the
											// first request from that sender is kept.
											if (msg.equalsIgnoreCase("Check out this game!")) {

												if (requestIDSet.add(fromJO.getString("id"))) {
                                                    requestIDList.add(tempobject.getString("id"));
													requestNameList.add(fromJO.getString("name"));
													requestFbIDList.add(fromJO.getString("id"));
												} else {
													// Duplicate request from the same sender
													deleteRequest(tempobject.getString("id"));
												}
											} else {
												
												if (acceptIDSet.add(fromJO.getString("id"))) {
													acceptIDList.add(tempobject.getString("id"));
													acceptNameList.add(fromJO.getString("name"));
													acceptFbIDList.add(fromJO.getString("id"));
												} else {
													// Duplicate request from the same sender
													deleteRequest(tempobject.getString("id"));
												}
											}
										}

										// Each list grows only when its set accepted a new id, so
										// the set sizes equal the list sizes. Example: invites
										// from A, A and B plus one other request from C give total
										// 3. The arrays are then [A, B, C] with status [1, 1, 0],
										// and A's second invite is deleted.
										int requestListSize = requestIDSet.size(), acceptListSize = acceptIDSet.size();
										int total = requestListSize + acceptListSize;

										setmFBRequestFriendsIDs(new String[total]);
										setmFBRequestFriendsName(new String[total]);
										mFBRequestIDs = new String[total];
										setmFBRequestStatus(new int[total]);

										int count = 0;
										for (int i = 0; i < requestListSize; i++){
											mFBRequestIDs[count] = requestIDList.get(i);
											getmFBRequestFriendsIDs()[count] = requestFbIDList.get(i);
											getmFBRequestFriendsName()[count] = chopToFirstName(requestNameList.get(i));
											mFBRequestStatus[count] = 1;
										    count++;
										}
										
										for (int i = 0; i < acceptListSize; i++){
											mFBRequestIDs[count] = acceptIDList.get(i);
											getmFBRequestFriendsIDs()[count] = acceptFbIDList.get(i);
											getmFBRequestFriendsName()[count] = chopToFirstName(acceptNameList.get(i));
											mFBRequestStatus[count] = 0;
										    count++;
										}										

										// The new count replaces the old one, so the native side
										// sees only the senders kept from this read.
										setmTotalMsg(total);
										
										requestIDList = null;
										requestNameList = null;
										requestFbIDList = null;
										
										acceptIDSet = null;
										acceptIDList = null;
										acceptNameList = null;
										acceptFbIDList = null;

										// Reached only when every entry parsed. A JSONException
										// skips the scene switch and leaves the earlier arrays
										// untouched until that point.
										switchProfile();
									} catch (JSONException e) {
										Log.d("NautilusCricket2014", "getRequestIds:::JSONException");
										e.printStackTrace();
									}
								}

								else {
									switchProfile();
									nativeSetAcceptRequest();
									Log.d("NautilusCricket2014", new StringBuilder().append("error:::").append(error).append("graphObject::").append(JSresponse).toString());
								}
							}
						});

				request.executeAsync();
			}
		});

	}

	public String[] getmFBRequestFriendsName() {
		return mFBRequestFriendsName;
	}

	public void setmFBRequestFriendsName(String[] mFBRequestFriendsName) {
		this.mFBRequestFriendsName = mFBRequestFriendsName;
	}

	public String[] getmFBRequestFriendsIDs() {
		return mFBRequestFriendsIDs;
	}

	public void setmFBRequestFriendsIDs(String[] mFBRequestFriendsIDs) {
		this.mFBRequestFriendsIDs = mFBRequestFriendsIDs;
	}

	public int getmTotalMsg() {
		return mTotalMsg;
	}

	public void setmTotalMsg(int mTotalMsg) {
		this.mTotalMsg = mTotalMsg;
	}

	/**
	 * Implemented in native code through JNI. The Java side only calls them.
	 */
	private native void nativeSwitchFBProfileScene();

	private native void nativeCloseFBRequest();

	private native void nativeSwitchQuizLevelSelectionScene();

	public native void nativeUpdateScore();

	public native boolean nativeAcceptFBRequest();

	public native void nativeSetAcceptRequest();

	public native void nativegiftRuns4rAppAcceptRecieve();

	public native void nativegiftRuns4rAppAccept();

	public native void nativegiftRuns4rAppRequest(int requestID);

	/**
	 * Friend ids shared by loadFBFriends and getFBRank. getFBAllTimeRank also appends the player's
	 * own id to it.
	 */
	ArrayList<String> userList = null;

	/**
	 * The log reads the array's length, so calling this before getRequestIds has filled the array
	 * throws a NullPointerException.
	 */
	public int[] getmFBRequestStatus() {
		Log.d("NautilusCricket2014", "mFBRequestStatus = " + mFBRequestStatus.length);
		return mFBRequestStatus;
	}

	public void setmFBRequestStatus(int[] mFBRequestStatus) {
		this.mFBRequestStatus = mFBRequestStatus;
	}
}
