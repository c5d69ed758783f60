/*
 * Draws a rating strip of count square cells. A bar uses fillPaint for the first ratio fraction
 * and strokePaint for the rest, then a path of count five-pointed stars is painted with the given
 * paint set to color. The path uses INVERSE_WINDING, so that paint covers everything outside the
 * stars and the bar shows only through the star shapes.
 */
package com.tnkfactory.ad.pub.banner;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.shapes.Shape;

public final class StarShape extends Shape {

	public int color;
	public int count;
	public float ratio;
	public Path path = new Path();
	public Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	public Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public StarShape(float ratio, int count, int fillColor, int strokeColor, int color) {
		this.ratio = ratio;
		this.count = count;
		fillPaint.setStyle(Paint.Style.FILL);
		fillPaint.setColor(fillColor);
		strokePaint.setStyle(Paint.Style.FILL);
		strokePaint.setColor(strokeColor);
		this.color = color;
	}

	@Override
	public final Shape clone() {
		return new StarShape(ratio, count, fillPaint.getColor(), strokePaint.getColor(), color);
	}

	@Override
	public final void draw(Canvas canvas, Paint paint) {
		float w = (float) canvas.getWidth();
		float h = (float) canvas.getHeight();
		// The cell side is the width divided into count cells, capped by the height. For example,
		// 500 by 80 with count 5 gives 100, capped to 80, so top is (80 - 80) / 2 = 0.
		int side = (int) (w / ((float) count));
		if (h < side) {
			side = (int) h;
		}
		int top = (int) (h - side) / 2;
		float x = 0;
		canvas.drawRect(new Rect((int) x, top, (int) (x + (side * count * ratio)), (side - 2) + top), fillPaint);
		// The split point between the two bars: side 80, count 5 and ratio 0.5 put it at 200.
		float mid = (side * count * ratio);
		canvas.drawRect(new Rect((int) mid, top, (int) (x + (side * count * 1.f)), (side - 2) + top), strokePaint);
		float cx = (side / 2f) + x;
		float cy = (side / 2f) + top;
		// Using 98% of half the cell leaves a small gap between neighbouring stars. The inner
		// vertices sit at 40% of that radius.
		float outerRadius = (side * 0.5f) * 0.98f;
		float innerRadius = outerRadius * 0.4f;
		final int points = 5;
		// Starts at the top, roughly -PI / 2.
		double start = -1.5708f;
		double step = (2 * Math.PI) / points;
		path.reset();
		path.setFillType(Path.FillType.INVERSE_WINDING);
		// Each star starts at its top point and alternates outer and inner vertices, ten in all.
		// The center then moves one cell to the right for the next star.
		for (int i = 0; i < count; i++) {
			path.moveTo((float) (cx + (outerRadius * Math.cos(start))), (float) (cy + (outerRadius * Math.sin(start))));
			path.lineTo((float) (cx + (innerRadius * Math.cos(start + (step / 2)))),
							(float) (cy +  (innerRadius * Math.sin(start + (step / 2)))));
			for (int k = 1; k < points; k++) {
				path.lineTo((float) (cx + (outerRadius * Math.cos(start + (step * k)))),
								(float) (cy + (outerRadius * Math.sin(start + (step * k)))));
				path.lineTo((float) (cx + (innerRadius * Math.cos(start + (step * k) + (step / 2)))),
								(float) (cy + (innerRadius * Math.sin(start + (step * k) + (step / 2)))));
			}
			path.close();
			cx += side;
		}
		paint.setColor(color);
		canvas.drawPath(path, paint);
	}

}
