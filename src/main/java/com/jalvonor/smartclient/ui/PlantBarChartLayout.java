/*
 * Bar chart of energy values. initView copies the Kv list and flags, and onDraw scales the bars
 * with MLineChart.step and draws the grid and labels with the shared helpers. Each bar gets an
 * equal slot of the plot width and fills 60% of it, centred. With isCumulative the raw val text is
 * written above each bar; without isDateOfYear the x labels are thinned so they do not overlap.
 */
package com.jalvonor.smartclient.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.jalvonor.smartclient.R;
import com.jalvonor.smartclient.bean.Kv;

import java.util.ArrayList;
import java.util.List;

/**
 * 发电量柱状图：每个 Kv 一根柱，key 为横轴文字（日、月或年），val 为电量
 */
public class PlantBarChartLayout extends View {

	private static final int GRID_ROWS = 4;
	private final List<Kv> data = new ArrayList<Kv>();
	private boolean isCumulative;
	private boolean isDateOfYear;
	private String unit = "";
	private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint gridPaint = new Paint();
	private final float density;

	public PlantBarChartLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		density = getResources().getDisplayMetrics().density;
		barPaint.setColor(getResources().getColor(R.color.green));
		textPaint.setColor(getResources().getColor(R.color.text_color));
		textPaint.setTextSize(10 * density);
		gridPaint.setColor(Color.LTGRAY);
	}

	/**
	 * 设置柱状图数据（复制一份）并重绘
	 *
	 * @param list         每根柱的 key 与数值
	 * @param isCumulative 年与累计：柱少，在柱顶写出数值
	 * @param isDateOfYear 年与累计：key 为月份或年份，每根柱都写 key；否则（一月的各天）过密时隔几根写一个
	 * @param unit         纵轴单位
	 */
	public void initView(List<Kv> list, boolean isCumulative, boolean isDateOfYear, String unit) {
		data.clear();
		if (list != null) {
			data.addAll(list);
		}
		this.isCumulative = isCumulative;
		this.isDateOfYear = isDateOfYear;
		this.unit = unit == null ? "" : unit;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float max = 0;
		for (Kv kv : data) {
			max = Math.max(max, value(kv));
		}
		float step = MLineChart.step(max, GRID_ROWS);
		float left = textPaint.measureText(MLineChart.label(step * GRID_ROWS)) + 8 * density;
		float top = 2 * textPaint.getTextSize() + 4 * density;
		float right = getWidth() - 8 * density;
		float bottom = getHeight() - textPaint.getTextSize() - 6 * density;
		MLineChart.drawGrid(canvas, left, top, right, bottom, step, GRID_ROWS, textPaint, gridPaint, density);
		canvas.drawText(unit, 2 * density, textPaint.getTextSize(), textPaint);
		if (data.isEmpty()) {
			return;
		}
		// e.g. 300 px of plot for 12 months gives 25 px slots and 15 px bars.
		float slot = (right - left) / data.size();
		float barWidth = slot * 0.6f;
		int every = 1;
		if (!isDateOfYear) {
			// Labels every n-th bar, n being three digits' width over the slot, rounded up; e.g.
			// 18 px of text in 9 px slots labels the days at index 0, 2, 4 and so on.
			every = Math.max(1, (int) Math.ceil(textPaint.measureText("000") / slot));
		}
		for (int i = 0; i < data.size(); i++) {
			Kv kv = data.get(i);
			float cx = left + slot * i + slot / 2;
			// Height is the value over the scale top; value never returns below 0, so a bar's top
			// never falls below bottom.
			float y = bottom - value(kv) / (step * GRID_ROWS) * (bottom - top);
			canvas.drawRect(cx - barWidth / 2, y, cx + barWidth / 2, bottom, barPaint);
			if (isCumulative) {
				// The printed text is the raw string, not the parsed value.
				String v = kv.getVal() == null ? "" : kv.getVal();
				canvas.drawText(v, cx - textPaint.measureText(v) / 2, y - 2 * density, textPaint);
			}
			if (i % every == 0 && kv.getKey() != null) {
				canvas.drawText(kv.getKey(), cx - textPaint.measureText(kv.getKey()) / 2, getHeight() - 2 * density,
						textPaint);
			}
		}
	}

	private static float value(Kv kv) {
		try {
			// Negative or unparsable values draw as empty bars.
			return Math.max(0, Float.parseFloat(kv.getVal()));
		} catch (Exception e) {
			return 0;
		}
	}
}
