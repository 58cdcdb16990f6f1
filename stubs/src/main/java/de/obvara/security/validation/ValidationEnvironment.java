package de.obvara.security.validation;

import de.obvara.security.app.validation.IValidationContextFactory;
import de.obvara.security.method.pdf.signature.PDFSignatureContainer;
import de.obvara.security.method.pdf.signature.PDFSignatureContainerEntry;
import de.obvara.security.method.pdf.signature.PDFTimestampEntry;

import java.util.List;

/**
 * Stand-in for the maker's validation environment. Its validator is a plain stand-in that checks
 * nothing: the change level only tells whether an entry's byte range reaches the end of the file (0), a
 * later one's does (3, signatures added) or neither (-1, undefined); no further change analysis.
 */
public class ValidationEnvironment {

	public static ValidationEnvironment get() {
		return new ValidationEnvironment();
	}

	protected static int getChangeLevel(PDFSignatureContainer container, PDFSignatureContainerEntry entry) {
		long fileLength = container.getDocument().getLength();
		long end = entry.getSignedRevision().getLength();
		return end == fileLength ? 0
				: end < fileLength && container.getEntries().stream()
						.anyMatch(other -> other.getSignedRevision().getLength() == fileLength) ? 3 : -1;
	}

	public IValidationContextFactory getValidationContextFactory() {
		return args -> () -> (container, unused, parameters) -> entry -> {
			IVSDigest digestState = () -> getChangeLevel(container, entry);
			if (entry instanceof PDFTimestampEntry) {
				IVSTimestamp timestampState = () -> digestState;
				return (IVSTimestampEntry) () -> timestampState;
			}
			IVSSignature signatureState = () -> List.of(digestState);
			return (IVSSignatureEntry) () -> signatureState;
		};
	}

}
