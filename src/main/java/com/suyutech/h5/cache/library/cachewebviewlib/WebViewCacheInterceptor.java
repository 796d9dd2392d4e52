/*
 * Serves static files under one CDN prefix to the web view. interceptRequest turns a URL into a
 * path relative to that prefix, then tries the app's assets under assetsDir, then a flat file in a
 * private cache folder, and last downloads the file into that folder and trims the folder to the
 * size limit. loadUrl records the page URL and user agent that later downloads send as Referer and
 * User-Agent, so it belongs before the first download. The Builder is held by reference and its
 * fields are read on each call; only cacheDir is fixed at construction.
 */
package com.suyutech.h5.cache.library.cachewebviewlib;

import android.content.Context;
import android.util.Log;
import android.webkit.MimeTypeMap;

import com.suyutech.h5.cache.library.cachewebviewlib.config.CacheExtensionConfig;
import com.suyutech.h5.cache.library.listener.onX5PageFinishedListener;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Arrays;

/**
 * CDN上的静态资源：先读assets，再读磁盘缓存，否则下载一次存入缓存（超出大小先删最旧的）
 */
public class WebViewCacheInterceptor {
    private static final String TAG = "WebViewCache";
    private final Builder builder;
    private final File cacheDir;
    /**
     * Both referer and userAgent are null until loadUrl runs, and a download then sends neither
     * header.
     */
    private String referer;
    private String userAgent;

    WebViewCacheInterceptor(Builder builder) {
        this.builder = builder;
        // The folder sits under the app's cache dir. mkdirs gives false both when the folder
        // already exists and when it cannot be made, and that result is ignored.
        cacheDir = new File(builder.context.getCacheDir(), builder.cachePath);
        cacheDir.mkdirs();
    }

    void loadUrl(String url, String userAgent) {
        this.referer = url;
        this.userAgent = userAgent;
    }

    void onPageFinished(WebView view, String url) {
        if (builder.pageFinishedListener != null) {
            builder.pageFinishedListener.onX5PageFinished(view, url);
        }
    }

    void clearCache() {
        // Deletes only the files directly in the folder, including any .part files. listFiles
        // gives null if the folder is missing, and nothing happens then.
        File[] files = cacheDir.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    WebResourceResponse interceptRequest(String url) {
        // Drops the query and fragment, so "…/a.js?v=1" and "…/a.js?v=2#x" both become "…/a.js"
        // and share one cache entry.
        String path = url.split("[?#]")[0];
        // URLs outside the CDN prefix go back to the web view untouched.
        if (!path.startsWith(builder.urlCdn)) {
            return null;
        }
        path = path.substring(builder.urlCdn.length());
        String name = path.substring(path.lastIndexOf('/') + 1);
        String extension = name.substring(name.lastIndexOf('.') + 1);
        // For a name without a dot the extension would be the whole name, so the contains check
        // rejects "js" even though "js" is on the list.
        if (!name.contains(".") || !builder.extensionConfig.canCache(extension)) {
            return null;
        }
        // Can be null for an extension that MimeTypeMap does not know, and the response then
        // carries no MIME type.
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        try {
            // Assets win over cache and network. path keeps its leading slash, so assetsDir
            // "static" and path "/img/a.png" open "static/img/a.png".
            InputStream asset = builder.context.getAssets().open(builder.assetsDir + path);
            log("assets: " + url);
            return new WebResourceResponse(mimeType, null, asset);
        } catch (IOException notInAssets) {
            // 不在assets里，读磁盘缓存
        }
        try {
            // The whole relative path, slashes included, is encoded into one flat file name, so
            // "/img/a.png" becomes "%2Fimg%2Fa.png". Different paths thus get different files.
            File file = new File(cacheDir, URLEncoder.encode(path, "UTF-8"));
            // An existing file is served as it is, with no expiry. It stays until clearCache or
            // trim removes it.
            if (file.exists()) {
                log("cache hit: " + url);
            } else if (!download(url, file)) {
                return null;
            }
            return new WebResourceResponse(mimeType, null, new FileInputStream(file));
        } catch (IOException e) {
            log("download failed: " + url + " " + e);
            return null;
        }
    }

    private boolean download(String url, File file) throws IOException {
        // Blocks the calling thread until the whole body has been written.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        if (userAgent != null) {
            connection.setRequestProperty("User-Agent", userAgent);
        }
        if (referer != null) {
            connection.setRequestProperty("Referer", referer);
        }
        // Any status but 200 stores nothing and gives null to the caller.
        if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
            log("download failed: " + url + " " + connection.getResponseCode());
            return false;
        }
        // The body goes to a .part file first and is renamed only when complete, so the exists
        // check above never finds a partly written file under the final name.
        File part = new File(cacheDir, file.getName() + ".part");
        try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
            byte[] buffer = new byte[8192];
            // read returns -1 at the end of the stream, which ends the loop.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
        part.renameTo(file);
        log("downloaded: " + url);
        // Trimming runs only after a new download, never on a cache hit or an assets read.
        trim(file);
        return true;
    }

    /** 超出缓存大小时先删最旧的文件，刚下载的保留 */
    private void trim(File keep) {
        File[] files = cacheDir.listFiles();
        // Files are sorted oldest first by modification time. A cache hit does not change that
        // time, so "oldest" means downloaded first, not used least recently. Deletion goes on
        // until the total fits cacheSize, and the new file is always kept, even when it alone is
        // larger than the limit. Example: with a limit of 20 and two 14-byte files, a and then b,
        // the total is 28, so a is deleted and b is kept.
        Arrays.sort(files, (a, b) -> Long.compare(a.lastModified(), b.lastModified()));
        long total = 0;
        for (File file : files) {
            total += file.length();
        }
        for (File file : files) {
            if (total > builder.cacheSize && !file.equals(keep)) {
                total -= file.length();
                file.delete();
            }
        }
    }

    private void log(String message) {
        if (builder.debug) {
            Log.d(TAG, message);
        }
    }

    /**
     * The context is reduced to the application context. cachePath and urlCdn have no defaults and
     * must be set before init, or the constructor and interceptRequest throw NullPointerException.
     * cacheSize defaults to 0, which keeps only the newest download.
     */
    public static class Builder {
        final Context context;
        String cachePath;
        long cacheSize;
        String urlCdn;
        String assetsDir;
        onX5PageFinishedListener<?> pageFinishedListener;
        boolean debug;
        /**
         * Defaults to the built-in extension list, and setCacheExtensionConfig replaces it.
         */
        CacheExtensionConfig extensionConfig = new CacheExtensionConfig();

        public Builder(Context context) {
            this.context = context.getApplicationContext();
        }

        public Builder setCachePath(String cachePath) {
            this.cachePath = cachePath;
            return this;
        }

        public Builder setCacheSize(long cacheSize) {
            this.cacheSize = cacheSize;
            return this;
        }

        public Builder setUrlCdn(String urlCdn) {
            this.urlCdn = urlCdn;
            return this;
        }

        public Builder setAssetsDir(String assetsDir) {
            this.assetsDir = assetsDir;
            return this;
        }

        public Builder setX5OnPageFinishedListener(onX5PageFinishedListener<?> listener) {
            this.pageFinishedListener = listener;
            return this;
        }

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Builder setCacheExtensionConfig(CacheExtensionConfig extensionConfig) {
            this.extensionConfig = extensionConfig;
            return this;
        }
    }
}
