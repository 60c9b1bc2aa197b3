/*
 * Stand-in for AdMob's rewarded video (an ad service, not rebuilt): a load succeeds at once, and a
 * shown video is watched to the end, rewarded with 1 coin and closed. Listener calls run on the main
 * looper.
 */
package com.google.android.gms.ads.reward;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

public class RewardedVideoAd {

    private final Handler mMain = new Handler(Looper.getMainLooper());
    private RewardedVideoAdListener mListener;
    private boolean mLoaded;

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        mListener = listener;
    }

    public void loadAd(String adUnitId, AdRequest request) {
        mMain.post(() -> {
            mLoaded = true;
            mListener.onRewardedVideoAdLoaded();
        });
    }

    public boolean isLoaded() {
        return mLoaded;
    }

    public void show() {
        if (!mLoaded) {
            return;
        }
        mLoaded = false;
        mMain.post(() -> {
            mListener.onRewardedVideoAdOpened();
            mListener.onRewardedVideoStarted();
            mListener.onRewarded(new RewardItem() {
                @Override
                public String getType() {
                    return "coins";
                }

                @Override
                public int getAmount() {
                    return 1;
                }
            });
            mListener.onRewardedVideoAdClosed();
        });
    }

    public void resume(Context context) {
    }

    public void pause(Context context) {
    }

    public void destroy(Context context) {
    }
}
