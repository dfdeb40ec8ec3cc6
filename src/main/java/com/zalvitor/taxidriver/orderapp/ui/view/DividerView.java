/*
 * Draws one dashed line across the middle of the view, horizontally along its width or vertically
 * along its height. The dash length, gap, thickness, color and orientation come from the
 * DividerView attributes. Their defaults are 5 px, 5 px, 3 px, black and horizontal.
 */
package com.zalvitor.taxidriver.orderapp.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.zalvitor.taxidriver.halo_taxi.orderapp.R;

/**
 * Вью, означающие разделитель в виде прерывистой линии.
 */
public class DividerView extends View {
	/**
	 * Any orientation value other than this one draws a vertical line.
	 */
	public static int HORIZONTAL = 0;

	private Paint paint;
	private int orientation;

	public DividerView(Context context, AttributeSet attrs) {
		super(context, attrs);

		TypedArray arr = context.getTheme().obtainStyledAttributes(attrs,
				R.styleable.DividerView, 0, 0);

		int intervalLength;
		int dashLength;
		int color;
		int width;
		try {
			intervalLength = arr.getDimensionPixelSize(R.styleable.DividerView_dvDashGap, 5);
			dashLength = arr.getDimensionPixelSize(R.styleable.DividerView_dvDashLength, 5);
			width = arr.getDimensionPixelSize(R.styleable.DividerView_dvDashThickness, 3);
			color = arr.getColor(R.styleable.DividerView_dvColor, Color.BLACK);
			orientation = arr.getInt(R.styleable.DividerView_dvOrientation, HORIZONTAL);
		} finally {
			// Recycled in finally, so the typed array is returned even if reading an attribute
			// throws.
			arr.recycle();
		}

		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(color);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(width);
		// The interval array alternates dash and gap lengths, starting at phase 0.
		paint.setPathEffect(new DashPathEffect(new float[]{dashLength, intervalLength}, 0));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (orientation == HORIZONTAL) {
			// The line runs through the vertical centre, so its thickness is split evenly around
			// the middle.
			canvas.drawLine(0, getHeight() * .5f, getWidth(), getHeight() * .5f, paint);
		} else {
			canvas.drawLine(getWidth() * .5f, 0, getWidth() * .5f, getHeight(), paint);
		}
	}
}
