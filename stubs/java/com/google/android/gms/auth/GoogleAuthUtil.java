/*
 * Stand-in for Google sign-in's token service (a sign-in service, not rebuilt). It gives a token
 * only for the account handed to GoogleApiClient.signInAs: with no account handed the user must
 * first sign in (UserRecoverableAuthException), any other account is refused (GoogleAuthException).
 */
package com.google.android.gms.auth;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

import java.io.IOException;

public final class GoogleAuthUtil {

    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.SIGN_IN";

    private GoogleAuthUtil() {
    }

    public static String getToken(Context context, String accountName, String scope)
            throws IOException, UserRecoverableAuthException, GoogleAuthException {
        String signedIn = GoogleApiClient.signedInAccount();
        if (signedIn == null) {
            throw new UserRecoverableAuthException("NeedPermission", new Intent(ACTION_SIGN_IN).putExtra("scope", scope));
        }
        if (!signedIn.equals(accountName)) {
            throw new GoogleAuthException("BadAuthentication");
        }
        return "token-" + accountName;
    }

    /** Tokens are made anew on every request, so there is nothing to forget. */
    public static void invalidateToken(Context context, String token) {
    }
}
