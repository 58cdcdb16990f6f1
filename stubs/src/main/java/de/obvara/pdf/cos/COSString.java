package de.obvara.pdf.cos;

/**
 * Stand-in for the maker's COS string (wraps a PDFBox string).
 */
public class COSString extends COSObject {

	public static COSString create(String value) {
		return new COSString(new org.apache.pdfbox.cos.COSString(value));
	}

	public COSString(org.apache.pdfbox.cos.COSString string) {
		super(string);
	}

}
