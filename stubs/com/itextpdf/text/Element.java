/* Replacement for iText's Element (iText is AGPL, not used): the alignments, as OpenPDF numbers them. */
package com.itextpdf.text;

public interface Element {
    int ALIGN_LEFT = com.lowagie.text.Element.ALIGN_LEFT;
    int ALIGN_MIDDLE = com.lowagie.text.Element.ALIGN_MIDDLE;
}
