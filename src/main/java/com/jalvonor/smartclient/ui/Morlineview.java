/*
 * Draws several series over one grid. onDraw takes the x labels from the series with the most
 * points and the largest value across all series. It uses an integer step of ceil(max / 4), so max
 * 37 gives step 10 and a scale of 40, and max 13 gives 4 and 16. Every series uses the same point
 * spacing from the left edge, so a shorter series ends early. Values are parsed from Kv strings,
 * and anything unparsable counts as 0.
 */
package com.jalvonor.smartclient.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.jalvonor.smartclient.R;
import com.jalvonor.smartclient.bean.Kv;
import com.jalvonor.smartclient.bean.Morelinebean;

import java.util.ArrayList;
import java.util.List;

/**
 * 多折线图：每个 Morelinebean 一条线，按 status（0-2）区分颜色；横轴为 Kv 的 key，纵轴为 val
 */
public class Morlineview extends View {

	private static final int GRID_ROWS = 4;
	private final List<Morelinebean> lines = new ArrayList<>();
	private String xUnit = "", yUnit = "";
	private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint gridPaint = new Paint();
	private final int[] colors;
	private final float density;

	public Morlineview(Context context, AttributeSet attrs) {
		super(context, attrs);
		density = getResources().getDisplayMetrics().density;
		colors = new int[] { getResources().getColor(R.color.green), getResources().getColor(R.color.lightblue),
				getResources().getColor(R.color.red) };
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setStrokeWidth(2 * density);
		textPaint.setColor(getResources().getColor(R.color.text_color));
		textPaint.setTextSize(10 * density);
		gridPaint.setColor(Color.LTGRAY);
	}

	/** 清空折线 */
	public void clear() {
		lines.clear();
		invalidate();
	}

	/**
	 * 设置折线数据并重绘
	 *
	 * @param list  每条线一个 bean
	 * @param xUnit 横轴单位（可为空）
	 * @param yUnit 纵轴单位（可为空）
	 */
	public void initview(List<Morelinebean> list, String xUnit, String yUnit) {
		lines.clear();
		if (list != null) {
			lines.addAll(list);
		}
		this.xUnit = xUnit == null ? "" : xUnit;
		this.yUnit = yUnit == null ? "" : yUnit;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// 横轴取点数最多的线的 key，纵轴最大值向上取整到 GRID_ROWS 的倍数
		List<Kv> axis = new ArrayList<>();
		float max = 0;
		for (Morelinebean bean : lines) {
			// Series without a Kv list add neither labels nor values.
			if (bean.getKv() == null) {
				continue;
			}
			if (bean.getKv().size() > axis.size()) {
				axis = bean.getKv();
			}
			for (Kv kv : bean.getKv()) {
				max = Math.max(max, value(kv));
			}
		}
		// At least 1, so an empty or all-zero chart still has a scale of 0 to 4 and the scaling
		// below never divides by zero.
		int step = (int) Math.max(1, Math.ceil(max / GRID_ROWS));
		float left = textPaint.measureText(String.valueOf(step * GRID_ROWS)) + 8 * density;
		float top = textPaint.getTextSize() + 4 * density;
		float right = getWidth() - 8 * density;
		float bottom = getHeight() - textPaint.getTextSize() - 6 * density;
		MLineChart.drawGrid(canvas, left, top, right, bottom, step, GRID_ROWS, textPaint, gridPaint, density);
		canvas.drawText(yUnit, 2 * density, textPaint.getTextSize(), textPaint);
		canvas.drawText(xUnit, right - textPaint.measureText(xUnit), getHeight() - 2 * density, textPaint);
		if (axis.isEmpty()) {
			return;
		}
		float dx = axis.size() > 1 ? (right - left) / (axis.size() - 1) : 0;
		// 标签过密时隔几个点画一个
		int every = (int) Math.ceil((textPaint.measureText(axis.get(0).getKey() + "00")) / Math.max(dx, 1));
		// As in MLineChart, labels are thinned by the first label's width plus two characters over
		// the point spacing.
		for (int i = 0; i < axis.size(); i += Math.max(every, 1)) {
			String key = axis.get(i).getKey();
			float x = Math.min(left + i * dx - textPaint.measureText(key) / 2, getWidth() - textPaint.measureText(key));
			canvas.drawText(key, x, getHeight() - 2 * density, textPaint);
		}
		for (Morelinebean bean : lines) {
			if (bean.getKv() == null || bean.getKv().isEmpty()) {
				continue;
			}
			// status picks green, light blue or red for 0, 1 and 2; other values wrap by absolute
			// value modulo 3, so 3 is green again and -1 is light blue.
			linePaint.setColor(colors[Math.abs(bean.getStatus()) % colors.length]);
			Path path = new Path();
			for (int i = 0; i < bean.getKv().size(); i++) {
				float y = bottom - value(bean.getKv().get(i)) / (step * GRID_ROWS) * (bottom - top);
				if (i == 0) {
					path.moveTo(left, y);
				} else {
					path.lineTo(left + i * dx, y);
				}
				// Point dots appear only when points are more than 6 dp apart, where they do not
				// merge into the line.
				if (dx > 6 * density) {
					canvas.drawCircle(left + i * dx, y, 1.5f * density, linePaint);
				}
			}
			canvas.drawPath(path, linePaint);
		}
	}

	/**
	 * Null or non-numeric values become 0 instead of breaking the drawing.
	 */
	private static float value(Kv kv) {
		try {
			return Float.parseFloat(kv.getVal());
		} catch (Exception e) {
			return 0;
		}
	}
}
