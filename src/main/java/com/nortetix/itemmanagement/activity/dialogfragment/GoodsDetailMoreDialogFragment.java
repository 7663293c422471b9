/*
 * Three-action menu for one goods item. Edit and copy open their screens with the id of the goods
 * passed in argument "goods". Delete goes to the listener without reading the arguments.
 */
package com.nortetix.itemmanagement.activity.dialogfragment;

import android.content.Intent;

import com.nortetix.itemmanagement.R;
import com.nortetix.itemmanagement.activity.CopyGoodsActivity;
import com.nortetix.itemmanagement.activity.EditGoodsActivity;
import com.nortetix.itemmanagement.bean.Goods;

/**
 * The goods detail menu: edit or copy the goods in argument "goods", or ask to delete it.
 */
public class GoodsDetailMoreDialogFragment extends MoreActionsDialogFragment {

    public interface GoodsActionListener {
        void onDelete();
    }

    private GoodsActionListener listener;

    public void setListener(GoodsActionListener listener) {
        this.listener = listener;
    }

    @Override
    public int[] getActionLabels() {
        return new int[]{R.string.edit_goods, R.string.copy_goods, R.string.delete};
    }

    @Override
    public void onAction(int index) {
        // Index 2 is the delete label; the listener must be set before the menu is shown, because
        // it is called without a null check.
        if (index == 2) {
            listener.onDelete();
            return;
        }
        Goods goods = getArguments().getParcelable("goods");
        // Index 0 opens the edit screen and index 1 opens the copy screen, and both get the goods
        // id under "extra:goods_id".
        Intent intent = new Intent(getActivity(), index == 0 ? EditGoodsActivity.class : CopyGoodsActivity.class);
        intent.putExtra("extra:goods_id", goods.id);
        startActivity(intent);
    }
}
