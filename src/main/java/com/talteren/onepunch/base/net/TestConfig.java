/*
 * Eagerly created singleton that says which host the order service uses; it reads
 * TestServerSetting on every call, so the answer follows changes to the test server.
 */
package com.talteren.onepunch.base.net;

import com.talteren.onepunch.debug.TestServerSetting;

/**
 * Hosts of the test setup: the order service answers on the test server too.
 */
public class TestConfig {

    private static final TestConfig instance = new TestConfig();

    public static TestConfig getInstance() {
        return instance;
    }

    /**
     * The order host with a trailing "/", or "" when no test server is set.
     */
    public String getOrderHost() {
        String host = TestServerSetting.getHost();
        return TestServerSetting.isTestServer() && host != null ? host : "";
    }
}
