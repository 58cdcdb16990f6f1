/*
 * A /Type /EmbeddedFile stream whose setBytes writes Flate-encoded content.
 */
package de.obvara.pdf.pd;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;

import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.cos.COSStream;

/**
 * Stand-in for the maker's embedded file stream.
 */
public class PDEmbeddedFile {

	public static final PDMeta<PDEmbeddedFile> META = new PDMeta<>(PDEmbeddedFile::new);

	final COSStream stream = new COSStream();

	private PDEmbeddedFile() {
		stream.setItem(COSName.TYPE, COSName.EMBEDDED_FILE);
	}

	/** Throws I/O errors unchecked. */
	public void setBytes(byte[] bytes) {
		try (OutputStream outStream = stream.createOutputStream(COSName.FLATE_DECODE)) {
			outStream.write(bytes);
		} catch (IOException ex) {
			throw new UncheckedIOException(ex);
		}
	}

}
