/* AMap stand-in: a drive route. */
package com.amap.api.services.route;

public class DrivePath extends RoutePath<DriveStep> {
}
