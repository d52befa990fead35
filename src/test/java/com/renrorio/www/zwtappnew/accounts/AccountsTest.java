/*
 * Robolectric tests that drive the account screens by tapping real views, then check the effects
 * on the Backend store and on ZWTSharedPreferences. Each test starts from a fresh app. The helpers
 * registered, openLogin and logIn seed a user row, reach login through sign-up's already-login
 * link and submit credentials. OTPs are never read from the screen: tests take the code the
 * backend stored in its otp or reset table, and build a wrong one from it. Several tests keep the
 * user JSONObject returned by the store and wait for its fields to change, which relies on the
 * store updating that same object.
 */
package com.renrorio.www.zwtappnew.accounts;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.renrorio.www.zwtappnew.AppHost;
import com.renrorio.www.zwtappnew.MainActivity;
import com.renrorio.www.zwtappnew.R;
import com.renrorio.www.zwtappnew.common.activities.LoginActivity;
import com.renrorio.www.zwtappnew.common.activities.OTPScreenActivity;
import com.renrorio.www.zwtappnew.common.activities.ProfileActivity;
import com.renrorio.www.zwtappnew.common.activities.ResetPasswordActivity;
import com.renrorio.www.zwtappnew.common.activities.SignUpActivity;
import com.renrorio.www.zwtappnew.common.models.ZWTSharedPreferences;
import com.google.android.gms.auth.api.signin.GoogleSignInApi;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.Collections;

import backend.Backend;

