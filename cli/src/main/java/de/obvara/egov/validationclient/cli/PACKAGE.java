package de.obvara.egov.validationclient.cli;

import de.obvara.tools.yalf.api.ILogger;
import de.obvara.tools.yalf.common.LogTools;

/**
 * Helper class that defines the PACKAGE specific LOGGER.
 * 
 */
class PACKAGE {
	/**
	 * The class is package-private, so only classes in this package reach Log.
	 */
	public static final ILogger Log = LogTools.getLogger(PACKAGE.class);

	private PACKAGE() {
		// hide
	}
}
