package de.obvara.tools.yalf.api;

import org.slf4j.Logger;

/**
 * Stand-in for the maker's logger: hands each call on to an SLF4J logger, which fills the "{}"
 * placeholders and prints a trailing Throwable with its stack trace (severe is SLF4J's error).
 */
public class ILogger {

	private final Logger logger;

	public ILogger(Logger logger) {
		this.logger = logger;
	}

	public void info(String message, Object... args) {
		logger.info(message, args);
	}

	public boolean isLoggable(Level level) {
		return logger.isEnabledForLevel(org.slf4j.event.Level.valueOf(level.name()));
	}

	public void log(Level level, String message) {
		logger.atLevel(org.slf4j.event.Level.valueOf(level.name())).log(message);
	}

	public void severe(String message, Object... args) {
		logger.error(message, args);
	}

	public void trace(String message, Object... args) {
		logger.trace(message, args);
	}

	public void warn(String message, Object... args) {
		logger.warn(message, args);
	}

}
