/*
 * Signs in either an employer or a customer by mobile number and password, depending on which
 * title tab is selected. Clicking a tab stores the user type in shared preferences, and the login
 * button reads that stored type to pick which request to send. Each request posts a JSON body and
 * shows a dimming progress overlay while it runs. On a "success" reply, a worker thread saves the
 * profile fields, marks the user logged in, opens MainActivity and finishes this screen. The
 * in-flight HTTP client is kept in a field so a connectivity-loss callback can shut its connection
 * manager down.
 */
package com.renrorio.www.zwtappnew.common.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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

import org.json.JSONObject;

public class LoginActivity extends Activity implements ConnectivityReceiver.ConnectivityReceiverListener {

    EditText etMobile, etPassword;
    TextView tvCustomerTitle, tvEmployerTitle, tvForgotPassword;
    /**
     * Set to "Customer" or "Employer" by the tab clicks; the login button branches on the stored
     * preference, not on this field.
     */
    String stateSelected;
    RelativeLayout rlMainView, rlProgressView;
    ZWTSharedPreferences sharedPref;
    /**
     * Non-null only between starting a request and either of its handlers running; both onSuccess
     * and onFailure set it back to null.
     */
    AsyncHttpClient activeHttpClient;


    /**
     * Must run after setContentView, because every findViewById here needs the inflated layout. It
     * re-fetches views that onCreate already assigned, so the fields end up pointing at the same
     * widgets. It applies the bold face to titles and the button, and the medium face to inputs
     * and the forgot-password link.
     */
    private void setFontToTextViews() {
        Typeface mediumTypeface = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Medium.ttf");
        Typeface boldTypeface = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Bold.ttf");
        tvCustomerTitle = (TextView) findViewById(R.id.tvCustomerTitle);
        tvEmployerTitle = (TextView) findViewById(R.id.tvEmployerTitle);
        tvForgotPassword = (TextView) findViewById(R.id.tvForgotPassword);
        TextView tvForSignUp = (TextView) findViewById(R.id.tvForSignUp);
        TextInputLayout tvMobile = (TextInputLayout) findViewById(R.id.tvMobile);
        TextInputLayout tvPassword = (TextInputLayout) findViewById(R.id.tvPassword);
        Button btnLogin = (Button) findViewById(R.id.btnLogin);
        etMobile = (EditText) findViewById(R.id.etMobile);
        etPassword = (EditText) findViewById(R.id.etPassword);
        TextView tvLoginActionTitle =(TextView) findViewById(R.id.tvLoginActionTitle);

        tvCustomerTitle.setTypeface(boldTypeface);
        tvEmployerTitle.setTypeface(boldTypeface);
        tvForgotPassword.setTypeface(mediumTypeface);
        tvForSignUp.setTypeface(boldTypeface);
        tvMobile.setTypeface(mediumTypeface);
        tvPassword.setTypeface(mediumTypeface);
        btnLogin.setTypeface(boldTypeface);
        etMobile.setTypeface(mediumTypeface);
        etPassword.setTypeface(mediumTypeface);
        tvLoginActionTitle.setTypeface(boldTypeface);
    }

