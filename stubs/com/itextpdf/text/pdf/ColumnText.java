/* Replacement for iText's ColumnText (iText is AGPL, not used): lays text out on a canvas through OpenPDF. */
package com.itextpdf.text.pdf;

import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Phrase;

public class ColumnText {
    private final com.lowagie.text.pdf.ColumnText columnText;

    public ColumnText(PdfContentByte canvas) {
        columnText = new com.lowagie.text.pdf.ColumnText(canvas.canvas);
    }

    public void setSimpleColumn(Phrase phrase, float llx, float lly, float urx, float ury, float leading, int alignment) {
        columnText.setSimpleColumn(phrase.phrase, llx, lly, urx, ury, leading, alignment);
    }

    public int go() throws DocumentException {
        try {
            return columnText.go();
        } catch (com.lowagie.text.DocumentException e) {
            throw new DocumentException(e);
        }
    }

    public static void showTextAligned(PdfContentByte canvas, int alignment, Phrase phrase, float x, float y, float rotation) {
        com.lowagie.text.pdf.ColumnText.showTextAligned(canvas.canvas, alignment, phrase.phrase, x, y, rotation);
    }
}
