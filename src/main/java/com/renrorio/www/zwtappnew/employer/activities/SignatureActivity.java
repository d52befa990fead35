/*
 * Lets the user draw a signature, saves it as a PNG file and returns the file path to the calling
 * activity as the "signPath" extra with RESULT_OK. The Done and Clear buttons start disabled. The
 * pad's signed listener turns them on once drawing starts and off again on clear, so Done can only
 * be pressed while the pad holds strokes. If saving fails, a centred toast is shown and the
 * activity stays open.
 */
package com.renrorio.www.zwtappnew.employer.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.github.gcacace.signaturepad.views.SignaturePad;
import com.renrorio.www.zwtappnew.R;
import com.renrorio.www.zwtappnew.common.models.Utility;
import com.renrorio.www.zwtappnew.constant.ZWTConstants;

import java.io.File;
import java.io.FileOutputStream;

public class SignatureActivity extends AppCompatActivity {

    SignaturePad signature_pad;
    Button ivDoneSigning, ivCleanSigning;

    /**
     * Writes the bitmap into ZWTConstants.BASE_FILE_PATH under a dot-prefixed name built from a
     * random double in [0, 1000), and returns the full path, or null when any step throws. The
     * caller treats null as failure. Utility creates the base directory before the stream opens.
     * PNG is lossless, so the quality value 85 has no effect on the output.
     */
    private String saveBitmap(Bitmap bitmap) {
        String filePath = null;
        try {
            double num = Math.random() * 1000;
            filePath = ZWTConstants.BASE_FILE_PATH + "/" + "." + num + ".png";
            new Utility().createZwtImageBaseDirectory();
            File file = new File(filePath);
            FileOutputStream fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 85, fos);
            fos.flush();
            fos.close();
        } catch (Exception ex) {
            // Reset so that the path of a partly written file is not returned as a success.
            filePath = null;
            ex.printStackTrace();
        }

        return filePath;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signature);
        signature_pad = (SignaturePad) findViewById(R.id.signature_pad);
        signature_pad.setPenColor(Color.parseColor("#ffffff"));
        ivDoneSigning = (Button) findViewById(R.id.ivDoneSigning);
        ivCleanSigning = (Button) findViewById(R.id.ivCleanSigning);
        // Both buttons start disabled, and only the OnSignedListener below enables them.
        ivCleanSigning.setEnabled(false);
        getSupportActionBar().hide();

        //ivCleanSigning
        ivCleanSigning.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(SignatureActivity.class.getSimpleName(), "ivClearSigning");
                // Clearing the pad reports onClear to the listener below, which disables both
                // buttons again.
                signature_pad.clear();
            }
        });

        //ivDoneSigning
        ivDoneSigning.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Log.d(SignatureActivity.class.getSimpleName(), "ivDoneSigning");
                // The transparent variant keeps only the strokes, without the pad's background, in
                // the saved image.
                Bitmap signatureBitmap = signature_pad.getTransparentSignatureBitmap();
                String tempFilePath = saveBitmap(signatureBitmap);
                if (tempFilePath == null) {
                    Toast toast = Toast.makeText(SignatureActivity.this, "Failed to Save Signature. Please try again.", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                } else {
                    Intent result = new Intent();
                    result.putExtra("signPath", tempFilePath);
                    // The extra is set only on a successful save; a failed save never reaches this
                    // branch.
                    setResult(RESULT_OK, result);
                    finish();
                }
            }
        });

        // Done stays off until the first stroke triggers onStartSigning.
        ivDoneSigning.setEnabled(false);

        // onStartSigning and onSigned enable both buttons and onClear disables both, so the
        // enabled state tracks whether the pad has a signature.
        signature_pad.setOnSignedListener(new SignaturePad.OnSignedListener() {
            @Override
            public void onStartSigning() {
                ivDoneSigning.setEnabled(true);
                ivCleanSigning.setEnabled(true);
            }

            @Override
            public void onSigned() {
                ivDoneSigning.setEnabled(true);
                ivCleanSigning.setEnabled(true);
            }

            @Override
            public void onClear() {
                ivDoneSigning.setEnabled(false);
                ivCleanSigning.setEnabled(false);
            }
        });
    }
}
