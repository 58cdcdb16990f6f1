package de.obvara.tools.date;

import java.util.Date;

/**
 * Stand-in for the maker's date environment: the system clock.
 */
public class DateEnvironment {

	private static final DateEnvironment INSTANCE = new DateEnvironment();

	public static DateEnvironment get() {
		return INSTANCE;
	}

	public Date now() {
		return new Date();
	}

}
