package de.obvara.tools.yalf.api;

/**
 * Stand-in for the maker's log levels (named as SLF4J's).
 */
public enum Level {
	INFO, TRACE
}
