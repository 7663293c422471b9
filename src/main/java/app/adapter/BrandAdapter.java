/*
 * Binds a list of Brand entries to single-line rows that show only the name, building each row
 * from the shared single-text layout and setting its text on bind.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.nortetix.itemmanagement.R;
import com.nortetix.itemmanagement.bean.Brand;

import app.adapter2.BaseRecyclerAdapter;

/**
 * Brand list showing names only. It uses the single-line row layout also used by FromAdapter and
 * TypeNameAdapter.
 */
public class BrandAdapter extends BaseRecyclerAdapter<Brand> {

    public BrandAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindItem(RecyclerView.ViewHolder holder, int position) {
        // getItem and context come from the base adapter; the holder cast holds because
        // onCreateItem only ever builds BrandNameViewHolder rows.
        Brand item = getItem(position);
        BrandNameViewHolder h = (BrandNameViewHolder) holder;
        h.nameView.setText(item.name);
    }

    @Override
    public RecyclerView.ViewHolder onCreateItem(ViewGroup parent, int viewType) {
        return new BrandNameViewHolder(LayoutInflater.from(context).inflate(R.layout.listitem_select_1, parent, false));
    }

    public class BrandNameViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;

        public BrandNameViewHolder(@NonNull View itemView) {
            super(itemView);
            // Looked up once per inflated row, so rebinding a recycled row only replaces the text.
            nameView = itemView.findViewById(R.id.text_name);
        }
    }
}
