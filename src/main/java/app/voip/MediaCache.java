package app.voip;

import com.selrobex.starrtcsdk.api.XHConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import app.rtc.SelroBexCore;

public class MediaCache {
    public static MediaCache instance;

    /**
     * The flag and media type are local to this constructor. Building this object also obtains the
     * shared SelroBexCore instance.
     */
    public MediaCache() {
        AtomicBoolean publishing = new AtomicBoolean(false);
        XHConstants.XHRtcMediaTypeEnum mediaType = XHConstants.XHRtcMediaTypeEnum.STAR_RTC_MEDIA_TYPE_VIDEO_AND_AUDIO;
        SelroBexCore engine = SelroBexCore.getInstance();
        new HashMap<>();
        new ArrayList<>();
    }

    /**
     * Created on the first call without locking.
     */
    public static MediaCache getInstance() {
        if (instance == null) {
            instance = new MediaCache();
        }
        return instance;
    }
}
