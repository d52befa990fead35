/*
 * Data holder for one wishlist entry, filled field by field through setters and read by
 * WishlistCustomAdapter. That adapter shows name, sales price, quantity and image. It sends
 * productID both when opening product details and in removal requests. Every value is a String, so
 * numeric-looking fields are stored unparsed and read back as null until set.
 */
package com.renrorio.www.zwtappnew.customer.model_customer;

public class WishlistModel {
    /**
     * id and productID are separate fields; the adapter uses only productID to identify the
     * product.
     */
    private String id;
    private String availability_count;
    private String product_image;
    private String features;
    private String product_name;
    private String regular_price;
    /**
     * The adapter prints this value with a "-/" suffix, so it should hold display-ready text.
     */
    private String sales_price;
    /**
     * Shown in the row as "Quantity: " followed by this value.
     */
    private String quantity;
    private String stock_status;
    private String shipping_fee;
    private String specifications;
    private String wishlist_status;
    private String productID;
    /**
     * Customer id stored with the entry; the adapter's removal request takes the customer id from
     * shared preferences instead of this field.
     */
    private String CustomerID;

    public String getCustomerID() {
        return CustomerID;
    }

    public void setCustomerID(String customerID) {
        CustomerID = customerID;
    }

    public String getWishlist_status() {
        return wishlist_status;
    }

    public String getShipping_fee() {
        return shipping_fee;
    }

    public String getStock_status() {
        return stock_status;
    }

    public String getSpecifications() {
        return specifications;
    }

    public String getQuantity() {
        return quantity;
    }

    public String getSales_price() {
        return sales_price;
    }

    public String getRegular_price() {
        return regular_price;
    }

    public String getProduct_name() {
        return product_name;
    }

    public String getProduct_image() {
        return product_image;
    }

    public String getFeatures() {
        return features;
    }

    public String getAvailability_count() {
        return availability_count;
    }

    public String getId() {
        return id;
    }

    /**
     * The adapter sends this value as the "product_id" extra and as productID in the removal body;
     * if it is null, both carry null.
     */
    public String getProductID() {
        return productID;
    }

    public void setSpecifications(String specifications) {
        this.specifications = specifications;
    }

    public void setWishlist_status(String wishlist_status) {
        this.wishlist_status = wishlist_status;
    }

    public void setShipping_fee(String shipping_fee) {
        this.shipping_fee = shipping_fee;
    }

    public void setStock_status(String stock_status) {
        this.stock_status = stock_status;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public void setSales_price(String sales_price) {
        this.sales_price = sales_price;
    }

    public void setRegular_price(String regular_price) {
        this.regular_price = regular_price;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public void setFeatures(String features) {
        this.features = features;
    }

    public void setProduct_image(String product_image) {
        this.product_image = product_image;
    }

    public void setAvailability_count(String availability_count) {
        this.availability_count = availability_count;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setProductID(String productID) {
        this.productID = productID;
    }


}
