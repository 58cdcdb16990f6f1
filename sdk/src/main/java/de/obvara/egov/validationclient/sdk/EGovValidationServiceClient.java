package de.obvara.egov.validationclient.sdk;

import ch.admin.suis.client.core.service.IValidationServiceClient;
import ch.admin.suis.client.core.service.to.FileRequest;
import ch.admin.suis.client.core.service.to.PdfEntry;
import ch.admin.suis.client.core.service.to.StreamRequest;
import ch.admin.suis.client.core.service.to.UserRequest;
import ch.admin.suis.validator.rest.to.Mandator;
import ch.admin.suis.validator.rest.to.ServiceInput;
import ch.admin.suis.validator.rest.to.SignatureTO;
import ch.admin.suis.validator.rest.to.response.FileReport;
import ch.admin.suis.validator.rest.to.response.SignatureReport;
import ch.admin.suis.validator.rest.to.response.ValidatableFile;
import ch.admin.suis.validator.rest.to.response.ValidationResponse;

import de.obvara.tools.collection.MapTools;
import de.obvara.tools.exception.UnreachableCodeError;
import de.obvara.tools.license.License;
import de.obvara.tools.license.LicenseEnvironment;
import de.obvara.tools.license.LicenseException;
import de.obvara.tools.license.LicenseLoader;
import de.obvara.tools.license.LicenseProduct;
import de.obvara.tools.license.LicenseRepository;
import de.obvara.tools.license.LicenseTools;
import de.obvara.tools.locator.ByteArrayLocator;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

import javax.ws.rs.client.Entity;
import javax.ws.rs.client.Invocation;
import javax.ws.rs.client.WebTarget;
import javax.ws.rs.core.MediaType;

import org.bouncycastle.cms.CMSSignedData;

/**
 * A JAX-RS client for the validation service. Construction loads licenses, and every public call
 * checks the license before anything else.
 */
public class EGovValidationServiceClient implements IValidationServiceClient {
    /**
     * Both paths are resolved against the target given to the constructor.
     */
    private final static String API_PATH = "service/api";

    private final static String LICENSE_PATH = "service/api/license";

    private final static String PRODUCT_ID = "de.obvara.product.egov.validationclient";

    static {
        LicenseProduct product = new LicenseProduct();
        product.setId(PRODUCT_ID);
        product.setVersion(PACKAGE.ImplementationVersion);
        product.install();
    }

    /**
     * WebTarget.path returns a new target, so this base stays unchanged across calls.
     */
    private WebTarget target;

    /**
     * Construction does network I/O to fetch the server license. A failed fetch is only logged, so
     * the client is still built.
     */
    public EGovValidationServiceClient(WebTarget target) {
        this.target = target;
        loadLicenses();
    }

    /**
     * Throws the unchecked LicenseException. Every public method calls this first, so an
     * unlicensed call never reaches the service.
     */
    protected void checkLicense() {
        if (!LicenseEnvironment.get().getLicenseProductState(PRODUCT_ID).isAuthorized()) {
            throw new LicenseException("No valid license found.");
        }
    }

    /**
     * language must not be null. Only its language code is sent, so Locale.GERMANY and
     * Locale.GERMAN give the same list.
     */
    public Mandator[] getAllMandators(Locale language) {
        checkLicense();
        try {
            // JAX-RS reports HTTP and transport failures as runtime exceptions; they pass through,
            // since only IOException is caught.
            return invokeTarget("service/getMandators", null, MapTools.with("language", language.getLanguage()), Mandator[].class);
        } catch (IOException ex) {
            PACKAGE.Log.severe(ex.getMessage(), ex);
            return new Mandator[0];
        }
    }

