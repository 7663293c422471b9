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

public class ArcMarkBottomRightTextView extends AppCompatTextView {

    public int arcColor; // 圆弧背景色
    public Paint paint;
    public Path path;

    public ArcMarkBottomRightTextView(Context context) {
        this(context,null);
    }

    public ArcMarkBottomRightTextView(Context context, @Nullable AttributeSet attrs) {
       this(context,attrs,0);
    }

    public ArcMarkBottomRightTextView(Context context,  @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        //读取背景色并设置画笔
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ArcMarkBottomRightTextView);
        // Index 0 of the styleable gives the arc colour. When the attribute is absent, #303F9F is
        // used.
        arcColor = typedArray.getColor(R.styleable.ArcMarkBottomRightTextView_arcColor, Color.parseColor("#303F9F"));
        paint = new Paint();
        path = new Path();
        paint.setAntiAlias(true);

        // The TypedArray is recycled after reading, so it must not be touched again.
        typedArray.recycle();
    }

    @Override
    public void onDraw(Canvas canvas) {


        paint.setStyle(Paint.Style.FILL);
        paint.setColor(arcColor);

        // Fills the whole view except a curved top-left corner. The curve runs from (0, height) to
        // (height, 0) with control point (0, 0), so a 200x40 view curves to (40, 0).
        // Each draw starts a fresh outline for the current size.
        path.reset();
        path.moveTo(0, getHeight());
        path.quadTo(0,0,getHeight(),0);
        path.lineTo(getWidth(),0);
        path.lineTo(getWidth(),getHeight());
        path.lineTo(0, getHeight());
        path.close();

        // The shape is drawn before super.onDraw so the text lands on top of it.
        canvas.drawPath(path,paint);
        super.onDraw(canvas);
    }
}
