// Stand-in for AMap's place search (com.amap.api.services.poisearch.PoiSearchV2); AMap's place
// service is not rebuilt. The only place it knows is the device's current fix (see
// AMapLocationClient.locate): it is found when it has an AOI name, lies within the bound, contains
// the keyword in its name or address, and is in the asked city (city name or code). Category codes
// are not known for it and do not filter. Results are paged by the query and delivered on the main
// thread with code 1000.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItemV2;

import java.util.ArrayList;
import java.util.List;

public class PoiSearchV2 {
    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResultV2 result, int rCode);

        void onPoiItemSearched(PoiItemV2 item, int rCode);
    }

    public static class Query {
        private final String keyword;
        private final String city;
        private int pageSize = 20;
        private int pageNum = 1;

        public Query(String keyword, String category, String city) {
            this.keyword = keyword;
            this.city = city;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }

        public int getPageNum() {
            return pageNum;
        }

        /** Asks for extra place details; the known place has none. */
        public void setSpecial(boolean special) {
        }

        /** Sorts by distance from the bound's centre; with at most one place the order is given. */
        public void setDistanceSort(boolean distanceSort) {
        }

        /** Chooses the detail fields returned; the known place has only the basic ones. */
        public void setShowFields(ShowFields showFields) {
        }
    }

    public static class SearchBound {
        private final LatLonPoint center;
        private final int radiusInMeters;

        public SearchBound(LatLonPoint center, int radiusInMeters) {
            this.center = center;
            this.radiusInMeters = radiusInMeters;
        }
    }

    public static class ShowFields {
        public ShowFields(int fields) {
        }
    }

    private final Context context;
    private final Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    public PoiSearchV2(Context context, Query query) throws AMapException {
        this.context = context;
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    public void searchPOIAsyn() {
        List<PoiItemV2> matches = new ArrayList<>();
        AMapLocation fix = AMapLocationClient.locate(context, true);
        if (fix != null && matches(fix)) {
            matches.add(new PoiItemV2(fix));
        }
        int from = Math.max(0, (query.pageNum - 1) * query.pageSize);
        final PoiResultV2 result = new PoiResultV2(query,
                new ArrayList<>(matches.subList(Math.min(from, matches.size()), Math.min(from + query.pageSize, matches.size()))));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onPoiSearched(result, AMapException.CODE_AMAP_SUCCESS);
                }
            }
        });
    }

    private boolean matches(AMapLocation fix) {
        if (fix.getAoiName().isEmpty()) {
            return false;
        }
        if (bound != null && AMapUtils.calculateLineDistance(
                new LatLng(bound.center.getLatitude(), bound.center.getLongitude()),
                new LatLng(fix.getLatitude(), fix.getLongitude())) > bound.radiusInMeters) {
            return false;
        }
        if (query.keyword != null && !query.keyword.isEmpty()
                && !fix.getAoiName().contains(query.keyword) && !fix.getAddress().contains(query.keyword)) {
            return false;
        }
        return query.city == null || query.city.isEmpty()
                || query.city.equals(fix.getCityCode()) || query.city.equals(fix.getCity());
    }
}
