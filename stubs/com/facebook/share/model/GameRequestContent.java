// Stand-in for the Facebook Android SDK: only what this SDK calls; not the real library.
package com.facebook.share.model;

public final class GameRequestContent {
    private final String message;
    private final String title;

    private GameRequestContent(Builder b) {
        message = b.message;
        title = b.title;
    }

    public String getMessage() {
        return message;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Only message and title are kept; the real builder also takes recipients, data and filters.
     */
    public static final class Builder {
        private String message;
        private String title;

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public GameRequestContent build() {
            return new GameRequestContent(this);
        }
    }
}
