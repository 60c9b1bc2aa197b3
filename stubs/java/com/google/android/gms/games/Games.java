/*
 * Stand-in for Play games services (a game's server, not rebuilt): the entry points the game calls,
 * each keeping what the app submitted in memory. A call with a client built without Games.API is
 * refused, as the service refuses it.
 */
package com.google.android.gms.games;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.games.achievement.Achievements;
import com.google.android.gms.games.event.Events;
import com.google.android.gms.games.leaderboard.Leaderboards;
import com.google.android.gms.games.multiplayer.Invitations;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMultiplayer;

public final class Games {

    public static final Api API = new Api("Games.API");
    public static final Scope SCOPE_GAMES = new Scope("https://www.googleapis.com/auth/games");

    public static final Leaderboards Leaderboards = new Leaderboards();
    public static final Achievements Achievements = new Achievements();
    public static final Events Events = new Events();
    public static final Players Players = new Players();
    public static final Invitations Invitations = new Invitations();
    public static final RealTimeMultiplayer RealTimeMultiplayer = new RealTimeMultiplayer();

    private Games() {
    }

    /** Whether a Games call with this client reaches a signed-in player. */
    public static boolean isConnected(GoogleApiClient client) {
        if (!client.hasConnectedApi(API) && client.isConnected()) {
            throw new IllegalStateException("GoogleApiClient is not configured to use " + API);
        }
        return client.isConnected();
    }
}
