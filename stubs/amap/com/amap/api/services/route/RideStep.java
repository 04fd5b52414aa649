/* AMap stand-in: one step of a ride route. */
package com.amap.api.services.route;

public class RideStep extends RouteStep {
}
