/*
 * Checks two AppPrefs values under Robolectric's application context: the tip index, which walks
 * 0, 1, … up to the tip count minus one and then wraps to 0, and the first-run flag, which stays
 * true until it is marked done.
 */
package com.torneto.snailinphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppPrefsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void tipIndexWrapsAfterLastTip() {
        // With one tip every call gives 0. The calls share stored state: after them, the three-tip
        // calls give 0, 1, 2 and then wrap back to 0.
        assertEquals(0, AppPrefs.nextTipIndex(context, 1));
        assertEquals(0, AppPrefs.nextTipIndex(context, 1));
        assertEquals(0, AppPrefs.nextTipIndex(context, 3));
        assertEquals(1, AppPrefs.nextTipIndex(context, 3));
        assertEquals(2, AppPrefs.nextTipIndex(context, 3));
        assertEquals(0, AppPrefs.nextTipIndex(context, 3));
    }

    @Test
    public void firstRunLastsUntilMarkedDone() {
        assertTrue(AppPrefs.getFirstTimeAppRun(context));
        AppPrefs.setFirstTimeAppRunDone(context);
        assertFalse(AppPrefs.getFirstTimeAppRun(context));
    }
}
