// Stand-in for OkGo's CookieJarImpl (okhttp3.CookieJar over a CookieStore), written from this app's calls.
package com.lzy.okgo.cookie;

import com.lzy.okgo.cookie.store.CookieStore;
import java.util.List;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

public class CookieJarImpl implements CookieJar {
    private final CookieStore store;

    public CookieJarImpl(CookieStore store) { this.store = store; }

    @Override public void saveFromResponse(HttpUrl url, List<Cookie> cookies) { store.saveCookie(url, cookies); }

    @Override public List<Cookie> loadForRequest(HttpUrl url) { return store.loadCookie(url); }
}
