package app.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import c.b.a.c_2;
import c.h.a.a.b1.h_2;
import c.h.a.a.p0.b_2;

import com.luck.picture.lib.widget.longimage.ImageViewState;
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView;

/**
 * Single shared image loader. Every load method first checks the context and returns without
 * starting a request when its Activity is finishing or destroyed.
 */
public class GlideImageEngine implements b_2 {

    public static GlideImageEngine instance;

    /**
     * Creates the instance lazily. The second null check inside the lock stops two threads that
     * both passed the first check from each creating one.
     */
    public static GlideImageEngine getInstance() {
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
    public void a(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView) {
        // A skipped request is dropped silently, and the view keeps whatever it showed before.
        if (!ActivityUtils.isContextActive(context)) {
            return;
        }
        c.b.a.i.v(context)
                .u(url)
                .k(imageView);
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
    public void b(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView, SubsamplingScaleImageView longImageView, c.h.a.a.u0.f_2 loadCallback) {
        if (!ActivityUtils.isContextActive(context)) {
            return;
        }
        c.b.a.i.v(context)
                .u(url)
                .M()
                .l(new c.b.a.s.g.e_2<Bitmap>(imageView) {
                    @Override
                    public void d(Exception e, Drawable errorDrawable) {
                        super.d(e, errorDrawable);
                        if (loadCallback != null) {
                            loadCallback.b();
                        }
                    }

                    @Override
                    public void h(@Nullable Drawable placeholder) {
                        super.h(placeholder);
                        if (loadCallback != null) {
                            loadCallback.a();
                        }
                    }

                    @Override
                    public void p(@Nullable Bitmap resource) {
                        // loadCallback.b runs here and in d, so it fires on both success and
                        // failure. loadCallback.a runs from h. loadCallback is optional
                        // throughout.
                        if (loadCallback != null) {
                            loadCallback.b();
                        }
                        // A null bitmap leaves both views' visibility and content unchanged.
                        if (resource != null) {
                            // Exactly one of the two views is left visible, chosen by h_2.m from
                            // the bitmap's width and height. longImageView must be non-null
                            // whenever a bitmap arrives, because it is touched on both branches.
                            boolean eqLongImage = h_2.m(resource.getWidth(), resource.getHeight());
                            longImageView.setVisibility(eqLongImage ? View.VISIBLE : View.GONE);
                            imageView.setVisibility(eqLongImage ? View.GONE : View.VISIBLE);
                            if (eqLongImage) {
                                // 加载长图
                                longImageView.setQuickScaleEnabled(true);
                                longImageView.setZoomEnabled(true);
                                longImageView.setDoubleTapZoomDuration(100);
                                longImageView.setMinimumScaleType(2);
                                longImageView.setDoubleTapZoomDpi(2);
                                longImageView.E0(c.h.a.a.c1.g.e_2.b(resource), new ImageViewState(0, new PointF(0, 0), 0));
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
    @Override
    public void c(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView) {
        if (!ActivityUtils.isContextActive(context)) {
            return;
        }
        c.b.a.i.v(context)
                .u(url)
                .N()
                .k(imageView);
    }

    /**
     * 加载200x200的图片
     *
     * @param context   上下文
     * @param url       图片路径
     * @param imageView 承载图片ImageView
     */
    @Override
    public void d(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView) {
        if (!ActivityUtils.isContextActive(context)) {
            return;
        }
        c_2 listCoverupload = c.b.a.i.v(context)
                .u(url);
        listCoverupload.G(200, 200);
        listCoverupload.w();
        listCoverupload.H(R.drawable.icon_back);
        listCoverupload.k(imageView);
    }

    /**
     * 加载180x180的图片，处理成圆角Drawable后显示
     *
     * @param context   上下文
     * @param url       图片路径
     * @param imageView 承载图片ImageView
     */
    @Override
    public void e(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView) {
        if (!ActivityUtils.isContextActive(context)) {
            return;
        }
        c.b.a.b_2<String> userHeadUpload = c.b.a.i.v(context)
                .u(url)
                .M();
        userHeadUpload.B(180, 180);
        userHeadUpload.w();
        userHeadUpload.F(0.5f);
        userHeadUpload.C(R.drawable.icon_back);
        userHeadUpload.l(new c.b.a.s.g.b_2(imageView) {
            // Overrides p without calling super.p, so the view only ever receives the drawable
            // built here, never the raw bitmap.
            @Override
            public void p(Bitmap resource) {
                a.j.c.n.c_2 circularBitmapDrawable = a.j.c.n.d_2.a(context.getResources(), resource);
                circularBitmapDrawable.e(8);
                imageView.setImageDrawable(circularBitmapDrawable);
            }
        });
    }
}
