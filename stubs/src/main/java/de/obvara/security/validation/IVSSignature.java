package de.obvara.security.validation;

import java.util.List;

/**
 * Stand-in for the maker's validation state of a signature.
 */
public interface IVSSignature {

	public List<IVSDigest> getDigestStates();

}
