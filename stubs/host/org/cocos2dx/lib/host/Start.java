/*
 * The start: launches the game's activity NautilusCricket2014 under Robolectric, with the engine
 * stand-in, the server stand-in (stubs/server) and the other stand-ins of stubs/, lets the start-up
 * work finish, then prints every call the Java side made into the engine.
 */
package org.cocos2dx.lib.host;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;

import org.cocos2dx.NautilusCricket2014.NautilusCricket2014;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(AppRunner.class)
public class Start {

    public static void main(String[] args) {
        Result result = new JUnitCore().run(Start.class);
        for (org.junit.runner.notification.Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        ServerStandIn.start(new File("stubs/server"));
        Robolectric.buildActivity(NautilusCricket2014.class).setup();
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        System.out.println("Engine log:");
        for (String call : EngineLog.calls()) {
            System.out.println("  " + call);
        }
    }
}
