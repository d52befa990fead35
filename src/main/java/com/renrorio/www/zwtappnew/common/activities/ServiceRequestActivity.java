/*
 * Drives one service-request form through as many as three server calls. onCreate decides from the
 * intent extras whether the request already exists: if it does, the request is fetched by GET and
 * shown, otherwise the saved phone number is prefilled. Submitting validates four fields, posts
 * the mobile number to learn which user owns it, and only then posts the request under that owner,
 * adding the request id when editing. Rating posts the id, user_id and pid from the intent. Both
 * saving paths end in the same handler, which closes the activity with RESULT_OK once the server
 * reports success.
 */
package com.renrorio.www.zwtappnew.common.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.renrorio.www.zwtappnew.R;
import com.renrorio.www.zwtappnew.common.models.Utility;
import com.renrorio.www.zwtappnew.common.models.ZWTSharedPreferences;
import com.renrorio.www.zwtappnew.constant.ZWTConstants;
import com.renrorio.www.zwtappnew.progressView.ZWTProgressDialogView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One service request for a purifier. Opened bare it makes a new request; opened from the service
 * list (EditMode) or from a service notification (NotiModeTrue) with the extras id, pid and
 * user_id, it loads that request and sends changes to it. The mobile number is checked with the
 * server before a request is sent; a completed service can be rated.
 */
public class ServiceRequestActivity extends Activity {

    EditText etServiceMobile, etServiceProductName, etServiceProductId, etServiceProblem, etServiceFeedback;
    TextView tvServiceRequestTitle, tvServiceStatus;
    Button btnSubmitServiceRequest, btnSubmitRating;
    RatingBar rbServiceRating;
    LinearLayout llServiceRating;
    ZWTSharedPreferences sharedPref;
    /**
     * Created lazily by showProgress and then reused. The handlers close it, so it has to exist
     * before any response arrives, and the showProgress call ahead of each request ensures that.
     */
    ZWTProgressDialogView zwtProgressView = null;
    /**
     * Set for each request and cleared back to null by that request's success or failure handler.
     */
    AsyncHttpClient activeHttpClient = null;
    /** The request's id, product id and owner; null for a new request. */
    String serviceId, pid, userId;
    /**
     * True when EditMode or NotiModeTrue was passed. It chooses loading over prefilling and adds
     * the id to a saved request.
     */
    boolean existingRequest;

