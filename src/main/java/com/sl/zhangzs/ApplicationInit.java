/*
 * Captures process-wide values once at startup into static fields that the activities read: the
 * installed version name, whether that version counts as new, a server version string and the
 * analytics channel.
 */
package com.sl.zhangzs;

import android.app.Application;
import android.content.Context;

import com.baidu.mobstat.StatService;
import com.sl.zhangzs.utils.PreferenceUtils;
import com.sl.zhangzs.utils.SystemConst;

public class ApplicationInit extends Application {

	public static String packageName;
	public static Context baseContext;
	public static String lastVersion = null;
	public static String clientVer = null;
	public static String serverVer = null;
	public static String chl = "mrbl0001";
	public static String resolution = null;
	public static boolean isNewVersion = false;

	@Override
	public void onCreate() {
		super.onCreate();

		baseContext = getBaseContext();
		packageName = getPackageName();
		lastVersion = PreferenceUtils.getLastVersionString();

		// If the package lookup fails, clientVer stays null, and that null is what the preference
		// check below receives.
		try {
			clientVer = this.getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		// Application.onCreate runs before SplashActivity records clientVer as initialized, so
		// this flag reflects the stored state from before this launch.
		isNewVersion = !PreferenceUtils.isInitialized(clientVer);

		serverVer = Integer.toString(SystemConst.VER);
		StatService.setAppChannel(this, chl, true);
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
	}
}
