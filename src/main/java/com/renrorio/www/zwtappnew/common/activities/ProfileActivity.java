/*
 * Shows the stored user's name, mobile number, email and profile photo, and lets the user edit
 * them, pick a new photo from the gallery, save, or log out. onCreate binds the views, fills the
 * fields from ZWTSharedPreferences and wires the buttons. Save validates the fields, then picks
 * one of two update methods by the stored user type. Each update method writes the values to
 * preferences and sends them, with the photo file as Base64, as JSON in an HTTP PUT. Logout clears
 * preferences and posts the old phone number with an inactive status. The activeHttpClient field
 * holds the request in flight, so that a lost connection can shut it down.
 */
package com.renrorio.www.zwtappnew.common.activities;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.util.Patterns;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.renrorio.www.zwtappnew.R;
import com.renrorio.www.zwtappnew.common.events.ConnectivityReceiver;
import com.renrorio.www.zwtappnew.common.models.Utility;
import com.renrorio.www.zwtappnew.common.models.ZWTSharedPreferences;
import com.renrorio.www.zwtappnew.constant.ZWTConstants;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONObject;

public class ProfileActivity extends Activity implements ConnectivityReceiver.ConnectivityReceiverListener {
    /**
     * These fields are assigned in setFontToTextViews, not in onCreate, so onCreate reads them
     * only after calling that method.
     */
    TextView etProfileFirstName,etProfileMobileNumber,etProfilEmailId;
    /**
     * Client of the latest request. Each request method sets it, and that request's callbacks set
     * it back to null. onNetworkConnectionChanged shuts it down when connectivity drops. A new
     * request replaces the reference, so only the newest request can be shut down.
     */
    AsyncHttpClient activeHttpClient;
    /**
     * Obtained when the activity object is constructed, before onCreate runs; the logout click
     * fetches it again.
     */
    ZWTSharedPreferences sharedPref = ZWTSharedPreferences.getInstance(this);
    RelativeLayout rlProgressView,rlMainView;
    ImageView iv_photo;
    /**
     * Last Base64 photo text. The update methods clear it after copying it into their JSON, so a
     * later getBase64Encode that fails to open the file returns null.
     */
    String encodedBase64;
    Button btnLogOut;

