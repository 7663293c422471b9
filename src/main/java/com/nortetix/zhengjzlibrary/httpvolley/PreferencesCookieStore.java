/*
 * Wraps a BasicCookieStore. The constructor refills it from a JSON array saved under the key
 * "cookies". Every change writes the whole current set back, so the saved copy matches memory
 * after addCookie, clear, or a clearExpired that removed something. The public methods are
 * synchronized on this instance.
 */
package com.nortetix.zhengjzlibrary.httpvolley;

import android.content.Context;
import android.content.SharedPreferences;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Date;
import java.util.List;

/**
 * A cookie store that keeps the HTTP client's cookies in shared preferences across starts.
 */
public class PreferencesCookieStore implements CookieStore {

    public final SharedPreferences prefs;
    public final BasicCookieStore store = new BasicCookieStore();

    public PreferencesCookieStore(Context context) {
        prefs = context.getSharedPreferences("CookiePrefsFile", Context.MODE_PRIVATE);
        try {
            JSONArray saved = new JSONArray(prefs.getString("cookies", "[]"));
            for (int i = 0; i < saved.length(); i++) {
                JSONObject o = saved.getJSONObject(i);
                // A missing name throws JSONException, which stops the load at that entry. Cookies
                // read before it stay in memory, but the saved array is removed. A missing value
                // comes back as an empty string.
                BasicClientCookie cookie = new BasicClientCookie(o.getString("name"), o.optString("value"));
                // Putting a null into a JSONObject removes the key, so save() leaves out a null
                // domain or path. optString with a null fallback turns that absent key back into
                // null.
                cookie.setDomain(o.optString("domain", null));
                cookie.setPath(o.optString("path", null));
                if (o.has("expiry")) {
                    // Expiry is kept as epoch milliseconds. Without it the cookie is rebuilt with
                    // no expiry date.
                    cookie.setExpiryDate(new Date(o.getLong("expiry")));
                }
                store.addCookie(cookie);
            }
        } catch (JSONException e) {
            prefs.edit().remove("cookies").apply();
        }
    }

    @Override
    public synchronized void addCookie(Cookie cookie) {
        store.addCookie(cookie);
        save();
    }

    @Override
    public synchronized List<Cookie> getCookies() {
        return store.getCookies();
    }

    @Override
    public synchronized boolean clearExpired(Date date) {
        boolean cleared = store.clearExpired(date);
        // Only a clear that removed something is written back.
        if (cleared) {
            save();
        }
        return cleared;
    }

    @Override
    public synchronized void clear() {
        store.clear();
        save();
    }

    private void save() {
        JSONArray array = new JSONArray();
        try {
            for (Cookie cookie : store.getCookies()) {
                JSONObject o = new JSONObject().put("name", cookie.getName()).put("value", cookie.getValue())
                        .put("domain", cookie.getDomain()).put("path", cookie.getPath());
                if (cookie.getExpiryDate() != null) {
                    o.put("expiry", cookie.getExpiryDate().getTime());
                }
                array.put(o);
            }
        } catch (JSONException e) {
            // On failure nothing is written, so the previously saved array stays.
            return;
        }
        prefs.edit().putString("cookies", array.toString()).apply();
    }
}
