/*
 * Holds a proxy host, port and optional user/password credential, built from one command-line
 * value by the nested picocli converter. It splits at every colon, so 'proxy:8080' gives no
 * credential and 'proxy:8080:user:pw' gives one.
 */
package de.obvara.egov.validationclient.cli;

import de.obvara.aaa.authenticate.impl.UserPasswordCredential;
import de.obvara.tools.crypto.Secret;

import picocli.CommandLine;

public class OptionProxy {

	public static class OptionProxyConverter implements CommandLine.ITypeConverter<OptionProxy> {

		@Override
		public OptionProxy convert(String t) throws Exception {
			String[] tokens = t.split(":");
			// Any other token count is rejected, so a password containing a colon fails; a
			// non-numeric port makes Integer.valueOf throw NumberFormatException.
			if (tokens.length != 2 && tokens.length != 4) {
				throw new IllegalArgumentException();
			}
			String host = tokens[0];
			int port = Integer.valueOf(tokens[1]);

			// without credential
			if (tokens.length == 2) {
				return new OptionProxy(host, port);
			}
			// with credential
			UserPasswordCredential credential = new UserPasswordCredential(tokens[2], Secret.hide(tokens[3].toCharArray()));
			return new OptionProxy(host, port, credential);
		}

	}

	/**
	 * Null when built without a credential.
	 */
	private UserPasswordCredential credential;

	private String host;

	private int port;

	public OptionProxy(String host, int port) {
		super();
		this.host = host;
		this.port = port;
	}

	public OptionProxy(String host, int port, UserPasswordCredential credential) {
		this(host, port);
		this.credential = credential;
	}

	public UserPasswordCredential getCredential() {
		return credential;
	}

	public String getHost() {
		return host;
	}

	public int getPort() {
		return port;
	}

}
