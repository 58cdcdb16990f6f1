package de.obvara.tools.locator;

import de.obvara.tools.randomaccess.IRandomAccess;
import de.obvara.tools.randomaccess.RandomAccessByteArray;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in for the maker's locator over bytes held in memory.
 */
public class ByteArrayLocator implements ILocator {

	private final byte[] bytes;

	private final String name;

	public ByteArrayLocator(byte[] bytes, String name) {
		this.bytes = bytes;
		this.name = name;
	}

	@Override
	public InputStream getInputStream() {
		return new ByteArrayInputStream(bytes);
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public OutputStream getOutputStream() {
		throw new UnsupportedOperationException("read only locator");
	}

	@Override
	public IRandomAccess getRandomAccess() {
		return new RandomAccessByteArray(bytes);
	}

}
