/* Stand-in for the Facebook Android SDK (sign-in and share service, not served here without the old support libraries): a hashtag attached to a share; the share stand-in never shares, so it is not kept. */
package com.facebook.share.model;

public final class ShareHashtag {
    public static class Builder {
        public Builder setHashtag(String hashtag) {
            return this;
        }

        public ShareHashtag build() {
            return new ShareHashtag();
        }
    }
}
