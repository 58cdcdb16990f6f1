package de.obvara.pdf.cos;

/**
 * Stand-in for the maker's COS dictionary (wraps a PDFBox dictionary); keys are names without "/".
 */
public class COSDictionary extends COSObject {

	public static COSDictionary create(int size) {
		return new COSDictionary(new org.apache.pdfbox.cos.COSDictionary());
	}

	public COSDictionary(org.apache.pdfbox.cos.COSDictionary dictionary) {
		super(dictionary);
	}

	public void put(String key, COSObject value) {
		((org.apache.pdfbox.cos.COSDictionary) base).setItem(key, value.getPDFBoxObject());
	}

}
