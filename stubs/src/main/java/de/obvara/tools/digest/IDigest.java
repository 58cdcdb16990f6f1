package de.obvara.tools.digest;

/**
 * Stand-in for the maker's digest value.
 */
public interface IDigest {

	public byte[] getBytes();

}
