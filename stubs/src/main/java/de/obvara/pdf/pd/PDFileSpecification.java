/*
 * A /Filespec dictionary whose /EF subdictionary holds embedded file streams by key.
 */
package de.obvara.pdf.pd;

import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSName;

/**
 * Stand-in for the maker's file specification dictionary.
 */
public class PDFileSpecification {

	public static final String DK_F = "F";

	public static final String DK_UF = "UF";

	public static final PDMeta<PDFileSpecification> META = new PDMeta<>(PDFileSpecification::new);

	private final COSDictionary dictionary = new COSDictionary();

	private final COSDictionary files = new COSDictionary();

	private PDFileSpecification() {
		dictionary.setItem(COSName.TYPE, COSName.FILESPEC);
		dictionary.setItem(COSName.EF, files);
	}

	public de.obvara.pdf.cos.COSDictionary cosGetObject() {
		return new de.obvara.pdf.cos.COSDictionary(dictionary);
	}

	public void setEmbeddedFile(String key, PDEmbeddedFile file) {
		files.setItem(key, file.stream);
	}

	public void setFileSpecificationString(String key, String value) {
		dictionary.setString(key, value);
	}

}
