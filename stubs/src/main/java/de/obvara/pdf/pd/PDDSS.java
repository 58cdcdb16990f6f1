/*
 * Reads the /DSS arrays of streams by key, decoding each to bytes; a missing array gives none.
 */
package de.obvara.pdf.pd;

import java.io.IOException;
import java.io.InputStream;

import org.apache.pdfbox.cos.COSArray;
import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.cos.COSStream;

/**
 * Stand-in for the maker's document security store: the decoded streams of the catalog's /DSS.
 */
public class PDDSS {

	private final COSDictionary dss;

	PDDSS(COSDictionary dss) {
		this.dss = dss;
	}

	public byte[][] getCerts() throws IOException {
		return getStreams("Certs");
	}

	public byte[][] getCRLs() throws IOException {
		return getStreams("CRLs");
	}

	public byte[][] getOCSPs() throws IOException {
		return getStreams("OCSPs");
	}

	private byte[][] getStreams(String key) throws IOException {
		COSArray array = dss.getCOSArray(COSName.getPDFName(key));
		byte[][] streams = new byte[array == null ? 0 : array.size()][];
		for (int i = 0; i < streams.length; i++) {
			try (InputStream inStream = ((COSStream) array.getObject(i)).createInputStream()) {
				streams[i] = inStream.readAllBytes();
			}
		}
		return streams;
	}

}
