package de.obvara.tools.license;

/**
 * Stand-in for the maker's licence. None can be verified here, so none is ever made.
 */
public class License {
}
