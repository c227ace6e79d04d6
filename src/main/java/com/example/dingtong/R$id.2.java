package com.example.dingtong;

/**
 * Resource ID table for view IDs in the app package, in the form the Android build tools generate.
 * Every field is static final, so javac copies each value into any class that reads it. If a value
 * changes here, the classes that use it must be recompiled too, or they keep the old number and
 * look up the wrong view. The names are sorted in ASCII order and the values are handed out one
 * after another in that same order. Adding or removing a single name therefore shifts the number
 * of every entry after it. Regenerate the whole table from the resources rather than editing a
 * single line by hand.
 */
public final class R$id {
    /**
     * Each value follows the standard Android layout 0xPPTTEEEE: an 8-bit package byte, an 8-bit
     * type byte and a 16-bit entry index. Here 0x7f0a096a splits into package 0x7f, type 0x0a and
     * entry 0x096a, which is 2410 in decimal. Every field in this class shares the same 0x7f0a
     * prefix, so only the low 16 bits tell the entries apart. Code should compare IDs as whole
     * ints and never build them from parts.
     */
    public static final int ksad_web_card_webView=0x7f0a096a;
    public static final int ksad_web_default_bottom_card_webView=0x7f0a096b;
    public static final int ksad_web_download_container=0x7f0a096c;
    public static final int ksad_web_download_progress=0x7f0a096d;
    public static final int ksad_web_exit_intercept_negative_btn=0x7f0a096e;
    public static final int ksad_web_exit_intercept_positive_btn=0x7f0a096f;
    public static final int ksad_web_reward_task_layout=0x7f0a0970;
    public static final int ksad_web_reward_task_text=0x7f0a0971;
    public static final int ksad_web_tip_bar=0x7f0a0972;
    public static final int ksad_web_tip_bar_textview=0x7f0a0973;
    public static final int ksad_web_tip_close_btn=0x7f0a0974;
    public static final int ksad_web_video_seek_bar=0x7f0a0975;
    public static final int ksad_web_view_container=0x7f0a0976;
    public static final int kwad_actionbar_des_text=0x7f0a0977;
    public static final int kwad_actionbar_title=0x7f0a0978;
    public static final int l_image_flash=0x7f0a0979;
    public static final int l_image_switch=0x7f0a097a;
    public static final int l_watermarkView=0x7f0a097b;
    /**
     * label and labeled are separate entries, one index apart. Because of the sort order, a name
     * that is a prefix of another always comes right before it.
     */
    public static final int label=0x7f0a097c;
    public static final int labeled=0x7f0a097d;
    public static final int late_forward=0x7f0a097e;
    public static final int lay_down=0x7f0a097f;
    public static final int layout=0x7f0a0980;
    public static final int lb_action_button=0x7f0a0981;
    public static final int lb_control_closed_captioning=0x7f0a0982;
    public static final int lb_control_fast_forward=0x7f0a0983;
    public static final int lb_control_fast_rewind=0x7f0a0984;
    public static final int lb_control_high_quality=0x7f0a0985;
    public static final int lb_control_more_actions=0x7f0a0986;
    public static final int lb_control_picture_in_picture=0x7f0a0987;
    public static final int lb_control_play_pause=0x7f0a0988;
    public static final int lb_control_repeat=0x7f0a0989;
    public static final int lb_control_shuffle=0x7f0a098a;
    public static final int lb_control_skip_next=0x7f0a098b;
    public static final int lb_control_skip_previous=0x7f0a098c;
    public static final int lb_control_thumbs_down=0x7f0a098d;
    public static final int lb_control_thumbs_up=0x7f0a098e;
    public static final int lb_details_description_body=0x7f0a098f;
    public static final int lb_details_description_subtitle=0x7f0a0990;
    public static final int lb_details_description_title=0x7f0a0991;
    public static final int lb_focus_animator=0x7f0a0992;
    public static final int lb_guidedstep_background=0x7f0a0993;
    public static final int lb_parallax_source=0x7f0a0994;
    public static final int lb_results_frame=0x7f0a0995;
    public static final int lb_row_container_header_dock=0x7f0a0996;
    public static final int lb_search_bar=0x7f0a0997;
    public static final int lb_search_bar_badge=0x7f0a0998;
    public static final int lb_search_bar_items=0x7f0a0999;
    public static final int lb_search_bar_speech_orb=0x7f0a099a;
    public static final int lb_search_frame=0x7f0a099b;
    public static final int lb_search_text_editor=0x7f0a099c;
    public static final int lb_shadow_focused=0x7f0a099d;
    public static final int lb_shadow_impl=0x7f0a099e;
    public static final int lb_shadow_normal=0x7f0a099f;
    public static final int lb_slide_transition_value=0x7f0a09a0;
    public static final int leave=0x7f0a09a1;
    /**
     * Uppercase letters sort before '_' and '_' sorts before lowercase letters. That is why left
     * is followed by leftBottom through leftTopCrop, and only then by left_audio. Inserting a name
     * in the wrong place would break the link between sort order and value.
     */
    public static final int left=0x7f0a09a2;
    public static final int leftBottom=0x7f0a09a3;
    public static final int leftBottomCrop=0x7f0a09a4;
    public static final int leftCenter=0x7f0a09a5;
    public static final int leftCenterCrop=0x7f0a09a6;
    public static final int leftGifImageView=0x7f0a09a7;
    /**
     * leftToRight further up and left_to_right are two different identifiers with different
     * values. A layout that uses one cannot be found with the other.
     */
    public static final int leftToRight=0x7f0a09a8;
    public static final int leftTop=0x7f0a09a9;
    public static final int leftTopCrop=0x7f0a09aa;
    public static final int left_audio=0x7f0a09ab;
    public static final int left_audio_second=0x7f0a09ac;
    public static final int left_autoWidth=0x7f0a09ad;
    public static final int left_avatar=0x7f0a09ae;
    public static final int left_back=0x7f0a09af;
    public static final int left_card=0x7f0a09b0;
    public static final int left_card_avatar=0x7f0a09b1;
    public static final int left_center=0x7f0a09b2;
    public static final int left_fl_video=0x7f0a09b3;
    public static final int left_icon=0x7f0a09b4;
    public static final int left_im_msg=0x7f0a09b5;
    public static final int left_join_company=0x7f0a09b6;
    public static final int left_layout=0x7f0a09b7;
    public static final int left_load_image=0x7f0a09b8;
    public static final int left_location=0x7f0a09b9;
    public static final int left_msg=0x7f0a09ba;
    public static final int left_play_image=0x7f0a09bb;
    public static final int left_poster=0x7f0a09bc;
    public static final int left_text=0x7f0a09bd;
    public static final int left_text_bubble=0x7f0a09be;
    /**
     * This entry is distinct from leftToRight, because the underscore is part of the name. The
     * resource merger does not treat them as the same ID.
     */
    public static final int left_to_right=0x7f0a09bf;
    public static final int left_to_text=0x7f0a09c0;
    public static final int left_to_text_load=0x7f0a09c1;
    public static final int left_work_report=0x7f0a09c2;
    public static final int letter=0x7f0a09c3;
    public static final int letter_text=0x7f0a09c4;
    /**
     * linClearOK comes before linClearxf because 'O' (0x4F) is smaller than 'x' (0x78) in ASCII.
     * The comparison is case-sensitive, not alphabetical in the dictionary sense.
     */
    public static final int linClearOK=0x7f0a09c5;
    public static final int linClearxf=0x7f0a09c6;
    public static final int linDialog=0x7f0a09c7;
    public static final int linYesNo=0x7f0a09c8;
    /**
     * lin_items comes after linYesNo because '_' (0x5F) is larger than every uppercase letter. In
     * the same way, line follows lin_items because 'e' (0x65) is larger than '_'.
     */
    public static final int lin_items=0x7f0a09c9;
    public static final int line=0x7f0a09ca;
    public static final int line1=0x7f0a09cb;
    public static final int line3=0x7f0a09cc;
    public static final int line_chart=0x7f0a09cd;
    public static final int line_view=0x7f0a09ce;
    public static final int linear=0x7f0a09cf;
    public static final int linearLayout=0x7f0a09d0;
    public static final int linearLayout2=0x7f0a09d1;
    public static final int linearLayout4=0x7f0a09d2;
    public static final int liner_swipe_template=0x7f0a09d3;
    public static final int listMode=0x7f0a09d4;
    public static final int list_item=0x7f0a09d5;
    public static final int live_progress_cancel=0x7f0a09d6;
    public static final int ll=0x7f0a09d7;
    public static final int llDialog=0x7f0a09d8;
    public static final int llDialogBottom=0x7f0a09d9;
    public static final int ll_about=0x7f0a09da;
    public static final int ll_account=0x7f0a09db;
    public static final int ll_action=0x7f0a09dc;
    public static final int ll_action_v=0x7f0a09dd;
    public static final int ll_ad=0x7f0a09de;
    public static final int ll_ad_logo=0x7f0a09df;
    public static final int ll_add=0x7f0a09e0;
    public static final int ll_add_appoint=0x7f0a09e1;
    public static final int ll_add_area=0x7f0a09e2;
    public static final int ll_add_black=0x7f0a09e3;
    public static final int ll_add_classes=0x7f0a09e4;
    public static final int ll_add_crm=0x7f0a09e5;
    public static final int ll_add_demand=0x7f0a09e6;
    public static final int ll_add_dept=0x7f0a09e7;
    public static final int ll_add_file=0x7f0a09e8;
    public static final int ll_add_follow=0x7f0a09e9;
    public static final int ll_add_friend=0x7f0a09ea;
    public static final int ll_add_gps=0x7f0a09eb;
    public static final int ll_add_inkjet=0x7f0a09ec;
    public static final int ll_add_mail=0x7f0a09ed;
    public static final int ll_add_product=0x7f0a09ee;
    public static final int ll_add_punch_group=0x7f0a09ef;
    public static final int ll_add_remark=0x7f0a09f0;
    public static final int ll_add_script=0x7f0a09f1;
    public static final int ll_add_supply=0x7f0a09f2;
    public static final int ll_add_tag=0x7f0a09f3;
    public static final int ll_add_trip=0x7f0a09f4;
    public static final int ll_add_user=0x7f0a09f5;
    public static final int ll_add_we_chat=0x7f0a09f6;
    public static final int ll_add_wifi=0x7f0a09f7;
    public static final int ll_address=0x7f0a09f8;
    public static final int ll_admin=0x7f0a09f9;
    public static final int ll_admin_icon=0x7f0a09fa;
    public static final int ll_admin_manager=0x7f0a09fb;
    public static final int ll_admin_more=0x7f0a09fc;
    public static final int ll_ai=0x7f0a09fd;
    public static final int ll_alipay=0x7f0a09fe;
    /**
     * The entry index carries into the next byte here: ll_all is 0x09ff and the next entry is
     * 0x0a00. The index is a plain 16-bit counter, so the carry does not touch the type byte 0x0a
     * in the upper half.
     */
    public static final int ll_all=0x7f0a09ff;
    /**
     * 0x7f0a0a00 is just the successor of 0x7f0a09ff. The repeated 0a is the type byte followed by
     * the high byte of the entry index, not a separator or a flag.
     */
    public static final int ll_all_comment=0x7f0a0a00;
    public static final int ll_amount=0x7f0a0a01;
    public static final int ll_app_info=0x7f0a0a02;
    public static final int ll_apply=0x7f0a0a03;
    public static final int ll_appoint_user=0x7f0a0a04;
    public static final int ll_area=0x7f0a0a05;
    public static final int ll_assist=0x7f0a0a06;
    /**
     * ll_auhte and ll_authe both exist and have their own values, 0x0a07 and 0x0a08. A view
     * declared with one of them is not found by a lookup with the other.
     */
    public static final int ll_auhte=0x7f0a0a07;
    public static final int ll_authe=0x7f0a0a08;
    public static final int ll_auto_msg=0x7f0a0a09;
    public static final int ll_avatar=0x7f0a0a0a;
    public static final int ll_avg=0x7f0a0a0b;
    public static final int ll_background=0x7f0a0a0c;
    public static final int ll_batch_handle=0x7f0a0a0d;
    public static final int ll_beLate=0x7f0a0a0e;
    public static final int ll_bg_title=0x7f0a0a0f;
    public static final int ll_big_info=0x7f0a0a10;
    public static final int ll_block=0x7f0a0a11;
    public static final int ll_bottom=0x7f0a0a12;
    public static final int ll_c2=0x7f0a0a13;
    public static final int ll_cache_clear=0x7f0a0a14;
    public static final int ll_caijian=0x7f0a0a15;
    public static final int ll_call_phone=0x7f0a0a16;
    public static final int ll_call_telephone=0x7f0a0a17;
    public static final int ll_call_view=0x7f0a0a18;
    public static final int ll_camera=0x7f0a0a19;
    public static final int ll_cancel_mus=0x7f0a0a1a;
    public static final int ll_card=0x7f0a0a1b;
    public static final int ll_changer_manager=0x7f0a0a1c;
    public static final int ll_charge_name=0x7f0a0a1d;
    public static final int ll_chat=0x7f0a0a1e;
    public static final int ll_chat_list=0x7f0a0a1f;
    public static final int ll_check=0x7f0a0a20;
    public static final int ll_check_phone=0x7f0a0a21;
    public static final int ll_check_update=0x7f0a0a22;
    public static final int ll_choice=0x7f0a0a23;
    public static final int ll_choice_area=0x7f0a0a24;
    public static final int ll_click=0x7f0a0a25;
    public static final int ll_closing=0x7f0a0a26;
    public static final int ll_comment=0x7f0a0a27;
    public static final int ll_comment_list=0x7f0a0a28;
    public static final int ll_comment_time=0x7f0a0a29;
    public static final int ll_community_norms=0x7f0a0a2a;
    public static final int ll_company_info=0x7f0a0a2b;
    public static final int ll_company_name=0x7f0a0a2c;
    public static final int ll_complaint=0x7f0a0a2d;
    public static final int ll_computer_login_tips=0x7f0a0a2e;
    public static final int ll_confirm=0x7f0a0a2f;
    public static final int ll_contacts=0x7f0a0a30;
    public static final int ll_container=0x7f0a0a31;
    public static final int ll_content=0x7f0a0a32;
    public static final int ll_content_list=0x7f0a0a33;
    public static final int ll_content_title=0x7f0a0a34;
    public static final int ll_content_wait=0x7f0a0a35;
    public static final int ll_copy=0x7f0a0a36;
    public static final int ll_copywriting=0x7f0a0a37;
    public static final int ll_count_tips=0x7f0a0a38;
    public static final int ll_countdown=0x7f0a0a39;
    public static final int ll_create=0x7f0a0a3a;
    public static final int ll_create_company=0x7f0a0a3b;
    public static final int ll_create_group=0x7f0a0a3c;
    public static final int ll_create_information=0x7f0a0a3d;
    public static final int ll_create_time=0x7f0a0a3e;
    public static final int ll_ct=0x7f0a0a3f;
    public static final int ll_current=0x7f0a0a40;
    public static final int ll_cus_icon=0x7f0a0a41;
    public static final int ll_cus_info=0x7f0a0a42;
    public static final int ll_cus_manager=0x7f0a0a43;
    public static final int ll_cus_name=0x7f0a0a44;
    public static final int ll_cus_service=0x7f0a0a45;
    public static final int ll_custom=0x7f0a0a46;
    public static final int ll_custom_view=0x7f0a0a47;
    public static final int ll_d2=0x7f0a0a48;
    public static final int ll_data_list=0x7f0a0a49;
    public static final int ll_date=0x7f0a0a4a;
    public static final int ll_deep_thinking=0x7f0a0a4b;
    public static final int ll_delete=0x7f0a0a4c;
    public static final int ll_delete_dpt=0x7f0a0a4d;
    public static final int ll_delete_friend=0x7f0a0a4e;
    public static final int ll_delete_msg_record=0x7f0a0a4f;
    public static final int ll_delete_user_company=0x7f0a0a50;
    public static final int ll_delivery=0x7f0a0a51;
    public static final int ll_demand=0x7f0a0a52;
    public static final int ll_demand_comment=0x7f0a0a53;
    public static final int ll_dept=0x7f0a0a54;
    public static final int ll_dept_manager=0x7f0a0a55;
    public static final int ll_dept_set=0x7f0a0a56;
    public static final int ll_desc=0x7f0a0a57;
    public static final int ll_detail=0x7f0a0a58;
    public static final int ll_detail_list=0x7f0a0a59;
    public static final int ll_device_content=0x7f0a0a5a;
    public static final int ll_device_icon=0x7f0a0a5b;
    public static final int ll_device_manager=0x7f0a0a5c;
    public static final int ll_device_place=0x7f0a0a5d;
    public static final int ll_device_set=0x7f0a0a5e;
    public static final int ll_device_type=0x7f0a0a5f;
    public static final int ll_dingtong_web=0x7f0a0a60;
    public static final int ll_dismiss_company=0x7f0a0a61;
    public static final int ll_down_pop=0x7f0a0a62;
    public static final int ll_download=0x7f0a0a63;
    public static final int ll_dt_number=0x7f0a0a64;
    public static final int ll_edit=0x7f0a0a65;
    public static final int ll_edit_amount=0x7f0a0a66;
    public static final int ll_edit_area=0x7f0a0a67;
    public static final int ll_edit_dept=0x7f0a0a68;
    public static final int ll_edit_script=0x7f0a0a69;
    public static final int ll_effect=0x7f0a0a6a;
    public static final int ll_end_place=0x7f0a0a6b;
    public static final int ll_end_time=0x7f0a0a6c;
    public static final int ll_eng_order=0x7f0a0a6d;
    public static final int ll_enterprise=0x7f0a0a6e;
    public static final int ll_enterprise_web=0x7f0a0a6f;
    public static final int ll_equipment=0x7f0a0a70;
    public static final int ll_equity=0x7f0a0a71;
    public static final int ll_erp=0x7f0a0a72;
    public static final int ll_erp_more=0x7f0a0a73;
    public static final int ll_et_area=0x7f0a0a74;
    public static final int ll_ex_area=0x7f0a0a75;
    public static final int ll_ex_process=0x7f0a0a76;
    public static final int ll_ex_type=0x7f0a0a77;
    public static final int ll_ex_v=0x7f0a0a78;
    public static final int ll_examine=0x7f0a0a79;
    public static final int ll_exception_date=0x7f0a0a7a;
    public static final int ll_exception_msg=0x7f0a0a7b;
    public static final int ll_exception_record=0x7f0a0a7c;
    public static final int ll_exection=0x7f0a0a7d;
    public static final int ll_expense_list=0x7f0a0a7e;
    public static final int ll_ext=0x7f0a0a7f;
    public static final int ll_ext_windows=0x7f0a0a80;
    public static final int ll_fans=0x7f0a0a81;
    public static final int ll_feedback=0x7f0a0a82;
    public static final int ll_file=0x7f0a0a83;
    public static final int ll_file_list=0x7f0a0a84;
    public static final int ll_filter_rules=0x7f0a0a85;
    public static final int ll_final=0x7f0a0a86;
    public static final int ll_finance=0x7f0a0a87;
    public static final int ll_finance_icon=0x7f0a0a88;
    public static final int ll_finance_manager=0x7f0a0a89;
    public static final int ll_finance_more=0x7f0a0a8a;
    public static final int ll_find_record=0x7f0a0a8b;
    public static final int ll_flash=0x7f0a0a8c;
    public static final int ll_focus=0x7f0a0a8d;
    public static final int ll_forward=0x7f0a0a8e;
    public static final int ll_forwarded=0x7f0a0a8f;
    public static final int ll_friend=0x7f0a0a90;
    public static final int ll_friend_list=0x7f0a0a91;
    public static final int ll_fullname=0x7f0a0a92;
    public static final int ll_function_area=0x7f0a0a93;
    public static final int ll_gps=0x7f0a0a94;
    public static final int ll_gps_list=0x7f0a0a95;
    public static final int ll_group=0x7f0a0a96;
    public static final int ll_group_code=0x7f0a0a97;
    public static final int ll_group_list=0x7f0a0a98;
    public static final int ll_group_manager=0x7f0a0a99;
    public static final int ll_group_name=0x7f0a0a9a;
    public static final int ll_group_nickname=0x7f0a0a9b;
    public static final int ll_group_notice=0x7f0a0a9c;
    public static final int ll_group_set=0x7f0a0a9d;
    public static final int ll_handle=0x7f0a0a9e;
    public static final int ll_head=0x7f0a0a9f;
    public static final int ll_hide_tab=0x7f0a0aa0;
    public static final int ll_history=0x7f0a0aa1;
    public static final int ll_huabi=0x7f0a0aa2;
    public static final int ll_huabidaxiao=0x7f0a0aa3;
    public static final int ll_icon=0x7f0a0aa4;
    public static final int ll_icons=0x7f0a0aa5;
    public static final int ll_images=0x7f0a0aa6;
    public static final int ll_img_video=0x7f0a0aa7;
    public static final int ll_imp_state=0x7f0a0aa8;
    public static final int ll_industry=0x7f0a0aa9;
    public static final int ll_info=0x7f0a0aaa;
    public static final int ll_info_collect_inventory=0x7f0a0aab;
    public static final int ll_information=0x7f0a0aac;
    public static final int ll_inkjet_list=0x7f0a0aad;
    public static final int ll_inkjet_set=0x7f0a0aae;
    public static final int ll_inside=0x7f0a0aaf;
    public static final int ll_introduce=0x7f0a0ab0;
    public static final int ll_invoice=0x7f0a0ab1;
    public static final int ll_item=0x7f0a0ab2;
    public static final int ll_item_list=0x7f0a0ab3;
    public static final int ll_join_company=0x7f0a0ab4;
    public static final int ll_keywords=0x7f0a0ab5;
    public static final int ll_lack=0x7f0a0ab6;
    public static final int ll_last=0x7f0a0ab7;
    public static final int ll_last_date=0x7f0a0ab8;
    public static final int ll_last_time=0x7f0a0ab9;
    public static final int ll_late=0x7f0a0aba;
    public static final int ll_leave=0x7f0a0abb;
    public static final int ll_leaveEarly=0x7f0a0abc;
    public static final int ll_leave_t=0x7f0a0abd;
    public static final int ll_leave_tv=0x7f0a0abe;
    public static final int ll_leave_type=0x7f0a0abf;
    public static final int ll_left=0x7f0a0ac0;
    public static final int ll_left_area=0x7f0a0ac1;
    public static final int ll_left_comment=0x7f0a0ac2;
    public static final int ll_left_content=0x7f0a0ac3;
    public static final int ll_left_file=0x7f0a0ac4;
    public static final int ll_left_reply_audio=0x7f0a0ac5;
    public static final int ll_left_reply_card=0x7f0a0ac6;
    public static final int ll_left_reply_content=0x7f0a0ac7;
    public static final int ll_left_to_text=0x7f0a0ac8;
    public static final int ll_level=0x7f0a0ac9;
    public static final int ll_like=0x7f0a0aca;
    public static final int ll_list=0x7f0a0acb;
    public static final int ll_load=0x7f0a0acc;
    public static final int ll_loading=0x7f0a0acd;
    public static final int ll_location=0x7f0a0ace;
    public static final int ll_log_off_user=0x7f0a0acf;
    public static final int ll_logo=0x7f0a0ad0;
    public static final int ll_lvjing=0x7f0a0ad1;
    public static final int ll_mail_black=0x7f0a0ad2;
    public static final int ll_many_set=0x7f0a0ad3;
    public static final int ll_map=0x7f0a0ad4;
    public static final int ll_marketing_icon=0x7f0a0ad5;
    public static final int ll_marketing_manager=0x7f0a0ad6;
    public static final int ll_meiyan=0x7f0a0ad7;
    public static final int ll_menu_manager=0x7f0a0ad8;
    public static final int ll_more=0x7f0a0ad9;
    public static final int ll_msg=0x7f0a0ada;
    public static final int ll_msg_list=0x7f0a0adb;
    public static final int ll_msg_notice=0x7f0a0adc;
    public static final int ll_music=0x7f0a0add;
    public static final int ll_my_demand=0x7f0a0ade;
    public static final int ll_my_qr_code=0x7f0a0adf;
    public static final int ll_name=0x7f0a0ae0;
    public static final int ll_navigate=0x7f0a0ae1;
    public static final int ll_neglectWork=0x7f0a0ae2;
    public static final int ll_new_input=0x7f0a0ae3;
    public static final int ll_nickname=0x7f0a0ae4;
    public static final int ll_nk_record=0x7f0a0ae5;
    public static final int ll_no=0x7f0a0ae6;
    public static final int ll_notice=0x7f0a0ae7;
    public static final int ll_notice_item=0x7f0a0ae8;
    public static final int ll_null_tips=0x7f0a0ae9;
    public static final int ll_num_fans=0x7f0a0aea;
    public static final int ll_num_focus=0x7f0a0aeb;
    public static final int ll_number=0x7f0a0aec;
    public static final int ll_of_late=0x7f0a0aed;
    public static final int ll_of_late_content=0x7f0a0aee;
    public static final int ll_of_late_icon=0x7f0a0aef;
    public static final int ll_of_late_manager=0x7f0a0af0;
    public static final int ll_of_late_more=0x7f0a0af1;
    public static final int ll_offer_type=0x7f0a0af2;
    public static final int ll_offline=0x7f0a0af3;
    public static final int ll_open=0x7f0a0af4;
    public static final int ll_open_door=0x7f0a0af5;
    public static final int ll_operation=0x7f0a0af6;
    public static final int ll_order=0x7f0a0af7;
    public static final int ll_order_number=0x7f0a0af8;
    public static final int ll_order_type=0x7f0a0af9;
    public static final int ll_outWork=0x7f0a0afa;
    public static final int ll_out_evection=0x7f0a0afb;
    public static final int ll_out_going=0x7f0a0afc;
    public static final int ll_over_time=0x7f0a0afd;
    public static final int ll_part=0x7f0a0afe;
    public static final int ll_pause_msg=0x7f0a0aff;
    /**
     * The entry index carries again here, from 0x0aff to 0x0b00. The table continues without a
     * gap, so the values stay strictly increasing across the carry.
     */
    public static final int ll_permission=0x7f0a0b00;
    public static final int ll_permission_set=0x7f0a0b01;
    public static final int ll_person_info=0x7f0a0b02;
    public static final int ll_personnel=0x7f0a0b03;
    public static final int ll_phone=0x7f0a0b04;
    public static final int ll_phone_contacts=0x7f0a0b05;
    public static final int ll_phone_invite=0x7f0a0b06;
    public static final int ll_photo=0x7f0a0b07;
    public static final int ll_place=0x7f0a0b08;
    public static final int ll_plan=0x7f0a0b09;
    public static final int ll_play=0x7f0a0b0a;
    public static final int ll_position=0x7f0a0b0b;
    public static final int ll_post=0x7f0a0b0c;
    public static final int ll_preview=0x7f0a0b0d;
    public static final int ll_price=0x7f0a0b0e;
    public static final int ll_print_time=0x7f0a0b0f;
    public static final int ll_privacy=0x7f0a0b10;
    public static final int ll_privacy_policy=0x7f0a0b11;
    public static final int ll_private=0x7f0a0b12;
    public static final int ll_pro_list=0x7f0a0b13;
    public static final int ll_procure_icon=0x7f0a0b14;
    public static final int ll_procure_manager=0x7f0a0b15;
    public static final int ll_produce_icon=0x7f0a0b16;
    public static final int ll_produce_manager=0x7f0a0b17;
    public static final int ll_property_num=0x7f0a0b18;
    public static final int ll_punch=0x7f0a0b19;
    public static final int ll_punch_flow=0x7f0a0b1a;
    public static final int ll_punch_group=0x7f0a0b1b;
    public static final int ll_punch_group_month=0x7f0a0b1c;
    public static final int ll_punch_group_week=0x7f0a0b1d;
    public static final int ll_punch_item=0x7f0a0b1e;
    public static final int ll_punch_more=0x7f0a0b1f;
    public static final int ll_punch_personnel=0x7f0a0b20;
    public static final int ll_punch_report=0x7f0a0b21;
    public static final int ll_punch_time=0x7f0a0b22;
    public static final int ll_punched=0x7f0a0b23;
    public static final int ll_qr_code=0x7f0a0b24;
    public static final int ll_quit_group=0x7f0a0b25;
    public static final int ll_real_dismiss_company=0x7f0a0b26;
    public static final int ll_real_name=0x7f0a0b27;
    public static final int ll_real_name_authe=0x7f0a0b28;
    public static final int ll_received=0x7f0a0b29;
    public static final int ll_recommend=0x7f0a0b2a;
    public static final int ll_record=0x7f0a0b2b;
    public static final int ll_record_file=0x7f0a0b2c;
    public static final int ll_record_list=0x7f0a0b2d;
    public static final int ll_refuse=0x7f0a0b2e;
    public static final int ll_remark=0x7f0a0b2f;
    public static final int ll_remind=0x7f0a0b30;
    public static final int ll_remove=0x7f0a0b31;
    public static final int ll_remove_user=0x7f0a0b32;
    public static final int ll_repair=0x7f0a0b33;
    public static final int ll_reply=0x7f0a0b34;
    public static final int ll_reply_area=0x7f0a0b35;
    public static final int ll_req_supp=0x7f0a0b36;
    public static final int ll_return_time=0x7f0a0b37;
    public static final int ll_revoke=0x7f0a0b38;
    public static final int ll_right=0x7f0a0b39;
    public static final int ll_right_area=0x7f0a0b3a;
    public static final int ll_right_comment=0x7f0a0b3b;
    public static final int ll_right_content=0x7f0a0b3c;
    public static final int ll_right_file=0x7f0a0b3d;
    public static final int ll_right_reply_audio=0x7f0a0b3e;
    public static final int ll_right_reply_card=0x7f0a0b3f;
    public static final int ll_right_reply_content=0x7f0a0b40;
    /**
     * Last entry in this range, with entry index 0x0b41 (2881). Together with the first entry at
     * 0x096a (2410), that gives 2881 - 2410 + 1 = 472 consecutive IDs. That number matches the
     * count of fields, so the range contains no holes and no duplicate values.
     */
    public static final int ll_right_to_text=0x7f0a0b41;
}
