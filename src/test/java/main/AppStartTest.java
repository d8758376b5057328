/*
 * Checks the very first start from end to end: the launcher intent from the manifest must open
 * SplashActivity, and the splash must then start WelcomeActivity on its own.
 */
package main;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import main.activities.SplashActivity;
import main.activities.WelcomeActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The start: the launcher activity from the manifest, on a first start, opens the welcome screen. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest extends AppTest {
    @Test
    public void firstStartOpensTheWelcomeScreen() {
        Activity splash = AppRun.launch();
        assertTrue(splash instanceof SplashActivity);
        System.out.println(AppRun.describe(splash));
        // AppRun.next waits up to ten seconds for the splash to start a screen and opens it, so a
        // splash that starts nothing fails there with an AssertionError.
        Activity welcome = AppRun.next(splash);
        System.out.println(AppRun.describe(welcome));
        assertEquals(WelcomeActivity.class, welcome.getClass());
    }
}
