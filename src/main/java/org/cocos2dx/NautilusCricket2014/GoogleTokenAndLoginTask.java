package org.cocos2dx.NautilusCricket2014;

import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.UserRecoverableAuthException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.json.JSONException;
import org.json.JSONObject;

//This AsyncTask fetches the token and then the user details from the profile server.
public class GoogleTokenAndLoginTask extends AsyncTask<Void, Void, Void> {
	
	
	NautilusCricket2014 mActivity;
	// The auth scope we going to use
	String mScope;
	// The account that is signed-in
	String mEmail;
	// Set while the consent screen of a UserRecoverableAuthException is up
	boolean mAwaitingConsent;

	public GoogleTokenAndLoginTask(NautilusCricket2014 activity, String scope,
			String email) {
		mActivity = activity;
		mScope = scope;
		mEmail = email;
	}

	/**
	 * The profile goes to the game as code 8 with {"id","name"}; every failure is logged and
	 * reported as code 9, except while the consent screen is up: the activity goes on from its result.
	 */
	@Override
	protected Void doInBackground(Void... params) {
		try {
			// fetch a new access_token 
			String accessToken = fetchAccessToken();
			GoogleUserProfileModel profile = null;
			if(accessToken!=null)
			   profile = fetchNameFromProfileServer(accessToken);
			if (profile != null) {
				JSONObject data = new JSONObject().put("id", profile.getUser_id()).put("name", profile.getUserName());
				AzureManager.handleCallBack(MobileServiceDefines.kEventGoogleLoginSuccessful, "", data.toString(), "");
				return null;
			}
			
		} catch (IOException ex) {
			Log.e("error", "Exception: " + ex);
		}catch(JSONException ex){
			ex.printStackTrace();
		}
		if (!mAwaitingConsent)
			AzureManager.handleCallBack(MobileServiceDefines.kEventGoogleLoginFailed, AzureManager.m_sServerErrorMessage, "", "");
		return null;
	}

	
	/**
	 * Gets an authentication token. If the user needs to approve access, the
	 * exception is passed to the activity. Returns null on failure.
	 * 
	 * @throws IOException
	 */
	protected String fetchAccessToken() throws IOException {
		// getToken blocks on the network, so it has to run off the main thread, as it does here
		// from doInBackground.
		try {
			// get access_token from google
			return GoogleAuthUtil.getToken(mActivity,
					mEmail, mScope);
		} catch (UserRecoverableAuthException e) {
			// GooglePlayServices.apk is either old, disabled, or not present,
			// the user needs to approve an application to access their Google
			// data, or at some other apps.
			mAwaitingConsent = true;
			mActivity.handleException(e);
		} catch (GoogleAuthException e) {
			// Failure. The call is not expected to ever succeed
			//(not recoverable error, something went wrong while calling)
			Log.e("error", "Unrecoverable exception: " + e);
			Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
				@Override
				public void run() {
				}
			});
		}
        
		// Reached after either auth exception, so callers get null.
		return null;
	}

	
	private GoogleUserProfileModel fetchNameFromProfileServer(String accessToken)
			throws IOException, JSONException {
		if (accessToken == null) {
			return null;
		}
		// fetch profile with the token
		URL url = new URL(
				"https://www.googleapis.com/oauth2/v1/userinfo?access_token="
						+ accessToken);
		Log.e("URL ","https://www.googleapis.com/oauth2/v1/userinfo");
		HttpURLConnection con = (HttpURLConnection) url.openConnection();
		int sc = con.getResponseCode();
		// Any status other than 200 yields null.
		if (sc == 200) {
			// Success.
			InputStream is = con.getInputStream();
			String responseJson = readResponse(is);
			Log.e("Response :  ", responseJson);
           
			GoogleUserProfileModel response = getUserDetail(responseJson);
			is.close();
			return response;
		} else if (sc == 401) {
			// sc = 401 means the token has expired, invalidate it
			GoogleAuthUtil
					.invalidateToken(mActivity, accessToken);
			return null;
		} else {
			return null;
		}
	}

	//Read the response from accessToken 
	private static String readResponse(InputStream is) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] data = new byte[2048];
		int len = 0;
		// read returns -1 at end of stream. The bytes are decoded once at the end, so a UTF-8
		// character split across two reads stays intact.
		while ((len = is.read(data, 0, data.length)) >= 0) {
			bos.write(data, 0, len);
		}
		return new String(bos.toByteArray(), "UTF-8");
	}
	
	
	//Fill Model(Data Object: GoogleUserProfileModel) from JSON response
	private GoogleUserProfileModel getUserDetail(String responseJson)
			throws JSONException {
		GoogleUserProfileModel userProfileModel = new GoogleUserProfileModel();
		// Both "id" and "name" must be present. A missing key throws JSONException, which
		// doInBackground logs.
		JSONObject jObject = new JSONObject(responseJson);
		userProfileModel.setUser_id(jObject.getString("id"));
		userProfileModel.setUserName(jObject.getString("name"));
		return userProfileModel;

	}

	

}
