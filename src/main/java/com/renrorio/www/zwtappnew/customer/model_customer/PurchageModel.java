/*
 * Data holder for one purchased item as shown by PurchaseDetailsViewCustomAdapter: image URL,
 * name, delivery date, price, warranty and transaction id. It also stores specifications and a
 * placed-at value. Every field is a String that stays null until set.
 */
package com.renrorio.www.zwtappnew.customer.model_customer;

public class PurchageModel {
    private String product_image;
    private String product_name;
    private String delivered_date;
    private String product_price;
    /**
     * The field and accessor names are spelled this way, and the adapter calls getProduct_warrnty,
     * so renaming needs both sides changed.
     */
    private String product_warrnty;
    private String trans_id;
    /**
     * Specifications and placed_at are stored here but are not read by the purchase row adapter.
     */
    private String specifications;
    private String placed_at;

    public void setProduct_image(String product_image) {
        this.product_image = product_image;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public void setDelivered_date(String delivered_date) {
        this.delivered_date = delivered_date;
    }

    public void setProduct_price(String product_price) {
        this.product_price = product_price;
    }

    public void setProduct_warrnty(String product_warrnty) {
        this.product_warrnty = product_warrnty;
    }

    public void setTrans_id(String trans_id) {
        this.trans_id = trans_id;
    }


    public String getProduct_image() {
        return product_image;
    }

    public String getProduct_name() {
        return product_name;
    }

    public String getDelivered_date() {
        return delivered_date;
    }

    public String getProduct_price() {
        return product_price;
    }

    public String getProduct_warrnty() {
        return product_warrnty;
    }

    public String getTrans_id() {
        return trans_id;
    }

    public String getSpecifications() {
        return specifications;
    }

    public String getPlaced_at() {
        return placed_at;
    }

    public void setSpecifications(String specifications) {
        this.specifications = specifications;
    }

    public void setPlaced_at(String placed_at) {
        this.placed_at = placed_at;
    }
}
