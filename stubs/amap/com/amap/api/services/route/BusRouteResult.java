/* AMap stand-in: the answer type of a bus route search, which the app never starts. */
package com.amap.api.services.route;

public class BusRouteResult {
}
