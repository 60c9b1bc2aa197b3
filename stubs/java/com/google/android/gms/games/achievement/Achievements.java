/*
 * Stand-in for Play games achievements: unlocked ids are kept in memory.
 */
package com.google.android.gms.games.achievement;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Unlocks are only recorded in memory while connected; unlocked() has no Play games counterpart.
 */
public final class Achievements {

    public static final String ACTION_SHOW = "com.google.android.gms.games.SHOW_ACHIEVEMENTS";

    private final Set<String> mUnlocked = new LinkedHashSet<String>();

    public void unlock(GoogleApiClient client, String id) {
        if (Games.isConnected(client)) {
            mUnlocked.add(id);
        }
    }

    public Set<String> unlocked() {
        return mUnlocked;
    }

    public Intent getAchievementsIntent(GoogleApiClient client) {
        return new Intent(ACTION_SHOW);
    }
}
