/*
 * Binds the picked media to a grid. Each LocalMedia cell shows its compressed file when it has
 * one, loaded through Glide, and an extra add cell follows the last picture until selectMax
 * pictures are picked. Taps on the add cell go to addListener, and taps on a picture go to the
 * optional itemClickListener with the picture's current position. data, selectMax and the cell
 * count depend on one another, and none of the setters notify the RecyclerView, so callers must.
 */
package app.imageloader;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.luck.picture.lib.entity.LocalMedia;
import com.nortetix.itemmanagement.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The grid of picked pictures: one cell a picture, then an add cell while fewer than the maximum
 * are picked.
 */
public class MediaAdapter extends RecyclerView.Adapter<MediaAdapter.ViewHolder> {

    public interface MediaAddListener {
        void onAddClick();
    }

    public interface OnItemClickListener {
        void onItemClick(View v, int position);
    }

    public static final int TYPE_ADD = 1;
    public static final int TYPE_PICTURE = 2;

    public final Context context;
    public final MediaAddListener addListener;
    /**
     * Pictures in display order: for every n below data.size(), grid cell n shows data.get(n).
     */
    public List<LocalMedia> data = new ArrayList<>();
    public int selectMax = 9;
    public OnItemClickListener itemClickListener;

    public MediaAdapter(Context context, MediaAddListener addListener) {
        this.context = context;
        this.addListener = addListener;
    }

    public List<LocalMedia> getData() {
        return data;
    }

    /**
     * Keeps the caller's list itself rather than a copy, so later changes to that list show up at
     * the next bind.
     */
    public void setData(List<LocalMedia> list) {
        data = list;
    }

    /**
     * position must be a picture index below data.size(); the add cell has no entry in data.
     */
    public void remove(int position) {
        data.remove(position);
    }

    public void setSelectMax(int selectMax) {
        this.selectMax = selectMax;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        // Example with selectMax 9: 3 pictures give 4 cells, the last being the add cell; 9
        // pictures give 9 cells and no add cell.
        return data.size() < selectMax ? data.size() + 1 : data.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The add cell always sits at index data.size(); when the list is full that index lies
        // past getItemCount, so it is never bound.
        return position == data.size() ? TYPE_ADD : TYPE_PICTURE;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_media, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_ADD) {
            holder.mediaView.setImageResource(R.drawable.ic_media_add);
            // addListener is called without a null check, so the constructor must receive a
            // non-null one.
            holder.itemView.setOnClickListener(v -> addListener.onAddClick());
            return;
        }
        LocalMedia media = data.get(position);
        String path = media.isCompressed() ? media.getCompressPath() : media.getPath();
        Glide.with(context).load(path).centerCrop().placeholder(R.color.app_color_grey).into(holder.mediaView);
        holder.itemView.setOnClickListener(v -> {
            if (itemClickListener != null) {
                // The position is read at tap time, so it follows moves made after binding;
                // RecyclerView gives -1 (NO_POSITION) for a holder that is being removed.
                itemClickListener.onItemClick(v, holder.getAdapterPosition());
            }
        });
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final ImageView mediaView;

        public ViewHolder(View itemView) {
            super(itemView);
            mediaView = itemView.findViewById(R.id.iv_media);
        }
    }
}
