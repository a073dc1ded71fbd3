/*
 * A TextView that outlines itself with four black lines on each draw, then lets TextView paint its
 * text over them. The right and bottom lines are inset by sroke_width so they fall inside the
 * view's bounds rather than on its outer edge.
 */
package com.garbeno.yiapp.zfrx.cools;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 描述：自绘四条边框的TextView。
 */
@SuppressLint("DrawAllocation")
public class BorderTextView extends TextView {

	/**
	 * Used only as the inset for the right and bottom lines; for a width of 80, the right line is
	 * at x 79.
	 */
	private int sroke_width = 1;

	public BorderTextView(Context context) {

		super(context);

	}
 
	public BorderTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
 
	
	@Override
	protected void onDraw(Canvas canvas) {
		// new一个画笔
		Paint paint = new Paint();
		// 设置画笔颜色
		paint.setColor(Color.BLACK);

		// 画出四条边
		canvas.drawLine(0, 0, getWidth() - sroke_width, 0, paint);
		canvas.drawLine(0, 0, 0, getHeight() - sroke_width, paint);
		canvas.drawLine(getWidth() - sroke_width, 0, getWidth() - sroke_width,
				getHeight() - sroke_width, paint);
		canvas.drawLine(0, getHeight() - sroke_width, getWidth() - sroke_width,
				getHeight() - sroke_width, paint);

		// Calling super last keeps the text above the border lines.
		super.onDraw(canvas);

	}

}
