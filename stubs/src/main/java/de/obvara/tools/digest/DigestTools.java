package de.obvara.tools.digest;

import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Stand-in for the maker's digest helpers, over java.security.MessageDigest.
 */
public class DigestTools {

	/**
	 * "name" as the maker writes it ("SHA256", "SHA1", ...) or as MessageDigest knows it.
	 */
	public static IDigester createDigester(String name) throws NoSuchAlgorithmException {
		MessageDigest digest = MessageDigest.getInstance(name.replaceFirst("^SHA(\\d+)$", "SHA-$1"));
		return new IDigester() {
			@Override
			public IDigest digest() {
				byte[] bytes = digest.digest();
				return () -> bytes;
			}

			@Override
			public void update(byte[] bytes, int start, int length) {
				digest.update(bytes, start, length);
			}
		};
	}

	/**
	 * Digest of all that remains in "inStream" (which stays open).
	 */
	public static IDigest digest(IDigester digester, InputStream inStream) throws IOException {
		byte[] buffer = new byte[8192];
		int count;
		while ((count = inStream.read(buffer)) != -1) {
			digester.update(buffer, 0, count);
		}
		return digester.digest();
	}

	private DigestTools() {
	}

}
