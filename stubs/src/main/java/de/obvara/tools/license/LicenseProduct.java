package de.obvara.tools.license;

/**
 * Stand-in for the maker's licensed product, which is also its licence state: never authorized,
 * as no licence can be verified here.
 */
public final class LicenseProduct {

	private String id;

	private String version;

	public String getId() {
		return id;
	}

	public void install() {
		LicenseEnvironment.get().addLicenseProduct(this);
	}

	public boolean isAuthorized() {
		return false;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setVersion(String version) {
		this.version = version;
	}

}