    /**
     * Dims and disables the main layout and shows the progress overlay. It is posted with
     * runOnUiThread so any thread can call it. hideProgressBar undoes exactly these three changes.
     */
    private void showProgressBar() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                rlMainView.setAlpha(0.5f);
                rlMainView.setEnabled(false);
                rlProgressView.setVisibility(View.VISIBLE);
            }
        });
    }

    private void hideProgressBar() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                rlMainView.setAlpha(1.0f);
                rlMainView.setEnabled(true);
                rlProgressView.setVisibility(View.GONE);
            }
        });
    }
    /*This method used to show the middle tost of any activity */
    private void showCenterToast(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast toast = Toast.makeText(ProfileActivity.this, msg, Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        });
    }

    /**
     * Besides setting fonts, this binds the three editable fields and the logout button into
     * fields. Everything in onCreate that touches them must come after this call.
     */
    private void setFontToTextViews() {
        Typeface mediumTypeface = Typeface.createFromAsset(this.getAssets(), "fonts/Roboto-Medium.ttf");
        Typeface boldTypeface = Typeface.createFromAsset(this.getAssets(), "fonts/Roboto-Bold.ttf");
        TextView tvProfileFirstName = (TextView) findViewById(R.id.tvProfileFirstName);
        TextView tvProfileMobileNumber = (TextView) findViewById(R.id.tvProfileMobileNumber);
        TextView tvProfileEmailId = (TextView) findViewById(R.id.tvProfileEmailId);
        etProfileFirstName = (TextView) findViewById(R.id.etProfileFirstName);
        etProfileMobileNumber = (TextView) findViewById(R.id.etProfileMobileNumber);
        etProfilEmailId = (TextView) findViewById(R.id.etProfilEmailId);
        btnLogOut = (Button) findViewById(R.id.btnLogOut);

        tvProfileFirstName.setTypeface(boldTypeface);
        tvProfileMobileNumber.setTypeface(boldTypeface);
        tvProfileEmailId.setTypeface(boldTypeface);
        etProfileFirstName.setTypeface(mediumTypeface);
        etProfileMobileNumber.setTypeface(mediumTypeface);
        etProfilEmailId.setTypeface(mediumTypeface);
        btnLogOut.setTypeface(boldTypeface);
    }
    /*This is api for update profile for user*/
    private void UpdateEmployerProfileDetails() {
        // Returns at once when Utility reports no connection, so nothing is written to preferences
        // and no request is made.
        if (!Utility.showInternetNotAvailableDialog(ProfileActivity.this))
            return;
        showProgressBar();
        // The photo is read from the stored profile path before the JSON is built; its result is
        // null when the file cannot be opened and no earlier text is left.
        encodedBase64 = getBase64Encode();
        String name = etProfileFirstName.getText().toString();
        String mobile = etProfileMobileNumber.getText().toString();
        String email = etProfilEmailId.getText().toString();
        String userId = sharedPref.getSignupServerId();
        // The edited values are saved locally before the server answers and stay saved even if the
        // request fails. The JSON below reads them back from preferences.
        sharedPref.setUserName(name);
        sharedPref.setPhoneNumber(mobile);
        sharedPref.setEmailId(email);
        Log.d("userId","UserId"+userId);
        JSONObject simpleJsonObj = new JSONObject();
        try {
            simpleJsonObj.put("name", sharedPref.getUserName());
            simpleJsonObj.put("email", sharedPref.getEmailId());
            simpleJsonObj.put("mobile", sharedPref.getPhoneNumber());
            simpleJsonObj.put("id", userId);
            // org.json removes a key whose value is null, so with no readable photo the body has
            // no img entry.
            simpleJsonObj.put("img", encodedBase64);
            // Cleared once copied, so the next save cannot resend this image by accident.
            encodedBase64 = null;
            activeHttpClient = new AsyncHttpClient();
            // Up to 2 retries, each with a 10000 ms timeout.
            activeHttpClient.setMaxRetriesAndTimeout(2, 10000);
            final StringEntity stringEntity = new StringEntity(simpleJsonObj.toString(), "UTF-8");
            Log.d("Save Profile JSON Str", simpleJsonObj.toString());
            // The request runs asynchronously. The progress overlay stays up until one of the
            // callbacks below, or the catch block, restores the view.
            activeHttpClient.put(this, "https://purifier-api.example/water_purifier/API/update_emp_profile.php", stringEntity,
                    "application/json", new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(int i, Header[] headers, byte[] bytes) {
                            activeHttpClient = null;
                            // Decoded with the platform default charset.
                            String responseString = new String(bytes);
                            try {
                                JSONObject responseObject = new JSONObject(responseString);
                                Log.d("res", "res" + responseString);
                                String success = responseObject.getString("response");
                                // Only the exact strings "success" and "Failed" are matched; the
                                // comparison is case-sensitive.
                                if(success.equals("success")) {
                                    rlMainView.setAlpha(1.0f);
                                    rlMainView.setEnabled(true);
                                    rlProgressView.setVisibility(View.GONE);
                                    // The returned id is only logged. A missing result object or
                                    // id throws, and the catch below still restores the view.
                                    JSONObject obj = responseObject.getJSONObject("result");
                                    String userId = obj.getString("id");
                                    Log.d("update_profile_id","profileId"+userId);
                                }
                                else if(success.equals("Failed")) {
                                    rlMainView.setAlpha(1.0f);
                                    rlMainView.setEnabled(true);
                                    rlProgressView.setVisibility(View.GONE);
                                }
                            } catch (final Exception e) {
                                e.printStackTrace();
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        rlMainView.setAlpha(1.0f);
                                        rlMainView.setEnabled(true);
                                        rlProgressView.setVisibility(View.GONE);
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
                                    rlMainView.setAlpha(1.0f);
                                    rlMainView.setEnabled(true);
                                    rlProgressView.setVisibility(View.GONE);
                                }
                            });
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            rlMainView.setAlpha(1.0f);
            rlMainView.setEnabled(true);
            rlProgressView.setVisibility(View.GONE);
        }
    }
    /*This is api for Save Customer profile details */
    private void UpdateCustomerProfileDetails() {
        if (!Utility.showInternetNotAvailableDialog(ProfileActivity.this))
            return;
        showProgressBar();
        encodedBase64 = getBase64Encode();
        String name = etProfileFirstName.getText().toString();
        String mobile = etProfileMobileNumber.getText().toString();
        String email = etProfilEmailId.getText().toString();
        String userId = sharedPref.getSignupServerId();
        sharedPref.setUserName(name);
        sharedPref.setPhoneNumber(mobile);
        sharedPref.setEmailId(email);
        Log.d("userId","UserId"+userId);
        JSONObject simpleJsonObj = new JSONObject();
        try {
            simpleJsonObj.put("name", sharedPref.getUserName());
            simpleJsonObj.put("email", sharedPref.getEmailId());
            simpleJsonObj.put("mobile", sharedPref.getPhoneNumber());
            simpleJsonObj.put("id", userId);
            simpleJsonObj.put("img", encodedBase64);
            encodedBase64 = null;
            activeHttpClient = new AsyncHttpClient();
            activeHttpClient.setMaxRetriesAndTimeout(2, 10000);
            final StringEntity stringEntity = new StringEntity(simpleJsonObj.toString(), "UTF-8");
            Log.d("Save Profile JSON Str", simpleJsonObj.toString());
            activeHttpClient.put(this, "https://purifier-api.example/water_purifier/API/customer_api/update_cus_profile.php", stringEntity,
                    "application/json", new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(int i, Header[] headers, byte[] bytes) {
                            activeHttpClient = null;
                            String responseString = new String(bytes);
                            try {
                                JSONObject responseObject = new JSONObject(responseString);
                                Log.d("res", "res" + responseString);
                                String success = responseObject.getString("response");
                                if(success.equals("success")) {
                                    // Shown before reading result, so the toast appears even if
                                    // the id lookup then throws.
                                    Toast.makeText(ProfileActivity.this, "Saved Details Successfully", Toast.LENGTH_SHORT).show();
                                    rlMainView.setAlpha(1.0f);
                                    rlMainView.setEnabled(true);
                                    rlProgressView.setVisibility(View.GONE);
                                    JSONObject obj = responseObject.getJSONObject("result");
                                    String userId = obj.getString("id");
                                    Log.d("update_profile_id","profileId"+userId);
                                }
                                else if(success.equals("Failed")) {
                                    Toast toast = Toast.makeText(ProfileActivity.this, "Request failed", Toast.LENGTH_LONG);
                                    toast.setGravity(Gravity.CENTER, 0, 0);
                                    toast.show();
                                    rlMainView.setAlpha(1.0f);
                                    rlMainView.setEnabled(true);
                                    rlProgressView.setVisibility(View.GONE);
                                }
                            } catch (final Exception e) {
                                e.printStackTrace();
                                Toast.makeText(ProfileActivity.this, "Request Failed", Toast.LENGTH_LONG).show();
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        rlMainView.setAlpha(1.0f);
                                        rlMainView.setEnabled(true);
                                        rlProgressView.setVisibility(View.GONE);
                                    }
                                });
                            }
                        }
                        @Override
                        public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                            activeHttpClient = null;
                            // no body is delivered when the request never got a response
                            final String responseString = bytes != null ? new String(bytes) : "";
                            // With no response the message ends right after the colon, since
                            // responseString is empty.
                            Toast.makeText(ProfileActivity.this, "Request Failed:" + responseString, Toast.LENGTH_LONG).show();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    rlMainView.setAlpha(1.0f);
                                    rlMainView.setEnabled(true);
                                    rlProgressView.setVisibility(View.GONE);
                                }
                            });
                        }
                    });
        } catch (Exception e) {
            // Reached only for errors thrown before the request is queued.
            Toast.makeText(this,"Profile Request failed.",Toast.LENGTH_LONG).show();
            e.printStackTrace();
            rlMainView.setAlpha(1.0f);
            rlMainView.setEnabled(true);
            rlProgressView.setVisibility(View.GONE);
        }
    }
    /**
     * Marks the user logged out and resets every stored account field to an empty string.
     * logOutPost must read the phone number before calling this.
     */
    private void clearSharedPreferences() {
        sharedPref.setIsLoggedIn(false);
        sharedPref.setProfilePath("");
        sharedPref.setSignupServerId("");
        sharedPref.setCustomerId("");
        sharedPref.setEmployerOTp("");
        sharedPref.setExpensePicName("");
        sharedPref.setUserName("");
        sharedPref.setUserFirstName("");
        sharedPref.setUserLastName("");
        sharedPref.setEmailId("");
        sharedPref.setPhoneNumber("");
        sharedPref.setEmployeeId("");
        sharedPref.setPassword("");
        sharedPref.setConfirmPassword("");
        sharedPref.setUserType("");
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        rlMainView = (RelativeLayout)findViewById(R.id.rlMainView);
        // Logs the stored phone number at start-up.
        Log.d("shared pre is",sharedPref.getPhoneNumber());
        rlProgressView = (RelativeLayout)findViewById(R.id.rlProgressView);
        ImageView ivEditImage = (ImageView) findViewById(R.id.ivEditImage);
        Button btnSave = (Button) findViewById(R.id.btnSave);
        setFontToTextViews();
        ImageView ivBackArrow = (ImageView) findViewById(R.id.ivBackArrow);
        ivBackArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Request code 0 is the one onActivityResult checks for the gallery pick.
        ivEditImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, 0);
            }
        });
        iv_photo = (ImageView) findViewById(R.id.iv_photo);

        // set the fetched values to the textviews
        etProfileFirstName.setText(sharedPref.getUserName());
        etProfileMobileNumber.setText(sharedPref.getPhoneNumber());
        etProfilEmailId.setText(sharedPref.getEmailId());
        // Loads the stored photo path; the placeholder drawable shows while loading and when
        // nothing can be loaded.
        Glide.with(this)
                .load(sharedPref.getProfilePath())
                .asBitmap()
                .placeholder(R.drawable.userprofile)
                .into(iv_photo);
        btnLogOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Returns RESULT_OK to whatever started this screen, then logs out, finishes and
                // opens LoginActivity.
                Intent intent = new Intent();
                setResult(RESULT_OK, intent);

                // Re-fetches the preferences instance before logOutPost reads and clears it.
                sharedPref = ZWTSharedPreferences.getInstance(ProfileActivity.this);
                logOutPost();

                finish();

                Intent intentLogin = new Intent(getApplicationContext(), LoginActivity.class);
                startActivity(intentLogin);
            }
        });

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The user type must equal "Employer" or "Customer" exactly; any other value makes
                // Save do nothing.
                if(sharedPref.getUserType().equals("Employer")) {
                    if(validateFields()) {
                        UpdateEmployerProfileDetails();
                    }
                }
                else if(sharedPref.getUserType().equals("Customer")) {
                    if(validateFields()) {
                        UpdateCustomerProfileDetails();
                    }
                }
            }
        });
    }
    /**
     * Checks name, then mobile, then email, each after trimming. The first failure focuses that
     * field, shows its error and returns false, so later fields are not checked. For example, name
     * "Ann" with mobile "98765" fails on the mobile length of 5 and the email is never looked at.
     */
    private boolean validateFields() {
        String name = etProfileFirstName.getText().toString().trim();
        String mobile = etProfileMobileNumber.getText().toString().trim();
        String email = etProfilEmailId.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            etProfileFirstName.requestFocus();
            etProfileFirstName.setError(getString(R.string.please_enter_name));
            return false;
        } else if ((!TextUtils.isEmpty(name)) && mobile.length() < 10) {
            etProfileMobileNumber.requestFocus();
            etProfileMobileNumber.setError(getString(R.string.mobile_number_validation));
            return false;
        } else if ((!TextUtils.isEmpty(name)) && !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            etProfilEmailId.requestFocus();
            etProfilEmailId.setError(getString(R.string.email_validation));
            return false;
        }
        return true;
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Acts only on a completed gallery pick that returned a content Uri.
        if (requestCode == 0 && resultCode == RESULT_OK && null != data && null != data.getData()) {
            // Get the Image from data
            Uri selectedImage = data.getData();
            // Asks the media provider for the file-system path of the chosen image.
            String[] filePathColumn = {MediaStore.Images.Media.DATA};

            // Get the cursor
            Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
            // A provider may give no cursor, no row or no file path; then the photo stays as it was
            if (cursor == null) return;
            // Move to first row
            boolean found = cursor.moveToFirst();

            // getColumnIndex gives -1 when the provider has no such column, and the next line then
            // yields null.
            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            String file_path = found && columnIndex >= 0 ? cursor.getString(columnIndex) : null;
            Log.d("file Path", "Gallery: file_path:" + file_path);
            cursor.close();
            if (file_path == null) return;
            Utility utility = new Utility();
            utility.createZwtImageBaseDirectory();
            // Math.random() is below 1, so the cast gives 0 to 54998. For example, 0.5 gives 27499
            // and the file name BASE_FILE_PATH + "27499.jpg".
            int n = 54999;
            int randomNumber = (int) ((Math.random() * n));
            String destFile = ZWTConstants.BASE_FILE_PATH + randomNumber + ".jpg";
            Log.d(ProfileActivity.class.getSimpleName(), "destFile:" + destFile);
            // The photo is copied into the app's own image directory, and the stored profile path
            // points at this copy, not the gallery file.
            utility.copy(new File(file_path), new File(destFile));
            sharedPref.setProfilePath(destFile.trim());

            // Resets to the placeholder first so the old photo is not shown while Glide loads the
            // new copy.
            iv_photo.setImageResource(R.drawable.userprofile);
            Glide.with(this)
                    .load(sharedPref.getProfilePath())
                    .asBitmap()
                    .placeholder(R.drawable.userprofile)
                    .into(iv_photo);
        }
    }
    /*This Method, used to get the profile image and change into base 64 encode */
    private String getBase64Encode() {
        InputStream inputStream;
        try {
            Log.d(ProfileActivity.class.getSimpleName(),""+sharedPref.getProfilePath());
            inputStream = new FileInputStream(sharedPref.getProfilePath());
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
            encodedBase64 = Base64.encodeToString(output.toByteArray(), Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return encodedBase64;
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        // shows the Test in center position
        if (isConnected)
            showCenterToast("Internet is available now");
        else {
            // On losing the connection, any request in flight has its connection manager shut
            // down.
            if (activeHttpClient != null)
                activeHttpClient.getHttpClient().getConnectionManager().shutdown();
            showCenterToast("Check your internet please");
        }
    }
    //Logout api
    public void logOutPost() {
        String phoneNumber = sharedPref.getPhoneNumber();
        Log.d("Phone number is","Phone number is"+phoneNumber);
        JSONObject simpleJsonObj = new JSONObject();
        clearSharedPreferences();
        try {
            simpleJsonObj.put("mobile", phoneNumber);
            simpleJsonObj.put("status", "inactive");
            activeHttpClient = new AsyncHttpClient();
            activeHttpClient.setMaxRetriesAndTimeout(2, 10000);
            final StringEntity stringEntity = new StringEntity(simpleJsonObj.toString(), "UTF-8");
            //api call for logout
            activeHttpClient.post(this, "https://purifier-api.example/water_purifier/API/logout_api.php", stringEntity, "application/json", new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int i, Header[] headers, byte[] bytes) {
                    activeHttpClient = null;
                    Log.d("signUpActivityresres",new String(bytes));
                }
                @Override
                public void onFailure(int i, Header[] headers, byte[] bytes, final Throwable throwable) {
                    activeHttpClient = null;
                }
        });
        } catch (Exception e) {

        }
    }

}
