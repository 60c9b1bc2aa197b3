/*
 * Stand-in for the mediation SDK's ad events.
 */
package com.evriria.sdk;

public enum EvriRiaEvent {
    PRELOAD_READY, AD_LOADED, AD_COMPLETED, AD_DISMISSED, AD_FAILED, VIDEO_START, VIDEO_COMPLETED, VC_READY, VC_REWARDED
}
