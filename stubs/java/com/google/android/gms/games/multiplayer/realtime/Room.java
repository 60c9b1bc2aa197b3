/*
 * Stand-in for a Play games real-time room; participant ids are the players' ids.
 */
package com.google.android.gms.games.multiplayer.realtime;

import java.util.ArrayList;

public final class Room {

    private final String mRoomId;
    private final ArrayList<String> mParticipantIds;
    private final int mVariant;

    Room(String roomId, ArrayList<String> participantIds, int variant) {
        mRoomId = roomId;
        mParticipantIds = participantIds;
        mVariant = variant;
    }

    public String getRoomId() {
        return mRoomId;
    }

    public ArrayList<String> getParticipantIds() {
        return mParticipantIds;
    }

    public int getVariant() {
        return mVariant;
    }
}
