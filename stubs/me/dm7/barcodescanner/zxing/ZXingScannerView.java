/*
 * Stand-in for me.dm7's ZXingScannerView, the camera's barcode scanner view (a device, not
 * rebuilt): a plain dark view; what the camera reads is the text that a test or run gives with
 * scan(), handed to the result handler as a ZXing Result while the camera runs.
 */
package me.dm7.barcodescanner.zxing;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import java.nio.charset.StandardCharsets;

public class ZXingScannerView extends FrameLayout {

    public interface ResultHandler {
        void handleResult(Result rawResult);
    }

    /** The view whose camera runs, and a code held up before any camera ran. */
    private static ZXingScannerView running;
    private static String pending;

    private ResultHandler resultHandler;

    public ZXingScannerView(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
    }

    public void setResultHandler(ResultHandler resultHandler) {
        this.resultHandler = resultHandler;
    }

    public void startCamera() {
        running = this;
        if (pending != null) {
            read();
        }
    }

    public void stopCamera() {
        if (running == this) {
            running = null;
        }
    }

    /** Holds a code with that text up to the camera. */
    public static void scan(String text) {
        pending = text;
        if (running != null) {
            running.read();
        }
    }

    private void read() {
        final String text = pending;
        pending = null;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The library view clears its handler and stops the preview after one result; this
                // stub keeps both.
                if (resultHandler != null) {
                    resultHandler.handleResult(new Result(text, text.getBytes(StandardCharsets.UTF_8), null, BarcodeFormat.QR_CODE));
                }
            }
        });
    }
}
