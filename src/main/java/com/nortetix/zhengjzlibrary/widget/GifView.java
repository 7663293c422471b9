/*
 * Declares a plain View with the two standard constructors, the second allowing inflation from
 * XML, and adds no drawing or state of its own.
 */
package com.nortetix.zhengjzlibrary.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The animated progress view that ProgressDelegate shows and hides.
 */
public class GifView extends View {

    public GifView(Context context) {
        super(context);
    }

    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
