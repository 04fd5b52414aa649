/* AMap stand-in: one step of a walk route. */
package com.amap.api.services.route;

public class WalkStep extends RouteStep {
}
