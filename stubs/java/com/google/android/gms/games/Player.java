/*
 * Stand-in for a Play games player (no avatar).
 */
package com.google.android.gms.games;

/**
 * No player here has an icon: hasIconImage is always false and getIconImageUrl null, unlike Play
 * games players.
 */
public final class Player {

    private final String mPlayerId;
    private final String mDisplayName;

    public Player(String playerId, String displayName) {
        mPlayerId = playerId;
        mDisplayName = displayName;
    }

    public String getPlayerId() {
        return mPlayerId;
    }

    public String getDisplayName() {
        return mDisplayName;
    }

    public boolean hasIconImage() {
        return false;
    }

    public String getIconImageUrl() {
        return null;
    }
}
