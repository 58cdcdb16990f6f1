package ch.admin.suis.validator.rest.to.response;

/**
 * Whether the document was changed after its last signature, and whether that change is acceptable.
 */
public enum SignatureCoverageStatus {
    /**
     * Finer than FileReport's modified flag, which cannot tell the last two values apart.
     */
    NOT_MODIFIED, MODIFIED_ACCEPTABLE, MODIFIED_NOT_ACCEPTABLE
}
