/*
 * Wraps a PDFBox document, loaded from a locator's bytes with parse errors rethrown as
 * COSLoadException, or created empty; it keeps the parsed byte count for getLength and saves
 * uncompressed to a locator.
 */
package de.obvara.pdf.pd;

import de.obvara.pdf.cos.COSCatalog;
import de.obvara.pdf.parser.COSLoadException;
import de.obvara.tools.locator.ILocator;
import de.obvara.tools.locator.LocatorTools;

import java.io.IOException;
import java.io.OutputStream;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdfwriter.compress.CompressParameters;

/**
 * Stand-in for the maker's PDF document (wraps a PDFBox document).
 */
public class PDDocument {

	public static PDDocument createFromLocator(ILocator locator) throws IOException, COSLoadException {
		byte[] bytes = LocatorTools.getBytes(locator);
		try {
			return new PDDocument(Loader.loadPDF(bytes), bytes.length);
		} catch (IOException ex) {
			throw new COSLoadException(ex);
		}
	}

	public static PDDocument createNew() {
		return new PDDocument(new org.apache.pdfbox.pdmodel.PDDocument(), 0);
	}

	private final org.apache.pdfbox.pdmodel.PDDocument document;

	private final long length;

	protected PDDocument(org.apache.pdfbox.pdmodel.PDDocument document, long length) {
		this.document = document;
		this.length = length;
	}

	public void addPageNode(PDPage page) {
		document.addPage(page.getPDFBoxObject());
	}

	public void close() throws IOException {
		document.close();
	}

	public COSCatalog getCatalog() {
		return new COSCatalog(document.getDocumentCatalog().getCOSObject());
	}

	/** The catalog's /DSS, or null. */
	public PDDSS getDSS() {
		COSDictionary dss = document.getDocumentCatalog().getCOSObject().getCOSDictionary(COSName.getPDFName("DSS"));
		return dss == null ? null : new PDDSS(dss);
	}

	/** The length of the parsed file (0 for a new document). */
	public long getLength() {
		return length;
	}

	/** For the stand-ins. */
	public org.apache.pdfbox.pdmodel.PDDocument getPDFBoxObject() {
		return document;
	}

	public void save(ILocator locator) throws IOException {
		try (OutputStream outStream = locator.getOutputStream()) {
			document.save(outStream, CompressParameters.NO_COMPRESSION);
		}
	}

}
