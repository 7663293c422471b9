/*
 * Binds Type entries to listitem_select_1 rows and writes each type's name into text_name.
 * onCreateItem creates a TypeNameViewHolder and onBindItem casts back to it, which holds because
 * only that holder type is ever created.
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
import com.nortetix.itemmanagement.bean.Type;

import app.adapter2.BaseRecyclerAdapter;

/**
 * Category list showing names only. It uses the single-line row layout also used by BrandAdapter
 * and FromAdapter.
 */
public class TypeNameAdapter extends BaseRecyclerAdapter<Type> {

    public TypeNameAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindItem(RecyclerView.ViewHolder holder, int position) {
        Type item = getItem(position);
        // Only the name is bound, and it is overwritten on every bind, so a recycled row never
        // keeps an earlier type's name.
        TypeNameViewHolder h = (TypeNameViewHolder) holder;
        h.nameView.setText(item.name);

    }

    @Override
    public RecyclerView.ViewHolder onCreateItem(ViewGroup parent, int viewType) {
        // The layout must hold a TextView with id text_name. Otherwise nameView is null and
        // binding throws.
        return new TypeNameViewHolder(LayoutInflater.from(context).inflate(R.layout.listitem_select_1, parent, false));
    }

    public class TypeNameViewHolder extends RecyclerView.ViewHolder {
        /**
         * Public so onBindItem can set it directly. It is filled once, in the constructor.
         */
        public TextView nameView;

        public TypeNameViewHolder(@NonNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.text_name);
        }
    }
}
