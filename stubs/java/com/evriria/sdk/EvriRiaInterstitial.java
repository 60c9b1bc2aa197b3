/*
 * Stand-in for the mediation SDK's interstitial (an ad service, not rebuilt). A preloading placement
 * is ready at once (also for a rewarded video); a shown ad is watched to the end, rewarded and
 * dismissed, like a user who watched and closed it. Events arrive on the main looper.
 */
package com.evriria.sdk;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

public final class EvriRiaInterstitial {

    private final Handler mMain = new Handler(Looper.getMainLooper());
    private final EvriRiaConfig mConfig;
    private boolean mReady;

    public EvriRiaInterstitial(EvriRiaConfig config) {
        mConfig = config;
        if (config.mPreload) {
            mReady = true;
            fire(EvriRiaEvent.PRELOAD_READY, EvriRiaEvent.AD_LOADED, EvriRiaEvent.VC_READY);
        }
    }

    public void show() {
        if (!mReady) {
            fire(EvriRiaEvent.AD_FAILED);
            return;
        }
        mReady = false;
        fire(EvriRiaEvent.VIDEO_START, EvriRiaEvent.VIDEO_COMPLETED, EvriRiaEvent.VC_REWARDED,
                EvriRiaEvent.AD_COMPLETED, EvriRiaEvent.AD_DISMISSED);
    }

    private void fire(final EvriRiaEvent... events) {
        mMain.post(() -> {
            for (EvriRiaEvent event : events) {
                ArrayList<Object> args = new ArrayList<Object>();
                if (event == EvriRiaEvent.AD_FAILED) {
                    args.add("No ad is ready for " + mConfig.mPlacementId);
                }
                mConfig.mListener.onEvriRiaEvent(event, args);
            }
        });
    }
}
