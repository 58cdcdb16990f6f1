package de.obvara.security.method.pdf.signature;

import de.obvara.pdf.cos.COSArray;
import de.obvara.tools.randomaccess.IRandomAccess;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for the maker's stream of the signed bytes: the segments (offset, length pairs) of a
 * signature's /ByteRange, read from the document's bytes. Closing it does not close those.
 */
public class PDSignatureByteRange extends InputStream {

	private final long[] byteRange;

	private final IRandomAccess randomAccess;

	private long remaining;

	private int segment = -2;

	public PDSignatureByteRange(COSArray byteRange, IRandomAccess randomAccess) {
		this.byteRange = byteRange.toLongArray();
		this.randomAccess = randomAccess;
	}

	@Override
	public int read() throws IOException {
		byte[] buffer = new byte[1];
		return read(buffer, 0, 1) < 0 ? -1 : buffer[0] & 0xFF;
	}

	@Override
	public int read(byte[] buffer, int start, int length) throws IOException {
		if (length == 0) {
			return 0;
		}
		while (remaining == 0) {
			segment += 2;
			if (segment + 1 >= byteRange.length) {
				return -1;
			}
			randomAccess.seek(byteRange[segment]);
			remaining = byteRange[segment + 1];
		}
		int count = randomAccess.read(buffer, start, (int) Math.min(length, remaining));
		if (count <= 0) {
			throw new EOFException("byte range beyond the end of the data");
		}
		remaining -= count;
		return count;
	}

}
