/* Stand-in for the Facebook Android SDK (sign-in and share service, not served here without the old support libraries): the common type of share contents. */
package com.facebook.share.model;

public abstract class ShareContent {
}
