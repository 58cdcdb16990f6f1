/*
 * Tests the command-line client from parsed options to output: argument combinations and a
 * properties file become CommandLineInterfaceClientOptions, the list action runs with System.out
 * captured, and a full validation run is expected to stop with a LicenseException.
 * handleValidationResponse and writeReport are fed responses obtained through
 * StandInService.validate. Each test that redirects a global sink, such as System.out or the root
 * logger, restores it in a finally block.
 */
package de.obvara.egov.validationclient.cli;

import static de.obvara.egov.validationclient.sdk.StandInService.document;
import static de.obvara.egov.validationclient.sdk.StandInService.validate;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ch.admin.suis.client.core.service.to.FileRequest;
import ch.admin.suis.validator.rest.to.response.ValidationResponse;

import de.obvara.egov.validationclient.sdk.ServiceInputBuilder;
import de.obvara.egov.validationclient.sdk.StandInService;
import de.obvara.tools.license.LicenseException;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.slf4j.LoggerFactory;

import ch.qos.logback.classic.Logger;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.read.ListAppender;
import picocli.CommandLine;

class CommandLineInterfaceClientTest {

	/**
	 * Returns every message logged while action runs, formatted and joined by newlines. The
	 * appender is started before it is attached, because a stopped logback appender drops events.
	 * It is detached in finally, so an exception from action doesn't leave it collecting on the
	 * shared root logger.
	 */
	private static String log(Runnable action) {
		Logger logger = (Logger) LoggerFactory.getLogger(Logger.ROOT_LOGGER_NAME);
		ListAppender<ILoggingEvent> appender = new ListAppender<>();
		appender.start();
		logger.addAppender(appender);
		try {
			action.run();
		} finally {
			logger.detachAppender(appender);
		}
		return appender.list.stream().map(ILoggingEvent::getFormattedMessage).collect(Collectors.joining("\n"));
	}

	/**
	 * Requests a PDF report named after report's full path, so that a later writeReport on the
	 * response targets that path.
	 */
	private static ValidationResponse validateFile(Path file, String mandator, Path report) throws Exception {
		return validate(new ServiceInputBuilder().addFileRequests(List.of(new FileRequest(file.toFile(), mandator)))
				.pdfReport(true).pdfReportName(report.toString()));
	}

	@Test
	void optionsOfEachAction(@TempDir Path dir) throws Exception {
		CommandLineInterfaceClientOptions list = CommandLineInterfaceClientOptions.buildFromArgs(new String[] { "-list", "-f", "a.pdf", "-u", "http://localhost:8080/" });
		assertTrue(list.isList());

		// The proxy argument is host:port:user:password and the certificate argument is
		// file:password. The test expects the third proxy field as user name, the second as port,
		// and the text after the colon as the certificate password.
		CommandLineInterfaceClientOptions signature = CommandLineInterfaceClientOptions.buildFromArgs(new String[] { "-s", "Signature1", "-m", "Qualified",
				"-u", "http://localhost:8080/", "-f", "a.pdf", "-l", "fr", "-p", "proxy:3128:pu:pp", "-E", "client.p12:secret" });
		assertEquals("Signature1", signature.getSignature());
		assertEquals(OptionLang.fr, signature.getLang());
		assertEquals("pu", signature.getProxy().getCredential().getQualifiedUserName());
		assertEquals(3128, signature.getProxy().getPort());
		assertArrayEquals("secret".toCharArray(), signature.getCertificate().getPassword().getChars());

		// Read through -i; these keys supply the mandator, the service URL and the proxy, so the
		// container run below needs none of -m, -u or -p.
		Path config = Files.writeString(dir.resolve("validate.properties"),
				"mandator=BAKOM\nvalidator_url=http://localhost:9090/\nproxy_host=proxy\nproxy_port=8000\n");
		CommandLineInterfaceClientOptions container = CommandLineInterfaceClientOptions.buildFromArgs(new String[] { "-c", "-rs", "container",
				"-i", config.toString(), "-f", "a.pdf" });
		assertTrue(container.isContainerCheck());
		assertEquals("container", container.getOutputstyle());
		assertEquals("BAKOM", container.getMandator());
		assertEquals("http://localhost:9090/", container.getUrl());
		assertEquals(8000, container.getProxy().getPort());

		// Uses the same file, but -m, -u and -p on the command line are expected to win over its
		// values. The certificate path has a drive-letter colon, and that colon is expected to
		// stay in the file name.
		CommandLineInterfaceClientOptions overridden = CommandLineInterfaceClientOptions.buildFromArgs(new String[] { "-c", "-i", config.toString(),
				"-m", "Qualified", "-u", "http://localhost:8080/", "-p", "proxy:3128", "-f", "a.pdf", "-E", "C:\\certs\\client.p12:secret" });
		assertEquals("Qualified", overridden.getMandator());
		assertEquals("http://localhost:8080/", overridden.getUrl());
		assertEquals(3128, overridden.getProxy().getPort());
		assertEquals("C:\\certs\\client.p12", overridden.getCertificate().getFileName());
		assertArrayEquals("secret".toCharArray(), overridden.getCertificate().getPassword().getChars());

		// Signature validation without -m is rejected, and so is -s together with -c even when -m
		// is present.
		assertThrows(CommandLine.ParameterException.class,
				() -> CommandLineInterfaceClientOptions.buildFromArgs(new String[] { "-s", "Signature1", "-u", "http://localhost:8080/", "-f", "a.pdf" }));
		assertThrows(CommandLine.ParameterException.class, () -> CommandLineInterfaceClientOptions
				.buildFromArgs(new String[] { "-s", "Signature1", "-c", "-m", "Qualified", "-u", "http://localhost:8080/", "-f", "a.pdf" }));
	}

