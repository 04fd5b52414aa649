/*
 * Part of the AMap stand-in, with no counterpart in the SDK: the small place list that geocoding,
 * place search and location addresses answer from (places.tsv in this stand-in's folder, or the
 * file the system property amap.places names), and the great-circle distance the stand-in's routes use.
 */
package com.amap.api.services.core;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public final class PlaceList {
    /** A place further than this from a point is not named for it. */
    public static final double NEAR_METERS = 5000;

    public static final class Place {
        public final String name, address, city;
        public final double lat, lng;

        Place(String[] f) {
            name = f[0];
            address = f[1];
            city = f[2];
            lat = Double.parseDouble(f[3]);
            lng = Double.parseDouble(f[4]);
        }
    }

    private static List<Place> places;

    private PlaceList() {
    }

    public static synchronized List<Place> get() {
        if (places == null) {
            places = new ArrayList<>();
            String file = System.getProperty("amap.places", "stubs/amap/places.tsv");
            try (BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8))) {
                for (String line; (line = in.readLine()) != null; ) {
                    String[] f = line.split("\t");
                    if (!line.startsWith("#") && f.length == 5) places.add(new Place(f));
                }
            } catch (Exception e) {
                // no list: answers come from the coordinates alone
            }
        }
        return places;
    }

    /** The nearest place within NEAR_METERS, or null. */
    public static Place near(double lat, double lng) {
        Place best = null;
        double bestDistance = NEAR_METERS;
        for (Place p : get()) {
            double d = distance(lat, lng, p.lat, p.lng);
            if (d <= bestDistance) {
                best = p;
                bestDistance = d;
            }
        }
        return best;
    }

    /** Great-circle distance in metres (haversine, mean Earth radius). */
    public static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371009.0 * Math.asin(Math.min(1, Math.sqrt(a)));
    }
}
