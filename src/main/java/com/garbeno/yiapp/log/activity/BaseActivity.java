package com.garbeno.yiapp.log.activity;

import android.app.Activity;

/**
 * 日志模块各界面的基类
 */
public class BaseActivity extends Activity {
}
