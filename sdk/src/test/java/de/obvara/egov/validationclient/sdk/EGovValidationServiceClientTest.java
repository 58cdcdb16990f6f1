/*
 * Exercises the SDK through StandInService. It covers how a client is built and refused by the
 * licence check, how mandators are fetched with and without a credential, what ServiceInputBuilder
 * puts into the request JSON, and what comes back for signed, tampered, modified, timestamped and
 * unsigned documents. Every input form is used: files, streams, bytes with a field name, and a CMS
 * signature with its digest. json shows the request as serialized before sending; validate returns
 * the response. The last test lists signatures with PdfUtil and merges per-signature reports into
 * a container PDF.
 */
package de.obvara.egov.validationclient.sdk;

import static de.obvara.egov.validationclient.sdk.StandInService.document;
import static de.obvara.egov.validationclient.sdk.StandInService.json;
import static de.obvara.egov.validationclient.sdk.StandInService.validate;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ch.admin.suis.client.core.common.PdfUtil;
import ch.admin.suis.client.core.service.IValidationServiceClient;
import ch.admin.suis.client.core.service.ValidationServiceClientBuilder;
import ch.admin.suis.client.core.service.to.FileRequest;
import ch.admin.suis.client.core.service.to.PdfEntry;
import ch.admin.suis.client.core.service.to.StreamRequest;
import ch.admin.suis.validator.rest.to.Mandator;
import ch.admin.suis.validator.rest.to.response.FileReport;
import ch.admin.suis.validator.rest.to.response.SignatureCoverageStatus;
import ch.admin.suis.validator.rest.to.response.SignatureReport;
import ch.admin.suis.validator.rest.to.response.ValidationResponse;

import com.fasterxml.jackson.databind.JsonNode;

