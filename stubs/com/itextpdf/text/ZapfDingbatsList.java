// Stand-in for iText 5's com.itextpdf.text.ZapfDingbatsList, handing on to OpenPDF's com.lowagie.text.ZapfDingbatsList.
package com.itextpdf.text;

public class ZapfDingbatsList extends com.lowagie.text.ZapfDingbatsList {
    public ZapfDingbatsList(int zn, int symbolIndent) {
        super(zn, symbolIndent);
    }
}
