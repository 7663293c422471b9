// Stand-in for MPAndroidChart (com.github.mikephil.charting.data.PieData): a data set plus how its values are labelled.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.formatter.PercentFormatter;

public class PieData {
    private final PieDataSet dataSet;
    private boolean drawValues = true;
    private PercentFormatter valueFormatter;
    private float valueTextSize = 10f;

    public PieData(PieDataSet dataSet) {
        this.dataSet = dataSet;
    }

    public PieDataSet getDataSet() {
        return dataSet;
    }

    public void setDrawValues(boolean drawValues) {
        this.drawValues = drawValues;
    }

    public boolean isDrawValues() {
        return drawValues;
    }

    /**
     * Takes only a PercentFormatter, unlike MPAndroidChart, whose setter accepts any value
     * formatter.
     */
    public void setValueFormatter(PercentFormatter valueFormatter) {
        this.valueFormatter = valueFormatter;
    }

    public PercentFormatter getValueFormatter() {
        return valueFormatter;
    }

    public void setValueTextSize(float valueTextSize) {
        this.valueTextSize = valueTextSize;
    }

    public float getValueTextSize() {
        return valueTextSize;
    }
}
