package ch.admin.suis.client.core.service.to;

import java.io.InputStream;

/**
 * A document given as stream, with its file name, to validate for a mandator (client).
 */
public class StreamRequest {

    private final InputStream stream;

    private final String fileName;

    private final String client;

    /**
     * The stream is stored as given; nothing here reads, buffers or closes it.
     */
    public StreamRequest(InputStream stream, String fileName, String client) {
        this.stream = stream;
        this.fileName = fileName;
        this.client = client;
    }

    public String getClient() {
        return client;
    }

    public String getFileName() {
        return fileName;
    }

    public InputStream getStream() {
        return stream;
    }
}
