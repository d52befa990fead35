/* Replacement for iText's BadElementException (iText is AGPL, not used): an element OpenPDF can't read. */
package com.itextpdf.text;

public class BadElementException extends DocumentException {
    public BadElementException(Exception cause) {
        super(cause);
    }
}
