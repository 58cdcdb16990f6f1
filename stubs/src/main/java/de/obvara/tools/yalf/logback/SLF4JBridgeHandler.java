package de.obvara.tools.yalf.logback;

/**
 * Stand-in for the maker's java.util.logging bridge: the one of jul-to-slf4j, whose static
 * removeHandlersForRootLogger() is used.
 */
public class SLF4JBridgeHandler extends org.slf4j.bridge.SLF4JBridgeHandler {
}
