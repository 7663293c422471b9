/*
 * Progress callback that also takes a data Bundle tagged with an action name.
 */
package app.progress;

import android.os.Bundle;

public interface ActionProgressCallback extends ProgressCallback {

    void onDataReceived(Bundle data, String actionName);
}
