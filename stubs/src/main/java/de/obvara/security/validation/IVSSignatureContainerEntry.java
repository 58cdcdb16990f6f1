package de.obvara.security.validation;

/**
 * Stand-in for the maker's validation state of a container entry.
 */
public interface IVSSignatureContainerEntry {
}
