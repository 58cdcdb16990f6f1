/*
 * Request body sent to the validation service. Its fields have setters but almost no getters,
 * because ObjectMapperContextResolver's mapper reads fields directly. Each field name is therefore
 * a JSON property, as validatableFiles is in the tests, and renaming a field changes what the
 * service receives.
 */
package ch.admin.suis.validator.rest.to;

import ch.admin.suis.validator.rest.to.response.ValidatableFile;

import java.util.List;

/**
 * The request to the validation service.
 */
public class ServiceInput {

    private String language;

    private String userName;

    private String userOrganization;

    private boolean pdfReport;

    /**
     * Echoed back as the response's pdfOutputFileName, as the tests show for the name given to
     * pdfReportName.
     */
    private String pdfOutputFileName;

    private boolean processUnsignedFiles;

    private List<ValidatableFile> validatableFiles;

    public List<ValidatableFile> getValidatableFiles() {
        return validatableFiles;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setPdfOutputFileName(String pdfOutputFileName) {
        this.pdfOutputFileName = pdfOutputFileName;
    }

    public void setPdfReport(boolean pdfReport) {
        this.pdfReport = pdfReport;
    }

    public void setProcessUnsignedFiles(boolean processUnsignedFiles) {
        this.processUnsignedFiles = processUnsignedFiles;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserOrganization(String userOrganization) {
        this.userOrganization = userOrganization;
    }

    public void setValidatableFiles(List<ValidatableFile> validatableFiles) {
        this.validatableFiles = validatableFiles;
    }
}
