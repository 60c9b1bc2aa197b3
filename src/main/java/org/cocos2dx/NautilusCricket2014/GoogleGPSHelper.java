/*
 * Wraps one GoogleApiClient for Google Play game services. setup builds the client, and adds the
 * Games API only when the requested client bits include CLIENT_GAMES. onStart and onStop connect
 * and disconnect it with the activity, and beginUserInitiatedSignIn connects it when the player
 * asks. The connection callbacks record a SignInFailureReason and report to the listener through
 * notifyListener. A failed player-requested sign-in that has a resolution starts it under
 * RC_RESOLVE, and its result must be passed back through onActivityResult. setup must run before
 * the other client methods, since only isSignedIn checks the client for null.
 */
package org.cocos2dx.NautilusCricket2014;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;

/**
 * Connects the game to Google Play game services for GoogleGPSBaseActivity: one GoogleApiClient,
 * connected on start and on a user's sign-in request, with the outcome reported to the listener.
 */
public class GoogleGPSHelper implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {

    private static final String TAG = "GoogleGPSHelper";
    /**
     * onActivityResult ignores every other request code, so the activity's result must be
     * forwarded with this code unchanged.
     */
    public static final int RC_RESOLVE = 9001;

    /**
     * Receives sign-in outcomes, either from notifyListener or directly from
     * beginUserInitiatedSignIn when the client is already connected.
     */
    public interface GameHelperListener {
        void onSignInFailed();
        void onSignInSucceeded();
    }

    /** Why the last sign-in failed: the service's error code and the resolution's activity result. */
    public static class SignInFailureReason {
        private final int mServiceErrorCode;
        private final int mActivityResultCode;

        public SignInFailureReason(int serviceErrorCode, int activityResultCode) {
            mServiceErrorCode = serviceErrorCode;
            mActivityResultCode = activityResultCode;
        }

        public int getServiceErrorCode() {
            return mServiceErrorCode;
        }

        public int getActivityResultCode() {
            return mActivityResultCode;
        }
    }

    /**
     * Replaced in onStart, so dialogs and resolution screens use the activity most recently
     * started rather than the one given to the constructor.
     */
    private Activity mActivity;
    /**
     * Bit mask of GoogleGPSBaseActivity client flags; only CLIENT_GAMES is tested, and only in
     * setup.
     */
    private final int mRequestedClients;
    private GoogleApiClient mGoogleApiClient;
    private GameHelperListener mListener;
    private boolean mDebugLog = false;
    private boolean mShowErrorDialogs = true;
    /**
     * True from beginUserInitiatedSignIn until the next listener report. It decides whether a
     * failure may open a resolution screen or an error dialog, so the automatic connect on start
     * fails quietly.
     */
    private boolean mUserInitiatedSignIn = false;
    /**
     * Null after a good connection. It is set by each connection failure or refused resolution,
     * and read back through hasSignInError and getSignInError.
     */
    private SignInFailureReason mSignInFailureReason;

    public GoogleGPSHelper(Activity activity, int clientsToUse) {
        mActivity = activity;
        mRequestedClients = clientsToUse;
    }

    public void enableDebugLog(boolean enabled) {
        mDebugLog = enabled;
    }

    public void setShowErrorDialogs(boolean show) {
        mShowErrorDialogs = show;
    }

    /**
     * Builds the client but does not connect it, and registers this object for both connection
     * callbacks. For example, clientsToUse = CLIENT_GAMES adds the Games API and its scope, while
     * a mask without that bit builds a client with no API added.
     */
    public void setup(GameHelperListener listener) {
        mListener = listener;
        debugLog("Setup: requested clients " + mRequestedClients);
        GoogleApiClient.Builder builder = new GoogleApiClient.Builder(mActivity, this, this);
        if ((mRequestedClients & GoogleGPSBaseActivity.CLIENT_GAMES) != 0) {
            builder.addApi(Games.API).addScope(Games.SCOPE_GAMES);
        }
        mGoogleApiClient = builder.build();
    }

    public GoogleApiClient getApiClient() {
        return mGoogleApiClient;
    }

    /**
     * Connects on every start without setting the user flag, so a failure here reports to the
     * listener with no resolution screen or dialog, unless a player request is still pending.
     */
    public void onStart(Activity act) {
        mActivity = act;
        debugLog("onStart: connecting");
        mGoogleApiClient.connect();
    }