    /**
     * The toast is posted through runOnUiThread, so callers need not be on the main thread.
     */
    private void showCenterToast(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast toast = Toast.makeText(ServiceRequestActivity.this, msg, Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        });
    }

    private void setFontToTextviews() {
        Typeface mediumTypeface = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Medium.ttf");
        // Titles and buttons get the bold face and the editable fields get the medium one.
        Typeface boldTypeface = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Bold.ttf");
        tvServiceRequestTitle.setTypeface(boldTypeface);
        tvServiceStatus.setTypeface(boldTypeface);
        etServiceMobile.setTypeface(mediumTypeface);
        etServiceProductName.setTypeface(mediumTypeface);
        etServiceProductId.setTypeface(mediumTypeface);
        etServiceProblem.setTypeface(mediumTypeface);
        etServiceFeedback.setTypeface(mediumTypeface);
        btnSubmitServiceRequest.setTypeface(boldTypeface);
        btnSubmitRating.setTypeface(boldTypeface);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_request);
        sharedPref = ZWTSharedPreferences.getInstance(this);

        tvServiceRequestTitle = (TextView) findViewById(R.id.tvServiceRequestTitle);
        tvServiceStatus = (TextView) findViewById(R.id.tvServiceStatus);
        etServiceMobile = (EditText) findViewById(R.id.etServiceMobile);
        etServiceProductName = (EditText) findViewById(R.id.etServiceProductName);
        etServiceProductId = (EditText) findViewById(R.id.etServiceProductId);
        etServiceProblem = (EditText) findViewById(R.id.etServiceProblem);
        etServiceFeedback = (EditText) findViewById(R.id.etServiceFeedback);
        rbServiceRating = (RatingBar) findViewById(R.id.rbServiceRating);
        llServiceRating = (LinearLayout) findViewById(R.id.llServiceRating);
        btnSubmitServiceRequest = (Button) findViewById(R.id.btnSubmitServiceRequest);
        btnSubmitRating = (Button) findViewById(R.id.btnSubmitRating);
        // This has to run after every view above is found, since it sets a typeface on each of
        // them.
        setFontToTextviews();

        Intent intent = getIntent();
        // Both flags default to false, so an intent with neither opens a new request.
        existingRequest = intent.getBooleanExtra("EditMode", false) || intent.getBooleanExtra("NotiModeTrue", false);
        // All three stay null when the extras are absent, as they are for a new request.
        serviceId = intent.getStringExtra("id");
        pid = intent.getStringExtra("pid");
        userId = intent.getStringExtra("user_id");

        ImageView ivBackArrow = (ImageView) findViewById(R.id.ivBackArrow);
        ivBackArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        btnSubmitServiceRequest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitServiceRequest();
            }
        });
        btnSubmitRating.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                postRating();
            }
        });

        if (existingRequest) {
            tvServiceRequestTitle.setText("Service Request");
            getServiceRequestDetails();
        } else {
            tvServiceRequestTitle.setText("New Service Request");
            // A new request starts with the user's saved phone number, which can still be edited
            // before submitting.
            etServiceMobile.setText(sharedPref.getPhoneNumber());
        }
    }

    /**
     * One dialog is reused, and only its message changes between calls.
     */
    private void showProgress(String message) {
        if (zwtProgressView == null) {
            zwtProgressView = new ZWTProgressDialogView(ServiceRequestActivity.this);
        }
        zwtProgressView.showProgressView(message, "Please wait...");
    }

    /**
     * Shared by the three POSTs. The JSON is sent as a UTF-8 body of type application/json to
     * BASE_URL plus api, with two retries and a 10000 ms timeout. Errors while building the
     * request propagate to the caller, whose catch closes the dialog.
     */
    private void post(String api, JSONObject params, AsyncHttpResponseHandler handler) throws Exception {
        activeHttpClient = new AsyncHttpClient();
        activeHttpClient.setMaxRetriesAndTimeout(2, 10000);
        StringEntity entity = new StringEntity(params.toString(), "UTF-8");
        Log.d(ServiceRequestActivity.class.getSimpleName(), ZWTConstants.BASE_URL + api + " " + params);
        activeHttpClient.post(this, ZWTConstants.BASE_URL + api, entity, "application/json", handler);
    }

    private void getServiceRequestDetails() {
        // When this check fails, no request is made and the form stays unfilled.
        if (!Utility.showInternetNotAvailableDialog(this)) {
            return;
        }
        try {
            showProgress("Fetching data from server");
            // The three extras are appended without encoding. For example, id 12, user_id 5 and
            // pid 7 give ?id=12&user_id=5&pid=7.
            String url = ZWTConstants.BASE_URL + ZWTConstants.GET_SINGLE_SERVICE_REQUEST
                    + "?id=" + serviceId + "&user_id=" + userId + "&pid=" + pid;
            activeHttpClient = new AsyncHttpClient();
            activeHttpClient.setMaxRetriesAndTimeout(2, 10000);
            activeHttpClient.get(url, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    activeHttpClient = null;
                    zwtProgressView.closeProgressView();
                    try {
                        JSONObject response = new JSONObject(new String(responseBody));
                        JSONArray result = response.getJSONArray("result");
                        // A response that is not "success", or a success with an empty result
                        // array, is treated as no data. Only the first element of the array is
                        // shown.
                        if (!response.getString("response").equals("success") || result.length() == 0) {
                            Utility.showAlertDialog(ServiceRequestActivity.this, "No any data found");
                            return;
                        }
                        showServiceRequest(result.getJSONObject(0));
                    } catch (Exception e) {
                        // A malformed body, or a missing key in the first result, lands here and
                        // shows the same alert as no data.
                        e.printStackTrace();
                        Utility.showAlertDialog(ServiceRequestActivity.this, "No any data found");
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    activeHttpClient = null;
                    zwtProgressView.closeProgressView();
                    showCenterToast("Request Failed");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            zwtProgressView.closeProgressView();
        }
    }

    /** Fills the form; a completed service can no longer be changed, only rated. */
    private void showServiceRequest(JSONObject service) throws Exception {
        // getString throws for any of these four keys that is missing, and the caller reports that
        // as no data.
        etServiceMobile.setText(service.getString("mobile"));
        etServiceProductName.setText(service.getString("pname"));
        etServiceProductId.setText(service.getString("pid"));
        etServiceProblem.setText(service.getString("problem"));
        String status = service.getString("status");
        tvServiceStatus.setText("Status: " + status);
        tvServiceStatus.setVisibility(View.VISIBLE);
        // The match is exact, so any other status, such as "Pending", leaves the form editable and
        // the rating section hidden.
        if (status.equals("Completed")) {
            etServiceMobile.setEnabled(false);
            etServiceProductName.setEnabled(false);
            etServiceProductId.setEnabled(false);
            etServiceProblem.setEnabled(false);
            btnSubmitServiceRequest.setVisibility(View.GONE);
            llServiceRating.setVisibility(View.VISIBLE);
            // optString gives an empty string when there is no rating, and then both the stars and
            // the feedback are skipped. A rating of "4" shows 4 stars, while a non-numeric value
            // throws and ends in the no-data alert.
            String rating = service.optString("rating");
            if (!rating.isEmpty()) {
                rbServiceRating.setRating(Float.parseFloat(rating));
                etServiceFeedback.setText(service.optString("feedback"));
            }
        }
    }

    private void submitServiceRequest() {
        // Values are trimmed, so a field holding only spaces counts as empty.
        final String mobile = etServiceMobile.getText().toString().trim();
        final String productName = etServiceProductName.getText().toString().trim();
        final String productId = etServiceProductId.getText().toString().trim();
        final String problem = etServiceProblem.getText().toString().trim();
        // The checks run top to bottom and stop at the first empty field, so only one error shows
        // at a time.
        if (mobile.isEmpty()) {
            etServiceMobile.setError("Mobile Number can not be null");
            return;
        }
        if (productName.isEmpty()) {
            etServiceProductName.setError("Product Name can not be null");
            return;
        }
        if (productId.isEmpty()) {
            etServiceProductId.setError("Product Id can not be null");
            return;
        }
        if (problem.isEmpty()) {
            etServiceProblem.setError("Problem can not be null");
            return;
        }
        if (!Utility.showInternetNotAvailableDialog(this)) {
            return;
        }
        try {
            // The dialog opened here stays up through both the mobile check and the save that
            // follows it.
            showProgress("Checking your mobile number");
            JSONObject params = new JSONObject();
            params.put("mobile", mobile);
            post(ZWTConstants.POST_MOBILE_DETAILS_REQUEST, params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    activeHttpClient = null;
                    try {
                        JSONObject response = new JSONObject(new String(responseBody));
                        if (response.getString("response").equals("success")) {
                            // The request is filed under the user the server finds for the entered
                            // number, not under the intent's user_id.
                            String ownerId = response.getJSONObject("result").getString("user_id");
                            postServiceRequest(ownerId, mobile, productName, productId, problem);
                        } else {
                            zwtProgressView.closeProgressView();
                            Utility.showAlertDialog(ServiceRequestActivity.this, response.optString("message", "Request Failed"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // This covers unreadable JSON, a missing result or user_id, and any
                        // exception thrown while building or sending the second request.
                        zwtProgressView.closeProgressView();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    activeHttpClient = null;
                    zwtProgressView.closeProgressView();
                    showCenterToast("Request Failed");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            zwtProgressView.closeProgressView();
        }
    }

    private void postServiceRequest(String ownerId, String mobile, String productName, String productId, String problem) throws Exception {
        JSONObject params = new JSONObject();
        // An edit sends the existing id, and a new request leaves it out.
        if (existingRequest) {
            params.put("id", serviceId);
        }
        params.put("user_id", ownerId);
        params.put("mobile", mobile);
        params.put("pname", productName);
        params.put("pid", productId);
        params.put("problem", problem);
        // The dialog is called directly because submitServiceRequest, the only caller, has already
        // created it.
        zwtProgressView.showProgressView("Sending service request to server", "Please wait...");
        post(ZWTConstants.POST_SERVICE_REQUEST, params, finishWhenSaved("Your service request has been submitted successfully"));
    }

    /** Closes the screen with a result once the server has saved what was sent; else says why. */
    private AsyncHttpResponseHandler finishWhenSaved(final String thanks) {
        // Each call returns a new handler bound to its own success message.
        return new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                activeHttpClient = null;
                zwtProgressView.closeProgressView();
                try {
                    JSONObject response = new JSONObject(new String(responseBody));
                    if (response.getString("response").equals("success")) {
                        showCenterToast(thanks);
                        // An opener that used startActivityForResult gets RESULT_OK. On any other
                        // outcome the screen stays open and no result is set.
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        Utility.showAlertDialog(ServiceRequestActivity.this, response.optString("message", "Request Failed"));
                    }
                } catch (Exception e) {
                    // An unreadable body is only logged, since the dialog has already been closed
                    // above.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                activeHttpClient = null;
                zwtProgressView.closeProgressView();
                showCenterToast("Request Failed");
            }
        };
    }

    private void postRating() {
        // getRating stays 0 until the user picks stars, so zero is treated as no rating.
        float rating = rbServiceRating.getRating();
        if (rating == 0) {
            showCenterToast("Please give a rating");
            return;
        }
        if (!Utility.showInternetNotAvailableDialog(this)) {
            return;
        }
        try {
            showProgress("Sending your rating to server");
            JSONObject params = new JSONObject();
            // The intent's extras are used rather than the form. They are present because the
            // rating section only appears for a loaded, completed request.
            params.put("id", serviceId);
            params.put("user_id", userId);
            params.put("pid", pid);
            // The rating is sent as text, so 3.5 stars becomes "3.5", and the feedback may be
            // empty.
            params.put("rating", String.valueOf(rating));
            params.put("feedback", etServiceFeedback.getText().toString().trim());
            post(ZWTConstants.RATING_POST_API, params, finishWhenSaved("Thank you for your feedback"));
        } catch (Exception e) {
            e.printStackTrace();
            zwtProgressView.closeProgressView();
        }
    }
}
