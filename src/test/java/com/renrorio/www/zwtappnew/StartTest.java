/*
 * Robolectric tests for where the app goes on start. Each test first resets the app through
 * AppHost. The tests then check that a user with no login lands on sign-up, that a logged-in
 * customer lands on home, and that a splash screen left before it moves on starts no screen at
 * all.
 */
package com.renrorio.www.zwtappnew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.renrorio.www.zwtappnew.common.activities.SignUpActivity;
import com.renrorio.www.zwtappnew.common.activities.SplashScreenActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;


/** Job 1, and the README's start command: the splash opens sign-up or home by login state. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    /**
     * Every test starts from newApp, so newUserReachesSignUp depends on it leaving no login behind
     * from an earlier test.
     */
    @Before
    public void newApp() throws Exception {
        AppHost.newApp();
    }

    @Test
    public void newUserReachesSignUp() throws Exception {
        assertEquals(SignUpActivity.class, start().getClass());
    }

    @Test
    public void loggedInUserReachesHome() throws Exception {
        AppHost.loggedIn("Customer");
        assertEquals(MainActivity.class, start().getClass());
    }

    @Test
    public void splashLeftEarlyOpensNothing() throws Exception {
        ActivityController<SplashScreenActivity> splash = Robolectric.buildActivity(SplashScreenActivity.class).setup();
        splash.get().onWindowFocusChanged(true);
        // Leaves the splash after one second of main-looper time and destroys it. Six more seconds
        // then pass, so any start still queued would have fired before the check that nothing was
        // started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        splash.get().onBackPressed();
        splash.pause().stop().destroy();

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
    }

    private static Activity start() throws Exception {
        Activity screen = AppHost.start();
        AppHost.print(screen);
        return screen;
    }
}
