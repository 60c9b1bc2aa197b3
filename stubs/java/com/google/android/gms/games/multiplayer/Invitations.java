/*
 * Stand-in for Play games invitations: the invitations other players sent come from a test or a
 * run through receive; loading them needs a connected client.
 */
package com.google.android.gms.games.multiplayer;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesStatusCodes;

import java.util.ArrayList;
import java.util.List;

/**
 * Received invitations live in one in-memory list; receive, received, remove and clear have no
 * Play games counterpart.
 */
public final class Invitations {

    public interface LoadInvitationsResult extends Result {
        InvitationBuffer getInvitations();
    }

    private final List<Invitation> mReceived = new ArrayList<Invitation>();

    public synchronized void receive(Invitation invitation) {
        mReceived.add(invitation);
    }

    public synchronized List<Invitation> received() {
        return new ArrayList<Invitation>(mReceived);
    }

    public synchronized void remove(Invitation invitation) {
        mReceived.remove(invitation);
    }

    public synchronized void clear() {
        mReceived.clear();
    }

    public synchronized PendingResult<LoadInvitationsResult> loadInvitations(GoogleApiClient client) {
        final Status status = GamesStatusCodes.of(Games.isConnected(client));
        final InvitationBuffer buffer = new InvitationBuffer(
                new ArrayList<Invitation>(Games.isConnected(client) ? mReceived : new ArrayList<Invitation>()));
        return new PendingResult<LoadInvitationsResult>(new LoadInvitationsResult() {
            @Override
            public Status getStatus() {
                return status;
            }

            @Override
            public InvitationBuffer getInvitations() {
                return buffer;
            }
        });
    }
}
