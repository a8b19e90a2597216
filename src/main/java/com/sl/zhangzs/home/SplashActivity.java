/*
 * Shows a fullscreen splash, records the current version as initialized, then runs a chain of
 * handler messages before opening the next screen. Each step posts the next message: INIT_ZONE
 * calls initConfig, which posts INIT_CHANNEL, whose handler posts INIT_END, which calls
 * loadComplete. loadComplete delays the launch so the splash stays up at least DURATION_TIME ms
 * from onCreate, then opens VersionGuideActivity or HomeActivity depending on
 * ApplicationInit.isNewVersion. onDestroy drops pending messages from both handlers.
 */
package com.sl.zhangzs.home;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.view.WindowManager;

import com.baidu.mobstat.StatService;
import com.sl.zhangzs.ApplicationInit;
import com.sl.zhangzs.BaseActivtiy;
import com.sl.zhangzs.R;
import com.sl.zhangzs.guide.VersionGuideActivity;
import com.sl.zhangzs.utils.PreferenceUtils;

public class SplashActivity extends BaseActivtiy {

    private long mStartTime = 0;
    private final long DURATION_TIME = 1000;
    private final int INIT_ZONE = 0;
    private final int INIT_CHANNEL = 1;
    private final int INIT_END = 2;
    private Handler mLaunchHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 隐藏标题和状态栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        mStartTime = System.currentTimeMillis();

        // ApplicationInit.isNewVersion was computed in Application.onCreate before this call, so
        // it still reflects the stored state from before this launch.
        PreferenceUtils.setInitialized(SplashActivity.this, ApplicationInit.clientVer);
        initData();
        initView();
        pullData();
    }

    private void initData() {
        StatService.setDebugOn(true);
    }

    private void initView() {
    }

    private void pullData() {
        // Posted rather than called directly, so each step runs on a later pass of the main
        // thread's message queue.
        mConfigHandler.sendEmptyMessage(INIT_ZONE);
        autoLogin();
    }

    private void initConfig() {
        mConfigHandler.sendEmptyMessage(INIT_CHANNEL);
    }

    private void initChannelTitleConfig() {
        mConfigHandler.sendEmptyMessage(INIT_END);
    }

    @SuppressLint("HandlerLeak")
    private Handler mConfigHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case INIT_ZONE:
                    initConfig();
                    break;
                case INIT_CHANNEL:
                    initChannelTitleConfig();
                    break;
                case INIT_END:
                    loadComplete();
                    break;
                default:
                    break;
            }
        }
    };

    private void autoLogin() {

    }

    @SuppressLint("HandlerLeak")
    private void loadComplete() {
        long elapsedTime = System.currentTimeMillis() - mStartTime;
        long duration_time = 0;
        // Remaining wait up to one second: an elapsed 300 ms gives 700 ms, and an elapsed 1200 ms
        // gives 0.
        if (elapsedTime < DURATION_TIME) {
            duration_time = DURATION_TIME - elapsedTime;
        }
        mLaunchHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // The target activity is chosen when the message arrives, so a change to
                // isNewVersion made before then is honored.
                Intent intent = new Intent(SplashActivity.this, ApplicationInit.isNewVersion
                        ? VersionGuideActivity.class : HomeActivity.class);
                startActivity(intent);
                SplashActivity.this.finish();
            }
        };
        mLaunchHandler.sendEmptyMessageDelayed(0, duration_time);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes queued messages so a splash destroyed early does not start the next activity
        // afterwards.
        mConfigHandler.removeCallbacksAndMessages(null);
        if (mLaunchHandler != null) {
            mLaunchHandler.removeCallbacksAndMessages(null);
        }
    }
}
