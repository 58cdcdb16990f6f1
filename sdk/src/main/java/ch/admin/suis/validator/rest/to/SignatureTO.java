/*
 * One signature of a document as sent to the service: its name, position, date, raw CMS content
 * and digest, how the document changed after it, and its type. Like the other request objects, it
 * is serialized by field.
 */
package ch.admin.suis.validator.rest.to;

import java.util.Date;

/**
 * A signature of a file to validate.
 */
public class SignatureTO {

    /**
     * How the document was changed after the signature.
     */
    public enum ChangeLevel {
        /**
         * In the tests, the earlier of two signatures is sent as PERMITTED_SIGN and the last one
         * as UNCHANGED.
         */
        UNCHANGED, IGNORABLE, PERMITTED_BASIC, PERMITTED_SIGN, PERMITTED_FILL, PERMITTED_ANNOTATE, FORBIDDEN, UNDEFINED
    }

    public enum SignatureType {
        TIMESTAMP
    }

    private String signatureName;

    /**
     * Zero-based: the second signature of the tests' document is sent with position 1.
     */
    private int signaturePosition;

    private Date signatureDate;

    private byte[] signatureContent;

    private byte[] signatureDigest;

    private ChangeLevel changeLevel;

    private SignatureType type;

    public void setChangeLevel(ChangeLevel changeLevel) {
        this.changeLevel = changeLevel;
    }

    public void setSignatureContent(byte[] signatureContent) {
        this.signatureContent = signatureContent;
    }

    public void setSignatureDate(Date signatureDate) {
        this.signatureDate = signatureDate;
    }

    public void setSignatureDigest(byte[] signatureDigest) {
        this.signatureDigest = signatureDigest;
    }

    public void setSignatureName(String signatureName) {
        this.signatureName = signatureName;
    }

    public void setSignaturePosition(int signaturePosition) {
        this.signaturePosition = signaturePosition;
    }

    public void setType(SignatureType type) {
        this.type = type;
    }
}
