/*
 * Stand-in for AMap's WalkRouteResult (the served SDK needs native libraries, the device and
 * AMap's servers): the app only names this type in OnRouteSearchListener and never asks for such
 * a route, so it carries nothing.
 */
package com.amap.api.services.route;

public class WalkRouteResult {
}
