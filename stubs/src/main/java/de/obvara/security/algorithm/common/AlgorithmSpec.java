package de.obvara.security.algorithm.common;

/**
 * Stand-in for the maker's algorithm specification: here only the algorithm, without parameters.
 */
public class AlgorithmSpec {

	/**
	 * Stand-in for the maker's algorithm: here only its canonical name ("SHA256", ...).
	 */
	public static class Algorithm {

		private final String canonicalName;

		private Algorithm(String canonicalName) {
			this.canonicalName = canonicalName;
		}

		public String getCanonicalName() {
			return canonicalName;
		}

	}

	private final Algorithm algorithm;

	public AlgorithmSpec(String canonicalName) {
		this.algorithm = new Algorithm(canonicalName);
	}

	public Algorithm getAlgorithm() {
		return algorithm;
	}

}
