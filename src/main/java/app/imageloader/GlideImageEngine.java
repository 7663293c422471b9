/*
 * Adapts the picture selector library's ImageEngine interface to Glide, so its previews, grids and
 * album covers load through Glide. A single shared instance comes from getInstance. Every load
 * first calls ActivityUtils.isContextActive and returns early when the Activity is finishing or
 * destroyed, then builds a Glide request. The long-image overload uses the decoded bitmap's size
 * to choose between an ordinary ImageView and a SubsamplingScaleImageView, and it reports loading
 * state through an optional callback.
 */
package app.imageloader;

import com.nortetix.itemmanagement.R;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.bumptech.glide.BitmapTypeRequest;
import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.ImageViewTarget;

import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.listener.OnImageCompleteCallback;
import com.luck.picture.lib.tools.MediaUtils;
import com.luck.picture.lib.widget.longimage.ImageSource;
import com.luck.picture.lib.widget.longimage.ImageViewState;
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView;

public class GlideImageEngine implements ImageEngine {

    /**
     * Public, so callers can read or replace it directly; getInstance fills it lazily on first
     * use.
     */
    public static GlideImageEngine instance;

    public static GlideImageEngine getInstance() {
        // The outer check avoids taking the lock once the instance exists. The inner check, made
        // under the class lock, stops two threads that both saw null from each creating an
        // instance.
        if(instance == null) {
            synchronized (GlideImageEngine.class) {
                if(instance == null) {
                    instance = new GlideImageEngine();
                }
            }
        }
        return instance;
    }

    /**
     * 加载图片
     *
     * @param context   上下文
     * @param url       图片路径
     * @param imageView 承载图片ImageView
     */
    @Override
    public void loadImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView) {
        // Glide.with rejects a destroyed Activity, so the method returns before making that call.
        if (!ActivityUtils.isContextActive(context)) {
            return;
        }
        // Uses Glide's default sizing and caching, with no placeholder.
        Glide.with(context)
                .load(url)
                .into(imageView);
    }

    /**
     * 加载图片，长图时用SubsamplingScaleImageView显示
     *
     * @param context          上下文
     * @param url              图片路径
     * @param imageView        承载图片ImageView
     * @param longImageView    加载长图ImageView
     * @param loadCallback     加载状态回调监听器
     */
    @Override
    public void loadImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView, SubsamplingScaleImageView longImageView, OnImageCompleteCallback loadCallback) {
        if (!ActivityUtils.isContextActive(context)) {
            return;
        }
        // asBitmap forces a decoded Bitmap so that its width and height can be measured in
        // setResource. An animated source therefore yields a single still frame.
        Glide.with(context)
                .load(url)
                .asBitmap()
                .into(new ImageViewTarget<Bitmap>(imageView) {
                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        // super first applies the error drawable, if there is one, to imageView;
                        // the loading indicator is hidden afterwards.
                        super.onLoadFailed(e, errorDrawable);
                        if (loadCallback != null) {
                            loadCallback.onHideLoading();
                        }
                    }

                    @Override
                    public void onLoadStarted(@Nullable Drawable placeholder) {
                        super.onLoadStarted(placeholder);
                        if (loadCallback != null) {
                            loadCallback.onShowLoading();
                        }
                    }

                    @Override
                    public void setResource(@Nullable Bitmap resource) {
                        // loadCallback.onHideLoading runs here and in onLoadFailed, so it fires on both success and
                        // failure. loadCallback.onShowLoading runs from onLoadStarted. loadCallback is optional
                        // throughout.
                        if (loadCallback != null) {
                            loadCallback.onHideLoading();
                        }
                        if (resource != null) {
                            // Exactly one of the two views is left visible, chosen by MediaUtils.isLongImg from
                            // the bitmap's width and height. longImageView must be non-null
                            // whenever a bitmap arrives, because it is touched on both branches.
                            boolean isLongImage = MediaUtils.isLongImg(resource.getWidth(), resource.getHeight());
                            longImageView.setVisibility(isLongImage ? View.VISIBLE : View.GONE);
                            imageView.setVisibility(isLongImage ? View.GONE : View.VISIBLE);
                            if (isLongImage) {
                                // 加载长图
                                longImageView.setQuickScaleEnabled(true);
                                longImageView.setZoomEnabled(true);
                                // A double tap zooms with a 100 ms animation.
                                longImageView.setDoubleTapZoomDuration(100);
                                longImageView.setMinimumScaleType(2);
                                longImageView.setDoubleTapZoomDpi(2);
                                // The bitmap is passed already decoded, and the view starts from a
                                // fresh state with scale, centre and orientation all set to zero
                                // rather than any earlier state.
                                longImageView.setImage(ImageSource.bitmap(resource), new ImageViewState(0, new PointF(0, 0), 0));
                            } else {
                                // 普通图片
                                imageView.setImageBitmap(resource);
                            }
                        }
                    }
                });
    }

    /**
     * 加载图片
     *
     * @param context          上下文
     * @param url              图片路径
     * @param imageView        承载图片ImageView
     */
    public void loadAsGifImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView) {
        if (!ActivityUtils.isContextActive(context)) {
            return;
        }
        // asGif requests GIF decoding so the image can animate in imageView. Unlike the other
        // loads, this method has no placeholder or size override.
        Glide.with(context)
                .load(url)
                .asGif()
                .into(imageView);
    }

    /**
     * 加载200x200的图片
     *
     * @param context   上下文
     * @param url       图片路径
     * @param imageView 承载图片ImageView
     */
    @Override
    public void loadGridImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView) {
        if (!ActivityUtils.isContextActive(context)) {
            return;
        }
        // The request is configured step by step on gridRequest. Glide's builder methods change
        // the same request they return, so ignoring their return values still applies each
        // setting.
        DrawableTypeRequest<String> gridRequest = Glide.with(context)
                .load(url);
        // The image is decoded for 200×200 and then centre-cropped. A 400×300 photo, for example,
        // scales by max(200/400, 200/300) ≈ 0.667 to about 267×200, and the middle 200×200 square
        // is kept.
        gridRequest.override(200, 200);
        gridRequest.centerCrop();
        // icon_back is shown until the load completes.
        gridRequest.placeholder(R.drawable.icon_back);
        gridRequest.into(imageView);
    }

    /**
     * 加载180x180的图片，处理成圆角Drawable后显示
     *
     * @param context   上下文
     * @param url       图片路径
     * @param imageView 承载图片ImageView
     */
    @Override
    public void loadFolderImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView) {
        if (!ActivityUtils.isContextActive(context)) {
            return;
        }
        BitmapTypeRequest<String> folderRequest = Glide.with(context)
                .load(url)
                .asBitmap();
        // override(180, 180) combined with sizeMultiplier(0.5f) gives a target of 180 × 0.5 = 90
        // pixels on each side, which is then centre-cropped.
        folderRequest.override(180, 180);
        folderRequest.centerCrop();
        folderRequest.sizeMultiplier(0.5f);
        folderRequest.placeholder(R.drawable.icon_back);
        folderRequest.into(new BitmapImageViewTarget(imageView) {
            // Overrides setResource without calling super.setResource, so the view only ever receives the drawable
            // built here, never the raw bitmap.
            @Override
            public void setResource(Bitmap resource) {
                // The radius of 8 is in bitmap pixels, so on the roughly 90×90 bitmap it rounds
                // the corners rather than producing a circle. The visible radius grows or shrinks
                // as imageView scales the drawable.
                RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                circularBitmapDrawable.setCornerRadius(8);
                imageView.setImageDrawable(circularBitmapDrawable);
            }
        });
    }
}
