package com.renrorio.www.zwtappnew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrorio.www.zwtappnew.common.activities.OTPScreenActivity;
import com.renrorio.www.zwtappnew.common.activities.SignUpActivity;
import com.renrorio.www.zwtappnew.common.activities.SplashScreenActivity;
import com.renrorio.www.zwtappnew.common.models.ZWTSharedPreferences;

import org.json.JSONObject;

import backend.Backend;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** The host's part for the tests and the start command: a new app, its device and its screens. */
public final class AppHost {

    private AppHost() {
    }

    /** A new app, with the backend replacement running and empty. */
    public static void newApp() throws Exception {
        Backend.start();
        // The app keeps its preferences in a process-wide singleton.
        java.lang.reflect.Field instance = ZWTSharedPreferences.class.getDeclaredField("mySharedPref");
        instance.setAccessible(true);
        // Setting the static instance to null makes getInstance build a fresh one, so no
        // preferences carry over from an earlier test.
        instance.set(null, null);
        // The user has granted what the app asks for.
        android.app.Application app = RuntimeEnvironment.getApplication();
        // Grants exactly the permissions the manifest requests, so no permission prompt stops a
        // screen under test.
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
                android.content.pm.PackageManager.GET_PERMISSIONS).requestedPermissions);
        // The device plays any sound it is given for half a second.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
    }

    /**
     * Signs a user of the role ("Employer" or "Customer") up in the backend and keeps the session
     * as a login does; returns the backend's row for the user.
     */
    public static JSONObject loggedIn(String userType) throws Exception {
        JSONObject user = new JSONObject().put("name", "Asha Rao").put("email", "asha@example.com")
                .put("mobile", "9876543210").put("pwd", "secret1").put("user_type", userType).put("img_url", "");
        // Only employers get an emp_id. All other details are the same for every call.
        if (userType.equals("Employer")) {
            user.put("emp_id", "EMP7");
        }
        Backend.store.insert("users", user);
        ZWTSharedPreferences prefs = ZWTSharedPreferences.getInstance(RuntimeEnvironment.getApplication());
        prefs.setUserType(userType);
        prefs.setUserName(user.getString("name"));
        prefs.setEmailId(user.getString("email"));
        prefs.setPhoneNumber(user.getString("mobile"));
        // getString throws unless the insert added an "id" to the row, so the insert must come
        // before this line.
        prefs.setSignupServerId(user.getString("id"));
        // optString gives "" for a customer, who has no emp_id.
        prefs.setEmployeeId(user.optString("emp_id"));
        prefs.setIsLoggedIn(true);
        return user;
    }

    /** Starts the app from its launcher, lets the splash timer run, and opens the screen it starts. */
    public static <T extends Activity> T start() throws Exception {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        splash.onWindowFocusChanged(true);
        // Advances the main looper's clock by 6 s at once, without a real wait, so tasks posted
        // with delays up to then run now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        return openNext(splash);
    }

    /** Taps the home screen's menu item with that title and opens the screen it starts. */
    public static <T extends Activity> T menu(MainActivity home, String title) throws Exception {
        menuItem(home, title).performClick();
        return openNext(home);
    }

    /** Taps the home screen's menu item with that title (one that changes the home screen itself). */
    public static void tap(MainActivity home, String title) {
        menuItem(home, title).performClick();
        idle();
    }

    private static Button menuItem(MainActivity home, String title) {
        LinearLayout menu = home.findViewById(R.id.llHomeMenu);
        for (int i = 0; i < menu.getChildCount(); i++) {
            // Every child of the menu is cast to Button. Any other kind of view there throws
            // ClassCastException.
            Button item = (Button) menu.getChildAt(i);
            // Exact match on the shown text, case included.
            if (item.getText().toString().equals(title)) {
                return item;
            }
        }
        throw new AssertionError("no menu item " + title);
    }

    /** Fills the sign-up form with a user's details and that mobile number. */
    public static void fillSignUp(SignUpActivity signUp, String mobile) {
        type(signUp, R.id.etUserName, "Ravi Kumar");
        type(signUp, R.id.etEmail, "ravi@example.com");
        type(signUp, R.id.etMobilenumber, mobile);
        type(signUp, R.id.etPassword, "pass12");
        type(signUp, R.id.etConfirmPassword, "pass12");
    }

    /** Submits the sign-up form and opens the OTP screen that it starts (request code 0). */
    public static OTPScreenActivity submitSignUp(SignUpActivity signUp) throws Exception {
        signUp.findViewById(R.id.btnGetStarted).performClick();
        // The screen can start some time after the click, so the looper runs until a started
        // screen shows up.
        waitFor(() -> shadowOf(signUp).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult next = nextStarted(signUp);
        // The sign-up screen starts the OTP screen for a result with code 0. A plain start would
        // show -1 here.
        assertEquals(0, next.requestCode);
        return open(next.intent);
    }

    /** Opens the screen that an intent names, as the system would. */
    public static <T extends Activity> T open(Intent intent) throws Exception {
        // Works only for explicit intents. getComponent() is null for an implicit one.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        @SuppressWarnings("unchecked")
        T screen = (T) Robolectric.buildActivity(type, intent).setup().get();
        // Runs the tasks posted during setup, so the screen's first callbacks have happened by the
        // time it is returned.
        idle();
        return screen;
    }

    /** Opens the next screen that the app started (for a result or not). */
    public static <T extends Activity> T openNext(Activity from) throws Exception {
        return open(nextStarted(from).intent);
    }

    /** Takes the next screen that the app started, with the request code it gave (-1 for none). */
    public static ShadowActivity.IntentForResult nextStarted(Activity from) {
        // Takes the same start off the plain queue as well, so both queues stay in step and the
        // next call sees the next start.
        shadowOf(from).getNextStartedActivity();
        return shadowOf(from).getNextStartedActivityForResult();
    }

    /** Types the text into the screen's field. */
    public static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** The text that the screen's view shows. */
    public static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The text that a view inside the row (or other view) shows. */
    public static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Hands the finished screen's result back to the screen that started it, as the system does. */
    public static void returnResult(Activity parent, Activity child) {
        // A result counts only once the child has called finish().
        assertTrue(child.isFinishing());
        // Passes the child's own starting intent, which is how the parent's request code is looked
        // up.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    public static void idle() {
        // Runs the main-looper tasks that are due now. Delayed ones stay queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, as replies from the backend come in. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Gives up after 15 s of real time.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Sleeps for real and also advances the looper clock 20 ms each turn, so work on other
            // threads can finish and delayed posts come due.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /** Prints the screen: its activity and the texts it shows; saves a PNG when -Dscreenshot names one. */
    public static void print(Activity screen) throws Exception {
        StringBuilder texts = new StringBuilder();
        collect(screen.getWindow().getDecorView(), texts);
        System.out.println("Screen: " + screen.getClass().getSimpleName() + texts);
        String png = System.getProperty("screenshot");
        // An empty -Dscreenshot= saves nothing.
        if (png != null && !png.isEmpty()) {
            View root = screen.getWindow().getDecorView();
            // A view that is not laid out yet has width or height 0, which createBitmap rejects,
            // so 1 is the least size used.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(png)) {
                // PNG is lossless, so the quality of 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
    }

    private static void collect(View view, StringBuilder texts) {
        // Skips invisible and gone views together with all their children, even visible ones.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append("\n  ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
