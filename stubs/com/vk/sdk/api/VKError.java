// Stand-in for the VK Android SDK: only what this SDK calls; not the real library.
package com.vk.sdk.api;

public class VKError {
    /** Login canceled or its result unusable. */
    public static final int CANCELED = -1;
    /** A request was made without an access token. */
    public static final int NOT_AUTHORIZED = 5;

    public int errorCode;
    public String errorMessage;
    public String errorReason;

    public VKError(int errorCode, String errorMessage, String errorReason) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.errorReason = errorReason;
    }
}