    /**
     * A null queryParams adds no parameters. The reply is always asked for as JSON.
     */
    protected <T> T invokeTarget(String servicePath, Object request, Map<String, Object> queryParams, Class<T> responseType) throws IOException {
        WebTarget suis = target.path(servicePath);
        if (queryParams != null) {
            // queryParam returns a new target, so keep the result
            for (Map.Entry<String, Object> param : queryParams.entrySet()) {
                suis = suis.queryParam(param.getKey(), param.getValue());
            }
        }
        Invocation.Builder builder = suis.request().accept(MediaType.APPLICATION_JSON);
        // A null request selects GET, anything else a JSON POST, so a POST without a body cannot
        // be made through here.
        if (request == null) {
            return builder.get(responseType);
        } else {
            return builder.post(Entity.entity(request, MediaType.APPLICATION_JSON), responseType);
        }
    }

    /**
     * Send a list of files to the validation service and retrieve validation results.
     *
     * @param serviceInput ValidationRequest object bundling all information about files submitted for validation
     * @param doLogs       If true, request and response details are logged.
     * @return the ValidationResponse of the service
     */
    protected ValidationResponse invokeTarget(String servicePath, ServiceInput serviceInput, boolean doLogs) throws IOException {

        // The call comes first and the logging after. A call that throws logs nothing about its
        // request.
        ValidationResponse response = invokeTarget(servicePath, serviceInput, null, ValidationResponse.class);

        if (doLogs) {
            PACKAGE.Log.info("Request = " + serviceInput);
            List<ValidatableFile> files = serviceInput.getValidatableFiles();
            for (ValidatableFile file : files) {
                PACKAGE.Log.info("Files to validate :");
                PACKAGE.Log.info(file.toString());
                PACKAGE.Log.info("Signatures in {} :", file.getDocumentName());
                for (SignatureTO sig : file.getSignatures()) {
                    PACKAGE.Log.info(sig.toString());
                }
            }

            PACKAGE.Log.info("Response = {}", response);
            PACKAGE.Log.info("File reports:");
            List<FileReport> fileReports = response.getFileReports();
            for (FileReport fileReport : fileReports) {
                PACKAGE.Log.info(fileReport.toString());
                PACKAGE.Log.info("Validity of file report is {}", fileReport.isValid());
                PACKAGE.Log.info("Document modified after last signature: " + fileReport.isDocModifiedAfterLastSignature());
                List<SignatureReport> signatureReports = fileReport.getSignatureReports();
                for (SignatureReport sigReport : signatureReports) {
                    PACKAGE.Log.info("Signature {} is {}", sigReport.getSignatureName(), sigReport.isValid());
                }
            }
        }
        return response;
    }

    /**
     * Any failure while fetching is logged at info and ends the method, so a server without a
     * license is not an error. Licenses that load are added to the given repository.
     */
    protected void loadLicense(WebTarget target, LicenseRepository licenseRepository) {
        byte[] license;
        try {
            license = target.request().accept("application/xml").get(byte[].class);
        } catch (Exception e) {
            PACKAGE.Log.info("no license available at '" + target.getUri() + "'", e);
            PACKAGE.Log.trace("error fetching license: " + e.getMessage(), e);
            return;
        }
        ByteArrayLocator locator = new ByteArrayLocator(license, "license.lic");
        try {
            List<License> localLicenses = LicenseTools.loadLicense(locator);
            localLicenses.stream().forEach(item -> {
                licenseRepository.addLicense(item);
            });
            PACKAGE.Log.info("loaded license from '{}'", target.getUri());
        } catch (LicenseException e) {
            PACKAGE.Log.info("cannot load license from '" + target.getUri() + "'");
            PACKAGE.Log.trace("error loading license: " + e.getMessage(), e);
        }
    }

    /**
     * The classpath license is installed first, then the server's is added. This repeats for every
     * new client, so each construction fetches again.
     */
    protected void loadLicenses() {
        LicenseLoader loader = new LicenseLoader();
        loader.setLocation("classpath:license.lic");
        loader.install();

        WebTarget licenseTarget = target.path(LICENSE_PATH);
        loadLicense(licenseTarget, LicenseEnvironment.get().getLicenseRepositoryRoot());
    }

