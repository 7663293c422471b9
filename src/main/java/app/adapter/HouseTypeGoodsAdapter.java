/*
 * Fills RecyclerView rows with goods items of the GetHouseTypeGoods type. Each row shows the name,
 * the quantity, an exact price-times-quantity total, expiration, warranty and reminder statuses
 * measured in days against today, and the first image, whose palette tints the row background.
 * onCreateItem inflates a row from the shared goods layout and, on each call, refreshes the today
 * field to local midnight in Unix seconds; onBindItem reads that value for every date comparison.
 * setEditMode switches the per-row checkboxes, which record the selection directly on the items.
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
import com.nortetix.itemmanagement.bean.GetHouseTypeGoods;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Rows are created and bound here. The item list and getItem come from the base adapter.
 */
public class HouseTypeGoodsAdapter extends BaseRecyclerAdapter<GetHouseTypeGoods>{



    /**
     * Consulted on each bind, so a change through setEditMode appears only on rows bound
     * afterwards.
     */
    public boolean editMode = false;
    /**
     * Midnight of the current day in Unix seconds. It is zero until a row has been created, and it
     * is refreshed only when a new row is inflated.
     */
    public int today;

    /**
     * The context passed up is the inherited context field used for resources, inflation and Glide
     * calls.
     */
    public HouseTypeGoodsAdapter(Context context){
        super(context);
    }


