/*
 * Stand-in for the mediation SDK's placement configuration.
 */
package com.evriria.sdk;

import android.app.Activity;

/**
 * Keeps the placement id, listener and preload flag for EvriRiaInterstitial, and drops the
 * activity and debug flag.
 */
public final class EvriRiaConfig {

    final String mPlacementId;
    EvriRiaEventListener mListener;
    boolean mPreload;

    public EvriRiaConfig(Activity activity, String placementId) {
        mPlacementId = placementId;
    }

    public EvriRiaConfig setEventListener(EvriRiaEventListener listener) {
        mListener = listener;
        return this;
    }

    public EvriRiaConfig setPreload(boolean preload) {
        mPreload = preload;
        return this;
    }

    public EvriRiaConfig setDebug(boolean debug) {
        return this;
    }
}
