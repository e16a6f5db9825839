/* Stand-in for the Facebook Android SDK (sign-in and share service, not served here without the old support libraries): a photo given by its URL; the share stand-in never shares, so it is not kept. */
package com.facebook.share.model;

import android.net.Uri;

public final class SharePhoto {
    public static class Builder {
        public Builder setImageUrl(Uri imageUrl) {
            return this;
        }

        public SharePhoto build() {
            return new SharePhoto();
        }
    }
}
