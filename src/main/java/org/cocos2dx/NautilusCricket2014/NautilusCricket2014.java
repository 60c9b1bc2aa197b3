package org.cocos2dx.NautilusCricket2014;

import android.os.Bundle;
import android.util.Log;

/**
 * The launcher activity: the game's engine activity, which creates the Java side's parts and sets
 * them going.
 */
public class NautilusCricket2014 extends GoogleGPSBaseActivity {

    private static final String TAG = "NautilusCricket2014";

    public static NautilusCricket2014 pInstance;

    public static NautilusCricket2014 getInstance() {
        return pInstance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pInstance = this;

        AppRater.app_launched(this);
    }

    /** This is the Google Play build. */
    public boolean isAmazonBuild() {
        return false;
    }

    @Override
    public void onSignInSucceeded() {
        Log.d(TAG, "Google Play games sign-in succeeded");
    }

    @Override
    public void onSignInFailed() {
        Log.d(TAG, "Google Play games sign-in failed");
    }
}
