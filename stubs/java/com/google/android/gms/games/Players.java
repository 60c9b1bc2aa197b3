/*
 * Stand-in for Play games players: the current player is the signed-in account (its id) with the
 * name before the '@'.
 */
package com.google.android.gms.games;

import com.google.android.gms.common.api.GoogleApiClient;

public final class Players {

    public Player getCurrentPlayer(GoogleApiClient client) {
        String account = client.getAccountName();
        if (!Games.isConnected(client)) {
            throw new IllegalStateException("GoogleApiClient is not connected yet.");
        }
        return new Player(account, account.split("@")[0]);
    }
}
