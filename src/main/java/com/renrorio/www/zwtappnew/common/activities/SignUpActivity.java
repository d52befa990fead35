/*
 * Runs a sign-up screen with two roles, customer and employer. The user fills in name, email,
 * mobile and password, plus an ID for employers, and can pick a profile photo or pre-fill name and
 * email from a Google account. The form is sent as JSON to one of two endpoints. The chosen role
 * is kept in shared preferences: the role image listeners write it, and the Get Started listener
 * reads it to choose which validate and send pair runs. Validation saves name, email, phone and
 * employee ID into preferences, and the send methods read them back while taking the passwords
 * from the fields, so validation must come first. Results from the OTP screen, the login screen,
 * the gallery and Google sign-in all come back through onActivityResult, keyed by request codes 0,
 * 1 and 7.
 */
package com.renrorio.www.zwtappnew.common.activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.util.Patterns;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.renrorio.www.zwtappnew.MainActivity;
import com.renrorio.www.zwtappnew.R;
import com.renrorio.www.zwtappnew.common.events.ConnectivityReceiver;
import com.renrorio.www.zwtappnew.common.models.Utility;
import com.renrorio.www.zwtappnew.common.models.ZWTSharedPreferences;
import com.renrorio.www.zwtappnew.constant.ZWTConstants;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Registered in onCreate as the connection-failure listener of the auto-managed Google client, and
 * implements the connectivity listener so onNetworkConnectionChanged can end a request that is
 * still running.
 */
