package com.nortetix.itemmanagement;

import app.http.HttpRequest;
import app.oss.OssManager;
import app.storage.PrefsManager;

/** Robolectric starts a new application for every test; the app's process-wide singletons must follow it. */
public class TestSupport {

    public static void resetSingletons() {
        PrefsManager.instance = null;
        HttpRequest.queue = null;
        OssManager.instance = null;
    }
}
