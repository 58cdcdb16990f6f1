package de.obvara.tools.locator;

import de.obvara.tools.stream.StreamTools;

import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for the maker's locator helpers.
 */
public class LocatorTools {

	public static byte[] getBytes(ILocator locator) throws IOException {
		try (InputStream inStream = locator.getInputStream()) {
			return StreamTools.getBytes(inStream);
		}
	}

	private LocatorTools() {
	}

}
