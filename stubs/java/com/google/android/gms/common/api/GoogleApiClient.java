/*
 * Stand-in for Google Play services' GoogleApiClient (a sign-in service, not rebuilt). It connects
 * only with an account that a test or a run hands it through signInAs; without one a connection
 * fails with SIGN_IN_REQUIRED, resolved on a sign-in screen. Results arrive on the main looper, as the
 * real client delivers them. Each client knows the APIs it was built with.
 */
package com.google.android.gms.common.api;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import java.util.HashSet;
import java.util.Set;

public class GoogleApiClient {

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);
        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static class Builder {
        private final ConnectionCallbacks mCallbacks;
        private final OnConnectionFailedListener mFailedListener;
        private final Set<Api> mApis = new HashSet<Api>();

        public Builder(Context context, ConnectionCallbacks callbacks, OnConnectionFailedListener failedListener) {
            mCallbacks = callbacks;
            mFailedListener = failedListener;
        }

        public Builder addApi(Api api) {
            mApis.add(api);
            return this;
        }

        public Builder addScope(Scope scope) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(mCallbacks, mFailedListener, mApis);
        }
    }

    public static final String ACTION_SIGN_IN = "com.google.android.gms.common.SIGN_IN";

    private static String sAccount;

    /** The account the stand-in user signs in with; null signs nobody in. */
    public static void signInAs(String account) {
        sAccount = account;
    }

    public static String signedInAccount() {
        return sAccount;
    }

    private final ConnectionCallbacks mCallbacks;
    private final OnConnectionFailedListener mFailedListener;
    private final Set<Api> mApis;
    private final Handler mMain = new Handler(Looper.getMainLooper());
    private String mAccount;
    private boolean mConnecting;

    GoogleApiClient(ConnectionCallbacks callbacks, OnConnectionFailedListener failedListener, Set<Api> apis) {
        mCallbacks = callbacks;
        mFailedListener = failedListener;
        mApis = apis;
    }

    public void connect() {
        if (mAccount != null || mConnecting) {
            return;
        }
        mConnecting = true;
        mMain.post(new Runnable() {
            @Override
            public void run() {
                mConnecting = false;
                if (sAccount == null) {
                    mFailedListener.onConnectionFailed(new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED,
                            new Intent(ACTION_SIGN_IN)));
                } else {
                    mAccount = sAccount;
                    mCallbacks.onConnected(null);
                }
            }
        });
    }

    public void disconnect() {
        mAccount = null;
    }

    public boolean isConnected() {
        return mAccount != null;
    }

    public boolean hasConnectedApi(Api api) {
        return isConnected() && mApis.contains(api);
    }

    /** The signed-in account, for the Games stand-in's player. */
    public String getAccountName() {
        return mAccount;
    }
}
