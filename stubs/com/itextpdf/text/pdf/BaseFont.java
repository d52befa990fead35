/* Replacement for iText's BaseFont (iText is AGPL, not used): OpenPDF's standard font (Helvetica). */
package com.itextpdf.text.pdf;

import com.itextpdf.text.DocumentException;

import java.io.IOException;

public class BaseFont {
    public final com.lowagie.text.pdf.BaseFont baseFont;

    private BaseFont(com.lowagie.text.pdf.BaseFont baseFont) {
        this.baseFont = baseFont;
    }

    public static BaseFont createFont() throws DocumentException, IOException {
        try {
            return new BaseFont(com.lowagie.text.pdf.BaseFont.createFont());
        } catch (com.lowagie.text.DocumentException e) {
            throw new DocumentException(e);
        }
    }

    /** The width of the text in thousandths of the font size. */
    public int getWidth(String text) {
        return baseFont.getWidth(text);
    }
}
