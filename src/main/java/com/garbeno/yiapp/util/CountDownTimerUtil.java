/*
 * Drives a resend-code TextView: while counting down it locks the view and shows the remaining
 * seconds, and on finish it restores the text, clickability and normal background.
 */
package com.garbeno.yiapp.util;

import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.garbeno.yiapp.R;

public class CountDownTimerUtil extends CountDownTimer {
	
	private TextView mTextView;
	private Context context;

	public CountDownTimerUtil(TextView textView, long millisInFuture,long countDownInterval,Context context) {
		super(millisInFuture, countDownInterval);
		mTextView = textView;
		this.context = context;
	}

	@Override
	public void onTick(long millisUntilFinished) {
		mTextView.setClickable(false);
		// Integer division drops the fraction, so 45900 ms left shows 45 followed by the "seconds
		// until resend" text.
		mTextView.setText(millisUntilFinished / 1000 + "秒后可重新发送");
		mTextView.setBackgroundResource(R.drawable.bg_identify_code_press);
		SpannableString spannableString = new SpannableString(mTextView.getText().toString());
        ForegroundColorSpan span = new ForegroundColorSpan(Color.RED);
        // Colors the first two characters red; for counts from 10 to 99 these are both digits,
        // e.g. the 45 above.
        spannableString.setSpan(span, 0, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);  
        mTextView.setText(spannableString);	
	}

	@Override
	public void onFinish() {
		mTextView.setText("重新获取验证码");
		mTextView.setClickable(true);
		mTextView.setBackgroundResource(R.drawable.bg_identify_code_normal);
	}

}
