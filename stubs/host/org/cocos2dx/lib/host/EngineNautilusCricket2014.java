/*
 * Engine stand-in: answers the launcher activity's native methods (ad rewards, real-time multiplayer). It is
 * the activity's Robolectric shadow, so it extends ShadowActivity.
 */
package org.cocos2dx.lib.host;

import org.cocos2dx.NautilusCricket2014.NautilusCricket2014;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

@Implements(NautilusCricket2014.class)
public class EngineNautilusCricket2014 extends ShadowActivity {

    @Implementation
    protected static void nativeEarningAdFinish(int coins) {
        EngineLog.record("NautilusCricket2014.nativeEarningAdFinish", coins);
    }

    @Implementation
    protected static void nativeOnRoomStateChanged(int state) {
        EngineLog.record("NautilusCricket2014.nativeOnRoomStateChanged", state);
    }

    @Implementation
    protected static void nativeOnMessageReceived(String message) {
        EngineLog.record("NautilusCricket2014.nativeOnMessageReceived", message);
    }
}