    /**
     * Submits several requests for validation to the suitability service. Creates a list of ValidationResponses. The information on which files shall be validated is contained inside the 'userRequest'.
     * This method validates each checked entry separately, therefore a new ValidationResponse will be returned for each of them.
     *
     * @param userRequest Object containing all relevant information on the files to be validated. The list of files, which shall be validated, is inside this object.
     * @param pdfReport   True if requesting a pdfReport, false otherwise
     * @return List<ValidationResponse> A list of ValidationResponses.
     */
    public List<ValidationResponse> validateMultipleRequests(UserRequest userRequest, boolean pdfReport) throws NoSuchAlgorithmException, IOException {
        return validateMultipleRequests(userRequest, pdfReport, false);
    }

    /**
     * Walks the tree depth-first with an explicit stack. The visited set, by identity since
     * PdfEntry keeps Object's equals, skips an entry reached twice.
     */
    public List<ValidationResponse> validateMultipleRequests(UserRequest userRequest, boolean pdfReport, boolean doLogs)
            throws NoSuchAlgorithmException, IOException {
        checkLicense();
        final List<ValidationResponse> responses = new ArrayList<>();
        Set<PdfEntry> visited = new HashSet<>();
        Stack<PdfEntry> stack = new Stack<>();
        // The root must not be null. The root is validated too when it is checked.
        stack.add(userRequest.getRootNode());
        while (!stack.isEmpty()) {
            PdfEntry top = stack.pop();
            if (visited.contains(top)) {
                continue;
            }
            visited.add(top);
            // Children are pushed before the check, so descendants of unchecked entries are still
            // visited. Popping is last-in first-out: for a root with children A then B, the order
            // is root, B, A, and so is the order of the responses.
            stack.addAll(top.getChildren());
            if (top.isCheck()) {
                // An exception here ends the walk, and the responses gathered so far are not
                // returned.
                final ValidationResponse resp = validateOneSignature(
                        // The entry's file part as a byte array
                        top.getFilePart(),
                        // The chosen client for this file part
                        top.getChosenClient(),
                        // If true, a pdf Report will be returned
                        pdfReport,
                        // top.getName() will be the name of the signature field for
                        // this file part
                        top.getName(),
                        // The Name to display for this file
                        userRequest.getChosenFile().getName(),
                        // The organization of the user sending the validation request
                        userRequest.getUserOrg(),
                        // The name of the user sending the validation request
                        userRequest.getUserName(),
                        // The language as a String (e.g. "de", "fr", "it"...)
                        userRequest.getLanguage(),
                        // The name given to the pdf report
                        top.getChosenFileName(),
                        // If true, request and response are logged
                        doLogs
                );
                responses.add(resp);
            }
        }
        return responses;
    }

    public ValidationResponse validateOneRequest(List<FileRequest> fileRequests, boolean pdfReport, String userOrganization, String userName, String language, String pdfReportName)
            throws NoSuchAlgorithmException, IOException, IllegalArgumentException {
        // Logging and processing of unsigned files are both off.
        return validateOneRequest(fileRequests, pdfReport, userOrganization, userName, language, pdfReportName, false, false);
    }

    public ValidationResponse validateOneRequest(List<FileRequest> fileRequests, boolean pdfReport, String userOrganization, String userName, String language, String pdfReportName, boolean doLogs)
            throws NoSuchAlgorithmException, IOException, IllegalArgumentException {
        return validateOneRequest(fileRequests, pdfReport, userOrganization, userName, language, pdfReportName, doLogs, false);
    }

