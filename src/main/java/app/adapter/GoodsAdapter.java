/*
 * Binds goods entries into grid rows and sizes nothing itself: each bind reads one entry, shows or
 * hides a selection checkbox, prints the total price, and derives expiry, warranty and
 * custom-reminder status by comparing epoch-second deadlines with today's local midnight. It then
 * loads the entry's first image with Glide, and once that load succeeds it loads the same image
 * again as a bitmap so Palette can choose a muted background colour for the row. The selectable
 * flag is set from outside and read on each bind, while ticks are written back into the entry's
 * isChecked field, so selection lives on the data rather than on the recycled views. onCreateItem
 * inflates a row and GoodsHolder caches its child views for the bind code.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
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
import com.nortetix.itemmanagement.bean.GetSPGoods;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;

public class GoodsAdapter extends BaseRecyclerAdapter<GetSPGoods> {
    /**
     * Epoch seconds of today's local midnight, taken again at each bind.
     */
    private int todayTimestamp;

    /**
     * When false, each bind clears the bound entry's isChecked and hides its checkbox; entries not
     * rebound since the change keep their old flag.
     */
    private boolean selectable;

    public GoodsAdapter(Context context) {
        super(context);
    }

    /**
     * Runs once per row bind, so the today value, the checkbox listener and both image requests
     * are rebuilt for the entry now at this position.
     */
    @Override
    public void onBindItem(RecyclerView.ViewHolder holder, int position) {
        final GetSPGoods item = getItem(position);
        Date date = new Date();
        // Formatting today as yyyy-MM-dd and parsing it back with the same pattern drops the time
        // of day, giving local midnight in seconds; toTimestamp yields an empty string on a parse
        // error, which Integer.valueOf rejects with a NumberFormatException.
        todayTimestamp = Integer.valueOf(toTimestamp(new SimpleDateFormat("yyyy-MM-dd").format(date),null));

        // A recycled checkbox still carries the previous item's listener
        ((GoodsHolder)holder).getCheckBox().setOnCheckedChangeListener(null);
        if (selectable) {
            ((GoodsHolder)holder).getCheckBox().setVisibility(View.VISIBLE);
            // The box mirrors the entry's flag so a recycled row never shows another entry's tick;
            // with the listener detached above, this setChecked does not write back into any
            // entry.
            if (item.isChecked) {
                ((GoodsHolder) holder).getCheckBox().setChecked(true);
            } else {
                ((GoodsHolder) holder).getCheckBox().setChecked(false);
            }
        } else {
            // Leaving selection mode therefore drops the selection of each entry as it is rebound.
            item.isChecked = false;
            ((GoodsHolder)holder).getCheckBox().setVisibility(View.GONE);
        }

        ((GoodsHolder)holder).getCheckBox().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The captured item is the entry bound here; because each bind replaces the
                // listener, a tick only ever updates the entry the row currently shows.
                item.isChecked = isChecked;
            }
        });

        // The total is the BigDecimal product printed with toString, whose scale is the sum of the
        // two operands' scales, so no floating-point rounding enters the multiplication.
        BigDecimal price = new BigDecimal(item.price);
        BigDecimal quantity = new BigDecimal(item.quantity);
        ((GoodsHolder)holder).getTotalPriceView().setText("" + price.multiply(quantity));
        ((GoodsHolder)holder).getQuantityView().setText("" + item.quantity);
        ((GoodsHolder)holder).getNameView().setText(item.name);
        // A deadline of zero means unset: the no-settings text is shown and the day count is made
        // INVISIBLE, which keeps its space so the row layout does not shift.
        if (item.expiration_time == 0) {
            ((GoodsHolder)holder).getExpireStatusView().setText(context.getString(R.string.no_settings));
            ((GoodsHolder)holder).getExpireStatusView().setTextColor(context.getResources().getColor(R.color.text_main));
            ((GoodsHolder)holder).getExpireDaysView().setVisibility(View.INVISIBLE);
        } else {
            // A positive difference means the deadline lies before today's midnight; a deadline
            // exactly at midnight gives zero and falls into the normal branch with zero days left.
            int residue_time = todayTimestamp - item.expiration_time;
            if (residue_time > 0) {
                ((GoodsHolder)holder).getExpireStatusView().setText("已过期");
                ((GoodsHolder)holder).getExpireStatusView().setTextColor(context.getResources().getColor(R.color.red));

                ((GoodsHolder)holder).getExpireDaysView().setVisibility(View.VISIBLE);
                // Seconds become whole days by integer division, e.g. 172800 / 60 / 60 / 24 = 2; a
                // gap of 1.5 days (129600 s) truncates to 1.
                String time = "" + residue_time / 60 / 60 / 24;
                ((GoodsHolder)holder).getExpireDaysView().setText("超" + time + "天");
                ((GoodsHolder)holder).getExpireDaysView().setTextColor(context.getResources().getColor(R.color.red));
            } else {
                ((GoodsHolder)holder).getExpireStatusView().setText("正常");
                ((GoodsHolder)holder).getExpireStatusView().setTextColor(context.getResources().getColor(R.color.text_main));

                ((GoodsHolder)holder).getExpireDaysView().setVisibility(View.VISIBLE);
                // Negating first makes the remaining-days count positive; a deadline three days
                // after midnight gives -259200, so 259200 seconds, shown as 3.
                String time = "" + (-residue_time) / 60 / 60 / 24;
                ((GoodsHolder)holder).getExpireDaysView().setText("剩" + time + "天");
                ((GoodsHolder)holder).getExpireDaysView().setTextColor(context.getResources().getColor(R.color.text_main));
            }
        }
        // Unlike expiry and custom reminders, an unset warranty hides its whole section with GONE,
        // collapsing the space it took.
        if (item.warranty_time == 0) {
            ((GoodsHolder)holder).getWarrantyLayout().setVisibility(View.GONE);
            ((GoodsHolder)holder).getWarrantyStatusView().setText(context.getString(R.string.no_settings));
            ((GoodsHolder)holder).getWarrantyStatusView().setTextColor(context.getResources().getColor(R.color.text_main));
            ((GoodsHolder)holder).getWarrantyDaysView().setVisibility(View.INVISIBLE);
        } else {
            ((GoodsHolder)holder).getWarrantyLayout().setVisibility(View.VISIBLE);
            ((GoodsHolder)holder).getWarrantyDaysLayout().setVisibility(View.GONE);
            // A set warranty shows its section but hides the warranty days layout with GONE, while
            // the status and day-count text are still filled in by the same rules as expiry.
            int residue_time = todayTimestamp - item.warranty_time;
            if (residue_time > 0) {
                ((GoodsHolder)holder).getWarrantyStatusView().setText("已过期");
                ((GoodsHolder)holder).getWarrantyStatusView().setTextColor(context.getResources().getColor(R.color.red));

                ((GoodsHolder)holder).getWarrantyDaysView().setVisibility(View.VISIBLE);
                String time = "" + residue_time / 60 / 60 / 24;
                ((GoodsHolder)holder).getWarrantyDaysView().setText("超" + time + "天");
                ((GoodsHolder)holder).getWarrantyDaysView().setTextColor(context.getResources().getColor(R.color.red));
            } else {
                ((GoodsHolder)holder).getWarrantyStatusView().setText("正常");
                ((GoodsHolder)holder).getWarrantyStatusView().setTextColor(context.getResources().getColor(R.color.text_main));

                ((GoodsHolder)holder).getWarrantyDaysView().setVisibility(View.VISIBLE);
                String time = "" + (-residue_time) / 60 / 60 / 24;
                ((GoodsHolder)holder).getWarrantyDaysView().setText("剩" + time + "天");
                ((GoodsHolder)holder).getWarrantyDaysView().setTextColor(context.getResources().getColor(R.color.text_main));
            }
        }
        // Custom reminders follow the expiry rules exactly, including the INVISIBLE day count for
        // an unset value, with no enclosing section toggled.
        if (item.custom_remind_time == 0) {
            ((GoodsHolder)holder).getCustomRemindStatusView().setText(context.getString(R.string.no_settings));
            ((GoodsHolder)holder).getCustomRemindStatusView().setTextColor(context.getResources().getColor(R.color.text_main));
            ((GoodsHolder)holder).getCustomRemindDaysView().setVisibility(View.INVISIBLE);
        } else {
            int residue_time = todayTimestamp - item.custom_remind_time;
            if (residue_time > 0) {
                ((GoodsHolder)holder).getCustomRemindStatusView().setText("已过期");
                ((GoodsHolder)holder).getCustomRemindStatusView().setTextColor(context.getResources().getColor(R.color.red));

                ((GoodsHolder)holder).getCustomRemindDaysView().setVisibility(View.VISIBLE);
                String time = "" + residue_time / 60 / 60 / 24;
                ((GoodsHolder)holder).getCustomRemindDaysView().setText("超" + time + "天");
                ((GoodsHolder)holder).getCustomRemindDaysView().setTextColor(context.getResources().getColor(R.color.red));
            } else {
                ((GoodsHolder)holder).getCustomRemindStatusView().setText("正常");
                ((GoodsHolder)holder).getCustomRemindStatusView().setTextColor(context.getResources().getColor(R.color.text_main));

                ((GoodsHolder)holder).getCustomRemindDaysView().setVisibility(View.VISIBLE);
                String time = "" + (-residue_time) / 60 / 60 / 24;
                ((GoodsHolder)holder).getCustomRemindDaysView().setText("剩" + time + "天");
                ((GoodsHolder)holder).getCustomRemindDaysView().setTextColor(context.getResources().getColor(R.color.text_main));
            }
        }

        // With no images the request loads the empty string; all_imgs itself must be non-null or
        // size() throws.
        String url = "";
        if (item.all_imgs.size() > 0) {
            url =  item.all_imgs.get(0).img_url;
        }

        DrawableTypeRequest<String> requestBuilder = Glide.with(context)
                .load(url);
        // The placeholder covers a recycled ImageView while loading, so the previous entry's
        // picture does not linger.
        requestBuilder.placeholder(R.mipmap.place_holder);
        requestBuilder.error(R.mipmap.place_holder);
        // The listener is how the row background follows the image: dark gray on failure, a
        // Palette colour on success.
        requestBuilder.listener(new RequestListener<String, GlideDrawable>() {
            @Override
            public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                ((GoodsHolder)holder).getBackgroundLayout().setBackgroundColor(context.getResources().getColor(R.color.dark_gray));
                // Returning false leaves Glide to apply the error drawable to the ImageView as
                // usual.
                return false;
            }

            @Override
            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                // Palette needs a Bitmap, but this listener receives a GlideDrawable, so the same
                // URL is requested again as a bitmap into a target that is not tied to any view.
                Glide.with(context)
                        .load(item.all_imgs.get(0).img_url)
                        .asBitmap()
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(final Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                                Palette.from(bitmap).generate(new Palette.PaletteAsyncListener() {
                                    @Override
                                    public void onGenerated(Palette palette) {
                                        // The main colour serves as the fallback for both swatch
                                        // lookups below.
                                        int backgroundColor = context.getResources().getColor(R.color.main);
                                        if (palette == null) {
                                            return;
                                        }

                                        // getLightMutedColor returns the given default when that
                                        // swatch is absent, so equality with the default detects a
                                        // missing light swatch; the dark muted swatch is then
                                        // tried, itself falling back to the main colour.
                                        backgroundColor = palette.getLightMutedColor(backgroundColor) == backgroundColor ?
                                                palette.getDarkMutedColor(backgroundColor) :
                                                palette.getLightMutedColor(backgroundColor);

                                        // A row rebound to another entry meanwhile keeps that entry's colour.
                                        if (!showsItem(holder, item)) {
                                            return;
                                        }
                                        ((GoodsHolder)holder).getBackgroundLayout().setBackgroundColor(backgroundColor);
                                    }
                                });
                            }
                        });
                // Returning false lets Glide place the loaded drawable into the ImageView; the
                // Palette work runs separately.
                return false;
            }
        });
        // Starting the request into this ImageView lets Glide replace any earlier request on the
        // same recycled view.
        requestBuilder.into(((GoodsHolder)holder).getImageView());
    }

    @Override
    public RecyclerView.ViewHolder onCreateItem(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself; the parent is
        // passed only so the layout params are resolved.
        return new GoodsHolder(LayoutInflater.from(context).inflate(R.layout.layout_goods_grid_item, parent, false));
    }

    /**
     * Parses value with the given pattern, or yyyy-MM-dd when format is null or empty, in the
     * device's default time zone, and returns epoch seconds as a string; any exception is printed
     * and yields an empty string.
     */
    private String toTimestamp(String value, String format) {
        try {
            if(null == format || format.isEmpty())
                format = "yyyy-MM-dd";

            SimpleDateFormat sdf = new SimpleDateFormat(format);
            Date date = sdf.parse(value);
            // getTime is in milliseconds, so dividing by 1000 matches the second-based deadlines
            // compared in onBindItem.
            return String.valueOf(date.getTime() / 1000);
        }catch (Exception e){
            e.printStackTrace();
        }

        return "";
    }

    /**
     * Only stores the flag; rows already on screen change only after the caller triggers a rebind.
     */
    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    /**
     * Looks up every child view once per inflated row so binds reuse the references instead of
     * searching the view tree.
     */
    class GoodsHolder extends RecyclerView.ViewHolder {
        private LinearLayout backgroundLayout;
        private TextView nameView;
        private ImageView imageView;
        private TextView quantityView;
        private TextView totalPriceView;
        private LinearLayout warrantyDaysLayout;
        private TextView expireStatusView;
        private TextView expireDaysView;
        private LinearLayout warrantyLayout;
        private TextView warrantyStatusView;
        private TextView warrantyDaysView;
        private TextView customRemindStatusView;
        private TextView customRemindDaysView;
        private CheckBox checkBox;

        public GoodsHolder(View itemView) {
            super(itemView);

            backgroundLayout = itemView.findViewById(R.id.backgroundLayout);

            nameView = itemView.findViewById(R.id.nameView);
            imageView = itemView.findViewById(R.id.imageView);
            quantityView = itemView.findViewById(R.id.quantityView);
            totalPriceView = itemView.findViewById(R.id.totalPriceView);
            warrantyDaysLayout = itemView.findViewById(R.id.warrantyDaysLayout);
            expireStatusView = itemView.findViewById(R.id.expireStatusView);
            expireDaysView = itemView.findViewById(R.id.expireDaysView);

            warrantyLayout = itemView.findViewById(R.id.warrantyLayout);
            warrantyStatusView = itemView.findViewById(R.id.warrantyStatusView);
            warrantyDaysView = itemView.findViewById(R.id.warrantyDaysView);

            customRemindStatusView = itemView.findViewById(R.id.customRemindStatusView);
            customRemindDaysView = itemView.findViewById(R.id.customRemindDaysView);

            checkBox = itemView.findViewById(R.id.checkBox);
        }

        public LinearLayout getBackgroundLayout() {
            return backgroundLayout;
        }

        public TextView getNameView() {
            return nameView;
        }

        public CheckBox getCheckBox() {
            return checkBox;
        }

        public ImageView getImageView() {
            return imageView;
        }

        public TextView getQuantityView() {
            return quantityView;
        }

        public TextView getTotalPriceView() {
            return totalPriceView;
        }

        public LinearLayout getWarrantyDaysLayout() {
            return warrantyDaysLayout;
        }

        public TextView getExpireStatusView() {
            return expireStatusView;
        }

        public TextView getExpireDaysView() {
            return expireDaysView;
        }

        public LinearLayout getWarrantyLayout() {
            return warrantyLayout;
        }

        public TextView getWarrantyStatusView() {
            return warrantyStatusView;
        }

        public TextView getWarrantyDaysView() {
            return warrantyDaysView;
        }

        public TextView getCustomRemindStatusView() {
            return customRemindStatusView;
        }

        public TextView getCustomRemindDaysView() {
            return customRemindDaysView;
        }
    }
}
