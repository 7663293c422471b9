// Stand-in for MPAndroidChart (com.github.mikephil.charting.data.PieDataSet): the slices and their colours.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

public class PieDataSet {
    private final List<PieEntry> entries;
    private final String label;
    /**
     * Starts empty, so slices are drawn gray, while MPAndroidChart starts with one default colour.
     */
    private List<Integer> colors = new ArrayList<>();

    public PieDataSet(List<PieEntry> entries, String label) {
        this.entries = entries;
        this.label = label;
    }

    public List<PieEntry> getEntries() {
        return entries;
    }

    public void setColors(List<Integer> colors) {
        this.colors = colors;
    }

    public List<Integer> getColors() {
        return colors;
    }
}
