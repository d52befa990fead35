package com.renrorio.www.zwtappnew.customer.model_customer;

/**
 * One product of the catalogue as the products grid shows it, with this customer's wishlist
 * status ("like" or "dislike").
 */
public class ProductItem {
    private String productId;
    private String productName;
    private String img;
    /**
     * Both prices are the server's text, not numbers, so a reader must parse them before doing any
     * arithmetic.
     */
    private String salePrice;
    private String regularPrice;
    /**
     * Compare with the exact strings "like" and "dislike". It is null until set.
     */
    private String wishListStatus;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getSalePrice() {
        return salePrice;
    }

    public void setSalePrice(String salePrice) {
        this.salePrice = salePrice;
    }

    public String getRegularPrice() {
        return regularPrice;
    }

    public void setRegularPrice(String regularPrice) {
        this.regularPrice = regularPrice;
    }

    public String getWishListStatus() {
        return wishListStatus;
    }

    public void setWishListStatus(String wishListStatus) {
        this.wishListStatus = wishListStatus;
    }
}
