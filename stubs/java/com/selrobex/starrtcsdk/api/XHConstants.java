// Stand-in for the StarRTC SDK's settings enums (com.selrobex.starrtcsdk.api.XHConstants): the
// constants the app names, in the order its switch tables (app/rtc/EnumSwitchMapHolder) list
// them. The StarRTC native libraries are not rebuilt.
package com.selrobex.starrtcsdk.api;

public class XHConstants {
    public enum XHAudioStreamTypeEnum {
        STREAM_MUSIC,
        STREAM_VOICE_CALL
    }

    public enum XHAudioSourceEnum {
        MIC,
        CAMCORDER,
        VOICE_COMMUNICATION
    }

    public enum XHRtcMediaTypeEnum {
        STAR_RTC_MEDIA_TYPE_AUDIO_ONLY,
        STAR_RTC_MEDIA_TYPE_VIDEO_ONLY,
        STAR_RTC_MEDIA_TYPE_VIDEO_AND_AUDIO
    }

    /** Big-stream size and, after it, the small stream's size (SMALL_NONE: no small stream). */
    public enum XHCropTypeEnum {
        STAR_VIDEO_CONFIG_176BW_320BH_SMALL_NONE,
        STAR_VIDEO_CONFIG_176BW_320BH_88SW_160SH,
        STAR_VIDEO_CONFIG_240BW_320BH_SMALL_NONE,
        STAR_VIDEO_CONFIG_240BW_320BH_120SW_160SH,
        STAR_VIDEO_CONFIG_480BW_480BH_SMALL_NONE,
        STAR_VIDEO_CONFIG_480BW_480BH_120SW_120SH,
        STAR_VIDEO_CONFIG_480BW_480BH_240SW_240SH,
        STAR_VIDEO_CONFIG_360BW_640BH_SMALL_NONE,
        STAR_VIDEO_CONFIG_360BW_640BH_90SW_160SH,
        STAR_VIDEO_CONFIG_360BW_640BH_180SW_320SH,
        STAR_VIDEO_CONFIG_480BW_640BH_SMALL_NONE,
        STAR_VIDEO_CONFIG_480BW_640BH_120SW_160SH,
        STAR_VIDEO_CONFIG_480BW_640BH_240SW_320SH,
        STAR_VIDEO_CONFIG_640BW_640BH_SMALL_NONE,
        STAR_VIDEO_CONFIG_640BW_640BH_160SW_160SH,
        STAR_VIDEO_CONFIG_640BW_640BH_320SW_320SH,
        STAR_VIDEO_CONFIG_720BW_1280BH_SMALL_NONE,
        STAR_VIDEO_CONFIG_720BW_1280BH_90SW_160SH,
        STAR_VIDEO_CONFIG_720BW_1280BH_180SW_320SH,
        STAR_VIDEO_CONFIG_720BW_1280BH_360SW_640SH,
        STAR_VIDEO_CONFIG_1080BW_1920BH_SMALL_NONE,
        STAR_VIDEO_CONFIG_1080BW_1920BH_135SW_240SH,
        STAR_VIDEO_CONFIG_1080BW_1920BH_270SW_480SH,
        STAR_VIDEO_CONFIG_1080BW_1920BH_540SW_960SH,
        STAR_VIDEO_CONFIG_BIG_NOCROP_SMALL_NONE
    }

    public enum XHVideoCodecConfigEnum {
        STREAM_VIDEO_CODEC_H264,
        STREAM_VIDEO_CODEC_H265
    }

    /** The app names no audio codec; it only declares a setting of this type. */
    public enum XHAudioCodecConfigEnum {
    }

    public enum XHCodecTypeEnum {
        STAR_VIDEO_ENC_CONFIG_NOT_USE
    }
}
