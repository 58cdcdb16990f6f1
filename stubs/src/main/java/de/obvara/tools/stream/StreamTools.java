package de.obvara.tools.stream;

import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for the maker's stream helpers.
 */
public class StreamTools {

	public static byte[] getBytes(InputStream inStream) throws IOException {
		return inStream.readAllBytes();
	}

	private StreamTools() {
	}

}
