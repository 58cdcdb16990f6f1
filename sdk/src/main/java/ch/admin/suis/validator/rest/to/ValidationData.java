/*
 * Holds the document's validation material as raw encodings, one list of byte arrays each for OCSP
 * responses, CRLs and certificates; it has setters only and is serialized by field.
 */
package ch.admin.suis.validator.rest.to;

import java.util.List;

/**
 * The validation material that a document carries (its DSS).
 */
public class ValidationData {

    private List<byte[]> ocsp;

    private List<byte[]> crl;

    private List<byte[]> certificates;

    public void setCertificates(List<byte[]> certificates) {
        this.certificates = certificates;
    }

    public void setCrl(List<byte[]> crl) {
        this.crl = crl;
    }

    public void setOcsp(List<byte[]> ocsp) {
        this.ocsp = ocsp;
    }
}
