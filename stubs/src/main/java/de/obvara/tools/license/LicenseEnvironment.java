package de.obvara.tools.license;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the maker's licence environment: the products installed and the licence store.
 */
public class LicenseEnvironment {

	private static final LicenseEnvironment INSTANCE = new LicenseEnvironment();

	public static LicenseEnvironment get() {
		return INSTANCE;
	}

	private final Map<String, LicenseProduct> products = new ConcurrentHashMap<>();

	private final LicenseRepository root = new LicenseRepository();

	void addLicenseProduct(LicenseProduct product) {
		products.put(product.getId(), product);
	}

	/**
	 * The state of product "id" (never authorized).
	 */
	public LicenseProduct getLicenseProductState(String id) {
		return products.getOrDefault(id, new LicenseProduct());
	}

	public LicenseRepository getLicenseRepositoryRoot() {
		return root;
	}

}
