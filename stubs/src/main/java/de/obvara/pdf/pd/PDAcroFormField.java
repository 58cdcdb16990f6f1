package de.obvara.pdf.pd;

/**
 * Stand-in for the maker's AcroForm field: here only its fully qualified name.
 */
public class PDAcroFormField {

	private final String qualifiedName;

	public PDAcroFormField(String qualifiedName) {
		this.qualifiedName = qualifiedName;
	}

	public String getQualifiedName() {
		return qualifiedName;
	}

}
