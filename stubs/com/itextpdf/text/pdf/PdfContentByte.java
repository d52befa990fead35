/* Replacement for iText's PdfContentByte (iText is AGPL, not used): a page's canvas in OpenPDF. */
package com.itextpdf.text.pdf;

import com.itextpdf.text.BaseColor;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Image;

public class PdfContentByte {
    final com.lowagie.text.pdf.PdfContentByte canvas;

    PdfContentByte(com.lowagie.text.pdf.PdfContentByte canvas) {
        this.canvas = canvas;
    }

    public void setColorFill(BaseColor color) {
        canvas.setColorFill(color.color);
    }

    public void addImage(Image image) throws DocumentException {
        try {
            canvas.addImage(image.image);
        } catch (com.lowagie.text.DocumentException e) {
            throw new DocumentException(e);
        }
    }
}
