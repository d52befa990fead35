package com.renrorio.www.zwtappnew.progressView;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The app's progress dialog: a message under a title while a request runs.
 */
public class ZWTProgressDialogView {
    private final ProgressDialog progressDialog;

    public ZWTProgressDialogView(Context context) {
        progressDialog = new ProgressDialog(context);
        // Back and outside taps do not dismiss it, so closeProgressView must be called when the
        // request ends.
        progressDialog.setCancelable(false);
    }

    public void showProgressView(String message, String title) {
        progressDialog.setTitle(title);
        progressDialog.setMessage(message);
        // Calling this again while the dialog shows only updates its texts. It never stacks a
        // second dialog.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public void closeProgressView() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
