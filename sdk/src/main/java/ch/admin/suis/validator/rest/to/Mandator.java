package ch.admin.suis.validator.rest.to;

/**
 * A mandator of the validation service: the set of requirements a signature is validated against.
 */
public class Mandator {

    private String name;

    private String description;

    public String getDescription() {
        return description;
    }

    /**
     * The class has no setters; fields are filled only when the service's JSON reply is read.
     */
    public String getName() {
        return name;
    }
}
