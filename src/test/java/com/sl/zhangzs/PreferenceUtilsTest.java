/*
 * Checks the version record in PreferenceUtils. A null or empty version never counts as
 * initialized, and a recorded version matches only that same string.
 */
package com.sl.zhangzs;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sl.zhangzs.utils.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PreferenceUtilsTest {

    private static void record(String version) {
        PreferenceUtils.setInitialized(RuntimeEnvironment.getApplication(), version);
        // The static field is cleared after each write so the next isInitialized call does not
        // start from a value left by an earlier write.
        PreferenceUtils.mLastVersion = null;
    }

    @Test
    public void nullOrEmptyVersionNeverCountsAsInitialized() {
        // Writing a null or empty version must still leave isInitialized false for that same
        // value.
        record(null);
        assertFalse(PreferenceUtils.isInitialized(null));
        record("");
        assertFalse(PreferenceUtils.isInitialized(""));
    }

    @Test
    public void recordedVersionCountsForThatVersionOnly() {
        // Recording "1.0" must not count for "2.0".
        record("1.0");
        assertTrue(PreferenceUtils.isInitialized("1.0"));
        assertFalse(PreferenceUtils.isInitialized("2.0"));
    }
}
