/*
 * Stand-in for the Facebook SDK's access token: the signed-in stand-in user's token and permissions.
 */
package com.facebook;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public final class AccessToken {

    private static AccessToken sCurrent;

    private final Set<String> mPermissions;

    public AccessToken(String token, String userId, Collection<String> permissions) {
        mPermissions = new HashSet<String>(permissions);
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
        return false;
    }
}
