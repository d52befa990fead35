/*
 * Turns a text string into a 200 by 200 pixel QR code bitmap with the ZXing writer and the
 * journeyapps encoder, and returns null when encoding fails.
 */
package com.renrorio.www.zwtappnew.common.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.renrorio.www.zwtappnew.R;
import com.journeyapps.barcodescanner.BarcodeEncoder;

public class QRCodeGenerator {

    Context mContext;

    public QRCodeGenerator(Context mContext) {
        this.mContext = mContext;
    }

    private void showTestDialog(Bitmap bitmap){

        Dialog dialog = new Dialog(mContext);
        dialog.setContentView(R.layout.test_dialog);
        ImageView iv = dialog.findViewById(R.id.iv);
        iv.setImageBitmap(bitmap);
        dialog.show();
    }

    /**
     * Works in two steps: MultiFormatWriter builds a BitMatrix of dark and light modules, then
     * BarcodeEncoder paints it into a Bitmap. Only WriterException is caught, which leaves bitmap
     * null; other runtime exceptions reach the caller.
     */
    public Bitmap generateQRCode(String text) {
        Bitmap bitmap = null;
        MultiFormatWriter multiFormatWriter = new MultiFormatWriter();
        try {
            BitMatrix bitMatrix = multiFormatWriter.encode(text, BarcodeFormat.QR_CODE, 200, 200);
            BarcodeEncoder barcodeEncoder = new BarcodeEncoder();
            bitmap = barcodeEncoder.createBitmap(bitMatrix);
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return bitmap;
    }
}
