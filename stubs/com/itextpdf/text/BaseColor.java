/* Replacement for iText's BaseColor (iText is AGPL, not used): a colour handed on to OpenPDF. */
package com.itextpdf.text;

import java.awt.Color;

public class BaseColor {
    public static final BaseColor WHITE = new BaseColor(Color.WHITE);
    public static final BaseColor BLACK = new BaseColor(Color.BLACK);

    public final Color color;

    private BaseColor(Color color) {
        this.color = color;
    }
}
