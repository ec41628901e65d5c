package com.qs10000.jls.config;

/**
 * Where the backend lives. The address is a setting that points at this machine: the system
 * property "jls.baseUrl" when set (tests use it for a free port), else the backend stand-in on
 * 127.0.0.1. The prefix must not end with "/".
 */
public class ReleaseConfig {
    public static final String DEFAULT_URL_PREFIX = "http://127.0.0.1:18080";

    public static String getAppUrlPrefix() {
        return System.getProperty("jls.baseUrl", DEFAULT_URL_PREFIX);
    }
}
