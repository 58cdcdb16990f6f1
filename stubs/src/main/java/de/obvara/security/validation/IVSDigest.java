package de.obvara.security.validation;

/**
 * Stand-in for the maker's validation state of a signed digest.
 */
public interface IVSDigest {

	/** 0 unchanged, 1 ignorable, 2..5 permitted (3: signatures added), 99 forbidden, -1 undefined. */
	public int getChangeLevel();

}
