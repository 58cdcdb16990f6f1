package de.obvara.pdf.cos;

import org.apache.pdfbox.cos.COSBase;

/**
 * Stand-in for the maker's COS object: a thin wrapper of a PDFBox COS object.
 */
public class COSObject {

	protected final COSBase base;

	protected COSObject(COSBase base) {
		this.base = base;
	}

	/** For the stand-ins. */
	public COSBase getPDFBoxObject() {
		return base;
	}

}
