/*
 * Stand-in for the Facebook SDK's Graph requests. Answers come from the Graph data that a test or a
 * run hands in with answer(path, object): a GET returns the object at the path, a DELETE removes it
 * (and the entry with that id from every "data" list). Without a token, or for a path with no data,
 * the response carries an error. Callbacks run on the main looper.
 */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Looks answers up in a static map of Graph objects, unlike the SDK, which sends each request to
 * the Graph API.
 */
public class GraphRequest {

    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    public interface GraphJSONArrayCallback {
        void onCompleted(JSONArray objects, GraphResponse response);
    }

    private static final Map<String, JSONObject> GRAPH = new HashMap<String, JSONObject>();

    /** Hands the stand-in the Graph object at a path ("me", "me/friends", "me/apprequests", an id). */
    public static synchronized void answer(String graphPath, JSONObject object) {
        GRAPH.put(trim(graphPath), object);
    }

    public static synchronized void clearGraph() {
        GRAPH.clear();
    }

    private final AccessToken mToken;
    private final String mPath;
    private final HttpMethod mMethod;
    private final Callback mCallback;
    /**
     * The parameters are kept but never read here, whereas the SDK sends them with the request.
     */
    private Bundle mParameters;

    public GraphRequest(AccessToken token, String graphPath, Bundle parameters, HttpMethod method, Callback callback) {
        mToken = token;
        mPath = trim(graphPath);
        mParameters = parameters;
        mMethod = method;
        mCallback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken token, final GraphJSONObjectCallback callback) {
        return new GraphRequest(token, "me", null, HttpMethod.GET, new Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                callback.onCompleted(response.getJSONObject(), response);
            }
        });
    }

    public static GraphRequest newMyFriendsRequest(AccessToken token, final GraphJSONArrayCallback callback) {
        return new GraphRequest(token, "me/friends", null, HttpMethod.GET, new Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                JSONObject object = response.getJSONObject();
                callback.onCompleted(object == null ? null : object.optJSONArray("data"), response);
            }
        });
    }

    public static void executeBatchAsync(GraphRequest... requests) {
        GraphRequestBatch batch = new GraphRequestBatch();
        for (GraphRequest request : requests) {
            batch.add(request);
        }
        batch.executeAsync();
    }

    public void setParameters(Bundle parameters) {
        mParameters = parameters;
    }

    /**
     * Runs the whole request on the main looper, whereas the SDK does the network work off that
     * thread.
     */
    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                executeAndNotify();
            }
        });
    }

    void executeAndNotify() {
        mCallback.onCompleted(execute());
    }

    private GraphResponse execute() {
        if (mToken == null) {
            return new GraphResponse(null, new FacebookRequestError("An active access token must be used."));
        }
        synchronized (GraphRequest.class) {
            JSONObject object = GRAPH.get(mPath);
            if (object == null) {
                return new GraphResponse(null, new FacebookRequestError("Unsupported get request: " + mPath));
            }
            // Any method but DELETE, POST included, just returns the stored object.
            if (mMethod == HttpMethod.DELETE) {
                GRAPH.remove(mPath);
                for (JSONObject other : GRAPH.values()) {
                    JSONArray list = other.optJSONArray("data");
                    for (int i = list == null ? -1 : list.length() - 1; i >= 0; i--) {
                        if (mPath.equals(list.optJSONObject(i).optString("id"))) {
                            list.remove(i);
                        }
                    }
                }
                return new GraphResponse(new JSONObject(java.util.Collections.singletonMap("success", true)), null);
            }
            return new GraphResponse(object, null);
        }
    }

    private static String trim(String path) {
        return path.startsWith("/") ? path.substring(1) : path;
    }
}
