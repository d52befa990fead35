/*
 * Completes a pending sign-up by posting the OTP the user types to a server as JSON. The request
 * also carries the registration details held in ZWTSharedPreferences and a Base64 copy of the
 * profile picture file. The submit button first checks that the field is not empty, then picks the
 * employer or customer request from the stored user type. While a request is in flight the form is
 * dimmed and disabled and a progress view is shown, and every non-success path restores them. On a
 * "success" reply the returned id is saved, the user is marked logged in, RESULT_OK is set and the
 * screen finishes.
 */
package com.renrorio.www.zwtappnew.common.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.renrorio.www.zwtappnew.R;
import com.renrorio.www.zwtappnew.common.models.ZWTSharedPreferences;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONObject;

public class OTPScreenActivity extends Activity {

    EditText etEnterOtp;
    Button btnSubmit;

    ZWTSharedPreferences sharedPref;
    /**
     * Holds the client for the request in flight; each send method creates it just before posting,
     * and both the success and failure callbacks set it back to null.
     */
    AsyncHttpClient activeHttpClient;

    RelativeLayout rlMainOtpScreenView, rlProgressView;
    /**
     * Shared between getBase64Encode, which writes the encoded picture here and returns it, and
     * the send methods, which set it to null once the string is in the JSON. If reading the file
     * fails, getBase64Encode returns whatever this field already held.
     */
    String encodedBase64;
    ImageView ivBackArrow;

