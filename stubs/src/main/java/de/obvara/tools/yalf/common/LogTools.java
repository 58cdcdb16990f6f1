package de.obvara.tools.yalf.common;

import de.obvara.tools.yalf.api.ILogger;

import org.slf4j.LoggerFactory;

/**
 * Stand-in for the maker's logging helpers.
 */
public class LogTools {

	public static ILogger getLogger(Class<?> clazz) {
		return new ILogger(LoggerFactory.getLogger(clazz));
	}

	private LogTools() {
	}

}
