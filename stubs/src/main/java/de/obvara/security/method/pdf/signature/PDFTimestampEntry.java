package de.obvara.security.method.pdf.signature;

import de.obvara.pdf.pd.PDSignature;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.tsp.TimeStampToken;

/**
 * Stand-in for the maker's document timestamp entry (an RFC 3161 token); its hash algorithm is that of
 * the message imprint.
 */
public class PDFTimestampEntry extends PDFSignatureContainerEntry {

	protected PDFTimestampEntry(PDSignature signature) {
		super(signature);
	}

	@Override
	protected ASN1ObjectIdentifier getHashAlgorithm() throws Exception {
		return new TimeStampToken(new CMSSignedData(getPDSignature().getContentBytes())).getTimeStampInfo()
				.getMessageImprintAlgOID();
	}

}
