package de.obvara.tools.functor;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the maker's builder of named arguments.
 */
public class ArgsBuilder {

	private final Map<String, Object> args = new HashMap<>();

	public Map<String, Object> getArgs() {
		return args;
	}

	public ArgsBuilder put(String name, Object value) {
		args.put(name, value);
		return this;
	}

}
