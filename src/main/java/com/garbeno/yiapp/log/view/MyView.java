/*
 * A TextView subclass that paints its own text as wrapped lines over a solid background. Each
 * onDraw reloads the text, colour and size from the TextView into a private Paint through init. It
 * splits the text at newlines, then splits each piece to 90% of the view width with autoSplit, and
 * draws the lines from the top. It sets the view height to fit the line count plus five spare
 * lines. setBackgroundColor stores the colour that onDraw fills with.
 */
package com.garbeno.yiapp.log.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.FontMetrics;
import android.graphics.Paint.Style;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MyView extends TextView {

	private String text;
	private int textColor;
	private float textSize;
	/**
	 * Filled over the whole canvas at the start of every onDraw; it is kept in step with
	 * setBackgroundColor.
	 */
	private int backgroundColor = Color.WHITE;
	private Paint mPaint = new Paint();
	private final String nsAndroid = "http://schemas.android.com/apk/res/android";

	/**
	 * 当前view的height
	 */
	private int measuredHeight = 0;
	/**
	 * 当前view的width
	 */
	private int measuredWidth = 0;

	/*
	 * 按系统显示参数把指定单位的尺寸换算为像素
	 */
	public float getRawSize(int unit, float value) {
		getContext();
		// Uses the system Resources, so the conversion uses the device display metrics rather than
		// the context's. For example, 10 in COMPLEX_UNIT_DIP at density 2.0 gives 20.
		Resources r = Resources.getSystem();
		return TypedValue.applyDimension(unit, value, r.getDisplayMetrics());
	}

	public MyView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MyView(Context context) {
		this(context, null);
	}

	public MyView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * 自动分行
	 * 
	 * @param content
	 *            需要分行的字符串
	 * @param p
	 *            画笔
	 * @param width
	 *            最大的行宽
	 * @return 字符串数组
	 */
	private String[] autoSplit(String content, Paint p, float width) {
		int length = content.length();
		// Text that fits in width comes back as a one-element array, so the loop below only runs
		// for text that needs wrapping.
		float textWidth = p.measureText(content);
		if (textWidth <= width) {
			return new String[] { content };
		}

		int start = 0, end = 1, i = 0;
		// Sizes the array by total width over line width, for example 250px of text at 100px per
		// line gives 3 slots.
		int lines = (int) Math.ceil(textWidth / width); // 计算行数
		String[] lineTexts = new String[lines];
		while (start < length) {
			// Grows end one character at a time. Once [start, end) measures wider than width, that
			// span, including the character that pushed it over, becomes a line and the next line
			// starts at end.
			if (p.measureText(content, start, end) > width) { // 文本宽度超出控件宽度时
				lineTexts[i++] = (String) content.subSequence(start, end);
				start = end;
			}
			// The remainder goes in the next slot and the loop stops; slots never filled stay
			// null, and onDraw skips them.
			if (end == length) { // 不足一行的文本
				lineTexts[i] = (String) content.subSequence(start, end);
				break;
			}
			end += 1;
		}
		return lineTexts;
	}

	private void init() {
		// Re-read on every draw, so setText, setTextColor or setTextSize show on the next onDraw.
		text = this.getText().toString();
		textColor = this.getCurrentTextColor();
		textSize = this.getTextSize();
		mPaint.setAntiAlias(true);
		mPaint.setStyle(Style.FILL);
		mPaint.setTextSize(textSize);
		mPaint.setColor(textColor);

	}

	/**
	 * 得到设定高度—高度
	 */
	private int measureHeight(int measureSpec) {
		Log.d(this.toString(), "MyView---measureHeight");
		// AT_MOST and EXACTLY both return the parent's size; only UNSPECIFIED falls back to 500.
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);
		int result = 500;
		if (specMode == MeasureSpec.AT_MOST) {// 相当于我们设置为wrap_content

			result = specSize;
		} else if (specMode == MeasureSpec.EXACTLY) {// 相当于我们设置为match_parent或者为一个具体的值

			result = specSize;

		}
		return result;

	}

	/**
	 * 测量宽度的话—和测量高度同理
	 */
	private int measureWidth(int measureSpec) {
		// Same rule as measureHeight: the spec size for AT_MOST or EXACTLY, otherwise 500.
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);
		int result = 500;
		if (specMode == MeasureSpec.AT_MOST) {// 相当于我们设置为wrap_content

			result = specSize;
		} else if (specMode == MeasureSpec.EXACTLY) {// 相当于我们设置为match_parent或者为一个具体的值

			result = specSize;

		}
		return result;

	}

	/**
	 * 绘制自动换行的文本
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		// TextView draws its own text here first; the drawColor call below then paints over it, so
		// only the wrapped lines remain visible.
		super.onDraw(canvas);
		Log.d(this.toString(), "MyView---onDraw");
		init();
		canvas.drawColor(backgroundColor);

		FontMetrics fm = mPaint.getFontMetrics();
		// Wrap width and left margin both scale with the width: at 400px wide, lines wrap at 360px
		// and start at x = 8px.
		this.measuredWidth = (int) (this.getWidth() * 0.9);

		// 默认从上到下写字
		float y = fm.descent - fm.ascent;
		// The first baseline sits one font height (descent minus ascent) below the top.
		float x = (float) (this.getWidth() * 0.02);
		// Gathers the wrapped lines of every newline-separated piece in order.
		ArrayList<String> textAL = new ArrayList<String>();
		//按 \n换行
		for (String textCurrent : text.split("\n")) {
			if (textCurrent != null) {
				//按屏幕宽度换行
				String[] textTmp = autoSplit(textCurrent, mPaint,
						this.measuredWidth);
				List<String> textList = Arrays.asList(textTmp);
				textAL.addAll(textList);
			}
		}

		// y轴上 需要文字高度 和 行间距
		int mFontHeight = 0 + (int) Math.ceil(fm.descent - fm.ascent);
		// Height is one line pitch times the line count plus five; with a 20px font height,
		// leading 0 and 3 lines, that is 20 × 8 = 160.
		this.measuredHeight = (mFontHeight + ((int) (fm.leading)))
				* (textAL.size() + 5);
		this.setHeight(measuredHeight);
		String[] textAry = textAL.toArray(new String[1]);
		for (String text : textAry) {
			if (text != null) {
				canvas.drawText(text, x, y, mPaint);
				// Each baseline moves down by the font height plus the font's leading.
				y = y + fm.leading + fm.descent - fm.ascent;
			}

		}

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public void setBackgroundColor(int color) {
		// Storing the colour lets onDraw repaint it; super still sets it as the view background.
		this.backgroundColor = color;
		super.setBackgroundColor(color);
	}

}
