// Stand-in for the taobao monitor's OverBitmapViolation: a bitmap much larger than the view that
// shows it.
package com.taobao.monitor.olympic.plugins.bitmap;

public class OverBitmapViolation extends Throwable {
    public OverBitmapViolation(String message) {
        super(message);
    }
}
