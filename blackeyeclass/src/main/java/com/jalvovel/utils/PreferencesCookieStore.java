/*
 * Keeps HTTP cookies in a concurrent map that is mirrored into one SharedPreferences file, each
 * cookie stored under "cookie_" + name + "@" + domain as Base64 of its Java serialization, and the
 * token under a key of its own. The constructor reloads the mirrored cookies and drops expired
 * ones. After that, every cookie change updates the map and the file together and writes with
 * commit, so both hold the same set.
 */
package com.jalvovel.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 持久化的 cookie: the HTTP client's cookies and the login token, kept in SharedPreferences so
 * the session outlives the process.
 */
public class PreferencesCookieStore implements CookieStore {
    private static final String PREFS_NAME = "CookiePrefsFile";
    private static final String COOKIE_PREFIX = "cookie_";
    private static final String TOKEN = "token";

    private final SharedPreferences prefs;
    private final Map<String, Cookie> cookies = new ConcurrentHashMap<>();

    public PreferencesCookieStore(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // The token's key lacks the cookie prefix, so it is never decoded as a cookie; entries
        // that fail to decode are skipped.
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            if (entry.getKey().startsWith(COOKIE_PREFIX)) {
                Cookie cookie = decode((String) entry.getValue());
                if (cookie != null) {
                    cookies.put(entry.getKey(), cookie);
                }
            }
        }
        clearExpired(new Date());
    }

    @Override
    public void addCookie(Cookie cookie) {
        // Name and domain make up the key, so a cookie with the same pair replaces the stored one
        // whatever its path.
        String key = COOKIE_PREFIX + cookie.getName() + "@" + cookie.getDomain();
        // An expired cookie is how a server deletes one, so it removes the stored entry instead of
        // being kept.
        if (cookie.isExpired(new Date())) {
            cookies.remove(key);
            prefs.edit().remove(key).commit();
        } else {
            cookies.put(key, cookie);
            prefs.edit().putString(key, encode(cookie)).commit();
        }
    }

    @Override
    public List<Cookie> getCookies() {
        return new ArrayList<>(cookies.values());
    }

    @Override
    public boolean clearExpired(Date date) {
        boolean cleared = false;
        SharedPreferences.Editor editor = prefs.edit();
        // Removing entries while iterating works because ConcurrentHashMap iterators never throw
        // ConcurrentModificationException.
        for (Map.Entry<String, Cookie> entry : cookies.entrySet()) {
            if (entry.getValue().isExpired(date)) {
                cookies.remove(entry.getKey());
                editor.remove(entry.getKey());
                cleared = true;
            }
        }
        // A single commit writes all the removals at once.
        editor.commit();
        return cleared;
    }

    /** Drops every cookie and the token. */
    @Override
    public void clear() {
        cookies.clear();
        prefs.edit().clear().commit();
    }

    public String getToken() {
        // Returns an empty string when no token is kept.
        return prefs.getString(TOKEN, "");
    }

    public void addToken(String token) {
        // A null or empty token removes the key, so getToken then returns an empty string.
        if (TextUtils.isEmpty(token)) {
            prefs.edit().remove(TOKEN).commit();
        } else {
            prefs.edit().putString(TOKEN, token).commit();
        }
    }

    private static String encode(Cookie cookie) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(cookie);
            out.close();
            return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
        } catch (Exception e) {
            // A cookie class that cannot be serialized makes addCookie throw.
            throw new IllegalStateException("cookie not serializable: " + cookie, e);
        }
    }

    private static Cookie decode(String text) {
        try {
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(text, Base64.NO_WRAP)));
            return (Cookie) in.readObject();
        } catch (Exception e) {
            // Any failure, such as bad Base64 or a class that no longer reads, yields null.
            return null;
        }
    }
}
