/*
 * Runs a password reset by phone number in three steps: request an OTP for the entered mobile
 * number, submit that OTP, then set a new password in a modal dialog. Each step branches on the
 * user type read from ZWTSharedPreferences ("Employer" or "Customer"). Each branch posts a JSON
 * body through AsyncHttpClient to that type's endpoint and reads or writes that type's user id
 * field. The id returned by the OTP request is stored in a field that the OTP submission and the
 * password change later read, so the steps depend on running in that order. showProgressView and
 * closeProgressView bracket every request, and a lost connection shuts down the pending OTP
 * request's client.
 */
package com.renrorio.www.zwtappnew.common.activities;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renrorio.www.zwtappnew.R;
import com.renrorio.www.zwtappnew.common.events.ConnectivityReceiver;
import com.renrorio.www.zwtappnew.common.models.Utility;
import com.renrorio.www.zwtappnew.common.models.ZWTSharedPreferences;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import org.json.JSONObject;

/**
 * Implements ConnectivityReceiverListener so the receiver can report connectivity changes to
 * onNetworkConnectionChanged; the registration happens in onResume.
 */
public class ResetPasswordActivity extends Activity implements ConnectivityReceiver.ConnectivityReceiverListener
{

    /**
     * Main screen container; it is dimmed and disabled while a request is pending.
     */
    RelativeLayout rlMainView;
    /**
     * Overlay shown only while a request is pending; it is GONE otherwise.
     */
    RelativeLayout rlProgressView;
    ZWTSharedPreferences sharedPref;

    EditText etOTPCode;
    TextInputLayout tvOTPCode;
    EditText etNewPwd;
    EditText etConfirmNewPwd;
    EditText etMobile;

    /**
     * Customer id parsed from the OTP request response. It stays 0 until that request succeeds,
     * and the customer OTP submission and password change read it.
     */
    int user_id_Customer = 0;
    /**
     * Employer id parsed from the OTP request response. It stays 0 until that request succeeds,
     * and the employer OTP submission and password change read it.
     */
    int user_id_employer = 0;

    Button btnSubmitForgotPwdRequest;
    Button btnSubmitOTP;

    /**
     * Client of the pending OTP request, kept so onNetworkConnectionChanged can shut it down. Only
     * the two OTP-request methods assign it, and their callbacks reset it to null. The OTP
     * submission and password change use local clients that this field never sees.
     */
    AsyncHttpClient activeHttpClient = null;

    /**
     * Applies the Roboto Medium and Bold asset fonts to the main screen's texts, inputs and
     * buttons. Its local variables shadow the fields of the same names, so it assigns no fields.
     * It must run after setContentView because it looks views up with findViewById.
     */
    private void setfontToTextViews()
    {
        Typeface mediumTypeface = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Medium.ttf");
        Typeface boldTypeface = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Bold.ttf");

        TextView tvResetInfo = (TextView) findViewById(R.id.tvResetInfo);
        TextInputLayout tvMobileNumber = (TextInputLayout) findViewById(R.id.tvMobileNumber);
        TextInputLayout tilSubmitOTPCode = (TextInputLayout) findViewById(R.id.tvOTPCode);

        EditText etMobile = (EditText) findViewById(R.id.etMobile);
        EditText etOTPCode = (EditText) findViewById(R.id.etOTPCode);

        Button btnSubmitForgotPwdRequest = (Button) findViewById(R.id.btnSubmitForgotPwdRequest);
        Button btnSubmitOTP = (Button) findViewById(R.id.btnSubmitOTP);

        tvResetInfo.setTypeface(mediumTypeface);
        tvMobileNumber.setTypeface(boldTypeface);
        tilSubmitOTPCode.setTypeface(boldTypeface);
        etMobile.setTypeface(mediumTypeface);
        etOTPCode.setTypeface(mediumTypeface);
        btnSubmitForgotPwdRequest.setTypeface(boldTypeface);
        btnSubmitOTP.setTypeface(boldTypeface);

    }



