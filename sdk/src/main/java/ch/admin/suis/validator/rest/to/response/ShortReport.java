package ch.admin.suis.validator.rest.to.response;

/**
 * The result of one check of a signature.
 */
public class ShortReport {

    private String message;

    /**
     * Boxed, so a check can come back with no verdict (null); test for null before unboxing.
     */
    private Boolean valid;

    public String getMessage() {
        return message;
    }

    public Boolean getValid() {
        return valid;
    }
}
