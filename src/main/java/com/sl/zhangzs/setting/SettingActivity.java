/*
 * Shows the settings layout and, when the setting_guide view is clicked, starts
 * VersionGuideActivity with the TAG_TUTORIALS extra set to 0.
 */
package com.sl.zhangzs.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.sl.zhangzs.BaseActivtiy;
import com.sl.zhangzs.R;
import com.sl.zhangzs.guide.VersionGuideActivity;

/**
 * 设置页
 */
public class SettingActivity extends BaseActivtiy {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // The lookup must come after setContentView. Before the layout is set, findViewById
        // returns null and setting the listener would throw.
        findViewById(R.id.setting_guide).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SettingActivity.this, VersionGuideActivity.class);
                // 从设置打开的引导页允许按返回键离开
                intent.putExtra(VersionGuideActivity.TAG_TUTORIALS, 0);
                startActivity(intent);
            }
        });
    }
}
