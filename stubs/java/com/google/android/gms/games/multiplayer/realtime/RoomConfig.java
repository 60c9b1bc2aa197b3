/*
 * Stand-in for Play games' room configuration.
 */
package com.google.android.gms.games.multiplayer.realtime;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Room status listeners cannot be set here, unlike with the Play games RoomConfig builder.
 */
public final class RoomConfig {

    final RoomUpdateListener mRoomUpdateListener;
    final RealTimeMessageReceivedListener mMessageReceivedListener;
    final Bundle mAutoMatchCriteria;
    final ArrayList<String> mInvitedPlayerIds;
    final String mInvitationId;

    private RoomConfig(Builder builder) {
        mRoomUpdateListener = builder.mRoomUpdateListener;
        mMessageReceivedListener = builder.mMessageReceivedListener;
        mAutoMatchCriteria = builder.mAutoMatchCriteria;
        mInvitedPlayerIds = builder.mInvitedPlayerIds;
        mInvitationId = builder.mInvitationId;
    }

    public static Builder builder(RoomUpdateListener listener) {
        return new Builder(listener);
    }

    public static Bundle createAutoMatchCriteria(int minAutoMatchPlayers, int maxAutoMatchPlayers, long exclusiveBitMask) {
        Bundle criteria = new Bundle();
        criteria.putInt("min_automatch_players", minAutoMatchPlayers);
        // exclusiveBitMask is ignored and only the two player counts are kept, unlike Play games,
        // which keeps it too.
        criteria.putInt("max_automatch_players", maxAutoMatchPlayers);
        return criteria;
    }

    public static final class Builder {
        private final RoomUpdateListener mRoomUpdateListener;
        private RealTimeMessageReceivedListener mMessageReceivedListener;
        private Bundle mAutoMatchCriteria;
        private final ArrayList<String> mInvitedPlayerIds = new ArrayList<String>();
        private String mInvitationId;

        private Builder(RoomUpdateListener listener) {
            mRoomUpdateListener = listener;
        }

        public Builder setMessageReceivedListener(RealTimeMessageReceivedListener listener) {
            mMessageReceivedListener = listener;
            return this;
        }

        public Builder setAutoMatchCriteria(Bundle criteria) {
            mAutoMatchCriteria = criteria;
            return this;
        }

        /** The stand-in matches every variant alike. */
        public Builder setVariant(int variant) {
            return this;
        }

        public Builder addPlayersToInvite(List<String> playerIds) {
            mInvitedPlayerIds.addAll(playerIds);
            return this;
        }

        public Builder setInvitationIdToAccept(String invitationId) {
            mInvitationId = invitationId;
            return this;
        }

        public RoomConfig build() {
            return new RoomConfig(this);
        }
    }
}
