/*
 * Lists brands by name and shows a check icon on each row whose id, turned into text, equals
 * selectedId. setSelectedId only stores the value, so the caller must rebind the rows before a new
 * choice appears.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.nortetix.itemmanagement.R;
import com.nortetix.itemmanagement.bean.Brand;

import app.adapter2.BaseRecyclerAdapter;

public class BrandSelectableAdapter extends BaseRecyclerAdapter<Brand> {
    /**
     * Kept as text and compared with "" + item.id, so a null or unmatched value leaves every icon
     * hidden; id 12 matches "12".
     */
    public String selectedId;

    public BrandSelectableAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindItem(RecyclerView.ViewHolder holder, int position) {
        Brand item = getItem(position);
        BrandViewHolder h = (BrandViewHolder) holder;
        h.nameView.setText(item.name);
        //判断当前选中的品牌
        if (("" + item.id).equals(selectedId)) {
            h.iconView.setVisibility(View.VISIBLE);
        } else {
            // Hiding on each non-match clears a mark a recycled row still carries from its last
            // entry, and INVISIBLE rather than GONE keeps the icon's space so names line up.
            h.iconView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateItem(ViewGroup parent, int viewType) {
        return new BrandViewHolder(LayoutInflater.from(context).inflate(R.layout.listitem_select_brand, parent, false));
    }

    public void setSelectedId(String id) {
        selectedId = id;
    }

    public class BrandViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public ImageView iconView;

        public BrandViewHolder(@NonNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.text_name);
            iconView = itemView.findViewById(R.id.iv_selected);
        }
    }
}
