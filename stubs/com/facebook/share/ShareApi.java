// Stand-in for the Facebook Android SDK: only what this SDK calls; not the real library.
package com.facebook.share;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.model.ShareLinkContent;

/** Shares without UI; needs a current access token. Reports on the caller's thread. */
public final class ShareApi {
    private ShareApi() {
    }

    public static void share(ShareLinkContent content, FacebookCallback<Sharer.Result> callback) {
        if (AccessToken.getCurrentAccessToken() == null) {
            callback.onError(new FacebookException("No current access token: log in before sharing"));
        } else if (content == null) {
            callback.onError(new FacebookException("Nothing to share"));
        } else {
            callback.onSuccess(new Sharer.Result());
        }
    }
}
