/*
 * Progress callback that also builds its own view from the inflater, container and saved state for
 * a named action.
 */
package app.progress;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public interface ViewProgressCallback extends ProgressCallback {

    View createView(LayoutInflater inflater, ViewGroup container,
                    Bundle savedInstanceState, String actionName);

}
