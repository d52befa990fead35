/*
 * Collects identity and bank details plus three images picked from the gallery, checks them, and
 * posts everything as one JSON request with the images Base64-encoded. onCreate binds the four
 * input fields and wires the picker buttons. Each picker returns through onActivityResult, which
 * turns the content URI into a file path, stores it in one of three path fields and shows a
 * preview. The upload button runs sendKYCUploadRequest, which relies on validateKYCDetails
 * confirming that all three paths are set before getBase64Encode reads those files. While a
 * request is running, its client is held in activeHttpClient so onNetworkConnectionChanged can
 * shut it down if connectivity drops.
 */
package com.renrorio.www.zwtappnew.common.activities;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.renrorio.www.zwtappnew.R;
import com.renrorio.www.zwtappnew.common.events.ConnectivityReceiver;
import com.renrorio.www.zwtappnew.common.models.Utility;
import com.renrorio.www.zwtappnew.common.models.ZWTSharedPreferences;
import com.renrorio.www.zwtappnew.employer.activities.CompetetersUpdatesActivity;
import com.renrorio.www.zwtappnew.progressView.ZWTProgressDialogView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;

import org.json.JSONObject;

public class KYCUploadActivity extends AppCompatActivity implements ConnectivityReceiver.ConnectivityReceiverListener {

    /**
     * Created on the first upload and reused by later ones; the response callbacks close it.
     */
    ZWTProgressDialogView zwtProgressView = null;

    /**
     * Bound in onCreate; validateKYCDetails and sendKYCUploadRequest read these, so neither may
     * run before onCreate.
     */
    EditText etAadharDetails;
    EditText etPANDetails;
    EditText etBANKNameDetails;
    EditText etAccountNoDetails;

    ZWTSharedPreferences sharedPref;

    /**
     * Request codes for the three pickers. onActivityResult tests them as the range 1 to 3, so
     * they must stay contiguous, with the bank passbook code highest.
     */
    final int SELECT_AADHAR_IMAGE = 1;
    final int SELECT_PAN_IMAGE = 2;
    final int SELECT_BANK_PASSBOOK_IMAGE = 3;

    /**
     * Set only by onActivityResult. A value can be null when the media query yields no path, and
     * validateKYCDetails rejects null or empty.
     */
    String aadharPicPath;
    String panPicPath;
    String bankPicPath;

    /**
     * Non-null only while an upload is in flight; each response callback sets it back to null
     * first.
     */
    AsyncHttpClient activeHttpClient;

    /**
     * Looks the views up again by id into locals that shadow the fields, so it needs
     * setContentView to have run already.
     */
    private void changeFontOfTextviews(){
        Typeface tfMedium = Typeface.createFromAsset(getAssets(),"fonts/Roboto-Medium.ttf");
        Typeface tfRobotoBold = Typeface.createFromAsset(getAssets(),"fonts/Roboto-Bold.ttf");

        TextView tvAadharDetails = (TextView)findViewById(R.id.tvAadharDetailsTitle);
        TextView tvPAnDetails = (TextView)findViewById(R.id.tvPANDetailsTitle);
        TextView tvBankDetails = (TextView)findViewById(R.id.tvBankDetailsTitle);
        EditText etAadharDetails = (EditText)findViewById(R.id.etAadharDetails);
        EditText etPAnDetails = (EditText)findViewById(R.id.etPANDetails);
        EditText etBankNameDetails = (EditText)findViewById(R.id.etBANKNameDetails);
        EditText etAccountNoDetails = (EditText)findViewById(R.id.etAccountNoDetails);
        Button btnUpdateAadharDetails = (Button)findViewById(R.id.btnUpdateAadharDetails);
        Button btnPANDetails = (Button)findViewById(R.id.btnPANDetails);
        Button btnBankDetails = (Button)findViewById(R.id.btnBANKDetails);
        Button btnKYCUpload = (Button)findViewById(R.id.idKYCUpload);

        tvAadharDetails.setTypeface(tfRobotoBold);
        tvPAnDetails.setTypeface(tfRobotoBold);
        tvBankDetails.setTypeface(tfRobotoBold);
        etAadharDetails.setTypeface(tfMedium);
        etPAnDetails.setTypeface(tfMedium);
        etBankNameDetails.setTypeface(tfMedium);
        etAccountNoDetails.setTypeface(tfMedium);
        btnUpdateAadharDetails.setTypeface(tfRobotoBold);
        btnPANDetails.setTypeface(tfRobotoBold);
        btnBankDetails.setTypeface(tfRobotoBold);
        btnKYCUpload.setTypeface(tfRobotoBold);
    }

