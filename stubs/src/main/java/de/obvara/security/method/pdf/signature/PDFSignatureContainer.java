/*
 * Walks the AcroForm field tree once at creation; a document without an AcroForm gives no entries,
 * and fields whose /V is not a dictionary are skipped.
 */
package de.obvara.security.method.pdf.signature;

import de.obvara.pdf.pd.PDAcroFormField;
import de.obvara.pdf.pd.PDDocument;
import de.obvara.pdf.pd.PDSignature;

import java.util.ArrayList;
import java.util.List;

import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.interactive.form.PDAcroForm;
import org.apache.pdfbox.pdmodel.interactive.form.PDField;
import org.apache.pdfbox.pdmodel.interactive.form.PDSignatureField;

/**
 * Stand-in for the maker's PDF signature container: one entry per signed signature field, in document
 * order; a document timestamp (/SubFilter ETSI.RFC3161) is a {@link PDFTimestampEntry}.
 */
public class PDFSignatureContainer {

	public static PDFSignatureContainer createSignatureContainer(PDDocument document) {
		PDFSignatureContainer container = new PDFSignatureContainer(document);
		PDAcroForm acroForm = document.getPDFBoxObject().getDocumentCatalog().getAcroForm(null);
		for (PDField field : acroForm == null ? List.<PDField> of() : acroForm.getFieldTree()) {
			if (field instanceof PDSignatureField
					&& field.getCOSObject().getDictionaryObject(COSName.V) instanceof COSDictionary value) {
				PDSignature signature = new PDSignature(new PDAcroFormField(field.getFullyQualifiedName()), value);
				container.entries.add("ETSI.RFC3161".equals(value.getNameAsString(COSName.SUB_FILTER))
						? new PDFTimestampEntry(signature) : new PDFSignatureContainerEntry(signature));
			}
		}
		return container;
	}

	private final PDDocument document;

	private final List<PDFSignatureContainerEntry> entries = new ArrayList<>();

	protected PDFSignatureContainer(PDDocument document) {
		this.document = document;
	}

	public PDDocument getDocument() {
		return document;
	}

	public List<PDFSignatureContainerEntry> getEntries() {
		return entries;
	}

}