import de.obvara.tools.collection.MapTools;
import de.obvara.tools.license.LicenseException;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import javax.ws.rs.NotAuthorizedException;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.bouncycastle.cms.CMSSignedData;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class EGovValidationServiceClientTest {

    /**
     * Signature names of a file report, in the order the service returned them.
     */
    private static List<String> signatureNames(FileReport report) {
        return report.getSignatureReports().stream().map(SignatureReport::getSignatureName).toList();
    }

    @Test
    void theLicenceCheckRefusesEveryCall() throws Exception {
        // A builder given only a URL yields an EGovValidationServiceClient whose public calls are
        // expected to fail the licence check with this message.
        IValidationServiceClient client = ValidationServiceClientBuilder.newBuilder().serviceUrl(StandInService.url()).build();
        assertInstanceOf(EGovValidationServiceClient.class, client);
        assertEquals("No valid license found.", assertThrows(LicenseException.class, () -> client.getAllMandators(Locale.GERMAN)).getMessage());
        assertThrows(LicenseException.class, () -> client.validateOneRequest(List.of(new FileRequest(document("signed.pdf"), "Qualified")), false, null, null, "de", null));
    }

    @Test
    void mandatorsAreFetchedWithTheCredential() throws Exception {
        // Calling invokeTarget directly avoids the LicenseException that the public methods throw.
        // The names are sorted because the service's order isn't part of what is asserted.
        Mandator[] mandators = StandInService.client().invokeTarget("service/getMandators", null, MapTools.with("language", "de"), Mandator[].class);
        assertEquals(List.of("BAKOM", "FullQualified", "Qualified", "Strafregisterauszug"), Arrays.stream(mandators).map(Mandator::getName).sorted().toList());

        EGovValidationServiceClient anonymous = (EGovValidationServiceClient) ValidationServiceClientBuilder.newBuilder().serviceUrl(StandInService.url()).build();
        // Without a credential, the same call is refused with NotAuthorizedException.
        assertThrows(NotAuthorizedException.class, () -> anonymous.invokeTarget("service/getMandators", null, null, Mandator[].class));
    }

    @Test
    void validateFilesWithReport() throws Exception {
        File file = document("signed.pdf");
        ServiceInputBuilder builder = new ServiceInputBuilder().addFileRequests(List.of(new FileRequest(file, "Qualified")))
                .userName("Tester").pdfReport(true).pdfReportName("report.pdf");
        // In the serialized request, the hash must be the SHA-256 of the whole file, and of the
        // two signatures only the last one leaves the document UNCHANGED.
        JsonNode sent = json(builder).get("validatableFiles").get(0);
        assertArrayEquals(MessageDigest.getInstance("SHA-256").digest(Files.readAllBytes(file.toPath())), sent.get("documentHash").binaryValue());
        assertEquals("PERMITTED_SIGN", sent.get("signatures").get(0).get("changeLevel").asText());
        assertEquals("UNCHANGED", sent.get("signatures").get(1).get("changeLevel").asText());

        ValidationResponse response = validate(builder);
        FileReport report = response.getFileReports().get(0);
        assertTrue(report.isValid());
        assertFalse(report.isDocModifiedAfterLastSignature());
        assertEquals(List.of("Signature1", "Signature2"), signatureNames(report));
        assertTrue(report.getSignatureReports().stream().allMatch(SignatureReport::isValid));
        // The requested report name comes back, and the PDF report contains the user name given to
        // the builder.
        assertEquals("report.pdf", response.getPdfOutputFileName());
        try (PDDocument pdf = Loader.loadPDF(response.getPdfReport())) {
            assertTrue(new PDFTextStripper().getText(pdf).contains("Tester"));
        }
    }

    @Test
    void validateStreamsFindsTampering() throws Exception {
        // Tampered bytes make the file and its first signature invalid, and the mandator's
        // requirements are reported as not met.
        ValidationResponse response = validate(new ServiceInputBuilder()
                .addStreamRequests(List.of(new StreamRequest(new ByteArrayInputStream(StandInService.tampered()), "tampered.pdf", "Qualified"))));
        FileReport report = response.getFileReports().get(0);
        assertFalse(report.isValid());
        assertTrue(report.mandatorRequirementsNotMet());
        assertFalse(report.getSignatureReports().get(0).isValid());
    }

    @Test
    void validateOneSignatureByFieldName() throws Exception {
        byte[] bytes = Files.readAllBytes(document("signed.pdf").toPath());
        // Selecting Signature2 by field name sends that signature alone, at position 1, and the
        // report then lists only it.
        ServiceInputBuilder builder = new ServiceInputBuilder().addDocumentBytes(bytes, "signed.pdf", "Qualified").fieldName("Signature2");
        assertEquals(1, json(builder).get("validatableFiles").get(0).get("signatures").get(0).get("signaturePosition").asInt());
        assertEquals(List.of("Signature2"), signatureNames(validate(builder).getFileReports().get(0)));

        ServiceInputBuilder unknown = new ServiceInputBuilder().addDocumentBytes(bytes, "signed.pdf", "Qualified").fieldName("Nobody");
        // An unknown field name fails in build, before anything is sent.
        assertEquals("Signaturefield with name Nobody doesn't exist", assertThrows(IllegalArgumentException.class, unknown::build).getMessage());
    }

    @Test
    void validatePkcs7WithItsHash() throws Exception {
        // Content and digest come from the first signature of a request the builder made, so the
        // CMS data and its hash belong together.
        JsonNode signature = json(new ServiceInputBuilder().addFileRequests(List.of(new FileRequest(document("signed.pdf"), "Qualified"))))
                .get("validatableFiles").get(0).get("signatures").get(0);
        CMSSignedData cms = new CMSSignedData(signature.get("signatureContent").binaryValue());
        ValidationResponse response = validate(new ServiceInputBuilder().addCmsBytes(cms, signature.get("signatureDigest").binaryValue(), "Qualified"));
        assertTrue(response.getFileReports().get(0).isValid());
    }

    @Test
    void documentTimestampIsSentAsTimestamp() throws Exception {
        ServiceInputBuilder builder = new ServiceInputBuilder().addFileRequests(List.of(new FileRequest(document("timestamped.pdf"), "Qualified")));
        // The second entry in timestamped.pdf is a document timestamp, sent with type TIMESTAMP
        // and as UNCHANGED.
        JsonNode timestamp = json(builder).get("validatableFiles").get(0).get("signatures").get(1);
        assertEquals("TIMESTAMP", timestamp.get("type").asText());
        assertEquals("UNCHANGED", timestamp.get("changeLevel").asText());
        assertTrue(validate(builder).getFileReports().get(0).isValid());
    }

    @Test
    void changeAfterTheLastSignatureIsNotAcceptable(@TempDir Path dir) throws Exception {
        Path file = dir.resolve("changed.pdf");
        // The copy is written first; the append then adds bytes after the signed content, which is
        // reported as a modification that isn't acceptable.
        Files.write(file, Files.readAllBytes(document("signed.pdf").toPath()));
        Files.writeString(file, "% appended\n", java.nio.file.StandardOpenOption.APPEND);
        FileReport report = validate(new ServiceInputBuilder().addFileRequests(List.of(new FileRequest(file.toFile(), "Qualified"))))
                .getFileReports().get(0);
        assertTrue(report.isDocModifiedAfterLastSignature());
        assertEquals(SignatureCoverageStatus.MODIFIED_NOT_ACCEPTABLE, report.getSignatureCoverageStatus());
    }

    @Test
    void unsignedFilesOnlyWhenAsked() throws Exception {
        List<FileRequest> unsigned = List.of(new FileRequest(document("unsigned.pdf"), "Qualified"));
        // Without processUnsignedFiles the builder refuses input with no signed file; with the
        // flag the file is sent and reported as invalid.
        assertEquals("No files given contain a signature!",
                assertThrows(IllegalArgumentException.class, () -> new ServiceInputBuilder().addFileRequests(unsigned).build()).getMessage());
        assertFalse(validate(new ServiceInputBuilder().addFileRequests(unsigned).processUnsignedFiles(true)).getFileReports().get(0).isValid());
    }

    @Test
    void listSignaturesAndWriteTheReportContainer(@TempDir Path dir) throws Exception {
        File file = document("signed.pdf");
        PdfEntry root = PdfUtil.listSignatures(file);
        assertEquals("signed.pdf", root.getName());
        assertEquals(List.of("Signature1", "Signature2"), root.getChildren().stream().map(PdfEntry::getName).toList());
        // The second signature's part equals the whole file, whether it is stored on that entry or
        // inherited from the root through getFilePart.
        assertArrayEquals(Files.readAllBytes(file.toPath()), root.getChildren().get(1).getFilePart());

        byte[] bytes = root.getFilePart();
        // One validation per signature, each with its own report name, which later names its
        // attachment in the container.
        List<ValidationResponse> responses = List.of(
                validate(new ServiceInputBuilder().addDocumentBytes(bytes, "signed.pdf", "Qualified").fieldName("Signature1").pdfReport(true).pdfReportName("Signature1.pdf")),
                validate(new ServiceInputBuilder().addDocumentBytes(bytes, "signed.pdf", "Qualified").fieldName("Signature2").pdfReport(true).pdfReportName("Signature2.pdf")));
        File container = dir.resolve("container.pdf").toFile();
        PdfUtil.writeReport(container.getPath(), responses);
        try (PDDocument pdf = Loader.loadPDF(container)) {
            // The container's text refers to its attachments, and the embedded files carry the two
            // report names.
            assertTrue(new PDFTextStripper().getText(pdf).contains("PDF container, see attached files"));
            assertEquals(List.of("Signature1.pdf", "Signature2.pdf"),
                    List.copyOf(pdf.getDocumentCatalog().getNames().getEmbeddedFiles().getNames().keySet()));
        }
    }
}
