/*
 * Engine stand-in: answers AppRater's native method.
 */
package org.cocos2dx.lib.host;

import org.cocos2dx.NautilusCricket2014.AppRater;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Records the remind-later call in EngineLog and nothing else.
 */
@Implements(AppRater.class)
public class EngineAppRater {

    @Implementation
    protected static void onRemindMeLaterSelected() {
        EngineLog.record("AppRater.onRemindMeLaterSelected");
    }
}
