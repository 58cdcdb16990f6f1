package de.obvara.security.validation;

/**
 * Stand-in for the maker's validation state of a document timestamp entry.
 */
public interface IVSTimestampEntry extends IVSSignatureContainerEntry {

	public IVSTimestamp getTimestampState();

}
