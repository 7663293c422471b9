// Stand-in for MPAndroidChart (com.github.mikephil.charting.charts.PieChart): a View drawing one plain slice per entry.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieEntry;

import java.util.List;

public class PieChart extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private PieData data;
    private Description description = new Description();
    private String noDataText = "";
    private float holeRadius;
    private float transparentCircleRadius;
    private float centerTextSize;
    private float rotationAngle;
    private boolean rotationEnabled;
    private boolean highlightPerTapEnabled;
    private float phaseY = 1f;

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(PieData data) {
        this.data = data;
        invalidate();
    }

    public PieData getData() {
        return data;
    }

    /**
     * The description is stored but never drawn here, while MPAndroidChart draws its text in a
     * corner of the chart.
     */
    public void setDescription(Description description) {
        this.description = description;
    }

    public void setNoDataText(String text) {
        noDataText = text;
        invalidate();
    }

    /**
     * The hole radius is only stored, so slices always fill a full disc, while MPAndroidChart cuts
     * out a centre hole of this percent of the radius.
     */
    public void setHoleRadius(float percent) {
        holeRadius = percent;
    }

    public void setTransparentCircleRadius(float percent) {
        transparentCircleRadius = percent;
    }

    public void setCenterTextSize(float size) {
        centerTextSize = size;
    }

    public void setRotationAngle(float angle) {
        rotationAngle = angle;
        invalidate();
    }

    /**
     * This stub handles no touch at all, while MPAndroidChart lets the user rotate the chart by
     * touch when this is on.
     */
    public void setRotationEnabled(boolean enabled) {
        rotationEnabled = enabled;
    }

    /**
     * This flag is only stored, so tapping never highlights a slice, unlike MPAndroidChart.
     */
    public void setHighlightPerTapEnabled(boolean enabled) {
        highlightPerTapEnabled = enabled;
    }

    /** Grows the slices from nothing to their full angles over the given time. */
    public void animateY(int durationMillis, Easing.EasingOption easing) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.setInterpolator(easing::getInterpolation);
        animator.addUpdateListener(a -> {
            phaseY = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        List<PieEntry> entries = data == null || data.getDataSet() == null ? null : data.getDataSet().getEntries();
        float total = 0f;
        if (entries != null) for (PieEntry e : entries) total += e.getValue();
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        paint.setTextAlign(Paint.Align.CENTER);
        if (total <= 0f) {
            paint.setColor(Color.BLACK);
            paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12f, getResources().getDisplayMetrics()));
            canvas.drawText(noDataText, cx, cy, paint);
            return;
        }
        float r = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(), getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        oval.set(cx - r, cy - r, cx + r, cy + r);
        List<Integer> colors = data.getDataSet().getColors();
        float start = rotationAngle;
        for (int i = 0; i < entries.size(); i++) {
            float sweep = entries.get(i).getValue() / total * 360f * phaseY;
            paint.setColor(colors == null || colors.isEmpty() ? Color.GRAY : colors.get(i % colors.size()));
            canvas.drawArc(oval, start, sweep, true, paint);
            start += sweep;
        }
        if (!data.isDrawValues()) return;
        paint.setColor(Color.BLACK);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, data.getValueTextSize(), getResources().getDisplayMetrics()));
        start = rotationAngle;
        // Only the values are drawn, never the entry labels or a legend, both of which
        // MPAndroidChart draws by default.
        for (PieEntry e : entries) {
            float sweep = e.getValue() / total * 360f * phaseY;
            double mid = Math.toRadians(start + sweep / 2f);
            String text = data.getValueFormatter() != null ? data.getValueFormatter().getFormattedValue(e.getValue()) : String.valueOf(e.getValue());
            canvas.drawText(text, cx + (float) Math.cos(mid) * r * 0.6f, cy + (float) Math.sin(mid) * r * 0.6f, paint);
            start += sweep;
        }
    }
}
