package ch.admin.suis.validator.rest.to.response;

import java.util.List;

/**
 * The validation result of one signature, a short report per check.
 */
public class SignatureReport {

    private String signatureName;

    private boolean valid;

    private List<ShortReport> reports;

    /**
     * One short report per check of this signature; valid is the verdict for the signature as a
     * whole.
     */
    public List<ShortReport> getReports() {
        return reports;
    }

    public String getSignatureName() {
        return signatureName;
    }

    public boolean isValid() {
        return valid;
    }
}
