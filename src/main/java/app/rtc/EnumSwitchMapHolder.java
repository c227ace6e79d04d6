/*
 * Builds fixed lookup tables that turn the ordinal of an XHConstants enum constant into a small
 * case number, counted from 1 within each table, so code can branch on a stable int instead of on
 * ordinals that move if an enum's constants are reordered. There is one int array per enum, sized
 * by that enum's values().length so any ordinal of it is a valid index. Every table is filled
 * once, in the static initializer, when the class is first loaded. A slot that is never assigned
 * keeps Java's default 0, meaning no case number.
 */
package app.rtc;

import com.selrobex.starrtcsdk.api.XHConstants;

public class EnumSwitchMapHolder {
    /**
     * Audio stream type table: STREAM_MUSIC gets 1 and STREAM_VOICE_CALL gets 2. Unlike the other
     * four tables it is created in its own declaration, which runs before the static block below,
     * so the first two assignments can already use it.
     */
    public static final int[] $SwitchMap$com$selrobex$starrtcsdk$api$XHConstants$XHAudioStreamTypeEnum = new int[XHConstants.XHAudioStreamTypeEnum.values().length];
    /**
     * Audio source table, declared blank final: Java requires it to be assigned exactly once in
     * the static block, where it is created before MIC, CAMCORDER and VOICE_COMMUNICATION get 1, 2
     * and 3.
     */
    public static final int[] $SwitchMap$com$selrobex$starrtcsdk$api$XHConstants$XHAudioSourceEnum;
    /**
     * Media type table: audio only gets 1, video only 2, video and audio 3.
     */
    public static final int[] $SwitchMap$com$selrobex$starrtcsdk$api$XHConstants$XHRtcMediaTypeEnum;
    /**
     * Crop type table holding 25 case numbers, one per constant assigned below, from 1 for the
     * first listed to 25 for BIG_NOCROP_SMALL_NONE.
     */
    public static final int[] $SwitchMap$com$selrobex$starrtcsdk$api$XHConstants$XHCropTypeEnum;
    /**
     * Codec table: H264 gets 1 and H265 gets 2.
     */
    public static final int[] $SwitchMap$com$selrobex$starrtcsdk$api$XHConstants$XHVideoCodecConfigEnum;

