package com.nortetix.itemmanagement.pictureselector;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * FullyGridLayoutManager
 * 必须继承，也可自定义这个GridLayOutManager
 *
 */
public class FullyGridLayoutManager extends GridLayoutManager {
    public int[] measuredSize = new int[2];

    /**
     * Measures a view from recycler.getViewForPosition(0) with the given specs. Its size plus margins goes into
     * measuredDimension ([0] width, [1] height). This runs only while position <
     * getItemCount(), the adapter's item count. When skipped, or when an Exception is caught, measuredDimension keeps the
     * values from the previous call.
     */
    public final void measureChild(RecyclerView.Recycler recycler, int position, int widthSpec,
                              int heightSpec, int[] measuredDimension) {
        if (position < getItemCount()) {
            try {
                View view = recycler.getViewForPosition(0);
                if (view != null) {
                    RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) view.getLayoutParams();
                    int childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec,
                            getPaddingLeft() + getPaddingRight(), p.width);
                    int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec,
                            getPaddingTop() + getPaddingBottom(), p.height);
                    view.measure(childWidthSpec, childHeightSpec);
                    measuredDimension[0] = view.getMeasuredWidth() + p.leftMargin + p.rightMargin;
                    measuredDimension[1] = view.getMeasuredHeight() + p.bottomMargin + p.topMargin;
                    recycler.recycleView(view);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public FullyGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    /**
     * 测量RecyclerView的大小，
     * RecyclerView测量大小是通过onMeasure这个函数，这个函数是一定有的，我们也必须的重写
     */
    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        //模式和尺寸
        int widthMode = View.MeasureSpec.getMode(widthSpec);
        int heightMode = View.MeasureSpec.getMode(heightSpec);
        int widthSize = View.MeasureSpec.getSize(widthSpec);
        int heightSize = View.MeasureSpec.getSize(heightSpec);
        //拿到个数
        int count = getItemCount();
        //拿到跨度（span）
        int span = getSpanCount();
        // Example with span 3 and 7 items in HORIZONTAL orientation: items 0, 3 and 6 each add
        // measuredSize[0] to the width, and only item 0 sets the height. Otherwise the roles swap:
        // every span-th item adds to the height and item 0 sets the width.
        int measuredWidth;
        int measuredHeight;
        int i = 0;
        measuredWidth = 0;
        measuredHeight = 0;
        // measuredSize is one shared array, so each step reads whatever the latest measureChild
        // call left in it.
        while (i < count) {
            measureChild(recycler, i, View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED), measuredSize);
            //若为水平滑动
            if (getOrientation() == HORIZONTAL) {
                //跨度（Span）中的第一个开始新的一列
                if (i % span == 0) {
                    measuredWidth = measuredWidth + measuredSize[0];
                }
                //第一个
                if (i == 0) {
                    measuredHeight = measuredSize[1];
                }
                //若为垂直滑动
            } else {
                //跨度（Span）中的第一个开始新的一行
                if (i % span == 0) {
                    measuredHeight = measuredHeight + measuredSize[1];
                }
                if (i == 0) {
                    measuredWidth = measuredSize[0];
                }
            }
            i++;
        }

        // An EXACTLY spec overrides the summed size. AT_MOST and UNSPECIFIED keep the sum even
        // when it exceeds the given size.
        if (widthMode == View.MeasureSpec.EXACTLY) {
            measuredWidth = widthSize;
        }
        if (heightMode == View.MeasureSpec.EXACTLY) {
            measuredHeight = heightSize;
        }
        setMeasuredDimension(measuredWidth, measuredHeight);
    }
}
