/*
 * Stand-in for the Facebook SDK's LoginManager (a sign-in service, not rebuilt). A login opens the
 * stand-in's login screen with startActivityForResult; its result comes back through the activity's
 * CallbackManager. The stand-in user signs in only with the account that a test or a run hands in
 * with signInAs and only when the screen answers RESULT_OK; otherwise the login is cancelled.
 */
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;

public class LoginManager {

    public static final int LOGIN_REQUEST_CODE = 64206;
    public static final String ACTION_LOGIN = "com.facebook.stand_in.LOGIN";

    private static final LoginManager INSTANCE = new LoginManager();
    private static AccessToken sAccount;

    /** The account the stand-in user signs in with; null signs nobody in. */
    public static void signInAs(AccessToken account) {
        sAccount = account;
    }

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        activity.startActivityForResult(new Intent(ACTION_LOGIN), LOGIN_REQUEST_CODE);
    }

    public void logInWithPublishPermissions(Activity activity, Collection<String> permissions) {
        activity.startActivityForResult(new Intent(ACTION_LOGIN), LOGIN_REQUEST_CODE);
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        callbackManager.registerHandler(LOGIN_REQUEST_CODE, new CallbackManager.ResultHandler() {
            @Override
            public void onResult(int resultCode, Intent data) {
                if (resultCode == Activity.RESULT_OK && sAccount != null) {
                    AccessToken.setCurrentAccessToken(sAccount);
                    callback.onSuccess(new LoginResult());
                } else {
                    callback.onCancel();
                }
            }
        });
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
