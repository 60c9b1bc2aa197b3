/*
 * Stand-in for the Facebook SDK's access token: the signed-in stand-in user's token and permissions.
 */
package com.facebook;

import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

public final class AccessToken {

    private static AccessToken sCurrent;

    private final Set<String> mPermissions;
    private final Date mExpires;

    public AccessToken(String token, String userId, Collection<String> permissions) {
        this(token, userId, permissions, null);
    }

    /** A token that expires at expires; null never expires. */
    public AccessToken(String token, String userId, Collection<String> permissions, Date expires) {
        mPermissions = new HashSet<String>(permissions);
        mExpires = expires;
    }

    public static AccessToken getCurrentAccessToken() {
        return sCurrent;
    }

    public static void setCurrentAccessToken(AccessToken token) {
        sCurrent = token;
    }

    public Set<String> getPermissions() {
        return mPermissions;
    }

    public boolean isExpired() {
        return mExpires != null && new Date().after(mExpires);
    }
}
