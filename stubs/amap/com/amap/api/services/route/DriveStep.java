/* AMap stand-in: one step of a drive route. */
package com.amap.api.services.route;

public class DriveStep extends RouteStep {
}
