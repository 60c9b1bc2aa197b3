/*
 * Stand-in for the Facebook SDK's share dialog: shows the stand-in's share screen with
 * startActivityForResult; RESULT_OK from it means the stand-in user posted, anything else cancelled.
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.model.SharePhotoContent;

public class ShareDialog {

    public static final int SHARE_REQUEST_CODE = 64207;
    public static final String ACTION_SHARE = "com.facebook.stand_in.SHARE";

    /**
     * Only AUTOMATIC here; the SDK also has NATIVE, WEB and FEED.
     */
    public enum Mode {
        AUTOMATIC
    }

    private static int sPosts;
    private final Activity mActivity;

    public ShareDialog(Activity activity) {
        mActivity = activity;
    }

    /**
     * True only for photo content; the SDK also accepts links and checks whether a dialog can be
     * shown.
     */
    public static boolean canShow(Class<?> contentType) {
        return contentType == SharePhotoContent.class;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<Sharer.Result> callback) {
        callbackManager.registerHandler(SHARE_REQUEST_CODE, new CallbackManager.ResultHandler() {
            @Override
            public void onResult(int resultCode, Intent data) {
                if (resultCode == Activity.RESULT_OK) {
                    callback.onSuccess(new Sharer.Result("post" + (++sPosts)));
                } else {
                    callback.onCancel();
                }
            }
        });
    }

    public void show(SharePhotoContent content, Mode mode) {
        Intent intent = new Intent(ACTION_SHARE).putExtra("photos", content.getPhotos().size());
        mActivity.startActivityForResult(intent, SHARE_REQUEST_CODE);
    }
}
