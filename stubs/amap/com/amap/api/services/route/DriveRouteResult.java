/* AMap stand-in: the answer of a drive route search. */
package com.amap.api.services.route;

import java.util.List;

public class DriveRouteResult extends RouteResult<DrivePath> {
    DriveRouteResult(List<DrivePath> paths) {
        super(paths);
    }
}
