/*
 * Stand-in for a Play games real-time message.
 */
package com.google.android.gms.games.multiplayer.realtime;

public final class RealTimeMessage {

    private final byte[] mMessageData;

    RealTimeMessage(byte[] messageData) {
        mMessageData = messageData;
    }

    public byte[] getMessageData() {
        return mMessageData;
    }
}
