/*
 * A TextView that draws black lines on its left, right and bottom edges only, leaving the top edge
 * open, then draws its text over them. The right and bottom lines are inset by sroke_width to stay
 * inside the view.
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
 * 描述：自绘边框，除了上边框的TextView。
 */
@SuppressLint("DrawAllocation")
public class BorderTextViewLackTop extends TextView {

	/**
	 * Inset for the right and bottom lines only; the paint keeps its default stroke width.
	 */
	private int sroke_width = 1;

	public BorderTextViewLackTop(Context context) {

		super(context);

	}
 
	public BorderTextViewLackTop(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
 
	
	@Override
	protected void onDraw(Canvas canvas) {
		// new一个画笔
		Paint paint = new Paint();
		// 设置画笔颜色
		paint.setColor(Color.BLACK);

		// 画出左、右、下三条边
		canvas.drawLine(0, 0, 0, getHeight() - sroke_width, paint);
		canvas.drawLine(getWidth() - sroke_width, 0, getWidth() - sroke_width,
				getHeight() - sroke_width, paint);
		canvas.drawLine(0, getHeight() - sroke_width, getWidth() - sroke_width,
				getHeight() - sroke_width, paint);

		// Called after the lines so the text is painted on top of them.
		super.onDraw(canvas);

	}

}