    /**
     * Uses runOnUiThread so callers on any thread can use it. It shows a long, screen-centred
     * toast, and msg is final so the Runnable can capture it.
     */
    private void showCenterToast(final String msg)
    {
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                Toast toast = Toast.makeText(ResetPasswordActivity.this, msg, Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        });
    }

    /**
     * Locks the screen while a request runs: it disables the main view, both buttons and both main
     * inputs, then shows the overlay. When a dialog is passed, it also disables that dialog's
     * password fields and update button. It reassigns etNewPwd and etConfirmNewPwd to that
     * dialog's views.
     */
    private void showProgressView(final Dialog dlg)
    {
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // Show Progress View
                rlMainView.setEnabled(false);
                // Half opacity signals that the screen is busy; closeProgressView restores it to
                // 1.0.
                rlMainView.setAlpha(0.5f);
                rlProgressView.setVisibility(View.VISIBLE);

                btnSubmitForgotPwdRequest.setEnabled(false);
                btnSubmitOTP.setEnabled(false);

                etMobile.setEnabled(false);
                etOTPCode.setEnabled(false);

                // The progress view is first shown with null, before validation, and the dialog is
                // passed only after the inputs pass validation.
                if(dlg != null)
                {
                    // Disable New and Confirm Password Fields
                    etNewPwd = (EditText) dlg.findViewById(R.id.etNewPwd);
                    etConfirmNewPwd = (EditText) dlg.findViewById(R.id.etConfirmNewPwd);
                    etNewPwd.setEnabled(false);
                    etConfirmNewPwd.setEnabled(false);

                    // Disable Update Password Button
                    Button btnUpdatePassword = (Button) dlg.findViewById(R.id.btnUpdatePassword);
                    btnUpdatePassword.setEnabled(false);
                }
            }
        });
    }

    /**
     * Reverses the main-screen part of showProgressView: full opacity, overlay GONE, and buttons
     * and main inputs enabled again. When a dialog is passed, its password fields and update
     * button are set disabled rather than enabled. The response handlers that pass a dialog
     * dismiss it right after this call.
     */
    private void closeProgressView(final Dialog dlg)
    {
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // Close Progress View
                rlMainView.setEnabled(true);
                rlMainView.setAlpha(1.0f);
                rlProgressView.setVisibility(View.GONE);

                btnSubmitForgotPwdRequest.setEnabled(true);
                btnSubmitOTP.setEnabled(true);

                // And Enable This :-
                etMobile.setEnabled(true);
                etOTPCode.setEnabled(true);

                if(dlg != null)
                {
                    // Disable New and Confirm Password Fields
                    etNewPwd = (EditText) dlg.findViewById(R.id.etNewPwd);
                    etConfirmNewPwd = (EditText) dlg.findViewById(R.id.etConfirmNewPwd);
                    etNewPwd.setEnabled(false);
                    etConfirmNewPwd.setEnabled(false);

                    // Disable Update Password Button
                    Button btnUpdatePassword = (Button) dlg.findViewById(R.id.btnUpdatePassword);
                    btnUpdatePassword.setEnabled(false);
                }
            }
        });
    }

    /**
     * The listener is a static field on ConnectivityReceiver, so it points to whichever listener
     * set it last. Setting it on every resume points connectivity events back at this activity
     * when it returns to the foreground.
     */
    @Override
    protected void onResume()
    {
        ConnectivityReceiver.connectivityReceiverListener = this;
        super.onResume();
    }



    /**
     * Employer OTP step. It requires a non-empty OTP field and stops when
     * Utility.showInternetNotAvailableDialog returns false. It then posts the OTP and id, and on a
     * "Success" reply opens the new-password dialog. The progress view is closed on every path.
     */
    private void submitOTP(int user_id)
    {

        String mobile_otp = etOTPCode.getText().toString();
        if(mobile_otp.isEmpty())
        {
            etOTPCode.setError("OTP Field Can not be Empty.");
            return;
        }
        if(!Utility.showInternetNotAvailableDialog(this))
        {
            return;
        }

        showProgressView(null);

        JSONObject rootObject = null;
        try
        {
            rootObject = new JSONObject();
            // Integer.valueOf sends the OTP as a JSON number, so leading zeros are lost: "0123" is
            // sent as 123. Input such as "12a4", or "99999999999" (beyond int range), throws
            // NumberFormatException. The outer catch turns that into a "Request Failed" toast.
            rootObject.put("mobile_otp", Integer.valueOf(mobile_otp));
            rootObject.put("id", user_id);

            AsyncHttpClient client = new AsyncHttpClient();
            // Allows up to 2 retries with a 10000 ms value.
            client.setMaxRetriesAndTimeout(2, 10000);

            client.post(this,
                    "https://backend.example/water_purifier/API/forgot_password_otp.php",
                    new StringEntity(rootObject.toString(), "UTF-8"),
                    "application/json",
                    new AsyncHttpResponseHandler()
                    {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
                        {
                            // The progress view is closed before parsing, so the screen is
                            // unlocked whatever the body contains.
                            closeProgressView(null);
                            try
                            {
                                String response = new String(responseBody);
                                Log.d(ResetPasswordActivity.class.getSimpleName(), response);
                                JSONObject rootObject = new JSONObject(response);
                                // This endpoint's check uses a capital S ("Success"), while the
                                // OTP-request and reset endpoints are checked against lowercase
                                // "success". equals is case-sensitive. getString throws
                                // JSONException when "response" is absent, which lands in the
                                // catch below.
                                if(rootObject.getString("response").equals("Success"))
                                {
                                    // The dialog receives the employer id stored by
                                    // sendForgotPasswordOTPRequest.
                                    showUpdatePasswordDialog(user_id_employer);
                                }
                                else
                                {
                                    showCenterToast("OTP could not be submitted, please retry send OTP option again.");
                                }
                            } catch (Exception e)
                            {
                                // Reached when the body is not JSON or has no "response" key.
                                showCenterToast("Request Failed");
                                e.printStackTrace();
                                closeProgressView(null);
                            }
                        }

                        // AsyncHttpResponseHandler calls this for non-2xx status codes and for
                        // network errors once retries are used up.
                        @Override
                        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error)
                        {
                            showCenterToast("Request Failed");
                            closeProgressView(null);
                        }
                    });
        } catch (Exception e)
        {
            e.printStackTrace();
            showCenterToast("Request Failed");
            closeProgressView(null);
        }
    }

    /**
     * Builds the new-password dialog from the update_pwd layout and points etNewPwd and
     * etConfirmNewPwd at its fields. It applies fonts, adds error-clearing watchers, and routes
     * the update button by user type. The user_id argument is passed on to changePassword, or to
     * changePasswordForCustomer for customers.
     */
    private void showUpdatePasswordDialog(final int user_id)
    {
        final Dialog dlg = new Dialog(this);
        dlg.setContentView(R.layout.update_pwd);
        // Back presses and outside touches do not close the dialog. It is closed only by
        // dlg.dismiss() in the change-password response handlers.
        dlg.setCancelable(false);

        Typeface mediumTypeface = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Medium.ttf");
        Typeface boldTypeface = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Bold.ttf");

        etNewPwd = (EditText) dlg.findViewById(R.id.etNewPwd);
        etConfirmNewPwd = (EditText) dlg.findViewById(R.id.etConfirmNewPwd);
        TextInputLayout tvNewPwd = (TextInputLayout) dlg.findViewById(R.id.tvNewPwd);
        TextInputLayout tvConfirmNewPwd = (TextInputLayout) dlg.findViewById(R.id.tvConfirmNewPwd);
        Button btnUpdatePassword = (Button) dlg.findViewById(R.id.btnUpdatePassword);

        etNewPwd.setTypeface(mediumTypeface);
        tvNewPwd.setTypeface(boldTypeface);
        etConfirmNewPwd.setTypeface(mediumTypeface);
        tvConfirmNewPwd.setTypeface(boldTypeface);
        btnUpdatePassword.setTypeface(boldTypeface);

        etNewPwd.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // Acts only when an error is set whose text is empty, resetting it to "". A
                // non-empty error such as "Passwords dont match." stays until it is replaced. Both
                // watchers run the same two checks, so typing in either field touches the errors
                // of both fields.
                if(etNewPwd.getError() != null && etNewPwd.getError().toString().isEmpty())
                {
                    etNewPwd.setError("");
                }

                if(etConfirmNewPwd.getError() != null && etConfirmNewPwd.getError().toString().isEmpty())
                {
                    etConfirmNewPwd.setError("");
                }
            }

            @Override
            public void afterTextChanged(Editable s)
            {

            }
        });

        etConfirmNewPwd.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                if(etNewPwd.getError() != null && etNewPwd.getError().toString().isEmpty())
                {
                    etNewPwd.setError("");
                }

                if(etConfirmNewPwd.getError() != null && etConfirmNewPwd.getError().toString().isEmpty())
                {
                    etConfirmNewPwd.setError("");
                }
            }

            @Override
            public void afterTextChanged(Editable s)
            {

            }
        });

        // This is the same view as btnUpdatePassword above. If the stored user type is neither
        // "Employer" nor "Customer", a click does nothing.
        Button btn = (Button) dlg.findViewById(R.id.btnUpdatePassword);
        btn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (sharedPref.getUserType().equals("Employer")) {
                    changePassword(dlg, user_id);
                } else if(sharedPref.getUserType().equals("Customer")) {
                    changePasswordForCustomer(dlg, user_id);
                }
            }
        });

        // "#aa000000" is ARGB: alpha 0xAA is 170 of 255, about 67% opaque black behind the dialog.
        dlg.getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#aa000000")));
        dlg.show();
    }

    /**
     * Employer password change. It checks connectivity, reads both fields from the dialog,
     * requires a non-empty password that equals its confirmation, then locks the dialog and posts
     * the new password. On "success" it sets RESULT_OK and finishes. Every other outcome dismisses
     * the dialog, and the dialog is created only after a successful OTP submission.
     */
    private void changePassword(final Dialog dlg, int user_id)
    {
        if(!Utility.showInternetNotAvailableDialog(this))
        {
            return;
        }

        showProgressView(null);

        etNewPwd = (EditText) dlg.findViewById(R.id.etNewPwd);
        etConfirmNewPwd = (EditText) dlg.findViewById(R.id.etConfirmNewPwd);
        String newPwd = etNewPwd.getText().toString();
        String confirmPwd = etConfirmNewPwd.getText().toString();

        // Empty confirmation text is caught by the equality check below: new "abc" with
        // confirmation "" sets the mismatch error on both fields.
        if(newPwd.isEmpty())
        {
            etNewPwd.setError("Password field is empty.");
            return;
        }

        if(newPwd.isEmpty())
        {
            etNewPwd.setError("Password field is empty.");
            return;
        }

        // Exact, case-sensitive match, so "Secret1" and "secret1" are rejected.
        if(!newPwd.equals(confirmPwd))
        {
            etNewPwd.setError("Passwords dont match.");
            etConfirmNewPwd.setError("Passwords dont match.");
            return;
        }

        // Passing the dialog also disables its inputs and update button, so the request cannot be
        // sent twice while it is pending.
        showProgressView(dlg);

        try
        {
            // Send the change password request to the server
            JSONObject rootObject = new JSONObject();
            rootObject.put("password", newPwd);
            rootObject.put("retype_password", confirmPwd);
            // The id is sent as a JSON string, e.g. "42", while the OTP submission sends it as a
            // number. The value comes from the user_id_employer field.
            rootObject.put("id",""+user_id_employer);

            AsyncHttpClient client = new AsyncHttpClient();
            // 3000000 ms is 3000 s, i.e. 50 minutes. The next call sets up to 2 retries with a
            // 10000 ms value.
            client.setTimeout(3000000);
            client.setMaxRetriesAndTimeout(2, 10000);

            StringEntity entity = new StringEntity(rootObject.toString(), "UTF-8");
            Log.d(ResetPasswordActivity.class.getSimpleName(), "change pwd: " + "https://backend.example/water_purifier/API/reset_password.php");

            client.post(this,
                        "https://backend.example/water_purifier/API/reset_password.php",
                        entity,
                        "application/json",
                        new AsyncHttpResponseHandler()
                        {
                            @Override
                            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
                            {
                                try
                                {
                                    // new String(byte[]) decodes with the platform default
                                    // charset. For the trim below, a body like
                                    // "Notice...{\"response\":\"success\"}" becomes
                                    // "{\"response\":\"success\"}". A body with no '{' makes
                                    // indexOf return -1, so substring throws and the catch shows
                                    // "Server Error".
                                    String response = new String(responseBody);
                                    // Skip anything the server prints before the JSON body
                                    response = response.substring(response.indexOf("{"));
                                    Log.d(ResetPasswordActivity.class.getSimpleName(), "change pwd response json: " + response);

                                    JSONObject rootObject = new JSONObject(response);
                                    if(rootObject.getString("response").equals("success"))
                                    {
                                        // Order matters here: restore the UI, set RESULT_OK for a
                                        // caller that started this activity for a result, and
                                        // dismiss the dialog before finish() so it does not
                                        // outlive the activity's window.
                                        showCenterToast("Password has been changed successfully.");
                                        closeProgressView(dlg);
                                        setResult(Activity.RESULT_OK);
                                        dlg.dismiss();
                                        finish();
                                    }
                                    else
                                    {
                                        // Dismissing means the user must submit the OTP again to
                                        // get a new dialog, since only a successful OTP submission
                                        // opens one.
                                        showCenterToast("Password could not be updated please retry.");
                                        closeProgressView(dlg);
                                        dlg.dismiss();
                                    }
                                }
                                catch (Exception e)
                                {
                                    showCenterToast("Server Error");
                                    e.printStackTrace();
                                    closeProgressView(dlg);
                                    dlg.dismiss();
                                }
                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error)
                            {
                                showCenterToast("Request Failed");
                                closeProgressView(dlg);
                                dlg.dismiss();
                            }
                        });

        }
        catch (Exception e)
        {
            // Reached when building the JSON or the UTF-8 StringEntity throws before anything is
            // sent.
            e.printStackTrace();
            showCenterToast("Request Failed");
            closeProgressView(dlg);
        }
    }

    /**
     * Employer OTP request. It posts the mobile text as entered and keeps the client in
     * activeHttpClient so a lost connection can shut it down. On "success" it stores result.id in
     * user_id_employer and shows the OTP input and submit button. Otherwise it shows the server's
     * "message".
     */
    private void sendForgotPasswordOTPRequest()
    {
        if(!Utility.showInternetNotAvailableDialog(this))
        {
            return;
        }

        showProgressView(null);

        String mob = etMobile.getText().toString();

        try
        {
            // Send the otp request to the server
            JSONObject rootObject = new JSONObject();
            rootObject.put("mobile", mob);

            // Assigning a new client drops the reference to any earlier one, so only the latest
            // request can be shut down by onNetworkConnectionChanged.
            activeHttpClient = new AsyncHttpClient();
            // Up to 5 retries with a 100000 ms value; the following setTimeout is 3000000 ms, i.e.
            // 50 minutes.
            activeHttpClient.setMaxRetriesAndTimeout(5, 100000);
            activeHttpClient.setTimeout(3000000);

            StringEntity entity = new StringEntity(rootObject.toString(), "UTF-8");
            Log.d(ResetPasswordActivity.class.getSimpleName(), "otp req url: " + "https://backend.example/water_purifier/API/forgot_password_mobile.php");
            Log.d(ResetPasswordActivity.class.getSimpleName(), "otp req json: " + rootObject.toString());

            activeHttpClient.post(this,
                        "https://backend.example/water_purifier/API/forgot_password_mobile.php",
                        entity,
                        "application/json",
                        new AsyncHttpResponseHandler()
                        {
                            @Override
                            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
                            {
                                // Cleared first so a later loss of connectivity does not try to
                                // shut down a finished request's client.
                                activeHttpClient = null;
                                closeProgressView(null);
                                try
                                {
                                    String response = new String(responseBody);
                                    Log.d(ResetPasswordActivity.class.getSimpleName(), "otp req Response :" + response);

                                    // Shown for every body that arrives, before the result is
                                    // checked. On a non-success reply, the server's message toast
                                    // follows this one.
                                    showCenterToast("OTP Request sent");

                                    JSONObject rootObject = new JSONObject(response);
                                    if(rootObject.getString("response").equals("success"))
                                    {
                                        JSONObject userJSON = rootObject.getJSONObject("result");
                                        // The id arrives as a string and is parsed, e.g. "42"
                                        // gives 42. A non-numeric id throws NumberFormatException,
                                        // which is handled by the catch below.
                                        int user_id = Integer.parseInt(userJSON.getString("id"));

                                        user_id_employer = user_id;
                                        btnSubmitOTP.setVisibility(View.VISIBLE);
                                        tvOTPCode.setVisibility(View.VISIBLE);
                                        Log.d(ResetPasswordActivity.class.getSimpleName(), "user_id: " + user_id_employer);
                                    }
                                    else
                                    {
                                        // getString throws when "message" is absent, which ends in
                                        // the "Request Failed" toast.
                                        String msg = rootObject.getString("message");
                                        showCenterToast(msg);
                                    }
                                }
                                catch (Exception e)
                                {
                                    showCenterToast("Request Failed");
                                    e.printStackTrace();
                                    closeProgressView(null);
                                }
                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error)
                            {
                                activeHttpClient = null;
                                showCenterToast("Request Failed");
                                closeProgressView(null);
                            }
                        });
        }
        catch (Exception e)
        {
            e.printStackTrace();
            showCenterToast("Request Failed");
            closeProgressView(null);
        }
    }

    /**
     * Inflates the screen and binds the fields used by the request methods, with the OTP input and
     * submit button hidden at first. The back arrow finishes the activity. Both buttons read the
     * user type on each click, so a change in the stored type applies to the next click.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);

        rlMainView = (RelativeLayout) findViewById(R.id.rlMainView);
        rlProgressView = (RelativeLayout)findViewById(R.id.rlResetPasswordProgressView);
        // Shared preferences instance; getUserType is read again at every click rather than
        // cached.
        sharedPref = ZWTSharedPreferences.getInstance(ResetPasswordActivity.this);

        etMobile = (EditText) findViewById(R.id.etMobile);
        ImageView ivBackArrow = (ImageView) findViewById(R.id.ivBackArrow);

        ivBackArrow.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });

        etOTPCode = (EditText) findViewById(R.id.etOTPCode);
        tvOTPCode = (TextInputLayout) findViewById(R.id.tvOTPCode);
        btnSubmitOTP = (Button) findViewById(R.id.btnSubmitOTP);
        btnSubmitForgotPwdRequest = (Button) findViewById(R.id.btnSubmitForgotPwdRequest);
        // Must follow setContentView because setfontToTextViews looks views up by id.
        setfontToTextViews();
        // The OTP controls stay hidden until the first OTP request click reveals them.
        btnSubmitOTP.setVisibility(View.GONE);
        tvOTPCode.setVisibility(View.GONE);


        btnSubmitOTP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the user type is neither "Employer" nor "Customer", no request is sent.
                if (sharedPref.getUserType().equals("Employer")) {
                    submitOTP(user_id_employer);
                } else if(sharedPref.getUserType().equals("Customer")) {
                    submitOTPForCustomer(user_id_Customer);
                }
            }
        });

        btnSubmitForgotPwdRequest.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The label is read before it is changed below; after the first click it reads
                // "Resend OTP".
                String text = ((Button)v).getText().toString();

                if(sharedPref.getUserType().equals("Employer")) {
                    sendForgotPasswordOTPRequest();
                } else if(sharedPref.getUserType().equals("Customer")) {
                    sendForgotPasswordOTPRequestForCustomer();
                }

                // Both branches perform the same steps: the OTP input and submit button appear
                // right away, before the request's response arrives, and the label becomes "Resend
                // OTP".
                if(text.equals("Resend OTP"))
                {
                    btnSubmitOTP.setVisibility(View.VISIBLE);
                    btnSubmitForgotPwdRequest.setText("Resend OTP");
                    tvOTPCode.setVisibility(View.VISIBLE);
                }
                else
                {
                    btnSubmitOTP.setVisibility(View.VISIBLE);
                    btnSubmitForgotPwdRequest.setText("Resend OTP");
                    tvOTPCode.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * May be called from outside the UI thread; showCenterToast posts to the UI thread, so it is
     * safe to call from either.
     */
    @Override
    public void onNetworkConnectionChanged(boolean isConnected)
    {
        if(isConnected)
        {
            showCenterToast("Internet is available now");
        }
        else
        {
            // Shutting down the connection manager aborts only the pending OTP request. The OTP
            // submission and password change use local clients and keep running. The callbacks
            // reset the field to null, so a finished request is skipped.
            if(activeHttpClient != null)
                activeHttpClient.getHttpClient().getConnectionManager().shutdown();
            showCenterToast("Check your internet please");
        }
    }

    /**
     * Customer version of submitOTP. It uses the same validation, the same JSON shape and the same
     * capital-S "Success" check, but posts to the customer endpoint.
     */
    private void submitOTPForCustomer(int user_id) {
        String mobile_otp = etOTPCode.getText().toString();
        if(mobile_otp.isEmpty()) {
            etOTPCode.setError("OTP Field Can not be Empty.");
            return;
        }
        if(!Utility.showInternetNotAvailableDialog(this)) {
            return;
        }

        showProgressView(null);

        JSONObject rootObject = null;
        try
        {
            rootObject = new JSONObject();
            // As in the employer step, non-numeric or out-of-range OTP text throws
            // NumberFormatException, which ends in "Request Failed".
            rootObject.put("mobile_otp", Integer.valueOf(mobile_otp));
            rootObject.put("id", user_id);

            AsyncHttpClient client = new AsyncHttpClient();
            client.setMaxRetriesAndTimeout(2, 10000);

            client.post(this,
                    "https://backend.example/water_purifier/API/customer_api/forgot_password_otp.php",
                    new StringEntity(rootObject.toString(), "UTF-8"),
                    "application/json",
                    new AsyncHttpResponseHandler()
                    {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
                        {
                            closeProgressView(null);
                            try
                            {
                                String response = new String(responseBody);
                                Log.d(ResetPasswordActivity.class.getSimpleName(), response);
                                JSONObject rootObject = new JSONObject(response);
                                if(rootObject.getString("response").equals("Success"))
                                {
                                    // Opens the dialog with the customer id stored by
                                    // sendForgotPasswordOTPRequestForCustomer.
                                    showUpdatePasswordDialog(user_id_Customer);
                                }
                                else
                                {
                                    showCenterToast("OTP could not be submitted, please retry send OTP option again.");
                                }
                            } catch (Exception e)
                            {
                                showCenterToast("Request Failed");
                                e.printStackTrace();
                                closeProgressView(null);
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error)
                        {
                            showCenterToast("Request Failed");
                            closeProgressView(null);
                        }
                    });
        } catch (Exception e)
        {
            e.printStackTrace();
            showCenterToast("Request Failed");
            closeProgressView(null);
        }
    }

    /**
     * Customer version of changePassword. It runs the same validation, locking and result
     * handling, but posts to the customer reset endpoint.
     */
    private void changePasswordForCustomer(final Dialog dlg, final int user_id) {

        if(!Utility.showInternetNotAvailableDialog(this)) {
            return;
        }
        Log.d(ResetPasswordActivity.class.getSimpleName(),"User_id"+user_id_employer);
        showProgressView(null);

        etNewPwd = (EditText) dlg.findViewById(R.id.etNewPwd);
        etConfirmNewPwd = (EditText) dlg.findViewById(R.id.etConfirmNewPwd);
        String newPwd = etNewPwd.getText().toString();
        String confirmPwd = etConfirmNewPwd.getText().toString();

        if(newPwd.isEmpty()) {
            etNewPwd.setError("Password field is empty.");
            return;
        }

        if(newPwd.isEmpty()) {
            etNewPwd.setError("Password field is empty.");
            return;
        }

        if(!newPwd.equals(confirmPwd))
        {
            etNewPwd.setError("Passwords dont match.");
            etConfirmNewPwd.setError("Passwords dont match.");
            return;
        }

        // From here the dialog's inputs are disabled until a response handler closes and dismisses
        // it.
        showProgressView(dlg);

        try {
            JSONObject rootObject = new JSONObject();
            rootObject.put("password", newPwd);
            rootObject.put("retype_password", confirmPwd);
            // The id is sent as a JSON string built from the user_id_Customer field, e.g. 42
            // becomes "42".
            rootObject.put("id",""+user_id_Customer);

            AsyncHttpClient client = new AsyncHttpClient();
            // 3000000 ms is 50 minutes; the next call sets up to 2 retries with a 10000 ms value.
            client.setTimeout(3000000);
            client.setMaxRetriesAndTimeout(2, 10000);

            StringEntity entity = new StringEntity(rootObject.toString(), "UTF-8");
            Log.d(ResetPasswordActivity.class.getSimpleName(), "change pwd: " + "https://backend.example/water_purifier/API/customer_api/reset_password.php");

            client.post(this,
                    "https://backend.example/water_purifier/API/customer_api/reset_password.php",
                    entity,
                    "application/json",
                    new AsyncHttpResponseHandler()
                    {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
                        {
                            try
                            {
                                String response = new String(responseBody);
                                // Skip anything the server prints before the JSON body
                                response = response.substring(response.indexOf("{"));
                                Log.d(ResetPasswordActivity.class.getSimpleName(), "change pwd response json: " + response);

                                JSONObject rootObject = new JSONObject(response);
                                if(rootObject.getString("response").equals("success"))
                                {
                                    showCenterToast("Password has been changed successfully.");
                                    closeProgressView(dlg);
                                    // RESULT_OK is set before finish() so the caller receives it,
                                    // and the dialog is dismissed first so it does not outlive the
                                    // window.
                                    setResult(Activity.RESULT_OK);
                                    dlg.dismiss();
                                    finish();
                                }
                                else
                                {
                                    showCenterToast("Password could not be updated please retry.");
                                    closeProgressView(dlg);
                                    dlg.dismiss();
                                }
                            }
                            catch (Exception e)
                            {
                                showCenterToast("Server Error");
                                e.printStackTrace();
                                closeProgressView(dlg);
                                dlg.dismiss();
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error)
                        {
                            showCenterToast("Request Failed");
                            closeProgressView(dlg);
                            dlg.dismiss();
                        }
                    });

        }
        catch (Exception e)
        {
            e.printStackTrace();
            showCenterToast("Request Failed");
            closeProgressView(dlg);
        }
    }

    /**
     * Customer version of sendForgotPasswordOTPRequest, posting to the customer endpoint. On a
     * non-success reply it shows no server message. On a parse error or a failure it shows no
     * toast and only closes the progress view.
     */
    private void sendForgotPasswordOTPRequestForCustomer() {

        if(!Utility.showInternetNotAvailableDialog(this)) {
            return;
        }

        showProgressView(null);

        String mob = etMobile.getText().toString();

        try {
            JSONObject rootObject = new JSONObject();
            rootObject.put("mobile", mob);

            // Stored in the shared field, so onNetworkConnectionChanged can shut down this request
            // as well.
            activeHttpClient = new AsyncHttpClient();
            activeHttpClient.setMaxRetriesAndTimeout(5, 100000);
            activeHttpClient.setTimeout(3000000);

            StringEntity entity = new StringEntity(rootObject.toString(), "UTF-8");
            Log.d(ResetPasswordActivity.class.getSimpleName(), "otp req url: " + "https://backend.example/water_purifier/API/customer_api/forgot_password_mobile.php");
            Log.d(ResetPasswordActivity.class.getSimpleName(), "otp req json: " + rootObject.toString());

            activeHttpClient.post(this,
                    "https://backend.example/water_purifier/API/customer_api/forgot_password_mobile.php",
                    entity,
                    "application/json",
                    new AsyncHttpResponseHandler()
                    {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
                        {
                            // Cleared before anything else so a later loss of connectivity skips
                            // this finished client.
                            activeHttpClient = null;
                            closeProgressView(null);
                            try
                            {
                                String response = new String(responseBody);
                                Log.d(ResetPasswordActivity.class.getSimpleName(), "otp req Response :" + response);

                                showCenterToast("OTP Request sent");

                                JSONObject rootObject = new JSONObject(response);
                                // Lowercase "success" check; any other value leaves
                                // user_id_Customer unchanged, 0 if no earlier request succeeded.
                                if(rootObject.getString("response").equals("success"))
                                {
                                    JSONObject userJSON = rootObject.getJSONObject("result");
                                    // The string id is parsed to int, e.g. "42" gives 42; a
                                    // non-numeric id lands in the catch below.
                                    int user_id = Integer.parseInt(userJSON.getString("id"));

                                    user_id_Customer = user_id;
                                    Log.d(ResetPasswordActivity.class.getSimpleName(),"User_id"+user_id_Customer);
                                    btnSubmitOTP.setVisibility(View.VISIBLE);
                                    tvOTPCode.setVisibility(View.VISIBLE);
                                    Log.d(ResetPasswordActivity.class.getSimpleName(), "user_id: " + user_id_Customer);
                                }
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                                closeProgressView(null);
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error)
                        {
                            // Unlike the employer version, no toast is shown here; the only
                            // visible change is the progress view closing.
                            activeHttpClient = null;
                            closeProgressView(null);
                        }
                    });
        }
        catch (Exception e)
        {
            // Reached when building the JSON or the UTF-8 StringEntity throws before the request
            // is sent.
            e.printStackTrace();
            showCenterToast("Request Failed");
            closeProgressView(null);
        }
    }
}
