/*
 * Pays for a VIP tier through Alipay. The Alipay button asks AlipayRequest for signed order info
 * using the user id, the amount and the subject from the arguments. PayTask then runs the payment
 * on a background thread. The result returns to the UI thread, where only status "9000" counts as
 * paid: that sends broadcast 36 and closes the dialog. Any other status shows the unpaid text and
 * leaves the dialog open.
 */
package com.nortetix.itemmanagement.activity.dialogfragment;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import app.api.request.AlipayRequest;
import app.progress.ProgressViews;

import com.alipay.sdk.app.PayTask;
import com.nortetix.itemmanagement.R;
import com.nortetix.itemmanagement.app.App;

/**
 * Pays the amount in argument "total_amount" for the VIP tier in "subject": the order is created
 * through AlipayRequest, then paid through Alipay; only a paid answer (9000) counts.
 */
public class SelectPaymentMethodDialogFragment extends DialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View rootView = inflater.inflate(R.layout.dialog_fragment_select_payment, container, false);
        // Both arguments are read once, when the view is built, and the click handlers capture
        // these values.
        final String totalAmount = getArguments().getString("total_amount");
        final String subject = getArguments().getString("subject");
        ((TextView) rootView.findViewById(R.id.tv_pay_amount)).setText(getString(R.string.pay_amount, totalAmount));
        rootView.findViewById(R.id.btn_cancel).setOnClickListener(v -> dismiss());
        rootView.findViewById(R.id.btn_alipay).setOnClickListener(v -> new AlipayRequest(getActivity(), new AlipayRequest.AlipayCallback() {
            @Override
            public void onSuccess(String orderInfo) {
                pay(getActivity(), orderInfo);
            }

            @Override
            public void onError(int code, String msg, String rawJson) {
                // An order that could not be created stops the flow, and Alipay is never opened.
                Toast.makeText(getActivity(), R.string.pay_order_failed, Toast.LENGTH_SHORT).show();
            }
        }).pay(App.getInstance().getUserInfo().user_id, totalAmount, subject));
        return rootView;
    }

    private void pay(final Activity activity, final String orderInfo) {
        // payV2 waits until the payment ends, so it runs off the main thread; only the result goes
        // back to the UI thread.
        new Thread(() -> {
            final boolean paid = "9000".equals(new PayTask(activity).payV2(orderInfo, true).get("resultStatus"));
            activity.runOnUiThread(() -> {
                Toast.makeText(activity, paid ? R.string.pay_success : R.string.pay_unpaid, Toast.LENGTH_SHORT).show();
                if (paid) {
                    // Sent before dismiss while the activity is still at hand, so listeners learn
                    // of the payment even as the dialog closes.
                    ProgressViews.sendBroadcast(activity, 36, null);
                    dismiss();
                }
            });
        }).start();
    }
}
