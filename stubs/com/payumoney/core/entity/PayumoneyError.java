/*
 * Stand-in for the PayUmoney payment SDK (a billing service, not rebuilt): why a payment flow
 * could not run (its description).
 */
package com.payumoney.core.entity;

public class PayumoneyError {
    private final String transactionResponse;

    public PayumoneyError(String transactionResponse) {
        this.transactionResponse = transactionResponse;
    }

    public String getTransactionResponse() {
        return transactionResponse;
    }
}
