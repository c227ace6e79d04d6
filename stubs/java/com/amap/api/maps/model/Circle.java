// Stand-in for AMap's Circle (com.amap.api.maps.model); the stand-in map draws no circles, so
// removing one has nothing to undo.
package com.amap.api.maps.model;

public class Circle {
    public Circle(CircleOptions options) {
    }

    public void remove() {
    }
}
