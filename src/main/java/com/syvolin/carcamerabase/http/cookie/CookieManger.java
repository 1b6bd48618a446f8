/*
 * Persists cookies per host: saveFromResponse merges a reply's cookies into those stored for the
 * URL's host and writes the list back as a Base64 string of a Java-serialized list, and
 * loadForRequest reads it back, keeping only cookies whose expiry is still ahead. Both methods are
 * synchronized on the instance, so one save's read-merge-write cannot interleave with another
 * call.
 */
package com.syvolin.carcamerabase.http.cookie;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/**
 * CookieJar that keeps the cookies of each host in SharedPreferences, so a session set by a device
 * survives a restart of the app. Expired cookies are dropped when read.
 */
public class CookieManger implements CookieJar {

    private static final String PREFS_NAME = "cookies_prefs";
    private SharedPreferences prefs;

    public CookieManger(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    @Override
    public synchronized void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        // Starting from the loaded list also drops expired cookies from storage, because loading
        // filters them out before the list is written back.
        List<Cookie> stored = loadForRequest(url);
        for (Cookie cookie : cookies) {
            // A new cookie replaces the stored one with the same name, domain and path.
            for (int i = stored.size() - 1; i >= 0; i--) {
                Cookie old = stored.get(i);
                if (old.name().equals(cookie.name()) && old.domain().equals(cookie.domain()) && old.path().equals(cookie.path())) {
                    stored.remove(i);
                }
            }
            // Appended after any match is removed, so each name, domain and path keeps only the
            // newest cookie.
            stored.add(cookie);
        }
        ArrayList<OkHttpCookies> list = new ArrayList<>();
        for (Cookie cookie : stored) {
            list.add(new OkHttpCookies(cookie));
        }
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bos);
            out.writeObject(list);
            out.close();
            // Keyed by host alone, so every path and port on one host shares one entry.
            prefs.edit().putString(url.host(), Base64.encodeToString(bos.toByteArray(), Base64.NO_WRAP)).apply();
        } catch (Exception e) {
            // A failed write is only printed; the value stored before stays.
            e.printStackTrace();
        }
    }

    @Override
    public synchronized List<Cookie> loadForRequest(HttpUrl url) {
        List<Cookie> cookies = new ArrayList<>();
        String value = prefs.getString(url.host(), null);
        if (value == null) {
            return cookies;
        }
        try {
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(value, Base64.NO_WRAP)));
            @SuppressWarnings("unchecked")
            List<OkHttpCookies> list = (List<OkHttpCookies>) in.readObject();
            for (OkHttpCookies item : list) {
                Cookie cookie = item.getCookies();
                if (cookie.expiresAt() > System.currentTimeMillis()) {
                    cookies.add(cookie);
                }
            }
        } catch (Exception e) {
            // On a read or cast failure the cookies added before the failure are returned.
            e.printStackTrace();
        }
        return cookies;
    }
}
