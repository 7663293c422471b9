/*
 * Lists ordering criteria as named rows and marks the one whose id equals the stored selectedId
 * with a visible icon and the main text colour. The caller sets the selection through
 * setSelectedId, and each bind compares it against the entry, so every row's mark is recomputed
 * when it is bound.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.adapter2.BaseRecyclerAdapter;

import com.nortetix.itemmanagement.R;
import com.nortetix.itemmanagement.bean.OrderCriteria;

public class OrderCriteriaAdapter extends BaseRecyclerAdapter<OrderCriteria> {
    /**
     * Defaults to 0, so an entry with id 0 shows as selected before any id is set.
     */
    private int selectedId;

    public OrderCriteriaAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindItem(RecyclerView.ViewHolder holder, int position) {
        OrderCriteria item = getItem(position);
        OrderCriteriaHolder viewHolder = (OrderCriteriaHolder) holder;
        viewHolder.getNameView().setText(item.name);

        // Both branches set visibility and colour, so a recycled row never keeps the previous
        // entry's mark.
        if (item.id == selectedId) {
            viewHolder.getImageView().setVisibility(View.VISIBLE);
            viewHolder.getNameView().setTextColor(context.getResources().getColor(R.color.main));
        } else {
            // INVISIBLE rather than GONE keeps the icon's space, so names stay aligned whether or
            // not a row is marked.
            viewHolder.getImageView().setVisibility(View.INVISIBLE);
            viewHolder.getNameView().setTextColor(context.getResources().getColor(R.color.text_main));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateItem(ViewGroup parent, int viewType) {
        return new OrderCriteriaHolder(LayoutInflater.from(context).inflate(R.layout.layout_group_list_item_select, parent, false));
    }

    /**
     * Only stores the id; the caller must trigger a rebind for rows already shown to update.
     */
    public void setSelectedId(int selectedId) {
        this.selectedId = selectedId;
    }

    /**
     * Caches the name and icon views of one row for reuse across binds.
     */
    class OrderCriteriaHolder extends RecyclerView.ViewHolder {
        private TextView nameView;
        private ImageView imageView;

        public OrderCriteriaHolder(View itemView) {
            super(itemView);

            nameView = itemView.findViewById(R.id.nameView);
            imageView = itemView.findViewById(R.id.imageView);
        }

        public TextView getNameView() {
            return nameView;
        }

        public ImageView getImageView() {
            return imageView;
        }
    }
}
