/*
 * Collects PDF documents and detached CMS signatures as request objects and turns them into a
 * ServiceInput for a validation service. The add methods wrap each input in an IRequest: a
 * LocatorRequest for PDF bytes, files or streams, and a CmsRequest for a CMS structure plus
 * digest. The fluent setters store the options. build walks the requests in the order they were
 * added, turning each into a ValidatableFile and each of its IRequestSignature entries into a
 * SignatureTO. LocatorRequest parses lazily and caches the document, signature container, local
 * validation state and signature list, so each is computed once per request. The fieldName and
 * processUnsignedFiles options decide which signatures are kept and when build fails.
 */
package de.obvara.egov.validationclient.sdk;

import ch.admin.suis.client.core.service.to.FileRequest;
import ch.admin.suis.client.core.service.to.StreamRequest;
import ch.admin.suis.validator.rest.to.ServiceInput;
import ch.admin.suis.validator.rest.to.SignatureTO;
import ch.admin.suis.validator.rest.to.SignatureTO.ChangeLevel;
import ch.admin.suis.validator.rest.to.ValidationData;
import ch.admin.suis.validator.rest.to.response.ValidatableFile;

import de.obvara.pdf.cds.CDSDate;
import de.obvara.pdf.cos.COSArray;
import de.obvara.pdf.parser.COSLoadException;
import de.obvara.pdf.pd.PDDSS;
import de.obvara.pdf.pd.PDDocument;
import de.obvara.pdf.pd.PDSignature;
import de.obvara.security.algorithm.common.AlgorithmSpec;
import de.obvara.security.app.validation.ISignatureContainerValidator;
import de.obvara.security.app.validation.IValidationContext;
import de.obvara.security.app.validation.IValidationContextFactory;
import de.obvara.security.app.validation.ValidationParameters;
import de.obvara.security.method.pdf.signature.PDFSignatureContainer;
import de.obvara.security.method.pdf.signature.PDFSignatureContainerEntry;
import de.obvara.security.method.pdf.signature.PDFTimestampEntry;
import de.obvara.security.method.pdf.signature.PDSignatureByteRange;
import de.obvara.security.validation.IVSDigest;
import de.obvara.security.validation.IVSSignature;
import de.obvara.security.validation.IVSSignatureContainer;
import de.obvara.security.validation.IVSSignatureContainerEntry;
import de.obvara.security.validation.IVSSignatureEntry;
import de.obvara.security.validation.IVSTimestampEntry;
import de.obvara.security.validation.ValidationEnvironment;
import de.obvara.tools.date.DateEnvironment;
import de.obvara.tools.digest.DigestTools;
import de.obvara.tools.digest.IDigest;
import de.obvara.tools.digest.IDigester;
import de.obvara.tools.functor.ArgsBuilder;
import de.obvara.tools.locator.ByteArrayLocator;
import de.obvara.tools.locator.FileLocator;
import de.obvara.tools.locator.ILocator;
import de.obvara.tools.locator.LocatorTools;
import de.obvara.tools.randomaccess.IRandomAccess;
import de.obvara.tools.stream.StreamTools;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import org.bouncycastle.cms.CMSSignedData;

/**
 * Mutable builder that keeps its requests after build, so a second build call reuses the same
 * request objects and their cached parse and validation results.
 */
public class ServiceInputBuilder {

	/**
	 * Request backed by an ILocator over bytes or a file; nothing is parsed at construction, so a
	 * load failure first appears as an IOException when build asks for signatures or the DSS.
	 */
	private static class LocatorRequest implements IRequest {

		/**
		 * Non-static so that getSignatureDigest can reopen the enclosing request's locator to read
		 * the signed byte ranges again.
		 */
		private class LocatorRequestSignature implements IRequestSignature {

			private PDSignature pdSignature;

			private PDFSignatureContainerEntry signatureEntry;

			/**
			 * Result of the local validation for this entry; only its digest change level is read
			 * here.
			 */
			private IVSSignatureContainerEntry validationState;

			public LocatorRequestSignature(final PDFSignatureContainerEntry signatureEntry,
					IVSSignatureContainerEntry validationState) {
				this.signatureEntry = signatureEntry;
				this.pdSignature = signatureEntry.getPDSignature();
				this.validationState = validationState;
			}

