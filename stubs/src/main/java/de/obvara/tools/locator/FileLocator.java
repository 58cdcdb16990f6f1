package de.obvara.tools.locator;

import de.obvara.tools.file.FileTools;
import de.obvara.tools.randomaccess.IRandomAccess;
import de.obvara.tools.randomaccess.RandomAccessByteArray;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in for the maker's locator of a file.
 */
public class FileLocator implements ILocator {

	private final File file;

	public FileLocator(File file) {
		this.file = file;
	}

	@Override
	public InputStream getInputStream() throws IOException {
		return new FileInputStream(file);
	}

	@Override
	public String getName() {
		return file.getName();
	}

	@Override
	public OutputStream getOutputStream() throws IOException {
		return new FileOutputStream(file);
	}

	@Override
	public IRandomAccess getRandomAccess() throws IOException {
		return new RandomAccessByteArray(FileTools.getBytes(file));
	}

}
