package standin.validationservice;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.Security;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.cms.CMSAttributes;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.tsp.TimeStampToken;

/**
 * A stand-in for the validation service, which can't be had: a small HTTP server on 127.0.0.1 that
 * checks the CMS signatures sent to <code>service/api</code> (integrity against the sent digest, and
 * the signer certificate's validity at the signing date), answers the validation response with an
 * optional PDF report, lists its mandators at <code>service/getMandators</code> and always refuses a
 * licence at <code>service/api/license</code>. Optionally it requires Basic credentials.
 */
public class ValidationServiceStandIn {

	private static final ObjectMapper JSON = new ObjectMapper();

	private static final Map<String, String> MANDATORS = new TreeMap<>(Map.of(
			"Qualified", "Qualified electronic signatures",
			"FullQualified", "Qualified electronic signatures, every signature checked",
			"Strafregisterauszug", "Extracts from the criminal record",
			"BAKOM", "Signatures of the Federal Office of Communications"));

	private static final String[] CHECKS = { "Signature integrity", "Certificate valid at signing time" };

	static {
		Security.addProvider(new BouncyCastleProvider());
	}

	/**
	 * Start the stand-in on 127.0.0.1; port 0 takes a free port, userPassword ("user:password") may be
	 * null for no authentication.
	 */
	public static HttpServer start(int port, String userPassword) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", exchange -> handle(exchange, userPassword));
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080, args.length > 1 ? args[1] : null);
		System.out.println("Validation service stand-in listening on http://127.0.0.1:"
				+ server.getAddress().getPort() + "/service/" + (args.length > 1 ? " (Basic authentication)" : ""));
	}

	private static void handle(HttpExchange exchange, String userPassword) {
		String method = exchange.getRequestMethod();
		String path = exchange.getRequestURI().getPath();
		String auth = exchange.getRequestHeaders().getFirst("Authorization");
		String credentials = null;
		int status;
		try (exchange) {
			if (auth != null && auth.regionMatches(true, 0, "Basic ", 0, 6)) {
				try {
					credentials = new String(Base64.getDecoder().decode(auth.substring(6).trim()), StandardCharsets.UTF_8);
				} catch (IllegalArgumentException ex) {
					// not base64: no credentials
				}
			}
			if (userPassword != null && !userPassword.equals(credentials)) {
				exchange.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"validation service\"");
				status = send(exchange, 401, "text/plain", "Authentication required".getBytes());
			} else if (path.endsWith("/service/api/license")) {
				status = send(exchange, 403, "text/plain", "This stand-in hands out no licence".getBytes());
			} else if (method.equals("GET") && path.endsWith("/service/getMandators")) {
				ArrayNode mandators = JSON.createArrayNode();
				MANDATORS.forEach((name, description) -> mandators.addObject().put("name", name).put("description", description));
				status = send(exchange, 200, "application/json", JSON.writeValueAsBytes(mandators));
			} else if (method.equals("POST") && path.endsWith("/service/api")) {
				JsonNode input;
				try {
					input = JSON.readTree(exchange.getRequestBody());
				} catch (JsonProcessingException ex) {
					input = null;
				}
				if (input == null || !input.isObject()) {
					status = send(exchange, 400, "text/plain", "Malformed JSON".getBytes());
				} else {
					status = send(exchange, 200, "application/json", JSON.writeValueAsBytes(validate(input)));
				}
			} else {
				status = send(exchange, 404, "text/plain", "Not found".getBytes());
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			status = 500;
		}
		String user = credentials == null ? "-" : credentials.split(":", 2)[0];
		System.out.println(method + " " + path + " user=" + user + " -> " + status);
	}

	private static int send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		exchange.getResponseBody().write(body);
		return status;
	}

	private static ObjectNode validate(JsonNode input) throws IOException {
		ObjectNode response = JSON.createObjectNode();
		ArrayNode fileReports = response.putArray("fileReports");
		List<String> lines = new ArrayList<>(List.of("Validation report (validation service stand-in)",
				"User: " + input.path("userName").asText("") + ", organization: " + input.path("userOrganization").asText(""),
				"Language: " + input.path("language").asText(""), ""));
		for (JsonNode file : input.path("validatableFiles")) {
			String mandator = file.path("client").asText(null);
			if (!MANDATORS.containsKey(mandator)) {
				fileReports.removeAll();
				return response.put("error", "Unknown mandator: " + mandator);
			}
			List<JsonNode> signatures = new ArrayList<>();
			file.path("signatures").forEach(signatures::add);
			signatures.sort(Comparator.comparingInt(signature -> signature.path("signaturePosition").asInt()));
			ObjectNode fileReport = fileReports.addObject();
			ArrayNode signatureReports = JSON.createArrayNode();
			boolean valid = !signatures.isEmpty();
			lines.add("Document: " + file.path("documentName").asText("") + ", mandator: " + mandator);
			for (JsonNode signature : signatures) {
				boolean[] results = check(signature);
				boolean signatureValid = results[0] && results[1];
				valid &= signatureValid;
				ArrayNode reports = signatureReports.addObject().put("signatureName", signature.path("signatureName").asText(null))
						.put("valid", signatureValid).putArray("reports");
				lines.add("  Signature " + signature.path("signatureName").asText("") + ": " + (signatureValid ? "valid" : "NOT valid"));
				for (int i = 0; i < CHECKS.length; i++) {
					reports.addObject().put("message", CHECKS[i]).put("valid", results[i]);
					lines.add("    " + CHECKS[i] + ": " + (results[i] ? "passed" : "FAILED"));
				}
			}
			String change = signatures.isEmpty() ? null : signatures.get(signatures.size() - 1).path("changeLevel").asText(null);
			boolean modified = change != null && !change.equals("UNCHANGED");
			fileReport.put("valid", valid).put("docModifiedAfterLastSignature", modified)
					.put("signatureCoverageStatus", !modified ? "NOT_MODIFIED"
							: change.equals("IGNORABLE") || change.startsWith("PERMITTED_") ? "MODIFIED_ACCEPTABLE" : "MODIFIED_NOT_ACCEPTABLE")
					.put("mandatorRequirementsNotMet", !valid).set("signatureReports", signatureReports);
			lines.add((signatures.isEmpty() ? "  No signatures; " : "  ") + "document " + (valid ? "valid" : "NOT valid")
					+ (modified ? ", modified after the last signature (" + change + ")" : ""));
		}
		if (input.path("pdfReport").asBoolean()) {
			response.put("pdfOutputFileName", input.path("pdfOutputFileName").asText(null)).put("pdfReport", pdf(lines));
		}
		return response;
	}

	/**
	 * Check one signature: [integrity, certificate valid at signing time]; content that can't be parsed
	 * fails both.
	 */
	@SuppressWarnings("unchecked")
	private static boolean[] check(JsonNode signature) {
		boolean[] results = new boolean[2];
		try {
			byte[] content = signature.path("signatureContent").binaryValue();
			byte[] digest = signature.path("signatureDigest").binaryValue();
			CMSSignedData cms = new CMSSignedData(content);
			SignerInformation signer = cms.getSignerInfos().getSigners().iterator().next();
			if (cms.getSignedContent() == null) {
				// detached, as in a PDF: the signature covers the sent digest
				cms = new CMSSignedData(Map.of(signer.getDigestAlgorithmID().getAlgorithm(), digest), content);
				signer = cms.getSignerInfos().getSigners().iterator().next();
			}
			X509CertificateHolder certificate = (X509CertificateHolder) cms.getCertificates().getMatches(signer.getSID()).iterator().next();
			JsonNode date = signature.path("signatureDate");
			results[1] = certificate.isValidOn(date.isNumber() ? new Date(date.asLong()) : new Date());
			byte[] signed = "TIMESTAMP".equals(signature.path("type").asText())
					? new TimeStampToken(cms).getTimeStampInfo().getMessageImprintDigest()
					: ASN1OctetString.getInstance(signer.getSignedAttributes().get(CMSAttributes.messageDigest).getAttrValues().getObjectAt(0)).getOctets();
			results[0] = Arrays.equals(signed, digest) && signer.verify(new JcaSimpleSignerInfoVerifierBuilder()
					.setProvider("BC").build(new JcaX509CertificateConverter().getCertificate(certificate).getPublicKey()));
		} catch (Exception ex) {
			// unparseable or not verifiable: the check fails
		}
		return results;
	}

	private static byte[] pdf(List<String> lines) throws IOException {
		try (PDDocument document = new PDDocument()) {
			PDType1Font font = new PDType1Font(Standard14Fonts.FontName.HELVETICA);
			for (int first = 0; first < lines.size(); first += 50) {
				PDPage page = new PDPage();
				document.addPage(page);
				try (PDPageContentStream content = new PDPageContentStream(document, page)) {
					content.beginText();
					content.setFont(font, 10);
					content.setLeading(14);
					content.newLineAtOffset(50, 750);
					for (String line : lines.subList(first, Math.min(first + 50, lines.size()))) {
						line = line.replaceAll("[^\\x20-\\x7e\\xa1-\\xff]", "?");
						content.showText(line.length() > 100 ? line.substring(0, 100) + "..." : line);
						content.newLine();
					}
					content.endText();
				}
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			document.save(out);
			return out.toByteArray();
		}
	}
}
