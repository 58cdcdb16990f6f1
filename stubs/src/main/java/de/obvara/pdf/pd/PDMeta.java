package de.obvara.pdf.pd;

import java.util.function.Supplier;

/**
 * Stand-in for the maker's meta object of a PD type: here only the factory of new instances.
 */
public class PDMeta<T> {

	private final Supplier<T> factory;

	public PDMeta(Supplier<T> factory) {
		this.factory = factory;
	}

	public T createNew() {
		return factory.get();
	}

}
