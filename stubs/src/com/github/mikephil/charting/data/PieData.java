// Stand-in for the MPAndroidChart renderer (com.github.mikephil.charting, 2.x API), which is not
// served here. The data of a pie chart: one x label per value and one data set.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.List;

public class PieData {

	private List<String> xVals;
	private PieDataSet dataSet;
	/** in dp */
	private float valueTextSize = 13f;
	private int valueTextColor = Color.BLACK;

	public PieData(List<String> xVals, PieDataSet dataSet) {
		this.xVals = xVals;
		this.dataSet = dataSet;
	}

	public void setValueTextSize(float size) {
		valueTextSize = size;
	}

	public void setValueTextColor(int color) {
		valueTextColor = color;
	}

	public List<String> getXVals() {
		return xVals;
	}

	public PieDataSet getDataSet() {
		return dataSet;
	}

	public float getValueTextSize() {
		return valueTextSize;
	}

	public int getValueTextColor() {
		return valueTextColor;
	}
}