	@Test
	void listPrintsTheSignatureNames() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Output is expected as the file name followed by each signature name indented by three
		// spaces.
		PrintStream stdout = System.out;
		System.setOut(new PrintStream(out, true));
		try {
			new CommandLineInterfaceClient().run(new String[] { "-list", "-f", document("signed.pdf").getPath(), "-u", StandInService.url() });
		} finally {
			System.setOut(stdout);
		}
		assertEquals(List.of("signed.pdf", "   Signature1", "   Signature2"), out.toString().lines().toList());
	}

	@Test
	void validationEndsAtTheLicenceCheck() throws Exception {
		// Even with credentials given by -un and -pw, the run is expected to throw before
		// producing a result.
		String[] args = { "-s", "Signature1", "-m", "Qualified", "-u", StandInService.url(), "-f", document("signed.pdf").getPath(), "-un", "tester", "-pw", "secret" };
		assertEquals("No valid license found.", assertThrows(LicenseException.class, () -> new CommandLineInterfaceClient().run(args)).getMessage());
	}

	@Test
	void handleAndWriteResponses(@TempDir Path dir) throws Exception {
		Path signed = document("signed.pdf").toPath();
		Path report = dir.resolve("report.pdf");
		// All three responses share one report path: a valid one from the signed file, an invalid
		// one from tampered bytes with a line appended, and an error from a mandator the service
		// doesn't know.
		ValidationResponse valid = validateFile(signed, "Qualified", report);
		Path changed = Files.write(dir.resolve("changed.pdf"), StandInService.tampered());
		Files.writeString(changed, "% appended\n", StandardOpenOption.APPEND);
		ValidationResponse invalid = validateFile(changed, "Qualified", report);
		ValidationResponse error = validateFile(signed, "Nobody", report);

		CommandLineInterfaceClient client = new CommandLineInterfaceClient();
		// Only a modified document logs the question about acceptable modifications.
		String validLog = log(() -> client.handleValidationResponse(valid));
		assertTrue(validLog.contains("Validity of file report: true"));
		assertTrue(validLog.contains("results for signature with name: Signature2"));
		assertFalse(validLog.contains("are the modifications acceptable"));
		String invalidLog = log(() -> client.handleValidationResponse(invalid));
		assertTrue(invalidLog.contains("Validity of file report: false"));
		assertTrue(invalidLog.contains("are the modifications acceptable (LTV, on whitelist)?: false"));
		// An error response makes handleValidationResponse throw, with the server's error text at
		// the start of the message.
		assertTrue(assertThrows(RuntimeException.class, () -> client.handleValidationResponse(error)).getMessage()
				.startsWith("Got an error from server: Unknown mandator: Nobody"));

		// The file at report must then hold exactly the response's PDF report bytes.
		client.writeReport(valid);
		assertArrayEquals(valid.getPdfReport(), Files.readAllBytes(report));
	}
}
