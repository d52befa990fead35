/*
 * Camera QR scanner whose whole content is a ZXingScannerView. The camera runs only between
 * onResume and onPause. A decoded result is parsed as JSON. If its "type" is "Warranty Data", four
 * fields are written into static views held by QrCodeScannerActivity and those views are made
 * visible; any other type shows a toast. After this handling, including a JSON parse failure, the
 * screen goes back, so each visit reads one code.
 */
package com.renrorio.www.zwtappnew.common.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.google.zxing.Result;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

import org.json.JSONException;
import org.json.JSONObject;

public class ScanActivity extends Activity implements ZXingScannerView.ResultHandler {

    private ZXingScannerView mScannerView;

    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);
        mScannerView = new ZXingScannerView(this);   // Programmatically initialize the scanner view
        setContentView(mScannerView);                // Set the scanner view as the content view
    }

    @Override
    protected void onResume() {
        super.onResume();
        mScannerView.setResultHandler(this); // Register ourselves as a handler for scan results.
        mScannerView.startCamera();          // Start camera on resume
    }

    @Override
    protected void onPause() {
        super.onPause();
        mScannerView.stopCamera();           // Stop camera on pause
    }

    @Override
    public void handleResult(Result rawResult) {

        String token = new String();
        // The result's string form, through %s, is taken as the JSON text.
        token = token.format("%s",rawResult);
        JSONObject jObject = null;

        try {
            jObject = new JSONObject(token);
            // A missing "type" or a missing field below throws JSONException. That skips to the
            // catch block, so no views change and no toast appears.
            if(jObject.getString("type").equals("Warranty Data")){

                String expiry_date = jObject.getString("warranty_date");
                String installed_person_name = jObject.getString("installed_person_name");
                String installed_person_number = jObject.getString("installed_person_number");
                String branch_name = jObject.getString("branch_name");

                // These are static fields of QrCodeScannerActivity, so that screen must already
                // have assigned them before a scan reaches this point.
                QrCodeScannerActivity.tvExpiryDate.setVisibility(View.VISIBLE);
                QrCodeScannerActivity.tvExpiryDateValue.setVisibility(View.VISIBLE);
                QrCodeScannerActivity.tvInstalledPersonNameTitle.setVisibility(View.VISIBLE);
                QrCodeScannerActivity.tvInstalledPersonName.setVisibility(View.VISIBLE);
                QrCodeScannerActivity.installedPersonNumberTitle.setVisibility(View.VISIBLE);
                QrCodeScannerActivity.tvInstalledPersonNumber.setVisibility(View.VISIBLE);
                QrCodeScannerActivity.tvBranchNameTitle.setVisibility(View.VISIBLE);
                QrCodeScannerActivity.tvBranchName.setVisibility(View.VISIBLE);

                QrCodeScannerActivity.tvExpiryDateValue.setText(expiry_date);
                QrCodeScannerActivity.tvInstalledPersonName.setText(installed_person_name);
                QrCodeScannerActivity.tvInstalledPersonNumber.setText(installed_person_number);
                QrCodeScannerActivity.tvBranchName.setText(branch_name);

            }else {
                Toast.makeText(this, "QR code is not Valid", Toast.LENGTH_SHORT).show();
            }

        } catch (JSONException e) {
            // Text that is not valid JSON is only logged; the user sees no message.
            e.printStackTrace();
        }

        // Returns to the previous screen once a result has been handled.
        onBackPressed();
    }
}
