/* Stand-in for the Facebook Android SDK (sign-in and share service, not served here without the old support libraries): a video share with title, description, preview photo and hashtag. */
package com.facebook.share.model;

public final class ShareVideoContent extends ShareContent {
    private final ShareHashtag shareHashtag;
    private final String contentTitle;
    private final String contentDescription;
    private final SharePhoto previewPhoto;

    private ShareVideoContent(Builder builder) {
        this.shareHashtag = builder.shareHashtag;
        this.contentTitle = builder.contentTitle;
        this.contentDescription = builder.contentDescription;
        this.previewPhoto = builder.previewPhoto;
    }

    public static class Builder {
        private ShareHashtag shareHashtag;
        private String contentTitle;
        private String contentDescription;
        private SharePhoto previewPhoto;

        public Builder setShareHashtag(ShareHashtag shareHashtag) {
            this.shareHashtag = shareHashtag;
            return this;
        }

        public Builder setContentTitle(String contentTitle) {
            this.contentTitle = contentTitle;
            return this;
        }

        public Builder setContentDescription(String contentDescription) {
            this.contentDescription = contentDescription;
            return this;
        }

        public Builder setPreviewPhoto(SharePhoto previewPhoto) {
            this.previewPhoto = previewPhoto;
            return this;
        }

        public ShareVideoContent build() {
            return new ShareVideoContent(this);
        }
    }
}
