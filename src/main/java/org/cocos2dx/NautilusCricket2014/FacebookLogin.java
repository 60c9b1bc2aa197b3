/*
 * Runs a Facebook login inside a short-lived activity and reports the outcome to a static
 * FacebookLoginHandler. onCreate sets up the callback manager and calls loginFacebook. That method
 * either starts the SDK login screen or, when an access token already exists, goes straight to
 * getCurrentUserDetails. getCurrentUserDetails issues an asynchronous me request, fills the static
 * FBUser from the profile or the response, then notifies the handler and finishes the activity.
 * The handler must be set through setFacebookLoginHandler before the activity starts, and activity
 * results must reach the callback manager for the login callbacks to fire.
 */
package org.cocos2dx.NautilusCricket2014;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.FacebookRequestError;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Arrays;

import org.json.JSONObject;

public class FacebookLogin extends Activity {

	/**
	 * Holds the first instance created; later instances leave it pointing at that one.
	 */
	public static FacebookLogin facebookLogin = null;

	/**
	 * Shared by all instances and created lazily on the first successful me request; it stays null
	 * until then.
	 */
	private static FBUser currentUser = null;

	private static FacebookLoginHandler loginHandler = null;

	public static void setFacebookLoginHandler(final FacebookLoginHandler newHandler) {
		FacebookLogin.loginHandler = newHandler;
	}

	private static String	TAG	= "FacebookLogin";

	private CallbackManager	callbackManager;

	private ProfileTracker profileTracker;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Created before any login starts, so onActivityResult always has a manager to forward
		// results to.
		this.callbackManager = CallbackManager.Factory.create();

		FacebookSdk.sdkInitialize(getApplicationContext());

		if (facebookLogin == null) {
			facebookLogin = this;
		}

		AccessToken accessToken = AccessToken.getCurrentAccessToken();
		if(accessToken != null) {
			AccessToken.setCurrentAccessToken(accessToken);
		}
		
		// Without an access token the login screen opens; with one the user's details are fetched.
		this.loginFacebook();

	}

	public static FBUser getCurrentUser() {
		return currentUser;
	}

	public void loginFacebook() {
		AccessToken mFacebookSession = AccessToken.getCurrentAccessToken();

		if (mFacebookSession == null) {
			// The outcome arrives later through onActivityResult, which the callback manager
			// routes to the callback registered just below.
			LoginManager.getInstance().logInWithReadPermissions(this,
					Arrays.asList("email", "public_profile", "user_friends"));

			LoginManager.getInstance().registerCallback(this.callbackManager, new FacebookCallback<LoginResult>() {
				@Override
				public void onSuccess(final LoginResult loginResult) {

					final LoginSuccessHandler loginSuccessHandler = new LoginSuccessHandler() {
						@Override
						public void onLoginSuccess() {
							FacebookLogin.this.getCurrentUserDetails();
						}
					};
					loginSuccessHandler.onLoginSuccess();
				}

				@Override
				public void onCancel() {
					// With no handler set, the cancel is not reported and the activity stays open.
					if (loginHandler != null) {
						FacebookLogin.loginHandler.loginFailed("");
						FacebookLogin.this.finish();
					}
				}

				@Override
				public void onError(final FacebookException exception) {
					// A null exception is ignored, leaving the activity open with nothing
					// reported.
					if (exception != null) {
						final String errorMessage = FacebookLogin.this.getFacebookErrorMessage(exception);
						if (loginHandler != null) {
							FacebookLogin.loginHandler.loginFailed(errorMessage);
							FacebookLogin.this.finish();
						}
					}
				}

			});
		}
		else {
			this.getCurrentUserDetails();
		}

	}

	/**
	 * Maps a login exception to a message for the user. Only an exception whose class is exactly
	 * FacebookOperationCanceledException, not a subclass, changes the default. For example, a
	 * plain FacebookException with any message yields the generic try-again text. A cancel whose
	 * message equals the key-hash text, ignoring case but including its trailing space, yields
	 * "Hash Key Not Matched".
	 */
	public String getFacebookErrorMessage(final Exception exception) {
		String errorMessage = "There was an unknown error while logging into Facebook. Please try again";
		if ((exception != null) && (exception.getClass() == FacebookOperationCanceledException.class)) {
			errorMessage = "User cancelled Facebook login";

			final String keyhashErrorString = "remote_app_id does not match stored id ";
			if ((exception.getMessage() != null) && exception.getMessage().equalsIgnoreCase(keyhashErrorString)) {
				// key hash of the app does not match the one registered
				errorMessage = "Hash Key Not Matched";
			}
		}
		return errorMessage;
	}

	private interface LoginSuccessHandler {
		public void onLoginSuccess();
	}

	/**
	 * Lets outside code forward results to the callback manager without the Activity superclass
	 * call that onActivityResult makes.
	 */
	public void activityResult(final int requestCode, final int resultCode, final Intent data) {
		this.callbackManager.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		this.callbackManager.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	/**
	 * Expects currentUser to exist; it is only called after the me request has created it.
	 */
	private void setProfile(final Profile profile) {
		currentUser.setUserID(profile.getId());
		currentUser.setName(profile.getName());
	}

	/**
	 * Treats a token with no granted permissions the same as having no token.
	 */
	private boolean isLoggedIn() {
		final AccessToken accesstoken = AccessToken.getCurrentAccessToken();
		if (accesstoken == null) {
			return false;
		}
		if (accesstoken.getPermissions().isEmpty()) {
			return false;
		}
		else {
			return true;
		}
	}

	private void getCurrentUserDetails() {
		final AccessToken session = AccessToken.getCurrentAccessToken();
		if (session == null) {
			return; // we'll just bail out here as there is no active session to use
					// right now.
		}
		Log.d(TAG, "getCurrentUserDetails");

		final GraphRequest request = GraphRequest.newMeRequest(session, new GraphRequest.GraphJSONObjectCallback() {
			@Override
			public void onCompleted(final JSONObject user, final GraphResponse response) {
				final FacebookRequestError error = response.getError();
				if (error == null) {
					// Create current user if there isn't one yet
					if (currentUser == null) {
						currentUser = new FBUser();
					}
					// Starts an asynchronous profile refresh; the check below only sees a profile
					// that is already cached.
					Profile.fetchProfileForCurrentAccessToken();
					// On a first login the profile arrives later; the me request's own id and name
					// serve until then.
					if (Profile.getCurrentProfile() != null) {
						setProfile(Profile.getCurrentProfile());
					} else {
						currentUser.setUserID(user.optString("id"));
						currentUser.setName(user.optString("name"));
					}
					// The handler is called without a null check, so it must be set before this
					// request completes.
					loginHandler.loginSuccessful();
					finish();
				}
				else {
					// The Graph error's own message is passed through as the failure text.
					loginHandler.loginFailed(error.getErrorMessage());
					finish();
				}
			}
		});

		// Runs in the background; the callback above finishes the activity on both success and
		// error.
		request.executeAsync();
	}

}
