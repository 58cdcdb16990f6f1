package de.obvara.security.app.validation;

/**
 * Stand-in for the maker's validation parameters: none are used.
 */
public class ValidationParameters {
}
