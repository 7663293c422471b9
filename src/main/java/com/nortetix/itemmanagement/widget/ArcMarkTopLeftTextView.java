package com.nortetix.itemmanagement.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.nortetix.itemmanagement.R;

/**
 * 自定义控件
 *
 *      让一个简单的View变成有缺口的
 */
public class ArcMarkTopLeftTextView extends AppCompatTextView {
    public int arcColor; // 圆弧背景色
    public Paint paint;
    public Path path;

    public ArcMarkTopLeftTextView(Context context) {
        this(context, null);
    }

    public ArcMarkTopLeftTextView(Context context,  @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ArcMarkTopLeftTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        //读取背景色并设置画笔
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ArcMarkBottomRightTextView);
        // Reads the ArcMarkBottomRightTextView styleable, so both views share one attribute set.
        // Index 0 is the colour, defaulting to #303F9F.
        arcColor = typedArray.getColor(R.styleable.ArcMarkBottomRightTextView_arcColor, Color.parseColor("#303F9F"));
        paint = new Paint();
        path = new Path();
        paint.setAntiAlias(true);

        typedArray.recycle();
    }




    @Override
    public void onDraw(Canvas canvas) {

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(arcColor);

        // A full top edge, then a curve with control point (width, height) bends the bottom-right
        // corner inward to (width - height, height). For a 200x40 view the bottom edge stops at x
        // = 160.
        // Each draw starts a fresh outline for the current size.
        path.reset();
        path.moveTo(0, 0);
        path.lineTo(getWidth(), 0);
        path.quadTo(getWidth(), getHeight(), getWidth() - getHeight(), getHeight());
        path.lineTo(0, getHeight());
        path.lineTo(0, 0);
        path.close();

        // Drawn before super.onDraw so the text sits above the fill.
        canvas.drawPath(path, paint);
        super.onDraw(canvas);
    }
}
