// Stand-in for the Facebook Android SDK: only what this SDK calls; not the real library.
package com.facebook.share.model;

import android.net.Uri;

/**
 * Unlike the SDK class, which extends ShareContent and offers getters for these values, this stub
 * stores them with no way to read them back.
 */
public final class ShareLinkContent {
    private final String contentDescription;
    private final String contentTitle;
    private final Uri contentUrl;
    private final Uri imageUrl;

    private ShareLinkContent(Builder b) {
        contentDescription = b.contentDescription;
        contentTitle = b.contentTitle;
        contentUrl = b.contentUrl;
        imageUrl = b.imageUrl;
    }

    public static final class Builder {
        private String contentDescription;
        private String contentTitle;
        private Uri contentUrl;
        private Uri imageUrl;

        public Builder setContentDescription(String contentDescription) {
            this.contentDescription = contentDescription;
            return this;
        }

        public Builder setContentTitle(String contentTitle) {
            this.contentTitle = contentTitle;
            return this;
        }

        public Builder setContentUrl(Uri contentUrl) {
            this.contentUrl = contentUrl;
            return this;
        }

        public Builder setImageUrl(Uri imageUrl) {
            this.imageUrl = imageUrl;
            return this;
        }

        public ShareLinkContent build() {
            return new ShareLinkContent(this);
        }
    }
}
