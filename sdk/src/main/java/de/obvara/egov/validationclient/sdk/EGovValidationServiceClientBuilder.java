/*
 * Assembles a JAX-RS client for the validation service and returns an EGovValidationServiceClient
 * bound to the configured service URL. The fluent setters only store values and return the
 * builder; build reads them all at call time, so every setter must be called before build. build
 * selects the Apache HTTP connector, takes the proxy from the explicit settings or from
 * protocol-specific system properties, and applies an optional SSL context. It then registers
 * Jackson JSON support, request logging and optional basic authentication. The returned client's
 * constructor loads licenses straight away, using this target.
 */
package de.obvara.egov.validationclient.sdk;

import ch.admin.suis.client.core.service.IValidationServiceClient;
import ch.admin.suis.client.core.service.ValidationServiceClientBuilder;

import com.fasterxml.jackson.jaxrs.json.JacksonJaxbJsonProvider;

import de.obvara.aaa.authenticate.impl.UserPasswordCredential;
import de.obvara.security.method.cms.common.CMSConfiguration;
import de.obvara.tools.jaxrs.logging.LoggingFeature;
import de.obvara.tools.string.StringTools;
import de.obvara.tools.yalf.api.Level;

import java.net.MalformedURLException;
import java.net.URL;
import java.security.GeneralSecurityException;

import javax.net.ssl.SSLContext;
import javax.ws.rs.client.Client;
import javax.ws.rs.client.ClientBuilder;
import javax.ws.rs.client.WebTarget;

import org.glassfish.jersey.apache.connector.ApacheConnectorProvider;
import org.glassfish.jersey.client.ClientConfig;
import org.glassfish.jersey.client.ClientProperties;
import org.glassfish.jersey.client.authentication.HttpAuthenticationFeature;

public class EGovValidationServiceClientBuilder extends ValidationServiceClientBuilder {

    static {
        // Runs once at class load, so the CMS configuration is installed before any builder
        // exists.
        new CMSConfiguration().install();
    }

    private UserPasswordCredential credential;

    private UserPasswordCredential proxyCredential;

    private String serviceUrl;

    private SSLContext sslContext;

    private boolean wireLogging;

    private String proxyHost;

    /**
     * Zero means no explicit port, and build then falls back to the system property.
     */
    private int proxyPort;

    public EGovValidationServiceClientBuilder() {
    }

    @Override
    public IValidationServiceClient build() {
        ClientBuilder builder = ClientBuilder.newBuilder();

        // use the Apache HTTP connector
        ClientConfig config = new ClientConfig();
        config.connectorProvider(new ApacheConnectorProvider());
        builder.withConfig(config);

        String systemProxyHost = null;
        String systemProxyPort = null;
        try {
            // The service URL's protocol selects the system properties, for example
            // https.proxyHost and https.proxyPort; a malformed URL leaves both values null.
            String protocol = new URL(serviceUrl).getProtocol();
            systemProxyHost = System.getProperty(protocol + ".proxyHost");
            systemProxyPort = System.getProperty(protocol + ".proxyPort");
        } catch (MalformedURLException e) {
            // ignore
        }

        // An explicit proxy host wins, and the system host is used only when the explicit one is
        // empty.
        String actualProxyHost = proxyHost;
        if (StringTools.isEmpty(actualProxyHost)) {
            actualProxyHost = systemProxyHost;
        }
        if (!StringTools.isEmpty(actualProxyHost)) {
            // The proxy URI always uses the http scheme, whatever protocol the service uses.
            String proxyUri = "http://" + actualProxyHost;
            int actualProxyPort = proxyPort;
            if (actualProxyPort == 0) {
                try {
                    actualProxyPort = Integer.parseInt(systemProxyPort);
                } catch (NumberFormatException ex) {
                    PACKAGE.Log.warn(ex.getMessage(), ex);
                }
            }
            if (actualProxyPort != 0) {
                proxyUri += ":" + actualProxyPort;
            }
            builder.property(ClientProperties.PROXY_URI, proxyUri);
            // Proxy credentials are applied only when a proxy host was resolved, so they are
            // ignored without one.
            if (proxyCredential != null) {
                try {
                    builder.property(ClientProperties.PROXY_USERNAME, proxyCredential.getQualifiedUserName());
                    builder.property(ClientProperties.PROXY_PASSWORD, proxyCredential.getPassword().getString());
                } catch (GeneralSecurityException ex) {
                    PACKAGE.Log.severe(ex.getMessage(), ex);
                }
            }
        }
        if (sslContext != null) {
            builder.sslContext(sslContext);
        }

        // The Jackson provider and the ObjectMapper resolver supply JSON mapping for the service's
        // request and response bodies.
        Client client = builder.build().register(JacksonJaxbJsonProvider.class).register(ObjectMapperContextResolver.class);
        Level loggingLevel;
        // Wire logging only raises the level from TRACE to INFO; the logging feature is registered
        // in both cases.
        if (wireLogging) {
            loggingLevel = Level.INFO;
        } else {
            loggingLevel = Level.TRACE;
        }
        WebTarget target = client.target(serviceUrl);
        target.register(new LoggingFeature(PACKAGE.Log, loggingLevel, LoggingFeature.DEFAULT_VERBOSITY, 1048576));
        if (credential != null) {
            try {
                String password = credential.getPassword().getString();
                target.register(HttpAuthenticationFeature.basic(credential.getQualifiedUserName(), password));
            } catch (GeneralSecurityException ex) {
                PACKAGE.Log.severe(ex.getMessage(), ex);
            }
        }
        return new EGovValidationServiceClient(target);
    }

    @Override
    public ValidationServiceClientBuilder credential(UserPasswordCredential credential) {
        this.credential = credential;
        return this;
    }

    @Override
    public ValidationServiceClientBuilder proxyCredential(UserPasswordCredential credential) {
        this.proxyCredential = credential;
        return this;
    }

    @Override
    public ValidationServiceClientBuilder proxyHost(String proxyHost) {
        this.proxyHost = proxyHost;
        return this;
    }

    @Override
    public ValidationServiceClientBuilder proxyPort(int proxyPort) {
        this.proxyPort = proxyPort;
        return this;
    }

    @Override
    public ValidationServiceClientBuilder serviceUrl(String serviceUrl) {
        this.serviceUrl = serviceUrl;
        return this;
    }

    @Override
    public ValidationServiceClientBuilder sslContext(SSLContext sslContext) {
        this.sslContext = sslContext;
        return this;
    }

    @Override
    public ValidationServiceClientBuilder wireLogging(boolean wireLogging) {
        this.wireLogging = wireLogging;
        return this;
    }

}
