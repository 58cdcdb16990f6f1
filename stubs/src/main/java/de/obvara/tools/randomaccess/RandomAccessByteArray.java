package de.obvara.tools.randomaccess;

/**
 * Stand-in for the maker's random access data over a byte array.
 */
public class RandomAccessByteArray implements IRandomAccess {

	private final byte[] bytes;

	private int position;

	public RandomAccessByteArray(byte[] bytes) {
		this.bytes = bytes;
	}

	@Override
	public void close() {
	}

	@Override
	public int read(byte[] buffer, int start, int length) {
		if (position >= bytes.length) {
			return -1;
		}
		int count = Math.min(length, bytes.length - position);
		System.arraycopy(bytes, position, buffer, start, count);
		position += count;
		return count;
	}

	@Override
	public void seek(long offset) {
		position = (int) offset;
	}

}
