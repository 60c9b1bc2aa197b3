/*
 * Stand-in for a Play games real-time room; each player in it has a participant id of the room's own.
 */
package com.google.android.gms.games.multiplayer.realtime;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class Room {

    private final String mRoomId;
    private final ArrayList<String> mParticipantIds = new ArrayList<String>();
    private final Map<String, String> mParticipantIdsByPlayer = new HashMap<String, String>();

    Room(String roomId, ArrayList<String> playerIds) {
        mRoomId = roomId;
        for (String playerId : playerIds) {
            // Ids follow list order, e.g. participant-1 for the first player; Play games makes its
            // own ids.
            String participantId = "participant-" + (mParticipantIds.size() + 1);
            mParticipantIds.add(participantId);
            mParticipantIdsByPlayer.put(playerId, participantId);
        }
    }

    public String getRoomId() {
        return mRoomId;
    }

    public ArrayList<String> getParticipantIds() {
        return mParticipantIds;
    }

    public String getParticipantId(String playerId) {
        return mParticipantIdsByPlayer.get(playerId);
    }
}
