/*
 * Stand-in for the Facebook SDK's direct share: with a token that holds publish_actions the post is
 * made at once (its id is the next number); otherwise it fails.
 */
package com.facebook.share;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.model.SharePhotoContent;

public final class ShareApi {

    private static int sPosts;

    private ShareApi() {
    }

    public static void share(SharePhotoContent content, FacebookCallback<Sharer.Result> callback) {
        AccessToken token = AccessToken.getCurrentAccessToken();
        if (token == null || !token.getPermissions().contains("publish_actions")) {
            callback.onError(new FacebookException("publish_actions is not granted"));
        } else {
            callback.onSuccess(new Sharer.Result("post" + (++sPosts)));
        }
    }
}
