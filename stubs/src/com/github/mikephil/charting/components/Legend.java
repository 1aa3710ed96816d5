// Stand-in for the MPAndroidChart renderer (com.github.mikephil.charting, 2.x API), which is not
// served here. The legend under a chart: one colour box and x label per value.
package com.github.mikephil.charting.components;

public class Legend {

	private boolean enabled = true;

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isEnabled() {
		return enabled;
	}
}
