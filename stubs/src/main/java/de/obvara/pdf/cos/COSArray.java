package de.obvara.pdf.cos;

/**
 * Stand-in for the maker's COS array (wraps a PDFBox array).
 */
public class COSArray extends COSObject {

	public COSArray(org.apache.pdfbox.cos.COSArray array) {
		super(array);
	}

	/** For the stand-ins. */
	public long[] toLongArray() {
		return ((org.apache.pdfbox.cos.COSArray) base).toCOSNumberIntegerList().stream().mapToLong(i -> i).toArray();
	}

}
