/* Replacement for iText's DocumentException (iText is AGPL, not used): the checked error of the PDF layer over OpenPDF. */
package com.itextpdf.text;

public class DocumentException extends Exception {
    public DocumentException(Exception cause) {
        super(cause.getMessage(), cause);
    }
}
