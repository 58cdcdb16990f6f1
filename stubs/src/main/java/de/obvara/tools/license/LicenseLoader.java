package de.obvara.tools.license;

import de.obvara.tools.locator.ByteArrayLocator;
import de.obvara.tools.yalf.api.ILogger;
import de.obvara.tools.yalf.common.LogTools;

import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for the maker's licence loader: reads a licence from the classpath, if there, into the
 * licence store.
 */
public class LicenseLoader {

	private static final ILogger Log = LogTools.getLogger(LicenseLoader.class);

	private String location;

	public void install() {
		String name = location.replaceFirst("^classpath:", "");
		try (InputStream inStream = LicenseLoader.class.getClassLoader().getResourceAsStream(name)) {
			if (inStream != null) {
				LicenseRepository repository = LicenseEnvironment.get().getLicenseRepositoryRoot();
				LicenseTools.loadLicense(new ByteArrayLocator(inStream.readAllBytes(), name)).forEach(repository::addLicense);
			}
		} catch (IOException | LicenseException ex) {
			Log.warn("cannot load license from '{}': {}", location, ex.getMessage());
		}
	}

	/**
	 * "classpath:" and a resource name.
	 */
	public void setLocation(String location) {
		this.location = location;
	}

}
