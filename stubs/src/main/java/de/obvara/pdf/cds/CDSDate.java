/*
 * Turns PDF date text into a Date via PDFBox.
 */
package de.obvara.pdf.cds;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

import org.apache.pdfbox.util.DateConverter;

/**
 * Stand-in for the maker's PDF date ("D:YYYYMMDDHHmmSSOHH'mm'"), parsed by PDFBox.
 */
public class CDSDate {

	private final String text;

	public CDSDate(String text) {
		this.text = text;
	}

	public Date toDate() throws ParseException {
		Calendar calendar = DateConverter.toCalendar(text);
		if (calendar == null) {
			throw new ParseException("not a PDF date: " + text, 0);
		}
		return calendar.getTime();
	}

}
