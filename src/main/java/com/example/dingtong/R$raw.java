/*
 * Lists the IDs of the app's raw resources, which are files kept byte for byte and read through
 * calls such as Resources.openRawResource, which returns an InputStream for the given ID. Each ID
 * uses type byte 0x11, with indexes counting up from 0 in ASCII name order.
 */
package com.example.dingtong;

public final class R$raw {
    /**
     * Index 0, so the decimal ID is 2131820544; the list ends at index 0x1c, which makes 29
     * entries.
     */
    public static final int keep = 0x7f110000;
    public static final int ksad_coupon_status_2_anim = 0x7f110001;
    public static final int ksad_coupon_status_5_anim = 0x7f110002;
    public static final int ksad_detail_center_like_anim_new_ui = 0x7f110003;
    public static final int ksad_detail_comment_like_anim_2 = 0x7f110004;
    public static final int ksad_detail_comment_unlike_anim_2 = 0x7f110005;
    public static final int ksad_detail_guider_slide_left = 0x7f110006;
    public static final int ksad_detail_guider_slide_up_new = 0x7f110007;
    public static final int ksad_detail_loading_amin_bottom = 0x7f110008;
    public static final int ksad_detail_loading_amin_new = 0x7f110009;
    public static final int ksad_detail_right_button_like_anim_2 = 0x7f11000a;
    public static final int ksad_detail_right_button_unlike_anim_2 = 0x7f11000b;
    public static final int ksad_page_loading_light_anim = 0x7f11000c;
    public static final int ksad_tube_playingdraw = 0x7f11000d;
    public static final int kwaiplayer_fragment_shader = 0x7f11000e;
    public static final int kwaiplayer_vertex_shader = 0x7f11000f;
    public static final int lb_voice_failure = 0x7f110010;
    public static final int lb_voice_no_input = 0x7f110011;
    public static final int lb_voice_open = 0x7f110012;
    public static final int lb_voice_success = 0x7f110013;
    public static final int mn_scan_beep = 0x7f110014;
    public static final int music = 0x7f110015;
    /**
     * Shares its name with R$mipmap.notice but not its ID, since the type byte differs, so the
     * class used has to match the API being called.
     */
    public static final int notice = 0x7f110016;
    public static final int sig_keep = 0x7f110017;
    public static final int wbcf_blinking = 0x7f110018;
    public static final int wbcf_keep_face_in = 0x7f110019;
    public static final int wbcf_open_mouth = 0x7f11001a;
    public static final int wbcf_shake_head = 0x7f11001b;
    public static final int zeus_keep_res_live = 0x7f11001c;

    private R$raw() {
    }
}
