/*
 * Declares the operations of a signature validation client. It lists the mandators a document can
 * be checked against, and it validates input given as a UserRequest tree, as lists of FileRequest
 * or StreamRequest, as the bytes of one document with a signature field name, or as a CMS
 * signature with its hash. Each family comes in overloads; the longer ones add a doLogs flag and,
 * for request lists, a flag for unsigned files. Instances come from
 * ValidationServiceClientBuilder.
 */
package ch.admin.suis.client.core.service;

import ch.admin.suis.client.core.service.to.FileRequest;
import ch.admin.suis.client.core.service.to.StreamRequest;
import ch.admin.suis.client.core.service.to.UserRequest;
import ch.admin.suis.validator.rest.to.Mandator;
import ch.admin.suis.validator.rest.to.response.ValidationResponse;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Locale;

import org.bouncycastle.cms.CMSSignedData;

/**
 * The client of the signature validation service.
 */
public interface IValidationServiceClient {

    /**
     * Mandator names are what FileRequest and StreamRequest take as client; the tests expect this
     * call to throw LicenseException when no licence is found.
     */
    Mandator[] getAllMandators(Locale language);

    /**
     * Validates from a UserRequest tree and returns a list of responses, whereas
     * validateOneRequest returns a single response for all of its files.
     */
    List<ValidationResponse> validateMultipleRequests(UserRequest userRequest, boolean pdfReport) throws NoSuchAlgorithmException, IOException;

    List<ValidationResponse> validateMultipleRequests(UserRequest userRequest, boolean pdfReport, boolean doLogs) throws NoSuchAlgorithmException, IOException;

    ValidationResponse validateOneRequest(List<FileRequest> fileRequests, boolean pdfReport, String userOrganization, String userName, String language, String pdfReportName)
            throws NoSuchAlgorithmException, IOException, IllegalArgumentException;

    ValidationResponse validateOneRequest(List<FileRequest> fileRequests, boolean pdfReport, String userOrganization, String userName, String language, String pdfReportName, boolean doLogs)
            throws NoSuchAlgorithmException, IOException, IllegalArgumentException;

    /**
     * Adds processUnsignedFile; the tests show that ServiceInputBuilder's matching flag decides
     * whether unsigned files are refused or reported as invalid.
     */
    ValidationResponse validateOneRequest(List<FileRequest> fileRequests, boolean pdfReport, String userOrganization, String userName, String language, String pdfReportName, boolean doLogs,
                                          boolean processUnsignedFile) throws NoSuchAlgorithmException, IOException, IllegalArgumentException;

    /**
     * Stream counterpart of validateOneRequest, where each StreamRequest carries the file name
     * that a stream lacks.
     */
    ValidationResponse validateOneRequestS(List<StreamRequest> fileRequests, boolean pdfReport, String userOrganization, String userName, String language, String pdfReportName)
            throws NoSuchAlgorithmException, FileNotFoundException, IOException, IllegalArgumentException;

    ValidationResponse validateOneRequestS(List<StreamRequest> fileRequests, boolean pdfReport, String userOrganization, String userName, String language, String pdfReportName, boolean doLogs)
            throws NoSuchAlgorithmException, FileNotFoundException, IOException, IllegalArgumentException;

    ValidationResponse validateOneRequestS(List<StreamRequest> fileRequests, boolean pdfReport, String userOrganization, String userName, String language, String pdfReportName, boolean doLogs,
                                           boolean processUnsignedFile) throws NoSuchAlgorithmException, FileNotFoundException, IOException, IllegalArgumentException;

    /**
     * Validates only the signature whose field is fieldName within bufferToValidate.
     */
    ValidationResponse validateOneSignature(byte[] bufferToValidate, String clientName, boolean pdfReport, String fieldName, String documentName,
                                            String userOrganization, String userName, String language, String pdfReportName) throws NoSuchAlgorithmException, IOException;

    ValidationResponse validateOneSignature(byte[] bufferToValidate, String clientName, boolean pdfReport, String fieldName, String documentName,
                                            String userOrganization, String userName, String language, String pdfReportName, boolean doLogs) throws NoSuchAlgorithmException, IOException;

    /**
     * plainHash is the digest of the signed data; the tests take it from the signatureDigest that
     * the builder computed for the same signature.
     */
    ValidationResponse validatePkcs7(CMSSignedData signatures, byte[] plainHash, String clientName) throws IOException;

    ValidationResponse validatePkcs7(CMSSignedData signatures, byte[] plainHash, String clientName, boolean doLogs) throws IOException;
}
