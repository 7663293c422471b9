/*
 * Binds household goods items to the rows of a RecyclerView list. Each row shows the name, the
 * quantity, a price-times-quantity total, three date statuses (expiration, warranty and custom
 * reminder) and the first image, with a background tinted from that image's palette. onCreateItem
 * inflates a row and refreshes the today field to local midnight in Unix seconds; onBindItem then
 * subtracts each stored time from today to choose between an overdue count and a remaining-days
 * count. In edit mode, each row's checkbox writes straight into the bound item's isChecked flag,
 * so the selection is held in the item list itself.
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
import com.nortetix.itemmanagement.bean.GetHouseGoods;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Items come from the base adapter through getItem. This class supplies row creation, binding and
 * a positional item id.
 */
public class HouseGoodsAdapter extends BaseRecyclerAdapter<GetHouseGoods>{



    /**
     * Read on every bind, so changing it shows or hides checkboxes only once rows are bound again.
     * There is no setter here, so the field is assigned directly.
     */
    public boolean editMode = false;
    /**
     * Start of the current day in Unix seconds. It stays zero until the first row is created.
     * Because only onCreateItem rewrites it, rows bound later can use a newer day than rows
     * already on screen.
     */
    public int today;

    /**
     * The context given to the base adapter is the inherited context field used below for
     * resources, inflation and Glide.
     */
    public HouseGoodsAdapter(Context context){
        super(context);
    }


