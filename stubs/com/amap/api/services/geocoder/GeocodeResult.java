/*
 * Stand-in for AMap's GeocodeResult (the served SDK needs native libraries, the device and AMap's
 * servers): the app only names this type in OnGeocodeSearchListener and never geocodes a name, so
 * it carries nothing.
 */
package com.amap.api.services.geocoder;

public class GeocodeResult {
}
