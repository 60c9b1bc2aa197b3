/*
 * Stand-in for the Facebook SDK's game request content.
 */
package com.facebook.share.model;

/**
 * Keeps only title, message and recipient, whereas the SDK's content also carries data, action
 * type, filters and suggestions.
 */
public final class GameRequestContent {

    private final String mTitle;
    private final String mMessage;
    private final String mTo;

    private GameRequestContent(String title, String message, String to) {
        mTitle = title;
        mMessage = message;
        mTo = to;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getMessage() {
        return mMessage;
    }

    public String getTo() {
        return mTo;
    }

    public static final class Builder {
        private String mTitle;
        private String mMessage;
        private String mTo;

        public Builder setTitle(String title) {
            mTitle = title;
            return this;
        }

        public Builder setMessage(String message) {
            mMessage = message;
            return this;
        }

        public Builder setTo(String to) {
            mTo = to;
            return this;
        }

        public GameRequestContent build() {
            return new GameRequestContent(mTitle, mMessage, mTo);
        }
    }
}