			@Override
			public ChangeLevel getChangeLevel() {
				// Maps the numeric change level of the digest state to the service enum, e.g. 3
				// becomes PERMITTED_SIGN. Every value not listed, including the -1 returned for an
				// entry that is neither a signature nor a timestamp, becomes UNDEFINED.
				int value = getChangeLevel(validationState);
				switch (value) {
				case 1:
					return ChangeLevel.IGNORABLE;
				case 0:
					return ChangeLevel.UNCHANGED;
				case 2:
					return ChangeLevel.PERMITTED_BASIC;
				case 3:
					return ChangeLevel.PERMITTED_SIGN;
				case 4:
					return ChangeLevel.PERMITTED_FILL;
				case 5:
					return ChangeLevel.PERMITTED_ANNOTATE;
				case 99:
					return ChangeLevel.FORBIDDEN;
				case -1:
					return ChangeLevel.UNDEFINED;
				default:
					return ChangeLevel.UNDEFINED;
				}
			}

			/**
			 * A signature entry contributes the first of its digest states, a timestamp entry its
			 * single digest state; any other entry type yields -1.
			 */
			protected int getChangeLevel(IVSSignatureContainerEntry entryState) {
				if (entryState instanceof IVSSignatureEntry) {
					IVSSignature signatureState = ((IVSSignatureEntry) entryState).getSignatureState();
					IVSDigest digestState = signatureState.getDigestStates().get(0);
					return digestState.getChangeLevel();
				} else if (entryState instanceof IVSTimestampEntry) {
					IVSDigest digestState = ((IVSTimestampEntry) entryState).getTimestampState().getDigestState();
					return digestState.getChangeLevel();
				}
				return -1;
			}

			@Override
			public byte[] getSignatureContent() {
				return pdSignature.getContentBytes();
			}

			@Override
			public Date getSignatureDate() {
				// Sends the signing date stored in the signature dictionary. When no date is
				// stored, the current time from DateEnvironment is sent instead. When the stored
				// date cannot be parsed, the error is logged and null is sent.
				try {
					CDSDate date = pdSignature.getDate();
					if (date == null) {
						return DateEnvironment.get().now();
					}
					return date.toDate();
				} catch (ParseException ex) {
					PACKAGE.Log.severe(ex.getMessage(), ex);
				}
				return null;
			}

			@Override
			public byte[] getSignatureDigest() throws IOException, NoSuchAlgorithmException {
				// Without a hash algorithm on the entry, no digest is computed and null is sent.
				AlgorithmSpec hashAlgorithmSpec = signatureEntry.getHashAlgorithmSpec();
				if (hashAlgorithmSpec == null) {
					return null;
				}
				IDigester digester = DigestTools.createDigester(hashAlgorithmSpec.getAlgorithm().getCanonicalName());
				// The locator is opened anew on each call and closed by try-with-resources; only
				// the ranges listed in the signature's ByteRange array are digested, and a missing
				// ByteRange yields null.
				try (IRandomAccess randomAccess = locator.getRandomAccess()) {
					COSArray cosByteRange = pdSignature.cosGetByteRange();
					if (cosByteRange == null) {
						return null;
					}
					PDSignatureByteRange byteRangeStream = new PDSignatureByteRange(pdSignature.cosGetByteRange(),
							randomAccess);
					IDigest digest = DigestTools.digest(digester, byteRangeStream);
					return digest.getBytes();
				}
			}

			@Override
			public String getSignatureName() {
				return pdSignature.getAcroFormField().getQualifiedName();
			}

			@Override
			public boolean isTimestamp() {
				// Document timestamps are container entries of type PDFTimestampEntry; every other
				// entry is reported as a signature.
				return signatureEntry instanceof PDFTimestampEntry;
			}

		}

		private String client;

		private ILocator locator;

		private PDDocument document;

		/**
		 * Built from the parsed document on first use and read directly by getValidationState.
		 */
		private PDFSignatureContainer signatureContainer;

		private List<IRequestSignature> signatures;

		private IVSSignatureContainer validationState;

		public LocatorRequest(ILocator locator, String client) {
			this.locator = locator;
			this.client = client;
		}

