/*
 * One document within a ServiceInput: its name, hash, mandator, signatures and embedded validation
 * data, written by field.
 */
package ch.admin.suis.validator.rest.to.response;

import ch.admin.suis.validator.rest.to.SignatureTO;
import ch.admin.suis.validator.rest.to.ValidationData;

import java.util.List;

/**
 * A file to validate, with its signatures.
 */
public class ValidatableFile {

    private String documentName;

    /**
     * For a file request, the tests expect the SHA-256 digest of the file's complete bytes.
     */
    private byte[] documentHash;

    /**
     * The mandator name, as given in the FileRequest or StreamRequest.
     */
    private String client;

    private List<SignatureTO> signatures;

    private ValidationData validationData;

    public String getDocumentName() {
        return documentName;
    }

    public List<SignatureTO> getSignatures() {
        return signatures;
    }

    public void setClient(String client) {
        this.client = client;
    }

    public void setDocumentHash(byte[] documentHash) {
        this.documentHash = documentHash;
    }

    public void setDocumentName(String documentName) {
        this.documentName = documentName;
    }

    public void setSignatures(List<SignatureTO> signatures) {
        this.signatures = signatures;
    }

    public void setValidationData(ValidationData validationData) {
        this.validationData = validationData;
    }
}