    /**
     * Binds one recycled row. Every branch sets the status text and colour plus the day-count
     * visibility, so no values carry over from an earlier item. The image request with its palette
     * callbacks goes last.
     */
    @Override
    public void onBindItem(final RecyclerView.ViewHolder holder, final int position) {

        // Captured by the checkbox listener and the Glide callbacks, which may outlive this call,
        // hence final.
        final GetHouseTypeGoods goods = getItem(position);

        // detach the listener of the previously bound item before restoring the checked state
        ((HouseTypeGoodsViewHolder) holder).checkBox.setOnCheckedChangeListener(null);

        // The listener was cleared first, so restoring the checked state here does not fire a
        // listener belonging to another item.
        if(editMode){

            ((HouseTypeGoodsViewHolder) holder).checkBox.setVisibility(View.VISIBLE);
            if(goods.isChecked){
                ((HouseTypeGoodsViewHolder) holder).checkBox.setChecked(true);
            }else{
                ((HouseTypeGoodsViewHolder) holder).checkBox.setChecked(false);
            }
        }else{
            // Turning edit mode off clears isChecked only on items whose rows get bound; items
            // that are never shown keep their old flag.
            goods.isChecked = false;
            ((HouseTypeGoodsViewHolder) holder).checkBox.setVisibility(View.GONE);
        }

        ((HouseTypeGoodsViewHolder) holder).checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // The selection lives on the item, not the view, so recycling the row keeps it
                // intact.
                goods.isChecked = isChecked;
            }
        });

        // The total is the BigDecimal product printed in its string form; for example, 4 and 2.25
        // show 9.00.
        BigDecimal price = new BigDecimal(goods.price);
        BigDecimal quantity = new BigDecimal(goods.quantity);

        ((HouseTypeGoodsViewHolder) holder).totalText.setText(""+price.multiply(quantity));
        ((HouseTypeGoodsViewHolder) holder).quantityText.setText(""+goods.quantity);

        ((HouseTypeGoodsViewHolder) holder).nameText.setText(goods.name);


        // Zero marks an unset date. The label shows not_set in green, and the day count turns
        // INVISIBLE, which keeps its space in the row.
        if(goods.expiration_time == 0 ){
            ((HouseTypeGoodsViewHolder) holder).expirationStatusText.setText(context.getString(R.string.not_set));
            ((HouseTypeGoodsViewHolder) holder).expirationStatusText.setTextColor(context.getResources().getColor(R.color.md_green_500));


            ((HouseTypeGoodsViewHolder) holder).expirationDaysText.setVisibility(View.INVISIBLE);

        }else {

            // A positive gap means the date has passed. Example: gap 172800 gives 172800/86400 = 2
            // days over, shown in red.
            int gap = today - goods.expiration_time;
            // A zero or negative gap means the date is still ahead. A gap of -100000 gives
            // 100000/86400 = 1 day left, since integer division drops 13600 seconds; a gap of 0
            // shows 0 days left.
            if(gap > 0){
                ((HouseTypeGoodsViewHolder) holder).expirationStatusText.setText("已过期");
                ((HouseTypeGoodsViewHolder) holder).expirationStatusText.setTextColor(context.getResources().getColor(R.color.md_red_500));

                ((HouseTypeGoodsViewHolder) holder).expirationDaysText.setVisibility(View.VISIBLE);


                ((HouseTypeGoodsViewHolder) holder).expirationDaysText.setText("超"+gap/(60*60*24)+"天");
                ((HouseTypeGoodsViewHolder) holder).expirationDaysText.setTextColor(context.getResources().getColor(R.color.md_red_500));

            }else {
                ((HouseTypeGoodsViewHolder) holder).expirationStatusText.setText("正常");
                ((HouseTypeGoodsViewHolder) holder).expirationStatusText.setTextColor(context.getResources().getColor(R.color.md_green_500));

                ((HouseTypeGoodsViewHolder) holder).expirationDaysText.setVisibility(View.VISIBLE);


                ((HouseTypeGoodsViewHolder) holder).expirationDaysText.setText("剩"+(-gap)/(60*60*24)+"天");
                ((HouseTypeGoodsViewHolder) holder).expirationDaysText.setTextColor(context.getResources().getColor(R.color.md_green_500));

            }

        }


        // When the warranty is unset, the whole warranty layout is swapped for noWarrantyLayout,
        // while the status views are still filled for consistency.
        if(goods.warranty_time == 0 ){
            ((HouseTypeGoodsViewHolder) holder).warrantyLayout.setVisibility(View.GONE);
            ((HouseTypeGoodsViewHolder) holder).noWarrantyLayout.setVisibility(View.VISIBLE);

            ((HouseTypeGoodsViewHolder) holder).warrantyStatusText.setText(context.getString(R.string.not_set));
            ((HouseTypeGoodsViewHolder) holder).warrantyStatusText.setTextColor(context.getResources().getColor(R.color.md_green_500));
            ((HouseTypeGoodsViewHolder) holder).warrantyDaysText.setVisibility(View.INVISIBLE);
        }else {
            ((HouseTypeGoodsViewHolder) holder).warrantyLayout.setVisibility(View.VISIBLE);
            ((HouseTypeGoodsViewHolder) holder).noWarrantyLayout.setVisibility(View.GONE);

            // Same signed gap as for expiration. Comparing against midnight means a warranty
            // ending later today counts as 0 days left.
            int gap = today - goods.warranty_time;
            if(gap > 0){
                ((HouseTypeGoodsViewHolder) holder).warrantyStatusText.setText("已过期");
                ((HouseTypeGoodsViewHolder) holder).warrantyStatusText.setTextColor(context.getResources().getColor(R.color.md_red_500));
                ((HouseTypeGoodsViewHolder) holder).warrantyDaysText.setVisibility(View.VISIBLE);


                ((HouseTypeGoodsViewHolder) holder).warrantyDaysText.setText("超"+gap/(60*60*24)+"天");
                ((HouseTypeGoodsViewHolder) holder).warrantyDaysText.setTextColor(context.getResources().getColor(R.color.md_red_500));

            }else {
                ((HouseTypeGoodsViewHolder) holder).warrantyStatusText.setText("正常");
                ((HouseTypeGoodsViewHolder) holder).warrantyStatusText.setTextColor(context.getResources().getColor(R.color.md_green_500));
                ((HouseTypeGoodsViewHolder) holder).warrantyDaysText.setVisibility(View.VISIBLE);


                ((HouseTypeGoodsViewHolder) holder).warrantyDaysText.setText("剩"+(-gap)/(60*60*24)+"天");
                ((HouseTypeGoodsViewHolder) holder).warrantyDaysText.setTextColor(context.getResources().getColor(R.color.md_green_500));

            }
        }


        // Reminder uses the same rules as expiration: zero means unset, otherwise overdue days
        // appear in red and remaining days in green.
        if(goods.custom_remind_time == 0){
            ((HouseTypeGoodsViewHolder) holder).remindStatusText.setText(context.getString(R.string.not_set));
            ((HouseTypeGoodsViewHolder) holder).remindStatusText.setTextColor(context.getResources().getColor(R.color.md_green_500));

            ((HouseTypeGoodsViewHolder) holder).remindDaysText.setVisibility(View.INVISIBLE);
        }else {

            int gap = today - goods.custom_remind_time;
            if(gap > 0){
                ((HouseTypeGoodsViewHolder) holder).remindStatusText.setText("已过期");
                ((HouseTypeGoodsViewHolder) holder).remindStatusText.setTextColor(context.getResources().getColor(R.color.md_red_500));

                ((HouseTypeGoodsViewHolder) holder).remindDaysText.setVisibility(View.VISIBLE);

                ((HouseTypeGoodsViewHolder) holder).remindDaysText.setText("超"+gap/(60*60*24)+"天");
                ((HouseTypeGoodsViewHolder) holder).remindDaysText.setTextColor(context.getResources().getColor(R.color.md_red_500));


            }else {
                ((HouseTypeGoodsViewHolder) holder).remindStatusText.setText("正常");
                ((HouseTypeGoodsViewHolder) holder).remindStatusText.setTextColor(context.getResources().getColor(R.color.md_green_500));

                ((HouseTypeGoodsViewHolder) holder).remindDaysText.setVisibility(View.VISIBLE);


                ((HouseTypeGoodsViewHolder) holder).remindDaysText.setText("剩"+(-gap)/(60*60*24)+"天");
                ((HouseTypeGoodsViewHolder) holder).remindDaysText.setTextColor(context.getResources().getColor(R.color.md_green_500));

            }

        }


        // An empty image list loads an empty string. no_item covers both the loading placeholder
        // and the error image.
        DrawableTypeRequest<String> requestBuilder = Glide.with(context).load(goods.all_imgs.size() > 0 ? goods.all_imgs.get(0).img_url : "");
        requestBuilder.placeholder(R.drawable.no_item);
        requestBuilder.error(R.drawable.no_item);

        //生成调色板
        requestBuilder.listener(new RequestListener<String, GlideDrawable>() {
            // On a failed load, the background becomes fixed grey; returning false lets Glide show
            // the error drawable.
            @Override
            public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                ((HouseTypeGoodsViewHolder) holder).container.setBackgroundColor(context.getResources().getColor(R.color.md_grey_200));
                return false;
            }

            // After the drawable arrives, a bitmap load of the first image URL follows, because
            // Palette needs a Bitmap. Returning false keeps Glide's normal display of the
            // drawable.
            @Override
            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                Glide.with(context).load(goods.all_imgs.get(0).img_url).asBitmap().into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        // Palette generation completes asynchronously, so the row may already show
                        // another item by the time onGenerated runs.
                        Palette.from(resource).generate(new Palette.PaletteAsyncListener() {
                            @Override
                            public void onGenerated(Palette palette) {
                                int default_color = context.getResources().getColor(R.color.md_teal_400);
                                // Without a palette, the background keeps whatever it had.
                                if(palette == null){
                                    return;
                                }

                                // Light muted is tried first; a result equal to the teal default
                                // means that swatch is missing, so dark muted is tried next, and
                                // teal remains if both are missing.
                                int mutedColor = palette.getLightMutedColor(default_color);
                                if (mutedColor == default_color)
                                    mutedColor = palette.getDarkMutedColor(default_color);

                                // A row rebound to another entry meanwhile keeps that entry's colour.
                                if (!showsItem(holder, goods)) {
                                    return;
                                }
                                ((HouseTypeGoodsViewHolder) holder).container.setBackgroundColor(mutedColor);
                            }
                        });
                    }
                });
                return false;
            }
        });


        // Issued after the listener is attached. Glide's into also drops any earlier request on
        // this image view.
        requestBuilder.into(((HouseTypeGoodsViewHolder) holder).image);
    }


    /**
     * Inflates a row and recomputes today: the current time, formatted as yyyy-MM-dd and parsed
     * back, loses its hours, so 09:15 becomes midnight of that day.
     */
    @Override
    public RecyclerView.ViewHolder onCreateItem(ViewGroup parent, int viewType) {
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // Converts the seconds string from toUnixSeconds into the int field used in every date
        // comparison.
        today = Integer.valueOf(toUnixSeconds(sdf.format(date),null ));
        // attachToRoot is false because RecyclerView attaches rows itself; the parent is passed
        // only for layout params.
        View view = LayoutInflater.from(context).inflate(R.layout.recycler_item_housegoods,parent,false);
        return new HouseTypeGoodsViewHolder(view);
    }



    /**
     * Parses date using format, or yyyy-MM-dd when format is null or empty, in the default time
     * zone. It returns epoch seconds as a string. Any exception is printed, and an empty string is
     * returned.
     */
    public final String toUnixSeconds(String date, String format ){
        try {
            if(format == null || format.isEmpty()){
                format = "yyyy-MM-dd";
            }
            SimpleDateFormat sdf = new SimpleDateFormat (format);
            Date dt = sdf.parse(date);
            // Integer division truncates milliseconds; for example, 3600999 ms becomes 3600
            // seconds.
            long unixTime = dt.getTime()/1000;
            return String.valueOf(unixTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }



    /**
     * Only stores the flag. Visible rows reflect the change once they are bound again.
     */
    public void setEditMode(boolean editMode){
        this.editMode = editMode;
    }

    /**
     * Caches the child views of one inflated row, so each bind reuses these references rather than
     * repeating findViewById.
     */
    public class HouseTypeGoodsViewHolder extends RecyclerView.ViewHolder{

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



        public HouseTypeGoodsViewHolder(View itemView) {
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
