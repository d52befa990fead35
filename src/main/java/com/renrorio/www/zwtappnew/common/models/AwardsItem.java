/*
 * Holds a single image string for an award entry; it is null until setImg is called.
 */
package com.renrorio.www.zwtappnew.common.models;

public class AwardsItem {

    String img;

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }
}
