package de.obvara.pdf.pd;

import de.obvara.pdf.cds.CDSDate;
import de.obvara.pdf.cos.COSArray;

import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.cos.COSString;

/**
 * Stand-in for the maker's signature dictionary (the /V of a signature field, read through PDFBox).
 */
public class PDSignature {

	private final PDAcroFormField field;

	private final COSDictionary dictionary;

	public PDSignature(PDAcroFormField field, COSDictionary dictionary) {
		this.field = field;
		this.dictionary = dictionary;
	}

	public COSArray cosGetByteRange() {
		org.apache.pdfbox.cos.COSArray byteRange = dictionary.getCOSArray(COSName.BYTERANGE);
		return byteRange == null ? null : new COSArray(byteRange);
	}

	public PDAcroFormField getAcroFormField() {
		return field;
	}

	/** The /Contents bytes (with their zero padding), or null. */
	public byte[] getContentBytes() {
		return dictionary.getDictionaryObject(COSName.CONTENTS) instanceof COSString contents ? contents.getBytes()
				: null;
	}

	/** The /M date, or null. */
	public CDSDate getDate() {
		String date = dictionary.getString(COSName.M);
		return date == null ? null : new CDSDate(date);
	}

}
