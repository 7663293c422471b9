/*
 * Builds a custom-styled Dialog from an inflated global layout whose title, content, icon, message
 * and button sections are revealed as setters are called. The constructor looks up each section
 * view once. Chained setters change their visibility and text and store listeners in public
 * fields. create() then wraps the view in a themed Dialog and wires the buttons and any list so
 * that each one dismisses the dialog before calling its stored listener. Listeners are read from
 * the fields at click time, so changing a field after create() still takes effect.
 */
package app.dialog;

import com.nortetix.itemmanagement.R;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

public class DialogBuilder {

    public Context context;
    /**
     * Defaults to true, and create() also turns a true value into cancel-on-outside-touch.
     */
    public boolean cancelable = true;
    /**
     * create() passes cancelListener and dismissListener to the Dialog as they are, nulls
     * included, while keyListener is installed only when non-null.
     */
    public DialogInterface.OnCancelListener cancelListener;
    public DialogInterface.OnDismissListener dismissListener;
    public DialogInterface.OnKeyListener keyListener;

    /**
     * Inflated once per builder. Every setter edits children of this same view, and create() sets
     * it as the dialog content.
     */
    public View view;
    public LinearLayout titleLayout;
    public TextView titleView;
    public LinearLayout contentLayout;
    public LinearLayout buttonLayout;
    public ImageView iconView;
    public TextView messageView;

    public LinearLayout positiveButtonLayout;
    public Button positiveButton;
    public DialogInterface.OnClickListener positiveListener;

    public Button neutralButton;
    public DialogInterface.OnClickListener neutralListener;

    public LinearLayout negativeButtonLayout;
    public Button negativeButton;
    public DialogInterface.OnClickListener negativeListener;

    /**
     * Not assigned anywhere in this class. create() hooks item clicks only if a caller has set it,
     * and itemListener then receives the clicked position as its which argument.
     */
    public ListView listView;
    public DialogInterface.OnClickListener itemListener;

    public DialogBuilder(Context context) {
        this.context = context;
        view = LayoutInflater.from(context).inflate(R.layout.layout_dialog_global, null);
        titleLayout = view.findViewById(R.id.dialog_title_layout);
        // The title text is looked up inside titleLayout, and the button views inside
        // buttonLayout, so those ids must sit under those containers in the layout.
        titleView = titleLayout.findViewById(R.id.dialog_title_text);
        contentLayout = view.findViewById(R.id.dialog_content_layout);
        buttonLayout = view.findViewById(R.id.dialog_button_layout);
        iconView = view.findViewById(R.id.button_image_icon);
        messageView = view.findViewById(R.id.button_text_msg);
        positiveButtonLayout = buttonLayout.findViewById(R.id.positive_button_layout);
        positiveButton = buttonLayout.findViewById(R.id.positive_button);

        // Kept as a local: no setter shows this layout or sets neutralListener, so the neutral
        // button stays as the layout defines it unless a caller changes it directly.
        LinearLayout neutralButtonLayout = buttonLayout.findViewById(R.id.neutral_button_layout);
        neutralButton = buttonLayout.findViewById(R.id.neutral_button);

        negativeButtonLayout = buttonLayout.findViewById(R.id.negative_button_layout);
        negativeButton = buttonLayout.findViewById(R.id.negative_button);
    }

    public DialogBuilder setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public Dialog create() {
        final Dialog dialog = new Dialog(context, R.style.global_dialog_theme);
        dialog.setContentView(view);
        dialog.setCancelable(cancelable);
        // Outside-touch cancel is only switched on here, never explicitly switched off.
        if(cancelable) {
            dialog.setCanceledOnTouchOutside(true);
        }
        dialog.setOnCancelListener(cancelListener);
        dialog.setOnDismissListener(dismissListener);
        if(keyListener != null) {
            dialog.setOnKeyListener(keyListener);
        }
        if(listView != null) {
            // Each handler dismisses before calling the listener, so a listener that opens another
            // dialog does so while this one is already closing.
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    dialog.dismiss();
                    if(itemListener != null) {
                        itemListener.onClick(dialog, position);
                    }
                }
            });
        }
        // Every button callback passes 0 as which, not a DialogInterface.BUTTON_* constant, so one
        // listener shared by several buttons cannot tell them apart from that argument.
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if(negativeListener != null) {
                    negativeListener.onClick(dialog, 0);
                }
            }
        });
        neutralButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if(neutralListener != null) {
                    neutralListener.onClick(dialog, 0);
                }
            }
        });
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if(positiveListener != null) {
                    positiveListener.onClick(dialog, 0);
                }
            }
        });
        return dialog;
    }

    /**
     * Resolves the string resource, then defers to the CharSequence overload, which also makes the
     * title section visible.
     */
    public DialogBuilder setTitle(int resId) {
        setTitle(context.getString(resId));
        return this;
    }

    public DialogBuilder setTitle(CharSequence title) {
        titleLayout.setVisibility(View.VISIBLE);
        titleView.setText(title);
        return this;
    }

    /**
     * Each call inflates a fresh message row and appends it, so repeated calls stack the messages
     * in call order.
     */
    public DialogBuilder addMessage(CharSequence message) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_dialog_message, null);
        TextView messageText = view.findViewById(R.id.dialog_message_text);
        messageText.setText(message);
        contentLayout.addView(view);
        return this;
    }

    /**
     * The view is appended after any earlier content. Android's addView throws if the view already
     * has a parent.
     */
    public DialogBuilder addCustomView(View view) {
        contentLayout.addView(view);
        return this;
    }

    public DialogBuilder setPositiveButton(int resId, DialogInterface.OnClickListener listener) {
        setPositiveButton(context.getString(resId), listener);
        return this;
    }

    public DialogBuilder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
        iconView.setVisibility(View.VISIBLE);
        positiveListener = listener;
        buttonLayout.setVisibility(View.VISIBLE);
        positiveButton.setText(text);
        positiveButtonLayout.setVisibility(View.VISIBLE);
        // setNegativeButton hides messageView again, so when both buttons are set the setter
        // called last decides. For example, positive then negative leaves the message hidden.
        messageView.setVisibility(View.VISIBLE);
        return this;
    }

    public DialogBuilder setNegativeButton(int resId, DialogInterface.OnClickListener listener) {
        setNegativeButton(context.getString(resId), listener);
        return this;
    }

    public DialogBuilder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
        iconView.setVisibility(View.VISIBLE);
        negativeListener = listener;
        buttonLayout.setVisibility(View.VISIBLE);
        negativeButton.setText(text);
        negativeButtonLayout.setVisibility(View.VISIBLE);
        messageView.setVisibility(View.GONE);
        return this;
    }

}
