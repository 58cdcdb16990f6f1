/*
 * Holds a user name and password unchanged.
 */
package de.obvara.aaa.authenticate.impl;

import de.obvara.tools.crypto.Secret;

/**
 * Stand-in for the maker's user name and password credential.
 */
public class UserPasswordCredential {

	private final String userName;

	private final Secret password;

	public UserPasswordCredential(String userName, Secret password) {
		this.userName = userName;
		this.password = password;
	}

	public Secret getPassword() {
		return password;
	}

	public String getQualifiedUserName() {
		return userName;
	}

}
