/* Replacement for iText's PdfStamper (iText is AGPL, not used): draws over a read PDF's pages and writes it out through OpenPDF. */
package com.itextpdf.text.pdf;

import com.itextpdf.text.DocumentException;

import java.io.IOException;
import java.io.OutputStream;

public class PdfStamper {
    private final com.lowagie.text.pdf.PdfStamper stamper;

    public PdfStamper(PdfReader reader, OutputStream os) throws DocumentException, IOException {
        try {
            stamper = new com.lowagie.text.pdf.PdfStamper(reader.reader, os);
        } catch (com.lowagie.text.DocumentException e) {
            throw new DocumentException(e);
        }
    }

    /** The canvas over the page (1 is the first), or null when the PDF has no such page. */
    public PdfContentByte getOverContent(int pageNum) {
        com.lowagie.text.pdf.PdfContentByte canvas = stamper.getOverContent(pageNum);
        return canvas == null ? null : new PdfContentByte(canvas);
    }

    public void close() throws DocumentException, IOException {
        try {
            stamper.close();
        } catch (com.lowagie.text.DocumentException e) {
            throw new DocumentException(e);
        }
    }
}