    /**
     * Fills one recycled row from the item at position. Each status label gets its text and
     * colour, and each day-count view its visibility, on every branch, so nothing carries over
     * from a previous item. The image request is started last.
     */
    @Override
    public void onBindItem(final RecyclerView.ViewHolder holder, final int position) {

        // Final because the checkbox listener and the Glide callbacks capture it, and they can run
        // long after this method returns.
        final GetHouseGoods goods = getItem(position);

        // detach the listener of the previously bound item before restoring the checked state
        ((GoodsViewHolder) holder).checkBox.setOnCheckedChangeListener(null);

        // The checkbox mirrors the stored flag. setChecked runs while no listener is attached, so
        // restoring the state cannot write into the previously bound item.
        if(editMode){

            ((GoodsViewHolder) holder).checkBox.setVisibility(View.VISIBLE);
            if(goods.isChecked){
                ((GoodsViewHolder) holder).checkBox.setChecked(true);
            }else{
                ((GoodsViewHolder) holder).checkBox.setChecked(false);
            }
        }else{
            // Leaving edit mode clears the selection, but only for items whose rows get bound;
            // items never scrolled into view keep their flag.
            goods.isChecked = false;
            ((GoodsViewHolder) holder).checkBox.setVisibility(View.GONE);
        }

        ((GoodsViewHolder) holder).checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Stores the user's choice on this row's item, so the selection survives the row
                // being recycled for another position.
                goods.isChecked = isChecked;
            }
        });

        // Total comes from BigDecimal multiplication and is printed in BigDecimal's string form;
        // for example, 2.5 and 3 show as 7.5.
        BigDecimal price = new BigDecimal(goods.price);
        BigDecimal quantity = new BigDecimal(goods.quantity);

        ((GoodsViewHolder) holder).totalText.setText(""+price.multiply(quantity));
        ((GoodsViewHolder) holder).quantityText.setText(""+goods.quantity);

        ((GoodsViewHolder) holder).nameText.setText(goods.name);


        // A stored time of zero means unset. The status shows the not-set string in green, and the
        // day count becomes INVISIBLE, which keeps its space so the row layout does not shift.
        if(goods.expiration_time == 0 ){
            ((GoodsViewHolder) holder).expirationStatusText.setText(context.getString(R.string.not_set));
            ((GoodsViewHolder) holder).expirationStatusText.setTextColor(context.getResources().getColor(R.color.md_green_500));


            ((GoodsViewHolder) holder).expirationDaysText.setVisibility(View.INVISIBLE);

        }else {

            // Seconds past the stored time; positive means overdue. Example: today 1000000 and
            // expiration 740800 give a gap of 259200, shown in red as 259200/86400 = 3 days over.
            int gap = today - goods.expiration_time;
            // A gap of zero or below counts as not yet reached. A gap of -90000 shows 90000/86400
            // = 1 day left, since integer division drops the extra 3600 seconds, and a gap of 0
            // shows 0 days left.
            if(gap > 0){
                ((GoodsViewHolder) holder).expirationStatusText.setText("已过期");
                ((GoodsViewHolder) holder).expirationStatusText.setTextColor(context.getResources().getColor(R.color.md_red_500));

                ((GoodsViewHolder) holder).expirationDaysText.setVisibility(View.VISIBLE);


                ((GoodsViewHolder) holder).expirationDaysText.setText("超"+gap/(60*60*24)+"天");
                ((GoodsViewHolder) holder).expirationDaysText.setTextColor(context.getResources().getColor(R.color.md_red_500));

            }else {
                ((GoodsViewHolder) holder).expirationStatusText.setText("正常");
                ((GoodsViewHolder) holder).expirationStatusText.setTextColor(context.getResources().getColor(R.color.md_green_500));

                ((GoodsViewHolder) holder).expirationDaysText.setVisibility(View.VISIBLE);


                ((GoodsViewHolder) holder).expirationDaysText.setText("剩"+(-gap)/(60*60*24)+"天");
                ((GoodsViewHolder) holder).expirationDaysText.setTextColor(context.getResources().getColor(R.color.md_green_500));

            }

        }


        // Unlike the other two dates, warranty swaps whole layouts: noWarrantyLayout when unset,
        // warrantyLayout otherwise. The status views are still filled in either case.
        if(goods.warranty_time == 0 ){
            ((GoodsViewHolder) holder).warrantyLayout.setVisibility(View.GONE);
            ((GoodsViewHolder) holder).noWarrantyLayout.setVisibility(View.VISIBLE);

            ((GoodsViewHolder) holder).warrantyStatusText.setText(context.getString(R.string.not_set));
            ((GoodsViewHolder) holder).warrantyStatusText.setTextColor(context.getResources().getColor(R.color.md_green_500));
            ((GoodsViewHolder) holder).warrantyDaysText.setVisibility(View.INVISIBLE);
        }else {
            ((GoodsViewHolder) holder).warrantyLayout.setVisibility(View.VISIBLE);
            ((GoodsViewHolder) holder).noWarrantyLayout.setVisibility(View.GONE);

            // Same arithmetic as for expiration. Because today is midnight, a warranty ending
            // later today gives a negative gap and counts as 0 days left.
            int gap = today - goods.warranty_time;
            if(gap > 0){
                ((GoodsViewHolder) holder).warrantyStatusText.setText("已过期");
                ((GoodsViewHolder) holder).warrantyStatusText.setTextColor(context.getResources().getColor(R.color.md_red_500));
                ((GoodsViewHolder) holder).warrantyDaysText.setVisibility(View.VISIBLE);


                ((GoodsViewHolder) holder).warrantyDaysText.setText("超"+gap/(60*60*24)+"天");
                ((GoodsViewHolder) holder).warrantyDaysText.setTextColor(context.getResources().getColor(R.color.md_red_500));

            }else {
                ((GoodsViewHolder) holder).warrantyStatusText.setText("正常");
                ((GoodsViewHolder) holder).warrantyStatusText.setTextColor(context.getResources().getColor(R.color.md_green_500));
                ((GoodsViewHolder) holder).warrantyDaysText.setVisibility(View.VISIBLE);


                ((GoodsViewHolder) holder).warrantyDaysText.setText("剩"+(-gap)/(60*60*24)+"天");
                ((GoodsViewHolder) holder).warrantyDaysText.setTextColor(context.getResources().getColor(R.color.md_green_500));

            }
        }


        // Reminder follows the expiration pattern: zero means unset, and overdue or remaining days
        // come from the same signed gap.
        if(goods.custom_remind_time == 0){
            ((GoodsViewHolder) holder).remindStatusText.setText(context.getString(R.string.not_set));
            ((GoodsViewHolder) holder).remindStatusText.setTextColor(context.getResources().getColor(R.color.md_green_500));

            ((GoodsViewHolder) holder).remindDaysText.setVisibility(View.INVISIBLE);
        }else {

            int gap = today - goods.custom_remind_time;
            if(gap > 0){
                ((GoodsViewHolder) holder).remindStatusText.setText("已过期");
                ((GoodsViewHolder) holder).remindStatusText.setTextColor(context.getResources().getColor(R.color.md_red_500));

                ((GoodsViewHolder) holder).remindDaysText.setVisibility(View.VISIBLE);

                ((GoodsViewHolder) holder).remindDaysText.setText("超"+gap/(60*60*24)+"天");
                ((GoodsViewHolder) holder).remindDaysText.setTextColor(context.getResources().getColor(R.color.md_red_500));


            }else {
                ((GoodsViewHolder) holder).remindStatusText.setText("正常");
                ((GoodsViewHolder) holder).remindStatusText.setTextColor(context.getResources().getColor(R.color.md_green_500));

                ((GoodsViewHolder) holder).remindDaysText.setVisibility(View.VISIBLE);


                ((GoodsViewHolder) holder).remindDaysText.setText("剩"+(-gap)/(60*60*24)+"天");
                ((GoodsViewHolder) holder).remindDaysText.setTextColor(context.getResources().getColor(R.color.md_green_500));

            }

        }

        // With no images, the request model is an empty string. no_item is set both as the
        // placeholder while loading and as the error image.
        DrawableTypeRequest<String> requestBuilder = Glide.with(context).load(goods.all_imgs.size() > 0 ? goods.all_imgs.get(0).img_url : "");
        requestBuilder.placeholder(R.drawable.no_item);
        requestBuilder.error(R.drawable.no_item);

        //生成调色板
        requestBuilder.listener(new RequestListener<String, GlideDrawable>() {
            // A failed load gives the row a fixed grey background. Returning false lets Glide go
            // on to show the error drawable.
            @Override
            public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                ((GoodsViewHolder) holder).container.setBackgroundColor(context.getResources().getColor(R.color.md_grey_200));
                return false;
            }

            // Palette needs a Bitmap, so a successful drawable load starts a second, bitmap load
            // of the first image URL. Returning false still lets the drawable be set on the image
            // view.
            @Override
            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                Glide.with(context).load(goods.all_imgs.get(0).img_url).asBitmap().into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        // generate with a listener works asynchronously, so onGenerated can arrive
                        // after the row has been bound to another position.
                        Palette.from(resource).generate(new Palette.PaletteAsyncListener() {
                            @Override
                            public void onGenerated(Palette palette) {
                                int default_color = context.getResources().getColor(R.color.md_teal_400);
                                // A null palette leaves the current background unchanged.
                                if(palette == null){
                                    return;
                                }

                                // getLightMutedColor returns the default when that swatch is
                                // missing, so a result equal to teal falls back to the dark muted
                                // swatch. If that swatch is missing too, teal is used.
                                int mutedColor = palette.getLightMutedColor(default_color);
                                if (mutedColor == default_color)
                                    mutedColor = palette.getDarkMutedColor(default_color);

                                // A row rebound to another entry meanwhile keeps that entry's colour.
                                if (!showsItem(holder, goods)) {
                                    return;
                                }
                                ((GoodsViewHolder) holder).container.setBackgroundColor(mutedColor);
                            }
                        });
                    }
                });
                return false;
            }
        });


        // Starting the load only here ensures the listener is attached before any callback can
        // fire. Glide's into also detaches the image view from the request it served before.
        requestBuilder.into(((GoodsViewHolder) holder).image);
    }


    /**
     * Inflates a row and, as a side effect, recomputes today. Formatting the current time as
     * yyyy-MM-dd and parsing it back truncates it to local midnight; for example, 14:30 becomes
     * 00:00 of the same day.
     */
    @Override
    public RecyclerView.ViewHolder onCreateItem(ViewGroup parent, int viewType) {
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // The seconds string from toUnixSeconds is parsed back into the int field that onBindItem
        // compares against.
        today = Integer.valueOf(toUnixSeconds(sdf.format(date),null ));
        // attachToRoot is false because RecyclerView adds the row itself; the parent still
        // supplies the layout params.
        View view = LayoutInflater.from(context).inflate(R.layout.recycler_item_housegoods,parent,false);
        return new GoodsViewHolder(view);
    }

    /**
     * Ids are positions, so an id names a slot in the list rather than a particular item;
     * inserting or removing entries changes which item owns an id.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }


    /**
     * Parses date with the given pattern, falling back to yyyy-MM-dd when the format is null or
     * empty, in the default time zone. It returns whole seconds since the epoch as a string. Any
     * failure prints the stack trace and yields an empty string.
     */
    public final String toUnixSeconds(String date, String format ){
        try {
            if(format == null || format.isEmpty()){
                format = "yyyy-MM-dd";
            }
            SimpleDateFormat sdf = new SimpleDateFormat (format);
            Date dt = sdf.parse(date);
            // Milliseconds divided by 1000; for example, 86400500 ms becomes 86400, as integer
            // division drops the sub-second part.
            long unixTime = dt.getTime()/1000;
            return String.valueOf(unixTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Looks up each child view once per inflated row, so every later bind reuses these references
     * instead of searching the view tree.
     */
    public class GoodsViewHolder extends RecyclerView.ViewHolder{

        public LinearLayout container;
        public TextView nameText;
        public ImageView image;
        public TextView quantityText;
        public TextView totalText;
        public TextView remindStatusText;
        public TextView remindDaysText;
        public TextView expirationStatusText;
        public TextView expirationDaysText;
        public LinearLayout warrantyLayout;
        public LinearLayout noWarrantyLayout;
        public TextView warrantyStatusText;
        public TextView warrantyDaysText;
        public CheckBox checkBox;



        public GoodsViewHolder(View itemView) {
            super(itemView);

            container = itemView.findViewById(R.id.container);
            nameText = itemView.findViewById(R.id.name);
            image = itemView.findViewById(R.id.image);
            quantityText = itemView.findViewById(R.id.quantity);
            totalText = itemView.findViewById(R.id.total);
            noWarrantyLayout = itemView.findViewById(R.id.nowarranty);
            expirationStatusText = itemView.findViewById(R.id.expiration_status);
            expirationDaysText = itemView.findViewById(R.id.expiration_days);
            warrantyLayout = itemView.findViewById(R.id.warranty);
            warrantyStatusText = itemView.findViewById(R.id.warranty_status);
            warrantyDaysText = itemView.findViewById(R.id.warranty_days);
            remindStatusText = itemView.findViewById(R.id.remind_status);
            remindDaysText = itemView.findViewById(R.id.remind_days);

            checkBox = itemView.findViewById(R.id.checkbox);

        }
    }
}
