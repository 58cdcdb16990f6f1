package de.obvara.pdf.font;

import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;

/**
 * Stand-in for the maker's Type1 font: here only a standard 14 font (wraps a PDFBox font).
 */
public class PDFontType1 {

	public static final String FONT_Helvetica = "Helvetica";

	private final PDType1Font font;

	protected PDFontType1(String name) {
		font = new PDType1Font(Standard14Fonts.getMappedFontName(name));
	}

	/** For the stand-ins. */
	public PDType1Font getPDFBoxObject() {
		return font;
	}

}
