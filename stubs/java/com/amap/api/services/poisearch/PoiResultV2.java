// Stand-in for AMap's place search result (com.amap.api.services.poisearch.PoiResultV2): one page
// of places and the query that asked for it; getCount is the number of places on this page.
package com.amap.api.services.poisearch;

import com.amap.api.services.core.PoiItemV2;

import java.util.List;

public class PoiResultV2 {
    private final PoiSearchV2.Query query;
    private final List<PoiItemV2> pois;

    PoiResultV2(PoiSearchV2.Query query, List<PoiItemV2> pois) {
        this.query = query;
        this.pois = pois;
    }

    public PoiSearchV2.Query getQuery() {
        return query;
    }

    public List<PoiItemV2> getPois() {
        return pois;
    }

    public int getCount() {
        return pois.size();
    }
}
