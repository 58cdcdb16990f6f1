package de.obvara.security.validation;

/**
 * Stand-in for the maker's validation state of a timestamp.
 */
public interface IVSTimestamp {

	public IVSDigest getDigestState();

}
