/*
 * Pairs a file with the mandator name it is validated against; both are fixed at construction and
 * not checked for null.
 */
package ch.admin.suis.client.core.service.to;

import java.io.File;

/**
 * A file to validate for a mandator (client).
 */
public class FileRequest {

    private final File file;

    private final String client;

    public FileRequest(File file, String client) {
        this.file = file;
        this.client = client;
    }

    public String getClient() {
        return client;
    }

    public File getFile() {
        return file;
    }
}
