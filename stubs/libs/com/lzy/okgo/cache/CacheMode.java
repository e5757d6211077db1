// Stand-in for OkGo's CacheMode, written from this app's calls (it only sets NO_CACHE).
package com.lzy.okgo.cache;

public enum CacheMode { NO_CACHE }
