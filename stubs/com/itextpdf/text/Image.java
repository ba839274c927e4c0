// Stand-in for iText 5's com.itextpdf.text.Image, handing on to OpenPDF's com.lowagie.text.Image.
package com.itextpdf.text;

import java.io.IOException;

public final class Image {
    private Image() {
    }

    /**
     * Returns OpenPDF's Image, not an iText Image as iText does.
     */
    public static com.lowagie.text.Image getInstance(byte[] imgb) throws com.lowagie.text.BadElementException, IOException {
        return com.lowagie.text.Image.getInstance(imgb);
    }
}
