// Stand-in for AMap services' PoiSearch: searches the stand-in's place list by keyword, type and city,
// or within a circle (sorted by distance when asked), one page at a time; answers on the main thread.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PlaceList;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PoiSearch {

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemDetailSearched(PoiItemDetail detail, int rCode);
    }

    public static class Query {
        private final String query;
        private final String ctgr;
        private final String city;
        private int pageSize = 20;
        private int pageNum;
        private boolean limitDiscount;
        private boolean limitGroupbuy;

        public Query(String query, String ctgr, String city) {
            this.query = query == null ? "" : query;
            this.ctgr = ctgr == null ? "" : ctgr;
            this.city = city == null ? "" : city;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        /** Pages count from 0. */
        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }

        public void setLimitDiscount(boolean limitDiscount) {
            this.limitDiscount = limitDiscount;
        }

        public void setLimitGroupbuy(boolean limitGroupbuy) {
            this.limitGroupbuy = limitGroupbuy;
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof Query)) {
                return false;
            }
            Query q = (Query) o;
            return query.equals(q.query) && ctgr.equals(q.ctgr) && city.equals(q.city) && pageSize == q.pageSize
                    && pageNum == q.pageNum && limitDiscount == q.limitDiscount && limitGroupbuy == q.limitGroupbuy;
        }

        @Override
        public int hashCode() {
            return ((query.hashCode() * 31 + ctgr.hashCode()) * 31 + city.hashCode()) * 31 + pageNum;
        }
    }

    public static class SearchBound {
        private final LatLonPoint center;
        private final int radiusInMeters;
        private final boolean distanceSort;

        public SearchBound(LatLonPoint center, int radiusInMeters, boolean distanceSort) {
            this.center = new LatLonPoint(center.getLatitude(), center.getLongitude());
            this.radiusInMeters = radiusInMeters;
            this.distanceSort = distanceSort;
        }

        double distanceTo(PlaceList.Place place) {
            return PlaceList.distance(center.getLatitude(), center.getLongitude(), place.latitude, place.longitude);
        }
    }

    private final Query query;
    private OnPoiSearchListener listener;
    private SearchBound bound;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    public void searchPOIAsyn() {
        final OnPoiSearchListener target = listener;
        if (target == null) {
            return;
        }
        // The search runs at once on the calling thread and only the callback is posted to the
        // main thread, whereas AMap's search queries its online service in the background.
        final PoiResult result = new PoiResult(query, search());
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The result code is always 0 and there is no failure path, whereas AMap reports
                // errors such as network failures through this code.
                target.onPoiSearched(result, 0);
            }
        });
    }

    private ArrayList<PoiItem> search() {
        final SearchBound b = bound;
        List<PlaceList.Place> found = new ArrayList<PlaceList.Place>();
        for (PlaceList.Place place : PlaceList.PLACES) {
            boolean where = b != null ? b.distanceTo(place) <= b.radiusInMeters
                    : query.city.isEmpty() || query.city.equals(place.cityCode);
            if (where && place.name.contains(query.query) && place.type.contains(query.ctgr)) {
                found.add(place);
            }
        }
        if (b != null && b.distanceSort) {
            Collections.sort(found, new Comparator<PlaceList.Place>() {
                @Override
                public int compare(PlaceList.Place x, PlaceList.Place y) {
                    return Double.compare(b.distanceTo(x), b.distanceTo(y));
                }
            });
        }
        ArrayList<PoiItem> page = new ArrayList<PoiItem>();
        int from = query.pageNum * query.pageSize;
        for (int i = Math.max(0, from); i < found.size() && i < from + query.pageSize; i++) {
            page.add(new PoiItem(found.get(i).name, found.get(i).address));
        }
        return page;
    }
}
