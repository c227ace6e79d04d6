// Stand-in for AMap's marker image (com.amap.api.maps.model.BitmapDescriptor): a drawable
// resource id or a bitmap; the stand-in map does not draw it.
package com.amap.api.maps.model;

import android.graphics.Bitmap;

public class BitmapDescriptor {
    final int resourceId;
    final Bitmap bitmap;

    BitmapDescriptor(int resourceId, Bitmap bitmap) {
        this.resourceId = resourceId;
        this.bitmap = bitmap;
    }
}
