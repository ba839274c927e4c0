// Stand-in for iText 5's com.itextpdf.text.Font, handing on to OpenPDF's com.lowagie.text.Font.
package com.itextpdf.text;

public class Font extends com.lowagie.text.Font {
    public static final int BOLD = com.lowagie.text.Font.BOLD;

    /**
     * Holds only HELVETICA, unlike iText 5, which also has COURIER.
     */
    public enum FontFamily {
        HELVETICA(com.lowagie.text.Font.HELVETICA);

        private final int family;

        FontFamily(int family) {
            this.family = family;
        }
    }

    public Font() {
    }

    public Font(FontFamily family, float size, int style) {
        super(family.family, size, style);
    }
}
