/*
 * Stand-in for Play games status codes.
 */
package com.google.android.gms.games;

import com.google.android.gms.common.api.Status;

public final class GamesStatusCodes {

    public static final int STATUS_OK = 0;
    public static final int STATUS_CLIENT_RECONNECT_REQUIRED = 2;
    public static final int STATUS_MULTIPLAYER_ERROR_INVALID_OPERATION = 6002;

    private GamesStatusCodes() {
    }

    /** The status of a call made with the client in the given state. */
    public static Status of(boolean connected) {
        return connected ? new Status(STATUS_OK, "OK") : new Status(STATUS_CLIENT_RECONNECT_REQUIRED, "Not signed in");
    }
}
