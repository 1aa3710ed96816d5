/*
 * Draws one series as a polyline over a grid. initview copies the labels and values. onDraw then
 * finds the largest value and picks a rounded grid step with step, sizes the left margin from the
 * widest scale label, and draws the grid through drawGrid, then the x labels, the optional fill
 * and the line. step, drawGrid and label are package-level, so the other charts here share the
 * same scale and labels.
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

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

/**
 * 单天功率曲线：横轴为时刻（x 的文字），纵轴为功率（y），可在曲线下方填充
 */
public class MLineChart extends View {

	private static final int GRID_ROWS = 4;
	private final List<String> xList = new ArrayList<String>();
	private final List<Float> yList = new ArrayList<Float>();
	private String xUnit = "", yUnit = "";
	private boolean drawFilled;
	private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint gridPaint = new Paint();
	private final float density;

	public MLineChart(Context context, AttributeSet attrs) {
		super(context, attrs);
		density = getResources().getDisplayMetrics().density;
		int green = getResources().getColor(R.color.green);
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setStrokeWidth(2 * density);
		linePaint.setColor(green);
		fillPaint.setStyle(Paint.Style.FILL);
		fillPaint.setColor(green);
		fillPaint.setAlpha(60);
		textPaint.setColor(getResources().getColor(R.color.text_color));
		textPaint.setTextSize(10 * density);
		gridPaint.setColor(Color.LTGRAY);
	}

	/**
	 * 设置曲线数据（复制一份）并重绘
	 *
	 * @param x     每个点的时刻文字
	 * @param y     每个点的数值，与 x 一一对应
	 * @param xUnit 横轴单位（可为空）
	 * @param yUnit 纵轴单位
	 */
	public void initview(List<String> x, List<Float> y, String xUnit, String yUnit) {
		xList.clear();
		yList.clear();
		if (x != null && y != null) {
			// Only the first min(x, y) pairs are kept so labels and values stay aligned; e.g. 5
			// labels and 3 values keep 3 points.
			int n = Math.min(x.size(), y.size());
			xList.addAll(x.subList(0, n));
			yList.addAll(y.subList(0, n));
		}
		this.xUnit = xUnit == null ? "" : xUnit;
		this.yUnit = yUnit == null ? "" : yUnit;
		invalidate();
	}

	/** 是否填充曲线下方 */
	public void setDrawFilled(boolean drawFilled) {
		this.drawFilled = drawFilled;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float max = 0;
		for (Float v : yList) {
			max = Math.max(max, v);
		}
		// step times GRID_ROWS is the top of the scale and is at least max, so every non-negative
		// point fits between bottom and top.
		float stepValue = step(max, GRID_ROWS);
		// The top label is the widest on the scale, so its width sets the left margin.
		float left = textPaint.measureText(label(stepValue * GRID_ROWS)) + 8 * density;
		float top = 2 * textPaint.getTextSize() + 4 * density;
		float right = getWidth() - 8 * density;
		float bottom = getHeight() - textPaint.getTextSize() - 6 * density;
		drawGrid(canvas, left, top, right, bottom, stepValue, GRID_ROWS, textPaint, gridPaint, density);
		canvas.drawText(yUnit, 2 * density, textPaint.getTextSize(), textPaint);
		canvas.drawText(xUnit, right - textPaint.measureText(xUnit), getHeight() - 2 * density, textPaint);
		if (yList.isEmpty()) {
			return;
		}
		float dx = yList.size() > 1 ? (right - left) / (yList.size() - 1) : 0;
		// 标签过密时隔几个点画一个
		int every = Math.max(1, (int) Math.ceil(textPaint.measureText(xList.get(0) + "00") / Math.max(dx, 1)));
		// every is the first label's width plus two characters over the point spacing, rounded up;
		// e.g. a 40 px label over 12 px spacing labels every fourth point. With one point dx
		// counts as 1, so only index 0 is labelled.
		for (int i = 0; i < xList.size(); i += every) {
			String key = xList.get(i);
			// Centred on the point but clamped so the last label does not run past the right edge.
			float x = Math.min(left + i * dx - textPaint.measureText(key) / 2, getWidth() - textPaint.measureText(key));
			canvas.drawText(key, x, getHeight() - 2 * density, textPaint);
		}
		Path path = new Path();
		for (int i = 0; i < yList.size(); i++) {
			float y = bottom - yList.get(i) / (stepValue * GRID_ROWS) * (bottom - top);
			if (i == 0) {
				path.moveTo(left, y);
			} else {
				path.lineTo(left + i * dx, y);
			}
		}
		if (drawFilled) {
			Path fill = new Path(path);
			fill.lineTo(left + (yList.size() - 1) * dx, bottom);
			fill.lineTo(left, bottom);
			fill.close();
			canvas.drawPath(fill, fillPaint);
		}
		canvas.drawPath(path, linePaint);
	}

	/** 刻度间隔：max/rows 向上取到 1、2、5 乘 10 的整数次幂；无数据时为 1 */
	static float step(float max, int rows) {
		// Also true for NaN, giving a scale of 0 to 4.
		if (!(max > 0)) {
			return 1;
		}
		double raw = max / rows;
		// e.g. max 130 over 4 rows gives raw 32.5, mag 10, norm 3.25, so the step is 50 and the
		// scale tops at 200; max 37 gives 9.25, mag 1, step 10, top 40.
		double mag = Math.pow(10, Math.floor(Math.log10(raw)));
		double norm = raw / mag;
		double nice = norm <= 1 ? 1 : norm <= 2 ? 2 : norm <= 5 ? 5 : 10;
		return (float) (nice * mag);
	}

	/** 横向网格线与纵轴刻度，自下而上 rows 格，每格 step */
	static void drawGrid(Canvas canvas, float left, float top, float right, float bottom, float step, int rows,
			Paint textPaint, Paint gridPaint, float density) {
		float rowHeight = (bottom - top) / rows;
		for (int i = 0; i <= rows; i++) {
			float y = bottom - i * rowHeight;
			canvas.drawLine(left, y, right, y, gridPaint);
			// Lowered by a third of the text size to sit roughly centred on its line.
			canvas.drawText(label(step * i), 2 * density, y + textPaint.getTextSize() / 3, textPaint);
		}
	}

	/** 刻度文字：最多三位小数，不带多余的 0 */
	static String label(float v) {
		// The float is taken at its exact binary value, then rounded half-up to three places, so
		// 2.5 prints as 2.5 and 40 as 40.
		return new BigDecimal(v).setScale(3, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
	}
}
