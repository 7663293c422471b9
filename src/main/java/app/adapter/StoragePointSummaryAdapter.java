/*
 * Binds StoragePoint entries to layout_summary_goods_item rows showing quantity, price, name and a
 * picture loaded with Glide. onBindItem sets the texts and starts the picture request. Its
 * listener then chains a second, Bitmap load of the same URL and an asynchronous Palette pass that
 * colours the row's background layout. These callbacks finish after the bind has returned, so they
 * check with showsItem that the holder still shows the same entry before painting.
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

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.nortetix.itemmanagement.R;
import com.nortetix.itemmanagement.bean.StoragePoint;

/**
 * Summary rows per StoragePoint show goods quantity, total price, name and a picture whose colors
 * tint the row background.
 */
public class StoragePointSummaryAdapter extends BaseRecyclerAdapter<StoragePoint> {
    public StoragePointSummaryAdapter(Context context) {
        super(context);
    }

    /**
     * Ids are positions: position 4 always has id 4 whatever storage point sits there, so stable
     * ids turned on by a caller key rows by slot, not by entry.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void onBindItem(RecyclerView.ViewHolder holder, int position) {
        final StoragePoint item = getItem(position);
        // The cast holds because onCreateItem only ever returns SummaryHolder.
        SummaryHolder summaryHolder = (SummaryHolder) holder;

        summaryHolder.getQuantityView().setText(item.goods_quantity);
        // Formats with two decimals in the default locale: 12.5 gives "12.50", and some locales
        // use a comma.
        summaryHolder.getTotalPriceView().setText(String.format("%.2f", Double.valueOf(item.total_price)));
        summaryHolder.getNameView().setText(item.name);
        // Calling into() on a recycled ImageView replaces the request left by the previous item.
        DrawableTypeRequest<String> requestBuilder = Glide.with(context)
                .load(item.img_url);
        // The same image shows while loading and after a failure, so a failed row differs from a
        // loading one only by its dark gray background.
        requestBuilder.placeholder(R.mipmap.place_holder);
        requestBuilder.error(R.mipmap.place_holder);
        // Returning false in both callbacks lets Glide still hand the result or the error to the
        // ImageView.
        requestBuilder.listener(new RequestListener<String, GlideDrawable>() {
            // A failed load paints the row background dark gray.
            @Override
            public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                ((SummaryHolder)holder).getBackgroundLayout().setBackgroundColor(context.getResources().getColor(R.color.dark_gray));
                return false;
            }

            @Override
            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                // Palette needs a Bitmap, so the same img_url is loaded again as one after the
                // displayed load succeeds.
                Glide.with(context)
                        .load(item.img_url)
                        .asBitmap()
                        .into(new SimpleTarget<Bitmap>() {
                            // Called once the bitmap is decoded. Palette.generate then computes
                            // the swatches off the main thread and calls onGenerated back on it.
                            @Override
                            public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                                // Palette works asynchronously, so the background is set in the
                                // callback.
                                Palette.from(bitmap).generate(new Palette.PaletteAsyncListener() {
                                    @Override
                                    public void onGenerated(Palette palette) {
                                        // Worked case: with no light muted swatch,
                                        // getLightMutedColor returns the main colour unchanged,
                                        // the comparison is true and the dark muted swatch is
                                        // used. If that is missing too, the row gets the main
                                        // colour itself.
                                        int backgroundColor = context.getResources().getColor(R.color.main);
                                        // Without a palette, the background stays as it was.
                                        if (palette == null) {
                                            return;
                                        }

                                        // The main color is the default. If the first lookup just
                                        // returns that default, the second lookup is used instead.
                                        backgroundColor = palette.getLightMutedColor(backgroundColor) == backgroundColor ?
                                                palette.getDarkMutedColor(backgroundColor) :
                                                palette.getLightMutedColor(backgroundColor);

                                        // A row rebound to another entry meanwhile keeps that entry's colour.
                                        if (!showsItem(holder, item)) {
                                            return;
                                        }
                                        ((SummaryHolder)holder).getBackgroundLayout().setBackgroundColor(backgroundColor);
                                    }
                                });
                            }
                        });
                // false lets Glide put the drawable into the ImageView as usual, while the bitmap
                // load above runs on its own.
                return false;
            }
        });
        // into() starts the request, so the placeholder, error image and listener above must be
        // set before it.
        requestBuilder.into(summaryHolder.getImageView());
    }

    @Override
    public RecyclerView.ViewHolder onCreateItem(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds row views itself.
        return new SummaryHolder(LayoutInflater.from(context).inflate(R.layout.layout_summary_goods_item, parent, false));
    }

    /**
     * Caches the five row views looked up once per row. The getters give onBindItem and the Glide
     * callbacks access to them.
     */
    class SummaryHolder extends RecyclerView.ViewHolder {
        private LinearLayout backgroundLayout;

        private TextView nameView;
        private ImageView imageView;
        private TextView quantityView;
        private TextView totalPriceView;

        public SummaryHolder(View itemView) {
            super(itemView);
            // All five ids must exist in layout_summary_goods_item, otherwise the matching getter
            // returns null and binding throws.
            backgroundLayout = itemView.findViewById(R.id.backgroundLayout);
            nameView = itemView.findViewById(R.id.nameView);
            imageView = itemView.findViewById(R.id.imageView);
            quantityView = itemView.findViewById(R.id.quantityView);
            totalPriceView = itemView.findViewById(R.id.totalPriceView);
        }

        public TextView getQuantityView() {
            return quantityView;
        }

        public TextView getTotalPriceView() {
            return totalPriceView;
        }

        public TextView getNameView() {
            return nameView;
        }

        public ImageView getImageView() {
            return imageView;
        }

        public LinearLayout getBackgroundLayout() {
            return backgroundLayout;
        }
    }
}
