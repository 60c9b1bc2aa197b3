/*
 * Stand-in for a buffer of Play games invitations.
 */
package com.google.android.gms.games.multiplayer;

import java.util.Iterator;
import java.util.List;

/**
 * Unlike Play games buffers, this one has no release.
 */
public final class InvitationBuffer implements Iterable<Invitation> {

    private final List<Invitation> mInvitations;

    InvitationBuffer(List<Invitation> invitations) {
        mInvitations = invitations;
    }

    public int getCount() {
        return mInvitations.size();
    }

    @Override
    public Iterator<Invitation> iterator() {
        return mInvitations.iterator();
    }
}
