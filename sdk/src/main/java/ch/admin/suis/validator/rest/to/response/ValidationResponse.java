package ch.admin.suis.validator.rest.to.response;

import java.util.ArrayList;
import java.util.List;

/**
 * The answer of the validation service: an error, or a report per file and the PDF report.
 */
public class ValidationResponse {

    /**
     * validateOneSignature sets this locally when the request cannot be built; fileReports then
     * stays empty and pdfReport null.
     */
    private String error;

    private String pdfOutputFileName;

    private byte[] pdfReport;

    /**
     * Starts empty rather than null, so a locally made error response can be iterated without a
     * null check.
     */
    private List<FileReport> fileReports = new ArrayList<>();

    /**
     * The no-argument constructor lets the JSON reply be read into this class.
     */
    public ValidationResponse() {
    }

    public String getError() {
        return error;
    }

    public List<FileReport> getFileReports() {
        return fileReports;
    }

    public String getPdfOutputFileName() {
        return pdfOutputFileName;
    }

    public byte[] getPdfReport() {
        return pdfReport;
    }

    public void setError(String error) {
        this.error = error;
    }
}
