/*
 * Hooks ProgressDelegate calls: prepareViews then initialize from bindViews, and onMessage for
 * unhandled broadcast codes.
 */
package app.progress;

import android.os.Bundle;

public interface ProgressCallback {

    void initialize();

    void prepareViews();

    void onMessage(int code, Bundle data);

}
