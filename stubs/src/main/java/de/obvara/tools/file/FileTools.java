package de.obvara.tools.file;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Stand-in for the maker's file helpers.
 */
public class FileTools {

	public static byte[] getBytes(File file) throws IOException {
		return Files.readAllBytes(file.toPath());
	}

	private FileTools() {
	}

}
