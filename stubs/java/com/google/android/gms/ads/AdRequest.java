/*
 * Stand-in for AdMob's ad request (an ad service, not rebuilt): the stand-in serves every request
 * alike, so the network extras are accepted and not kept.
 */
package com.google.android.gms.ads;

import android.os.Bundle;

public final class AdRequest {

    private AdRequest() {
    }

    public static final class Builder {
        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle networkExtras) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
