package de.obvara.security.app.validation;

import java.util.Map;

/**
 * Stand-in for the maker's factory of validation contexts.
 */
public interface IValidationContextFactory {

	public IValidationContext createValidationContext(Map<String, Object> args);

}
