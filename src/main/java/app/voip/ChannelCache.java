/*
 * Lazily created singleton whose construction obtains the shared SelroBexCore instance and leaves
 * no state on the object.
 */
package app.voip;

import com.selrobex.starrtcsdk.api.XHConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import app.rtc.SelroBexCore;

public class ChannelCache {
    public static ChannelCache instance;
    /**
     * The flags and media type are local to this constructor. Building this object also obtains
     * the shared SelroBexCore instance.
     */
    public ChannelCache(){
        AtomicBoolean publishing = new AtomicBoolean(false);
        AtomicBoolean voiceEnable = new AtomicBoolean(false);
        AtomicBoolean videoEnable = new AtomicBoolean(false);
        AtomicBoolean frontCamera = new AtomicBoolean(false);
        XHConstants.XHRtcMediaTypeEnum mediaType = XHConstants.XHRtcMediaTypeEnum.STAR_RTC_MEDIA_TYPE_VIDEO_AND_AUDIO;
        new ArrayList<>();

        SelroBexCore engine = SelroBexCore.getInstance();
        new HashMap<>();
        new ArrayList<>();
    }

    /**
     * The first call constructs the object; later calls return the same object until the public
     * static instance field is reassigned.
     */
    public static ChannelCache getInstance() {
        if (instance == null) {
            instance = new ChannelCache();
        }
        return instance;
    }
}
