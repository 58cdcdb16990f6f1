package de.obvara.security.ssl;

import de.obvara.tools.crypto.Secret;

import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the maker's SSL context builder: client keys from a key store, the JVM's default
 * trust.
 */
public class SslContextBuilder {

	public static SslContextBuilder create() {
		return new SslContextBuilder();
	}

	private Secret keyPassword;

	private KeyStore keyStore;

	public SSLContext build() throws GeneralSecurityException {
		SSLContext context = SSLContext.getInstance("TLS");
		KeyManagerFactory factory = null;
		if (keyStore != null) {
			factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			factory.init(keyStore, keyPassword == null ? new char[0] : keyPassword.getChars());
		}
		context.init(factory == null ? null : factory.getKeyManagers(), null, null);
		return context;
	}

	/**
	 * The password of the keys in the key store (null: none).
	 */
	public void setKeyPassword(Secret keyPassword) {
		this.keyPassword = keyPassword;
	}

	public void setKeyStore(KeyStore keyStore) {
		this.keyStore = keyStore;
	}

}
