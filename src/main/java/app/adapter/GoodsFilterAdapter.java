/*
 * Binds goods entries to rows showing name, first image, quantity, line total and countdowns for
 * expiry, warranty and a custom reminder, each in whole days from todayTimestamp. onCreateItem
 * recomputes todayTimestamp from the device clock each time a row view is made, and every bind
 * reads that shared value. In edit mode each row's checkbox writes into the entry's isChecked;
 * outside it the flag is cleared on bind. After the image loads, a second bitmap load feeds
 * Palette, and the row background takes a dark colour from the picture if the row still shows the
 * same entry.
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

import androidx.annotation.NonNull;
import androidx.palette.graphics.Palette;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.nortetix.itemmanagement.R;
import com.nortetix.itemmanagement.bean.GetFilterGoods;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;

import app.adapter2.BaseRecyclerAdapter;

public class GoodsFilterAdapter extends BaseRecyclerAdapter<GetFilterGoods> {

    public int todayTimestamp;//今天零点的秒级时间戳
    /**
     * When false, binding hides the checkbox and resets the entry's isChecked, so leaving edit
     * mode drops selections for rows as they rebind.
     */
    public boolean editable;//是否可编辑

    public GoodsFilterAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindItem(RecyclerView.ViewHolder holder, int position) {
        GetFilterGoods item = getItem(position);

        //编辑相关的
        if (editable) {
            ((GoodsViewHolder) holder).checkBox.setVisibility(View.VISIBLE);
            // 先解除复用时旧条目的监听，避免setChecked改到旧条目
            ((GoodsViewHolder) holder).checkBox.setOnCheckedChangeListener(null);
            // The box state comes from the entry because the recycled view still holds the check
            // of whatever entry it showed before.
            if (item.isChecked) {
                ((GoodsViewHolder) holder).checkBox.setChecked(true);
            } else {
                ((GoodsViewHolder) holder).checkBox.setChecked(false);
            }
        } else {
            // Outside edit mode each bound entry's selection is cleared and the box is taken out
            // of the layout.
            item.isChecked = false;
            ((GoodsViewHolder) holder).checkBox.setVisibility(View.GONE);
        }

        ((GoodsViewHolder) holder).checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            // The listener captures this bind's item, so toggles update the entry now shown in the
            // row; it is attached after the setChecked calls above, so restoring the state fires
            // nothing.
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    item.isChecked = true;
                } else {
                    item.isChecked = false;
                }
            }
        });


        // The price column shows the line total price × quantity, not the unit price; a price of
        // 2.5 with quantity 4 shows 10.0.
        BigDecimal price = new BigDecimal(item.price);
        BigDecimal quantity = new BigDecimal(item.quantity);
        ((GoodsViewHolder) holder).priceView.setText("" + price.multiply(quantity));
        ((GoodsViewHolder) holder).quantityView.setText("" + item.quantity);
        ((GoodsViewHolder) holder).nameView.setText(item.name);


        //过期时间
        if (item.expiration_time == 0) {
            ((GoodsViewHolder) holder).expiryStatusView.setText(context.getString(R.string.label_none));
            ((GoodsViewHolder) holder).expiryStatusView.setTextColor(context.getResources().getColor(R.color.font_a));
            
            ((GoodsViewHolder) holder).expiryDaysView.setVisibility(View.INVISIBLE);
        } else {
            // 秒转天数
            int day = todayTimestamp - item.expiration_time;
            // Positive means the date lies before today's midnight, so the entry is overdue; a
            // date exactly at midnight gives 0 and counts as normal.
            if (day > 0) {
                ((GoodsViewHolder) holder).expiryStatusView.setText("已过期");
                ((GoodsViewHolder) holder).expiryStatusView.setTextColor(context.getResources().getColor(R.color.red));

                ((GoodsViewHolder) holder).expiryDaysView.setVisibility(View.VISIBLE);
                // Integer division truncates: 190800 s overdue (2 days 5 hours) gives 190800 / 24
                // / 3600 = 2, shown as 超2天.
                String d = "" + day / 24 / 3600;
                ((GoodsViewHolder) holder).expiryDaysView.setText("超" + d + "天");
                ((GoodsViewHolder) holder).expiryDaysView.setTextColor(context.getResources().getColor(R.color.red));
            } else {
                ((GoodsViewHolder) holder).expiryStatusView.setText("正常");
                ((GoodsViewHolder) holder).expiryStatusView.setTextColor(context.getResources().getColor(R.color.font_a));

                ((GoodsViewHolder) holder).expiryDaysView.setVisibility(View.VISIBLE);
                // -day is the remaining seconds; anything under a full day, including an expiry
                // later today, shows 剩0天.
                String d = "" + -day / 24 / 3600;
                ((GoodsViewHolder) holder).expiryDaysView.setText("剩" + d + "天");
                ((GoodsViewHolder) holder).expiryDaysView.setTextColor(context.getResources().getColor(R.color.font_a));
            }
        }
        //保修时间
        if (item.warranty_time == 0) {
            ((GoodsViewHolder) holder).warrantyLayout.setVisibility(View.GONE);
            ((GoodsViewHolder) holder).expiryLayout.setVisibility(View.VISIBLE);
            ((GoodsViewHolder) holder).warrantyStatusView.setText(context.getString(R.string.label_none));
            ((GoodsViewHolder) holder).warrantyStatusView.setTextColor(context.getResources().getColor(R.color.font_a));
            
            ((GoodsViewHolder) holder).warrantyDaysView.setVisibility(View.INVISIBLE);
        } else {
            // 秒转天数
            ((GoodsViewHolder) holder).warrantyLayout.setVisibility(View.VISIBLE);
            ((GoodsViewHolder) holder).expiryLayout.setVisibility(View.GONE);
            // Only one of the warranty and expiry blocks is visible per row: a set warranty time
            // replaces the expiry block and no warranty time brings it back, while the expiry
            // texts are filled either way.
            int day = todayTimestamp - item.warranty_time;
            if (day > 0) {
                ((GoodsViewHolder) holder).warrantyStatusView.setText("已过期");
                ((GoodsViewHolder) holder).warrantyStatusView.setTextColor(context.getResources().getColor(R.color.red));

                ((GoodsViewHolder) holder).warrantyDaysView.setVisibility(View.VISIBLE);
                String d = "" + day / 24 / 3600;
                ((GoodsViewHolder) holder).warrantyDaysView.setText("超" + d + "天");
                ((GoodsViewHolder) holder).warrantyDaysView.setTextColor(context.getResources().getColor(R.color.red));
            } else {
                ((GoodsViewHolder) holder).warrantyStatusView.setText("正常");
                ((GoodsViewHolder) holder).warrantyStatusView.setTextColor(context.getResources().getColor(R.color.font_a));

                ((GoodsViewHolder) holder).warrantyDaysView.setVisibility(View.VISIBLE);
                String d = "" + -day / 24 / 3600;
                ((GoodsViewHolder) holder).warrantyDaysView.setText("剩" + d + "天");
                ((GoodsViewHolder) holder).warrantyDaysView.setTextColor(context.getResources().getColor(R.color.font_a));
            }
        }
        //自定提醒时间
        if (item.custom_remind_time == 0) {
            ((GoodsViewHolder) holder).remindStatusView.setText(context.getString(R.string.label_none));
            ((GoodsViewHolder) holder).remindStatusView.setTextColor(context.getResources().getColor(R.color.font_a));

            ((GoodsViewHolder) holder).remindDaysView.setVisibility(View.INVISIBLE);
        } else {
            // Same rule as expiry and warranty, but this block is never hidden; with no reminder
            // time only its days text goes INVISIBLE.
            int day = todayTimestamp - item.custom_remind_time;// 秒转天数
            if (day > 0) {
                ((GoodsViewHolder) holder).remindStatusView.setText("已过期");
                ((GoodsViewHolder) holder).remindStatusView.setTextColor(context.getResources().getColor(R.color.red));

                ((GoodsViewHolder) holder).remindDaysView.setVisibility(View.VISIBLE);
                String d = "" + day / 24 / 3600;
                ((GoodsViewHolder) holder).remindDaysView.setText("超" + d + "天");
                ((GoodsViewHolder) holder).remindDaysView.setTextColor(context.getResources().getColor(R.color.red));
            } else {
                ((GoodsViewHolder) holder).remindStatusView.setText("正常");
                ((GoodsViewHolder) holder).remindStatusView.setTextColor(context.getResources().getColor(R.color.font_a));

                ((GoodsViewHolder) holder).remindDaysView.setVisibility(View.VISIBLE);
                String d = "" + -day / 24 / 3600;
                ((GoodsViewHolder) holder).remindDaysView.setText("剩" + d + "天");
                ((GoodsViewHolder) holder).remindDaysView.setTextColor(context.getResources().getColor(R.color.font_a));
            }
        }

        // With no images the model stays an empty string rather than null, and one placeholder
        // drawable covers both loading and failure.
        String url = "";
        if (item.all_imgs.size() > 0) {
            url = item.all_imgs.get(0).img_url;
        }
        // The request is configured step by step and only starts with into() at the end, so the
        // listener must be set before that call to see the result.
        DrawableTypeRequest<String> builder = Glide.with(context).load(url);
        builder.placeholder(R.drawable.img_placeholder);
        builder.error(R.drawable.img_placeholder);
        builder.listener(new RequestListener<String, GlideDrawable>() {
            @Override
            public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                ((GoodsViewHolder) holder).rootLayout.setBackgroundColor(context.getResources().getColor(R.color.base_bg));
                // Returning false lets Glide still show the error drawable; the background falls
                // back to base_bg, which also replaces a colour left by a recycled row.
                return false;
            }

            @Override
            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                // Loads the same first image again as a Bitmap because Palette works on pixels,
                // not on the GlideDrawable from the first load.
                Glide.with(context)
                        .load(item.all_imgs.get(0).img_url).asBitmap().into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        Palette.from(resource).generate(new Palette.PaletteAsyncListener() {
                            @Override
                            public void onGenerated(Palette palette) {
                                int defColor = context.getResources().getColor(R.color.base_bl);// 获取默认色
                                if (palette == null) {
                                    return;
                                }
                                int light = palette.getDarkVibrantColor(defColor);//获取暗特色
                                // A swatch equal to the default is treated as absent, so the dark
                                // muted swatch is tried next; if that is also missing the
                                // background becomes base_bl itself.
                                if (light == defColor) {
                                    light = palette.getDarkMutedColor(defColor);//如果没取到暗特色，那就取暗色
                                }
                                // A row rebound to another entry meanwhile keeps that entry's colour.
                                if (!showsItem(holder, item)) {
                                    return;
                                }
                                ((GoodsViewHolder) holder).rootLayout.setBackgroundColor(light);
                            }
                        });
                    }
                });
                // False lets Glide put the drawable into iconView as usual while the palette work
                // runs alongside.
                return false;
            }
        });
        // Starting the load into iconView also replaces any request still pending on this view
        // from its previous entry.
        builder.into(((GoodsViewHolder) holder).iconView);
    }

    @Override
    public RecyclerView.ViewHolder onCreateItem(ViewGroup parent, int viewType) {
        // Today's date is formatted and parsed back so the time part is dropped, giving local
        // midnight in seconds; at 15:30 the value is 55800 s earlier than now.
        Date date = new Date();
        SimpleDateFormat sdfData = new SimpleDateFormat("yyyy-MM-dd");
        String today = sdfData.format(date);
        todayTimestamp = Integer.valueOf(formatTimestamp(today, null));
        return new GoodsViewHolder(LayoutInflater.from(context).inflate(R.layout.listitem_rv_goods_view, parent, false));
    }

    // 日期字符串转为秒级时间戳，解析失败返回空串
    public final String formatTimestamp(String time, String format) {
        try {
            // A null or empty format falls back to the day-only pattern.
            String pattern = format == null || format.isEmpty() ? "yyyy-MM-dd" : format;
            // parse uses the default time zone; getTime is in milliseconds, so dividing by 1000
            // gives seconds.
            return String.valueOf(new SimpleDateFormat(pattern).parse(time).getTime() / 1000L);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Only stores the flag; rows show or hide their checkboxes on their next bind, so the caller
     * must refresh the list.
     */
    public void setEditable(boolean isEdit) {
        this.editable = isEdit;
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an id names a row slot, not a goods entry; inserting or removing
        // entries shifts them.
        return position;
    }

    /**
     * Holds every view a bind touches, each looked up once when the row is inflated.
     */
    public class GoodsViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout rootLayout;
        public TextView nameView;
        public ImageView iconView;
        public TextView quantityView;
        public TextView priceView;
        public LinearLayout expiryLayout;
        public TextView expiryStatusView;
        public TextView expiryDaysView;
        public LinearLayout warrantyLayout;
        public TextView warrantyStatusView;
        public TextView warrantyDaysView;
        public TextView remindStatusView;
        public TextView remindDaysView;
        public CheckBox checkBox;

        public GoodsViewHolder(@NonNull View itemView) {
            super(itemView);
            rootLayout = itemView.findViewById(R.id.ll_goods_root);
            nameView = itemView.findViewById(R.id.text_name);
            // In this layout the item image is the view with id iv_selected, the id the selectable
            // adapters use for their check icon.
            iconView = itemView.findViewById(R.id.iv_selected);
            quantityView = itemView.findViewById(R.id.text_goods_quantity);
            priceView = itemView.findViewById(R.id.text_goods_price);
            expiryLayout = itemView.findViewById(R.id.ll_goods_expiry_layout);
            expiryStatusView = itemView.findViewById(R.id.text_goods_expiry_status);
            expiryDaysView = itemView.findViewById(R.id.text_goods_expiry_days);
            warrantyLayout = itemView.findViewById(R.id.ll_goods_warranty_layout);
            warrantyStatusView = itemView.findViewById(R.id.text_goods_warranty_status);
            warrantyDaysView = itemView.findViewById(R.id.text_goods_warranty_days);
            remindStatusView = itemView.findViewById(R.id.text_goods_remind_status);
            remindDaysView = itemView.findViewById(R.id.text_goods_remind_days);
            checkBox = itemView.findViewById(R.id.cb_goods_checkbox);
        }
    }
}
