package de.melvafen.pollenflug.webclient;

import org.junit.rules.ExternalResource;

import de.melvafen.pollenflug.stubs.PollenDataServer;

/**
 * Starts the pollen data stand-in on a free port of this machine for a test and points the app's
 * data service address at it.
 */
public class PollenDataRule extends ExternalResource {

    public static final String DATA_URL = "de.melvafen.pollenflug.dataUrl";

    private PollenDataServer server;

    @Override
    protected void before() throws Throwable {
        server = PollenDataServer.start(0);
        System.setProperty(DATA_URL, server.getBaseUrl() + "/pollenflug/xml-interface-neu");
    }

    @Override
    protected void after() {
        stop();
        System.clearProperty(DATA_URL);
    }

    /** Stops the stand-in before the test ends, as when the service can't be reached. */
    public void stop() {
        if (server != null) {
            server.stop();
            server = null;
        }
    }
}
