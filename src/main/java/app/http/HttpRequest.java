/*
 * Sends HTTP requests through one Volley queue shared by all instances and passes results to the
 * subclass as strings through onSuccess and onError. Volley asks a request for its headers more
 * than once, and addHeaders runs each time, after the defaults are put, so a subclass can replace
 * them. getRequest sends params as a query string and postJson sends them as a JSON body. Both
 * pass the path through AppConfig.resolve and log the address. Static helpers join parameters and
 * parse JSON with Gson.
 */
package app.http;

import android.content.Context;
import android.net.Uri;

import app.util.Logger;
import core.framework.app.config.AppConfig;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpClientStack;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.nortetix.zhengjzlibrary.httpvolley.PreferencesCookieStore;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.HttpParams;
import org.json.JSONObject;

public abstract class HttpRequest {

    public abstract void onSuccess(String response);

    public abstract void onError(String message);

    public abstract void addHeaders(Map<String, String> headers);

    /**
     * Static and shared; getRequestQueue creates it with the context of the first caller, and
     * later contexts are ignored.
     */
    public static RequestQueue queue;

    public HttpRequest(Context context) {
        queue = getRequestQueue(context);
    }

    public static RequestQueue getRequestQueue(Context ctx) {
        // Builds the queue once. The second DefaultHttpClient reuses the first one's params and
        // scheme registry but has a thread-safe connection manager, so Volley's worker threads can
        // share the client and its cookie store.
        if (null == queue) {
            DefaultHttpClient httpClient = new DefaultHttpClient();
            ClientConnectionManager ccm = httpClient.getConnectionManager();
            HttpParams params = httpClient.getParams();
            httpClient = new DefaultHttpClient(
                    new ThreadSafeClientConnManager(params, ccm.getSchemeRegistry()),
                    params);
            //保存cookie到sp
            httpClient.setCookieStore(new PreferencesCookieStore(ctx));
            queue = Volley.newRequestQueue(ctx, new HttpClientStack(httpClient));
        }
        return queue;
    }

    public static String encodeParams(Map<String, String> params) {
        // Returns null for a null or empty map, which then appears as "null" in the logged
        // address.
        if (params == null || params.size() == 0)
            return null;
        StringBuffer encodedParams = new StringBuffer();
        Set<String> keys = params.keySet();
        Iterator<String> iterKey = keys.iterator();
        while (iterKey.hasNext()) {
            String key = iterKey.next();
            // Keys and values are appended as given, without percent-encoding, and a null value
            // becomes the text "null". Example: {a=1, b=2} gives "a=1&b=2", in the map's iteration
            // order.
            String value = String.valueOf(params.get(key));
            encodedParams.append(key).append("=").append(value);
            if (iterKey.hasNext()) {
                encodedParams.append("&");
            }
        }
        return encodedParams.toString();
    }

    public static <T> T parseJson(String json, Class<T> classOfT) {
        T result;
        // Only JsonSyntaxException is caught and turned into a logged null; other exceptions from
        // Gson reach the caller.
        try {
            Gson gson = new Gson();
            result = gson.fromJson(json, classOfT);
        } catch (JsonSyntaxException e) {
            result = null;
            Logger.logError(classOfT, e.getMessage());
        }
        return result;
    }

    /**
     * 解析json数组
     *
     * @param type 类型,使用 new TypeToken<List<T>>(){}.getType()获取
     */
    public static <T> List<T> parseJsonList(String json, Type type) {
        List<T> list = new ArrayList<>();
        // Any exception leaves the empty list created above as the result, with nothing logged.
        try {
            list = new Gson().fromJson(json, type);
        } catch (JsonSyntaxException e) {
        } catch (Exception e) {
        }
        return list;
    }

    public final String buildUrl(String url, Map<String, String> params) {
        // Percent-encodes each parameter and returns only the query part, without the leading
        // question mark, and keeps any query already in url. Example: "list" with {page=2} gives
        // "page=2".
        Uri uri = Uri.parse(url);
        Uri.Builder builder = uri.buildUpon();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.appendQueryParameter(entry.getKey(), entry.getValue());
        }
        return builder.build().getQuery();
    }

    public void getRequest(final String url, Map p) {
        // Accepts a raw Map; a null map is replaced by an empty one so the later iteration has
        // something to walk.
        final Map<String, String> params = p == null ? new HashMap<String, String>() : p;
        // The resolved url and the query from buildUrl are joined with "?". buildUrl parses the
        // unresolved url.
        String newUrl = AppConfig.resolve(url) + "?" + buildUrl(url, params);
        StringRequest stringRequest = new StringRequest(newUrl, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                // Here getClass() is the anonymous listener class, and Logger searches the stack
                // for that class.
                Logger.logInfo(getClass(), "response ->" + response);
                onSuccess(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.logError(getClass(), error.getMessage());
                onError(error.getMessage());
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // The defaults go in first so that addHeaders can override any of them.
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Charset", "UTF-8");
                headers.put("Content-Type", "application/x-javascript");
                headers.put("Accept-Encoding", "gzip,deflate");
                addHeaders(headers);
                return headers;
            }
        };

        queue.add(stringRequest);
        // Logged at error level with the unencoded parameters, so the logged address can differ
        // from the one sent.
        Logger.logError(getClass(), "请求地址：" + url + "?" + encodeParams(params));
    }

    public void postJson(final String url, Map p) {
        final Map<String, String> params = p == null ? new HashMap<String, String>() : p;
        // The map becomes the JSON object body; numbers stay JSON numbers.
        JSONObject body = new JSONObject(params);

        // POSTs to the resolved url. The JSON object response is turned back into a string for
        // onSuccess.
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(
                Request.Method.POST,
                AppConfig.resolve(url),
                body,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        Logger.logInfo(getClass(), "response -> " + response.toString());
                        onSuccess(response.toString());
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Guards against a null error, so the log and the callback get the text
                        // "error=null" instead of failing.
                        Logger.logError(getClass(), error!=null ? error.getMessage(): "error=null");
                        onError(error!=null? error.getMessage(): "error=null");
                    }
                }
        ) {
            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Accept", "application/json");
                headers.put("Content-Type", "application/json; charset=UTF-8");
                addHeaders(headers);
                return headers;
            }
        };
        // Volley runs the request on its own threads and by default delivers the listener results
        // on the main thread.
        queue.add(jsObjRequest);
        Logger.logError(getClass(), "请求地址：" + url + "?" + encodeParams(params));
    }

}
