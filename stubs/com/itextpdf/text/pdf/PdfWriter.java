// Stand-in for iText 5's com.itextpdf.text.pdf.PdfWriter, handing on to OpenPDF's com.lowagie.text.pdf.PdfWriter.
package com.itextpdf.text.pdf;

import com.itextpdf.text.Document;
import java.io.OutputStream;

public final class PdfWriter {
    private PdfWriter() {
    }

    /**
     * Returns OpenPDF's PdfWriter rather than the iText PdfWriter that iText returns.
     */
    public static com.lowagie.text.pdf.PdfWriter getInstance(Document document, OutputStream os) throws com.lowagie.text.DocumentException {
        return com.lowagie.text.pdf.PdfWriter.getInstance(document, os);
    }
}
