/*
 * One flat /Names array of key, value pairs; put inserts before the first key not below it in
 * unsigned byte order.
 */
package de.obvara.pdf.cds;

import de.obvara.pdf.cos.COSDictionary;
import de.obvara.pdf.cos.COSObject;
import de.obvara.pdf.cos.COSString;

import java.util.Arrays;

import org.apache.pdfbox.cos.COSArray;
import org.apache.pdfbox.cos.COSName;

/**
 * Stand-in for the maker's name tree node: here only a root leaf, its /Names sorted by key.
 */
public class CDSNameTreeNode {

	public static CDSNameTreeNode createRootLeaf() {
		return new CDSNameTreeNode();
	}

	private final COSArray names = new COSArray();

	public COSDictionary cosGetObject() {
		org.apache.pdfbox.cos.COSDictionary dictionary = new org.apache.pdfbox.cos.COSDictionary();
		dictionary.setItem(COSName.NAMES, names);
		return new COSDictionary(dictionary);
	}

	public void put(COSString key, COSObject value) {
		byte[] bytes = ((org.apache.pdfbox.cos.COSString) key.getPDFBoxObject()).getBytes();
		int index = 0;
		while (index < names.size() && Arrays
				.compareUnsigned(((org.apache.pdfbox.cos.COSString) names.get(index)).getBytes(), bytes) < 0) {
			index += 2;
		}
		names.add(index, key.getPDFBoxObject());
		names.add(index + 1, value.getPDFBoxObject());
	}

}
