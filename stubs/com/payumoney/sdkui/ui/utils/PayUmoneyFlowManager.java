/*
 * Stand-in for the PayUmoney payment SDK (a billing service, not rebuilt). No payment screen is
 * shown and nothing is paid: the flow answers the activity that started it through its
 * onActivityResult(REQUEST_CODE_PAYMENT, RESULT_OK, data), as the SDK's screen would, with a
 * FAILED TransactionResponse (extra INTENT_EXTRA_TRANSACTION_RESPONSE); a payment missing one of
 * its required fields gets a ResultModel error (extra "result") instead. Only a test's own call
 * to approveNextPayment() makes the next flow answer SUCCESSFUL.
 */
package com.payumoney.sdkui.ui.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.payumoney.core.entity.PayumoneyError;
import com.payumoney.core.entity.TransactionResponse;

import org.json.JSONObject;

import java.util.Map;

public class PayUmoneyFlowManager {
    public static final int REQUEST_CODE_PAYMENT = 10000;
    public static final String INTENT_EXTRA_TRANSACTION_RESPONSE = "INTENT_EXTRA_TRANSACTION_RESPONSE";

    private static final String[] REQUIRED = {"key", "txnid", "amount", "productinfo", "firstname", "email", "hash"};
    private static boolean approveNext;

    /** For tests only: the next payment flow that is started reports a payment. */
    public static synchronized void approveNextPayment() {
        approveNext = true;
    }

    private static synchronized boolean takeApproval() {
        boolean approved = approveNext;
        approveNext = false;
        return approved;
    }

    public static void startPayUMoneyFlow(Map<String, String> paymentParams, final Activity activity, int style,
                                          boolean isOverrideResultScreen) {
        final Intent data = new Intent();
        String missing = null;
        for (String field : REQUIRED) {
            String value = paymentParams.get(field);
            if (missing == null && (value == null || value.isEmpty())) {
                missing = field;
            }
        }
        if (missing != null) {
            data.putExtra("result", new ResultModel(new PayumoneyError("Invalid payment parameter: " + missing)));
        } else {
            boolean paid = takeApproval();
            JSONObject payuResponse = new JSONObject();
            try {
                payuResponse.put("status", paid ? "success" : "failure");
                payuResponse.put("txnid", paymentParams.get("txnid"));
                payuResponse.put("amount", paymentParams.get("amount"));
                payuResponse.put("productinfo", paymentParams.get("productinfo"));
                payuResponse.put("firstname", paymentParams.get("firstname"));
                payuResponse.put("email", paymentParams.get("email"));
                if (!paid) {
                    payuResponse.put("error_Message", "Payment not completed");
                }
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            data.putExtra(INTENT_EXTRA_TRANSACTION_RESPONSE, new TransactionResponse(
                    paid ? TransactionResponse.TransactionStatus.SUCCESSFUL : TransactionResponse.TransactionStatus.FAILED,
                    payuResponse.toString()));
        }
        /* The answer goes to the starting activity's onActivityResult (through its public overload that calls it),
           as the SDK's payment screen's result would. */
        new Handler(Looper.getMainLooper()).post(() -> activity.onActivityResult(REQUEST_CODE_PAYMENT, Activity.RESULT_OK, data, null));
    }
}
