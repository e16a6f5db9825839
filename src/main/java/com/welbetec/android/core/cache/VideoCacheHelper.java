/*
 * Builds on first use one shared HttpProxyCacheServer that keeps at most 50 cached video files in
 * the share directory, naming each file after the last path segment of its URL through
 * getFileName.
 */
package com.welbetec.android.core.cache;

import com.welbetec.android.app.AppContext;
import com.welbetec.android.aeris.logging.ShareUtils;
import com.welbetec.android.aeris.logging.TaggedLogger;
import com.welbetec.android.utils.DateTimeUtils;
import com.danikula.videocache.HttpProxyCacheServer;
import com.danikula.videocache.file.FileNameGenerator;

import java.io.File;

public class VideoCacheHelper {
    private static final TaggedLogger logger = new TaggedLogger(15, VideoCacheHelper.class.getSimpleName());
    private static HttpProxyCacheServer videoCache;

    public static HttpProxyCacheServer getVideoCache() {
        if (videoCache == null) {
            HttpProxyCacheServer.Builder builder = new HttpProxyCacheServer.Builder(AppContext.getContext());
            builder.maxCacheFilesCount(50);
            builder.cacheDirectory(new File(ShareUtils.getSharePath(AppContext.getContext())));
            builder.fileNameGenerator(new FileNameGenerator() {
                @Override
                public String generate(String _url) {
                    return VideoCacheHelper.getFileName(_url);
                }
            });
            videoCache = builder.build();

        }
        return videoCache;
    }

    // Uses the last path segment of the URL as the cache file name
    public static String getFileName(String _url) {
        if (DateTimeUtils.isNotBlank(_url)) {
            // The -1 limit keeps trailing empty parts: for a/b/clip.mp4 the name is clip.mp4,
            // while a/b/ gives an empty name. Any query string stays in the name, and URLs with
            // the same last segment map to one file.
            String[] split = _url.split("/", -1);
            if (DateTimeUtils.isNotEmptyArray(split)) {
                return split[split.length - 1];
            }
        }
        return "";
    }


}
