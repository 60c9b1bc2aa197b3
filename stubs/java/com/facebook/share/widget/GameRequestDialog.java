/*
 * Stand-in for the Facebook SDK's game request dialog: shows the stand-in's request screen with
 * startActivityForResult; RESULT_OK from it means the stand-in user sent the request, anything else
 * cancelled.
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.model.GameRequestContent;

/**
 * Opens a screen for its own intent action instead of the SDK's dialog; the request id comes from
 * a local counter, and the result lacks the SDK's recipient list.
 */
public class GameRequestDialog {

    public static final int REQUEST_CODE = 64208;
    public static final String ACTION_GAME_REQUEST = "com.facebook.stand_in.GAME_REQUEST";

    public static final class Result {
        private final String mRequestId;

        Result(String requestId) {
            mRequestId = requestId;
        }

        public String getRequestId() {
            return mRequestId;
        }
    }

    private static int sRequests;
    private final Activity mActivity;

    public GameRequestDialog(Activity activity) {
        mActivity = activity;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<Result> callback) {
        callbackManager.registerHandler(REQUEST_CODE, new CallbackManager.ResultHandler() {
            @Override
            public void onResult(int resultCode, Intent data) {
                if (resultCode == Activity.RESULT_OK) {
                    callback.onSuccess(new Result("request" + (++sRequests)));
                } else {
                    callback.onCancel();
                }
            }
        });
    }

    public void show(GameRequestContent content) {
        Intent intent = new Intent(ACTION_GAME_REQUEST).putExtra("title", content.getTitle())
                .putExtra("message", content.getMessage()).putExtra("to", content.getTo());
        mActivity.startActivityForResult(intent, REQUEST_CODE);
    }
}
