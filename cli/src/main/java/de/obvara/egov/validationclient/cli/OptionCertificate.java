/*
 * Holds a certificate file name and an optional password taken from one command-line value. The
 * nested picocli converter splits the value at the first colon that is not a drive colon, so
 * 'C:\certs\a.p12:pw' gives file 'C:\certs\a.p12' and password 'pw'.
 */
package de.obvara.egov.validationclient.cli;

import de.obvara.tools.crypto.Secret;

import picocli.CommandLine;

public class OptionCertificate {

	public static class OptionCertificateConverter implements CommandLine.ITypeConverter<OptionCertificate> {

		@Override
		public OptionCertificate convert(String t) throws Exception {
			// the colon of a Windows drive (C:\ or C:/) belongs to the file name
			String[] tokens = t.split("(?<!^[A-Za-z](?=:[\\\\/])):", 2);
			String fileName = tokens[0];
			// The split limit of 2 keeps any further colons in the password; with no colon the
			// password stays null.
			if (tokens.length == 1) {
				return new OptionCertificate(fileName);
			}
			Secret password = Secret.hide(tokens[1].toCharArray());
			return new OptionCertificate(fileName, password);
		}

	}

	private String fileName;

	private Secret password;

	public OptionCertificate(String fileName) {
		super();
		this.fileName = fileName;
	}

	public OptionCertificate(String fileName, Secret password) {
		super();
		this.fileName = fileName;
		this.password = password;
	}

	public String getFileName() {
		return fileName;
	}

	public Secret getPassword() {
		return password;
	}
}
