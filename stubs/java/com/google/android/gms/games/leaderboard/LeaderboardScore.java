/*
 * Stand-in for one Play games leaderboard score.
 */
package com.google.android.gms.games.leaderboard;

import com.google.android.gms.games.Player;

/**
 * Display score and rank are plain digits here, without the formatting Play games applies.
 */
public final class LeaderboardScore {

    private final Player mHolder;
    private final long mRawScore;
    private final long mRank;

    LeaderboardScore(Player holder, long rawScore, long rank) {
        mHolder = holder;
        mRawScore = rawScore;
        mRank = rank;
    }

    public long getRawScore() {
        return mRawScore;
    }

    public String getDisplayScore() {
        return String.valueOf(mRawScore);
    }

    public long getRank() {
        return mRank;
    }

    public String getDisplayRank() {
        return String.valueOf(mRank);
    }

    public Player getScoreHolder() {
        return mHolder;
    }

    public String getScoreHolderDisplayName() {
        return mHolder.getDisplayName();
    }
}
