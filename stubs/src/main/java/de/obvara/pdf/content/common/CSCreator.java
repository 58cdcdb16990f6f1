/*
 * Buffers operators as ASCII lines; close replaces the page's /Contents with one stream of them,
 * so later writes need another close. textSetFont creates page resources when absent.
 */
package de.obvara.pdf.content.common;

import de.obvara.pdf.font.PDFontType1;
import de.obvara.pdf.pd.PDPage;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HexFormat;

import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.cos.COSStream;
import org.apache.pdfbox.pdmodel.PDResources;

/**
 * Stand-in for the maker's content stream creator: writes the operators into the page's contents.
 */
public class CSCreator {

	public static CSCreator createNew(PDPage page) {
		return new CSCreator(page.getPDFBoxObject());
	}

	private final ByteArrayOutputStream content = new ByteArrayOutputStream();

	private final org.apache.pdfbox.pdmodel.PDPage page;

	protected CSCreator(org.apache.pdfbox.pdmodel.PDPage page) {
		this.page = page;
	}

	public void close() throws IOException {
		COSStream stream = new COSStream();
		try (OutputStream outStream = stream.createOutputStream()) {
			content.writeTo(outStream);
		}
		page.getCOSObject().setItem(COSName.CONTENTS, stream);
	}

	protected void write(String operation) {
		content.writeBytes((operation + "\n").getBytes(StandardCharsets.US_ASCII));
	}

	public void restoreState() {
		write("Q");
	}

	public void saveState() {
		write("q");
	}

	public void textBegin() {
		write("BT");
	}

	public void textEnd() {
		write("ET");
	}

	public void textLineMove(float x, float y) {
		write(x + " " + y + " Td");
	}

	/** Adds "font" to the page's resources under a new name ("name" is not used). */
	public void textSetFont(String name, PDFontType1 font, float size) {
		if (page.getResources() == null) {
			page.setResources(new PDResources());
		}
		write("/" + page.getResources().add(font.getPDFBoxObject()).getName() + " " + size + " Tf");
	}

	public void textShow(byte[] bytes, int start, int length) {
		write("<" + HexFormat.of().formatHex(bytes, start, start + length) + "> Tj");
	}

}
