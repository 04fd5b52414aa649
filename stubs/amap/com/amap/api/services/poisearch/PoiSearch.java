/*
 * AMap stand-in for the place search (AMap's servers): answers from the stand-in's place list,
 * matching the keyword in a place's name or address, within the city and bound when they are given,
 * one page at a time, on the main thread after the call returns, with code 1000.
 */
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PlaceList;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.Locale;

public class PoiSearch {
    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }

    public static class Query {
        private final String keyword, city;
        private int pageSize = 20, pageNum = 1;

        /**
         * The category argument is ignored in this stub, unlike AMap, where it narrows the search
         * to places of those types.
         */
        public Query(String keyword, String ctgr, String city) {
            this.keyword = keyword;
            this.city = city;
        }

        public int getPageSize() {
            return pageSize;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public int getPageNum() {
            return pageNum;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }
    }

    public static class SearchBound {
        private final LatLonPoint center;
        private final int radius;

        public SearchBound(LatLonPoint center, int radiusInMeters) {
            this.center = center;
            this.radius = radiusInMeters;
        }
    }

    private final Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public SearchBound getBound() {
        return bound;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    public void searchPOIAsyn() {
        String keyword = query.keyword == null ? "" : query.keyword.trim().toLowerCase(Locale.ROOT);
        ArrayList<PoiItem> found = new ArrayList<>();
        for (PlaceList.Place p : PlaceList.get()) {
            boolean match = !keyword.isEmpty() && (p.name + " " + p.address).toLowerCase(Locale.ROOT).contains(keyword)
                    && (query.city == null || query.city.isEmpty() || p.city.equalsIgnoreCase(query.city))
                    && (bound == null || PlaceList.distance(bound.center.getLatitude(), bound.center.getLongitude(), p.lat, p.lng) <= bound.radius);
            if (match) found.add(new PoiItem(new LatLonPoint(p.lat, p.lng), p.name, p.address + ", " + p.city));
        }
        int from = Math.max(0, (query.pageNum - 1) * query.pageSize);
        PoiResult result = new PoiResult(new ArrayList<>(found.subList(Math.min(from, found.size()), Math.min(from + query.pageSize, found.size()))));
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) listener.onPoiSearched(result, 1000);
        });
    }
}
