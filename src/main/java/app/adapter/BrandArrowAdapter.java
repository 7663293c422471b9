/*
 * Binds Brand entries, held by BaseRecyclerAdapter, to recycler_item_brand rows and writes each
 * brand's name into the row's name view. onCreateItem wraps every inflated row in a BrandHolder
 * and onBindItem reads the entry at the position and fills that holder, so the cast in onBindItem
 * holds only while onCreateItem returns nothing but BrandHolder.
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
import com.nortetix.itemmanagement.bean.Brand;

/**
 * Lists brands by name only.
 */
public class BrandArrowAdapter extends BaseRecyclerAdapter<Brand>{



    public BrandArrowAdapter(Context context){
        super(context);
    }

    @Override
    public void onBindItem(RecyclerView.ViewHolder holder, int position) {
        final Brand brand = getItem(position);
        ((BrandHolder) holder).nameText.setText(brand.name);

    }

    @Override
    public RecyclerView.ViewHolder onCreateItem(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself. The parent
        // is still passed so the layout's root parameters are resolved against it.
        View view = LayoutInflater.from(context).inflate(R.layout.recycler_item_brand,parent,false);
        return new BrandHolder(view);
    }


    public class BrandHolder extends RecyclerView.ViewHolder{

        public TextView nameText;

        /**
         * Only the name view is kept on the holder, because binding reads nothing else.
         */
        public BrandHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.name);
            ImageView image = itemView.findViewById(R.id.image);
        }
    }
}
