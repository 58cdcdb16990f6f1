package de.obvara.security.validation;

import de.obvara.security.method.pdf.signature.PDFSignatureContainerEntry;

/**
 * Stand-in for the maker's validation state of a signature container.
 */
public interface IVSSignatureContainer {

	public IVSSignatureContainerEntry getEntryState(PDFSignatureContainerEntry entry);

}
