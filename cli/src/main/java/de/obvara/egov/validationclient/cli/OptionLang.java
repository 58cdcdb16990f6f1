/*
 * Lists the lowercase language codes de, fr, it and en that an option value may name.
 */
package de.obvara.egov.validationclient.cli;

public enum OptionLang {
	de, fr, it, en
}
