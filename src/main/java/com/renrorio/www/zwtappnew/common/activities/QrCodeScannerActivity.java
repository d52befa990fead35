/*
 * A screen with an expiry date, installer name and number, and branch name, each shown as a title
 * and a value. Titles get a bold font and values a medium one. A button opens ScanActivity, and
 * the back arrow closes the screen. The eight TextViews are public static, so other classes can
 * reach them without an instance of this activity. Each onCreate overwrites them with the latest
 * instance's views.
 */
package com.renrorio.www.zwtappnew.common.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrorio.www.zwtappnew.R;

public class QrCodeScannerActivity extends Activity {
    private Button btnScanQrcode;
    /**
     * Looks up the same eight views again and assigns them; titles get bold, values get medium.
     */
    private void setFontToTextviews(){
        Typeface mediumTypeface = Typeface.createFromAsset(this.getAssets(), "fonts/Roboto-Medium.ttf");
        Typeface boldTypeface = Typeface.createFromAsset(this.getAssets(), "fonts/Roboto-Bold.ttf");
        tvExpiryDate = (TextView) findViewById(R.id.tvExpiryDate);
        tvExpiryDateValue = (TextView) findViewById(R.id.tvExpiryDateValue);
        tvInstalledPersonNameTitle = (TextView) findViewById(R.id.tvInstalledPersonNameTitle);
        tvInstalledPersonName = (TextView) findViewById(R.id.tvInstalledPersonName);
        installedPersonNumberTitle = (TextView) findViewById(R.id.installedPersonNumberTitle);
        tvInstalledPersonNumber = (TextView) findViewById(R.id.tvInstalledPersonNumber);
        tvBranchNameTitle = (TextView) findViewById(R.id.tvBranchNameTitle);
        tvBranchName = (TextView) findViewById(R.id.tvBranchName);


        // setting the type faces to the text views
        tvExpiryDate.setTypeface(boldTypeface);
        tvInstalledPersonNameTitle.setTypeface(boldTypeface);
        installedPersonNumberTitle.setTypeface(boldTypeface);
        tvBranchNameTitle.setTypeface(boldTypeface);
        tvExpiryDateValue.setTypeface(mediumTypeface);
        tvInstalledPersonName.setTypeface(mediumTypeface);
        tvInstalledPersonNumber.setTypeface(mediumTypeface);
        tvBranchName.setTypeface(mediumTypeface);
    }
    /**
     * Static, so they are shared by every instance and keep pointing at the views of the most
     * recently created screen.
     */
    public static TextView
            tvExpiryDate, tvExpiryDateValue, tvInstalledPersonNameTitle,
            tvInstalledPersonName, installedPersonNumberTitle, tvInstalledPersonNumber,
            tvBranchNameTitle, tvBranchName;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_code_scanner);
        tvExpiryDateValue = (TextView) findViewById(R.id.tvExpiryDateValue);
        tvInstalledPersonName = (TextView) findViewById(R.id.tvInstalledPersonName);
        tvInstalledPersonNumber = (TextView) findViewById(R.id.tvInstalledPersonNumber);
        tvBranchName = (TextView) findViewById(R.id.tvBranchName);
        tvExpiryDate = (TextView) findViewById(R.id.tvExpiryDate);
        tvInstalledPersonNameTitle = (TextView) findViewById(R.id.tvInstalledPersonNameTitle);
        installedPersonNumberTitle = (TextView) findViewById(R.id.installedPersonNumberTitle);
        tvBranchNameTitle = (TextView) findViewById(R.id.tvBranchNameTitle);
        btnScanQrcode = (Button) findViewById(R.id.btnScanQrcode);
        // Must run after setContentView, because it looks up views in this layout.
        setFontToTextviews();
        ImageView ivBackArrow = (ImageView) findViewById(R.id.ivBackArrow);
        ivBackArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        //scanning of qr code
        btnScanQrcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts the scanner without asking for a result, and this screen stays on the
                // back stack beneath it.
                Intent intent = new Intent(QrCodeScannerActivity.this, ScanActivity.class);
                startActivity(intent);
            }
        });
    }
}
