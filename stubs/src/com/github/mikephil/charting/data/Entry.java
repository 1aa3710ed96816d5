// Stand-in for the MPAndroidChart renderer (com.github.mikephil.charting, 2.x API), which is not
// served here. One value of a chart: the value and the index of its x label.
package com.github.mikephil.charting.data;

public class Entry {

	private float val;
	private int xIndex;

	public Entry(float val, int xIndex) {
		this.val = val;
		this.xIndex = xIndex;
	}

	public float getVal() {
		return val;
	}

	public int getXIndex() {
		return xIndex;
	}
}
