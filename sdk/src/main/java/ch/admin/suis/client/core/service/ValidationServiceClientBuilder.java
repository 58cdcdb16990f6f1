/*
 * Abstract fluent builder for IValidationServiceClient. Each setter returns the builder for
 * chaining, and build produces the client.
 */
package ch.admin.suis.client.core.service;

import de.obvara.aaa.authenticate.impl.UserPasswordCredential;

import java.util.ServiceLoader;

import javax.net.ssl.SSLContext;

/**
 * Builds an {@link IValidationServiceClient}; the implementation is found with {@link ServiceLoader}.
 */
public abstract class ValidationServiceClientBuilder {

    /**
     * Returns the first implementation that ServiceLoader yields, and throws IllegalStateException
     * naming this class if none is registered.
     */
    public static ValidationServiceClientBuilder newBuilder() {
        return ServiceLoader.load(ValidationServiceClientBuilder.class).findFirst()
                .orElseThrow(() -> new IllegalStateException("no " + ValidationServiceClientBuilder.class.getName() + " registered"));
    }

    public abstract IValidationServiceClient build();

    public abstract ValidationServiceClientBuilder credential(UserPasswordCredential credential);

    public abstract ValidationServiceClientBuilder proxyCredential(UserPasswordCredential credential);

    public abstract ValidationServiceClientBuilder proxyHost(String proxyHost);

    public abstract ValidationServiceClientBuilder proxyPort(int proxyPort);

    public abstract ValidationServiceClientBuilder serviceUrl(String serviceUrl);

    public abstract ValidationServiceClientBuilder sslContext(SSLContext sslContext);

    public abstract ValidationServiceClientBuilder wireLogging(boolean wireLogging);
}
