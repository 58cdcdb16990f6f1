package de.obvara.security.method.pdf.signature;

import de.obvara.pdf.cos.COSArray;
import de.obvara.pdf.pd.PDSignature;
import de.obvara.security.algorithm.common.AlgorithmSpec;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.operator.DefaultAlgorithmNameFinder;

/**
 * Stand-in for the maker's signature entry of a PDF signature container (a CMS signature).
 */
public class PDFSignatureContainerEntry {

	/**
	 * Stand-in for the maker's signed revision: here only its length, the end of the byte range.
	 */
	public static class SignedRevision {

		private final long length;

		protected SignedRevision(long length) {
			this.length = length;
		}

		public long getLength() {
			return length;
		}

	}

	private final PDSignature signature;

	protected PDFSignatureContainerEntry(PDSignature signature) {
		this.signature = signature;
	}

	/** The first CMS signer's hash algorithm, or null. */
	public AlgorithmSpec getHashAlgorithmSpec() {
		try {
			return new AlgorithmSpec(new DefaultAlgorithmNameFinder().getAlgorithmName(getHashAlgorithm()));
		} catch (Exception ex) {
			return null;
		}
	}

	protected ASN1ObjectIdentifier getHashAlgorithm() throws Exception {
		return new CMSSignedData(signature.getContentBytes()).getSignerInfos().iterator().next()
				.getDigestAlgorithmID().getAlgorithm();
	}

	public PDSignature getPDSignature() {
		return signature;
	}

	public SignedRevision getSignedRevision() {
		COSArray byteRange = signature.cosGetByteRange();
		long[] values = byteRange == null ? new long[0] : byteRange.toLongArray();
		long end = 0;
		for (int i = 0; i + 1 < values.length; i += 2) {
			end = Math.max(end, values[i] + values[i + 1]);
		}
		return new SignedRevision(end);
	}

}
