/*
 * Tests real-time multiplayer by reading the sequence of room states the engine receives. states()
 * keeps the argument of each nativeOnRoomStateChanged call in log order. Each test compares that
 * sequence after driving a quick game, a friend selection or an invitation through AzureManager.
 * signedIn sets the Google account before launch. Games.RealTimeMultiplayer supplies the
 * auto-matched opponent, records the messages sent and injects the messages received.
 */
package org.cocos2dx.NautilusCricket2014;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.Participant;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMultiplayer;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.cocos2dx.lib.host.EngineLog;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

/** Real-time multiplayer as AzureManager drives it through the activity. */
public class MultiplayerTest extends GameTestCase {

    private static final String STATE = "NautilusCricket2014.nativeOnRoomStateChanged(";

    private static List<String> states() {
        List<String> states = new ArrayList<String>();
        for (String call : EngineLog.calls()) {
            if (call.startsWith(STATE)) {
                // Strips the prefix and the closing parenthesis;
                // "NautilusCricket2014.nativeOnRoomStateChanged(4)" gives "4".
                states.add(call.substring(STATE.length(), call.length() - 1));
            }
        }
        return states;
    }

    private NautilusCricket2014 signedIn() {
        GoogleApiClient.signInAs("batsman@example.com");
        return launch();
    }

    @Test
    public void quickGameMatchesAnOpponentAndExchangesMessages() {
        signedIn();
        Games.RealTimeMultiplayer.setAutoMatchOpponent(new Player("p2", "Second Player"));
        AzureManager.startQuickGame(5);
        idle();
        // With an auto-matched opponent the room passes through 0, 1, 4 and 5, after which
        // canStartgame is true.
        assertEquals(Arrays.asList("0", "1", "4", "5"), states());
        assertTrue(AzureManager.canStartgame());

        // A second argument of true sends only to the opponent participant-2; false sends to
        // everyone in room1.
        AzureManager.sendMessage("score:42", true);
        AzureManager.sendMessage("ball:3", false);
        assertEquals(Arrays.asList("room1 to participant-2: score:42", "room1 to all: ball:3"), Games.RealTimeMultiplayer.sent());
        Games.RealTimeMultiplayer.receive("room1", "participant-2", "score:40".getBytes(StandardCharsets.UTF_8));
        idle();
        assertTrue(EngineLog.calls().contains("NautilusCricket2014.nativeOnMessageReceived(\"score:40\")"));

        AzureManager.leaveRoomGoingAsyn();
        idle();
        // Leaving the room ends on state 6 and turns canStartgame back to false.
        assertEquals("6", states().get(states().size() - 1));
        assertFalse(AzureManager.canStartgame());
    }

    @Test
    public void quickGameWithoutAnOpponentWaitsAndWithoutSignInFails() {
        launch();
        AzureManager.startQuickGame(5);
        idle();
        // Without a sign-in the quick game goes from 0 straight to 7.
        assertEquals(Arrays.asList("0", "7"), states());

        EngineLog.clear();
        GoogleApiClient.signInAs("batsman@example.com");
        // After this sign-in no auto-match opponent is set, because the reset cleared it, so the
        // room stops at state 1 and the game cannot start.
        NautilusCricket2014.getInstance().beginUserInitiatedSignIn();
        idle();
        AzureManager.startQuickGame(5);
        idle();
        assertEquals(Arrays.asList("0", "1"), states());
        assertFalse(AzureManager.canStartgame());
    }

    @Test
    public void friendIsChosenOnTheSelectScreenOrTheChoiceCancelled() {
        NautilusCricket2014 activity = signedIn();
        AzureManager.selectFriendMultiplayer();
        ShadowActivity.IntentForResult select = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(RealTimeMultiplayer.ACTION_SELECT_OPPONENTS, select.intent.getAction());
        shadowOf(activity).receiveResult(select.intent, Activity.RESULT_CANCELED, null);
        idle();
        // A cancelled selection screen reports only state 8.
        assertEquals(Arrays.asList("8"), states());

        EngineLog.clear();
        AzureManager.selectFriendMultiplayer();
        select = shadowOf(activity).getNextStartedActivityForResult();
        ArrayList<String> chosen = new ArrayList<String>(Arrays.asList("p3"));
        shadowOf(activity).receiveResult(select.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(RealTimeMultiplayer.EXTRA_PLAYER_IDS, chosen));
        idle();
        // A chosen friend adds state 2 after 0, ahead of the 1, 4, 5 seen in the quick game.
        assertEquals(Arrays.asList("0", "2", "1", "4", "5"), states());
        AzureManager.sendMessage("hello", true);
        assertEquals(Arrays.asList("room1 to participant-2: hello"), Games.RealTimeMultiplayer.sent());
    }

    @Test
    public void invitationIsAcceptedOnceThenExpired() {
        signedIn();
        Games.Invitations.receive(new Invitation("inv-1", new Participant(new Player("p2", "Second Player"))));
        AzureManager.acceptInviation("inv-1");
        idle();
        // Accepting an invitation gives 3, 4, 5 and allows the game to start; accepting the same
        // id a second time reports only 9.
        assertEquals(Arrays.asList("3", "4", "5"), states());
        assertTrue(AzureManager.canStartgame());

        EngineLog.clear();
        AzureManager.acceptInviation("inv-1");
        idle();
        assertEquals(Arrays.asList("9"), states());
    }
}
