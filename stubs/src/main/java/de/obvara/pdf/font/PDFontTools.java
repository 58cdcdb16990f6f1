package de.obvara.pdf.font;

/**
 * Stand-in for the maker's font helpers.
 */
public class PDFontTools {

	public static PDFontType1 createBuiltinFont(String name) {
		return new PDFontType1(name);
	}

	private PDFontTools() {
	}

}
