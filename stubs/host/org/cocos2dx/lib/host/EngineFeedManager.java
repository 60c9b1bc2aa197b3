/*
 * Engine stand-in: answers FeedManager's native method.
 */
package org.cocos2dx.lib.host;

import org.cocos2dx.NautilusCricket2014.FeedManager;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Only records the tweets call in EngineLog.
 */
@Implements(FeedManager.class)
public class EngineFeedManager {

    @Implementation
    protected static void nativePassTweetsToManager(int status, String tweets) {
        EngineLog.record("FeedManager.nativePassTweetsToManager", status, tweets);
    }
}
