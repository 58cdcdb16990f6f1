package de.obvara.pdf.parser;

/**
 * Stand-in for the maker's checked exception for a PDF that can't be parsed.
 */
public class COSLoadException extends Exception {

	private static final long serialVersionUID = 1L;

	public COSLoadException(Throwable cause) {
		super(cause.getMessage(), cause);
	}

}
