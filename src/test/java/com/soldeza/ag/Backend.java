package com.soldeza.ag;

import org.junit.rules.ExternalResource;

import server.BackendServer;
import server.State;
import unnamed.ApiUrls;

/**
 * Test rule: the backend stand-in runs (started once, kept for the next tests), holds only the
 * accounts of its data file, and the app talks to it as to a domain that passed the check.
 */
public final class Backend extends ExternalResource {

    @Override
    protected void before() {
        BackendServer.start(BackendServer.PORT);
        State.reset();
        ApiUrls.BASE_URL = BackendServer.baseUrl();
    }
}
