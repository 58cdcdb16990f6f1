package de.obvara.tools.jaxrs.logging;

import de.obvara.tools.yalf.api.ILogger;
import de.obvara.tools.yalf.api.Level;

import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

/**
 * Stand-in for the maker's JAX-RS logging feature: Jersey's own, writing each request and
 * response (entity up to maxEntitySize bytes) to an ILogger at the given level.
 */
public class LoggingFeature extends org.glassfish.jersey.logging.LoggingFeature {

	/**
	 * A logger of its own, outside the JUL tree (whose root handlers may be removed), that hands
	 * each message on to "log".
	 */
	private static Logger createLogger(ILogger log, Level level) {
		Logger logger = Logger.getAnonymousLogger();
		logger.setUseParentHandlers(false);
		logger.setLevel(log.isLoggable(level) ? java.util.logging.Level.ALL : java.util.logging.Level.OFF);
		logger.addHandler(new Handler() {
			@Override
			public void close() {
			}

			@Override
			public void flush() {
			}

			@Override
			public void publish(LogRecord record) {
				log.log(level, record.getMessage());
			}
		});
		return logger;
	}

	public LoggingFeature(ILogger log, Level level, Verbosity verbosity, int maxEntitySize) {
		super(createLogger(log, level), java.util.logging.Level.INFO, verbosity, maxEntitySize);
	}

}
