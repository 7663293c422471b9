/*
 * Lists storage points for picking one, showing an icon beside the entry whose id matches a
 * selected id kept as a string. The caller stores the selection with setSelectedId and each bind
 * recomputes the icon, so rows refresh only when rebound.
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
import com.nortetix.itemmanagement.bean.StoragePoint;

public class StoragePointSelectAdapter extends BaseRecyclerAdapter<StoragePoint> {
    /**
     * Starts as null, and since equals(null) is false, no row shows the icon until an id is set.
     */
    private String selectedId;

    public StoragePointSelectAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindItem(RecyclerView.ViewHolder holder, int position) {
        StoragePoint item = getItem(position);
        StoragePointSelectHolder viewHolder = (StoragePointSelectHolder) holder;
        viewHolder.getNameView().setText(item.name);

        // The numeric-looking id is turned into text by concatenation and compared exactly, so id
        // 7 matches "7" but not "07" or " 7".
        if (("" + item.id).equals(selectedId)) {
            viewHolder.getImageView().setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the icon's space so names line up across marked and unmarked rows.
            viewHolder.getImageView().setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateItem(ViewGroup parent, int viewType) {
        return new StoragePointSelectHolder(LayoutInflater.from(context).inflate(R.layout.layout_editor_adapter, parent, false));
    }

    /**
     * Only stores the value; rows already on screen change after the caller triggers a rebind.
     */
    public void setSelectedId(String selectedId) {
        this.selectedId = selectedId;
    }

    /**
     * Caches one row's name and icon views for reuse across binds.
     */
    class StoragePointSelectHolder extends RecyclerView.ViewHolder {
        private TextView nameView;
        private ImageView imageView;

        public StoragePointSelectHolder(View itemView) {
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
