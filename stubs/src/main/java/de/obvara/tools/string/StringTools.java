package de.obvara.tools.string;

/**
 * Stand-in for the maker's string helpers.
 */
public class StringTools {

	public static boolean isEmpty(String value) {
		return value == null || value.isEmpty();
	}

	private StringTools() {
	}

}
