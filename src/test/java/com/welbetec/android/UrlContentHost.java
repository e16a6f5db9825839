package com.welbetec.android;

import java.io.IOException;
import java.net.ContentHandler;
import java.net.URLConnection;

/**
 * The host's part of URL content: on Android, URLConnection.getContent() of a picture answers its
 * stream, which the app's picture downloads read; the desktop JDK under Robolectric answers an AWT
 * image. This installs, once per JVM, a content handler that answers the stream as Android does.
 */
public final class UrlContentHost {
    private UrlContentHost() {
    }

    public static void install() {
        synchronized (URLConnection.class) {
            if (System.getProperty("welbetec.urlcontent") == null) {
                URLConnection.setContentHandlerFactory(type -> new ContentHandler() {
                    @Override
                    public Object getContent(URLConnection connection) throws IOException {
                        return connection.getInputStream();
                    }
                });
                System.setProperty("welbetec.urlcontent", "stream");
            }
        }
    }
}
