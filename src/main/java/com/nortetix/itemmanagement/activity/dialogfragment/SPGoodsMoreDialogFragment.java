/*
 * Menu for a storage point's goods with two actions: index 0 goes to onFirstAction (delete
 * several) and index 1 goes to onSecondAction (move to another storage point).
 */
package com.nortetix.itemmanagement.activity.dialogfragment;

import com.nortetix.itemmanagement.R;

/**
 * The storage point goods menu: delete several, or move several to another storage point.
 */
public class SPGoodsMoreDialogFragment extends MoreActionsDialogFragment {

    public interface SPGoodsMoreActionListener {
        void onFirstAction();

        void onSecondAction();
    }

    private SPGoodsMoreActionListener listener;

    public void setListener(SPGoodsMoreActionListener listener) {
        this.listener = listener;
    }

    @Override
    public int[] getActionLabels() {
        return new int[]{R.string.batches_delete, R.string.move_to_other_sp};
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
