/*
 * Stand-in for the Paytm payment SDK (a billing service, not rebuilt): an order, the merchant's
 * request fields (MID, ORDER_ID, TXN_AMOUNT, CHECKSUMHASH, ...).
 */
package com.paytm.pgsdk;

import java.util.HashMap;
import java.util.Map;

public class PaytmOrder {
    private final Map<String, String> requestParamMap;

    public PaytmOrder(Map<String, String> requestParamMap) {
        this.requestParamMap = new HashMap<>(requestParamMap);
    }

    public Map<String, String> getRequestParamMap() {
        return requestParamMap;
    }
}