    public void onStop() {
        debugLog("onStop: disconnecting");
        mGoogleApiClient.disconnect();
    }

    public boolean isSignedIn() {
        return mGoogleApiClient != null && mGoogleApiClient.isConnected();
    }

    /**
     * When already connected, success is reported at once and the flag stays false. Otherwise the
     * flag is set before connect so that onConnectionFailed may start a resolution.
     */
    public void beginUserInitiatedSignIn() {
        if (isSignedIn()) {
            mListener.onSignInSucceeded();
            return;
        }
        mUserInitiatedSignIn = true;
        mGoogleApiClient.connect();
    }

    public void signOut() {
        mGoogleApiClient.disconnect();
    }

    /**
     * Forces a fresh connection; the outcome comes through the usual callbacks.
     */
    public void reconnectClient() {
        mGoogleApiClient.disconnect();
        mGoogleApiClient.connect();
    }

    /** A sign-in resolution comes back here: accepted, it connects again; refused, it fails. */
    public void onActivityResult(int requestCode, int responseCode, Intent intent) {
        if (requestCode != RC_RESOLVE) {
            return;
        }
        // If the resolution was accepted, connecting again leads to onConnected, and the user flag
        // stays set so a second failure may resolve again. If it was refused, the failure is
        // stored as SIGN_IN_REQUIRED with the screen's result code.
        if (responseCode == Activity.RESULT_OK) {
            mGoogleApiClient.connect();
        } else {
            mSignInFailureReason = new SignInFailureReason(ConnectionResult.SIGN_IN_REQUIRED, responseCode);
            notifyListener(false);
        }
    }

    /** No invitation comes with the connection; invitations are loaded through Games.Invitations. */
    public String getInvitationId() {
        return null;
    }

    public boolean hasSignInError() {
        return mSignInFailureReason != null;
    }

    public SignInFailureReason getSignInError() {
        return mSignInFailureReason;
    }

    /** Google+ people are no longer served; nothing is loaded. */
    public void getNextBatchResultsGooglePlus(String pageToken, int remaining) {
        debugLog("Google+ people not loaded, page " + pageToken + ", remaining " + remaining);
    }

    public Dialog makeSimpleDialog(String text) {
        return new AlertDialog.Builder(mActivity).setMessage(text)
                .setNeutralButton(android.R.string.ok, null).create();
    }

    public Dialog makeSimpleDialog(String title, String text) {
        return new AlertDialog.Builder(mActivity).setTitle(title).setMessage(text)
                .setNeutralButton(android.R.string.ok, null).create();
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        debugLog("onConnected");
        // Clearing the reason makes hasSignInError false after any good connection.
        mSignInFailureReason = null;
        notifyListener(true);
    }

    @Override
    public void onConnectionSuspended(int cause) {
        debugLog("onConnectionSuspended: " + cause);
        // Reported as a failed sign-in, but any earlier failure reason is left as it was.
        notifyListener(false);
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        debugLog("onConnectionFailed: " + result.getErrorCode());
        // The activity result part is 0 here because no resolution screen has returned yet.
        mSignInFailureReason = new SignInFailureReason(result.getErrorCode(), 0);
        // Only a sign-in the player asked for opens the screen that resolves the failure.
        if (mUserInitiatedSignIn && result.hasResolution()) {
            try {
                result.startResolutionForResult(mActivity, RC_RESOLVE);
                // Returns without notifying: the listener hears the outcome only when the
                // resolution's result reaches onActivityResult, and the user flag stays set until
                // then.
                return;
            } catch (IntentSender.SendIntentException e) {
                debugLog("Resolution could not be started: " + e);
            }
        }
        // An unresolved failure shows a dialog only for a player's request and only while error
        // dialogs are enabled.
        if (mUserInitiatedSignIn && mShowErrorDialogs) {
            makeSimpleDialog("Sign-in failed.").show();
        }
        notifyListener(false);
    }

    private void notifyListener(boolean success) {
        // Cleared before the listener runs, so a sign-in that the listener starts again sets the
        // flag afresh.
        mUserInitiatedSignIn = false;
        if (success) {
            mListener.onSignInSucceeded();
        } else {
            mListener.onSignInFailed();
        }
    }

    private void debugLog(String message) {
        if (mDebugLog) {
            Log.d(TAG, message);
        }
    }
}
