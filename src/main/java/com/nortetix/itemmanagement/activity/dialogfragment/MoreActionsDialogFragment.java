/*
 * Base for bottom menus. A subclass lists its labels, and each label fills one of three fixed
 * buttons in order. Buttons without a label are hidden. A tap dismisses the dialog and then passes
 * the label's index to onAction. onStart pins the window to the bottom of the screen at full width
 * with a transparent background.
 */
package com.nortetix.itemmanagement.activity.dialogfragment;

import android.app.DialogFragment;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.nortetix.itemmanagement.R;

/**
 * A bottom menu of up to three actions and a cancel button; a tapped action closes the menu and
 * then runs.
 */
public abstract class MoreActionsDialogFragment extends DialogFragment {

    /**
     * The fixed button slots; labels past the third are ignored.
     */
    private static final int[] ACTION_IDS = {R.id.btn_first_action, R.id.btn_second_action, R.id.btn_third_action};

    /**
     * The label of each action, in menu order.
     */
    public abstract int[] getActionLabels();

    public abstract void onAction(int index);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The title feature must be requested before the content is set up, so this comes first.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View rootView = inflater.inflate(R.layout.dialog_fragment_more_actions, container);
        int[] labels = getActionLabels();
        // Example: two labels fill the first two buttons with indexes 0 and 1, and the third
        // button is set to GONE.
        for (int i = 0; i < ACTION_IDS.length; i++) {
            Button button = rootView.findViewById(ACTION_IDS[i]);
            if (i < labels.length) {
                final int index = i;
                button.setText(labels[i]);
                button.setOnClickListener(v -> {
                    // The dialog is dismissed before the action runs, so an action that opens a
                    // screen or another dialog starts with this menu already closed.
                    dismiss();
                    onAction(index);
                });
            } else {
                button.setVisibility(View.GONE);
            }
        }
        rootView.findViewById(R.id.btn_cancel).setOnClickListener(v -> dismiss());
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);
        // A ColorDrawable of 0 is fully transparent, so only the layout's own background shows.
        window.setBackgroundDrawable(new ColorDrawable(0));
    }
}
