package de.obvara.tools.exception;

/**
 * Stand-in for the maker's error thrown where code should never get to.
 */
public class UnreachableCodeError extends Error {

	private static final long serialVersionUID = 1L;

}
