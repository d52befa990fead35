/*
 * Mutable data holder that joins order fields (status, image, id, date, customer id) with product
 * fields (availability, image, features, name, prices, quantity, stock, shipping fee,
 * specifications, wishlist status). Every value is kept as a String exactly as set, so numbers and
 * dates are not parsed or checked. A boolean selection flag sits alongside the data for UI state.
 */
package com.renrorio.www.zwtappnew.customer.model_customer;

public class OrderDetails {

    /**
     * product_id, order_id, customer_id and id are separate fields; nothing here links or checks
     * them against each other.
     */
    private String product_id;
    private String order_status;
    private String order_image;
    private String order_id;
    private String order_date;
    private String customer_id;
    private String id;
    private String availability_count;
    private String product_image;
    private String features;
    private String product_name;
    /**
     * Prices, quantity, availability count and shipping fee are Strings, so a caller must parse
     * them before doing arithmetic, and parsing may fail on empty or non-numeric text.
     */
    private String regular_price;
    private String sales_price;
    private String quantity;
    private String stock_status;
    private String shipping_fee;
    private String specifications;
    private String wishlist_status;
    /**
     * The selection flag is not part of the fetched data; it defaults to false and changes only
     * through setSelected.
     */
    private boolean isSelected;

    /**
     * Getters return the stored reference with no defaulting, so an unset field reads as null.
     */
    public String getProduct_id() {
        return product_id;
    }

    public String getOrder_status() {
        return order_status;
    }

    public String getOrder_image() {
        return order_image;
    }

    public String getOrder_id() {
        return order_id;
    }

    public String getOrder_date() {
        return order_date;
    }

    public String getCustomer_id() {
        return customer_id;
    }

    public String getId() {
        return id;
    }

    public String getAvailability_count() {
        return availability_count;
    }

    public String getFeatures() {
        return features;
    }

    public String getProduct_image() {
        return product_image;
    }

    public String getProduct_name() {
        return product_name;
    }

    public String getRegular_price() {
        return regular_price;
    }

    public String getSales_price() {
        return sales_price;
    }

    public String getSpecifications() {
        return specifications;
    }

    public String getStock_status() {
        return stock_status;
    }

    public String getQuantity() {
        return quantity;
    }

    public String getShipping_fee() {
        return shipping_fee;
    }

    public String getWishlist_status() {
        return wishlist_status;
    }

    /**
     * Setters overwrite without checks; null or empty values are stored as given.
     */
    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public void setOrder_status(String order_status) {
        this.order_status = order_status;
    }

    public void setOrder_image(String order_image) {
        this.order_image = order_image;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public void setOrder_date(String order_date) {
        this.order_date = order_date;
    }

    public void setCustomer_id(String customer_id) {
        this.customer_id = customer_id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setAvailability_count(String availability_count) {
        this.availability_count = availability_count;
    }

    public void setProduct_image(String product_image) {
        this.product_image = product_image;
    }

    public void setFeatures(String features) {
        this.features = features;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public void setRegular_price(String regular_price) {
        this.regular_price = regular_price;
    }

    public void setSales_price(String sales_price) {
        this.sales_price = sales_price;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public void setStock_status(String stock_status) {
        this.stock_status = stock_status;
    }

    public void setShipping_fee(String shipping_fee) {
        this.shipping_fee = shipping_fee;
    }

    public void setSpecifications(String specifications) {
        this.specifications = specifications;
    }

    public void setWishlist_status(String wishlist_status) {
        this.wishlist_status = wishlist_status;
    }

    /**
     * The getter is named isSelected, following the Java bean convention for boolean properties.
     */
    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
