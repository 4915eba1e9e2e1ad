package com.garlarix.caimaosport;

import org.junit.rules.ExternalResource;

import backend.BackendServer;

/**
 * Starts the replacement backend on a free port and points the app's HTTP requests at it through
 * the JVM proxy properties; afterwards clears the properties and stops the server.
 */
public class BackendRule extends ExternalResource {

    private BackendServer server;

    /** The running server, e.g. for the SMS codes and passwords it "sent". */
    public BackendServer server() {
        return server;
    }

    @Override
    protected void before() {
        server = BackendServer.start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
    }

    @Override
    protected void after() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.stop();
    }
}
