/*
 * Sets up each Robolectric test of the game from a known state and gives subclasses ways to drive
 * it. Before every test it restarts the ServerStandIn on stubs/server, empties the engine log, and
 * resets the static Google, Facebook and Games state. Subclasses launch the activity, call
 * AzureManager's static methods, and read results from EngineLog through awaitCall or from request
 * bodies through lastRequest. Work posted to the main looper only runs inside idle, so every check
 * that follows an asynchronous step goes through idle or awaitCall.
 */
package org.cocos2dx.NautilusCricket2014;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.login.LoginManager;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;

import java.io.File;
import java.util.List;

import org.cocos2dx.lib.host.AppRunner;
import org.cocos2dx.lib.host.EngineLog;
import org.cocos2dx.lib.host.ServerStandIn;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** Launches the game as the engine does and reads what reaches the engine. */
@RunWith(AppRunner.class)
public abstract class GameTestCase {

    @Before
    public void resetEngine() throws Exception {
        ServerStandIn.start(new File("stubs/server"));
        ServerStandIn.clearRequests();
        EngineLog.clear();
        // These are all static holders that outlive the activity between tests, so skipping any
        // one of these resets would let a sign-in, score or invitation from an earlier test leak
        // into the next.
        GoogleApiClient.signInAs(null);
        GoogleGPSBaseActivity.preferences = null;
        AccessToken.setCurrentAccessToken(null);
        LoginManager.signInAs(null);
        GraphRequest.clearGraph();
        FacebookUser.getInstance().clearUserData();
        Games.Leaderboards.clear();
        Games.Invitations.clear();
        Games.RealTimeMultiplayer.clear();
    }

    /** Signs the custom user of the server stand-in in, as the game does, and clears the log. */
    protected NautilusCricket2014 launchSignedIn() {
        NautilusCricket2014 activity = launch();
        AzureManager.customLogin("batsman", "secret", "login");
        // Waits for callback 2 before clearing, so tests see only the calls and requests they
        // cause themselves.
        awaitCall("AzureManager.callback(2, ");
        EngineLog.clear();
        ServerStandIn.clearRequests();
        return activity;
    }

    /** The body of the last request for path that reached the server stand-in. */
    protected static String lastRequest(String path) {
        String found = null;
        // The loop does not stop at a match, so the last matching request wins, and null comes
        // back when none match.
        for (String request : ServerStandIn.requests()) {
            if (request.startsWith("POST localhost" + path + " ")) {
                // The body starts after the second space; for "POST localhost/api/A {"x":1}" this
                // gives {"x":1}.
                found = request.substring(request.indexOf(' ', request.indexOf(' ') + 1) + 1);
            }
        }
        return found;
    }

    protected static File file(String name) {
        return new File(AzureManager.getWritablePath() + name);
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
        // Each of the 500 rounds runs the looper and then sleeps 10 ms so background threads can
        // post, bounding the wait to about five seconds. The first matching call in log order is
        // returned, which is why tests clear the log before repeating a call.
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
