package de.obvara.egov.validationclient.sdk;

import ch.admin.suis.client.core.service.ValidationServiceClientBuilder;
import ch.admin.suis.validator.rest.to.response.ValidationResponse;

import com.fasterxml.jackson.databind.JsonNode;

import de.obvara.aaa.authenticate.impl.UserPasswordCredential;
import de.obvara.tools.crypto.Secret;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import standin.validationservice.ValidationServiceStandIn;

/**
 * Test helper: the validation service stand-in, started once in-process on a free localhost port with
 * Basic credentials, and what the client's checked methods call to reach it.
 */
public class StandInService {

    private static String url;

    public static synchronized String url() throws IOException {
        if (url == null) {
            url = "http://127.0.0.1:" + ValidationServiceStandIn.start(0, "tester:secret").getAddress().getPort() + "/";
        }
        return url;
    }

    public static EGovValidationServiceClient client() throws IOException {
        return (EGovValidationServiceClient) ValidationServiceClientBuilder.newBuilder().serviceUrl(url())
                .credential(new UserPasswordCredential("tester", Secret.hide("secret".toCharArray()))).build();
    }

    /**
     * Builds the service input and posts it, as the validate* methods do behind the licence check.
     */
    public static ValidationResponse validate(ServiceInputBuilder builder) throws Exception {
        return client().invokeTarget("service/api", builder.language("de").build(), false);
    }

    /**
     * The JSON that goes on the wire for the service input.
     */
    public static JsonNode json(ServiceInputBuilder builder) throws Exception {
        return new ObjectMapperContextResolver().getContext(null).valueToTree(builder.build());
    }

    public static File document(String name) {
        // This path is resolved against the working directory, so tests must run from sdk or from
        // a folder beside it.
        return new File("../sdk/src/test/resources/" + name);
    }

    /**
     * signed.pdf with one letter of its page text changed, inside the signed bytes.
     */
    public static byte[] tampered() throws IOException {
        // ISO-8859-1 maps each byte to one char and back, so every other byte survives the round
        // trip. The replacement has the same length, so all offsets and the byte range stay valid.
        String text = new String(Files.readAllBytes(document("signed.pdf").toPath()), StandardCharsets.ISO_8859_1);
        return text.replace("signed twice", "Signed twice").getBytes(StandardCharsets.ISO_8859_1);
    }
}
