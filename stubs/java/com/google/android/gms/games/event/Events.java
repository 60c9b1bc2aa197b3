/*
 * Stand-in for Play games events: counts are kept in memory.
 */
package com.google.android.gms.games.event;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesStatusCodes;

import java.util.HashMap;
import java.util.Map;

/**
 * Counts stay in memory; load gives a bare OK status, not the loaded events Play games returns.
 */
public final class Events {

    private final Map<String, Integer> mCounts = new HashMap<String, Integer>();

    public PendingResult<Status> load(GoogleApiClient client, boolean forceReload) {
        if (!Games.isConnected(client)) {
            throw new IllegalStateException("GoogleApiClient is not connected yet.");
        }
        return new PendingResult<Status>(GamesStatusCodes.of(true));
    }

    public void increment(GoogleApiClient client, String eventId, int incrementAmount) {
        if (!Games.isConnected(client)) {
            return;
        }
        Integer count = mCounts.get(eventId);
        mCounts.put(eventId, (count == null ? 0 : count) + incrementAmount);
    }

    public int count(String eventId) {
        Integer count = mCounts.get(eventId);
        return count == null ? 0 : count;
    }
}
