// Stand-in for SwipeLayout's Attributes (com.daimajia.swipe.util): how many rows of a swipe
// adapter may be open at once.
package com.daimajia.swipe.util;

public class Attributes {
    public enum Mode {
        Single
    }
}
