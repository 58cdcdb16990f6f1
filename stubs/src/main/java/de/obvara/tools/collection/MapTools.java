/*
 * Returns a mutable one-entry HashMap.
 */
package de.obvara.tools.collection;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the maker's map helpers.
 */
public class MapTools {

	public static Map<String, Object> with(String key, Object value) {
		Map<String, Object> map = new HashMap<>();
		map.put(key, value);
		return map;
	}

	private MapTools() {
	}

}
