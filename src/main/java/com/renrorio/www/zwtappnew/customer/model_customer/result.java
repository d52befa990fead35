package com.renrorio.www.zwtappnew.customer.model_customer;

/**
 * One of the customer's orders as the "my orders" list shows it.
 */
public class result {
    private String order_id;
    private String customer_id;
    private String product_id;
    /**
     * Dates and statuses are the server's text. Nothing here parses them or checks their format.
     */
    private String order_date;
    private String order_status;
    /**
     * Tracked apart from order_status, so an order can have one status while its delivery has
     * another.
     */
    private String delivery_status;
    private String delivery_date;

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public void setCustomer_id(String customer_id) {
        this.customer_id = customer_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public String getOrder_date() {
        return order_date;
    }

    public void setOrder_date(String order_date) {
        this.order_date = order_date;
    }

    public String getOrder_status() {
        return order_status;
    }

    public void setOrder_status(String order_status) {
        this.order_status = order_status;
    }

    public String getDelivery_status() {
        return delivery_status;
    }

    public void setDelivery_status(String delivery_status) {
        this.delivery_status = delivery_status;
    }

    public String getDelivery_date() {
        return delivery_date;
    }

    public void setDelivery_date(String delivery_date) {
        this.delivery_date = delivery_date;
    }
}
