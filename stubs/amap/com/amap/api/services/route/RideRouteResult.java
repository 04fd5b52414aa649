/* AMap stand-in: the answer of a ride route search. */
package com.amap.api.services.route;

import java.util.List;

public class RideRouteResult extends RouteResult<RidePath> {
    RideRouteResult(List<RidePath> paths) {
        super(paths);
    }
}
