package com.renrorio.www.zwtappnew;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.renrorio.www.zwtappnew.common.activities.SignUpActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;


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
        AppHost.loggedIn("Customer");
        assertEquals(MainActivity.class, start().getClass());
    }

    private static Activity start() throws Exception {
        Activity screen = AppHost.start();
        AppHost.print(screen);
        return screen;
    }
}
