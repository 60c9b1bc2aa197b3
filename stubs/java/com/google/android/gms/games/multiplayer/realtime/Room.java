/*
 * Stand-in for a Play games real-time room; participant ids are the players' ids.
 */
package com.google.android.gms.games.multiplayer.realtime;

import java.util.ArrayList;

public final class Room {

    private final String mRoomId;
    private final ArrayList<String> mParticipantIds;

    Room(String roomId, ArrayList<String> participantIds) {
        mRoomId = roomId;
        mParticipantIds = participantIds;
    }

    public String getRoomId() {
        return mRoomId;
    }

    public ArrayList<String> getParticipantIds() {
        return mParticipantIds;
    }
}