    /**
     * Submits one request for validation to the suitability service. Sends a list of files.
     *
     * @param fileRequests        List of FileRequest.
     * @param pdfReport           True if requesting a pdfReport, false otherwise.
     * @param userOrganization    The name of the organization which is the given the report.
     * @param userName            : The name of the recipient of the report.
     * @param language            : The language which is used in the report ("de","fr", ...)
     * @param pdfReportName       : The name which will be given to the report.
     * @param processUnsignedFile Boolean if unsigned document should be processed
     * @return The ValidationResponse to the user request. The reports are contained inside the response.
     */
    public ValidationResponse validateOneRequest(List<FileRequest> fileRequests, boolean pdfReport, String userOrganization, String userName, String language, String pdfReportName, boolean doLogs,
                                                 boolean processUnsignedFile) throws NoSuchAlgorithmException, IOException, IllegalArgumentException {
        // The license is checked before the builder is called, so nothing from fileRequests is
        // read when unlicensed.
        checkLicense();
        // IllegalArgumentException from the builder is not caught here and reaches the caller,
        // unlike in validateOneSignature.
        ServiceInput serviceInput = new ServiceInputBuilder()
                .addFileRequests(fileRequests)
                .userName(userName)
                .userOrganization(userOrganization)
                .language(language)
                .pdfReport(pdfReport)
                .pdfReportName(pdfReportName)
                .processUnsignedFiles(processUnsignedFile)
                .build();
        return invokeTarget(API_PATH, serviceInput, doLogs);
    }

    /**
     * Submits one request for validation to the suitability service. Sends a list of files as streams, instead of a list of files. <br> <br> All parameters are the same as for other validateOneRequest methods.
     */
    public ValidationResponse validateOneRequestS(List<StreamRequest> fileRequests,
                                                  boolean pdfReport, String userOrganization, String userName,
                                                  String language, String pdfReportName)
            throws NoSuchAlgorithmException, FileNotFoundException, IOException, IllegalArgumentException {
        return validateOneRequestS(fileRequests, pdfReport, userOrganization, userName, language, pdfReportName, false, false);
    }

    /**
     * Same as for other "validateOneRequest", but with the addition of "doLogs", for logging if set to true.
     * Submits one request for validation to the suitability service. Sends a list of files as streams, instead of a list of files. <br> <br> All parameters are the same as for other validateOneRequest methods.
     * <br>
     * If doLogs is set to true, all relevant information concerning the validation request and response will be logged.
     */
    public ValidationResponse validateOneRequestS(List<StreamRequest> fileRequests,
                                                  boolean pdfReport, String userOrganization, String userName,
                                                  String language, String pdfReportName, boolean doLogs)
            throws NoSuchAlgorithmException, FileNotFoundException, IOException, IllegalArgumentException {
        return validateOneRequestS(fileRequests, pdfReport, userOrganization, userName, language, pdfReportName, doLogs, false);
    }

    /**
     * Same as for other "validateOneRequest", but with the addition of "doLogs", for logging if set to true.
     * Submits one request for validation to the suitability service. Sends a list of files as streams, instead of a list of files. <br> <br> All parameters are the same as for other validateOneRequest methods.
     * <br>
     * If doLogs is set to true, all relevant information concerning the validation request and response will be logged.
     * Boolean processUnsignedFile: if unsigned document should be processed
     */
    public ValidationResponse validateOneRequestS(List<StreamRequest> fileRequests,
                                                  boolean pdfReport, String userOrganization, String userName,
                                                  String language, String pdfReportName, boolean doLogs, boolean processUnsignedFile)
            throws NoSuchAlgorithmException, FileNotFoundException, IOException, IllegalArgumentException {

        // As in validateOneRequest, the license check comes before any stream is handed to the
        // builder.
        checkLicense();
        ServiceInput serviceInput = new ServiceInputBuilder()
                .addStreamRequests(fileRequests)
                .userName(userName)
                .userOrganization(userOrganization)
                .language(language)
                .pdfReport(pdfReport)
                .pdfReportName(pdfReportName)
                .processUnsignedFiles(processUnsignedFile)
                .build();
        return invokeTarget(API_PATH, serviceInput, doLogs);
    }

