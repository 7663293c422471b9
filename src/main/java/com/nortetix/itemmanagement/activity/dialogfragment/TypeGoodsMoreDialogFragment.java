/*
 * Menu for a type's goods with two actions: index 0 goes to onFirstAction (delete several) and
 * index 1 goes to onSecondAction (move to another type).
 */
package com.nortetix.itemmanagement.activity.dialogfragment;

import com.nortetix.itemmanagement.R;

/**
 * The type goods menu: delete several, or move several to another type.
 */
public class TypeGoodsMoreDialogFragment extends MoreActionsDialogFragment {

    public interface TypeGoodsActionListener {
        void onFirstAction();

        void onSecondAction();
    }

    private TypeGoodsActionListener listener;

    public void setListener(TypeGoodsActionListener listener) {
        this.listener = listener;
    }

    @Override
    public int[] getActionLabels() {
        return new int[]{R.string.batches_delete, R.string.move_to_other_type};
    }

    @Override
    public void onAction(int index) {
        // Any index other than 0 counts as the second action; the listener must be set before a
        // tap.
        if (index == 0) {
            listener.onFirstAction();
        } else {
            listener.onSecondAction();
        }
    }
}
