/*
 * Drives both SplashWI activities under Robolectric through three cases: a first run, a later run
 * and an early leave. On a first run the splash stays up and only later sets "welcomeScreenShown",
 * then starts the main class with FLAG_ACTIVITY_CLEAR_TOP and finishes. On a later run the flag is
 * already set and the main class starts at once. On an early leave, stopping the splash holds back
 * both the flag and the next activity until it resumes. Each case is a helper taking the splash
 * and main classes, so both packages share one set of checks.
 */
package com.free.panbor.soinvisage2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SplashWITest {

    /**
     * Read from the application's default preferences, the same store whose "welcomeScreenShown"
     * flag every check below expects the splash to write.
     */
    private final SharedPreferences prefs =
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    @Test
    public void firstRunShowsSplashThenMainActivity() throws Exception {
        firstRun(SplashWI.class, MainActivity.class);
    }

    @Test
    public void laterRunStartsMainActivityAtOnce() {
        laterRun(SplashWI.class, MainActivity.class);
    }

    @Test
    public void dalronoFirstRunShowsSplashThenMainActivity() throws Exception {
        firstRun(dalrono.free.panbor.com.dalrono.SplashWI.class, dalrono.free.panbor.com.dalrono.MainActivity.class);
    }

    @Test
    public void dalronoLaterRunStartsMainActivityAtOnce() {
        laterRun(dalrono.free.panbor.com.dalrono.SplashWI.class, dalrono.free.panbor.com.dalrono.MainActivity.class);
    }

    @Test
    public void leavingSplashEarlyOpensNothingTillItIsBack() throws Exception {
        leftEarly(SplashWI.class, MainActivity.class);
    }

    @Test
    public void dalronoLeavingSplashEarlyOpensNothingTillItIsBack() throws Exception {
        leftEarly(dalrono.free.panbor.com.dalrono.SplashWI.class, dalrono.free.panbor.com.dalrono.MainActivity.class);
    }

    private void leftEarly(Class<? extends Activity> splashClass, Class<?> mainClass) throws Exception {
        ActivityController<? extends Activity> splash = Robolectric.buildActivity(splashClass).setup();
        splash.pause().stop();
        // Waits 4 s with the splash stopped; any timer that kept running through stop would have
        // started an activity or set the flag by now, failing both asserts below.
        Thread.sleep(4000);
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
        assertFalse(prefs.getBoolean("welcomeScreenShown", false));

        // Restart, start and resume bring the splash back to the foreground; idling the main
        // looper then runs anything posted on resume before polling begins.
        splash.restart().start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        waitForPref();
        assertEquals(mainClass.getName(), shadowOf(splash.get()).getNextStartedActivity().getComponent().getClassName());
    }

    private void firstRun(Class<? extends Activity> splashClass, Class<?> mainClass) throws Exception {
        Activity splash = Robolectric.buildActivity(splashClass).setup().get();
        ViewGroup content = splash.findViewById(android.R.id.content);
        // The first content child must have a ColorDrawable background of exactly this ARGB value;
        // any other drawable throws ClassCastException and fails the test.
        assertEquals(0xFF1565C0, ((ColorDrawable) content.getChildAt(0).getBackground()).getColor());
        // Right after setup the splash must neither be finishing nor have set the flag, so the
        // hand-off is never synchronous on a first run.
        assertFalse(splash.isFinishing());
        assertFalse(prefs.getBoolean("welcomeScreenShown", false));

        // The started intent is checked only once the flag is true, so the activity start is tied
        // to the welcome having been recorded.
        waitForPref();
        Intent started = shadowOf(splash).getNextStartedActivity();
        assertEquals(mainClass.getName(), started.getComponent().getClassName());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(splash.isFinishing());
    }

    private void waitForPref() throws InterruptedException {
        // Polls every 50 ms for at most 20 s; if the flag appears after 3 s the loop exits after
        // about 60 checks, and the assert fails only when the deadline passes with it still false.
        long deadline = System.currentTimeMillis() + 20000;
        while (!prefs.getBoolean("welcomeScreenShown", false) && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
        }
        assertTrue(prefs.getBoolean("welcomeScreenShown", false));
    }

    private void laterRun(Class<? extends Activity> splashClass, Class<?> mainClass) {
        // commit writes synchronously, so the flag is already true when the splash is created.
        prefs.edit().putBoolean("welcomeScreenShown", true).commit();
        Activity splash = Robolectric.buildActivity(splashClass).setup().get();
        // No waiting here: the main intent must already be queued when setup returns.
        Intent started = shadowOf(splash).getNextStartedActivity();
        assertEquals(mainClass.getName(), started.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