    /**
     * Posts its work to the UI thread so it can also be called off that thread. It disables the
     * main layout and fades it to 50% opacity while the overlay is visible.
     */
    private void showProgressView() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                rlMainView.setEnabled(false);
                rlMainView.setAlpha(0.5f);
                rlProgressView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Undoes showProgressView: re-enables the layout, restores full opacity and removes the
     * overlay from layout with GONE. It is posted to the UI thread because the login worker thread
     * calls it.
     */
    private void closeProgressView() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                rlMainView.setEnabled(true);
                rlMainView.setAlpha(1.0f);
                rlProgressView.setVisibility(View.GONE);
            }
        });
    }


    /**
     * Employer login. If the connectivity check returns false, nothing is sent and the overlay is
     * never shown. Otherwise the request body is built from the two inputs and posted
     * asynchronously. Every exit path calls closeProgressView: a non-success code, a parse error,
     * a network failure, or an exception while building the request.
     */
    private void sendLoginRequest() {
        if(!Utility.showInternetNotAvailableDialog(this))
            return;
        showProgressView();
        // Read here on the calling thread, before the asynchronous post starts.
        final String mobile = etMobile.getText().toString();
        final String password = etPassword.getText().toString();
        try {
            final JSONObject requestJson = new JSONObject();
            requestJson.put("mobile", mobile);
            requestJson.put("pwd", password);
            // Every login request sends the fixed value "active" alongside the credentials.
            requestJson.put("status", "active");

            // A fresh client is created per request and stored, so onNetworkConnectionChanged can
            // reach it while the request is pending.
            activeHttpClient = new AsyncHttpClient();
            // Allows up to 2 retries, with a timeout of 10000 ms (10 seconds).
            activeHttpClient.setMaxRetriesAndTimeout(2,10000);
            // The JSON text is sent as a UTF-8 encoded body with the application/json content
            // type.
            StringEntity entity = new StringEntity(requestJson.toString(), "UTF-8");
            activeHttpClient.post(this, "https://api.example/water_purifier/API/login.php", entity, "application/json",
                    new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                            // Cleared before parsing, so a later disconnect does not try to shut
                            // down a request that has already completed.
                            activeHttpClient = null;

                            try {
                                // Decodes the body with the platform default charset.
                                String responseString = new String(response);
                                final JSONObject responseJson = new JSONObject(responseString);
                                // getString throws if "response" or "message" is missing. The
                                // catch below then shows "Login Failed" and closes the overlay.
                                String code = responseJson.getString("response");
                                Log.d("LoginResponse", "response" + responseString);

                                String message = responseJson.getString("message");
                                Toast.makeText(LoginActivity.this, message, Toast.LENGTH_SHORT).show();

                                // Only the exact string "success" logs in; any other value in
                                // "response" closes the progress overlay and keeps the screen.
                                if (code.equals("success")) {

                                    Toast.makeText(LoginActivity.this, message, Toast.LENGTH_SHORT).show();
                                    // Any missing key in "result" throws here, before the thread
                                    // starts, so no preference is written for a partial reply.
                                    final JSONObject result = responseJson.getJSONObject("result");
                                    final String name = result.getString("name");
                                    final String email = result.getString("email");
                                    final String mobile = result.getString("mobile");
                                    final String id = result.getString("id");
                                    // Only the employer reply supplies "emp_id"; the customer path
                                    // never reads or stores an employee id.
                                    final String empId = result.getString("emp_id");
                                    final String image = result.getString("img_url");
                                    Log.d("Image","image"+image);
                                    Log.d("Login Id","loginId"+id);

                                    // The preferences are written and MainActivity is started on a
                                    // separate thread. The overlay is then closed by posting back
                                    // to the UI thread.
                                    Thread thread = new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            final String ImageFilePath;
                                            int x = (int) (Math.random() * 54999.0);
                                            ImageFilePath = ZWTConstants.BASE_FILE_PATH + "user_" + x + ".jpg";

                                            sharedPref.setUserName(name);
                                            sharedPref.setEmailId(email);
                                            sharedPref.setPhoneNumber(mobile);
                                            // The logged-in flag is set before MainActivity
                                            // starts, after the name, email and phone number have
                                            // been written.
                                            sharedPref.setIsLoggedIn(true);
                                            sharedPref.setSignupServerId(id);
                                            sharedPref.setEmployeeId(empId);
                                            sharedPref.setProfilePath(image);
                                            Log.d("Inside Login", sharedPref.getPhoneNumber());
                                            Intent i = new Intent(LoginActivity.this, MainActivity.class);
                                            startActivity(i);
                                            // RESULT_OK is set before finish so that a caller
                                            // which started this screen for a result sees success.
                                            setResult(Activity.RESULT_OK);
                                            closeProgressView();
                                            finish();
                                        }
                                    });
                                    thread.start();

                                } else {
                                    closeProgressView();
                                }
                            } catch (Exception e) {
                                Toast.makeText(LoginActivity.this, "Login Failed", Toast.LENGTH_LONG).show();
                                e.printStackTrace();
                               closeProgressView();
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                            activeHttpClient = null;

                            try {
                                Toast.makeText(LoginActivity.this, "Login Failed", Toast.LENGTH_LONG).show();
                                closeProgressView();
                            } catch(Exception ex) {
                                ex.printStackTrace();
                                closeProgressView();
                            }

                        }
                    });
        } catch(final Exception e) {
            e.printStackTrace();
            closeProgressView();
        }
    }

    /**
     * Customer login. It follows the same flow as sendLoginRequest but posts to the customer
     * endpoint. It also saves one field fewer: no employee id is read or stored.
     */
    private void sendCustomerLoginRequest() {
        if(!Utility.showInternetNotAvailableDialog(this))
            return;
        showProgressView();
        final String mobile = etMobile.getText().toString();
        final String password = etPassword.getText().toString();
        try {
            final JSONObject requestJson = new JSONObject();
            requestJson.put("mobile", mobile);
            requestJson.put("pwd", password);
            requestJson.put("status", "active");

            activeHttpClient = new AsyncHttpClient();
            activeHttpClient.setMaxRetriesAndTimeout(2,10000);
            StringEntity entity = new StringEntity(requestJson.toString(), "UTF-8");
            // Same server, but under the customer_api path.
            activeHttpClient.post(this, "https://api.example/water_purifier/API/customer_api/login.php", entity, "application/json",
                    new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                            activeHttpClient = null;

                            try {
                                String responseString = new String(response);
                                final JSONObject responseJson = new JSONObject(responseString);
                                String code = responseJson.getString("response");
                                Log.d("LoginResponse", "response" + responseString);

                                String message = responseJson.getString("message");
                                Toast.makeText(LoginActivity.this, message, Toast.LENGTH_SHORT).show();
                                if (code.equals("success")) {

                                    Toast.makeText(LoginActivity.this, message, Toast.LENGTH_SHORT).show();
                                    final JSONObject result = responseJson.getJSONObject("result");
                                    final String name = result.getString("name");
                                    final String email = result.getString("email");
                                    final String mobile = result.getString("mobile");
                                    final String id = result.getString("id");
                                    // No "emp_id" is read here, so whatever employee id is already
                                    // stored stays unchanged after a customer login.
                                    final String image = result.getString("img_url");
                                    Log.d("Image","image"+image);
                                    Log.d("Login Id","loginId"+id);

                                    Thread thread = new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            final String ImageFilePath;
                                            int x = (int) (Math.random() * 54999.0);
                                            ImageFilePath = ZWTConstants.BASE_FILE_PATH + "user_" + x + ".jpg";

                                            sharedPref.setUserName(name);
                                            sharedPref.setEmailId(email);
                                            sharedPref.setPhoneNumber(mobile);
                                            sharedPref.setIsLoggedIn(true);
                                            sharedPref.setSignupServerId(id);
                                            sharedPref.setProfilePath(image);
                                            Log.d("Inside Login", sharedPref.getPhoneNumber());
                                            Intent i = new Intent(LoginActivity.this, MainActivity.class);
                                            startActivity(i);
                                            setResult(Activity.RESULT_OK);
                                            closeProgressView();
                                            finish();
                                        }
                                    });
                                    thread.start();

                                } else {
                                    closeProgressView();
                                }
                            } catch (Exception e) {
                                Toast.makeText(LoginActivity.this, "Login Failed", Toast.LENGTH_LONG).show();
                                e.printStackTrace();
                                closeProgressView();
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                            activeHttpClient = null;

                            try {
                                Toast.makeText(LoginActivity.this, "Login Failed", Toast.LENGTH_LONG).show();
                                closeProgressView();
                            } catch(Exception ex) {
                                ex.printStackTrace();
                                closeProgressView();
                            }

                        }
                    });
        } catch(final Exception e) {
            e.printStackTrace();
            closeProgressView();
        }
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById below; otherwise those lookups return
        // null.
        setContentView(R.layout.activity_login);
        tvCustomerTitle = (TextView) findViewById(R.id.tvCustomerTitle);
        tvEmployerTitle = (TextView) findViewById(R.id.tvEmployerTitle);

        // The shared preferences instance is fetched before any click handler that reads or writes
        // the user type is registered.
        sharedPref = ZWTSharedPreferences.getInstance(LoginActivity.this);
        etMobile = (EditText) findViewById(R.id.etMobile);
        etPassword = (EditText) findViewById(R.id.etPassword);
        rlMainView = (RelativeLayout) findViewById(R.id.rlMainView);
        rlProgressView = (RelativeLayout) findViewById(R.id.rlProgressView);
        tvForgotPassword = (TextView) findViewById(R.id.tvForgotPassword);
        tvForgotPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(LoginActivity.this, ResetPasswordActivity.class);
                startActivity(i);
            }
        });

        Button btnLogin = (Button) findViewById(R.id.btnLogin);
        // Called after the fields above are assigned; it re-fetches the same views and applies the
        // fonts.
        setFontToTextViews();

        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Branches on the stored user type. If it is neither "Employer" nor "Customer",
                // the click does nothing. In both branches, validation runs first and a failed
                // check stops the request.
                if (sharedPref.getUserType().equals("Employer")) {
                    if (!loginValidation())
                        return;
                    sendLoginRequest();
                } else if (sharedPref.getUserType().equals("Customer")) {
                    if (!loginValidation())
                        return;
                    sendCustomerLoginRequest();
                }
            }
        });


        TextView tvForSignUp = (TextView) findViewById(R.id.tvForSignUp);
        // The underline flag is ORed in, so any paint flags already set on the view are kept.
        tvForSignUp.setPaintFlags(tvForSignUp.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        tvForSignUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(LoginActivity.this, SignUpActivity.class);
                startActivity(i);
            }
        });

        tvCustomerTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tvCustomerTitle.setTextColor(Color.BLACK);
                tvEmployerTitle.setTextColor(Color.GRAY);
                stateSelected = "Customer";
                // Persisted so that the login button, which reads the preference, follows the last
                // tab clicked.
                sharedPref.setUserType("Customer");
            }
        });
        tvEmployerTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                tvEmployerTitle.setTextColor(Color.BLACK);
                tvCustomerTitle.setTextColor(Color.GRAY);
                stateSelected = "Employer";
                sharedPref.setUserType("Employer");
            }
        });
        // Runs the employer handler at startup, so every launch starts on the Employer tab. This
        // overwrites any user type stored from an earlier session.
        tvEmployerTitle.callOnClick();


    }


    /**
     * Checks the fields in order and stops at the first failure, setting an error only on that
     * field. For example, an empty mobile shows "Mobile No is Empty" and returns false without
     * looking at the password.
     */
    private boolean loginValidation() {
        final String mobile = etMobile.getText().toString();
        final String password = etPassword.getText().toString();

        if (mobile.isEmpty()) {
            etMobile.setError("Mobile No is Empty");
            return false;
        }

        // A non-null result from validatePhoneNumber is treated as the error text and shown on the
        // field. A null result lets the check pass.
        if (Utility.validatePhoneNumber(mobile) != null) {
            etMobile.setFocusable(true);
            etMobile.setError(Utility.validatePhoneNumber(mobile));
            return false;
        }

        if (password.isEmpty()) {
            etPassword.setError("Password field is empty.");
            return false;
        }

        return true;
    }

    /**
     * Always posts to the UI thread, so the connectivity callback can call it from any thread. It
     * shows a long toast centred on screen with no offset.
     */
    private void showCenterToast(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast toast = Toast.makeText(LoginActivity.this, msg, Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        });
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        if (isConnected) {

            showCenterToast("Internet is available now");
        } else {

            if (activeHttpClient != null)
                activeHttpClient.getHttpClient().getConnectionManager().shutdown();

            showCenterToast("Check your internet please");
        }
    }
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
}
