/* AMap stand-in: a ride route. */
package com.amap.api.services.route;

public class RidePath extends RoutePath<RideStep> {
}
