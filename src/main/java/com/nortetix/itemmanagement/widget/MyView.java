/*
 * Outline-only View that traces the same notched pill as MyRadioGroup in a 5-pixel red stroke. The
 * path runs from the left half-cap along the top edge, dips into a downward semicircular notch
 * centred at width/2, then goes round the right half-cap and along the bottom edge. The two
 * attribute constructors read padding, notchDepth and notchRadius from GapBottomNavigationView
 * attributes. The path is rebuilt on each draw.
 */
package com.nortetix.itemmanagement.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.nortetix.itemmanagement.R;

public class MyView extends View {
    public float padding;
    public float notchDepth;
    public float notchRadius;
    public TypedArray attributes;
    public Paint paint;
    public Path path;
    public RectF leftArcRect;
    public RectF centerArcRect;
    public RectF rightArcRect;

    public MyView(Context context) {
        super(context);
        // With no attributes, all three dimensions stay 0, so the caps touch the view edges and
        // the notch collapses to a point on the top edge.
        initPaint(null);
    }

    public MyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint(attrs);
        // 属性下标：0 缺口半径，3 内边距，1 缺口深度
        attributes = context.obtainStyledAttributes(attrs, R.styleable.GapBottomNavigationView);
        notchRadius = attributes.getDimension(R.styleable.GapBottomNavigationView_gapArcRadius, 0);
        padding = attributes.getDimension(R.styleable.GapBottomNavigationView_gapPadding, 6);
        notchDepth = attributes.getDimension(R.styleable.GapBottomNavigationView_gapDepth, 12);
        attributes.recycle();
    }

    public MyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint(attrs);
        attributes = context.obtainStyledAttributes(attrs, R.styleable.GapBottomNavigationView);
        notchRadius = attributes.getDimension(R.styleable.GapBottomNavigationView_gapArcRadius, 0);
        padding = attributes.getDimension(R.styleable.GapBottomNavigationView_gapPadding, 6);
        notchDepth = attributes.getDimension(R.styleable.GapBottomNavigationView_gapDepth, 12);
        attributes.recycle();
    }

    public final void initPaint(AttributeSet attrs) {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(0xffff0000);
        // STROKE draws only the outline; the colour and stroke width are fixed here and are not
        // read from attributes.
        paint.setStyle(Paint.Style.STROKE);
        paint.setTextSize(30);
        paint.setStrokeWidth(5);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        //用三个矩形的圆弧画出带缺口的轮廓
        path = new Path();
        leftArcRect = new RectF(padding, padding,  getHeight() + padding, getHeight() - padding);
        path.arcTo(leftArcRect, 90, 180, false);

        path.lineTo(getWidth() / 2 - notchRadius - notchDepth, padding);

        // Worked numbers for width 400, height 100, padding 6, depth 12 and radius 20: the top
        // edge stops at x = 168, the curve ends at (180, 18), and the notch arc spans x = 180 to
        // 220 with its lowest point at y = 38.
        path.quadTo(getWidth() / 2 - notchRadius, padding, getWidth() / 2 - notchRadius, notchDepth + padding);

        centerArcRect = new RectF(getWidth() / 2 - notchRadius, notchDepth + padding - notchRadius, getWidth() / 2 + notchRadius, notchDepth + notchRadius + padding);
        path.arcTo(centerArcRect, 180, -180, false);

        path.quadTo(getWidth() / 2 + notchRadius, padding,getWidth() / 2 + notchRadius + notchDepth, padding);

        path.lineTo(getWidth() - padding - getHeight()/2, padding);
        rightArcRect = new RectF(getWidth() - padding - getHeight(), padding, getWidth() - padding, getHeight() - padding);
        path.arcTo(rightArcRect,  270, 180, false);


        // When stroked, the first contour stays open, so this separate contour draws the bottom
        // edge. It runs from the right cap's end at x = width - padding - height/2 back to x =
        // height/2 + padding.
        path.moveTo(getWidth() - padding - getHeight()/2, getHeight() - padding);
        path.lineTo(getHeight()/2 + padding, getHeight() - padding);

        path.close();


        canvas.drawPath(path, paint);
    }
}
