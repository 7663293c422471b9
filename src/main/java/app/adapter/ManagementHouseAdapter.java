/*
 * Lists House entries in recycler_item_house rows, showing each name plus a marker image only on
 * the row whose id equals selectedId. A caller sets selectedId, through setSelectedId or the
 * public field, and must then rebind the rows, for example with notifyDataSetChanged, for the
 * marker to move.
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
import com.nortetix.itemmanagement.bean.House;

/**
 * Lists houses and marks the one whose id equals selectedId.
 */
public class ManagementHouseAdapter extends BaseRecyclerAdapter<House>{

    /**
     * Starts at 0, so before any selection a house whose id is 0 is the one marked.
     */
    public int selectedId;


    public ManagementHouseAdapter(Context context){
        super(context);
    }

    @Override
    public void onBindItem(RecyclerView.ViewHolder holder, int position) {
        final House house = getItem(position);
        ((HouseHolder) holder).nameText.setText(house.name);
        // INVISIBLE rather than GONE keeps the marker's space, so the names stay aligned across
        // rows.
        if(house.id == selectedId ){
            ((HouseHolder) holder).image.setVisibility(View.VISIBLE);
        }else {
            ((HouseHolder) holder).image.setVisibility(View.INVISIBLE);
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateItem(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.recycler_item_house,parent,false);
        return new HouseHolder(view);
    }


    /**
     * This only stores the id. Rows already bound keep their marker until they are bound again.
     */
    public void setSelectedId(int id){
        selectedId = id;
    }


    public class HouseHolder extends RecyclerView.ViewHolder{


        public TextView nameText;
        public ImageView image;

        public HouseHolder(View itemView) {
            super(itemView);
            // Both ids must exist in recycler_item_house, otherwise the field is null and binding
            // throws.
            nameText = itemView.findViewById(R.id.name);
            image = itemView.findViewById(R.id.image);
        }
    }
}
