// Stand-in for iText 5's com.itextpdf.text.Document, handing on to OpenPDF's com.lowagie.text.Document.
package com.itextpdf.text;

public class Document extends com.lowagie.text.Document {
}
