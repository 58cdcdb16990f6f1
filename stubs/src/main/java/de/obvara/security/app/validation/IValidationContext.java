package de.obvara.security.app.validation;

/**
 * Stand-in for the maker's validation context.
 */
public interface IValidationContext {

	public ISignatureContainerValidator getSignatureContainerValidator();

}
