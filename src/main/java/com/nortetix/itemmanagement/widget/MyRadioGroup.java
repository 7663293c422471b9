/*
 * RadioGroup that paints a filled pill-shaped background behind its radio buttons, with a rounded
 * notch dipping down from the middle of the top edge. Padding, notch depth, notch radius and
 * colour come from GapBottomNavigationView attributes. The shape is rebuilt from the current width
 * and height on every onDraw.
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

public class MyRadioGroup extends RadioGroup {
    public float padding;
    public float notchDepth;
    public float notchRadius;
    public TypedArray attributes;
    public Paint paint;
    public Path path;
    public int color = 0xffff0000;
    public RectF leftArcRect;
    public RectF centerArcRect;
    public RectF rightArcRect;

    public MyRadioGroup(Context context) {
        super(context);
        // Without attributes, padding, depth and radius stay 0 and the colour keeps its field
        // default of opaque red.
        initPaint();
    }

    public MyRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 属性下标：0 缺口半径，3 内边距，1 缺口深度，2 背景色
        attributes = context.obtainStyledAttributes(attrs, R.styleable.GapBottomNavigationView);
        notchRadius = attributes.getDimension(R.styleable.GapBottomNavigationView_gapArcRadius, 0);
        padding = attributes.getDimension(R.styleable.GapBottomNavigationView_gapPadding, 6);
        notchDepth = attributes.getDimension(R.styleable.GapBottomNavigationView_gapDepth, 12);
        color = attributes.getColor(R.styleable.GapBottomNavigationView_gapFillColor, 0xffff0000);
        attributes.recycle();

        // initPaint must run after the attributes are read, because it copies color into the paint
        // once; changing color afterwards does not recolour the view.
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


        path = new Path();
        leftArcRect = new RectF(padding, padding,  getHeight() + padding, getHeight() - padding);
        // Starts at the bottom of the left cap (angle 90) and sweeps clockwise through the left
        // side to the top. Widths use integer division, so a 401-pixel view centres the notch at x
        // = 200.
        path.arcTo(leftArcRect, 90, 180, false);

        path.lineTo(getWidth() / 2 - notchRadius - notchDepth, padding);

        path.quadTo(getWidth() / 2 - notchRadius, padding, getWidth() / 2 - notchRadius, notchDepth + padding);

        centerArcRect = new RectF(getWidth() / 2 - notchRadius, notchDepth + padding - notchRadius, getWidth() / 2 + notchRadius, notchDepth + notchRadius + padding);
        path.arcTo(centerArcRect, 180, -180, false);

        path.quadTo(getWidth() / 2 + notchRadius, padding,getWidth() / 2 + notchRadius + notchDepth, padding);

        path.lineTo(getWidth() - padding - getHeight()/2, padding);
        rightArcRect = new RectF(getWidth() - padding - getHeight(), padding, getWidth() - padding, getHeight() - padding);
        path.arcTo(rightArcRect,  270, 180, false);

        // moveTo begins a second contour for the bottom edge. The fill still closes the first
        // contour with a straight line between the right and left cap ends, which both lie on y =
        // height - padding.
        path.moveTo(getWidth() - padding - getHeight()/2, getHeight() - padding);
        path.lineTo(getHeight()/2 + padding, getHeight() - padding);

        path.close();


        canvas.drawPath(path, paint);
    }
}