		/**
		 * Returns the first digest change level of a signature entry or the digest change level of
		 * a timestamp entry, and -1 for any other entry type.
		 */
		protected int getChangeLevel(IVSSignatureContainerEntry entryState) {
			if (entryState instanceof IVSSignatureEntry) {
				IVSSignature signatureState = ((IVSSignatureEntry) entryState).getSignatureState();
				IVSDigest digestState = signatureState.getDigestStates().get(0);
				return digestState.getChangeLevel();
			} else if (entryState instanceof IVSTimestampEntry) {
				IVSDigest digestState = ((IVSTimestampEntry) entryState).getTimestampState().getDigestState();
				return digestState.getChangeLevel();
			}
			return -1;
		}

		@Override
		public String getClient() {
			return client;
		}

		/**
		 * Parses the PDF on first call and caches it; a COSLoadException is wrapped in an
		 * IOException so callers handle a single exception type.
		 */
		protected PDDocument getDocument() throws IOException {
			if (document == null) {
				try {
					document = PDDocument.createFromLocator(locator);
				} catch (COSLoadException ex) {
					throw new IOException(ex);
				}
			}
			return document;
		}

		@Override
		public PDDSS getDocumentDSS() throws IOException {
			return getDocument().getDSS();
		}

		/**
		 * Hashes the complete file content with SHA256, independent of any signature; all bytes
		 * are loaded into memory for this.
		 */
		@Override
		public byte[] getDocumentHash() throws IOException, NoSuchAlgorithmException {
			IDigester digester = DigestTools.createDigester("SHA256");
			return digester.digest(LocatorTools.getBytes(locator)).getBytes();
		}

		@Override
		public String getDocumentName() {
			return locator.getName();
		}

		protected PDFSignatureContainer getSignatureContainer() throws IOException {
			if (signatureContainer == null) {
				signatureContainer = PDFSignatureContainer.createSignatureContainer(getDocument());
			}
			return signatureContainer;
		}

		@Override
		public List<IRequestSignature> getSignatures() throws IOException {
			// Built once and cached. Entries are ordered by the length of the revision they sign,
			// so a signature over a shorter, earlier revision comes first; e.g. signed revisions
			// of 10,000 and 25,000 bytes end up at positions 0 and 1 in build.
			if (signatures == null) {
//				 sort by signaturerevision
				signatures = getSignatureContainer().getEntries().stream().sorted((s1, s2) -> {
					long l1 = s1.getSignedRevision().getLength();
					long l2 = s2.getSignedRevision().getLength();
					return Long.compare(l1, l2);

				}).map(signatureEntry -> {
					// getSignatureContainer has already run at this point, so the container field
					// that getValidationState reads is initialised.
					return new LocatorRequestSignature(signatureEntry, getValidationState().getEntryState(signatureEntry));
				}).collect(Collectors.toList());
			}
			return signatures;
		}

		/**
		 * Validates the container locally with certificate and timestamp checks switched off, so
		 * only structural and digest results such as the change level are computed; the result is
		 * cached. It reads the signatureContainer field directly, so getSignatureContainer has to
		 * run first, which getSignatures does.
		 */
		protected IVSSignatureContainer getValidationState() {
			if (validationState == null) {
				IValidationContextFactory factory = ValidationEnvironment.get().getValidationContextFactory();
				IValidationContext validationContext = factory
						.createValidationContext(new ArgsBuilder().put("validateCertificates", false)
								.put("validateTimestamps", false).getArgs());
				ISignatureContainerValidator validator = validationContext.getSignatureContainerValidator();
				validationState = validator.validate(signatureContainer, null, new ValidationParameters());
			}
			return validationState;
		}

	}

	/**
	 * Request for a detached CMS signature without a PDF. It reports the fixed document name
	 * adhoc.pdf and no DSS, and it uses the supplied digest both as the document hash and as the
	 * signature digest.
	 */
	public static class CmsRequest implements IRequest {

		/**
		 * The single signature of a CmsRequest, read from the enclosing pkcs7 and signatureDigest.
		 * It reports no change level (null), the current time as its date and a fixed name.
		 */
		private class CmsRequestSignature implements IRequestSignature {

			@Override
			public ChangeLevel getChangeLevel() {
				return null;
			}

			@Override
			public byte[] getSignatureContent() throws IOException {
				// Sends the ASN.1 encoding of the whole CMS structure as the signature content.
				return pkcs7.getEncoded();
			}

			@Override
			public Date getSignatureDate() {
				return new Date();
			}