    /**
     * Sends both the stored OTP as "otp" and the typed one as "confirm_otp", with no local
     * comparison. The outcome comes only from the reply's "response" string.
     */
    private void sendOtpRequestForSignup() {

        // Locks the form before any work is done, so every error branch below must undo these
        // three calls in the same way.
        rlMainOtpScreenView.setAlpha(0.5f); rlMainOtpScreenView.setEnabled(false); rlProgressView.setVisibility(View.VISIBLE);

        // Reads and encodes the whole picture file on the thread that handled the click, before
        // the JSON is built.
        encodedBase64 = getBase64Encode();

        String employerOtp = sharedPref.getEmployerOTp();
        String strName = sharedPref.getUserName();
        String strEmail = sharedPref.getEmailId();
        String strMobileNo = sharedPref.getPhoneNumber();
        String strPassword = sharedPref.getPassword();
        String strConfirmPassword = sharedPref.getConfirmPassword();
        String strEmpCode = sharedPref.getEmployeeId();
        sharedPref.getProfilePath();
        String strConfirmOtp = etEnterOtp.getText().toString();

        Log.d("picpath","picpath"+sharedPref.getProfilePath());

        final JSONObject json = new JSONObject();
        try {
            json.put("otp",employerOtp);
            json.put("confirm_otp",strConfirmOtp);
            json.put("name", strName);
            json.put("email", strEmail);
            json.put("mobile", strMobileNo);
            json.put("pwd", strPassword);
            json.put("c_pwd", strConfirmPassword);
            json.put("emp_id", strEmpCode);
            json.put("img", encodedBase64);
            json.put("token_id",sharedPref.getRegistrationId());

            encodedBase64 = null;

            activeHttpClient = new AsyncHttpClient();
            // Allows two retries with a 10000 ms timeout.
            activeHttpClient.setMaxRetriesAndTimeout(2, 10000);

            // The body is a UTF-8 string entity, and the post call below marks it as
            // application/json.
            StringEntity entity = new StringEntity(json.toString(), "UTF-8");

            activeHttpClient.post(this, "https://zwt-api.example/water_purifier/API/match_otp.php", entity, "application/json", new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    activeHttpClient = null;
                    String res = new String(responseBody);

                    Log.d("OTPActivityresres",res);

                    try {
                        JSONObject jsonResObj = new JSONObject(res);
                        // If the reply is not JSON or has no "response" key, this throws, and the
                        // catch below restores the form.
                        String responseCode = jsonResObj.getString("response");

                        Log.d("SignUpResponse","response"+responseCode);

                        if(responseCode.equals("success")){
                            String message = jsonResObj.getString("message");
                            // "result" must be an object containing "id". A missing key throws
                            // before setSignupServerId runs, so nothing is stored and the form is
                            // restored.
                            JSONObject responseData = jsonResObj.getJSONObject("result");

                            String strId = responseData.getString("id");

                            // The id and the logged-in flag are written before setResult and
                            // finish, so the caller already sees them when it receives RESULT_OK.
                            sharedPref.setSignupServerId(strId);

                            sharedPref.setIsLoggedIn(true);
                            OTPScreenActivity.this.setResult(Activity.RESULT_OK);
                            OTPScreenActivity.this.finish();
                        }
                        else if(responseCode.equals("Failed")){
                            String message = jsonResObj.getString("message");

                            rlMainOtpScreenView.setAlpha(1.0f); rlMainOtpScreenView.setEnabled(true); rlProgressView.setVisibility(View.GONE);
                        }
                        else if(responseCode.equals("OTP not matched")){
                            rlMainOtpScreenView.setAlpha(1.0f); rlMainOtpScreenView.setEnabled(true); rlProgressView.setVisibility(View.GONE);
                        }
                    } catch (Exception ex) { ex.printStackTrace();
                        // Wraps the view changes in runOnUiThread so they run on the UI thread
                        // whichever thread the callback runs on.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                rlMainOtpScreenView.setAlpha(1.0f); rlMainOtpScreenView.setEnabled(true); rlProgressView.setVisibility(View.GONE);
                            }
                        });
                    }
                }

                @Override
                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                    activeHttpClient = null;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            rlMainOtpScreenView.setAlpha(1.0f); rlMainOtpScreenView.setEnabled(true); rlProgressView.setVisibility(View.GONE);
                        }
                    });
                }
            });

        } catch (Exception e) {
            // Reached when building the JSON or the entity throws before the post. No callback
            // will run in that case, so the form is unlocked here.
            e.printStackTrace();
            rlMainOtpScreenView.setAlpha(1.0f); rlMainOtpScreenView.setEnabled(true); rlProgressView.setVisibility(View.GONE);
        }
    }

    /**
     * Follows the same flow as the employer request, with three differences: the body has no
     * "emp_id" field, it posts to the customer endpoint, and it shows a toast before finishing on
     * success.
     */
    private void sendCustomerOtpRequestForSignup() {

        rlMainOtpScreenView.setAlpha(0.5f); rlMainOtpScreenView.setEnabled(false); rlProgressView.setVisibility(View.VISIBLE);

        encodedBase64 = getBase64Encode();

        String employerOtp = sharedPref.getEmployerOTp();
        String strName = sharedPref.getUserName();
        String strEmail = sharedPref.getEmailId();
        String strMobileNo = sharedPref.getPhoneNumber();
        String strPassword = sharedPref.getPassword();
        String strConfirmPassword = sharedPref.getConfirmPassword();
        sharedPref.getProfilePath();
        String strConfirmOtp = etEnterOtp.getText().toString();

        Log.d("picpath","picpath"+sharedPref.getProfilePath());

        final JSONObject json = new JSONObject();
        try {
            json.put("otp",employerOtp);
            json.put("confirm_otp",strConfirmOtp);
            json.put("name", strName);
            json.put("email", strEmail);
            json.put("mobile", strMobileNo);
            json.put("pwd", strPassword);
            json.put("c_pwd", strConfirmPassword);
            json.put("img", encodedBase64);
            json.put("token_id",sharedPref.getRegistrationId());

            encodedBase64 = null;

            activeHttpClient = new AsyncHttpClient();
            activeHttpClient.setMaxRetriesAndTimeout(2, 10000);

            StringEntity entity = new StringEntity(json.toString(), "UTF-8");

            activeHttpClient.post(this, "https://zwt-api.example/water_purifier/API/customer_api/match_otp.php", entity, "application/json", new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    activeHttpClient = null;
                    String res = new String(responseBody);
                    Log.d("OTPActivityresres",res);
                    try {
                        JSONObject jsonResObj = new JSONObject(res);
                        String responseCode = jsonResObj.getString("response");
                        Log.d("SignUpResponse","response"+responseCode);
                        if(responseCode.equals("success")){
                            String message = jsonResObj.getString("message");
                            JSONObject responseData = jsonResObj.getJSONObject("result");
                            String strId = responseData.getString("id");
                            sharedPref.setSignupServerId(strId);
                            sharedPref.setIsLoggedIn(true);
                            // The toast uses the activity as its context and is shown before
                            // setResult and finish.
                            Toast.makeText(OTPScreenActivity.this, "Successfully Signed Up.", Toast.LENGTH_LONG).show();
                            OTPScreenActivity.this.setResult(Activity.RESULT_OK);
                            OTPScreenActivity.this.finish();
                        }
                        else if(responseCode.equals("Failed")){
                            String message = jsonResObj.getString("message");
                            rlMainOtpScreenView.setAlpha(1.0f); rlMainOtpScreenView.setEnabled(true); rlProgressView.setVisibility(View.GONE);
                        }
                        else if(responseCode.equals("OTP not matched")){
                            rlMainOtpScreenView.setAlpha(1.0f); rlMainOtpScreenView.setEnabled(true); rlProgressView.setVisibility(View.GONE);
                        }
                    } catch (Exception ex) { ex.printStackTrace();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                rlMainOtpScreenView.setAlpha(1.0f); rlMainOtpScreenView.setEnabled(true); rlProgressView.setVisibility(View.GONE);
                            }
                        });
                    }
                }

                @Override
                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                    activeHttpClient = null;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            rlMainOtpScreenView.setAlpha(1.0f); rlMainOtpScreenView.setEnabled(true); rlProgressView.setVisibility(View.GONE);
                        }
                    });
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            rlMainOtpScreenView.setAlpha(1.0f); rlMainOtpScreenView.setEnabled(true); rlProgressView.setVisibility(View.GONE);
        }
    }

    /**
     * Loads both Roboto faces from assets on every call. The hint layout of the OTP field gets the
     * medium face and the submit button gets the bold one. The local btnSubmit here is separate
     * from the field of the same name.
     */
    private void setFontsToTextViews() {
        Typeface mediumTypeface = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Medium.ttf");
        Typeface boldTypeface = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Bold.ttf");
        TextInputLayout tvEnterOtp = (TextInputLayout) findViewById(R.id.tvEnterOtp);
        Button btnSubmit = (Button) findViewById(R.id.btnSubmit);

        tvEnterOtp.setTypeface(mediumTypeface);
        btnSubmit.setTypeface(boldTypeface);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otpscreen);

        // Must come after setContentView, because the lookups inside need the inflated layout.
        setFontsToTextViews();

        rlMainOtpScreenView = (RelativeLayout) findViewById(R.id.rlMainOtpScreenView);
        rlProgressView = (RelativeLayout) findViewById(R.id.rlProgressView);

        // Must be assigned before any click, because the click handler and both send methods read
        // from it.
        sharedPref = ZWTSharedPreferences.getInstance(this);

        etEnterOtp = (EditText) findViewById(R.id.etEnterOtp);
        btnSubmit = (Button) findViewById(R.id.btnSubmit);

        ivBackArrow = (ImageView) findViewById(R.id.ivBackArrow);

        // The back arrow behaves like the system back button and gives no result, so the caller
        // gets the default cancelled result.
        ivBackArrow.setOnClickListener(v -> OTPScreenActivity.this.onBackPressed());

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The user type is compared exactly with "Employer" and then "Customer". Any other
                // value makes the click do nothing, not even validation.
                if(sharedPref.getUserType().equals("Employer")) {
                    boolean isValidated = otpValidation();
                    // Stops here on an empty field, so no request is sent and the form stays
                    // enabled.
                    if (isValidated == false) return;
                    sendOtpRequestForSignup();
                }
                else if(sharedPref.getUserType().equals("Customer")) {
                    boolean isValidated = otpValidation();
                    if (isValidated == false) return;
                    sendCustomerOtpRequestForSignup();
                }
            }
        });
    }


    /**
     * Only rejects an empty string, so text of any length, including spaces only, passes. On
     * rejection it sets an error on the field and focuses it so the message is visible.
     */
    public boolean otpValidation(){

        String otp = etEnterOtp.getText().toString();
        if(otp.isEmpty()){
            etEnterOtp.setError("Empty Field");
            etEnterOtp.requestFocus();
            return false;
        }
        return true;
    }


    /**
     * Only delegates to the superclass; no request codes are handled here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Reads the file at the stored profile path fully into memory in 8192-byte chunks and encodes
     * it with Base64.DEFAULT, which adds a newline after every 76 output characters. For example,
     * a 300,000-byte image becomes 400,000 Base64 characters plus about 5,264 newlines.
     */
    private String getBase64Encode() {

        try {
            Log.d(OTPScreenActivity.class.getSimpleName(),""+sharedPref.getProfilePath());
            // If the path is null or the file cannot be opened, the exception goes to the outer
            // catch and the method returns the current field value.
            InputStream inputStream = new FileInputStream(sharedPref.getProfilePath());
            byte[] buffer=new byte[8192];
            int bytesRead;
            ByteArrayOutputStream output=new ByteArrayOutputStream();

            try {
                // An IOException partway through is caught here, so the bytes read up to that
                // point are still encoded and returned.
                while ((bytesRead = inputStream.read(buffer)) != -1) {
                    output.write(buffer, 0, bytesRead);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            // here you have encoded string.
            encodedBase64 = Base64.encodeToString(output.toByteArray(), Base64.DEFAULT);

        } catch (Exception e) { e.printStackTrace(); }

        // Returns the field itself, so the caller's own assignment and this write store the same
        // string.
        return encodedBase64;
    }

}
