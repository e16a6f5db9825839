/* Stand-in for the Facebook Android SDK (sign-in and share service, not served here without the old support libraries): a video share; the share stand-in never shares, so what is set is not kept. */
package com.facebook.share.model;

public final class ShareVideoContent extends ShareContent {
    public static class Builder {
        public Builder setShareHashtag(ShareHashtag shareHashtag) {
            return this;
        }

        public Builder setContentTitle(String contentTitle) {
            return this;
        }

        public Builder setContentDescription(String contentDescription) {
            return this;
        }

        public Builder setPreviewPhoto(SharePhoto previewPhoto) {
            return this;
        }

        public ShareVideoContent build() {
            return new ShareVideoContent();
        }
    }
}
