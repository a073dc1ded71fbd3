/*
 * An EditText that draws black lines along its top, left, right and bottom edges, then draws its
 * normal content on top. The right and bottom lines are pulled in by sroke_width so they stay
 * inside the view's bounds. For example, with a width of 100, the right line sits at x 99.
 */
package com.garbeno.yiapp.zfrx.cools;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 描述：自绘四条边框的EditText。
 */
@SuppressLint("DrawAllocation")
public class BorderEditTextLackLeft extends EditText {

	/**
	 * Used only as an inset from the right and bottom edges, not as the paint's stroke width.
	 */
	private int sroke_width = 1;

	public BorderEditTextLackLeft(Context context) {

		super(context);

	}
 
	public BorderEditTextLackLeft(Context context, AttributeSet attrs) {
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
		// The bottom line is drawn at y = getHeight() - 1; a height of 40 puts it at y 39.
		canvas.drawLine(0, getHeight() - sroke_width, getWidth() - sroke_width,
				getHeight() - sroke_width, paint);

		// The lines are drawn before super.onDraw, so the text and cursor paint over them.
		super.onDraw(canvas);

	}

}
