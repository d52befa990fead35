package com.renrorio.www.zwtappnew.paytmTransactions;

import java.util.UUID;

/**
 * One Paytm order: the merchant's fields as given, with a new order id and customer id.
 */
public class Paytm {

    private String mId;
    private String orderId;
    private String custId;
    private String channelId;
    private String txnAmount;
    private String website;
    private String callBackUrl;
    private String industryTypeId;

    public Paytm(String mId, String channelId, String txnAmount, String website, String callBackUrl, String industryTypeId) {
        this.mId = mId;
        // Every Paytm built gets new random ids, so one instance has to carry an order from the
        // checksum request through to the payment.
        this.orderId = generateString();
        // Random as well, so the same customer gets a different id for each order.
        this.custId = generateString();
        this.channelId = channelId;
        this.txnAmount = txnAmount;
        this.website = website;
        this.callBackUrl = callBackUrl;
        this.industryTypeId = industryTypeId;
    }

    public String getmId() {
        return mId;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getCustId() {
        return custId;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getTxnAmount() {
        return txnAmount;
    }

    public String getWebsite() {
        return website;
    }

    public String getCallBackUrl() {
        return callBackUrl;
    }

    public String getIndustryTypeId() {
        return industryTypeId;
    }

    /*
     * Paytm takes ids of letters and digits, at most 50 characters.
     */
    private String generateString() {
        // A UUID string has 36 characters. Removing its 4 dashes leaves 32 hex digits, within the
        // 50 allowed.
        return UUID.randomUUID().toString().replaceAll("-", "");
    }
}
