/*
 * Converts pixels to density-independent pixels by delegating to DensityUtil.px2dip.
 */
package com.garbeno.yiapp.util;

import android.content.Context;

import com.garbeno.yiapp.common.DensityUtil;

public class ScreenUtil {
	public static int px2dip(Context context, float pxValue) {
		return DensityUtil.px2dip(context, pxValue);
	}
}
