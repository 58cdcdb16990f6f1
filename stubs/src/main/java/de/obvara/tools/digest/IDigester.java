package de.obvara.tools.digest;

/**
 * Stand-in for the maker's digester: fed with update(), finished by digest().
 */
public interface IDigester {

	public IDigest digest();

	public default IDigest digest(byte[] bytes) {
		update(bytes, 0, bytes.length);
		return digest();
	}

	public void update(byte[] bytes, int start, int length);

}