			@Override
			public byte[] getSignatureDigest() {
				return signatureDigest;
			}

			@Override
			public String getSignatureName() {
				return "adhocSignature";
			}

			@Override
			public boolean isTimestamp() {
				return false;
			}

		}

		private CMSSignedData pkcs7;

		private byte[] signatureDigest;

		private String client;

		public CmsRequest(CMSSignedData pkcs7, byte[] signatureDigest, String client) {
			this.pkcs7 = pkcs7;
			this.signatureDigest = signatureDigest;
			this.client = client;
		}

		@Override
		public String getClient() {
			return client;
		}

		@Override
		public PDDSS getDocumentDSS() {
			return null;
		}

		@Override
		public byte[] getDocumentHash() throws IOException, NoSuchAlgorithmException {
			return signatureDigest;
		}

		@Override
		public String getDocumentName() {
			return "adhoc.pdf";
		}

		@Override
		public List<IRequestSignature> getSignatures() {
			// A new one-element list on each call, so the signature always gets position 0.
			return Collections.singletonList(new CmsRequestSignature());
		}

	}

	/**
	 * Signature-level values that buildSignatureTO copies into a SignatureTO.
	 */
	private interface IRequestSignature {
		public ChangeLevel getChangeLevel();

		public byte[] getSignatureContent() throws IOException;

		public Date getSignatureDate();

		public byte[] getSignatureDigest() throws IOException, NoSuchAlgorithmException;

		public String getSignatureName();

		public boolean isTimestamp();
	}

	/**
	 * Document-level values that buildValidatableFile copies into a ValidatableFile.
	 */
	private interface IRequest {

		public String getClient();

		public PDDSS getDocumentDSS() throws IOException;

		public byte[] getDocumentHash() throws IOException, NoSuchAlgorithmException;

		public String getDocumentName();

		public List<IRequestSignature> getSignatures() throws IOException;

	}

	/**
	 * When set, only signatures whose name equals it are sent, and every file must contain at
	 * least one such signature.
	 */
	private String fieldName;

	private String language;

	private boolean pdfReport;

	private String pdfReportName;

	/**
	 * When false, build fails unless at least one file keeps a signature after filtering.
	 */
	private boolean processUnsignedFiles;

	/**
	 * The order of additions is the order of the files in the built input.
	 */
	private List<IRequest> requests = new ArrayList<>();

	private String userName;

	private String userOrganization;

	public ServiceInputBuilder addCmsBytes(CMSSignedData pkcs7, byte[] signatureDigest, String client) {
		requests.add(new CmsRequest(pkcs7, signatureDigest, client));
		return this;
	}

	public ServiceInputBuilder addDocumentBytes(byte[] bytes, String name, String client) {
		requests.add(new LocatorRequest(new ByteArrayLocator(bytes, name), client));
		return this;
	}

	/**
	 * The files are not read here; each one is opened when build runs.
	 */
	public ServiceInputBuilder addFileRequests(List<FileRequest> fileRequests) {
		fileRequests.forEach(fileRequest -> {
			requests.add(new LocatorRequest(new FileLocator(fileRequest.getFile()), fileRequest.getClient()));
		});
		return this;
	}

	/**
	 * Each stream is read fully into memory now, so the stream is consumed before build runs.
	 */
	public ServiceInputBuilder addStreamRequests(List<StreamRequest> streamRequests) throws IOException {
		for (StreamRequest streamRequest : streamRequests) {
			byte[] bytes = StreamTools.getBytes(streamRequest.getStream());
			requests.add(new LocatorRequest(new ByteArrayLocator(bytes, streamRequest.getFileName()),
					streamRequest.getClient()));
		}
		return this;
	}

