/*
 * Decides by extension whether a CDN resource may be cached. canCache lowercases its argument, so
 * "PNG" matches "png", and the list itself must stay lowercase.
 */
package com.suyutech.h5.cache.library.cachewebviewlib.config;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * 缓存的资源后缀：游戏的脚本、样式、图片、音频、字体和数据；html不缓存（页面地址带?v=保持最新）
 */
public class CacheExtensionConfig {
    private final Set<String> extensions = new HashSet<String>(Arrays.asList(
            "js", "css", "png", "jpg", "jpeg", "gif", "webp", "bmp", "svg",
            "mp3", "ogg", "wav", "m4a", "ttf", "otf", "woff", "woff2", "json", "atlas", "bin"));

    public boolean canCache(String extension) {
        return extensions.contains(extension.toLowerCase());
    }
}
