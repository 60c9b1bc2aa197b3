/*
 * Stand-in for Play games real-time multiplayer (a game's server, not rebuilt). A room holds the
 * signed-in player and its opponent: the invited player, the inviter of an accepted invitation, or
 * the auto-match opponent that a test or a run hands in with setAutoMatchOpponent (none: the room
 * waits). Messages the app sends are kept in memory; the opponent's messages come from a test or a
 * run through receive. Listeners are called on the main looper.
 */
package com.google.android.gms.games.multiplayer.realtime;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.multiplayer.Invitation;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * No peer is really matched or reached: auto-match adds the one preset opponent whatever the
 * criteria say, and a room with two players reports itself connected straight after it opens.
 */
public final class RealTimeMultiplayer {

    public static final String ACTION_SELECT_OPPONENTS = "com.google.android.gms.games.SELECT_OPPONENTS";
    public static final String EXTRA_PLAYER_IDS = "players";

    private final Handler mMain = new Handler(Looper.getMainLooper());
    private final Map<String, RoomConfig> mRooms = new HashMap<String, RoomConfig>();
    private final List<String> mSent = new ArrayList<String>();
    private Player mAutoMatchOpponent;
    private int mRoomCount;

    public void setAutoMatchOpponent(Player opponent) {
        mAutoMatchOpponent = opponent;
    }

    /** Each message the app sent, as "roomId to recipient: text" (recipient "all" for everyone). */
    public List<String> sent() {
        return mSent;
    }

    public void clear() {
        mRooms.clear();
        mSent.clear();
        mAutoMatchOpponent = null;
        mRoomCount = 0;
    }

    public Intent getSelectOpponentsIntent(GoogleApiClient client, int minPlayers, int maxPlayers) {
        // The client and minPlayers are ignored; only the maximum goes into the intent.
        return new Intent(ACTION_SELECT_OPPONENTS).putExtra("max_players", maxPlayers);
    }

    public void create(GoogleApiClient client, final RoomConfig config) {
        if (!Games.isConnected(client)) {
            post(() -> config.mRoomUpdateListener.onRoomCreated(GamesStatusCodes.STATUS_CLIENT_RECONNECT_REQUIRED, null));
            return;
        }
        ArrayList<String> participants = new ArrayList<String>(config.mInvitedPlayerIds);
        if (config.mAutoMatchCriteria != null && mAutoMatchOpponent != null) {
            participants.add(mAutoMatchOpponent.getPlayerId());
        }
        open(client, config, participants, true);
    }

    public void join(GoogleApiClient client, final RoomConfig config) {
        Invitation found = null;
        if (Games.isConnected(client)) {
            for (Invitation invitation : Games.Invitations.received()) {
                if (invitation.getInvitationId().equals(config.mInvitationId)) {
                    found = invitation;
                }
            }
        }
        if (found == null) {
            post(() -> config.mRoomUpdateListener.onJoinedRoom(GamesStatusCodes.STATUS_MULTIPLAYER_ERROR_INVALID_OPERATION, null));
            return;
        }
        Games.Invitations.remove(found);
        ArrayList<String> participants = new ArrayList<String>();
        participants.add(found.getInviter().getPlayer().getPlayerId());
        open(client, config, participants, false);
    }

    private void open(GoogleApiClient client, final RoomConfig config, ArrayList<String> others, final boolean created) {
        ArrayList<String> participants = new ArrayList<String>();
        participants.add(client.getAccountName());
        participants.addAll(others);
        final Room room = new Room("room" + (++mRoomCount), participants);
        mRooms.put(room.getRoomId(), config);
        post(() -> {
            if (created) {
                config.mRoomUpdateListener.onRoomCreated(GamesStatusCodes.STATUS_OK, room);
            } else {
                config.mRoomUpdateListener.onJoinedRoom(GamesStatusCodes.STATUS_OK, room);
            }
            if (room.getParticipantIds().size() > 1) {
                config.mRoomUpdateListener.onRoomConnected(GamesStatusCodes.STATUS_OK, room);
            }
        });
    }

    public void leave(GoogleApiClient client, final RoomUpdateListener listener, final String roomId) {
        mRooms.remove(roomId);
        post(() -> listener.onLeftRoom(GamesStatusCodes.STATUS_OK, roomId));
    }

    public int sendReliableMessage(GoogleApiClient client, byte[] messageData, String roomId, String recipientParticipantId) {
        return send(roomId, recipientParticipantId, messageData);
    }

    public int sendUnreliableMessageToOthers(GoogleApiClient client, byte[] messageData, String roomId) {
        return send(roomId, "all", messageData);
    }

    private int send(String roomId, String recipient, byte[] messageData) {
        if (!mRooms.containsKey(roomId)) {
            return -1;
        }
        mSent.add(roomId + " to " + recipient + ": " + new String(messageData, StandardCharsets.UTF_8));
        return mSent.size();
    }

    /** The opponent sends a message into a room. */
    public void receive(String roomId, String senderParticipantId, byte[] messageData) {
        // senderParticipantId is dropped, so the message carries only its bytes, unlike Play games
        // messages, which also name the sender; the listener runs on the caller's thread, not via
        // the main looper.
        RoomConfig config = mRooms.get(roomId);
        if (config != null && config.mMessageReceivedListener != null) {
            config.mMessageReceivedListener.onRealTimeMessageReceived(new RealTimeMessage(messageData));
        }
    }

    private void post(Runnable runnable) {
        mMain.post(runnable);
    }
}