public class SignUpActivity extends FragmentActivity implements GoogleApiClient.OnConnectionFailedListener,
        ConnectivityReceiver.ConnectivityReceiverListener{
    /**
     * Request code for the Google sign-in screen; it must differ from 0 (OTP and login screens)
     * and 1 (gallery pick), since onActivityResult dispatches on these values.
     */
    private static final int Rc_Sign_In = 7;
    Button btnGetStarted,btnGoogleSignUp;
    EditText etUserName,etEmail,etMobilenumber,etPassword,etConfirmPassword,etEmployeeId;
    ImageView ivCustomer,ivEmployer;
    /**
     * encodedBase64 carries the Base64 profile photo from getBase64Encode into the request JSON
     * and is set back to null right after. A later request whose photo file can't be opened
     * therefore gets null, not the previous image. stateSelected is written by the two role
     * listeners.
     */
    String stateSelected,encodedBase64;
    private GoogleApiClient googleApiClient;
    RelativeLayout rlMainSignUpView, rlProgressView;
    ZWTSharedPreferences sharedPref;
    RadioButton rbCustomer,rbEmployer;
    /**
     * Non-null only from the start of a sign-up post until its success or failure callback;
     * onNetworkConnectionChanged uses it to shut down that request's connections.
     */
    AsyncHttpClient activeHttpClient = null;
    TextInputLayout tvEmployeeId;
    /**
     * Built in onCreate with auto-manage bound to this activity; the Google sign-up button asks it
     * for the sign-in intent.
     */
    GoogleApiClient mGoogleApiClient;
    /**
     * Method to send Sign Up request to the server
     * It checks internet and request for SignUp
     * get response of the request
     */
    private void sendEmployerSignUpRequest() {
        // When the connectivity check returns false, nothing is sent and the form stays enabled
        // and fully opaque.
        if (!Utility.showInternetNotAvailableDialog(SignUpActivity.this)) {
            return;
        }
        // Dims and disables the form and shows the progress view while the request runs. Each
        // failure path below and onResume undo these same three settings; the success path leaves
        // them for onResume to undo after the OTP screen returns.
        rlMainSignUpView.setAlpha(0.5f);
        rlMainSignUpView.setEnabled(false);
        rlProgressView.setVisibility(View.VISIBLE);
        // If the photo file can't be opened, getBase64Encode returns the field's current value,
        // which is null because each request clears it after use.
        encodedBase64 = getBase64Encode();
        // Name, email, phone and employee ID come from shared preferences, where
        // validateUserParamsForEmployee stored them, while both passwords are read straight from
        // the fields. Calling this without that validation first would send stale or empty stored
        // values.
        String userName = sharedPref.getUserName();
        String emailId = sharedPref.getEmailId();
        String password = etPassword.getText().toString();
        String confirmPassword = etConfirmPassword.getText().toString();
        String phoneNumber = sharedPref.getPhoneNumber();
        String employeeId = sharedPref.getEmployeeId();
        final JSONObject signUpRequestJson = new JSONObject();
        try {
            signUpRequestJson.put("name", userName);
            signUpRequestJson.put("email", emailId);
            signUpRequestJson.put("mobile", phoneNumber);
            signUpRequestJson.put("pwd", password);
            signUpRequestJson.put("c_pwd", confirmPassword);
            signUpRequestJson.put("emp_id", employeeId);
            // Android's JSONObject removes the key when put is given null, so a missing photo
            // sends no img field at all.
            signUpRequestJson.put("img", encodedBase64);
            encodedBase64 = null;
            activeHttpClient = new AsyncHttpClient();
            // Allows 2 retries; the second argument is 10 * 1000 = 10 000 ms.
            activeHttpClient.setMaxRetriesAndTimeout(2, 10 * 1000);
            // If this or any put above throws, control lands in the outer catch, which restores
            // the form.
            StringEntity entity = new StringEntity(signUpRequestJson.toString(), "UTF-8");
            activeHttpClient.post(SignUpActivity.this, "https://api.example/water_purifier/API/signup.php", entity, "application/json", new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    activeHttpClient = null;
                    // Decoded with the platform default charset.
                    String responseString = new String(responseBody);
                    try {
                        JSONObject jsonObject = new JSONObject(responseString);
                        String response = jsonObject.getString("response");
                        Log.d("SignUpResponse","response"+response);
                        // The value is unused, but getString throws when message is absent, which
                        // sends control to the catch that restores the form.
                        jsonObject.getString("message");
                        // Only the exact, case-sensitive strings success and Failed are acted on;
                        // any other value leaves the progress view up until onResume.
                        if (response.equals("success")) {
                            Intent otpScreenActivity = new Intent(SignUpActivity.this, OTPScreenActivity.class);
                            // The OTP screen is started before the result object is parsed, so a
                            // parse failure below still restores the form underneath it. The OTP
                            // screen's result comes back to onActivityResult under code 0.
                            startActivityForResult(otpScreenActivity, 0);
                            JSONObject jsonObjectResult = jsonObject.getJSONObject("result");
                            // optString gives an empty string when otp is absent, while the other
                            // fields use getString and throw when absent.
                            String otp = jsonObjectResult.optString("otp");
                            String img = jsonObjectResult.getString("img");
                            String name = jsonObjectResult.getString("name");
                            String email = jsonObjectResult.getString("email");
                            String mobile = jsonObjectResult.getString("mobile");
                            String empId = jsonObjectResult.getString("emp_id");
                            String pwd = jsonObjectResult.getString("pwd");
                            String confirmPwd = jsonObjectResult.getString("c_pwd");
                            Log.d("Image","image"+img);

                            // The server's echoed values overwrite the ones validation stored, and
                            // the password pair is kept in preferences as well.
                            sharedPref.setEmployerOTp(otp);
                            sharedPref.setUserName(name);
                            sharedPref.setEmailId(email);
                            sharedPref.setPhoneNumber(mobile);
                            sharedPref.setEmployeeId(empId);
                            sharedPref.setPassword(pwd);
                            sharedPref.setConfirmPassword(confirmPwd);
                        } else if (response.equals("Failed")) {
                            // A Failed reply only re-enables the form; the message text is not
                            // shown to the user.
                            rlMainSignUpView.setAlpha(1f);
                            rlMainSignUpView.setEnabled(true);
                            rlProgressView.setVisibility(View.GONE);
                        }
                    } catch (Exception e1) {
                        e1.printStackTrace();
                        // Posted to the UI thread so the view changes run there whichever thread
                        // delivered the callback.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                rlMainSignUpView.setAlpha(1f);
                                rlMainSignUpView.setEnabled(true);
                                rlProgressView.setVisibility(View.GONE);
                            }
                        });
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    // Cleared first, so a later loss of connection no longer tries to shut down a
                    // finished request's connection manager.
                    activeHttpClient = null;
                 runOnUiThread(new Runnable() {
                     @Override
                     public void run() {

                         rlMainSignUpView.setAlpha(1f);
                         rlMainSignUpView.setEnabled(true);
                         rlProgressView.setVisibility(View.GONE);
                     }
                 });
                }
            });
        } catch (Exception e) {
            // Reached when building the JSON or the entity throws; the form is restored directly,
            // since this runs on the caller's thread.
            e.printStackTrace();
            rlMainSignUpView.setAlpha(1f);
            rlMainSignUpView.setEnabled(true);
            rlProgressView.setVisibility(View.GONE);

        }
    }

    /**
     * Same flow as sendEmployerSignUpRequest, with three differences: the JSON has no emp_id, it
     * posts to the customer endpoint, and it reads the stored fields that
     * validateUserParamsForCustomer wrote.
     */
    private void sendCustomerSignUpRequest() {
        if (!Utility.showInternetNotAvailableDialog(SignUpActivity.this)) {
            return;
        }
        rlMainSignUpView.setAlpha(0.5f);
        rlMainSignUpView.setEnabled(false);
        rlProgressView.setVisibility(View.VISIBLE);
        // As in the employer flow, a missing photo file yields null here and the img key is left
        // out of the JSON.
        encodedBase64 = getBase64Encode();
        String userName = sharedPref.getUserName();
        String emailId = sharedPref.getEmailId();
        String password = etPassword.getText().toString();
        String confirmPassword = etConfirmPassword.getText().toString();
        String phoneNumber = sharedPref.getPhoneNumber();
        final JSONObject signUpRequestJson = new JSONObject();
        try {
            signUpRequestJson.put("name", userName);
            signUpRequestJson.put("email", emailId);
            signUpRequestJson.put("mobile", phoneNumber);
            signUpRequestJson.put("pwd", password);
            signUpRequestJson.put("c_pwd", confirmPassword);
            signUpRequestJson.put("img", encodedBase64);
            encodedBase64 = null;

            activeHttpClient = new AsyncHttpClient();
            activeHttpClient.setMaxRetriesAndTimeout(2, 10 * 1000);
            StringEntity entity = new StringEntity(signUpRequestJson.toString(), "UTF-8");
            // Success and failure handling below mirror the employer handler; only the stored
            // fields differ.
            activeHttpClient.post(SignUpActivity.this, "https://api.example/water_purifier/API/customer_api/signup.php", entity, "application/json", new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    activeHttpClient = null;
                    String responseString = new String(responseBody);
                    try {
                        JSONObject jsonObject = new JSONObject(responseString);
                        String response = jsonObject.getString("response");
                        Log.d("SignUpResponse","response"+response);
                        jsonObject.getString("message");
                        if (response.equals("success")) {
                            Intent otpScreenActivity = new Intent(SignUpActivity.this, OTPScreenActivity.class);
                            // The OTP screen's result returns under code 0, the same code the
                            // employer flow and the login link use.
                            startActivityForResult(otpScreenActivity, 0);
                            JSONObject jsonObjectResult = jsonObject.getJSONObject("result");
                            String otp = jsonObjectResult.optString("otp");
                            String img = jsonObjectResult.getString("img");
                            String name = jsonObjectResult.getString("name");
                            String email = jsonObjectResult.getString("email");
                            String mobile = jsonObjectResult.getString("mobile");
                            String pwd = jsonObjectResult.getString("pwd");
                            String confirmPwd = jsonObjectResult.getString("c_pwd");
                            Log.d("Image","image"+img);

                            // The customer OTP is stored through the same preference setter that
                            // the employer flow uses.
                            sharedPref.setEmployerOTp(otp);
                            sharedPref.setUserName(name);
                            sharedPref.setEmailId(email);
                            sharedPref.setPhoneNumber(mobile);
                            sharedPref.setPassword(pwd);
                            sharedPref.setConfirmPassword(confirmPwd);
                        } else if (response.equals("Failed")) {
                            rlMainSignUpView.setAlpha(1f);
                            rlMainSignUpView.setEnabled(true);
                            rlProgressView.setVisibility(View.GONE);
                        }
                    } catch (Exception e1) {
                        e1.printStackTrace();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                rlMainSignUpView.setAlpha(1f);
                                rlMainSignUpView.setEnabled(true);
                                rlProgressView.setVisibility(View.GONE);
                            }
                        });
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    activeHttpClient = null;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            rlMainSignUpView.setAlpha(1f);
                            rlMainSignUpView.setEnabled(true);
                            rlProgressView.setVisibility(View.GONE);
                        }
                    });
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            rlMainSignUpView.setAlpha(1f);
            rlMainSignUpView.setEnabled(true);
            rlProgressView.setVisibility(View.GONE);
        }
    }


    /**
     * Checks the fields top to bottom and stops at the first failure, marking that field with an
     * error and returning false. Most checks also move focus to the field. Only when every check
     * passes does it save name, email, phone and, for the Employer role, the employee ID into
     * preferences, where sendEmployerSignUpRequest reads them back.
     */
    public boolean validateUserParamsForEmployee() {
        String userName = etUserName.getText().toString();
        String email = etEmail.getText().toString();
        String password = etPassword.getText().toString();
        String confirmPassword = etConfirmPassword.getText().toString();
        String mobileNumber = etMobilenumber.getText().toString();
        if (userName.isEmpty()) {
            etUserName.setError("Empty Name");
            etUserName.requestFocus();
            return false;
        }
        if (email.isEmpty()) {
            etEmail.setError("Empty Email Id");
            etEmail.requestFocus();
            return false;
        }
        if (validateEmail(email) != null) {
            etEmail.requestFocus();
            etEmail.setError(validateEmail(email));
            return false;
        }
        // validatePhoneNumber also rejects an empty number, with Enter Mobile number. For example,
        // 98765 43210 matches the phone pattern but has 11 characters, so it gets Enter Valid
        // Mobile number.
        if (validatePhoneNumber(mobileNumber) != null) {
            etMobilenumber.requestFocus();
            etMobilenumber.setError(validatePhoneNumber(mobileNumber));
            return false;
        }
        if (mobileNumber.isEmpty()) {
            etMobilenumber.setError("Empty Mobile Number");
            etMobilenumber.requestFocus();
            return false;
        }
        if (password.isEmpty()) {
            etPassword.setError("Empty Password");
            etPassword.requestFocus();
            return false;
        }
        if (confirmPassword.isEmpty()) {
            etConfirmPassword.setError("Empty ConfirmPassword");
            etConfirmPassword.requestFocus();
            return false;
        }
        // A mismatch marks both password fields but moves focus to neither.
        if (!password.toString().equals(confirmPassword.toString())) {
            etPassword.setError("Passwords don't match.");
            etConfirmPassword.setError("Passwords don't match");
            return false;
        }
        // A second email check through the shared utility, run after the local pattern has passed;
        // it sets the error without moving focus.
        if (!Utility.isValidEmailAddress(email)) {
            etEmail.setError("Invalid Email Id.Please check");
            return false;
        }

        // The role comes from preferences, set by the role image listeners; only the Employer role
        // requires and saves the employee ID.
        if (sharedPref.getUserType().equals("Employer")) {
            String employeeIdString = etEmployeeId.getText().toString();
            if (employeeIdString.isEmpty()) {
                etEmployeeId.setError("Empty Employer Id");
                etEmployeeId.requestFocus();
                return false;
            }
            sharedPref.setEmployeeId(employeeIdString);
        }
        sharedPref.setUserName(userName);
        sharedPref.setEmailId(email);
        sharedPref.setPhoneNumber(mobileNumber);
        return true;
    }

    /**
     * Same checks in the same order as the employee version, without the employee ID. On success
     * it stores name, email and phone for sendCustomerSignUpRequest.
     */
    public boolean validateUserParamsForCustomer() {
        String userName = etUserName.getText().toString();
        String email = etEmail.getText().toString();
        String password = etPassword.getText().toString();
        String confirmPassword = etConfirmPassword.getText().toString();
        String mobileNumber = etMobilenumber.getText().toString();
        if (userName.isEmpty()) {
            etUserName.setError("Empty Name");
            etUserName.requestFocus();
            return false;
        }
        if (email.isEmpty()) {
            etEmail.setError("Empty Email Id");
            etEmail.requestFocus();
            return false;
        }
        if (validateEmail(email) != null) {
            etEmail.requestFocus();
            etEmail.setError(validateEmail(email));
            return false;
        }
        if (validatePhoneNumber(mobileNumber) != null) {
            etMobilenumber.requestFocus();
            etMobilenumber.setError(validatePhoneNumber(mobileNumber));
            return false;
        }
        if (mobileNumber.isEmpty()) {
            etMobilenumber.setError("Empty Mobile Number");
            etMobilenumber.requestFocus();
            return false;
        }
        if (password.isEmpty()) {
            etPassword.setError("Empty Password");
            etPassword.requestFocus();
            return false;
        }
        if (confirmPassword.isEmpty()) {
            etConfirmPassword.setError("Empty ConfirmPassword");
            etConfirmPassword.requestFocus();
            return false;
        }
        if (!password.toString().equals(confirmPassword.toString())) {
            etPassword.setError("Passwords don't match.");
            etConfirmPassword.setError("Passwords don't match");
            return false;
        }
        if (!Utility.isValidEmailAddress(email)) {
            etEmail.setError("Invalid Email Id.Please check");
            return false;
        }
        sharedPref.setUserName(userName);
        sharedPref.setEmailId(email);
        sharedPref.setPhoneNumber(mobileNumber);
        return true;
    }

    /**
     * Chains the checks so the status stays granted only while each permission checked so far is
     * granted; the first denial skips every later check.
     */
    private void requestPermission() {
        int coarseLocationStatus = ContextCompat.checkSelfPermission(this, Manifest.permission.INTERNET);
        if (coarseLocationStatus == PackageManager.PERMISSION_GRANTED) {
            coarseLocationStatus = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (coarseLocationStatus == PackageManager.PERMISSION_GRANTED) {
            coarseLocationStatus = ContextCompat.checkSelfPermission(this, Manifest.permission.INTERNET);
        }

        if (coarseLocationStatus == PackageManager.PERMISSION_GRANTED) {
            coarseLocationStatus = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        }

        if (coarseLocationStatus == PackageManager.PERMISSION_GRANTED) {
            coarseLocationStatus = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_WIFI_STATE);
        }


        if (coarseLocationStatus == PackageManager.PERMISSION_GRANTED) {
            coarseLocationStatus = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        if (coarseLocationStatus == PackageManager.PERMISSION_GRANTED) {
            coarseLocationStatus = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        if (coarseLocationStatus == PackageManager.PERMISSION_GRANTED) {
            coarseLocationStatus = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_WIFI_STATE);
        }

        if (coarseLocationStatus == PackageManager.PERMISSION_GRANTED) {
            coarseLocationStatus = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_NETWORK_STATE);
        }


        // Any denial leads to one request for all five permissions with code 0; the answer arrives
        // in onRequestPermissionsResult.
        if (coarseLocationStatus != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.INTERNET,
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE,
                    android.Manifest.permission.ACCESS_WIFI_STATE, android.Manifest.permission.ACCESS_NETWORK_STATE}, 0);
        }
    }

    /**
     * Looks only at the first entry, which for the request above is INTERNET. If that entry is one
     * of the four permissions named below and was denied, the whole request is made again. An
     * empty result, as when the request is interrupted, does nothing; any exception is logged and
     * swallowed.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        try {
            if (grantResults.length > 0) {
                String permission = permissions[0];

                if (permission.equals(android.Manifest.permission.INTERNET)
                        || permission.equals(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        || permission.equals(android.Manifest.permission.READ_EXTERNAL_STORAGE)
                        || permission.equals(android.Manifest.permission.ACCESS_NETWORK_STATE)) {
                    if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                        requestPermission();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies Roboto Bold to the role labels, the login link, the separator and both buttons, and
     * Roboto Medium to the six input layouts. It looks up its own views, so it can run before
     * onCreate assigns the fields.
     */
    private void setFontToTextviews() {
        Typeface mediumTypeface = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Medium.ttf");
        Typeface boldTypeface = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Bold.ttf");
        TextView tvCustomer = (TextView) findViewById(R.id.tvCustomer);
        TextView tvEmployer = (TextView) findViewById(R.id.tvEmployer);
        TextView tdLogin = (TextView) findViewById(R.id.tvAlreadyLogin);
        TextView tvOr = (TextView) findViewById(R.id.tvOr);
        TextInputLayout tvUserName = (TextInputLayout) findViewById(R.id.tvUserName);
        TextInputLayout tvEmail = (TextInputLayout) findViewById(R.id.tvEmail);
        TextInputLayout tvEmployerId = (TextInputLayout) findViewById(R.id.tvEmployeeId);
        TextInputLayout tvMobileNumber = (TextInputLayout) findViewById(R.id.tvMobileNumber);
        TextInputLayout tvPassword = (TextInputLayout) findViewById(R.id.tvPassword);
        TextInputLayout tvConfirmPassword = (TextInputLayout) findViewById(R.id.tvConfirmPassword);
        Button btnGetStarted = (Button) findViewById(R.id.btnGetStarted);
        Button btnGoogleSignUp = (Button) findViewById(R.id.btnGoogleSignUp);

        tvCustomer.setTypeface(boldTypeface);
        tvEmployer.setTypeface(boldTypeface);
        tdLogin.setTypeface(boldTypeface);
        tvOr.setTypeface(boldTypeface);

        tvUserName.setTypeface(mediumTypeface);
        tvEmail.setTypeface(mediumTypeface);
        tvEmployerId.setTypeface(mediumTypeface);
        tvMobileNumber.setTypeface(mediumTypeface);
        tvPassword.setTypeface(mediumTypeface);
        tvConfirmPassword.setTypeface(mediumTypeface);
        btnGetStarted.setTypeface(boldTypeface);
        btnGoogleSignUp.setTypeface(boldTypeface);
    }


    /**
     * Sets Customer as the default role, binds the views, requests permissions and wires the
     * listeners. The final ivCustomer.callOnClick() applies the customer visuals and hides the
     * employee ID input, so it must stay after that listener is set.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);
        sharedPref = ZWTSharedPreferences.getInstance(this);
        // Ensures the Get Started listener finds a known role from the start; the click at the end
        // of onCreate writes Customer again.
        sharedPref.setUserType("Customer");
        setFontToTextviews();
        rlMainSignUpView = (RelativeLayout) findViewById(R.id.rlMainSignUpView);
        rlProgressView = (RelativeLayout) findViewById(R.id.rlProgressView);
        btnGoogleSignUp=(Button)findViewById(R.id.btnGoogleSignUp);
        etUserName = (EditText) findViewById(R.id.etUserName);
        etEmail = (EditText) findViewById(R.id.etEmail);
        etMobilenumber = (EditText) findViewById(R.id.etMobilenumber);
        etPassword = (EditText) findViewById(R.id.etPassword);
        etConfirmPassword = (EditText) findViewById(R.id.etConfirmPassword);
        etEmployeeId = (EditText) findViewById(R.id.etEmployeeId);
        btnGetStarted = (Button) findViewById(R.id.btnGetStarted);
        ivCustomer = (ImageView) findViewById(R.id.ivCustomer);
        ivEmployer = (ImageView) findViewById(R.id.ivEmployer);
        tvEmployeeId = (TextInputLayout) findViewById(R.id.tvEmployeeId);
        requestPermission();

        TextView tdLogin = (TextView) findViewById(R.id.tvAlreadyLogin);
        // ORs the underline flag into the existing paint flags so the other flags are kept.
        tdLogin.setPaintFlags(tdLogin.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        btnGetStarted.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Dispatches on the stored role; a value other than Employer or Customer does
                // nothing.
                if (sharedPref.getUserType().equals("Employer")) {
                    if (!validateUserParamsForEmployee()) {
                        return;
                    }
                    sendEmployerSignUpRequest();
                }else if(sharedPref.getUserType().equals("Customer")){
                    if (!validateUserParamsForCustomer()) {
                        return;
                    }

                    sendCustomerSignUpRequest();
                }
            }
        });


        // Loaded once and shared by both role images; starting it on one and clearing the other
        // leaves only the selected image animated.
        final Animation myAnim = AnimationUtils.loadAnimation(this, R.anim.fadein);


        ivCustomer.setOnClickListener(view->{
            ivCustomer.setImageResource(R.drawable.customer_selected);
            ivEmployer.setImageResource(R.drawable.employee);
            stateSelected = "Customer";
            // Hides the employee ID input for customers; the employer listener shows it again.
            tvEmployeeId.setVisibility(View.GONE);
            sharedPref.setUserType("Customer");
            ivCustomer.startAnimation(myAnim);
            ivEmployer.clearAnimation();
        });


        ivEmployer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ivEmployer.setImageResource(R.drawable.employee_selected);
                ivCustomer.setImageResource(R.drawable.customer);
                stateSelected = "Employer";
                // Shows the employee ID input, which validateUserParamsForEmployee requires for
                // this role.
                tvEmployeeId.setVisibility(View.VISIBLE);
                sharedPref.setUserType("Employer");

                ivEmployer.startAnimation(myAnim);
                ivCustomer.clearAnimation();
            }
        });

        ImageView ivEditImage = (ImageView) findViewById(R.id.ivEditImage);
        ivEditImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the gallery under code 1; onActivityResult copies the chosen file and
                // saves the copy's path as the profile photo.
                Intent intent = new Intent(Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, 1);

            }
        });

        TextView alreadyLogin = (TextView) findViewById(R.id.tvAlreadyLogin);
        alreadyLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent loginIntent = new Intent(SignUpActivity.this, LoginActivity.class);
                // Uses code 0, the same as the OTP screen, so a RESULT_OK from login also opens
                // MainActivity and closes this screen.
                startActivityForResult(loginIntent, 0);
            }
        });


        // Adds the email scope to default sign-in, since handleSignInResult reads the account's
        // email.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).
                requestEmail().build();

        // enableAutoManage ties the client's connect and disconnect to this activity's lifecycle
        // and reports failures to onConnectionFailed.
        mGoogleApiClient = new GoogleApiClient.Builder(this).enableAutoManage(this,this).
                addApi(Auth.GOOGLE_SIGN_IN_API,gso).build();

        btnGoogleSignUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
                // The result comes back to onActivityResult under Rc_Sign_In.
                startActivityForResult(signInIntent,Rc_Sign_In);

            }
        });

        ivCustomer.callOnClick();
    }


    /**
     * On success, reads the account's given name, family name and email on a worker thread and
     * saves them to preferences. Back on the UI thread, it fills the name and email fields,
     * restores the form, loads the stored profile photo and presses Get Started. On failure it
     * only restores the form that onActivityResult dimmed.
     */
    private void handleSignInResult(final GoogleSignInResult result) {
        Log.d(SignUpActivity.class.getSimpleName(), "handleSignInResult: " + result);
        if (result.isSuccess()) {
            Log.d(SignUpActivity.class.getSimpleName(), "handleSignInResult: success");
            rlMainSignUpView.setEnabled(false);
            rlMainSignUpView.setAlpha(0.5f);
            rlProgressView.setVisibility(View.VISIBLE);

            new Thread(new Runnable() {
                @Override
                public void run() {


                    final GoogleSignInAccount signInAccount = result.getSignInAccount();

                    final String firstName = signInAccount.getGivenName();
                    final String lastName = signInAccount.getFamilyName();
                    final  String email = signInAccount.getEmail();
                    sharedPref.setUserFirstName(firstName);
                    sharedPref.setUserLastName(lastName);
                    sharedPref.setEmailId(email);
                    signInAccount.getId();

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The displayed name joins given and family name with a single space.
                            etUserName.setText(firstName+" "+lastName);
                            etEmail.setText(email);
                            // Raises the soft keyboard so the user can go on typing the remaining
                            // fields.
                            InputMethodManager imm = (InputMethodManager) SignUpActivity.this.getSystemService(getApplicationContext().INPUT_METHOD_SERVICE);
                            imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,0);
                            rlMainSignUpView.setAlpha(1f);
                            rlMainSignUpView.setEnabled(true);
                            rlProgressView.setVisibility(View.GONE);


                            CircleImageView ivPhoto = (CircleImageView) findViewById(R.id.iv_photo);

                            // Loads whatever path an earlier gallery pick saved; the placeholder
                            // shows while it loads.
                            Glide.with(SignUpActivity.this)
                                    .load(sharedPref.getProfilePath())
                                    .asBitmap()
                                    .placeholder(R.drawable.userprofile)
                                    .into(ivPhoto);

                            // Runs the normal validate-and-send path. If mobile or password is
                            // still empty, validation stops at that field and marks it.
                            btnGetStarted.callOnClick();
                        }
                    });

                }
            }).start();
        } else {
            rlMainSignUpView.setAlpha(1f);
            rlMainSignUpView.setEnabled(true);
            rlProgressView.setVisibility(View.GONE);
        }
    }

    /**
     * Dispatches by request code: 0 for the OTP and login screens, 1 for the gallery pick,
     * Rc_Sign_In for Google. Other codes reach only the super call.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        Log.d("SignUpActtivity","onActivityResult");
        switch (requestCode) {
            case 0:
                Log.d("SignUpActtivity","case0");
                // Any other result code, such as backing out of the OTP screen, keeps this screen
                // open; onResume then re-enables the form.
                if (resultCode == RESULT_OK) {
                    Intent intentMain = new Intent(this, MainActivity.class);
                    startActivity(intentMain);
                    finish();
                }
                break;
            case 1:
                // Goes on only for a successful pick that carries a content URI.
                if (resultCode == RESULT_OK && data != null && data.getData() != null) {
                    Log.d("SignUpActtivity","case1");
                    Uri ImageUri = data.getData();
                    Log.d("SignUpActtivity","ImageUri"+ImageUri);
                    // Asks for the DATA column to get a file-system path for the picked image,
                    // because the copy below works on File objects.
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};
                    Cursor cursor = getContentResolver().query(ImageUri,
                            filePathColumn, null, null, null);
                    // A provider may give no cursor, no row or no file path; then the photo stays as it was
                    if (cursor == null) break;
                    boolean found = cursor.moveToFirst();
                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    String filePath = found && columnIndex >= 0 ? cursor.getString(columnIndex) : null;
                    Log.d("file Path", "Gallery: file_path:" + filePath);
                    cursor.close();
                    if (filePath == null) break;
                    Utility utility = new Utility();
                    // Makes sure the target directory exists before copying into it.
                    utility.createZwtImageBaseDirectory();

                    // Random name from 0 to 54998. For example, Math.random() = 0.5 gives 27499.5,
                    // cast to 27499, and the file BASE_FILE_PATH + 27499.jpg.
                    String fileNumber = "" + (int) (Math.random() * 54999);
                    String destinationPath = ZWTConstants.BASE_FILE_PATH + fileNumber + ".jpg";

                    Log.d(SignUpActivity.class.getSimpleName(), "destFile:" + destinationPath);

                    File oldFile = new File(filePath);
                    File newFile = new File(destinationPath);


                    // The copy, not the gallery original, becomes the profile photo that
                    // getBase64Encode reads at submission.
                    utility.copy(oldFile,newFile);
                        sharedPref.setProfilePath(destinationPath.trim());

                        CircleImageView ivPhoto = (CircleImageView) findViewById(R.id.iv_photo);
                        // Shows the default picture first; Glide then replaces it with the new
                        // file.
                        ivPhoto.setImageResource(R.drawable.userprofile);
                        Glide.with(SignUpActivity.this)
                                .load(sharedPref.getProfilePath())
                                .asBitmap()
                        .placeholder(R.drawable.userprofile)
                                .into(ivPhoto);
                }
                break;

            case Rc_Sign_In:
                // Dims the form before reading the result; handleSignInResult restores it on
                // failure or once the fields are filled.
                rlMainSignUpView.setAlpha(0.5f);
                rlMainSignUpView.setEnabled(false);
                rlProgressView.setVisibility(View.VISIBLE);
                GoogleSignInResult result= Auth.GoogleSignInApi.getSignInResultFromIntent(data);
                handleSignInResult(result);
                break;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Reads the whole file at the saved profile path into memory in 8192-byte chunks and encodes
     * it with the DEFAULT flag, which inserts line breaks. The result is stored in encodedBase64
     * and that field is returned. If the file can't be opened, the field keeps its previous value;
     * a read error partway encodes only the bytes read so far.
     */
    private String getBase64Encode() {

        try {
            Log.d(SignUpActivity.class.getSimpleName(),""+sharedPref.getProfilePath());
            InputStream inputStream = new FileInputStream(sharedPref.getProfilePath());
            byte[] bytes;
            byte[] buffer = new byte[8192];
            int bytesRead;
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            try {
                while ((bytesRead = inputStream.read(buffer)) != -1) {
                    output.write(buffer, 0, bytesRead);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            bytes = output.toByteArray();
            encodedBase64 = Base64.encodeToString(bytes, Base64.DEFAULT);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }



        return encodedBase64;
    }

    /**
     * Left empty, so connection failures reported by the auto-managed Google client produce no
     * response here.
     */
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    /**
     * Restores the form each time the screen comes to the foreground. This clears the progress
     * view after the OTP or login screen returns without RESULT_OK, or after a reply other than
     * success or Failed.
     */
    @Override
    public void onResume() {
        super.onResume();
        rlMainSignUpView.setAlpha(1f);
        rlMainSignUpView.setEnabled(true);
        rlProgressView.setVisibility(View.GONE);

    }

    /**
     * To show a toast in the center of the screen with the given string
     *
     * @param str : string to be displayed inside the toast
     */
    private void showCenterToast(String str) {
        // Posts to the UI thread so the toast can be requested from any thread.
        runOnUiThread(new Runnable() {
            public void run() {
                Toast toast = Toast.makeText(SignUpActivity.this,
                        str,
                        Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        });
    }

    /**
     * When the connection is lost, shuts down the connection manager of the request in flight, if
     * there is one, to end that request. In both cases a centered toast reports the change.
     */
    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        if (isConnected) {
            showCenterToast("Internet is available now");
        } else {
            if(activeHttpClient != null){
                activeHttpClient.getHttpClient().getConnectionManager().shutdown();
            }
            showCenterToast("Check your internet please");
        }


    }
    /**
     * Back launches the home screen instead of finishing, so this activity is left in place in its
     * task.
     */
    @Override
    public void onBackPressed()
    {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    private static final Pattern EMAIL_ADDRESS_PATTERN = Pattern.compile(
            "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@"
                    + "[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$");

    /**
     * Needs a non-null argument; validateEmail checks for empty before calling it. Matching is
     * against the whole string.
     */
    public static boolean isEmailValid(String email) {
        return EMAIL_ADDRESS_PATTERN.matcher(email).matches();
    }

    // validating email id
    public static String validateEmail(String email) {
        // Returns Enter Email for empty input, Enter valid Email when the pattern fails, and null
        // when the address passes.
        if (TextUtils.isEmpty(email))
            return "Enter Email";
        if (!TextUtils.isEmpty(email) && !isEmailValid(email))
            return "Enter valid Email";
        else
            return null;
    }

    // validating phone number
    public static boolean isValidMobile(String phone) {
        // Android's phone pattern accepts an optional leading plus, parentheses, spaces, dots and
        // hyphens between digit groups.
        return Patterns.PHONE.matcher(phone).matches();
    }

    /**
     * Returns null only for a string that matches the phone pattern and has exactly 10 characters,
     * separators included. For example, 9876543210 passes, while +919876543210 matches the pattern
     * but has 13 characters and gets Enter Valid Mobile number.
     */
    public static String validatePhoneNumber(String phone) {

        // checking for blank field
        if (TextUtils.isEmpty(phone)) {
            return "Enter Mobile number";
        }
        if (!isValidMobile(phone)) {
            return "Enter Valid Mobile number";
        }

       else if (phone.length() != 10) {
           return "Enter Valid Mobile number";
          }
        else
            return null;
    }
}