    /**
     * Submits one request for validation to the suitability service. One signature is contained in the ValidationRequest. This File is sent as an array of bytes.
     *
     * @param bufferToValidate    A byte array of the file which is to be validated
     * @param clientName          : The client used for the validation
     * @param pdfReport           True is requesting a pdfReport, false otherwise
     * @param fieldName           Name of the signature
     * @param documentName        The file name (ex: Document.pdf) or signature name (eg: CS1)
     * @param userOrganization    The name of the organization which is the given the report
     * @param userName            The name of the recipient of the reports
     * @param language            The language which is used in the report ("de","fr", ...)
     * @param pdfReportName       The name which will be given to the report
     */
    public ValidationResponse validateOneSignature(byte[] bufferToValidate, String clientName, boolean pdfReport, String fieldName, String documentName,
                                                   String userOrganization, String userName, String language, String pdfReportName)
            throws NoSuchAlgorithmException, IOException {
        return validateOneSignature(bufferToValidate, clientName, pdfReport, fieldName, documentName, userOrganization, userName, language, pdfReportName, false);
    }

    /**
     * Same as for other "validateOneSignature", but with the addition of "doLogs", for logging if set to true.
     *
     * @param bufferToValidate    A byte array of the file which is to be validated
     * @param clientName          : The client used for the validation
     * @param pdfReport           True is requesting a pdfReport, false otherwise
     * @param fieldName           Name of the signature
     * @param documentName        The file name (ex: Document.pdf) or signature name (eg: CS1)
     * @param userOrganization    The name of the organization which is the given the report
     * @param userName            The name of the recipient of the reports
     * @param language            The language which is used in the report ("de","fr", ...)
     * @param pdfReportName       The name which will be given to the report
     * @param doLogs              If set to true, the content of the request and response is logged
     */
    public ValidationResponse validateOneSignature(byte[] bufferToValidate, String clientName, boolean pdfReport, String fieldName, String documentName,
                                                   String userOrganization, String userName, String language, String pdfReportName, boolean doLogs)
            throws NoSuchAlgorithmException, IOException {
        checkLicense();
        ServiceInput serviceInput;
        // An IllegalArgumentException while building becomes an error response instead of an
        // exception. Within validateMultipleRequests, one bad entry therefore does not stop the
        // others.
        try {
            serviceInput = new ServiceInputBuilder()
                    .addDocumentBytes(bufferToValidate, documentName, clientName)
                    .userName(userName)
                    .userOrganization(userOrganization)
                    .language(language)
                    .pdfReport(pdfReport)
                    .pdfReportName(pdfReportName)
                    .fieldName(fieldName)
                    .build();
        } catch (IllegalArgumentException ex) {
            ValidationResponse responseErr = new ValidationResponse();
            responseErr.setError(ex.getMessage());
            return responseErr;
        }
        // No processUnsignedFiles flag is set for a single signature.
        return invokeTarget(API_PATH, serviceInput, doLogs);
    }

    /**
     * Validate a signature expressed as a CMSSignedData object.<br>
     * The parameter <code>plainHash</code> value must be the digital digest expected as signature input. The hash algorithm is same as one declared in the digest algorithm in <code>signatures</code>.
     */
    public ValidationResponse validatePkcs7(CMSSignedData signatures, byte[] plainHash, String clientName) throws IOException {
        return validatePkcs7(signatures, plainHash, clientName, false);
    }

    /**
     * Validate a signature expressed as a CMSSignedData object.<br>
     * The parameter <code>plainHash</code> value must be the digital digest expected as signature input. The hash algorithm is same as one declared in the digest algorithm in <code>signatures</code>.
     */
    public ValidationResponse validatePkcs7(CMSSignedData signatures, byte[] plainHash, String clientName, boolean doLogs) throws IOException {
        checkLicense();
        try {
            // Only the CMS data, digest and mandator are set; no user, language or report options
            // go with it.
            ServiceInput serviceInput = new ServiceInputBuilder().addCmsBytes(signatures, plainHash, clientName).build();
            return invokeTarget(API_PATH, serviceInput, doLogs);
        } catch (NoSuchAlgorithmException ex) {
            throw new UnreachableCodeError();
        }
    }
}
