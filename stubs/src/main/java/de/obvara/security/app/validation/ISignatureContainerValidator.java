package de.obvara.security.app.validation;

import de.obvara.security.method.pdf.signature.PDFSignatureContainer;
import de.obvara.security.validation.IVSSignatureContainer;

/**
 * Stand-in for the maker's signature container validator.
 */
public interface ISignatureContainerValidator {

	/** "unused" is not used (callers pass null), nor are the parameters. */
	public IVSSignatureContainer validate(PDFSignatureContainer container, Object unused,
			ValidationParameters parameters);

}
