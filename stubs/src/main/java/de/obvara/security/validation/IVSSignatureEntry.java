package de.obvara.security.validation;

/**
 * Stand-in for the maker's validation state of a signature entry.
 */
public interface IVSSignatureEntry extends IVSSignatureContainerEntry {

	public IVSSignature getSignatureState();

}
