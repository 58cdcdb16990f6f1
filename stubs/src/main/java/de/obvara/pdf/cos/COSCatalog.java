package de.obvara.pdf.cos;

/**
 * Stand-in for the maker's document catalog dictionary.
 */
public class COSCatalog extends COSDictionary {

	public static final String DK_EmbeddedFiles = "EmbeddedFiles";

	public COSCatalog(org.apache.pdfbox.cos.COSDictionary dictionary) {
		super(dictionary);
	}

	public void cosSetNames(COSDictionary names) {
		put("Names", names);
	}

}
