/*
 * Reads a PDF from disk, sends it to a remote validation service, logs the result and optionally
 * saves the returned PDF report. main passes the raw arguments to run(String[]), which parses them
 * into an options object and picks one of three actions: listing signature names, a container
 * check, or validating one named signature. The validating actions build a service client from the
 * options (URL, basic credentials, client certificate, proxy) and call the service. They pass each
 * response through handleValidationResponse and write a report only when no response carried an
 * error. The static block puts the BouncyCastle provider in place before any of this runs.
 */
package de.obvara.egov.validationclient.cli;

import ch.admin.suis.client.core.common.PdfUtil;
import ch.admin.suis.client.core.service.IValidationServiceClient;
import ch.admin.suis.client.core.service.ValidationServiceClientBuilder;
import ch.admin.suis.client.core.service.to.FileRequest;
import ch.admin.suis.validator.rest.to.response.FileReport;
import ch.admin.suis.validator.rest.to.response.ShortReport;
import ch.admin.suis.validator.rest.to.response.SignatureCoverageStatus;
import ch.admin.suis.validator.rest.to.response.SignatureReport;
import ch.admin.suis.validator.rest.to.response.ValidationResponse;

import de.obvara.aaa.authenticate.impl.UserPasswordCredential;
import de.obvara.pdf.parser.COSLoadException;
import de.obvara.pdf.pd.PDDocument;
import de.obvara.security.method.pdf.signature.PDFSignatureContainer;
import de.obvara.security.method.pdf.signature.PDFSignatureContainerEntry;
import de.obvara.security.ssl.SslContextBuilder;
import de.obvara.tools.crypto.Secret;
import de.obvara.tools.file.FileTools;
import de.obvara.tools.locator.FileLocator;
import de.obvara.tools.string.StringTools;
import de.obvara.tools.yalf.logback.SLF4JBridgeHandler;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.Security;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

import picocli.CommandLine;

public class CommandLineInterfaceClient {

	/**
	 * Unchecked exception carrying the service's error text; main treats it like an argument error
	 * and exits with code 1 rather than 2.
	 */
	private static class ResponseException extends RuntimeException {
		private static final long serialVersionUID = 1L;

		public ResponseException(ValidationResponse response) {
			super("Got an error from server: " + response.getError());
		}
	}

	static {
		SLF4JBridgeHandler.removeHandlersForRootLogger();
		// Position 1 ranks BouncyCastle ahead of every installed JCA provider, so later lookups
		// such as KeyStore.getInstance prefer it.
		Security.insertProviderAt(new BouncyCastleProvider(), 1);
	}

	/**
	 * Exit codes are 1 for argument errors and service error responses and 2 for any other
	 * exception; on success main simply returns.
	 */
	public static void main(String[] args) {
		CommandLineInterfaceClient cliClient = new CommandLineInterfaceClient();
		try {
			cliClient.run(args);
		} catch (CommandLine.ParameterException | ResponseException ex) {
			// already handled inside 'run'
			PACKAGE.Log.severe(ex.getMessage());
			System.exit(1);
		} catch (Exception ex) {
			PACKAGE.Log.severe("Unexpected exception", ex);
			System.exit(2);
		}
	}

	/**
	 * The service URL and wire logging are always set; credentials, client certificate and proxy
	 * are added only when given. Key-store security errors are rewrapped as IOException, so
	 * callers handle one failure type.
	 */
	protected IValidationServiceClient createClient(CommandLineInterfaceClientOptions options)
			throws IOException, NoSuchAlgorithmException {
		ValidationServiceClientBuilder builder = ValidationServiceClientBuilder.newBuilder()
				.serviceUrl(options.getUrl()).wireLogging(options.isDump());

		String username = options.getUsername();
		// A password without a username is ignored: no credential is set at all. A username with a
		// missing or empty password is sent with Secret.EMPTY.
		if (!StringTools.isEmpty(username)) {
			String password = options.getPassword();
			if (StringTools.isEmpty(password)) {
				builder.credential(new UserPasswordCredential(username, Secret.EMPTY));
			} else {
				builder.credential(
						new UserPasswordCredential(username, Secret.hide(password.toCharArray())));
			}
		}

		OptionCertificate cert = options.getCertificate();
		if (cert != null) {
			try {
				KeyStore keyStore = null;
				try (InputStream inStream = new BufferedInputStream(
						new FileInputStream(cert.getFileName()))) {

					// mark(4) lets reset() rewind after peeking at the first four bytes, so
					// keyStore.load parses the file from byte zero; without the reset the store
					// would be read starting at the fifth byte.
					inStream.mark(4);
					byte[] bytes = new byte[4];
					inStream.read(bytes);
					// Java Keystore "magic bytes" to guess the type
					if (bytes[0] == (byte) 0xFE && bytes[1] == (byte) 0xED && bytes[2] == (byte) 0xFE
							&& bytes[3] == (byte) 0xED) {
						keyStore = KeyStore.getInstance("JKS");
					} else {
						// otherwise assume PKCS12 (nicer would be to try loading and fail)
						keyStore = KeyStore.getInstance("PKCS12");
					}

					inStream.reset();
					Secret password = cert.getPassword();
					// A null certificate password loads the store with no integrity password, and
					// the same Secret is reused as the private-key password for the SSL context.
					keyStore.load(inStream, password == null ? null : password.getChars());
				}
				SslContextBuilder sslContextBuilder = SslContextBuilder.create();
				sslContextBuilder.setKeyStore(keyStore);
				sslContextBuilder.setKeyPassword(cert.getPassword());
				builder.sslContext(sslContextBuilder.build());
			} catch (GeneralSecurityException ex) {
				throw new IOException(ex);
			}
		}

		OptionProxy proxy = options.getProxy();
		if (proxy != null) {
			// The proxy comes from -p or, failing that, from the config file; there the credential
			// is whatever OptionProxy holds, since the config file supplies only host and port.
			builder.proxyHost(proxy.getHost()).proxyPort(proxy.getPort())
					.proxyCredential(proxy.getCredential());
		}

		return builder.build();
	}

