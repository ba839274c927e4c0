// Stand-in for iText 5's com.itextpdf.text.pdf.PdfPTable, handing on to OpenPDF's com.lowagie.text.pdf.PdfPTable.
package com.itextpdf.text.pdf;

public class PdfPTable extends com.lowagie.text.pdf.PdfPTable {
    public PdfPTable(int numColumns) {
        super(numColumns);
    }

    public float getSpacingBefore() {
        return spacingBefore();
    }

    public float getSpacingAfter() {
        return spacingAfter();
    }
}
