/*
 * Stand-in for a Play games leaderboard.
 */
package com.google.android.gms.games.leaderboard;

/**
 * Keeps the id only, no display name.
 */
public final class Leaderboard {

    private final String mLeaderboardId;

    Leaderboard(String leaderboardId) {
        mLeaderboardId = leaderboardId;
    }

    public String getLeaderboardId() {
        return mLeaderboardId;
    }
}
