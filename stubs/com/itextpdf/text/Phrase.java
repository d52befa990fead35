/* Replacement for iText's Phrase (iText is AGPL, not used): a text in a font, handed on to OpenPDF. */
package com.itextpdf.text;

public class Phrase {
    public final com.lowagie.text.Phrase phrase;

    public Phrase(String text, Font font) {
        phrase = new com.lowagie.text.Phrase(text, font.font);
    }
}