/** Jobs 2 to 5: sign-up with OTP, login (and Google sign-in) and logout, password reset, profile. */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest {
    /**
     * Bytes written to a temporary photo file and expected back unchanged after the profile is
     * saved and the user logs in again. Their content matters only as a value to compare.
     */
    private static final byte[] PHOTO = {(byte) 0x89, 'P', 'N', 'G', 5, 6, 7, 8};

    @Before
    public void newApp() throws Exception {
        AppHost.newApp();
    }

    @Test
    public void employeeSignsUpWithTheOtpTheBackendMade() throws Exception {
        // A fresh app opens on sign-up, as StartTest checks for a user with no login.
        SignUpActivity signUp = AppHost.start();
        // Tapping ivEmployer before filling is what leads to the emp_id checked below; the
        // customer test skips it and gets user_type Customer.
        signUp.findViewById(R.id.ivEmployer).performClick();
        AppHost.fillSignUp(signUp, "9123456780");
        AppHost.type(signUp, R.id.etEmployeeId, "EMP42");
        OTPScreenActivity otp = AppHost.submitSignUp(signUp);
        // The employer OTP preference stays empty, so the code can only come from the backend row
        // read next.
        assertEquals("", ZWTSharedPreferences.getInstance(otp).getEmployerOTp());

        AppHost.type(otp, R.id.etEnterOtp, Backend.store.first("otp", "mobile", "9123456780").getString("otp"));
        otp.findViewById(R.id.btnSubmit).performClick();
        // The OTP screen finishing is the sign that the backend accepted the code.
        AppHost.waitFor(otp::isFinishing);

        assertEquals("EMP42", Backend.store.first("users", "mobile", "9123456780").getString("emp_id"));
        assertHome(signUp, otp);
    }

    @Test
    public void customerSignUpRefusesAWrongOtp() throws Exception {
        SignUpActivity signUp = AppHost.start();
        AppHost.fillSignUp(signUp, "9123456781");
        OTPScreenActivity otp = AppHost.submitSignUp(signUp);
        String made = Backend.store.first("otp", "mobile", "9123456781").getString("otp");

        // Picks a code sure to differ from the real one: 1000, or 1001 when the backend happened
        // to make 1000.
        AppHost.type(otp, R.id.etEnterOtp, made.equals("1000") ? "1001" : "1000");
        otp.findViewById(R.id.btnSubmit).performClick();
        // The progress view going away marks the end of the refused request; the screen must stay
        // open and no user row may exist yet.
        AppHost.waitFor(() -> otp.findViewById(R.id.rlProgressView).getVisibility() == View.GONE);
        assertFalse(otp.isFinishing());
        assertNull(Backend.store.first("users", "mobile", "9123456781"));

        // The same screen then accepts the right code, so one wrong try does not spoil the OTP.
        AppHost.type(otp, R.id.etEnterOtp, made);
        otp.findViewById(R.id.btnSubmit).performClick();
        AppHost.waitFor(otp::isFinishing);
        assertEquals("Customer", Backend.store.first("users", "mobile", "9123456781").getString("user_type"));
        assertHome(signUp, otp);
    }

    @Test
    public void signUpRefusesAnEmptyName() throws Exception {
        SignUpActivity signUp = AppHost.start();
        AppHost.fillSignUp(signUp, "9123456782");
        AppHost.type(signUp, R.id.etUserName, "");
        signUp.findViewById(R.id.btnGetStarted).performClick();
        // Idles so that any request the tap could start would have run before checking that no OTP
        // row was made.
        AppHost.idle();

        assertEquals("Empty Name", ((EditText) signUp.findViewById(R.id.etUserName)).getError().toString());
        assertTrue(Backend.store.rows("otp").isEmpty());
    }

    @Test
    public void signUpKeepsItsPhotoWhenThePickedImageHasNoPath() throws Exception {
        SignUpActivity signUp = AppHost.start();
        signUp.findViewById(R.id.ivEditImage).performClick();
        ShadowActivity.IntentForResult picker = AppHost.nextStarted(signUp);
        Uri picked = Uri.parse("content://com.example.cloud.documents/document/7");
        RoboCursor noPath = new RoboCursor();
        // Makes the content resolver answer the picked URI with one row whose DATA column is null,
        // so the image has no file path.
        noPath.setColumnNames(Collections.singletonList(MediaStore.Images.Media.DATA));
        noPath.setResults(new Object[][]{{null}});
        shadowOf(signUp.getContentResolver()).setCursor(picked, noPath);

        shadowOf(signUp).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(picked));
        // The stored profile path stays empty and the sign-up screen does not finish.
        assertEquals("", ZWTSharedPreferences.getInstance(signUp).getProfilePath());
        assertFalse(signUp.isFinishing());
    }

    @Test
    public void googleSignInFillsNameAndEmail() throws Exception {
        SignUpActivity signUp = AppHost.start();
        signUp.findViewById(R.id.btnGoogleSignUp).performClick();
        ShadowActivity.IntentForResult picker = AppHost.nextStarted(signUp);
        // The Google button must start Google's sign-in intent for a result.
        assertEquals(GoogleSignInApi.ACTION_SIGN_IN, picker.intent.getAction());

        // Answers that intent with the account fields. The name field must join given and family
        // name with one space: Meera and Nair give Meera Nair.
        shadowOf(signUp).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putExtra("id", "g-1")
                .putExtra("email", "meera@example.com").putExtra("given_name", "Meera").putExtra("family_name", "Nair"));
        // Waits on the email field because the fields may be filled only after the result is
        // handled.
        AppHost.waitFor(() -> AppHost.text(signUp, R.id.etEmail).equals("meera@example.com"));
        assertEquals("Meera Nair", AppHost.text(signUp, R.id.etUserName));
    }

    @Test
    public void employeeLoginRefusesAWrongPassword() throws Exception {
        // Employer rows get emp_id EMP9 from registered, which the successful login must copy into
        // preferences.
        registered("Employer", "9000000001", "right1");
        LoginActivity login = openLogin();

        logIn(login, "9000000001", "wrong1");
        // A wrong password shows this toast and starts no screen.
        AppHost.waitFor(() -> "Invalid mobile number or password".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(login).peekNextStartedActivity());

        logIn(login, "9000000001", "right1");
        AppHost.waitFor(login::isFinishing);
        // The right password on the same screen then finishes login and starts MainActivity.
        assertEquals(MainActivity.class.getName(), AppHost.nextStarted(login).intent.getComponent().getClassName());
        ZWTSharedPreferences prefs = ZWTSharedPreferences.getInstance(RuntimeEnvironment.getApplication());
        assertTrue(prefs.getIsLoggedIn());
        assertEquals("EMP9", prefs.getEmployeeId());
    }

    @Test
    public void customerLogsInAndOutThroughTheProfileAndKeepsThePhoto() throws Exception {
        JSONObject user = registered("Customer", "9000000002", "right2");
        LoginActivity login = openLogin();
        // Customer users tap tvCustomerTitle before logging in, which the employer tests do not
        // do.
        login.findViewById(R.id.tvCustomerTitle).performClick();
        logIn(login, "9000000002", "right2");
        AppHost.waitFor(login::isFinishing);
        // Login marks the backend user active; logout later sets inactive on the same object.
        assertEquals("active", user.getString("status"));

        MainActivity home = AppHost.openNext(login);
        ProfileActivity profile = AppHost.menu(home, "Profile");
        assertEquals("Kiran Das", AppHost.text(profile, R.id.etProfileFirstName));
        File photo = File.createTempFile("photo", ".png");
        Files.write(photo.toPath(), PHOTO);
        // Setting the path in preferences is how the photo reaches Save here, without going
        // through the picker.
        ZWTSharedPreferences.getInstance(profile).setProfilePath(photo.getPath());
        profile.findViewById(R.id.btnSave).performClick();
        // Waits for the upload to set img_url before logging out, so the later login can hand it
        // back.
        AppHost.waitFor(() -> !user.optString("img_url").isEmpty());
        profile.findViewById(R.id.btnLogOut).performClick();
        AppHost.waitFor(() -> user.optString("status").equals("inactive"));

        // Logout must open login and clear the logged-in flag.
        ShadowActivity.IntentForResult next = AppHost.nextStarted(profile);
        assertEquals(LoginActivity.class.getName(), next.intent.getComponent().getClassName());
        assertFalse(ZWTSharedPreferences.getInstance(profile).getIsLoggedIn());

        // Logging in again must bring back the uploaded photo as a URL whose content equals PHOTO
        // byte for byte.
        LoginActivity again = AppHost.open(next.intent);
        again.findViewById(R.id.tvCustomerTitle).performClick();
        logIn(again, "9000000002", "right2");
        AppHost.waitFor(again::isFinishing);
        URL shown = new URL(ZWTSharedPreferences.getInstance(again).getProfilePath());
        assertArrayEquals(PHOTO, shown.openStream().readAllBytes());
    }

    @Test
    public void passwordIsResetByMobileNumberAndOtp() throws Exception {
        // An employer user, so the reset works without tapping the customer tab.
        JSONObject user = registered("Employer", "9000000003", "old123");
        LoginActivity login = openLogin();
        login.findViewById(R.id.tvForgotPassword).performClick();
        ResetPasswordActivity reset = AppHost.openNext(login);

        AppHost.type(reset, R.id.etMobile, "9000000003");
        reset.findViewById(R.id.btnSubmitForgotPwdRequest).performClick();
        // The reset row existing and the progress view being hidden together mark the OTP request
        // as done. The code is then read from that row, keyed by the user's id.
        AppHost.waitFor(() -> !Backend.store.rows("reset").isEmpty() && reset.findViewById(R.id.rlResetPasswordProgressView).getVisibility() == View.GONE);
        AppHost.type(reset, R.id.etOTPCode, Backend.store.first("reset", "user_id", user.getString("id")).getString("otp"));
        reset.findViewById(R.id.btnSubmitOTP).performClick();
        // The new-password dialog appears only once the backend accepts the code.
        AppHost.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.etNewPwd) != null);

        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.etNewPwd)).setText("new456");
        ((EditText) dialog.findViewById(R.id.etConfirmNewPwd)).setText("new456");
        dialog.findViewById(R.id.btnUpdatePassword).performClick();
        AppHost.waitFor(reset::isFinishing);
        // Finishing the reset must leave the new password on the backend row.
        assertEquals("new456", user.getString("pwd"));

        // The login screen opened before the reset is still usable and must accept the new
        // password.
        logIn(login, "9000000003", "new456");
        AppHost.waitFor(login::isFinishing);
    }

    @Test
    public void resetOtpIsCheckedByTheBackendAndNotShown() throws Exception {
        JSONObject user = registered("Customer", "9000000004", "old123");
        LoginActivity login = openLogin();
        login.findViewById(R.id.tvCustomerTitle).performClick();
        login.findViewById(R.id.tvForgotPassword).performClick();
        ResetPasswordActivity reset = AppHost.openNext(login);

        // Counts toasts first so that exactly one can be expected: the request message, with no
        // toast carrying the code.
        int toasts = ShadowToast.shownToastCount();
        AppHost.type(reset, R.id.etMobile, "9000000004");
        reset.findViewById(R.id.btnSubmitForgotPwdRequest).performClick();
        AppHost.waitFor(() -> !Backend.store.rows("reset").isEmpty() && reset.findViewById(R.id.rlResetPasswordProgressView).getVisibility() == View.GONE);
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals("OTP Request sent", ShadowToast.getTextOfLatestToast());

        String made = Backend.store.first("reset", "user_id", user.getString("id")).getString("otp");
        // A wrong code must be refused with the retry toast, and the right code afterwards must
        // still open the dialog.
        AppHost.type(reset, R.id.etOTPCode, made.equals("1000") ? "1001" : "1000");
        reset.findViewById(R.id.btnSubmitOTP).performClick();
        AppHost.waitFor(() -> "OTP could not be submitted, please retry send OTP option again.".equals(ShadowToast.getTextOfLatestToast()));
        AppHost.type(reset, R.id.etOTPCode, made);
        reset.findViewById(R.id.btnSubmitOTP).performClick();
        AppHost.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.etNewPwd) != null);
    }

    @Test
    public void offlineDialogShowsAgainAfterTheScreenThatHadItCloses() throws Exception {
        registered("Employer", "9000000005", "right5");
        LoginActivity login = openLogin();
        login.findViewById(R.id.tvForgotPassword).performClick();
        ActivityController<ResetPasswordActivity> reset = Robolectric.buildActivity(ResetPasswordActivity.class, AppHost.nextStarted(login).intent).setup();
        ConnectivityManager network = (ConnectivityManager) login.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the app must treat the device as offline.
        shadowOf(network).setActiveNetworkInfo(null);

        AppHost.type(reset.get(), R.id.etMobile, "9000000005");
        reset.get().findViewById(R.id.btnSubmitForgotPwdRequest).performClick();
        // The submit shows an offline dialog; the reset screen is then closed along with it.
        Dialog first = ShadowDialog.getLatestDialog();
        reset.get().findViewById(R.id.ivBackArrow).performClick();
        reset.pause().stop().destroy();

        logIn(login, "9000000005", "right5");
        Dialog offline = ShadowDialog.getLatestDialog();
        // Login must show a new dialog that is open, not the one tied to the destroyed screen.
        assertNotSame(first, offline);
        assertTrue(offline.isShowing());
        assertEquals("Internet is not available", ((TextView) offline.findViewById(R.id.tvDialogMsg)).getText().toString());
        offline.findViewById(R.id.btnOk).performClick();
    }

    @Test
    public void profileKeepsItsPhotoWhenThePickedImageHasNoCursor() throws Exception {
        AppHost.loggedIn("Customer");
        MainActivity home = AppHost.start();
        ProfileActivity profile = AppHost.menu(home, "Profile");
        profile.findViewById(R.id.ivEditImage).performClick();
        ShadowActivity.IntentForResult picker = AppHost.nextStarted(profile);

        // No cursor is set for this URI, so the path lookup finds nothing. The photo path must
        // stay empty and the screen open.
        shadowOf(profile).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://com.example.cloud.documents/document/8")));
        assertEquals("", ZWTSharedPreferences.getInstance(profile).getProfilePath());
        assertFalse(profile.isFinishing());
    }

    @Test
    public void profileUpdateIsKeptByTheBackend() throws Exception {
        JSONObject user = AppHost.loggedIn("Employer");
        MainActivity home = AppHost.start();
        ProfileActivity profile = AppHost.menu(home, "Profile");
        // The profile shows the mobile number from the logged-in user's backend row.
        assertEquals(user.getString("mobile"), AppHost.text(profile, R.id.etProfileMobileNumber));

        AppHost.type(profile, R.id.etProfileFirstName, "Asha R Rao");
        profile.findViewById(R.id.btnSave).performClick();
        // Save must update both the backend name and the name kept in preferences.
        AppHost.waitFor(() -> user.optString("name").equals("Asha R Rao"));
        assertEquals("Asha R Rao", ZWTSharedPreferences.getInstance(profile).getUserName());
    }

    /**
     * Inserts a user with a fixed name and email, so Kiran Das shows in the profile; only Employer
     * users get emp_id EMP9. Returns the stored row that later waits read.
     */
    private static JSONObject registered(String userType, String mobile, String pwd) throws Exception {
        JSONObject user = new JSONObject().put("name", "Kiran Das").put("email", "kiran@example.com")
                .put("mobile", mobile).put("pwd", pwd).put("user_type", userType).put("img_url", "");
        if (userType.equals("Employer")) {
            user.put("emp_id", "EMP9");
        }
        return Backend.store.insert("users", user);
    }

    /**
     * A fresh app is not logged in, so start gives sign-up, whose already-login link leads to
     * login.
     */
    private static LoginActivity openLogin() throws Exception {
        SignUpActivity signUp = AppHost.start();
        signUp.findViewById(R.id.tvAlreadyLogin).performClick();
        return AppHost.openNext(signUp);
    }

    /**
     * Waiting is left to the caller, because right and wrong passwords end in different ways.
     */
    private static void logIn(LoginActivity login, String mobile, String pwd) {
        AppHost.type(login, R.id.etMobile, mobile);
        AppHost.type(login, R.id.etPassword, pwd);
        login.findViewById(R.id.btnLogin).performClick();
    }

    /** The OTP screen answers the sign-up screen, which opens home. */
    private static void assertHome(SignUpActivity signUp, OTPScreenActivity otp) {
        // Checks that the OTP screen set RESULT_OK before delivering that result, then that the
        // next screen sign-up starts is MainActivity.
        assertEquals(Activity.RESULT_OK, shadowOf(otp).getResultCode());
        AppHost.returnResult(signUp, otp);
        assertEquals(MainActivity.class.getName(), AppHost.nextStarted(signUp).intent.getComponent().getClassName());
    }
}
