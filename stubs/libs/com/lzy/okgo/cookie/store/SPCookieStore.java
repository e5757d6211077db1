// Stand-in for OkGo's SPCookieStore (cookies in SharedPreferences, per host as Set-Cookie lines),
// written from this app's calls.
package com.lzy.okgo.cookie.store;

import android.content.Context;
import android.content.SharedPreferences;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import okhttp3.Cookie;
import okhttp3.HttpUrl;

public class SPCookieStore implements CookieStore {
    private final SharedPreferences sp;

    public SPCookieStore(Context context) { sp = context.getSharedPreferences("okgo_cookie", Context.MODE_PRIVATE); }

    @Override public synchronized void saveCookie(HttpUrl url, List<Cookie> cookies) {
        Map<String, Cookie> kept = new LinkedHashMap<>();
        for (Cookie c : read(url.host())) kept.put(c.name() + "@" + c.domain() + c.path(), c);
        for (Cookie c : cookies) kept.put(c.name() + "@" + c.domain() + c.path(), c);
        StringBuilder sb = new StringBuilder();
        for (Cookie c : kept.values()) if (c.expiresAt() > System.currentTimeMillis()) sb.append(c).append('\n');
        sp.edit().putString(url.host(), sb.toString()).apply();
    }

    @Override public synchronized List<Cookie> loadCookie(HttpUrl url) {
        List<Cookie> out = new ArrayList<>();
        // Every host's entry is scanned and filtered with Cookie.matches, so a domain cookie can
        // come from another host's entry; OkGo looks only under url.host().
        for (String host : sp.getAll().keySet())
            for (Cookie c : read(host)) if (c.matches(url) && c.expiresAt() > System.currentTimeMillis()) out.add(c);
        return out;
    }

    private List<Cookie> read(String host) {
        List<Cookie> out = new ArrayList<>();
        HttpUrl url = new HttpUrl.Builder().scheme("http").host(host).build();
        for (String line : sp.getString(host, "").split("\n")) {
            Cookie c = Cookie.parse(url, line);
            if (c != null) out.add(c);
        }
        return out;
    }
}
