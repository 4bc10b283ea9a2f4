/*
 * Launches every activity that resolves for MAIN with LAUNCHER in this package, going over the
 * list twice, and prints the first content view's class and background colour for each launch. It
 * then prints how long the activity took to start another one and whether it was finishing.
 * Nothing is asserted, so it fails only on an exception, such as a background that is not a
 * ColorDrawable. All launches share one application, so the second round sees whatever the first
 * left in its state.
 */
package com.free.panbor.soinvisage2;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app under Robolectric, its host here, as a user opening it again and again:
 * each launcher entry of the manifest, twice in turn, in one install. Run by README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // setPackage keeps resolution to this app's own entries.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        int launch = 0;
        for (int round = 0; round < 2; round++) {
            for (ResolveInfo entry : app.getPackageManager().queryIntentActivities(launcher, 0)) {
                String name = entry.activityInfo.name;
                long opened = System.currentTimeMillis();
                // Passing the launcher intent with its class set gives the activity a getIntent
                // carrying ACTION_MAIN and CATEGORY_LAUNCHER.
                Activity shown = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class),
                        new Intent(launcher).setClassName(app, name)).setup().get();
                View layout = ((ViewGroup) shown.findViewById(android.R.id.content)).getChildAt(0);
                System.out.println("launch " + ++launch + ": " + name + " shows " + layout.getClass().getSimpleName()
                        + " in #" + Integer.toHexString(((ColorDrawable) layout.getBackground()).getColor()));
                Intent next = null;
                // Polls every 10 ms for up to 10 s after the launch; a launch that starts nothing
                // is reported as "nothing" instead of failing.
                while (next == null && System.currentTimeMillis() - opened < 10000) {
                    next = shadowOf(shown).getNextStartedActivity();
                    Thread.sleep(10);
                }
                // The elapsed time includes setup, because opened was taken before buildActivity.
                System.out.println("  after " + (System.currentTimeMillis() - opened) + " ms: started "
                        + (next == null ? "nothing" : next.getComponent().getClassName()) + ", splash finished: " + shown.isFinishing());
            }
        }
    }
}
