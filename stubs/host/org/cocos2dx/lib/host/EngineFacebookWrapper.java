/*
 * Engine stand-in: answers FacebookWrapper's native methods. Whether the game's quiz is accepting a
 * Facebook request is the engine's state: acceptFBRequest, false unless a test or run sets it.
 */
package org.cocos2dx.lib.host;

import org.cocos2dx.NautilusCricket2014.FacebookWrapper;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Every native method only records its call in EngineLog, and none of them changes game state.
 */
@Implements(FacebookWrapper.class)
public class EngineFacebookWrapper {

    public static boolean acceptFBRequest;

    @Implementation
    protected void nativeSwitchFBProfileScene() {
        EngineLog.record("FacebookWrapper.nativeSwitchFBProfileScene");
    }

    @Implementation
    protected void nativeCloseFBRequest() {
        EngineLog.record("FacebookWrapper.nativeCloseFBRequest");
    }

    @Implementation
    protected void nativeSwitchQuizLevelSelectionScene() {
        EngineLog.record("FacebookWrapper.nativeSwitchQuizLevelSelectionScene");
    }

    @Implementation
    protected void nativeUpdateScore() {
        EngineLog.record("FacebookWrapper.nativeUpdateScore");
    }

    @Implementation
    protected boolean nativeAcceptFBRequest() {
        EngineLog.record("FacebookWrapper.nativeAcceptFBRequest");
        return acceptFBRequest;
    }

    @Implementation
    protected void nativeSetAcceptRequest() {
        EngineLog.record("FacebookWrapper.nativeSetAcceptRequest");
    }

    @Implementation
    protected void nativegiftRuns4rAppAcceptRecieve() {
        EngineLog.record("FacebookWrapper.nativegiftRuns4rAppAcceptRecieve");
    }

    @Implementation
    protected void nativegiftRuns4rAppAccept() {
        EngineLog.record("FacebookWrapper.nativegiftRuns4rAppAccept");
    }

    @Implementation
    protected void nativegiftRuns4rAppRequest(int requestID) {
        EngineLog.record("FacebookWrapper.nativegiftRuns4rAppRequest", requestID);
    }
}
