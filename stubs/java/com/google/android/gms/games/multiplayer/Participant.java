/*
 * Stand-in for a Play games participant.
 */
package com.google.android.gms.games.multiplayer;

import com.google.android.gms.games.Player;

/**
 * Wraps a player only, with no participant id.
 */
public final class Participant {

    private final Player mPlayer;

    public Participant(Player player) {
        mPlayer = player;
    }

    public String getDisplayName() {
        return mPlayer.getDisplayName();
    }

    public Player getPlayer() {
        return mPlayer;
    }
}
