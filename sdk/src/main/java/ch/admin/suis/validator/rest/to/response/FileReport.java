/*
 * Per-file result read from the service's JSON. It has no setters because the ObjectMapper fills
 * fields directly. The tests expect a tampered document to be invalid with
 * mandatorRequirementsNotMet true, and bytes appended after signing to give
 * MODIFIED_NOT_ACCEPTABLE.
 */
package ch.admin.suis.validator.rest.to.response;

import java.util.List;

/**
 * The validation result of one file.
 */
public class FileReport {

    private boolean valid;

    private boolean docModifiedAfterLastSignature;

    private SignatureCoverageStatus signatureCoverageStatus;

    private boolean mandatorRequirementsNotMet;

    private List<SignatureReport> signatureReports;

    public SignatureCoverageStatus getSignatureCoverageStatus() {
        return signatureCoverageStatus;
    }

    public List<SignatureReport> getSignatureReports() {
        return signatureReports;
    }

    public boolean isDocModifiedAfterLastSignature() {
        return docModifiedAfterLastSignature;
    }

    public boolean isValid() {
        return valid;
    }

    public boolean mandatorRequirementsNotMet() {
        return mandatorRequirementsNotMet;
    }
}