	/**
	 * Options are copied when build is called. The requests are converted in order, and an
	 * exception from any one file aborts the whole build.
	 */
	public ServiceInput build() throws IOException, NoSuchAlgorithmException {
		ServiceInput serviceInput = new ServiceInput();
		serviceInput.setLanguage(language);
		serviceInput.setPdfOutputFileName(pdfReportName);
		serviceInput.setPdfReport(pdfReport);
		serviceInput.setProcessUnsignedFiles(processUnsignedFiles);
		serviceInput.setUserName(userName);
		serviceInput.setUserOrganization(userOrganization);
		List<ValidatableFile> validatableFiles = new ArrayList<>();
		for (IRequest request : requests) {
			validatableFiles.add(buildValidatableFile(request));
		}
		// check if any file contains a signature if option processUnsignedFiles is
		// false
		if (!processUnsignedFiles
				&& validatableFiles.stream().noneMatch(validatableFile -> !validatableFile.getSignatures().isEmpty())) {
			// With no requests at all, noneMatch is also true, so an empty builder with
			// processUnsignedFiles false fails here.
			throw new IllegalArgumentException("No files given contain a signature!");
		}
		serviceInput.setValidatableFiles(validatableFiles);
		return serviceInput;
	}

	/**
	 * The position is the index in the request's full, sorted signature list, not in the filtered
	 * list; e.g. if fieldName matches only the second of three signatures, that signature gets
	 * position 1. Only timestamps get a type; other signatures keep SignatureTO's default type.
	 */
	protected SignatureTO buildSignatureTO(IRequestSignature signature, int index)
			throws IOException, NoSuchAlgorithmException {
		SignatureTO signatureTO = new SignatureTO();
		signatureTO.setChangeLevel(signature.getChangeLevel());
		signatureTO.setSignatureContent(signature.getSignatureContent());
		signatureTO.setSignatureDate(signature.getSignatureDate());
		signatureTO.setSignatureDigest(signature.getSignatureDigest());
		signatureTO.setSignatureName(signature.getSignatureName());
		signatureTO.setSignaturePosition(index);
		if (signature.isTimestamp()) {
			signatureTO.setType(SignatureTO.SignatureType.TIMESTAMP);
		}
		return signatureTO;

	}

	protected ValidatableFile buildValidatableFile(IRequest request) throws NoSuchAlgorithmException, IOException {
		ValidatableFile validatableFile = new ValidatableFile();
		validatableFile.setDocumentName(request.getDocumentName());
		validatableFile.setDocumentHash(request.getDocumentHash());
		validatableFile.setClient(request.getClient());
		List<SignatureTO> signatures = new ArrayList<>();
		List<IRequestSignature> requestSignatures = request.getSignatures();
		// Indexes the unfiltered list so that positions stay stable when fieldName drops
		// signatures.
		for (int index = 0; index < requestSignatures.size(); index++) {
			IRequestSignature requestSignature = requestSignatures.get(index);
			if (fieldName == null || fieldName.equals(requestSignature.getSignatureName())) {
				signatures.add(buildSignatureTO(requestSignature, index));
			}
		}
		// Checked per file: with fieldName set, any file lacking that field fails the whole build
		// even if other files contain it.
		if (fieldName != null && signatures.isEmpty()) {
			throw new IllegalArgumentException("Signaturefield with name " + fieldName + " doesn't exist");
		}
		validatableFile.setSignatures(signatures);
		// The DSS arrays are copied as lists; a CmsRequest returns no DSS, so its file gets no
		// ValidationData.
		PDDSS dss = request.getDocumentDSS();
		if (dss != null) {
			ValidationData validationData = new ValidationData();
			validationData.setOcsp(Arrays.asList(dss.getOCSPs()));
			validationData.setCrl(Arrays.asList(dss.getCRLs()));
			validationData.setCertificates(Arrays.asList(dss.getCerts()));
			validatableFile.setValidationData(validationData);
		}
		return validatableFile;
	}

	/**
	 * Null, the default, keeps all signatures of every file.
	 */
	public ServiceInputBuilder fieldName(String fieldName) {
		this.fieldName = fieldName;
		return this;
	}

	public ServiceInputBuilder language(String language) {
		this.language = language;
		return this;
	}

	public ServiceInputBuilder pdfReport(boolean pdfReport) {
		this.pdfReport = pdfReport;
		return this;
	}

	public ServiceInputBuilder pdfReportName(String pdfReportName) {
		this.pdfReportName = pdfReportName;
		return this;
	}

	public ServiceInputBuilder processUnsignedFiles(boolean processUnsignedFiles) {
		this.processUnsignedFiles = processUnsignedFiles;
		return this;
	}

	public ServiceInputBuilder userName(String userName) {
		this.userName = userName;
		return this;
	}

	public ServiceInputBuilder userOrganization(String userOrganization) {
		this.userOrganization = userOrganization;
		return this;
	}

}
