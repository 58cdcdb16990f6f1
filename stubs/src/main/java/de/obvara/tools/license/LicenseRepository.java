package de.obvara.tools.license;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the maker's licence store. What it holds authorizes nothing.
 */
public class LicenseRepository {

	private final List<License> licenses = new CopyOnWriteArrayList<>();

	public void addLicense(License license) {
		licenses.add(license);
	}

}
