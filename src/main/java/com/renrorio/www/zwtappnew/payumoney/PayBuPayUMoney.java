package com.renrorio.www.zwtappnew.payumoney;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.payumoney.sdkui.ui.utils.PayUmoneyFlowManager;
import com.renrorio.www.zwtappnew.constant.ZWTConstants;

import org.json.JSONObject;

import java.util.HashMap;

import cz.msebera.android.httpclient.Header;

/**
 * Pays through PayUmoney. The caller sets the payer (name, email, mobile), the amount and what
 * it pays for, then launchPayUMoneyFlow() gives the payment a new transaction id, has the
 * backend's hash script sign it and opens PayUmoney's payment flow on the activity. PayUmoney's
 * answer comes back to the activity's onActivityResult (PayUmoneyFlowManager.REQUEST_CODE_PAYMENT).
 */
public class PayBuPayUMoney {

    /**
     * Set these five fields before launchPayUMoneyFlow(). They are read only when it runs.
     */
    public String mFirstName;
    public String mEmail;
    public String mobile;
    public String totalPayableAmount;
    public String produceInfo;

    private Activity mActivity;
    private Class<?> mCallerClass;
    private int mTheme;
    private String mTxnId;

    public PayBuPayUMoney(Activity activity, Class<?> callerClass, int theme) {
        mActivity = activity;
        mCallerClass = callerClass;
        mTheme = theme;
    }

    public String getmTxnId() {
        return mTxnId;
    }

    public void launchPayUMoneyFlow() {
        // A new id on every launch, taken from the current time in milliseconds. getmTxnId()
        // returns the latest one, so a caller can match it against PayUmoney's answer.
        mTxnId = System.currentTimeMillis() + "";

        // Final because the response callback adds the hash to it later.
        final HashMap<String, String> paymentParams = new HashMap<>();
        paymentParams.put("key", ZWTConstants.PAYU_MONEY_MERCHANT_KEY);
        paymentParams.put("merchantId", ZWTConstants.PAYU_MONEY_M_ID);
        paymentParams.put("txnid", mTxnId);
        paymentParams.put("amount", totalPayableAmount);
        paymentParams.put("productinfo", produceInfo);
        paymentParams.put("firstname", mFirstName);
        paymentParams.put("email", mEmail);
        paymentParams.put("phone", mobile);

        // The hash script gets key, txnid, amount, productinfo, firstname and email. These must
        // equal the values in paymentParams, or PayUmoney rejects the hash. merchantId and phone
        // go only to PayUmoney.
        RequestParams params = new RequestParams();
        params.put("key", ZWTConstants.PAYU_MONEY_MERCHANT_KEY);
        params.put("txnid", mTxnId);
        params.put("amount", totalPayableAmount);
        params.put("productinfo", produceInfo);
        params.put("firstname", mFirstName);
        params.put("email", mEmail);

        AsyncHttpClient client = new AsyncHttpClient();
        // Up to 2 retries, with a timeout of 10 s.
        client.setMaxRetriesAndTimeout(2, 10000);
        client.post(ZWTConstants.PAYU_MONEY_GENERATE_HASH_SCRIPT_URL, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    // A body that is not JSON, or that lacks "payment_hash", throws and ends in
                    // the catch below.
                    JSONObject response = new JSONObject(new String(responseBody));
                    paymentParams.put("hash", response.getString("payment_hash"));
                    PayUmoneyFlowManager.startPayUMoneyFlow(paymentParams, mActivity, mTheme, false);
                } catch (Exception e) {
                    // Both failure paths end the same way: a log line under the caller's class
                    // name and a toast. Nothing opens, and mTxnId still holds the new id.
                    Log.d(mCallerClass.getSimpleName(), "payumoney hash not read", e);
                    Toast.makeText(mActivity, "Payment could not be started", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Log.d(mCallerClass.getSimpleName(), "payumoney hash request failed " + statusCode);
                Toast.makeText(mActivity, "Payment could not be started", Toast.LENGTH_LONG).show();
            }
        });
    }
}
