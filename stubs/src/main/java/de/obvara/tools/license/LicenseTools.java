package de.obvara.tools.license;

import de.obvara.tools.locator.ILocator;

import java.util.List;

/**
 * Stand-in for the maker's licence reader: no licence can be verified here, so it refuses each.
 */
public class LicenseTools {

	public static List<License> loadLicense(ILocator locator) {
		throw new LicenseException("cannot verify license '" + locator.getName() + "'");
	}

	private LicenseTools() {
	}

}
