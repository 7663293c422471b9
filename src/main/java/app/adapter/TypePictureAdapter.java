/*
 * Binds Type entries to rows with a name and a Glide-loaded picture. onCreateItem inflates one
 * layout for every row and wraps it in a TypeHolder. onBindItem sets the name, then builds a
 * request for img_url with a placeholder and error image and starts it into the row's ImageView.
 * No listener is attached, so nothing besides the ImageView reacts to the load.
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

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.nortetix.itemmanagement.R;
import com.nortetix.itemmanagement.bean.Type;

/**
 * Rows show a Type's name and the picture at its img_url, using layout_group_list_item_picture.
 */
public class TypePictureAdapter extends BaseRecyclerAdapter<Type> {
    public TypePictureAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindItem(RecyclerView.ViewHolder holder, int position) {
        Type item = getItem(position);
        TypeHolder viewHolder = (TypeHolder) holder;
        viewHolder.getNameView().setText(item.name);
        // The request is tied to context. Calling into() on a recycled ImageView replaces the
        // request left by the previously bound item.
        DrawableTypeRequest<String> requestBuilder = Glide.with(context)
                .load(item.img_url);
        // The same image shows while loading and after a failure, so a row whose img_url fails
        // looks the same as one still loading.
        requestBuilder.placeholder(R.mipmap.place_holder);
        requestBuilder.error(R.mipmap.place_holder);
        // into() starts the load, so the placeholder and error settings must be applied before it.
        requestBuilder.into(viewHolder.getImageView());
    }

    @Override
    public RecyclerView.ViewHolder onCreateItem(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        return new TypeHolder(LayoutInflater.from(context).inflate(R.layout.layout_group_list_item_picture, parent, false));
    }

    class TypeHolder extends RecyclerView.ViewHolder {
        private TextView nameView;
        private ImageView imageView;

        public TypeHolder(View itemView) {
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
