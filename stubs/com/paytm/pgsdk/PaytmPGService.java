/*
 * Stand-in for the Paytm payment SDK (a billing service, not rebuilt). No payment page is
 * shown and nothing is paid: a started transaction ends unpaid, reported to the callback's
 * onTransactionResponse with STATUS "TXN_FAILURE" (an order without its checksum fails client
 * authentication instead). Only a test's own call to approveNextPayment() makes the next
 * transaction report "TXN_SUCCESS".
 */
package com.paytm.pgsdk;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;

public class PaytmPGService {
    private static boolean approveNext;
    private static int lastTxnId;

    private PaytmOrder order;

    public static PaytmPGService getStagingService() {
        return new PaytmPGService();
    }

    /** For tests only: the next transaction that is started reports a payment. */
    public static synchronized void approveNextPayment() {
        approveNext = true;
    }

    private static synchronized boolean takeApproval() {
        boolean approved = approveNext;
        approveNext = false;
        return approved;
    }

    public void initialize(PaytmOrder order, Object clientCertificate) {
        this.order = order;
    }

    public void startPaymentTransaction(Context context, boolean hideHeader, boolean sendAllChecksumResponseParamsToPG,
                                        final PaytmPaymentTransactionCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            Map<String, String> params = order == null ? null : order.getRequestParamMap();
            String checksum = params == null ? null : params.get("CHECKSUMHASH");
            if (checksum == null || checksum.isEmpty()) {
                callback.clientAuthenticationFailed("Invalid checksum");
                return;
            }
            boolean paid = takeApproval();
            Bundle response = new Bundle();
            response.putString("MID", params.get("MID"));
            response.putString("ORDERID", params.get("ORDER_ID"));
            response.putString("TXNAMOUNT", params.get("TXN_AMOUNT"));
            response.putString("CURRENCY", "INR");
            response.putString("CHECKSUMHASH", checksum);
            if (paid) {
                response.putString("TXNID", String.valueOf(nextTxnId()));
                response.putString("STATUS", "TXN_SUCCESS");
                response.putString("RESPCODE", "01");
                response.putString("RESPMSG", "Txn Success");
            } else {
                response.putString("STATUS", "TXN_FAILURE");
                response.putString("RESPCODE", "141");
                response.putString("RESPMSG", "User has not completed transaction.");
            }
            callback.onTransactionResponse(response);
        });
    }

    private static synchronized int nextTxnId() {
        return ++lastTxnId;
    }
}
