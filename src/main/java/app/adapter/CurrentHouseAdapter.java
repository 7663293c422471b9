/*
 * Shows houses by name in listitem_select_house rows and marks, with the iv_selected icon, the row
 * whose id equals the house id read from PrefsManager. The stored id is read again on every bind,
 * so a changed choice shows only once rows are bound again, for example after
 * notifyDataSetChanged.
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
import com.nortetix.itemmanagement.bean.House;

import app.adapter2.BaseRecyclerAdapter;
import app.storage.PrefsManager;

/**
 * House list that marks the house whose id matches the one stored in PrefsManager.
 */
public class CurrentHouseAdapter extends BaseRecyclerAdapter<House> {

    public CurrentHouseAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindItem(RecyclerView.ViewHolder holder, int position) {
        House item = getItem(position);
        HouseViewHolder h = (HouseViewHolder) holder;
        h.nameView.setText(item.name);
        //判断当前选中的房间
        String houseID = PrefsManager.getInstance().getHouseId();
        // Ids are compared as text, and a null stored id marks nothing. The else branch is needed
        // because recycled holders keep their old visibility.
        if (("" + item.id).equals(houseID)) {
            h.iconView.setVisibility(View.VISIBLE);
        } else {
            h.iconView.setVisibility(View.INVISIBLE);
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateItem(ViewGroup parent, int viewType) {
        // Every row uses one layout and viewType is ignored, so the HouseViewHolder cast in
        // onBindItem always holds.
        return new HouseViewHolder(LayoutInflater.from(context).inflate(R.layout.listitem_select_house, parent, false));
    }

    /**
     * Keeps the name and marker views found once per row, so binding does no view lookups.
     */
    public class HouseViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public ImageView iconView;

        public HouseViewHolder(@NonNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.text_name);
            iconView = itemView.findViewById(R.id.iv_selected);

        }
    }
}
