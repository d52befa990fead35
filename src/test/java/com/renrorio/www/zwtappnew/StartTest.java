package com.renrorio.www.zwtappnew;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.renrorio.www.zwtappnew.common.activities.SignUpActivity;
import com.renrorio.www.zwtappnew.common.activities.SplashScreenActivity;
import com.renrorio.www.zwtappnew.common.models.ZWTSharedPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

/** Job 1, and the README's start command: the splash opens sign-up or home by login state. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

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
        ZWTSharedPreferences prefs = ZWTSharedPreferences.getInstance(RuntimeEnvironment.getApplication());
        prefs.setUserType("Customer");
        prefs.setIsLoggedIn(true);
        assertEquals(MainActivity.class, start().getClass());
    }

    /** Starts the launcher, lets its timer run, and opens and prints the screen it starts. */
    static Activity start() throws Exception {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        splash.onWindowFocusChanged(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        Activity screen = AppHost.openNext(splash);
        AppHost.print(screen);
        return screen;
    }
}
