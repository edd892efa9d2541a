/*
 * Each cookie lives in an in-memory CookieManager store and, unless the cookie deletes itself,
 * also as a JSON string in preferences. The constructor rebuilds the memory store from
 * preferences, and add, remove and removeAll write through to both. Every URI is cut to scheme and
 * host first, so cookies from any path of one host are stored and looked up together. All
 * overridden methods are synchronized on the instance, so the two copies change under one lock.
 */
package cn.rongcloud.rce.lib.net;

import android.content.Context;
import android.content.SharedPreferences;

import java.net.CookieManager;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A CookieStore that keeps its cookies in private preferences as well, so the server session
 * survives a restart. Each cookie is stored under "host|name" with its host, name, value, path,
 * domain and expiry; expired ones are dropped on load.
 */
public class PersistentCookieStore implements CookieStore {
    private static final String PREFS = "RceCookies";
    private final CookieStore store = new CookieManager().getCookieStore();
    private final SharedPreferences preferences;

    public PersistentCookieStore(Context context) {
        preferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        for (Map.Entry<String, ?> entry : preferences.getAll().entrySet()) {
            // An entry that cannot be restored is deleted from preferences, so it does not fail
            // again on the next start. That covers bad JSON or a missing key, and a bad URI or
            // cookie name, for which URI.create and HttpCookie throw IllegalArgumentException.
            try {
                JSONObject json = new JSONObject(String.valueOf(entry.getValue()));
                HttpCookie cookie = new HttpCookie(json.getString("name"), json.getString("value"));
                // A null path or domain was never written, because JSONObject.put with null
                // removes the key, so optString falls back to null here.
                cookie.setPath(json.optString("path", null));
                cookie.setDomain(json.optString("domain", null));
                long expiresAt = json.optLong("expiresAt", -1);
                if (expiresAt != -1) {
                    // Remaining lifetime in whole seconds; for example, an expiry 90 000 ms ahead
                    // gives max-age 90. One only 500 ms ahead rounds down to 0 and is skipped like
                    // an expired one.
                    long left = (expiresAt - System.currentTimeMillis()) / 1000;
                    if (left <= 0) {
                        continue;
                    }
                    cookie.setMaxAge(left);
                }
                cookie.setVersion(0);
                store.add(URI.create(json.getString("uri")), cookie);
            } catch (JSONException | IllegalArgumentException e) {
                preferences.edit().remove(entry.getKey()).apply();
            }
        }
    }

    /**
     * Path is not part of the key, so a later cookie with the same name on the same host replaces
     * the saved entry whatever its path.
     */
    private static String key(URI uri, HttpCookie cookie) {
        return uri.getHost() + "|" + cookie.getName();
    }

    /**
     * Keeps only scheme and host and drops port, path and query; a URI without a scheme is given
     * http.
     */
    private static URI hostUri(URI uri) {
        return URI.create((uri.getScheme() == null ? "http" : uri.getScheme()) + "://" + uri.getHost());
    }

    @Override
    public synchronized void add(URI uri, HttpCookie cookie) {
        URI host = hostUri(uri);
        store.add(host, cookie);
        // A max-age of 0 is a deletion, so the saved entry is removed instead of written.
        if (cookie.getMaxAge() == 0) {
            preferences.edit().remove(key(host, cookie)).apply();
            return;
        }
        try {
            JSONObject json = new JSONObject();
            json.put("uri", host.toString());
            json.put("name", cookie.getName());
            json.put("value", cookie.getValue());
            json.put("path", cookie.getPath());
            json.put("domain", cookie.getDomain());
            // Absolute expiry in ms: max-age 3600 saved at time t gives t + 3 600 000. A session
            // cookie (negative max-age) is saved as -1, so it is loaded without expiry and
            // survives restarts.
            json.put("expiresAt", cookie.getMaxAge() < 0 ? -1 : System.currentTimeMillis() + cookie.getMaxAge() * 1000);
            preferences.edit().putString(key(host, cookie), json.toString()).apply();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public synchronized List<HttpCookie> get(URI uri) {
        return store.get(hostUri(uri));
    }

    @Override
    public synchronized List<HttpCookie> getCookies() {
        return store.getCookies();
    }

    @Override
    public synchronized List<URI> getURIs() {
        // Returns a copy, so changes the caller makes do not reach the store's list.
        return new ArrayList<>(store.getURIs());
    }

    @Override
    public synchronized boolean remove(URI uri, HttpCookie cookie) {
        URI host = hostUri(uri);
        // The saved entry is removed even when the memory store did not hold the cookie; the
        // return value reflects only the memory store.
        preferences.edit().remove(key(host, cookie)).apply();
        return store.remove(host, cookie);
    }

    @Override
    public synchronized boolean removeAll() {
        // clear() wipes the whole preferences file, including any entries the memory store no
        // longer holds.
        preferences.edit().clear().apply();
        return store.removeAll();
    }
}
