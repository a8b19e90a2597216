package com.sl.zhangzs;

import android.app.Activity;

/**
 * 所有页面的基类
 */
public class BaseActivtiy extends Activity {
}
