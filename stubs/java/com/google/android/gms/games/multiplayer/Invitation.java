/*
 * Stand-in for a Play games multiplayer invitation.
 */
package com.google.android.gms.games.multiplayer;

/**
 * Only the id and the inviter are kept.
 */
public final class Invitation {

    private final String mInvitationId;
    private final Participant mInviter;

    public Invitation(String invitationId, Participant inviter) {
        mInvitationId = invitationId;
        mInviter = inviter;
    }

    public String getInvitationId() {
        return mInvitationId;
    }

    public Participant getInviter() {
        return mInviter;
    }
}
