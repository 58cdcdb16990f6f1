package de.obvara.tools.locator;

import de.obvara.tools.randomaccess.IRandomAccess;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in for the maker's locator: a named source (and target) of bytes.
 */
public interface ILocator {

	public InputStream getInputStream() throws IOException;

	public String getName();

	public OutputStream getOutputStream() throws IOException;

	public IRandomAccess getRandomAccess() throws IOException;

}
