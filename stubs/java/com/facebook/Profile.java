/*
 * Stand-in for the Facebook SDK's profile: the current user's id and name, read from the Graph
 * stand-in's "me" object in the background, as the SDK fetches it.
 */
package com.facebook;

import org.json.JSONObject;

public final class Profile {

    private static Profile sCurrent;

    private final String mId;
    private final String mName;

    private Profile(String id, String name) {
        mId = id;
        mName = name;
    }

    public static void fetchProfileForCurrentAccessToken() {
        new GraphRequest(AccessToken.getCurrentAccessToken(), "me", null, HttpMethod.GET, new GraphRequest.Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                JSONObject me = response.getJSONObject();
                sCurrent = me == null ? null : new Profile(me.optString("id"), me.optString("name"));
            }
        }).executeAsync();
    }

    public static Profile getCurrentProfile() {
        return sCurrent;
    }

    public String getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }
}
