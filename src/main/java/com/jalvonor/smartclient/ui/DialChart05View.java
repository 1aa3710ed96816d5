/*
 * Power gauge drawn by hand. setCurrentStatus stores a clamped fraction, the rated power and
 * whether to print a percentage; onDraw renders them on the next redraw, which the caller must
 * request. Canvas angles run clockwise from three o'clock, so the grey scale arc starts at 150°
 * (lower left) and sweeps 240° over the top to 30° (lower right). The green arc and the pointer
 * cover that sweep times the fraction.
 */
package com.jalvonor.smartclient.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.jalvonor.smartclient.R;

/**
 * 当前功率表盘：240° 的刻度弧，按当前功率与额定功率之比画出进度弧和指针，两端写 0 与额定功率
 */
public class DialChart05View extends View {

	private static final float START_ANGLE = 150;
	private static final float SWEEP_ANGLE = 240;
	private float ratio;
	private float ratedPower;
	private boolean showPercentage;
	private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();
	private final float density;

	public DialChart05View(Context context, AttributeSet attrs) {
		super(context, attrs);
		density = getResources().getDisplayMetrics().density;
		arcPaint.setStyle(Paint.Style.STROKE);
		arcPaint.setStrokeCap(Paint.Cap.ROUND);
		textPaint.setColor(getResources().getColor(R.color.text_color));
		textPaint.setTextSize(11 * density);
	}

	/**
	 * 设置表盘状态，调用者随后 invalidate()
	 *
	 * @param ratio          当前功率 / 额定功率，限定在 0 到 1
	 * @param ratedPower     额定功率，写在刻度末端
	 * @param context        上下文
	 * @param showPercentage 是否在表盘中央写出百分比
	 */
	public void setCurrentStatus(float ratio, float ratedPower, Context context, boolean showPercentage) {
		// Clamps to 0..1, e.g. 1.3 becomes 1 and -0.2 becomes 0, so the arc never overruns the
		// scale.
		this.ratio = Math.max(0, Math.min(1, ratio));
		this.ratedPower = ratedPower;
		this.showPercentage = showPercentage;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float stroke = 10 * density;
		// Leaves room for the stroke and one line of labels; e.g. a 200×200 view at density 2
		// gives 100 - 20 - 22 = 58 px, and a view too small for any radius draws nothing.
		float radius = Math.min(getWidth(), getHeight()) / 2f - stroke - textPaint.getTextSize();
		if (radius <= 0) {
			return;
		}
		float cx = getWidth() / 2f, cy = getHeight() / 2f;
		oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
		arcPaint.setStrokeWidth(stroke);
		arcPaint.setColor(Color.LTGRAY);
		canvas.drawArc(oval, START_ANGLE, SWEEP_ANGLE, false, arcPaint);
		arcPaint.setColor(getResources().getColor(R.color.green));
		if (ratio > 0) {
			canvas.drawArc(oval, START_ANGLE, SWEEP_ANGLE * ratio, false, arcPaint);
		}
		// 指针：弧内侧的一小段，不压住中央的文字
		double angle = Math.toRadians(START_ANGLE + SWEEP_ANGLE * ratio);
		// At ratio 0.5 the angle is 150 + 120 = 270°, so the pointer points straight up; it runs
		// from 70% of the radius to the arc's inner edge.
		float cos = (float) Math.cos(angle), sin = (float) Math.sin(angle);
		arcPaint.setStrokeWidth(3 * density);
		arcPaint.setColor(getResources().getColor(R.color.text_color));
		canvas.drawLine(cx + cos * radius * 0.7f, cy + sin * radius * 0.7f, cx + cos * (radius - stroke),
				cy + sin * (radius - stroke), arcPaint);
		// 两端刻度文字
		float labelY = cy + (float) Math.sin(Math.toRadians(START_ANGLE)) * radius + stroke + textPaint.getTextSize();
		// sin 150° is 0.5, so the labels sit below the arc's ends; cos 150° is negative, so cx +
		// dx is the left end for 0 and cx - dx the right end for the rated power.
		float dx = (float) Math.cos(Math.toRadians(START_ANGLE)) * radius;
		canvas.drawText("0", cx + dx - textPaint.measureText("0") / 2, labelY, textPaint);
		String max = MLineChart.label(ratedPower);
		canvas.drawText(max, cx - dx - textPaint.measureText(max) / 2, labelY, textPaint);
		if (showPercentage) {
			// Rounded to a whole percent, e.g. 0.456 prints as 46%.
			String percent = Math.round(ratio * 100) + "%";
			canvas.drawText(percent, cx - textPaint.measureText(percent) / 2, cy + radius / 2, textPaint);
		}
	}
}
