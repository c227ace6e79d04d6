package app.voip;

import com.selrobex.starrtcsdk.api.XHConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import app.rtc.SelroBexCore;

public class StreamCache {
    public static StreamCache instance;

    /**
     * The flags, media type and lists are local to this constructor. Building this object also
     * obtains the shared SelroBexCore instance.
     */
    public StreamCache() {
        AtomicBoolean publishing = new AtomicBoolean(false);
        AtomicBoolean referencing = new AtomicBoolean(false);
        XHConstants.XHRtcMediaTypeEnum mediaType = XHConstants.XHRtcMediaTypeEnum.STAR_RTC_MEDIA_TYPE_VIDEO_AND_AUDIO;
        new ArrayList<>();

        SelroBexCore engine = SelroBexCore.getInstance();
        new HashMap<>();
        new ArrayList<>();
    }

    /**
     * Created on the first call without locking; later calls return the same object.
     */
    public static StreamCache getInstance() {
        if (instance == null) {
            instance = new StreamCache();
        }
        return instance;
    }
}
