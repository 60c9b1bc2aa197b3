/*
 * Stand-in for the Facebook SDK's Graph error.
 */
package com.facebook;

/**
 * Keeps only a message, unlike the SDK's error.
 */
public final class FacebookRequestError {

    private final String mErrorMessage;

    FacebookRequestError(String errorMessage) {
        mErrorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return mErrorMessage;
    }

    @Override
    public String toString() {
        return "FacebookRequestError: " + mErrorMessage;
    }
}
