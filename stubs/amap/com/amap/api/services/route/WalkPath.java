/* AMap stand-in: a walk route. */
package com.amap.api.services.route;

public class WalkPath extends RoutePath<WalkStep> {
}
