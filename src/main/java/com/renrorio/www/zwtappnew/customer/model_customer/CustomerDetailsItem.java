/*
 * Plain data holder for one record about a customer's payment for a product: name, product,
 * amount, payment mode, document number, image URL and a money id. Every value is a String with a
 * getter and setter, and no validation is done.
 */
package com.renrorio.www.zwtappnew.customer.model_customer;

public class CustomerDetailsItem {

    /**
     * The fields are package-private and start as null, so a getter returns null until its setter
     * has been called.
     */
    String CustomerName, ProductName, ReceivedMoney, PaymentMode, documentNumber, imgUrl,moneyId;

    public String getMoneyId() {
        return moneyId;
    }

    public void setMoneyId(String moneyId) {
        this.moneyId = moneyId;
    }

    public String getCustomerName() {
        return CustomerName;
    }

    public void setCustomerName(String customerName) {
        CustomerName = customerName;
    }

    public String getProductName() {
        return ProductName;
    }

    public void setProductName(String productName) {
        ProductName = productName;
    }

    public String getReceivedMoney() {
        return ReceivedMoney;
    }

    public void setReceivedMoney(String receivedMoney) {
        ReceivedMoney = receivedMoney;
    }

    public String getPaymentMode() {
        return PaymentMode;
    }

    public void setPaymentMode(String paymentMode) {
        PaymentMode = paymentMode;
    }

    public String getDocumentNumber() {
        return documentNumber;
    }

    public void setDocumentNumber(String documentNumber) {
        this.documentNumber = documentNumber;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }
}