    /**
     * Reads the whole file into memory in 8192-byte chunks and returns it as Base64 text. If the
     * file cannot be opened, the result is an empty string. If a read fails part way, the error is
     * logged and the bytes gathered so far are still encoded.
     */
    private String getBase64Encode(String filePath) {
        String base64EncodeImageStr = "";
        try {
            Log.d(ProfileActivity.class.getSimpleName(), filePath + "");
            FileInputStream fis = new FileInputStream(filePath);
            byte[] buffer = new byte[8192];
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            int bytesRead;
            try {
                while ((bytesRead = fis.read(buffer)) != -1) {
                    baos.write(buffer, 0, bytesRead);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Base64 output is about 4/3 of the input. For example, a 3,000,000-byte photo becomes
            // about 4,000,000 characters, plus the line breaks that the DEFAULT flag adds.
            String encodedString = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
            base64EncodeImageStr = encodedString;
        } catch (Exception ex) {
            ex.printStackTrace();
            base64EncodeImageStr = "";
        }
        return base64EncodeImageStr;
    }

    /**
     * Checks run in a fixed order and stop at the first failure, which puts an error on that field
     * and focuses it. For example, a trimmed Aadhar value of 11 characters fails at once, whatever
     * the other fields hold. The length checks set only a minimum, so 13 characters also pass.
     */
    boolean validateKYCDetails(){
        String aadharDetails = etAadharDetails.getText().toString().trim();
        String panDetails = etPANDetails.getText().toString().trim();

        if(TextUtils.isEmpty(aadharDetails) || aadharDetails.length() < 12){
            etAadharDetails.setError(getString(R.string.aadhar_number_validation));
            etAadharDetails.requestFocus();
            return false;
        }
        if(TextUtils.isEmpty(panDetails) || panDetails.length() < 10){
            etPANDetails.setError(getString(R.string.pan_number_validation));
            etPANDetails.requestFocus();
            return false;
        }
        if(TextUtils.isEmpty(etBANKNameDetails.getText().toString())){
            etBANKNameDetails.setError("Bank Name Can not be empty");
            etBANKNameDetails.requestFocus();
            return false;
        }
        if(TextUtils.isEmpty(etAccountNoDetails.getText().toString())){
            etAccountNoDetails.setError("Bank Account No Can not be empty");
            etAccountNoDetails.requestFocus();
            return false;
        }
        // Image checks come only after every text field has passed. They report through an alert
        // dialog because there is no text field to mark.
        if (aadharPicPath == null || aadharPicPath.isEmpty()){
            Utility.showAlertDialog(this, "Select an Image for Aadhar");
            return false;
        }
        if (panPicPath == null || panPicPath.isEmpty()){
            Utility.showAlertDialog(this, "Select an Image for PAN");
            return false;
        }
        if (bankPicPath == null || bankPicPath.isEmpty()){
            Utility.showAlertDialog(this, "Select an Image for BANK Passbook");
            return false;
        }

        return true;
    }

    /**
     * Validation and the connectivity check both come before the progress view appears, so neither
     * early return leaves a dialog on screen.
     */
    private void sendKYCUploadRequest(){
        if (validateKYCDetails() == false){
            return;
        }
        // Values are read again without trimming and are upper-cased when packed, so they are sent
        // exactly as typed apart from case.
        String aadharDetails = etAadharDetails.getText().toString();
        String panDetails = etPANDetails.getText().toString();
        String bankName = etBANKNameDetails.getText().toString();
        String accountNo = etAccountNoDetails.getText().toString();

        // The upload goes on only when this call returns true.
        if (!Utility.showInternetNotAvailableDialog(this)){
            return;
        }

        try {
            if (zwtProgressView == null) {
                zwtProgressView = new ZWTProgressDialogView(this);
            }
            zwtProgressView.showProgressView("Uploading KYC...", "It may take longer. Please wait...");

            // Request shape: top-level user_name, user_id, role and id, plus nested adhar, pan and
            // bank objects. Each nested object holds its number fields and one Base64 image.
            JSONObject kycUploadRequest = new JSONObject();

            kycUploadRequest.put("user_name", sharedPref.getUserName());
            kycUploadRequest.put("user_id", sharedPref.getSignupServerId());
            kycUploadRequest.put("role", sharedPref.getUserType());

            JSONObject jObjAadharDeatils = new JSONObject();
            JSONObject jObjPanDeatils = new JSONObject();
            JSONObject jObjBankDetails = new JSONObject();

            kycUploadRequest.put("id", sharedPref.getEmployeeId());

            jObjAadharDeatils.put("adhar_number", aadharDetails.toUpperCase());
            // Each of the three files is read and encoded here on the calling thread, which is the
            // UI thread for a button click, before the request is sent.
            jObjAadharDeatils.put("ad_img", getBase64Encode(aadharPicPath));
            kycUploadRequest.put("adhar", jObjAadharDeatils);

            jObjPanDeatils.put("pan_no", panDetails.toUpperCase());
            jObjPanDeatils.put("pan_img", getBase64Encode(panPicPath));
            kycUploadRequest.put("pan", jObjPanDeatils);

            jObjBankDetails.put("bank_name", bankName.toUpperCase());
            jObjBankDetails.put("account_no", accountNo.toUpperCase());
            jObjBankDetails.put("img", getBase64Encode(bankPicPath));
            kycUploadRequest.put("bank", jObjBankDetails);

            String tag = CompetetersUpdatesActivity.class.getSimpleName();
            String str = "Post URL: " + "https://kyc-server.example/water_purifier/API/kyc_api.php";
            Log.d(tag, str);

            // A new client is made for each upload, with up to 2 retries and a 10000 ms timeout,
            // and is kept so a connectivity loss can reach it.
            activeHttpClient = new AsyncHttpClient();
            activeHttpClient.setMaxRetriesAndTimeout(2, 10000);

            // The JSON is sent as a UTF-8 body, and the content type on the next line marks it as
            // application/json.
            StringEntity entity = new StringEntity(kycUploadRequest.toString(), "UTF-8");
            activeHttpClient.post(this, "https://kyc-server.example/water_purifier/API/kyc_api.php", entity, "application/json", new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int i, Header[] headers, byte[] bytes) {
                    // Cleared first, so a later connectivity loss does not try to shut down a
                    // client that has already finished.
                    activeHttpClient = null;
                    try {
                        // The body is decoded with the platform default charset and must be a JSON
                        // object with a "response" string. Anything else throws into the catch,
                        // which closes the progress view.
                        String responseString = new String(bytes);
                        JSONObject jsonObject = new JSONObject(responseString);
                        String responseStatus = jsonObject.getString("response");
                        Log.d("KYCUpload", "response" + responseString);
                        // On "success", the caller gets RESULT_OK and the screen closes. On
                        // "Failed", only the progress view closes, so the user can edit and retry.
                        if (responseStatus.equals("success")){
                            zwtProgressView.closeProgressView();
                            setResult(RESULT_OK);
                            finish();
                        } else if (responseStatus.equals("Failed")){
                            zwtProgressView.closeProgressView();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        zwtProgressView.closeProgressView();
                    }
                }

                @Override
                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                    // Any transport failure, including one caused by a connection shutdown, just
                    // closes the progress view and shows no message.
                    activeHttpClient = null;
                    try {
                        zwtProgressView.closeProgressView();
                    } catch (Exception e) {
                        e.printStackTrace();
                        zwtProgressView.closeProgressView();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            zwtProgressView.closeProgressView();
        }
    }

    /**
     * setContentView must come before any findViewById. The fields are bound here before any
     * listener that reads them can fire.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kycupload);
        sharedPref = ZWTSharedPreferences.getInstance(this);

        etAadharDetails = (EditText)findViewById(R.id.etAadharDetails);
        etPANDetails = (EditText)findViewById(R.id.etPANDetails);
        etBANKNameDetails = (EditText)findViewById(R.id.etBANKNameDetails);
        etAccountNoDetails = (EditText)findViewById(R.id.etAccountNoDetails);

        final ImageView ivKycBack = (ImageView) findViewById(R.id.ivBackArrow);

        changeFontOfTextviews();

        ivKycBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               finish();
            }
        });
        // The action bar is hidden, so the ivBackArrow image above is the on-screen way back.
        getSupportActionBar().hide();

        Button btnAadhar = (Button) findViewById(R.id.btnUpdateAadharDetails);
        btnAadhar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Opens the system image picker on external media. The choice comes back to
                // onActivityResult under SELECT_AADHAR_IMAGE.
                final Intent intent =
                        new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

                startActivityForResult(intent, SELECT_AADHAR_IMAGE);
            }
        });

        Button btnPan = (Button) findViewById(R.id.btnPANDetails);
        btnPan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                final Intent intent =
                        new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

                // Same picker as above; the result is routed by SELECT_PAN_IMAGE.
                startActivityForResult(intent, SELECT_PAN_IMAGE);
            }
        });

        Button btnBank = (Button) findViewById(R.id.btnBANKDetails);
        btnBank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                final Intent intent =
                        new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

                // Same picker again; the result is routed by SELECT_BANK_PASSBOOK_IMAGE.
                startActivityForResult(intent, SELECT_BANK_PASSBOOK_IMAGE);
            }
        });

        Button btnKyc = (Button)findViewById(R.id.idKYCUpload);
        btnKyc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Validation, encoding and posting all start from this single click.
                sendKYCUploadRequest();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {

        super.onActivityResult(requestCode, resultCode, data);

        // Only successful picks for the three known codes are handled, so data is dereferenced
        // only for an OK result.
        if (resultCode == RESULT_OK
                && requestCode >= SELECT_AADHAR_IMAGE && requestCode <= SELECT_BANK_PASSBOOK_IMAGE)
        {

            Uri selectedImage = data.getData();
            // Queries the DATA column to turn the content URI into a file path that
            // FileInputStream can open. If there is no cursor, no row or no such column, the path
            // stays null.
            String[] filePath = { MediaStore.Images.Media.DATA };
            Cursor c = getContentResolver().query(selectedImage, filePath,
                    null, null, null);
            String imagePath = null;
            if (c != null) {
                int columnIndex = c.getColumnIndex(filePath[0]);
                if (c.moveToFirst() && columnIndex >= 0) {
                    imagePath = c.getString(columnIndex);
                }
                c.close();
            }
            Log.d("file Path", "request_code:" + requestCode + " , file_path:" + imagePath);

            ImageView ivKYCPic = null;

            // A new pick for the same document overwrites the earlier path, so the last choice is
            // the one uploaded.
            if (requestCode == SELECT_AADHAR_IMAGE) {
                ivKYCPic = (ImageView)findViewById(R.id.ivAadharPic);
                aadharPicPath = imagePath;

            } else if (requestCode == SELECT_PAN_IMAGE) {
                ivKYCPic = (ImageView)findViewById(R.id.ivPANpic);
                panPicPath = imagePath;

            } else if (requestCode == SELECT_BANK_PASSBOOK_IMAGE) {
                ivKYCPic = (ImageView)findViewById(R.id.ivBANKpic);
                bankPicPath = imagePath;

            }
            // Always non-null within the checked range. Glide loads the preview straight from the
            // resolved path.
            if (ivKYCPic != null) {
                Glide.with(this)
                        .load(imagePath)
                        .asBitmap()
                        .into(ivKYCPic);
            }
        }
    }

    /**
     * Wraps the toast in runOnUiThread, so callers off the main thread can use it.
     */
    private void showCenterToast(final String message){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast toastCenter = Toast.makeText(KYCUploadActivity.this,message,Toast.LENGTH_SHORT);
                toastCenter.setGravity(Gravity.CENTER,0,0);
                toastCenter.show();
            }
        });
    }

    // Implementing  ConnectivityReceiverListener
    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        // When the connection is lost during an upload, the client's connection manager is shut
        // down, which ends its open connections before the warning toast appears.
        if(isConnected){
            showCenterToast("Internet is available now");
        } else {
            if (activeHttpClient != null){
                activeHttpClient.getHttpClient().getConnectionManager().shutdown();
            }
            showCenterToast("Check your internet please");
        }
    }
}
