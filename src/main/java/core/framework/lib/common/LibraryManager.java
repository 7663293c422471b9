/*
 * with() ignores its context and returns a new instance each time. init() asks HttpRequest for its
 * request queue only for the side effect and discards the result.
 */
package core.framework.lib.common;

import android.content.Context;

import app.http.HttpRequest;

/**
 * Starts the shared parts of the base library for the application.
 */
public class LibraryManager {

    public static LibraryManager with(Context context) {
        return new LibraryManager();
    }

    /**
     * Builds the one request queue, with its persistent cookie store, on the application context.
     */
    public void init(Context context) {
        HttpRequest.getRequestQueue(context);
    }
}
