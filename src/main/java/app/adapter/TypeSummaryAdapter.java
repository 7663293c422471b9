/*
 * Binds Type entries to adapter_item rows with quantity, two-decimal price, name and a Glide
 * picture, and tints each row's container from the picture's colours. On a failed load the
 * container gets white_020. On success a second load of the same URL as a Bitmap feeds an
 * asynchronous Palette pass, and its colour is applied only if showsItem confirms the holder still
 * shows that type. getItemId returns the position.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.palette.graphics.Palette;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter2.BaseRecyclerAdapter;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.nortetix.itemmanagement.R;
import com.nortetix.itemmanagement.bean.Type;

/**
 * Follows the same load-then-tint chain as StoragePointSummaryAdapter, but falls back to the light
 * vibrant swatch and paints white_020 on failure.
 */
public class TypeSummaryAdapter extends BaseRecyclerAdapter<Type> {

    public TypeSummaryAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateItem(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view itself.
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindItem(final RecyclerView.ViewHolder holder, int position) {
        final Type item = getItem(position);
        ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.quantityView.setText(item.goods_quantity);
        // Formats with two decimals in the default locale, so 3.456 prints as 3.46, or as 3,46
        // where a comma is the decimal mark.
        viewHolder.priceView.setText(String.format("%.2f", item.total_price));
        viewHolder.nameView.setText(item.name);

        DrawableRequestBuilder<String> stringRequestBuilder = Glide.with(context).load(item.img_url);
        // placeholder and error image
        stringRequestBuilder.placeholder(R.mipmap.image_placeholder);
        // The placeholder doubles as the error image, so a failed load is told apart only by the
        // white_020 background.
        stringRequestBuilder.error(R.mipmap.image_placeholder);
        stringRequestBuilder
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        //图片加载出现异常
                        ViewHolder viewHolder = (ViewHolder) holder;
                        // false lets Glide still put the error drawable into imageView.
                        viewHolder.container.setBackgroundColor(context.getResources().getColor(R.color.white_020));
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        // Palette needs a Bitmap, so the URL is loaded a second time as one. This
                        // runs only after the displayed load has succeeded.
                        Glide.with(context).load(item.img_url).asBitmap().into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                                Palette.from(bitmap).generate(new Palette.PaletteAsyncListener() {
                                    @Override
                                    public void onGenerated(Palette palette) {
                                        // Worked case: with no light muted swatch,
                                        // getLightMutedColor returns blue_2095f3 itself, so the
                                        // light vibrant swatch is tried instead. If that is
                                        // missing too, the container gets blue_2095f3.
                                        int defaultColor = context.getResources().getColor(R.color.blue_2095f3);
                                        if (palette == null) {
                                            // A null palette leaves the container's background as
                                            // it was.
                                            return;
                                        }
                                        int focusColor;
                                        if (palette.getLightMutedColor(defaultColor) != defaultColor) {
                                            focusColor = palette.getLightMutedColor(defaultColor);
                                        } else {
                                            focusColor = palette.getLightVibrantColor(defaultColor);
                                        }
                                        ViewHolder viewHolder = (ViewHolder) holder;
                                        // A row rebound to another entry meanwhile keeps that entry's colour.
                                        if (!showsItem(holder, item)) {
                                            return;
                                        }
                                        viewHolder.container.setBackgroundColor(focusColor);
                                    }
                                });
                            }
                        });
                        // false keeps Glide's normal handling, so the drawable still goes into
                        // imageView.
                        return false;
                    }
                }).into(viewHolder.imageView);
    }

    /**
     * Ids equal positions, so stable ids turned on by a caller identify slots, not types.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Public fields written once in the constructor. The ids third, num and price1 hold the name,
     * quantity and price.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout container;
        public TextView nameView;
        public ImageView imageView;
        public TextView quantityView;
        public TextView priceView;

        public ViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.container);
            nameView = itemView.findViewById(R.id.third);
            imageView = itemView.findViewById(R.id.image);
            quantityView = itemView.findViewById(R.id.num);
            priceView = itemView.findViewById(R.id.price1);
        }
    }
}
