/*
 * Has no layout of its own. It sends the "sharedata" string extra as plain text through a system
 * chooser for ACTION_SEND, then finishes.
 */
package com.sl.zhangzs.share;

import android.content.Intent;
import android.os.Bundle;

import com.sl.zhangzs.BaseActivtiy;
import com.sl.zhangzs.R;

/**
 * 分享当前页面的链接
 */
public class ShareActivity extends BaseActivtiy {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // If the caller gave no "sharedata" extra, getStringExtra returns null and the shared text
        // is null.
        intent.putExtra(Intent.EXTRA_TEXT, getIntent().getStringExtra("sharedata"));
        startActivity(Intent.createChooser(intent, getString(R.string.share)));
        // Finishing right after starting the chooser keeps this empty screen from staying under
        // it.
        finish();
    }
}
