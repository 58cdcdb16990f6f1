package de.obvara.tools.license;

/**
 * Stand-in for the maker's licence error.
 */
public class LicenseException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public LicenseException(String message) {
		super(message);
	}

}
