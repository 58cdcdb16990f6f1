package de.obvara.security.method.cms.common;

import java.security.Security;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * Stand-in for the maker's CMS set-up: makes BouncyCastle a security provider.
 */
public class CMSConfiguration {

	public void install() {
		if (Security.getProvider(BouncyCastleProvider.PROVIDER_NAME) == null) {
			Security.addProvider(new BouncyCastleProvider());
		}
	}

}