	/**
	 * Extract the signature container entries from "pdfFile".
	 * 
	 */
	protected List<PDFSignatureContainerEntry> extractContainerEntries(File pdfFile)
			throws IOException {
		// Parses the PDF from disk and returns its signature container entries; runList and
		// runContainerCheckSeparate use them to find signature names. A COSLoadException from
		// parsing is rewrapped as IOException.
		PDFSignatureContainer container;
		try {
			container = PDFSignatureContainer
					.createSignatureContainer(PDDocument.createFromLocator(new FileLocator(pdfFile)));
		} catch (COSLoadException ex) {
			throw new IOException(ex);
		}

		return container.getEntries();
	}

	/**
	 * Handle the response from validation service
	 */
	protected void handleValidationResponse(ValidationResponse response) {
		// An error field stops handling before any file report is read, so nothing else is logged
		// for that response. The thrown ResponseException reaches main as exit code 1 unless
		// runContainerCheckSeparate collects it.
		if (response.getError() != null) {
			PACKAGE.Log.severe("Got error response: " + response.getError());
			throw new ResponseException(response);
		}

		for (FileReport fileRep : response.getFileReports()) {
			PACKAGE.Log.info("Validity of file report: " + fileRep.isValid());
			PACKAGE.Log.info("was the document modified after last signature?: "
					+ fileRep.isDocModifiedAfterLastSignature());
			// The coverage status is logged only for documents changed after their last signature;
			// an unchanged document skips this line.
			if (fileRep.isDocModifiedAfterLastSignature()) {
				PACKAGE.Log.info("are the modifications acceptable (LTV, on whitelist)?: "
						+ (fileRep.getSignatureCoverageStatus() == SignatureCoverageStatus.MODIFIED_ACCEPTABLE));
			}
			PACKAGE.Log.info(
					"mandator requirements not met?: " + fileRep.mandatorRequirementsNotMet());

			for (SignatureReport sigRep : fileRep.getSignatureReports()) {
				PACKAGE.Log.info("results for signature with name: " + sigRep.getSignatureName());
				for (ShortReport shortRep : sigRep.getReports()) {
					PACKAGE.Log.info("Name of check: " + shortRep.getMessage() + " status: "
							+ shortRep.getValid());
				}

			}

		}
	}

	/**
	 * Run the action selected by the options.
	 */
	protected void run(CommandLineInterfaceClientOptions options)
			throws IOException, NoSuchAlgorithmException {
		// -list takes priority over -c, and anything else runs single-signature mode; parsing
		// requires -c or -s whenever -list is absent, so this branch means -s was given.
		if (options.isList()) {
			runList(options);
		} else if (options.isContainerCheck()) {
			runContainerCheck(options);
		} else {
			runSignature(options);
		}
	}

	/**
	 * Main interface for this program, running with standard arguments.
	 */
	protected void run(String[] args) throws IOException, NoSuchAlgorithmException {
		try {
			CommandLineInterfaceClientOptions options = CommandLineInterfaceClientOptions
					.buildFromArgs(args);
			run(options);
		} catch (CommandLine.ParameterException ex) {
			// The usage text goes to stderr before the exception is rethrown, so main only logs
			// the message and exits with 1.
			ex.getCommandLine().usage(System.err);
			throw ex;
		}
	}

	/**
	 * Run container check, doing checks for each signature in a given document.
	 */
	protected void runContainerCheck(CommandLineInterfaceClientOptions options)
			throws IOException, NoSuchAlgorithmException {
		// Only the exact style "container" sends one request per signature; "single", no -rs at
		// all, or any other value sends one combined request.
		if ("container".equals(options.getOutputstyle())) {
			runContainerCheckSeparate(options);
		} else {
			runContainerCheckCombined(options);
		}
	}

