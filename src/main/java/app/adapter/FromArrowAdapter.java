/*
 * Binds From entries held by BaseRecyclerAdapter to layout_group_list_item rows. onCreateItem
 * inflates a row and wraps it in a FromHolder, and onBindItem takes the entry at the position and
 * writes its name through the holder's getter. No other field of From is shown.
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
import com.nortetix.itemmanagement.bean.From;

/**
 * Shows each From by name only. Every row uses the same view type and layout.
 */
public class FromArrowAdapter extends BaseRecyclerAdapter<From> {
    public FromArrowAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindItem(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateItem only ever creates FromHolder.
        From from = getItem(position);
        ((FromHolder)holder).getNameView().setText(from.name);
    }

    @Override
    public RecyclerView.ViewHolder onCreateItem(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        return new FromHolder(LayoutInflater.from(context).inflate(R.layout.layout_group_list_item, parent, false));
    }

    class FromHolder extends RecyclerView.ViewHolder {
        /**
         * Found once in the constructor, so each bind reuses it instead of searching the row's
         * view tree.
         */
        private TextView nameView;

        public FromHolder(View itemView) {
            super(itemView);

            // The layout must contain a nameView id, otherwise this stays null and binding throws.
            nameView = itemView.findViewById(R.id.nameView);
            ImageView imageView = itemView.findViewById(R.id.imageView);
        }

        public TextView getNameView() {
            return nameView;
        }
    }
}
