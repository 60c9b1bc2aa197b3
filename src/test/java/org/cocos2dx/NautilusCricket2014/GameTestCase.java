package org.cocos2dx.NautilusCricket2014;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.List;

import org.cocos2dx.lib.host.AppRunner;
import org.cocos2dx.lib.host.EngineLog;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** Launches the game as the engine does and reads what reaches the engine. */
@RunWith(AppRunner.class)
public abstract class GameTestCase {

    @Before
    public void resetEngine() {
        EngineLog.clear();
        GoogleApiClient.signInAs(null);
        GoogleGPSBaseActivity.preferences = null;
    }

    protected NautilusCricket2014 launch() {
        NautilusCricket2014 activity = Robolectric.buildActivity(NautilusCricket2014.class).setup().get();
        idle();
        return activity;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until a call starting with prefix reaches the engine; returns it. */
    protected static String awaitCall(String prefix) {
        for (int i = 0; i < 500; i++) {
            idle();
            List<String> calls = EngineLog.calls();
            for (String call : calls) {
                if (call.startsWith(prefix)) {
                    return call;
                }
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("no engine call " + prefix + " in " + EngineLog.calls());
        return null;
    }
}
