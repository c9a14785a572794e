/*
 * Holds one shared constant, the default name used for the GZH cache.
 */
package com.elnorex.ad.utils;

public interface IData {
    String DEFAULT_GZH_CACHE = "gzh_cache";
}
