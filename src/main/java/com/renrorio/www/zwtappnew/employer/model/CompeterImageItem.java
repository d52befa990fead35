package com.renrorio.www.zwtappnew.employer.model;

/**
 * One image picked for a competitor update: the path of the image file.
 */
public class CompeterImageItem {
    /**
     * A file path. It is null until setImage is called.
     */
    private String image;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
