/* Replacement for iText's Image (iText is AGPL, not used): an image file read and placed by OpenPDF. */
package com.itextpdf.text;

import java.io.IOException;

public class Image {
    public final com.lowagie.text.Image image;

    private Image(com.lowagie.text.Image image) {
        this.image = image;
    }

    public static Image getInstance(String filename) throws DocumentException, IOException {
        try {
            return new Image(com.lowagie.text.Image.getInstance(filename));
        } catch (com.lowagie.text.BadElementException e) {
            throw new DocumentException(e);
        }
    }

    public void setAbsolutePosition(float absoluteX, float absoluteY) {
        image.setAbsolutePosition(absoluteX, absoluteY);
    }
}
