/*
 * Draws a filled shape behind a RadioGroup's buttons: a rectangle inset by the padding, whose top
 * edge dips into a rounded notch at the centre. The XML constructor reads radius, padding, depth
 * and fill colour from the GapBottomNavigationView styleable and then builds the paint. onDraw
 * rebuilds the outline from the current width and height on every pass. Because a ViewGroup draws
 * its children after onDraw, the buttons sit on top of the shape.
 */
package com.nortetix.itemmanagement.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RadioGroup;

import com.nortetix.itemmanagement.R;

public class NotchedRectRadioGroup extends RadioGroup {
    public float padding;
    public float notchDepth;
    public float notchRadius;
    public TypedArray attributes;
    public Paint paint;
    public Path path;
    public int color = 0xffff0000;
    public RectF leftArcRect;

    /**
     * No attributes are read here, so padding, depth and radius stay at 0 and the field's default
     * colour is used.
     */
    public NotchedRectRadioGroup(Context context) {
        super(context);
        initPaint();
    }

    public NotchedRectRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 属性下标：0 缺口半径，3 内边距，1 缺口深度，2 背景色
        attributes = context.obtainStyledAttributes(attrs, R.styleable.GapBottomNavigationView);
        notchRadius = attributes.getDimension(R.styleable.GapBottomNavigationView_gapArcRadius, 0);
        padding = attributes.getDimension(R.styleable.GapBottomNavigationView_gapPadding, 6);
        notchDepth = attributes.getDimension(R.styleable.GapBottomNavigationView_gapDepth, 12);
        color = attributes.getColor(R.styleable.GapBottomNavigationView_gapFillColor, 0xffff0000);
        attributes.recycle();

        // initPaint copies color into the paint, so it must run after the colour attribute is
        // read.
        initPaint();

    }

    public final void initPaint() {
        // A ViewGroup skips onDraw unless told it draws.
        setWillNotDraw(false);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(30);
        paint.setStrokeWidth(5);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // A new Path is built on every draw, so no segments carry over between frames.
        path = new Path();
        //顶部中间的缺口
        path.lineTo(getWidth() / 2 - notchRadius - notchDepth, padding);

        // getWidth() / 2 is integer division, so a width of 401 also centres the notch at 200.
        path.quadTo(getWidth() / 2 - notchRadius, padding, getWidth() / 2 - notchRadius, notchDepth + padding);

        // This rectangle bounds the notch circle centred at (width/2, depth + padding). The -180°
        // sweep from the left point passes through the bottom, so the notch dips down.
        leftArcRect = new RectF(getWidth() / 2 - notchRadius, notchDepth + padding - notchRadius, getWidth() / 2 + notchRadius, notchDepth + notchRadius + padding);
        path.arcTo(leftArcRect, 180, -180, false);
        path.quadTo(getWidth() / 2 + notchRadius, padding,getWidth() / 2 + notchRadius + notchDepth, padding);

        //其余三边为直角矩形
        path.lineTo(getWidth() - padding, padding);
        path.lineTo(getWidth() - padding, getHeight() - padding);
        path.lineTo(padding, getHeight() - padding);
        path.lineTo(padding, padding);
        path.close();


        canvas.drawPath(path, paint);
    }
}
