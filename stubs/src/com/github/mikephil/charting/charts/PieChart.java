// Stand-in for the MPAndroidChart renderer (com.github.mikephil.charting, 2.x API), which is not
// served here. A pie or ring chart drawn plainly on a Canvas: the slices clockwise from the
// rotation angle, the hole with its translucent rim and centre text, the slice values and labels,
// the description and the legend; animateXY grows the slices from nothing. It has no touch
// handling, so setRotationEnabled has nothing to turn on.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;

import java.util.List;
import java.util.Locale;

public class PieChart extends View {

	private PieData data;
	private Legend legend = new Legend();
	private boolean holeColorTransparent = false;
	/** radii of the hole and of its translucent rim, in percent of the pie radius */
	private float holeRadius = 50f;
	private float transparentCircleRadius = 55f;
	private boolean drawSliceText = true;
	private String description = "";
	private boolean drawCenterText = true;
	private boolean drawHole = true;
	/** where the first slice starts, in degrees clockwise from 3 o'clock */
	private float rotationAngle = 270f;
	private boolean usePercentValues = false;
	private String centerText = "";
	private int centerTextColor = Color.BLACK;
	/** share of each slice drawn, from 0 to 1 while animating */
	private float phase = 1f;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();

	public PieChart(Context context) {
		super(context);
	}

	public PieChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setHoleColorTransparent(boolean enable) {
		holeColorTransparent = enable;
		invalidate();
	}

	public void setHoleRadius(float percent) {
		holeRadius = percent;
		invalidate();
	}

	public void setTransparentCircleRadius(float percent) {
		transparentCircleRadius = percent;
		invalidate();
	}

	public void setDrawSliceText(boolean enabled) {
		drawSliceText = enabled;
		invalidate();
	}

	public void setDescription(String desc) {
		description = desc;
		invalidate();
	}

	public void setDrawCenterText(boolean enabled) {
		drawCenterText = enabled;
		invalidate();
	}

	public void setDrawHoleEnabled(boolean enabled) {
		drawHole = enabled;
		invalidate();
	}

	public void setRotationAngle(float angle) {
		rotationAngle = angle;
		invalidate();
	}

	public void setRotationEnabled(boolean enabled) {
		// no touch handling here, so there is no rotation to turn on or off
	}

	public void setUsePercentValues(boolean enabled) {
		usePercentValues = enabled;
		invalidate();
	}

	public void setCenterText(String text) {
		centerText = text;
		invalidate();
	}

	public void setCenterTextColor(int color) {
		centerTextColor = color;
		invalidate();
	}

	public void setData(PieData data) {
		this.data = data;
		invalidate();
	}

	public Legend getLegend() {
		return legend;
	}

