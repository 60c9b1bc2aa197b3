/*
 * Stand-in for the Facebook SDK's Graph request batch: runs its requests in order on the main looper,
 * then its batch callbacks.
 */
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs its requests one by one on the main looper, not as one batched network call like the SDK.
 */
public class GraphRequestBatch {

    public interface Callback {
        void onBatchCompleted(GraphRequestBatch batch);
    }

    private final List<GraphRequest> mRequests = new ArrayList<GraphRequest>();
    private final List<Callback> mCallbacks = new ArrayList<Callback>();

    public boolean add(GraphRequest request) {
        return mRequests.add(request);
    }

    public int size() {
        return mRequests.size();
    }

    public void addCallback(Callback callback) {
        mCallbacks.add(callback);
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (GraphRequest request : mRequests) {
                    request.executeAndNotify();
                }
                for (Callback callback : mCallbacks) {
                    callback.onBatchCompleted(GraphRequestBatch.this);
                }
            }
        });
    }
}
