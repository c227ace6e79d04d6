/*
 * Holds the integer resource IDs for the app's mipmap images, one public constant per image name,
 * so code can refer to an image by a checked Java name instead of a bare number. Each value packs
 * three fields into one int under Android's resource ID scheme: the top byte 0x7f is the package,
 * the next byte 0x0f is the resource type shared by every entry here, and the low 16 bits are the
 * entry index. Callers read the constants statically and pass them to platform calls such as
 * Resources.getDrawable or ImageView.setImageResource.
 */
package com.example.dingtong;

/**
 * Every field is a public static final int set to a constant, so the Java language copies the
 * number into any class that reads it, and such a class keeps the old number until it is compiled
 * again. Each value has to match the resource table shipped with the app, or a lookup returns a
 * different image or throws Resources.NotFoundException.
 */
public final class R$mipmap {
    /**
     * Entry index 0, the first in this type: 0x7f0f0000 is 0x7f << 24 | 0x0f << 16 | 0x0000, which
     * is 2131689472 in decimal, the form the number takes when printed as a plain int in a log.
     */
    public static final int aaa = 0x7f0f0000;
    /**
     * Entry index 1, so its decimal value is 2131689473; indexes rise by exactly one per constant
     * down the list, so an entry's low 16 bits equal its position counted from zero.
     */
    public static final int ad_close = 0x7f0f0001;
    /**
     * add comes after ad_close because names are ordered by ASCII code, and the underscore (0x5F)
     * sorts before the letter d (0x64); the same rule decides where every name in this class
     * falls.
     */
    public static final int add = 0x7f0f0002;
    public static final int add_friend = 0x7f0f0003;
    public static final int add_image = 0x7f0f0004;
    public static final int add_script = 0x7f0f0005;
    public static final int add_user = 0x7f0f0006;
    public static final int adiuo = 0x7f0f0007;
    public static final int ai = 0x7f0f0008;
    public static final int aixin = 0x7f0f0009;
    public static final int all = 0x7f0f000a;
    public static final int analysis = 0x7f0f000b;
    public static final int approval = 0x7f0f000c;
    public static final int arcbg = 0x7f0f000d;
    public static final int ass = 0x7f0f000e;
    public static final int authe = 0x7f0f000f;
    public static final int authe_company = 0x7f0f0010;
    public static final int avatar = 0x7f0f0011;
    public static final int back = 0x7f0f0012;
    public static final int baojia = 0x7f0f0013;
    public static final int baoxiao = 0x7f0f0014;
    public static final int baoxiu = 0x7f0f0015;
    public static final int beiyongji = 0x7f0f0016;
    public static final int beizi_bg_reward_video_interaction = 0x7f0f0017;
    public static final int beizi_icon_arrow_fold = 0x7f0f0018;
    public static final int beizi_icon_arrow_unfold = 0x7f0f0019;
    public static final int beizi_icon_close = 0x7f0f001a;
    public static final int beizi_icon_download = 0x7f0f001b;
    public static final int beizi_icon_reward_gift = 0x7f0f001c;
    public static final int beizi_icon_video_replay = 0x7f0f001d;
    public static final int beizi_interaction_icon_arrow_down = 0x7f0f001e;
    public static final int beizi_interaction_icon_arrow_left = 0x7f0f001f;
    public static final int beizi_interaction_icon_arrow_right = 0x7f0f0020;
    public static final int beizi_interaction_icon_arrow_up = 0x7f0f0021;
    public static final int beizi_interaction_icon_close = 0x7f0f0022;
    public static final int beizi_interaction_icon_euler_angle = 0x7f0f0023;
    public static final int beizi_interaction_icon_shake = 0x7f0f0024;
    /**
     * bg4 precedes bg_1 because the digit 4 (0x34) sorts before the underscore; bg4 has index
     * 0x25, which is 37, giving the decimal ID 2131689509.
     */
    public static final int bg4 = 0x7f0f0025;
    public static final int bg_1 = 0x7f0f0026;
    public static final int bg_6 = 0x7f0f0027;
    public static final int bottom = 0x7f0f0028;
    public static final int btn_cut_dis = 0x7f0f0029;
    public static final int caigou = 0x7f0f002a;
    public static final int caigoudingdan = 0x7f0f002b;
    public static final int camera = 0x7f0f002c;
    public static final int camera_001 = 0x7f0f002d;
    public static final int camera_reverse = 0x7f0f002e;
    public static final int card_replacement = 0x7f0f002f;
    public static final int chat_bg = 0x7f0f0030;
    public static final int chat_copy = 0x7f0f0031;
    public static final int chat_del = 0x7f0f0032;
    public static final int chat_forward = 0x7f0f0033;
    public static final int chat_remove = 0x7f0f0034;
    /**
     * Because these are plain ints, Java accepts a mipmap ID anywhere an int is expected,
     * including a string or layout lookup; only the type byte 0x0f, read at run time by the
     * resource system, marks this entry as a mipmap.
     */
    public static final int checkbox = 0x7f0f0035;
    public static final int choice = 0x7f0f0036;
    public static final int chuku = 0x7f0f0037;
    public static final int clip = 0x7f0f0038;
    public static final int collection = 0x7f0f0039;
    public static final int comment_like = 0x7f0f003a;
    public static final int comment_like_blue = 0x7f0f003b;
    public static final int community = 0x7f0f003c;
    public static final int company = 0x7f0f003d;
    public static final int computer = 0x7f0f003e;
    public static final int contacts_work = 0x7f0f003f;
    public static final int cooperate = 0x7f0f0040;
    public static final int cooperation = 0x7f0f0041;
    public static final int create_group = 0x7f0f0042;
    public static final int crown = 0x7f0f0043;
    public static final int currency = 0x7f0f0044;
    public static final int cus_list = 0x7f0f0045;
    public static final int cus_order = 0x7f0f0046;
    public static final int cus_service = 0x7f0f0047;
    public static final int customer = 0x7f0f0048;
    public static final int deepseek = 0x7f0f0049;
    public static final int deepseek_line = 0x7f0f004a;
    public static final int del_x = 0x7f0f004b;
    public static final int delete = 0x7f0f004c;
    public static final int delete_x = 0x7f0f004d;
    public static final int delivery = 0x7f0f004e;
    public static final int demand = 0x7f0f004f;
    public static final int dialog_close_icon = 0x7f0f0050;
    /**
     * dingtong_icon and icon_dingtong are separate entries with separate indexes, 0x51 (81) and
     * 0xa9 (169); nothing in this class ties one to the other.
     */
    public static final int dingtong_icon = 0x7f0f0051;
    public static final int douyin = 0x7f0f0052;
    public static final int download = 0x7f0f0053;
    public static final int duzhang = 0x7f0f0054;
    public static final int edit = 0x7f0f0055;
    public static final int edit_delete = 0x7f0f0056;
    public static final int eng_order = 0x7f0f0057;
    public static final int enterprise = 0x7f0f0058;
    public static final int enterprise_certification = 0x7f0f0059;
    public static final int equipment = 0x7f0f005a;
    public static final int erp = 0x7f0f005b;
    public static final int ex_ing = 0x7f0f005c;
    public static final int examine_list = 0x7f0f005d;
    public static final int excle = 0x7f0f005e;
    public static final int extension = 0x7f0f005f;
    /**
     * The ten f_ constants take the consecutive indexes 0x60 through 0x69 only because their names
     * sort together; nothing here marks them as a group, so stepping through that numeric range
     * would rely on name order alone.
     */
    public static final int f_apk = 0x7f0f0060;
    public static final int f_audio = 0x7f0f0061;
    public static final int f_doc = 0x7f0f0062;
    public static final int f_image = 0x7f0f0063;
    public static final int f_pdf = 0x7f0f0064;
    public static final int f_ppt = 0x7f0f0065;
    public static final int f_txt = 0x7f0f0066;
    public static final int f_video = 0x7f0f0067;
    public static final int f_xls = 0x7f0f0068;
    public static final int f_zip = 0x7f0f0069;
    public static final int face = 0x7f0f006a;
    public static final int feedback = 0x7f0f006b;
    public static final int file = 0x7f0f006c;
    public static final int file_picker_arrow = 0x7f0f006d;
    public static final int file_picker_file = 0x7f0f006e;
    public static final int file_picker_folder = 0x7f0f006f;
    public static final int file_picker_home = 0x7f0f0070;
    public static final int file_picker_up = 0x7f0f0071;
    public static final int find = 0x7f0f0072;
    /**
     * find, find_n and find_select are three distinct images at 0x72, 0x73 and 0x74; the suffixes
     * carry no meaning in this class, so code that switches between them has to name each constant
     * itself.
     */
    public static final int find_n = 0x7f0f0073;
    public static final int find_select = 0x7f0f0074;
    public static final int focus = 0x7f0f0075;
    public static final int forward = 0x7f0f0076;
    public static final int friend = 0x7f0f0077;
    public static final int fukuan = 0x7f0f0078;
    public static final int gege = 0x7f0f0079;
    public static final int group = 0x7f0f007a;
    public static final int group_cus_service = 0x7f0f007b;
    public static final int group_extension = 0x7f0f007c;
    public static final int group_manager = 0x7f0f007d;
    public static final int huazhuang = 0x7f0f007e;
    public static final int ic_back = 0x7f0f007f;
    public static final int ic_beauty = 0x7f0f0080;
    public static final int ic_camera_switch = 0x7f0f0081;
    public static final int ic_cancel = 0x7f0f0082;
    public static final int ic_close = 0x7f0f0083;
    public static final int ic_close_black = 0x7f0f0084;
    public static final int ic_cover = 0x7f0f0085;
    public static final int ic_delete = 0x7f0f0086;
    public static final int ic_done = 0x7f0f0087;
    public static final int ic_effect = 0x7f0f0088;
    public static final int ic_filter = 0x7f0f0089;
    public static final int ic_flash_auto = 0x7f0f008a;
    public static final int ic_flash_off = 0x7f0f008b;
    public static final int ic_flash_on = 0x7f0f008c;
    public static final int ic_font = 0x7f0f008d;
    public static final int ic_font_color_none = 0x7f0f008e;
    public static final int ic_gif = 0x7f0f008f;
    public static final int ic_keyboard = 0x7f0f0090;
    /**
     * ic_launcher has index 0x91, which is 145, so its full ID is 2131689617; ic_launcher_round
     * follows at 0x92 because a name sorts ahead of any longer name that begins with it.
     */
    public static final int ic_launcher = 0x7f0f0091;
    public static final int ic_launcher_round = 0x7f0f0092;
    public static final int ic_more = 0x7f0f0093;
    public static final int ic_music = 0x7f0f0094;
    public static final int ic_mv = 0x7f0f0095;
    public static final int ic_overlay_transform = 0x7f0f0096;
    public static final int ic_paint = 0x7f0f0097;
    public static final int ic_pause = 0x7f0f0098;
    public static final int ic_photo = 0x7f0f0099;
    public static final int ic_play = 0x7f0f009a;
    public static final int ic_send_comment = 0x7f0f009b;
    public static final int ic_setting = 0x7f0f009c;
    public static final int ic_smoother = 0x7f0f009d;
    public static final int ic_sound = 0x7f0f009e;
    public static final int ic_speed_time = 0x7f0f009f;
    public static final int ic_subtitle = 0x7f0f00a0;
    public static final int ic_sweep_left = 0x7f0f00a1;
    public static final int ic_sweep_right = 0x7f0f00a2;
    public static final int ic_system_font_icon = 0x7f0f00a3;
    public static final int ic_text_color = 0x7f0f00a4;
    public static final int ic_transition = 0x7f0f00a5;
    public static final int ic_triangle = 0x7f0f00a6;
    public static final int icon_add = 0x7f0f00a7;
    public static final int icon_bill = 0x7f0f00a8;
    public static final int icon_dingtong = 0x7f0f00a9;
    public static final int icon_manager = 0x7f0f00aa;
    public static final int icon_reward_bg = 0x7f0f00ab;
    public static final int icon_right = 0x7f0f00ac;
    public static final int icon_topic_post_item_like = 0x7f0f00ad;
    public static final int icon_topic_post_item_like_blue = 0x7f0f00ae;
    public static final int icon_type = 0x7f0f00af;
    public static final int id_card_back = 0x7f0f00b0;
    public static final int id_card_front = 0x7f0f00b1;
    public static final int image_null = 0x7f0f00b2;
    public static final int index = 0x7f0f00b3;
    public static final int index_n = 0x7f0f00b4;
    public static final int index_select = 0x7f0f00b5;
    public static final int infromation = 0x7f0f00b6;
    public static final int kaipiao = 0x7f0f00b7;
    public static final int keyboard = 0x7f0f00b8;
    public static final int kuaishou = 0x7f0f00b9;
    public static final int label = 0x7f0f00ba;
    public static final int leave = 0x7f0f00bb;
    public static final int left = 0x7f0f00bc;
    public static final int like = 0x7f0f00bd;
    public static final int lingliao = 0x7f0f00be;
    public static final int live_loading = 0x7f0f00bf;
    public static final int live_loading_cancel = 0x7f0f00c0;
    public static final int load = 0x7f0f00c1;
    public static final int location = 0x7f0f00c2;
    public static final int look = 0x7f0f00c3;
    public static final int mail = 0x7f0f00c4;
    public static final int mail_list = 0x7f0f00c5;
    public static final int mail_n = 0x7f0f00c6;
    public static final int mail_select = 0x7f0f00c7;
    public static final int man = 0x7f0f00c8;
    public static final int maomi = 0x7f0f00c9;
    public static final int message = 0x7f0f00ca;
    public static final int moments = 0x7f0f00cb;
    public static final int more = 0x7f0f00cc;
    public static final int msg = 0x7f0f00cd;
    public static final int mt_eq = 0x7f0f00ce;
    public static final int my = 0x7f0f00cf;
    public static final int my_location = 0x7f0f00d0;
    public static final int my_n = 0x7f0f00d1;
    public static final int my_select = 0x7f0f00d2;
    public static final int navigation = 0x7f0f00d3;
    public static final int network_error = 0x7f0f00d4;
    public static final int new_chat = 0x7f0f00d5;
    public static final int no_ex = 0x7f0f00d6;
    public static final int no_network = 0x7f0f00d7;
    public static final int normal = 0x7f0f00d8;
    /**
     * notice also exists in R$raw, with the ID 0x7f110016; resource names only have to be unique
     * within one type, and the differing type byte (0x0f here, 0x11 there) keeps the two IDs
     * apart.
     */
    public static final int notice = 0x7f0f00d9;
    public static final int notice_ico = 0x7f0f00da;
    public static final int null_img = 0x7f0f00db;
    public static final int null_tips = 0x7f0f00dc;
    public static final int od_mute = 0x7f0f00dd;
    public static final int od_voiced = 0x7f0f00de;
    public static final int offer = 0x7f0f00df;
    /**
     * The od_ entries at 0xdd and 0xde and offer at 0xdf sort before this run because d and f
     * precede s; the oset_ names then fill the twelve indexes from 0xe0 through 0xeb.
     */
    public static final int oset_jad_close = 0x7f0f00e0;
    public static final int oset_jad_mute = 0x7f0f00e1;
    public static final int oset_jad_voiced = 0x7f0f00e2;
    public static final int oset_ks_test_app_default_icon = 0x7f0f00e3;
    public static final int oset_od_close = 0x7f0f00e4;
    public static final int oset_od_information_close = 0x7f0f00e5;
    public static final int oset_od_mute = 0x7f0f00e6;
    public static final int oset_od_replay = 0x7f0f00e7;
    public static final int oset_od_voiced = 0x7f0f00e8;
    public static final int oset_splash_shake_phone = 0x7f0f00e9;
    public static final int oset_timeover_img = 0x7f0f00ea;
    public static final int oset_voiced = 0x7f0f00eb;
    public static final int other_out_work = 0x7f0f00ec;
    public static final int out_work = 0x7f0f00ed;
    public static final int permistion = 0x7f0f00ee;
    /**
     * phone, phone2, phone3 and phone_contacts show the ordering at work: the bare name first,
     * then the digits 2 and 3, then the underscore, which comes after digits in ASCII.
     */
    public static final int phone = 0x7f0f00ef;
    public static final int phone2 = 0x7f0f00f0;
    public static final int phone3 = 0x7f0f00f1;
    public static final int phone_contacts = 0x7f0f00f2;
    public static final int play = 0x7f0f00f3;
    public static final int play_num = 0x7f0f00f4;
    public static final int position = 0x7f0f00f5;
    public static final int post = 0x7f0f00f6;
    public static final int preview = 0x7f0f00f7;
    public static final int punch = 0x7f0f00f8;
    public static final int punch_report = 0x7f0f00f9;
    public static final int puorder = 0x7f0f00fa;
    public static final int pureq = 0x7f0f00fb;
    public static final int qr_code = 0x7f0f00fc;
    public static final int rece_doc = 0x7f0f00fd;
    public static final int received = 0x7f0f00fe;
    public static final int recording = 0x7f0f00ff;
    /**
     * recruit is the first entry past 0xff; its index 0x100 (256) still fits in the low 16 bits,
     * so the carry never reaches the type byte 0x0f above it, and its ID is 2131689728.
     */
    public static final int recruit = 0x7f0f0100;
    public static final int reply = 0x7f0f0101;
    public static final int report = 0x7f0f0102;
    public static final int right = 0x7f0f0103;
    public static final int role_manager = 0x7f0f0104;
    public static final int ruku = 0x7f0f0105;
    public static final int scan_code = 0x7f0f0106;
    public static final int screen = 0x7f0f0107;
    public static final int search = 0x7f0f0108;
    public static final int search1 = 0x7f0f0109;
    public static final int security = 0x7f0f010a;
    public static final int selected = 0x7f0f010b;
    public static final int send_fail = 0x7f0f010c;
    /**
     * sent_ follows send_fail because t sorts after d; its trailing underscore is part of the Java
     * identifier, so callers have to write it exactly as R$mipmap.sent_.
     */
    public static final int sent_ = 0x7f0f010d;
    public static final int service = 0x7f0f010e;
    public static final int set = 0x7f0f010f;
    public static final int shoukuan = 0x7f0f0110;
    public static final int spot = 0x7f0f0111;
    public static final int start_bg = 0x7f0f0112;
    public static final int start_button = 0x7f0f0113;
    public static final int start_content = 0x7f0f0114;
    public static final int start_img = 0x7f0f0115;
    public static final int statistics = 0x7f0f0116;
    public static final int structure = 0x7f0f0117;
    public static final int sub_user = 0x7f0f0118;
    public static final int subordinate = 0x7f0f0119;
    public static final int success = 0x7f0f011a;
    public static final int supp = 0x7f0f011b;
    public static final int supply = 0x7f0f011c;
    public static final int tab_more = 0x7f0f011d;
    public static final int tag = 0x7f0f011e;
    public static final int telephone = 0x7f0f011f;
    public static final int tiktok_btn_share = 0x7f0f0120;
    public static final int tiktok_comment_normal = 0x7f0f0121;
    public static final int tiktok_comment_normal_a = 0x7f0f0122;
    public static final int tiktok_music_play = 0x7f0f0123;
    public static final int tiktok_star_normal = 0x7f0f0124;
    public static final int tiktok_star_normal_a = 0x7f0f0125;
    public static final int tiktok_star_selected = 0x7f0f0126;
    public static final int tiktok_star_selected_a = 0x7f0f0127;
    public static final int time = 0x7f0f0128;
    public static final int to_bottom = 0x7f0f0129;
    public static final int to_down = 0x7f0f012a;
    public static final int to_left = 0x7f0f012b;
    public static final int to_right = 0x7f0f012c;
    public static final int to_text = 0x7f0f012d;
    public static final int to_top = 0x7f0f012e;
    public static final int top = 0x7f0f012f;
    public static final int track = 0x7f0f0130;
    public static final int upload = 0x7f0f0131;
    public static final int user_bg = 0x7f0f0132;
    public static final int user_manager = 0x7f0f0133;
    public static final int userpic = 0x7f0f0134;
    public static final int video_call = 0x7f0f0135;
    public static final int video_invalid = 0x7f0f0136;
    public static final int video_play = 0x7f0f0137;
    public static final int video_up = 0x7f0f0138;
    public static final int videoconferencing = 0x7f0f0139;
    public static final int visit = 0x7f0f013a;
    public static final int voice_call = 0x7f0f013b;
    public static final int wait_handle = 0x7f0f013c;
    public static final int wallet = 0x7f0f013d;
    public static final int waring = 0x7f0f013e;
    public static final int wbcf_back = 0x7f0f013f;
    public static final int wbcf_change_camera_facing = 0x7f0f0140;
    public static final int wbcf_permission_icon = 0x7f0f0141;
    public static final int wbcf_protocal_b = 0x7f0f0142;
    public static final int wbcf_protocol_checked_b = 0x7f0f0143;
    public static final int wbcf_protocol_triangel = 0x7f0f0144;
    public static final int wbcf_protocol_uncheck_b = 0x7f0f0145;
    public static final int we_chat = 0x7f0f0146;
    public static final int we_chat_friend = 0x7f0f0147;
    public static final int web_2 = 0x7f0f0148;
    public static final int website = 0x7f0f0149;
    public static final int welcome = 0x7f0f014a;
    public static final int work_bg = 0x7f0f014b;
    public static final int work_overtime = 0x7f0f014c;
    public static final int workbench = 0x7f0f014d;
    public static final int workbench_n = 0x7f0f014e;
    public static final int workbench_select = 0x7f0f014f;
    public static final int wuman = 0x7f0f0150;
    public static final int wumei = 0x7f0f0151;
    public static final int wuping = 0x7f0f0152;
    public static final int xhs = 0x7f0f0153;
    public static final int xiaoxiong = 0x7f0f0154;
    public static final int yongche = 0x7f0f0155;
    /**
     * Last entry, at index 0x156, which is 342, so the class holds 343 constants and this one's ID
     * is 2131689814; the type is far from the limit of the 16-bit index field, which allows 65536
     * entries.
     */
    public static final int zfb = 0x7f0f0156;

    /**
     * The only constructor is private, so code outside this class cannot create an instance; the
     * class serves only as a namespace for its static constants.
     */
    private R$mipmap() {
    }
}
