package de.obvara.pdf.pd;

import org.apache.pdfbox.pdmodel.common.PDRectangle;

/**
 * Stand-in for the maker's page (wraps a PDFBox A4 page).
 */
public class PDPage {

	public static final PDMeta<PDPage> META = new PDMeta<>(PDPage::new);

	private final org.apache.pdfbox.pdmodel.PDPage page = new org.apache.pdfbox.pdmodel.PDPage(PDRectangle.A4);

	/** For the stand-ins. */
	public org.apache.pdfbox.pdmodel.PDPage getPDFBoxObject() {
		return page;
	}

}
