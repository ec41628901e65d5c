/*
 * Stand-in for AMap's AMapException (the served SDK needs native libraries, the device and AMap's
 * servers): the result codes the search callbacks report.
 */
package com.amap.api.services.core;

public class AMapException extends Exception {

    public static final int CODE_AMAP_SUCCESS = 1000;
    /** Reported when a query lacks what it needs (no start or end point, no centre). */
    public static final int CODE_AMAP_CLIENT_INVALID_PARAMETER = 1901;
}
