// Stand-in for AMap's input hints (com.amap.api.services.help.Inputtips): the app only implements
// its listener; nothing in the app requests hints.
package com.amap.api.services.help;

import java.util.List;

public class Inputtips {
    public interface InputtipsListener {
        void onGetInputtips(List<Tip> tipList, int rCode);
    }
}