	/**
	 * Run container check, doing checks for each signature in a given document.
	 * 
	 * One combined response for all signatures.
	 */
	protected void runContainerCheckCombined(CommandLineInterfaceClientOptions options)
			throws IOException, NoSuchAlgorithmException {
		File pdfFile = new File(options.getPdffile());

		// The whole file goes out in one request together with the mandator. The client is told
		// whether a report path was given, and the -e flag is passed so unsigned files can still
		// get a report.
		FileRequest fileRequest = new FileRequest(pdfFile, options.getMandator());
		IValidationServiceClient client = createClient(options);
		ValidationResponse response = client.validateOneRequest(Collections.singletonList(fileRequest),
				!StringTools.isEmpty(options.getReport()), options.getServiceUserOrganization(),
				options.getServiceUserName(), options.getLang().name(), options.getReport(),
				options.isDump(), options.isUnsigned());

		// parse the response to single values:
		handleValidationResponse(response);

		// write the containing pdf report into a file
		if (!StringTools.isEmpty(options.getReport())) {
			writeReport(new File(options.getReport()), response);
		}
	}

	/**
	 * Run container check, doing checks for each signature in a given document.
	 * 
	 * One response per signature.
	 */
	protected void runContainerCheckSeparate(CommandLineInterfaceClientOptions options)
			throws IOException, NoSuchAlgorithmException {
		File pdfFile = new File(options.getPdffile());
		// Signatures are listed locally and then validated by name. For a PDF with Sig1 and Sig2
		// this sends two requests, each with the full file bytes, naming the per-signature reports
		// Sig1.pdf and Sig2.pdf.
		List<PDFSignatureContainerEntry> entries = extractContainerEntries(pdfFile);
		IValidationServiceClient client = createClient(options);

		List<ValidationResponse> responses = new ArrayList<>(entries.size());
		for (PDFSignatureContainerEntry entry : entries) {
			String signatureName = entry.getPDSignature().getAcroFormField().getQualifiedName();
			ValidationResponse response = client.validateOneSignature(FileTools.getBytes(pdfFile),
					options.getMandator(), !StringTools.isEmpty(options.getReport()),
					signatureName, pdfFile.getName(), options.getServiceUserOrganization(),
					options.getServiceUserName(), options.getLang().name(),
					signatureName + ".pdf", options.isDump());
			responses.add(response);
		}

		// handle all responses, then rethrow the first error
		ResponseException exception = null;
		for (ValidationResponse response : responses) {
			try {
				handleValidationResponse(response);
			} catch (ResponseException ex) {
				if (exception == null) {
					exception = ex;
				}
			}
		}
		if (exception != null) {
			throw exception;
		}

		// write the containing pdf reports into a signature container
		if (!StringTools.isEmpty(options.getReport())) {
			// All per-signature reports are combined into one signature container file at the -o
			// path.
			writeReport(new File(options.getReport()), responses);
		}
	}

	/**
	 * Print all signature names in documents.
	 */
	protected void runList(CommandLineInterfaceClientOptions options) throws IOException {
		File pdfFile = new File(options.getPdffile());
		// Prints the file name and then each qualified signature name, indented, one per line; no
		// client is built and the service is never contacted.
		System.out.println(pdfFile.getName());
		List<PDFSignatureContainerEntry> entries = extractContainerEntries(pdfFile);
		entries.forEach((entry) -> System.out
				.println("   " + entry.getPDSignature().getAcroFormField().getQualifiedName()));
	}

	/**
	 * Run actual signature validation checks for a specific, single signature.
	 */
	protected void runSignature(CommandLineInterfaceClientOptions options)
			throws IOException, NoSuchAlgorithmException {
		File pdfFile = new File(options.getPdffile());

		// Build client.
		IValidationServiceClient client = createClient(options);

		// The -o path is passed to the service as the report name as well as being used locally
		// for writing.
		ValidationResponse response = client.validateOneSignature(FileTools.getBytes(pdfFile),
				options.getMandator(), !StringTools.isEmpty(options.getReport()),
				options.getSignature(), pdfFile.getName(), options.getServiceUserOrganization(),
				options.getServiceUserName(), options.getLang().name(), options.getReport(),
				options.isDump());

		// parse the response to single values:
		handleValidationResponse(response);

		// write the containing pdf report into a file
		if (!StringTools.isEmpty(options.getReport())) {
			writeReport(new File(options.getReport()), response);
		}
	}

	/**
	 * Write a signature container based on "responses", to file "file".
	 * 
	 */
	protected void writeReport(File file, List<ValidationResponse> responses) throws IOException {
		PdfUtil.writeReport(file.getPath(), responses);
	}

	/**
	 * Write pdf report to file from "response".
	 * 
	 */
	protected void writeReport(ValidationResponse response) throws IOException {
		// The target path comes from the response's own output file name rather than from an
		// option.
		writeReport(new File(response.getPdfOutputFileName()), response);
	}

	/**
	 * Write pdf report from "response" to file "file".
	 * 
	 */
	private void writeReport(File file, ValidationResponse response) throws IOException {
		// Writes the raw report bytes from the service, replacing any existing file at that path.
		try (OutputStream outStream = new FileOutputStream(file)) {
			outStream.write(response.getPdfReport());
		}
		PACKAGE.Log.info("Wrote report at location: " + file.getAbsolutePath());
	}

}
