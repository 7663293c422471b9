/*
 * Shows every photo of the goods passed in argument "goods" as one page of a full-screen pager.
 * Pages follow the order of goods.all_imgs. Each page is a new ImageView, fitted to the screen,
 * that Glide fills from the photo's img_url with a placeholder until it loads. Tapping any photo
 * closes the dialog.
 */
package com.nortetix.itemmanagement.activity.dialogfragment;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.nortetix.itemmanagement.R;
import com.nortetix.itemmanagement.bean.Goods;
import com.nortetix.itemmanagement.bean.GoodsImage;

import java.util.List;

/**
 * The photos of the goods in argument "goods", full screen, one page each; a tap closes them.
 */
public class SPGoodsImgDialogFragment extends DialogFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A black full-screen theme with no title, so the photos cover the whole display.
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_fragment_goods_img, container, false);
        Goods goods = getArguments().getParcelable("goods");
        final List<GoodsImage> images = goods.all_imgs;
        ViewPager pager = rootView.findViewById(R.id.vp_goods_img);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // One page per image, in list order.
                return images.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the view itself as the page key, so a page matches by
                // identity.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Built fresh for each page, because the adapter keeps no views; destroyItem
                // removes a view once the pager drops its page.
                ImageView imageView = new ImageView(container.getContext());
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                Glide.with(container.getContext()).load(images.get(position).img_url).placeholder(R.drawable.default_bg).into(imageView);
                imageView.setOnClickListener(v -> dismiss());
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        return rootView;
    }
}
