/* Stand-in for the Facebook Android SDK (sign-in and share service, not served here without the old support libraries): the share result type. */
package com.facebook.share;

public interface Sharer {
    final class Result {
        private final String postId;

        Result(String postId) {
            this.postId = postId;
        }
    }
}
