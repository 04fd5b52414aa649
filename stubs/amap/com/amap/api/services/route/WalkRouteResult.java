/* AMap stand-in: the answer of a walk route search. */
package com.amap.api.services.route;

import java.util.List;

public class WalkRouteResult extends RouteResult<WalkPath> {
    WalkRouteResult(List<WalkPath> paths) {
        super(paths);
    }
}
