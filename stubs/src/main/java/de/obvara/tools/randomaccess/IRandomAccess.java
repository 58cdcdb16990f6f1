package de.obvara.tools.randomaccess;

import java.io.Closeable;
import java.io.IOException;

/**
 * Stand-in for the maker's random access data interface: positioned reads of a locator's bytes.
 */
public interface IRandomAccess extends Closeable {

	public int read(byte[] buffer, int start, int length) throws IOException;

	public void seek(long offset) throws IOException;

}
