package com.renrorio.www.zwtappnew.common.models;

/**
 * One market scope product of the list: its id, name, description and first image's URL.
 */
public class MarketScopeItem {
    private String mscopeId;
    private String productName;
    private String productDescription;
    /**
     * Holds one URL, not a list. Every field is null until its setter runs.
     */
    private String img;

    public String getMscopeId() {
        return mscopeId;
    }

    public void setMscopeId(String mscopeId) {
        this.mscopeId = mscopeId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductDescription() {
        return productDescription;
    }

    public void setProductDescription(String productDescription) {
        this.productDescription = productDescription;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }
}
