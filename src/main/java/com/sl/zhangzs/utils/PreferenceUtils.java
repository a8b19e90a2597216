/*
 * Records the version string that last completed initialization in a private preferences file and
 * tells whether a given version matches it. Reads go through getLastVersionString, which loads
 * once via ApplicationInit.baseContext and caches the result in mLastVersion; setInitialized
 * commits the new value, then updates the cache so later checks skip the file.
 */
package com.sl.zhangzs.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.sl.zhangzs.ApplicationInit;

/**
 * Preference 工具，专用于判断应用程序是否初始化完毕
 */
public class PreferenceUtils
{
	private static final String KEY_PANDAREADER_INITIAL = "pandareader_initial";
	
	public static String mLastVersion = null;	
	
	public static boolean isInitialized(String version)
    {
        boolean isInit = false;
        // Null or empty versions always count as uninitialized.
        if (!TextUtils.isEmpty(version)) 
        {
            isInit = version.equals(getLastVersionString()); 
        }     
        return isInit;        
    }
	
    public static String getLastVersionString(){
        // If nothing is stored, null stays cached and the file is read again on the next call.
        if (mLastVersion == null) {
            mLastVersion = getPreference(ApplicationInit.baseContext).getString(KEY_PANDAREADER_INITIAL, null);
        }
        return mLastVersion;
    }
	
	public static void setInitialized(Context c, String version){
		SharedPreferences.Editor editor = getEditor(c);
		editor.putString(KEY_PANDAREADER_INITIAL, version);
		editor.commit();
		mLastVersion = version;
	}
	
	private static SharedPreferences getPreference(Context c){
		// getEditor must open the same file name.
		return c.getSharedPreferences("pandareader_init", Context.MODE_PRIVATE);
	}
	
	private static SharedPreferences.Editor getEditor(Context c){
		return c.getSharedPreferences("pandareader_init", Context.MODE_PRIVATE).edit();
	}
}
