// Stand-in for iText 5's com.itextpdf.text.ListItem, handing on to OpenPDF's com.lowagie.text.ListItem.
package com.itextpdf.text;

public class ListItem extends com.lowagie.text.ListItem {
    public ListItem(String string) {
        super(string);
    }
}
