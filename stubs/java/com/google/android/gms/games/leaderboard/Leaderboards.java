/*
 * Stand-in for Play games leaderboards (a game's server, not rebuilt): scores are kept in memory,
 * the best score per player and leaderboard, for every time span alike. Scores of other players
 * come from a test or a run through putScore. Calls need a connected client.
 */
package com.google.android.gms.games.leaderboard;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.Player;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Scores live in memory, and span and collection arguments are ignored, so every time span shows
 * the same board; putScore and clear have no Play games counterpart and stand in for the server's
 * state.
 */
public final class Leaderboards {

    public static final String ACTION_SHOW = "com.google.android.gms.games.VIEW_LEADERBOARD";

    public interface LoadPlayerScoreResult extends Result {
        LeaderboardScore getScore();
    }

    public interface SubmitScoreResult extends Result {
    }

    public interface LoadScoresResult extends Result {
        Leaderboard getLeaderboard();
        LeaderboardScoreBuffer getScores();
    }

    private final Map<String, Map<String, Player>> mHolders = new HashMap<String, Map<String, Player>>();
    private final Map<String, Map<String, Long>> mScores = new HashMap<String, Map<String, Long>>();

    /** Puts another player's score on a leaderboard. */
    public synchronized void putScore(String leaderboardId, Player player, long score) {
        if (!mScores.containsKey(leaderboardId)) {
            mHolders.put(leaderboardId, new LinkedHashMap<String, Player>());
            mScores.put(leaderboardId, new LinkedHashMap<String, Long>());
        }
        Long best = mScores.get(leaderboardId).get(player.getPlayerId());
        if (best == null || score > best) {
            mHolders.get(leaderboardId).put(player.getPlayerId(), player);
            mScores.get(leaderboardId).put(player.getPlayerId(), score);
        }
    }

    public synchronized void clear() {
        mHolders.clear();
        mScores.clear();
    }

    public void submitScore(GoogleApiClient client, String leaderboardId, long score) {
        if (Games.isConnected(client)) {
            putScore(leaderboardId, Games.Players.getCurrentPlayer(client), score);
        }
    }

    public PendingResult<SubmitScoreResult> submitScoreImmediate(GoogleApiClient client, String leaderboardId, long score) {
        submitScore(client, leaderboardId, score);
        final Status status = GamesStatusCodes.of(Games.isConnected(client));
        return new PendingResult<SubmitScoreResult>(new SubmitScoreResult() {
            @Override
            public Status getStatus() {
                return status;
            }
        });
    }

    public synchronized PendingResult<LoadPlayerScoreResult> loadCurrentPlayerLeaderboardScore(GoogleApiClient client,
            String leaderboardId, int span, int leaderboardCollection) {
        final Status status = GamesStatusCodes.of(Games.isConnected(client));
        LeaderboardScore found = null;
        if (Games.isConnected(client)) {
            // The rank found is taken over the whole stored board, whatever span or collection was
            // asked for.
            for (LeaderboardScore score : ranked(leaderboardId, Integer.MAX_VALUE)) {
                if (score.getScoreHolder().getPlayerId().equals(client.getAccountName())) {
                    found = score;
                }
            }
        }
        final LeaderboardScore score = found;
        return new PendingResult<LoadPlayerScoreResult>(new LoadPlayerScoreResult() {
            @Override
            public Status getStatus() {
                return status;
            }

            @Override
            public LeaderboardScore getScore() {
                return score;
            }
        });
    }

    public synchronized PendingResult<LoadScoresResult> loadTopScores(GoogleApiClient client, final String leaderboardId,
            int span, int leaderboardCollection, int maxResults, boolean forceReload) {
        final Status status = GamesStatusCodes.of(Games.isConnected(client));
        final LeaderboardScoreBuffer scores = new LeaderboardScoreBuffer(
                Games.isConnected(client) ? ranked(leaderboardId, maxResults) : new ArrayList<LeaderboardScore>());
        return new PendingResult<LoadScoresResult>(new LoadScoresResult() {
            @Override
            public Status getStatus() {
                return status;
            }

            @Override
            public Leaderboard getLeaderboard() {
                return new Leaderboard(leaderboardId);
            }

            @Override
            public LeaderboardScoreBuffer getScores() {
                return scores;
            }
        });
    }

    public Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId) {
        return new Intent(ACTION_SHOW).putExtra("leaderboardId", leaderboardId);
    }

    private List<LeaderboardScore> ranked(String leaderboardId, int max) {
        List<Map.Entry<String, Long>> entries = new ArrayList<Map.Entry<String, Long>>();
        if (mScores.containsKey(leaderboardId)) {
            entries.addAll(mScores.get(leaderboardId).entrySet());
        }
        // Higher scores always rank first here, so a board meant to favour lower scores is ranked
        // the other way from Play games.
        entries.sort((a, b) -> Long.compare(b.getValue(), a.getValue()));
        List<LeaderboardScore> ranked = new ArrayList<LeaderboardScore>();
        for (int i = 0; i < entries.size() && i < max; i++) {
            Map.Entry<String, Long> entry = entries.get(i);
            ranked.add(new LeaderboardScore(mHolders.get(leaderboardId).get(entry.getKey()), entry.getValue(), i + 1));
        }
        return ranked;
    }
}
