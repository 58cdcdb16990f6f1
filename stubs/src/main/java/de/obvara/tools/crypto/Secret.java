package de.obvara.tools.crypto;

import java.security.GeneralSecurityException;

/**
 * Stand-in for the maker's secret: keeps a copy of the characters (no encryption) and does not
 * show them in toString().
 */
public class Secret {

	public static final Secret EMPTY = new Secret(new char[0]);

	public static Secret hide(char[] chars) {
		return new Secret(chars.clone());
	}

	private final char[] chars;

	private Secret(char[] chars) {
		this.chars = chars;
	}

	public char[] getChars() {
		return chars.clone();
	}

	public String getString() throws GeneralSecurityException {
		return new String(chars);
	}

}
