// Stand-in for the Facebook Android SDK: only what this SDK calls; not the real library.
package com.facebook.share;

public interface Sharer {
    final class Result {
        Result() {
        }
    }
}
