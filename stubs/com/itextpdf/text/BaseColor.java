// Stand-in for iText 5's com.itextpdf.text.BaseColor, handing on to OpenPDF (which takes java.awt.Color).
package com.itextpdf.text;

/**
 * Extends java.awt.Color, unlike iText's BaseColor, which does not.
 */
public class BaseColor extends java.awt.Color {
    public BaseColor(int red, int green, int blue) {
        super(red, green, blue);
    }
}
