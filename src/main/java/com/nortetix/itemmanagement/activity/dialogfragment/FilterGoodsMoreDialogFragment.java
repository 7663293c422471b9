/*
 * Shows a dialog docked at the bottom of the screen, 40% of the screen height, with a cancel
 * button and a confirm area. Cancel only dismisses it. Confirm first calls OnConfirmListener and
 * then dismisses it, so setOnConfirmListener must be called before the dialog can be confirmed.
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
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.nortetix.itemmanagement.R;

/**
 * 商品更多筛选的dialog
 **/
public class FilterGoodsMoreDialogFragment extends DialogFragment implements View.OnClickListener {

    /**
     * Called when the confirm area is tapped. It is invoked directly, so it has to be set before
     * that tap.
     */
    private OnConfirmListener confirmListener;

    private Button cancelButton;
    private LinearLayout confirmLayout;

    private View rootView;

    public void setOnConfirmListener(OnConfirmListener listener) {
        confirmListener = listener;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setUpViews();
    }

    private void setUpViews() {

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The inflated view is kept in rootView, so the lookups and click listeners are set only
        // on first inflation.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.dialog_fragment_filer_goods_more, container);
            // The confirm target is a LinearLayout rather than a Button, and it gets the same
            // click handler as cancel.
            confirmLayout = rootView.findViewById(R.id.btn_confirm);
            cancelButton = rootView.findViewById(R.id.btn_cancel);
            confirmLayout.setOnClickListener(this);
            cancelButton.setOnClickListener(this);
        } else if (rootView.getParent() != null) {
            // Shown again: the view leaves the dialog it was last shown in.
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // The multiplication comes before the integer division: a 1920-pixel screen height gives
        // 768 pixels.
        layoutParams.height = getResources().getDisplayMetrics().heightPixels * 4 / 10;
        window.setAttributes(layoutParams);
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setWindowAnimations(R.style.animation_with_shadow);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.btn_cancel: {
                dismiss();
                break;
            }
            case R.id.btn_confirm: {
                // The listener runs before dismiss, so it sees the dialog still open.
                confirmListener.onConfirm();
                dismiss();
                break;
            }
            default:
                break;
        }
    }

    /**
     * Notified with no arguments when the user confirms.
     */
    public interface OnConfirmListener {

        void onConfirm();

    }

}
