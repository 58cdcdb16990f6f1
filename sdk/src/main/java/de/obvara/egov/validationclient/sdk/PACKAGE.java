/*
 * Holds the package's shared logger and its implementation version, which falls back to "1" when
 * the package metadata gives none.
 */
package de.obvara.egov.validationclient.sdk;

import de.obvara.tools.yalf.api.ILogger;
import de.obvara.tools.yalf.common.LogTools;

class PACKAGE {

    public final static String ImplementationVersion;

    public final static ILogger Log = LogTools.getLogger(PACKAGE.class);

    static {
        String implementationVersion = PACKAGE.class.getPackage().getImplementationVersion();
        ImplementationVersion = (implementationVersion != null) ? implementationVersion : "1";
    }

    private PACKAGE() {
    }
}
