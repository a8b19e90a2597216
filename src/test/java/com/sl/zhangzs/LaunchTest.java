/*
 * Starts the app the way a launcher does. The launcher activity is resolved from the manifest and
 * started after the application's onCreate has run with or without a recorded version.
 * nextAfterSplash advances the main looper around the one-second mark to prove the splash starts
 * its next screen only then. Each test follows that screen: the home page when a version was
 * recorded, otherwise the guide, which ignores back and leads home.
 */
package com.sl.zhangzs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.sl.zhangzs.guide.VersionGuideActivity;
import com.sl.zhangzs.home.HomeActivity;
import com.sl.zhangzs.utils.PreferenceUtils;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Starts the app from the launcher activity that the manifest names. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    private long startTime;

    private Activity launch(boolean versionRecorded) throws Exception {
        ApplicationInit app = (ApplicationInit) RuntimeEnvironment.getApplication();
        if (versionRecorded) {
            PreferenceUtils.setInitialized(app, ApplicationInit.clientVer);
        }
        // mLastVersion is a static field. Clearing it keeps a value left by an earlier test from
        // carrying into this start.
        PreferenceUtils.mLastVersion = null;
        // Robolectric creates the application before the test body runs, so onCreate is called
        // again to make it see the version just recorded.
        app.onCreate();

        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().resolveActivity(main, 0);
        main.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        // asSubclass throws ClassCastException if the manifest's launcher is not an Activity.
        Class<? extends Activity> launcher = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        // Taken just before setup so nextAfterSplash can subtract the time start-up took.
        startTime = System.currentTimeMillis();
        return Robolectric.buildActivity(launcher, main).setup().get();
    }

    private Intent nextAfterSplash(Activity splash) {
        // The splash counts its one second in wall time from onCreate, so the time spent starting it counts too.
        long started = System.currentTimeMillis() - startTime;
        // Example: if start-up took 150 ms, the looper idles 849 ms to end just before one second
        // and nothing may start yet. Then it idles min(1000, 151) = 151 ms more, past the second.
        // Math.max keeps the first wait from going negative when start-up took longer than 999 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.max(0, 999 - started)));
        // peek leaves the intent queued, so getNextStartedActivity below still returns it.
        assertNull(shadowOf(splash).peekNextStartedActivity());
        assertFalse(splash.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(1000, started + 1)));
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity();
    }

    /** Presses and releases back; tells whether that finished the activity. */
    static boolean pressBack(Activity activity) {
        // Both the down and the up events are sent, so an activity that handles back on either one
        // is covered.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        return activity.isFinishing();
    }

    @Test
    public void launchWithVersionRecordedOpensHomeAfterASecond() throws Exception {
        Activity splash = launch(true);
        // the analytics SDK keeps the channel that the app gives it in this file of its own
        assertEquals(ApplicationInit.chl, splash.getSharedPreferences("__Baidu_Stat_SDK_SendRem", 0)
                .getString("setchannelwithcodevalue", null));

        Intent next = nextAfterSplash(splash);
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        // The home screen's title comes from R.string.title.
        assertEquals(home.getString(R.string.title), home.getTitle().toString());
    }

    @Test
    public void firstRunShowsGuideThatSwallowsBackAndLeadsHome() throws Exception {
        Activity splash = launch(false);
        // With no version recorded, the launch counts as a new version. Clearing the static field
        // then makes isInitialized report what the launch itself stored.
        assertTrue(ApplicationInit.isNewVersion);
        PreferenceUtils.mLastVersion = null;
        assertTrue(PreferenceUtils.isInitialized(ApplicationInit.clientVer));

        Intent next = nextAfterSplash(splash);
        assertEquals(VersionGuideActivity.class.getName(), next.getComponent().getClassName());
        VersionGuideActivity guide = Robolectric.buildActivity(VersionGuideActivity.class, next).setup().get();
        // On first run the guide ignores back, so the only way out is through its pages.
        assertFalse(pressBack(guide));

        // Clicking the first view of the pager's first page finishes the guide and starts
        // HomeActivity.
        ViewPager pager = guide.findViewById(R.id.guid_view_flow);
        ((ViewGroup) pager.getChildAt(0)).getChildAt(0).performClick();
        assertTrue(guide.isFinishing());
        assertEquals(HomeActivity.class.getName(),
                shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
    }
}
