// Stand-in for the MPAndroidChart renderer (com.github.mikephil.charting, 2.x API), which is not
// served here. The values of a pie with their slice colours (used in turn, from the
// first again when there are fewer colours than values).
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

public class PieDataSet {

	private List<Entry> yVals;
	private String label;
	private List<Integer> colors = new ArrayList<Integer>();
	/** degrees left out between two slices */
	private float sliceSpace = 0f;
	/** pixels kept free around the pie, as room for a slice shifted out */
	private float selectionShift = 0f;

	public PieDataSet(List<Entry> yVals, String label) {
		this.yVals = yVals == null ? new ArrayList<Entry>() : yVals;
		this.label = label;
		colors.add(Color.rgb(140, 234, 255));
	}

	public void setSliceSpace(float degrees) {
		sliceSpace = Math.max(0f, Math.min(degrees, 45f));
	}

	public void setColors(List<Integer> colors) {
		this.colors = colors;
	}

	public void setSelectionShift(float shift) {
		selectionShift = shift;
	}

	public List<Entry> getYVals() {
		return yVals;
	}

	public String getLabel() {
		return label;
	}

	public int getColor(int index) {
		return colors.get(index % colors.size());
	}

	public float getSliceSpace() {
		return sliceSpace;
	}

	public float getSelectionShift() {
		return selectionShift;
	}

	public float getYValueSum() {
		float sum = 0f;
		for (Entry e : yVals) {
			sum += Math.abs(e.getVal());
		}
		return sum;
	}
}
