/* Replacement for iText's Font (iText is AGPL, not used): a base font at a size, handed on to OpenPDF. */
package com.itextpdf.text;

import com.itextpdf.text.pdf.BaseFont;

public class Font {
    public final com.lowagie.text.Font font;

    public Font(BaseFont baseFont, float size) {
        font = new com.lowagie.text.Font(baseFont.baseFont, size);
    }
}
