/* AMap stand-in: the shared part of a walk, ride or drive route answer (its paths). */
package com.amap.api.services.route;

import java.util.List;

public abstract class RouteResult<P> {
    private final List<P> paths;

    RouteResult(List<P> paths) {
        this.paths = paths;
    }

    public List<P> getPaths() {
        return paths;
    }
}