    static {
        // Each assignment sits in its own try so that a constant absent from the enum at run time
        // raises NoSuchFieldError for that entry alone; its slot stays 0 and the rest of this
        // block still runs, so one missing constant cannot stop the class from loading.
        try {
            // Worked example: if STREAM_MUSIC has ordinal 0 and STREAM_VOICE_CALL ordinal 1, the
            // table becomes [1, 2, ...], and any further constant of that enum reads 0.
            $SwitchMap$com$selrobex$starrtcsdk$api$XHConstants$XHAudioStreamTypeEnum[XHConstants.XHAudioStreamTypeEnum.STREAM_MUSIC.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$selrobex$starrtcsdk$api$XHConstants$XHAudioStreamTypeEnum[XHConstants.XHAudioStreamTypeEnum.STREAM_VOICE_CALL.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        // Each remaining table must be created before its entries are written, or the first
        // assignment would hit a null array; its length follows the enum's current constant count.
        $SwitchMap$com$selrobex$starrtcsdk$api$XHConstants$XHAudioSourceEnum = new int[XHConstants.XHAudioSourceEnum.values().length];
        try {
            $SwitchMap$com$selrobex$starrtcsdk$api$XHConstants$XHAudioSourceEnum[XHConstants.XHAudioSourceEnum.MIC.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$selrobex$starrtcsdk$api$XHConstants$XHAudioSourceEnum[XHConstants.XHAudioSourceEnum.CAMCORDER.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$selrobex$starrtcsdk$api$XHConstants$XHAudioSourceEnum[XHConstants.XHAudioSourceEnum.VOICE_COMMUNICATION.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$selrobex$starrtcsdk$api$XHConstants$XHRtcMediaTypeEnum = new int[XHConstants.XHRtcMediaTypeEnum.values().length];
        try {
            $SwitchMap$com$selrobex$starrtcsdk$api$XHConstants$XHRtcMediaTypeEnum[XHConstants.XHRtcMediaTypeEnum.STAR_RTC_MEDIA_TYPE_AUDIO_ONLY.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$selrobex$starrtcsdk$api$XHConstants$XHRtcMediaTypeEnum[XHConstants.XHRtcMediaTypeEnum.STAR_RTC_MEDIA_TYPE_VIDEO_ONLY.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$selrobex$starrtcsdk$api$XHConstants$XHRtcMediaTypeEnum[XHConstants.XHRtcMediaTypeEnum.STAR_RTC_MEDIA_TYPE_VIDEO_AND_AUDIO.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        // The numbers are literals, not derived from ordinals: if the crop enum's constants were
        // reordered, each would still map to the same case number, only from a different slot.
        $SwitchMap$com$selrobex$starrtcsdk$api$XHConstants$XHCropTypeEnum = new int[XHConstants.XHCropTypeEnum.values().length];
        try {
            $SwitchMap$com$selrobex$starrtcsdk$api$XHConstants$XHCropTypeEnum[XHConstants.XHCropTypeEnum.STAR_VIDEO_CONFIG_176BW_320BH_SMALL_NONE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$selrobex$starrtcsdk$api$XHConstants$XHCropTypeEnum[XHConstants.XHCropTypeEnum.STAR_VIDEO_CONFIG_176BW_320BH_88SW_160SH.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$selrobex$starrtcsdk$api$XHConstants$XHCropTypeEnum[XHConstants.XHCropTypeEnum.STAR_VIDEO_CONFIG_240BW_320BH_SMALL_NONE.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$selrobex$starrtcsdk$api$XHConstants$XHCropTypeEnum[XHConstants.XHCropTypeEnum.STAR_VIDEO_CONFIG_240BW_320BH_120SW_160SH.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$selrobex$starrtcsdk$api$XHConstants$XHCropTypeEnum[XHConstants.XHCropTypeEnum.STAR_VIDEO_CONFIG_480BW_480BH_SMALL_NONE.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$selrobex$starrtcsdk$api$XHConstants$XHCropTypeEnum[XHConstants.XHCropTypeEnum.STAR_VIDEO_CONFIG_480BW_480BH_120SW_120SH.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$selrobex$starrtcsdk$api$XHConstants$XHCropTypeEnum[XHConstants.XHCropTypeEnum.STAR_VIDEO_CONFIG_480BW_480BH_240SW_240SH.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$selrobex$starrtcsdk$api$XHConstants$XHCropTypeEnum[XHConstants.XHCropTypeEnum.STAR_VIDEO_CONFIG_360BW_640BH_SMALL_NONE.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$selrobex$starrtcsdk$api$XHConstants$XHCropTypeEnum[XHConstants.XHCropTypeEnum.STAR_VIDEO_CONFIG_360BW_640BH_90SW_160SH.ordinal()] = 9;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$selrobex$starrtcsdk$api$XHConstants$XHCropTypeEnum[XHConstants.XHCropTypeEnum.STAR_VIDEO_CONFIG_360BW_640BH_180SW_320SH.ordinal()] = 10;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$selrobex$starrtcsdk$api$XHConstants$XHCropTypeEnum[XHConstants.XHCropTypeEnum.STAR_VIDEO_CONFIG_480BW_640BH_SMALL_NONE.ordinal()] = 11;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$selrobex$starrtcsdk$api$XHConstants$XHCropTypeEnum[XHConstants.XHCropTypeEnum.STAR_VIDEO_CONFIG_480BW_640BH_120SW_160SH.ordinal()] = 12;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$selrobex$starrtcsdk$api$XHConstants$XHCropTypeEnum[XHConstants.XHCropTypeEnum.STAR_VIDEO_CONFIG_480BW_640BH_240SW_320SH.ordinal()] = 13;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$selrobex$starrtcsdk$api$XHConstants$XHCropTypeEnum[XHConstants.XHCropTypeEnum.STAR_VIDEO_CONFIG_640BW_640BH_SMALL_NONE.ordinal()] = 14;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$selrobex$starrtcsdk$api$XHConstants$XHCropTypeEnum[XHConstants.XHCropTypeEnum.STAR_VIDEO_CONFIG_640BW_640BH_160SW_160SH.ordinal()] = 15;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$selrobex$starrtcsdk$api$XHConstants$XHCropTypeEnum[XHConstants.XHCropTypeEnum.STAR_VIDEO_CONFIG_640BW_640BH_320SW_320SH.ordinal()] = 16;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$selrobex$starrtcsdk$api$XHConstants$XHCropTypeEnum[XHConstants.XHCropTypeEnum.STAR_VIDEO_CONFIG_720BW_1280BH_SMALL_NONE.ordinal()] = 17;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$selrobex$starrtcsdk$api$XHConstants$XHCropTypeEnum[XHConstants.XHCropTypeEnum.STAR_VIDEO_CONFIG_720BW_1280BH_90SW_160SH.ordinal()] = 18;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$selrobex$starrtcsdk$api$XHConstants$XHCropTypeEnum[XHConstants.XHCropTypeEnum.STAR_VIDEO_CONFIG_720BW_1280BH_180SW_320SH.ordinal()] = 19;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$selrobex$starrtcsdk$api$XHConstants$XHCropTypeEnum[XHConstants.XHCropTypeEnum.STAR_VIDEO_CONFIG_720BW_1280BH_360SW_640SH.ordinal()] = 20;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$selrobex$starrtcsdk$api$XHConstants$XHCropTypeEnum[XHConstants.XHCropTypeEnum.STAR_VIDEO_CONFIG_1080BW_1920BH_SMALL_NONE.ordinal()] = 21;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$selrobex$starrtcsdk$api$XHConstants$XHCropTypeEnum[XHConstants.XHCropTypeEnum.STAR_VIDEO_CONFIG_1080BW_1920BH_135SW_240SH.ordinal()] = 22;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$selrobex$starrtcsdk$api$XHConstants$XHCropTypeEnum[XHConstants.XHCropTypeEnum.STAR_VIDEO_CONFIG_1080BW_1920BH_270SW_480SH.ordinal()] = 23;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$selrobex$starrtcsdk$api$XHConstants$XHCropTypeEnum[XHConstants.XHCropTypeEnum.STAR_VIDEO_CONFIG_1080BW_1920BH_540SW_960SH.ordinal()] = 24;
        } catch (NoSuchFieldError e) {}
        try {
            // Last crop entry; the table's length is the enum's full constant count, so any crop
            // constant not listed above reads 0.
            $SwitchMap$com$selrobex$starrtcsdk$api$XHConstants$XHCropTypeEnum[XHConstants.XHCropTypeEnum.STAR_VIDEO_CONFIG_BIG_NOCROP_SMALL_NONE.ordinal()] = 25;
        } catch (NoSuchFieldError e) {}
        // Codec table created last; with only H264 and H265 listed, any other codec constant would
        // map to 0.
        $SwitchMap$com$selrobex$starrtcsdk$api$XHConstants$XHVideoCodecConfigEnum = new int[XHConstants.XHVideoCodecConfigEnum.values().length];
        try {
            $SwitchMap$com$selrobex$starrtcsdk$api$XHConstants$XHVideoCodecConfigEnum[XHConstants.XHVideoCodecConfigEnum.STREAM_VIDEO_CODEC_H264.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$selrobex$starrtcsdk$api$XHConstants$XHVideoCodecConfigEnum[XHConstants.XHVideoCodecConfigEnum.STREAM_VIDEO_CODEC_H265.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
    }
}
