/*
 * Stand-in for a buffer of Play games leaderboard scores.
 */
package com.google.android.gms.games.leaderboard;

import java.util.List;

/**
 * close frees nothing here, so the scores stay readable after it.
 */
public final class LeaderboardScoreBuffer {

    private final List<LeaderboardScore> mScores;

    LeaderboardScoreBuffer(List<LeaderboardScore> scores) {
        mScores = scores;
    }

    public int getCount() {
        return mScores.size();
    }

    public LeaderboardScore get(int position) {
        return mScores.get(position);
    }

    public void close() {
    }
}
