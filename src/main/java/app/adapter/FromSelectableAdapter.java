/*
 * Lists From entries by name with a check icon on each row whose id, turned into text, equals
 * selectedId. setSelectedId only stores the value, so the caller must rebind the rows before a new
 * choice shows.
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
import com.nortetix.itemmanagement.bean.From;

import app.adapter2.BaseRecyclerAdapter;

public class FromSelectableAdapter extends BaseRecyclerAdapter<From> {
    /**
     * A null or unmatched value leaves every icon hidden; numeric ids match their decimal text,
     * e.g. id 7 matches "7".
     */
    public String selectedId;//选中的id

    public FromSelectableAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindItem(RecyclerView.ViewHolder holder, int position) {
        From item = getItem(position);
        FromSelectableViewHolder h = (FromSelectableViewHolder) holder;
        h.nameView.setText(item.name);
        //判断当前选中的来源
        if (("" + item.id).equals(selectedId)) {
            h.iconView.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the icon's space so names stay aligned, and setting it on every
            // non-match wipes a mark a recycled row carried from its last entry.
            h.iconView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateItem(ViewGroup parent, int viewType) {
        return new FromSelectableViewHolder(LayoutInflater.from(context).inflate(R.layout.listitem_select_from, parent, false));
    }

    public void setSelectedId(String selectedId) {
        this.selectedId = selectedId;
    }

    public class FromSelectableViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public ImageView iconView;

        public FromSelectableViewHolder(@NonNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.text_name);
            iconView = itemView.findViewById(R.id.iv_selected);

        }
    }
}
