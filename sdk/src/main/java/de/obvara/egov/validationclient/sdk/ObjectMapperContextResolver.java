/*
 * Supplies one shared Jackson ObjectMapper, whatever type is asked for.
 */
package de.obvara.egov.validationclient.sdk;

import com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility;
import com.fasterxml.jackson.annotation.PropertyAccessor;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import javax.ws.rs.ext.ContextResolver;

/**
 * The ObjectMapper for the transfer objects: written from and read into their fields, unknown properties ignored.
 */
public class ObjectMapperContextResolver implements ContextResolver<ObjectMapper> {

    /**
     * Getter and setter detection is switched off and all fields are used, private ones included,
     * so transfer objects need no accessors. Unknown properties are ignored so that a response may
     * carry fields the classes lack.
     */
    private final ObjectMapper mapper = new ObjectMapper()
            .setVisibility(PropertyAccessor.ALL, Visibility.NONE)
            .setVisibility(PropertyAccessor.FIELD, Visibility.ANY)
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    @Override
    public ObjectMapper getContext(Class<?> type) {
        return mapper;
    }
}