	/** Grows the slices from nothing over the longer of the two durations. */
	public void animateXY(int durationMillisX, int durationMillisY) {
		ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
		animator.setDuration(Math.max(durationMillisX, durationMillisY));
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				phase = (Float) animation.getAnimatedValue();
				invalidate();
			}
		});
		animator.start();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (data == null || data.getDataSet() == null) {
			return;
		}
		PieDataSet set = data.getDataSet();
		List<Entry> entries = set.getYVals();
		List<String> xVals = data.getXVals();
		float density = getResources().getDisplayMetrics().density;
		float textSize = 12f * density;
		float legendHeight = legend.isEnabled() ? textSize * 1.5f : 0f;
		float cx = getWidth() / 2f;
		float cy = (getHeight() - legendHeight) / 2f;
		float radius = Math.min(getWidth(), getHeight() - legendHeight) / 2f - set.getSelectionShift();
		if (radius <= 0f) {
			return;
		}
		float inner = drawHole ? radius * holeRadius / 100f : 0f;
		float sum = set.getYValueSum();

		float angle = rotationAngle;
		for (int i = 0; i < entries.size(); i++) {
			float sweep = sum == 0f ? 0f : Math.abs(entries.get(i).getVal()) / sum * 360f * phase;
			paint.setColor(set.getColor(i));
			drawRing(canvas, cx, cy, inner, radius, angle + set.getSliceSpace() / 2f,
					Math.max(0f, sweep - set.getSliceSpace()));
			angle += sweep;
		}

		if (drawHole) {
			if (transparentCircleRadius > holeRadius) {
				paint.setColor(Color.argb(100, 255, 255, 255));
				drawRing(canvas, cx, cy, inner, radius * transparentCircleRadius / 100f, 0f, 360f);
			}
			paint.setStyle(Paint.Style.FILL);
			if (!holeColorTransparent) {
				paint.setColor(Color.WHITE);
				canvas.drawCircle(cx, cy, inner, paint);
			}
			if (drawCenterText && !TextUtils.isEmpty(centerText)) {
				paint.setColor(centerTextColor);
				drawText(canvas, centerText, cx, cy, textSize, Paint.Align.CENTER);
			}
		}

		// values (and labels) in the middle of each slice
		paint.setStyle(Paint.Style.FILL);
		float valueSize = data.getValueTextSize() * density;
		float mid = inner > 0f ? (inner + radius) / 2f : radius * 0.6f;
		angle = rotationAngle;
		for (int i = 0; i < entries.size(); i++) {
			Entry e = entries.get(i);
			float sweep = sum == 0f ? 0f : Math.abs(e.getVal()) / sum * 360f * phase;
			double rad = Math.toRadians(angle + sweep / 2f);
			float x = cx + (float) (mid * Math.cos(rad));
			float y = cy + (float) (mid * Math.sin(rad));
			angle += sweep;
			paint.setColor(data.getValueTextColor());
			if (Color.alpha(data.getValueTextColor()) != 0) {
				float v = usePercentValues ? (sum == 0f ? 0f : e.getVal() / sum * 100f) : e.getVal();
				drawText(canvas, String.format(Locale.US, usePercentValues ? "%.1f %%" : "%.1f", v),
						x, y, valueSize, Paint.Align.CENTER);
			}
			String label = xVals != null && e.getXIndex() < xVals.size() ? xVals.get(e.getXIndex()) : null;
			if (drawSliceText && !TextUtils.isEmpty(label)) {
				paint.setColor(Color.WHITE);
				drawText(canvas, label, x, y + valueSize, valueSize, Paint.Align.CENTER);
			}
		}

		if (!TextUtils.isEmpty(description)) {
			paint.setColor(Color.BLACK);
			drawText(canvas, description, getWidth() - 5 * density, getHeight() - legendHeight - 5 * density,
					9f * density, Paint.Align.RIGHT);
		}

		if (legend.isEnabled()) {
			float x = 5 * density;
			float y = getHeight() - legendHeight / 2f;
			float box = textSize * 0.7f;
			for (int i = 0; i < entries.size(); i++) {
				paint.setColor(set.getColor(i));
				canvas.drawRect(x, y - box / 2f, x + box, y + box / 2f, paint);
				x += box + 3 * density;
				String label = xVals != null && i < xVals.size() ? xVals.get(i) : "";
				paint.setColor(Color.BLACK);
				drawText(canvas, label, x, y, textSize, Paint.Align.LEFT);
				x += paint.measureText(label) + 8 * density;
			}
			if (!TextUtils.isEmpty(set.getLabel())) {
				paint.setColor(Color.BLACK);
				drawText(canvas, set.getLabel(), x, y, textSize, Paint.Align.LEFT);
			}
		}
	}

	/** A stroke as wide as the ring, on the circle halfway between its edges, draws one ring slice. */
	private void drawRing(Canvas canvas, float cx, float cy, float inner, float outer, float start,
			float sweep) {
		float r = (inner + outer) / 2f;
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(outer - inner);
		rect.set(cx - r, cy - r, cx + r, cy + r);
		canvas.drawArc(rect, start, sweep, false, paint);
	}

	/** Draws text vertically centred on y. */
	private void drawText(Canvas canvas, String text, float x, float y, float size, Paint.Align align) {
		paint.setStyle(Paint.Style.FILL);
		paint.setTextSize(size);
		paint.setTextAlign(align);
		canvas.drawText(text, x, y - (paint.descent() + paint.ascent()) / 2f, paint);
	}
}
