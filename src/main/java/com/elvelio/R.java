package com.elvelio;

public final class R {

    public static final class anim {
        public static final int close_anim = 2130968576;
        public static final int in_from_bottom = 2130968577;
        public static final int in_from_left = 2130968578;
        public static final int in_from_right = 2130968579;
        public static final int out_from_left = 2130968580;
        public static final int out_from_right = 2130968581;
        public static final int out_from_top = 2130968582;
        public static final int out_to_top = 2130968583;
        public static final int push_bottom_in = 2130968584;
        public static final int push_bottom_out = 2130968585;
        public static final int slide_in_from_bottom = 2130968586;
        public static final int slide_in_from_right = 2130968587;
        public static final int slide_in_from_top = 2130968588;
        public static final int slide_out_to_bottom = 2130968589;
        public static final int slide_out_to_left = 2130968590;
        public static final int slide_out_to_top = 2130968591;
    }

    public static final class attr {
        public static final int mode = 2130771987;
        public static final int ptrAdapterViewBackground = 2130771984;
        public static final int ptrAnimationStyle = 2130771980;
        public static final int ptrDrawable = 2130771974;
        public static final int ptrDrawableBottom = 2130771986;
        public static final int ptrDrawableEnd = 2130771976;
        public static final int ptrDrawableStart = 2130771975;
        public static final int ptrDrawableTop = 2130771985;
        public static final int ptrHeaderBackground = 2130771969;
        public static final int ptrHeaderSubTextColor = 2130771971;
        public static final int ptrHeaderTextAppearance = 2130771978;
        public static final int ptrHeaderTextColor = 2130771970;
        public static final int ptrListViewExtrasEnabled = 2130771982;
        public static final int ptrMode = 2130771972;
        public static final int ptrOverScroll = 2130771977;
        public static final int ptrRefreshableViewBackground = 2130771968;
        public static final int ptrRotateDrawableWhilePulling = 2130771983;
        public static final int ptrScrollingWhileRefreshingEnabled = 2130771981;
        public static final int ptrShowIndicator = 2130771973;
        public static final int ptrSubHeaderTextAppearance = 2130771979;
    }

    public static final class color {
        public static final int app_split_background = 2131296262;
        public static final int black = 2131296257;
        public static final int bt_invalid = 2131296258;
        public static final int bt_valid = 2131296259;
        public static final int contents_text = 2131296275;
        public static final int encode_view = 2131296276;
        public static final int global_background_invalid = 2131296268;
        public static final int global_block_color_appbk = 2131296270;
        public static final int global_block_color_blue = 2131296272;
        public static final int global_block_color_green = 2131296269;
        public static final int global_block_color_red = 2131296271;
        public static final int global_font_color_black_11 = 2131296263;
        public static final int global_font_color_black_12 = 2131296264;
        public static final int global_font_color_blue = 2131296267;
        public static final int global_font_color_green = 2131296265;
        public static final int global_font_color_red = 2131296266;
        public static final int help_button_view = 2131296277;
        public static final int help_view = 2131296278;
        public static final int homepage_shop_people = 2131296261;
        public static final int menu_tab_background = 2131296273;
        public static final int possible_result_points = 2131296279;
        public static final int result_image_border = 2131296280;
        public static final int result_minor_text = 2131296281;
        public static final int result_points = 2131296282;
        public static final int result_text = 2131296283;
        public static final int result_view = 2131296284;
        public static final int sbc_header_text = 2131296285;
        public static final int sbc_header_view = 2131296286;
        public static final int sbc_layout_view = 2131296288;
        public static final int sbc_list_item = 2131296287;
        public static final int sbc_page_number_text = 2131296289;
        public static final int sbc_snippet_text = 2131296290;
        public static final int share_text = 2131296291;
        public static final int share_view = 2131296292;
        public static final int shop_info_item_background = 2131296274;
        public static final int status_text = 2131296294;
        public static final int status_view = 2131296293;
        public static final int transparent = 2131296260;
        public static final int viewfinder_frame = 2131296295;
        public static final int viewfinder_laser = 2131296296;
        public static final int viewfinder_mask = 2131296297;
        public static final int white = 2131296256;
    }

    public static final class dimen {
        public static final int actionbar_back_h = 2131165279;
        public static final int actionbar_back_w = 2131165278;
        public static final int actionbar_cancel_h = 2131165281;
        public static final int actionbar_cancel_w = 2131165280;
        public static final int activity_horizontal_margin = 2131165189;
        public static final int activity_vertical_margin = 2131165190;
        public static final int addr_new_line_height = 2131165286;

        public static final int addr_new_name_width = 2131165287;
        public static final int cart_bottom_block_height = 2131165248;
        public static final int cart_bottom_block_submit_height = 2131165251;
        public static final int cart_bottom_block_submit_marginleft = 2131165249;
        public static final int cart_bottom_block_submit_marginright = 2131165250;
        public static final int cart_bottom_block_submit_width = 2131165252;
        public static final int cart_item_img_width = 2131165282;
        public static final int cart_shop_item_block_height = 2131165233;
        public static final int cart_shop_item_img_height = 2131165234;
        public static final int cart_shop_item_img_marginleft = 2131165235;
        public static final int cart_shop_item_img_margintop = 2131165236;
        public static final int cart_shop_item_text_block_marginbottom = 2131165239;
        public static final int cart_shop_item_text_block_marginleft = 2131165238;
        public static final int cart_shop_item_text_block_marginright = 2131165240;
        public static final int cart_shop_item_text_block_margintop = 2131165237;
        public static final int cart_shop_item_text_itemname_marginbottom = 2131165242;
        public static final int cart_shop_item_text_number_width = 2131165241;
        public static final int cart_shop_logoimg_height = 2131165245;
        public static final int cart_shop_logoimg_marginleft = 2131165244;
        public static final int cart_shop_logoimg_marginright = 2131165246;
        public static final int cart_shop_marginbottom = 2131165232;
        public static final int cart_shop_name_block_height = 2131165243;
        public static final int cart_shop_name_marginright = 2131165247;
        public static final int cart_shoplist_margintop = 2131165231;
        public static final int cart_user_height = 2131165221;
        public static final int cart_user_logo_height = 2131165222;
        public static final int cart_user_logo_paddingbottom = 2131165226;
        public static final int cart_user_logo_paddingleft = 2131165223;
        public static final int cart_user_logo_paddingright = 2131165224;
        public static final int cart_user_logo_paddingtop = 2131165225;
        public static final int cart_user_text_block_paddingright = 2131165228;
        public static final int cart_user_text_block_paddingtop = 2131165227;
        public static final int cart_user_text_name_marginbottom = 2131165229;
        public static final int cart_user_text_rightlink_marginright = 2131165230;
        public static final int deli_time_select_dialog_item_height = 2131165289;
        public static final int deli_time_select_dialog_item_width = 2131165290;
        public static final int deli_time_select_dialog_option_height = 2131165288;

        public static final int global_font_size_title_item = 2131165292;

        public static final int global_font_size_title_item_child = 2131165293;
        public static final int global_font_size_title_item_child_child = 2131165294;
        public static final int global_font_size_title_page = 2131165291;
        public static final int global_height_10 = 2131165302;
        public static final int global_height_150 = 2131165311;
        public static final int global_height_200 = 2131165312;
        public static final int global_height_40 = 2131165304;
        public static final int global_height_44 = 2131165303;
        public static final int global_height_50 = 2131165305;
        public static final int global_height_56 = 2131165306;
        public static final int global_height_58 = 2131165307;
        public static final int global_height_60 = 2131165309;
        public static final int global_height_80 = 2131165308;
        public static final int global_height_90 = 2131165310;
        public static final int global_img_marginleft = 2131165298;
        public static final int global_margin_5 = 2131165301;
        public static final int global_marginleft_10 = 2131165300;

        public static final int global_marginleft_20 = 2131165299;
        public static final int global_text_marginleft = 2131165296;
        public static final int global_text_margintop = 2131165297;

        public static final int global_width_35 = 2131165313;
        public static final int header_footer_left_right_padding = 2131165187;
        public static final int header_footer_top_bottom_padding = 2131165188;
        public static final int homepage_guanggao_height = 2131165277;
        public static final int homepage_shop_img_block_height = 2131165199;
        public static final int homepage_shop_img_height = 2131165200;
        public static final int homepage_shop_item_img_height = 2131165203;
        public static final int homepage_shop_item_img_marginbottom = 2131165205;
        public static final int homepage_shop_item_img_marginleft = 2131165204;
        public static final int homepage_shop_list_margintop = 2131165207;
        public static final int homepage_shop_name_height = 2131165206;

        public static final int homepage_shop_star_height = 2131165208;
        public static final int homepage_star_marginbottom = 2131165201;
        public static final int homepage_star_marginleft = 2131165202;
        public static final int homepage_title_dopdown_img_height = 2131165198;
        public static final int homepage_title_marginleft = 2131165196;
        public static final int homepage_title_marginright = 2131165197;
        public static final int indicator_corner_radius = 2131165185;
        public static final int indicator_internal_padding = 2131165186;
        public static final int indicator_right_padding = 2131165184;
        public static final int item_info_add_bt_height = 2131165220;
        public static final int item_info_name_block_height = 2131165217;
        public static final int item_info_name_block_margintop = 2131165218;
        public static final int item_info_submit_width = 2131165219;
        public static final int main_user_login_padding_left = 2131165285;
        public static final int main_user_loginin_bolck_height = 2131165284;
        public static final int main_wallet_money_remain = 2131165283;
        public static final int menu_bottom_height = 2131165192;
        public static final int menu_bottom_padding_bottom = 2131165195;
        public static final int menu_bottom_padding_top = 2131165194;
        public static final int menu_bottom_radio_img_height = 2131165193;
        public static final int menu_name_font_size = 2131165295;
        public static final int menu_top_height = 2131165191;

        public static final int order_blank_img_marginbottom = 2131165260;
        public static final int order_day_fontsize = 2131165259;
        public static final int order_day_height = 2131165256;
        public static final int order_day_marginleft = 2131165258;
        public static final int order_day_margintop = 2131165257;
        public static final int order_deli_status_desc_block_height = 2131165272;
        public static final int order_deli_status_desc_bolck_height = 2131165271;
        public static final int order_deli_status_shop_block_height = 2131165269;
        public static final int order_deli_status_shop_img_height = 2131165270;
        public static final int order_info_deliaddr_info_block_height = 2131165268;
        public static final int order_info_status_block_height = 2131165267;
        public static final int order_shop_item_block_width = 2131165261;
        public static final int order_shop_item_img_width = 2131165262;
        public static final int order_shop_item_issue_marginright = 2131165266;
        public static final int order_shop_item_name_block_marginbottom = 2131165264;
        public static final int order_shop_item_name_block_margintop = 2131165263;
        public static final int order_shop_item_number_margintop = 2131165265;

        public static final int pay_order_method_img_height = 2131165255;
        public static final int place_order_item_top_height = 2131165253;
        public static final int place_order_sum_money_block_height = 2131165254;

        public static final int right_arrow_link_h = 2131165315;
        public static final int right_arrow_link_w = 2131165314;
        public static final int shop_info_allitem_block_height = 2131165209;
        public static final int shop_info_item_desc_height = 2131165210;
        public static final int shop_info_item_img_margin = 2131165212;
        public static final int shop_info_item_price_marginbottom = 2131165211;
        public static final int shop_info_search_char_width = 2131165213;
        public static final int shop_info_search_height = 2131165216;
        public static final int shop_info_search_list_height = 2131165215;
        public static final int shop_info_search_name_width = 2131165214;
        public static final int wallet_moeny_block_height = 2131165273;
        public static final int wallet_moeny_block_marginbottom = 2131165276;
        public static final int wallet_money_name_margintop = 2131165274;
        public static final int wallet_money_value_marginleft = 2131165275;
    }

    public static final class drawable {

        public static final int about_logo_con_3x = 2130837504;
        public static final int add_save = 2130837505;
        public static final int address_add = 2130837506;
        public static final int address_edit_logo = 2130837507;
        public static final int app_logo = 2130837508;
        public static final int arrow = 2130837509;
        public static final int back = 2130837510;

        public static final int background_pix = 2130837511;
        public static final int bg_add_item_flag_border = 2130837512;
        public static final int bg_common_checkbox_green_on = 2130837513;
        public static final int bg_common_checkbox_off = 2130837514;
        public static final int bg_item_info_tocart = 2130837515;

        public static final int bg_order_payagain_cancel = 2130837516;
        public static final int bk_address_change_alert = 2130837517;
        public static final int bk_address_notnear_alert_border = 2130837518;
        public static final int bk_baidu_seach_input_border = 2130837519;
        public static final int bk_cart_shop_deli_money_border = 2130837520;

        public static final int bk_deli_time_select_dialog = 2130837521;
        public static final int bk_deli_time_selectmask = 2130837522;
        public static final int bk_login_invalid = 2130837523;
        public static final int bk_login_valid = 2130837524;
        public static final int bk_nonetwork_reload = 2130837525;

        public static final int bk_nonetwork_reload_selected = 2130837526;
        public static final int bk_order_blank_tohomepage = 2130837527;
        public static final int bk_order_deli_status_nobegin = 2130837528;
        public static final int bk_order_deli_status_over = 2130837529;
        public static final int bk_order_issue_border = 2130837530;

        public static final int bk_recharge_over_dialog = 2130837531;
        public static final int bk_recharge_over_ok = 2130837532;
        public static final int bk_shopinfo_collection_border = 2130837533;
        public static final int bk_shopinfo_collection_selected_border = 2130837534;
        public static final int bk_user_login_bt_border = 2130837535;
        public static final int bonus_circle_3x = 2130837536;

        public static final int bonus_dialog_bk = 2130837537;
        public static final int bonus_flag = 2130837538;
        public static final int bonus_rectangle_3x = 2130837539;
        public static final int bonusbg3x = 2130837540;
        public static final int btn_check = 2130837541;

        public static final int cart_blank = 2130837542;
        public static final int cart_logo = 2130837543;
        public static final int chengzi = 2130837544;
        public static final int color_cursor = 2130837545;

        public static final int default_ptr_flip = 2130837546;
        public static final int default_ptr_rotate = 2130837547;
        public static final int guanggao_1 = 2130837548;
        public static final int guanggao_2 = 2130837549;
        public static final int guanggao_3 = 2130837550;
        public static final int guanggao_4 = 2130837551;
        public static final int guide = 2130837552;

        public static final int icon_about = 2130837553;
        public static final int icon_account_alipay = 2130837554;
        public static final int icon_account_buy = 2130837555;
        public static final int icon_account_card = 2130837556;
        public static final int icon_add = 2130837557;

        public static final int icon_addr_mgr = 2130837558;
        public static final int icon_call_center = 2130837559;
        public static final int icon_collect_normal = 2130837560;
        public static final int icon_collect_selected = 2130837561;
        public static final int icon_collection = 2130837562;

        public static final int icon_dropdown = 2130837563;
        public static final int icon_home_page_blank = 2130837564;
        public static final int icon_home_search_gray = 2130837565;
        public static final int icon_home_search_green = 2130837566;
        public static final int icon_list_arrow = 2130837567;

        public static final int icon_my_card = 2130837568;
        public static final int icon_nav_cancel = 2130837569;
        public static final int icon_pay_alipay = 2130837570;
        public static final int icon_pay_select_checked = 2130837571;
        public static final int icon_pay_select_namal = 2130837572;

        public static final int icon_pay_wallet = 2130837573;
        public static final int icon_pay_wechat = 2130837574;
        public static final int icon_reduce = 2130837575;
        public static final int icon_search = 2130837576;
        public static final int icon_search_detail_empty = 2130837577;

        public static final int icon_share = 2130837578;
        public static final int icon_time = 2130837579;
        public static final int icon_wifi_invalid = 2130837580;
        public static final int indicator_arrow = 2130837581;
        public static final int indicator_bg_bottom = 2130837582;

        public static final int indicator_bg_top = 2130837583;
        public static final int issue_star_fail = 2130837584;
        public static final int issue_star_ok = 2130837585;
        public static final int item_add = 2130837586;
        public static final int item_back_off = 2130837587;

        public static final int item_back_on = 2130837588;
        public static final int item_info_back_selector = 2130837589;

        public static final int item_reduce = 2130837590;
        public static final int listitem_divide = 2130837591;
        public static final int login_phone_bg = 2130837592;
        public static final int mask_listview = 2130837593;
        public static final int menu_cart_h = 2130837594;
        public static final int menu_cart_l = 2130837595;
        public static final int menu_homepage_h = 2130837596;
        public static final int menu_homepage_l = 2130837597;
        public static final int menu_order_h = 2130837598;

        public static final int menu_order_l = 2130837599;
        public static final int menu_radio_selector = 2130837600;
        public static final int menu_user_h = 2130837601;
        public static final int menu_user_l = 2130837602;
        public static final int menu_wallet_h = 2130837603;
        public static final int menu_wallet_l = 2130837604;
        public static final int order_blank = 2130837605;
        public static final int order_issue_option_1 = 2130837606;
        public static final int order_issue_option_1_checked = 2130837607;
        public static final int order_issue_option_2 = 2130837608;
        public static final int order_issue_option_2_checked = 2130837609;
        public static final int order_issue_option_3 = 2130837610;
        public static final int order_issue_option_3_checked = 2130837611;
        public static final int order_issue_option_4 = 2130837612;
        public static final int order_issue_option_4_checked = 2130837613;
        public static final int page_back_bg = 2130837614;
        public static final int page_back_selector = 2130837615;
        public static final int page_indicator = 2130837616;
        public static final int page_indicator_focused = 2130837617;

        public static final int phone = 2130837618;
        public static final int pulltorefresh_down_arrow = 2130837619;
        public static final int pulltorefresh_up_arrow = 2130837620;
        public static final int push = 2130837621;
        public static final int rb_cart_selector = 2130837622;
        public static final int rb_homepage_selector = 2130837623;
        public static final int rb_order_selector = 2130837624;
        public static final int rb_user_selector = 2130837625;
        public static final int rb_wallet_selector = 2130837626;
        public static final int reload_data_bk_color_selector = 2130837627;
        public static final int reload_data_text_color_selector = 2130837628;

        public static final int right_arrow_link = 2130837629;
        public static final int sale_web_only = 2130837630;
        public static final int select_time_logo = 2130837631;
        public static final int shop_balaguo = 2130837632;
        public static final int shop_item_border = 2130837633;

        public static final int shop_logo_url = 2130837634;
        public static final int star = 2130837635;
        public static final int star_b = 2130837636;
        public static final int star_n = 2130837637;
        public static final int title_btn_back_off = 2130837638;

        public static final int title_btn_back_on = 2130837639;
        public static final int title_btn_scan_off = 2130837640;
        public static final int title_btn_scan_on = 2130837641;
        public static final int titlebar_repeat = 2130837642;
        public static final int top_dropdown = 2130837643;
        public static final int top_left_flag = 2130837644;

        public static final int top_right_search = 2130837645;
        public static final int user_kefu_border = 2130837646;
        public static final int transparent = 2130837647;


    }

    public static final class id {
        public static final int about_email = 2131100128;
        public static final int action_settings = 2131100142;
        public static final int actionbar_root = 2131099672;
        public static final int ad_viewgroup = 2131099905;
        public static final int ad_viewpager = 2131099904;
        public static final int add_addnew_back = 2131099680;
        public static final int add_addnew_commu_input = 2131099733;
        public static final int add_addnew_commu_search_bt = 2131099734;
        public static final int add_addnew_name_id = 2131099681;

        public static final int add_addnew_recaddr = 2131099708;
        public static final int add_addnew_recaddr_line = 2131099707;
        public static final int add_addnew_recname = 2131099704;
        public static final int add_addnew_recname_line = 2131099703;
        public static final int add_addnew_recphone = 2131099706;
        public static final int add_addnew_recphone_line = 2131099705;
        public static final int add_addnew_roominfo = 2131099710;
        public static final int add_addnew_roominfo_line = 2131099709;
        public static final int add_addnew_root = 2131099702;
        public static final int add_addnew_save = 2131099682;
        public static final int add_addnew_selectcommunity_search_blank_add = 2131099739;
        public static final int add_addnew_selectcommunity_search_blank_pad = 2131099738;
        public static final int add_address = 2131099724;
        public static final int add_address_bottom_split = 2131099725;
        public static final int add_check = 2131099729;

        public static final int add_recname = 2131099722;
        public static final int add_recphone = 2131099723;
        public static final int add_top = 2131099714;
        public static final int addr_middle = 2131099715;
        public static final int address_add_one = 2131099717;

        public static final int address_baidu_rst_addr = 2131099712;
        public static final int address_baidu_rst_name = 2131099711;
        public static final int address_edit_btn_img = 2131099719;
        public static final int address_edit_btn_text = 2131099720;
        public static final int address_list = 2131099716;
        public static final int address_list_scroll = 2131099721;
        public static final int address_manager_add = 2131099686;
        public static final int address_manager_back = 2131099683;
        public static final int alert_info = 2131099726;
        public static final int alterinfo = 2131099713;

        public static final int app_guide_img = 2131099819;
        public static final int app_logo = 2131099822;
        public static final int app_logo_province = 2131099823;
        public static final int app_name = 2131099824;
        public static final int app_name_title = 2131099821;

        public static final int app_need_size = 2131099827;
        public static final int app_progress = 2131099828;
        public static final int app_size = 2131099826;
        public static final int app_version = 2131099825;
        public static final int arrow = 2131100092;
        public static final int auto_focus = 2131099660;
        public static final int back_img = 2131099684;
        public static final int bonus_bg = 2131099974;
        public static final int bonus_bg_img = 2131099975;
        public static final int bonus_circle = 2131099976;
        public static final int bonus_circle_img = 2131099977;
        public static final int bonus_circle_text = 2131099978;

        public static final int bonus_desc = 2131099972;
        public static final int bonus_money = 2131099979;
        public static final int both = 2131099651;
        public static final int bottom = 2131099869;
        public static final int bottomRg = 2131099696;
        public static final int bottom_split = 2131099718;

        public static final int cancel = 2131099776;
        public static final int cart_blank_tohomepage = 2131099896;
        public static final int cart_deli_money_block = 2131099753;
        public static final int cart_item_del_dialog_cancel = 2131099745;
        public static final int cart_item_del_dialog_info = 2131099744;
        public static final int cart_item_del_dialog_ok = 2131099746;
        public static final int cart_item_img = 2131099757;
        public static final int cart_logo = 2131099765;
        public static final int cart_rec_info = 2131099764;

        public static final int cart_shop_deli_desc = 2131099754;
        public static final int cart_shop_deli_free = 2131099755;
        public static final int cart_shop_invalid_del = 2131099751;

        public static final int cart_shop_item_add = 2131099763;
        public static final int cart_shop_item_name = 2131099758;
        public static final int cart_shop_item_number = 2131099762;
        public static final int cart_shop_item_preare = 2131099759;
        public static final int cart_shop_item_price = 2131099760;
        public static final int cart_shop_item_reduce = 2131099761;
        public static final int cart_shop_items = 2131099752;
        public static final int cart_shop_list = 2131099895;
        public static final int cart_shop_logo = 2131099748;
        public static final int cart_shop_name = 2131099749;
        public static final int cart_shop_name_block = 2131099747;
        public static final int cart_user = 2131099766;
        public static final int cart_user_addr = 2131099769;
        public static final int cart_user_name = 2131099767;
        public static final int cart_user_phone = 2131099768;
        public static final int change_addr = 2131099727;
        public static final int click_down = 2131099840;
        public static final int click_down_img = 2131099841;
        public static final int click_upload = 2131099829;
        public static final int close = 2131099868;
        public static final int colorlayout = 2131099943;
        public static final int community_list = 2131099737;
        public static final int community_list_scroll = 2131099736;
        public static final int community_split = 2131099735;
        public static final int continue_use = 2131099728;
        public static final int decode = 2131099661;
        public static final int decode_failed = 2131099662;
        public static final int decode_succeeded = 2131099663;

        public static final int deli_time_select_day = 2131099772;
        public static final int deli_time_select_day_line = 2131099771;
        public static final int deli_time_select_option = 2131099778;
        public static final int deli_time_select_option_bk = 2131099779;
        public static final int deli_time_select_period = 2131099774;
        public static final int deli_time_select_period_line = 2131099773;
        public static final int description = 2131100094;
        public static final int disabled = 2131099648;
        public static final int down_click_linearLayout = 2131099835;
        public static final int downlaod_progress_horizontal = 2131099965;
        public static final int download_app_name = 2131099963;
        public static final int download_app_version = 2131099964;
        public static final int download_layout = 2131099959;
        public static final int encode_failed = 2131099664;
        public static final int encode_succeeded = 2131099665;
        public static final int fl_inner = 2131100099;
        public static final int flip = 2131099656;
        public static final int get_bonus_bt = 2131099973;
        public static final int getui_big_bigtext_defaultView = 2131099818;
        public static final int getui_big_bigview_defaultView = 2131099817;
        public static final int getui_big_defaultView = 2131099809;
        public static final int getui_big_default_Content = 2131099808;
        public static final int getui_big_imageView_headsup = 2131099806;
        public static final int getui_big_imageView_headsup2 = 2131099801;
        public static final int getui_big_notification = 2131099813;
        public static final int getui_big_notification_content = 2131099816;
        public static final int getui_big_notification_date = 2131099811;
        public static final int getui_big_notification_icon = 2131099810;
        public static final int getui_big_notification_icon2 = 2131099812;
        public static final int getui_big_notification_title = 2131099814;
        public static final int getui_big_notification_title_center = 2131099815;
        public static final int getui_big_text_headsup = 2131099807;
        public static final int getui_bigview_banner = 2131099798;
        public static final int getui_bigview_expanded = 2131099797;
        public static final int getui_headsup_banner = 2131099800;
        public static final int getui_icon_headsup = 2131099802;
        public static final int getui_message_headsup = 2131099805;
        public static final int getui_notification__style2_title = 2131099791;
        public static final int getui_notification_bg = 2131099783;
        public static final int getui_notification_date = 2131099785;
        public static final int getui_notification_download_content = 2131099795;
        public static final int getui_notification_download_progressbar = 2131099796;
        public static final int getui_notification_headsup = 2131099799;
        public static final int getui_notification_icon = 2131099784;
        public static final int getui_notification_icon2 = 2131099786;
        public static final int getui_notification_style1 = 2131099787;
        public static final int getui_notification_style1_content = 2131099789;
        public static final int getui_notification_style1_title = 2131099788;
        public static final int getui_notification_style2 = 2131099790;
        public static final int getui_notification_style3 = 2131099792;
        public static final int getui_notification_style3_content = 2131099793;
        public static final int getui_notification_style4 = 2131099794;
        public static final int getui_time_headsup = 2131099804;
        public static final int getui_title_headsup = 2131099803;
        public static final int gridview = 2131099657;

        public static final int homeage_content = 2131099898;
        public static final int homepage_shop_list = 2131099900;
        public static final int homepage_showmap = 2131099902;

        public static final int img_logo = 2131100125;
        public static final int info_back = 2131099880;
        public static final int info_back_img = 2131099881;
        public static final int info_back_invalid = 2131099882;

        public static final int invalid_time = 2131099742;
        public static final int issue_start_1 = 2131100039;
        public static final int issue_start_2 = 2131100040;
        public static final int issue_start_3 = 2131100041;
        public static final int issue_start_4 = 2131100042;
        public static final int issue_start_5 = 2131100043;
        public static final int item_img_desc = 2131100118;
        public static final int item_imgs = 2131099874;
        public static final int item_info_add = 2131099872;
        public static final int item_info_add_tocart = 2131099873;
        public static final int item_info_name = 2131099875;
        public static final int item_info_number = 2131099871;
        public static final int item_info_price = 2131099877;
        public static final int item_info_reduce = 2131099870;
        public static final int item_info_tuijian = 2131099879;
        public static final int item_info_unit = 2131099876;
        public static final int item_name = 2131099780;
        public static final int item_price = 2131100120;
        public static final int item_sale_sum = 2131099878;
        public static final int item_unit = 2131100119;

        public static final int kefu_phone_click = 2131100138;
        public static final int kefu_phone_text = 2131100137;
        public static final int launch_product_query = 2131099666;
        public static final int layout_myview = 2131099781;
        public static final int listView = 2131099730;
        public static final int login_identify_code = 2131099884;
        public static final int login_phone = 2131099883;
        public static final int login_send_code = 2131099885;
        public static final int login_submit = 2131099886;

        public static final int m_background = 2131099820;
        public static final int main_ad = 2131099903;
        public static final int main_cart = 2131099692;
        public static final int main_cart_layout_bottom = 2131099890;
        public static final int main_cart_nodeli = 2131099894;
        public static final int main_cart_notinclude_invaliditem = 2131099891;
        public static final int main_cart_submit = 2131099892;
        public static final int main_cart_sumprice = 2131099893;
        public static final int main_homepage = 2131099691;
        public static final int main_homepage_blank_selectaddr = 2131099901;
        public static final int main_homepage_info_list = 2131099899;
        public static final int main_order = 2131099693;
        public static final int main_order_blank_img = 2131099922;
        public static final int main_order_top = 2131099920;
        public static final int main_user = 2131099695;
        public static final int main_user_linear = 2131099937;
        public static final int main_wallet = 2131099694;
        public static final int main_wallet_account = 2131099938;
        public static final int main_wallet_remain = 2131099939;
        public static final int main_wallet_scan_img = 2131099941;
        public static final int main_wallet_scan_line = 2131099940;
        public static final int manage_app = 2131099837;
        public static final int manualOnly = 2131099652;
        public static final int maybe = 2131099842;
        public static final int maybe_list = 2131099843;
        public static final int menu_back = 2131099688;
        public static final int menu_name = 2131099687;
        public static final int menu_top_dropdown = 2131099690;
        public static final int menu_top_string = 2131099689;
        public static final int money = 2131099743;
        public static final int mylistview = 2131099782;
        public static final int next_time = 2131099839;
        public static final int notification_background = 2131099946;
        public static final int notification_diffsize = 2131099956;
        public static final int notification_fullsize = 2131099955;
        public static final int notification_icon = 2131099948;
        public static final int notification_layout = 2131099947;
        public static final int notification_name = 2131099952;
        public static final int notification_right = 2131099949;
        public static final int notification_right_left = 2131099950;
        public static final int notification_right_top_left = 2131099951;
        public static final int notification_right_under_left = 2131099954;
        public static final int notification_update_icon = 2131099957;
        public static final int notification_update_text = 2131099958;
        public static final int notification_version = 2131099953;
        public static final int ok = 2131099777;
        public static final int order_create_time = 2131099923;
        public static final int order_deli_status_1_circle = 2131099984;
        public static final int order_deli_status_1_desc = 2131099990;
        public static final int order_deli_status_1_name = 2131099989;
        public static final int order_deli_status_1_split = 2131099985;
        public static final int order_deli_status_2_circle = 2131099986;
        public static final int order_deli_status_2_desc = 2131099992;
        public static final int order_deli_status_2_name = 2131099991;
        public static final int order_deli_status_2_split = 2131099987;
        public static final int order_deli_status_3_circle = 2131099988;
        public static final int order_deli_status_3_desc = 2131099994;
        public static final int order_deli_status_3_name = 2131099993;

        public static final int order_deli_status_shop_img = 2131099980;
        public static final int order_deli_status_shop_name = 2131099981;
        public static final int order_deli_status_shop_phone = 2131099982;
        public static final int order_deli_status_shopphone_call = 2131099983;
        public static final int order_info_bonus_flag = 2131100012;

        public static final int order_info_ordernum = 2131099999;
        public static final int order_info_ordernum_link = 2131099998;
        public static final int order_info_recaddr = 2131100007;
        public static final int order_info_recname = 2131100005;
        public static final int order_info_recphone = 2131100006;
        public static final int order_info_sendtime = 2131100001;
        public static final int order_info_shop = 2131100008;
        public static final int order_info_shop_img = 2131100015;
        public static final int order_info_shop_item_img = 2131100018;
        public static final int order_info_shop_item_list = 2131100017;
        public static final int order_info_shop_item_name = 2131100019;
        public static final int order_info_shop_item_num = 2131100021;
        public static final int order_info_shop_item_price = 2131100020;
        public static final int order_info_shop_name = 2131100016;
        public static final int order_info_shopphone = 2131100003;
        public static final int order_info_shopphone_block_left = 2131100002;
        public static final int order_info_shopphone_call = 2131100004;
        public static final int order_info_status = 2131099997;
        public static final int order_info_sum_deli_price = 2131100010;
        public static final int order_info_sum_num = 2131100009;
        public static final int order_info_sum_pay = 2131100011;

        public static final int order_issue_option_1_img = 2131100045;
        public static final int order_issue_option_1_line = 2131100044;
        public static final int order_issue_option_1_text = 2131100046;
        public static final int order_issue_option_2_img = 2131100048;
        public static final int order_issue_option_2_line = 2131100047;
        public static final int order_issue_option_2_text = 2131100049;
        public static final int order_issue_option_3_img = 2131100051;

        public static final int order_issue_option_3_line = 2131100050;
        public static final int order_issue_option_3_text = 2131100052;
        public static final int order_issue_option_4_img = 2131100054;
        public static final int order_issue_option_4_line = 2131100053;
        public static final int order_issue_option_4_text = 2131100055;
        public static final int order_rec_wait_reject_bt = 2131100023;
        public static final int order_rec_wait_sign_bt = 2131100022;
        public static final int order_reject_inhanding_bt = 2131100024;
        public static final int order_reject_money = 2131100057;
        public static final int order_reject_reason_ed = 2131100058;
        public static final int order_reject_status_1_circle = 2131100027;
        public static final int order_reject_status_1_desc = 2131100033;
        public static final int order_reject_status_1_name = 2131100032;
        public static final int order_reject_status_1_split = 2131100028;
        public static final int order_reject_status_2_circle = 2131100029;

        public static final int order_reject_status_2_desc = 2131100035;
        public static final int order_reject_status_2_name = 2131100034;
        public static final int order_reject_status_2_split = 2131100030;
        public static final int order_reject_status_3_circle = 2131100031;
        public static final int order_reject_status_3_desc = 2131100037;
        public static final int order_reject_status_3_name = 2131100036;
        public static final int order_reject_status_money = 2131100025;
        public static final int order_reject_status_reason = 2131100026;
        public static final int order_reject_submit = 2131100059;
        public static final int order_shop_img = 2131099925;
        public static final int order_shop_issue = 2131099936;
        public static final int order_shop_issue_info = 2131100056;
        public static final int order_shop_issue_submit = 2131100038;
        public static final int order_shop_item_img = 2131099931;
        public static final int order_shop_item_name = 2131099932;
        public static final int order_shop_item_num = 2131099933;
        public static final int order_shop_link_toorderinfo = 2131099930;
        public static final int order_shop_link_toshop = 2131099924;
        public static final int order_shop_list = 2131099921;
        public static final int order_shop_name = 2131099926;
        public static final int order_shop_pay_again = 2131099928;
        public static final int order_shop_price_sum = 2131099934;
        public static final int order_shop_send_time = 2131099935;
        public static final int order_shop_status = 2131099929;
        public static final int other_operation = 2131099836;

        public static final int page_bk = 2131099673;
        public static final int page_bk_arrow = 2131099674;
        public static final int page_bk_text = 2131099676;
        public static final int page_title = 2131099677;

        public static final int pay_order_account_remain = 2131100064;
        public static final int pay_order_alipay_check = 2131100071;
        public static final int pay_order_alipay_img = 2131100070;
        public static final int pay_order_alipay_line = 2131100069;
        public static final int pay_order_bottom = 2131100060;
        public static final int pay_order_money_need = 2131100065;
        public static final int pay_order_pay_bt = 2131100061;
        public static final int pay_order_price_sum = 2131100062;

        public static final int pay_order_recharge_line = 2131100066;
        public static final int pay_order_return_money = 2131100068;
        public static final int pay_order_wallet_img = 2131100067;
        public static final int pay_order_wechat_check = 2131100074;

        public static final int pay_order_wechat_img = 2131100073;
        public static final int pay_order_wechat_line = 2131100072;

        public static final int pay_order_youhui = 2131100063;

        public static final int place_order_bottom = 2131099995;
        public static final int place_order_deli_price_sum = 2131100078;
        public static final int place_order_delitime = 2131100087;
        public static final int place_order_item_price_sum = 2131100077;
        public static final int place_order_item_shop_deliprice = 2131100086;
        public static final int place_order_item_shop_logo = 2131100082;
        public static final int place_order_item_shop_name = 2131100083;
        public static final int place_order_item_shop_prepare = 2131100084;
        public static final int place_order_item_shop_pricesum = 2131100085;

        public static final int place_order_payagain_cancel = 2131100014;

        public static final int place_order_payagain_submit = 2131100013;
        public static final int place_order_price_sum = 2131100080;
        public static final int place_order_select_time = 2131100076;
        public static final int place_order_select_time_logo = 2131100075;
        public static final int place_order_shop_deli_price = 2131100090;
        public static final int place_order_shop_item_price_sum = 2131100089;
        public static final int place_order_shop_list = 2131100081;
        public static final int place_order_shop_name = 2131100088;
        public static final int place_order_submit = 2131099996;
        public static final int place_order_youhui = 2131100079;
        public static final int preview_view = 2131100106;
        public static final int progress_bar = 2131100093;
        public static final int protocol = 2131100127;
        public static final int pullDownFromTop = 2131099653;
        public static final int pullFromEnd = 2131099650;
        public static final int pullFromStart = 2131099649;
        public static final int pullUpFromBottom = 2131099654;
        public static final int pull_refresh_scrollview = 2131099897;
        public static final int pull_to_refresh_head = 2131100091;
        public static final int pull_to_refresh_image = 2131100098;
        public static final int pull_to_refresh_progress = 2131100097;
        public static final int pull_to_refresh_sub_text = 2131100100;
        public static final int pull_to_refresh_text = 2131100096;

        public static final int quit = 2131099667;

        public static final int rb_cart = 2131099698;
        public static final int rb_homepage = 2131099697;
        public static final int rb_order = 2131099699;
        public static final int rb_user = 2131099701;
        public static final int rb_wallet = 2131099700;
        public static final int rec_install1 = 2131099846;
        public static final int rec_install2 = 2131099852;
        public static final int rec_install3 = 2131099858;
        public static final int rec_install4 = 2131099864;
        public static final int recharge_money = 2131100104;
        public static final int recharge_money_line = 2131100103;
        public static final int recharge_over_close = 2131100101;
        public static final int recharge_over_desc = 2131100102;
        public static final int recharge_over_ok = 2131100105;
        public static final int recommend1 = 2131099849;
        public static final int recommend2 = 2131099855;
        public static final int recommend3 = 2131099861;
        public static final int recommend4 = 2131099867;

        public static final int recommend_lin1 = 2131099844;
        public static final int recommend_lin2 = 2131099850;
        public static final int recommend_lin3 = 2131099856;
        public static final int recommend_lin4 = 2131099862;
        public static final int recommend_logo1 = 2131099845;
        public static final int recommend_logo2 = 2131099851;
        public static final int recommend_logo3 = 2131099857;
        public static final int recommend_logo4 = 2131099863;
        public static final int recommend_pro1 = 2131099847;
        public static final int recommend_pro2 = 2131099853;
        public static final int recommend_pro3 = 2131099859;
        public static final int recommend_pro4 = 2131099865;

        public static final int reload_data = 2131099945;
        public static final int restart_preview = 2131099668;
        public static final int return_scan_result = 2131099669;
        public static final int right_arrow_link = 2131099750;
        public static final int right_arrow_link_bottom = 2131099756;
        public static final int right_arrow_link_img = 2131100000;
        public static final int rotate = 2131099655;

        public static final int scrollview = 2131099659;
        public static final int search_block = 2131099732;
        public static final int search_book_contents_failed = 2131099670;
        public static final int search_book_contents_succeeded = 2131099671;
        public static final int setup_app_name = 2131099967;
        public static final int setup_app_version = 2131099968;
        public static final int setup_icon = 2131099970;
        public static final int setup_layout = 2131099966;
        public static final int setup_message = 2131099969;

        public static final int setup_text = 2131099971;
        public static final int shop_img_line = 2131099906;
        public static final int shop_info_item_scroll = 2131100116;
        public static final int shop_info_sale_now = 2131100114;

        public static final int shop_info_sale_prepare = 2131100115;
        public static final int shop_info_search_list = 2131100123;
        public static final int shop_item_prepare = 2131099927;
        public static final int shop_item_search_char = 2131100121;
        public static final int shop_item_search_name = 2131100122;
        public static final int shop_items = 2131099919;
        public static final int shop_items_tb = 2131100117;
        public static final int shop_logo = 2131099907;
        public static final int shop_name = 2131099909;
        public static final int shop_name_line = 2131099908;
        public static final int shop_sale_info = 2131099918;
        public static final int shop_salewebonly = 2131099910;
        public static final int shop_star = 2131099911;
        public static final int shop_top_right = 2131100109;
        public static final int shopinfo_logourl = 2131100108;
        public static final int shopinfo_collection_img = 2131100110;
        public static final int shopinfo_collection_desc = 2131100111;
        public static final int shopinfo_people_sum = 2131100112;
        public static final int shopinfo_fans_sum = 2131100113;
        public static final int shopinfo_name = 2131099675;
        public static final int shopinfo_search = 2131099678;
        public static final int shopinfo_search_img = 2131099679;
        public static final int star_1 = 2131099912;
        public static final int star_2 = 2131099913;
        public static final int star_3 = 2131099914;
        public static final int star_4 = 2131099915;
        public static final int star_5 = 2131099916;
        public static final int star_num = 2131099917;
        public static final int status = 2131099960;
        public static final int status1 = 2131099848;
        public static final int status2 = 2131099854;
        public static final int status3 = 2131099860;
        public static final int status4 = 2131099866;

        public static final int status_img = 2131099961;

        public static final int status_txt = 2131099962;
        public static final int subListView = 2131099731;
        public static final int textview = 2131099944;
        public static final int textview1 = 2131100124;
        public static final int title = 2131099685;
        public static final int update = 2131099831;
        public static final int update_msg = 2131099832;
        public static final int update_msg1 = 2131099833;
        public static final int update_msg2 = 2131099834;
        public static final int updated_at = 2131100095;
        public static final int upload_status = 2131099830;
        public static final int use_limit = 2131099741;
        public static final int user_bonus_list = 2131099740;
        public static final int user_account_month_list = 2131100130;
        public static final int user_account_month_no = 2131100129;

        public static final int user_account_one_img = 2131100131;
        public static final int user_account_one_money = 2131100134;
        public static final int user_account_one_name = 2131100132;
        public static final int user_account_one_time = 2131100133;
        public static final int user_accounts_list = 2131100135;
        public static final int user_collection_shop_img = 2131100140;
        public static final int user_collection_shop_name = 2131100141;
        public static final int user_keft_pop = 2131100136;
        public static final int user_loginout_phone = 2131099888;
        public static final int user_logout_bt = 2131099889;
        public static final int user_logout_phone_link = 2131099887;
        public static final int user_shop_list = 2131100139;
        public static final int version_name = 2131100126;
        public static final int view_bottom = 2131099775;
        public static final int view_top = 2131099770;
        public static final int viewfinder_view = 2131100107;
        public static final int wallet_scan_list = 2131099942;
        public static final int webview = 2131099658;
        public static final int wifi_download = 2131099838;
    }

    public static final class layout {
        public static final int action_bar_back_info = 2130903040;
        public static final int action_bar_bonus = 2130903041;
        public static final int action_bar_shopinfo = 2130903042;
        public static final int actionbar_address_addnew = 2130903043;
        public static final int actionbar_address_manager = 2130903044;
        public static final int actionbar_address_select = 2130903045;
        public static final int actionbar_back_only = 2130903046;
        public static final int actionbar_homepage = 2130903047;
        public static final int actionbar_tile_only = 2130903048;
        public static final int activity_main = 2130903049;
        public static final int address_addnew = 2130903050;
        public static final int address_baidu_rst_one = 2130903051;
        public static final int address_change_alert = 2130903052;
        public static final int address_edit = 2130903053;
        public static final int address_manager = 2130903054;
        public static final int address_manager_one = 2130903055;

        public static final int address_notnear_alert = 2130903056;
        public static final int address_one = 2130903057;
        public static final int address_option = 2130903058;
        public static final int address_select_one = 2130903059;
        public static final int address_selectcommunity = 2130903060;
        public static final int address_selectcommunity_blank = 2130903061;
        public static final int bonus_list = 2130903062;
        public static final int bonus_one = 2130903063;
        public static final int cart_del_item_dialog = 2130903064;
        public static final int cart_shop = 2130903065;
        public static final int cart_shop_item = 2130903066;
        public static final int cart_user = 2130903067;
        public static final int deli_time_option_dialog = 2130903068;
        public static final int deli_time_select_dialog = 2130903069;
        public static final int delitime_option_item = 2130903070;
        public static final int delitime_option_listview = 2130903071;
        public static final int getui_notification = 2130903072;
        public static final int globe_alert = 2130903073;
        public static final int guide_page = 2130903074;
        public static final int increment_popup_dialog = 2130903075;
        public static final int item_info = 2130903076;
        public static final int item_info_imgs = 2130903077;
        public static final int login = 2130903078;
        public static final int logout = 2130903079;
        public static final int main_cart = 2130903080;
        public static final int main_cart_blank = 2130903081;
        public static final int main_homepage = 2130903082;
        public static final int main_homepage_blank = 2130903083;
        public static final int main_homepage_guanggao = 2130903084;
        public static final int main_homepage_info = 2130903085;
        public static final int main_homepage_shop = 2130903086;
        public static final int main_homepage_top = 2130903087;
        public static final int main_order = 2130903088;
        public static final int main_order_blank = 2130903089;

        public static final int main_order_ordershop = 2130903090;
        public static final int main_user = 2130903091;
        public static final int main_wallet = 2130903092;
        public static final int mylist_item = 2130903093;
        public static final int no_network_public = 2130903094;
        public static final int notification_inc = 2130903095;
        public static final int order_bonus_dialog = 2130903096;
        public static final int order_bonus_money = 2130903097;
        public static final int order_deli_status = 2130903098;
        public static final int order_info = 2130903099;
        public static final int order_info_payagain = 2130903100;
        public static final int order_info_shop = 2130903101;
        public static final int order_info_shop_item = 2130903102;
        public static final int order_rec_wait = 2130903103;

        public static final int order_reject_info = 2130903104;
        public static final int order_reject_status = 2130903105;
        public static final int order_shop_issue = 2130903106;
        public static final int order_shop_issue_show = 2130903107;
        public static final int order_shop_reject = 2130903108;
        public static final int pay_order = 2130903109;
        public static final int place_order = 2130903110;
        public static final int place_order_item = 2130903111;
        public static final int place_order_new = 2130903112;
        public static final int place_order_shop = 2130903113;
        public static final int public_alert_ok = 2130903114;
        public static final int public_alert_query = 2130903115;
        public static final int pull_to_refresh = 2130903116;
        public static final int pull_to_refresh_header = 2130903117;
        public static final int pull_to_refresh_header_horizontal = 2130903118;
        public static final int pull_to_refresh_header_vertical = 2130903119;
        public static final int recharge_over_dialog = 2130903120;

        public static final int scan_qrcode = 2130903121;
        public static final int shop_info = 2130903122;
        public static final int shop_info_class = 2130903123;
        public static final int shop_item_search = 2130903124;
        public static final int shop_item_search_list = 2130903125;
        public static final int split_vertical = 2130903126;
        public static final int sublist_item = 2130903127;
        public static final int test_fragment = 2130903128;
        public static final int text = 2130903129;
        public static final int url_view = 2130903130;
        public static final int user_about = 2130903131;
        public static final int user_account_month = 2130903132;

        public static final int user_account_one = 2130903133;
        public static final int user_accounts = 2130903134;
        public static final int user_kefu_call = 2130903135;
        public static final int user_shop_collection = 2130903136;
        public static final int user_shop_one = 2130903137;
    }

    public static final class menu {
        public static final int main = 2131427328;
    }

    public static final class raw {
        public static final int beep = 2131034112;
    }

    public static final class string {
        public static final int action_settings = 2131230727;
        public static final int add_addnew_name = 2131230791;
        public static final int add_addnew_recaddr = 2131230796;
        public static final int add_addnew_recaddr_tag = 2131230797;
        public static final int add_addnew_recname = 2131230792;
        public static final int add_addnew_recname_tag = 2131230793;

        public static final int add_addnew_recphone = 2131230794;
        public static final int add_addnew_recphone_tag = 2131230795;
        public static final int add_addnew_roominfo = 2131230798;
        public static final int add_addnew_roominfo_tag = 2131230799;
        public static final int add_addnew_save_err = 2131230800;

        public static final int add_addnew_selectcommunity_input = 2131230802;
        public static final int add_addnew_selectcommunity_name = 2131230801;
        public static final int add_addnew_selectcommunity_search = 2131230803;
        public static final int add_addnew_selectcommunity_search_blank = 2131230804;
        public static final int address_manager = 2131230805;
        public static final int address_manager_modify = 2131230807;
        public static final int address_select = 2131230806;
        public static final int app_name = 2131230726;
        public static final int app_needupdate = 2131230738;

        public static final int bonus_blow_text = 2131230909;
        public static final int bonus_circle_text = 2131230908;
        public static final int bonus_close_text = 2131230907;

        public static final int cancel = 2131230729;
        public static final int cart_invalidshop_del_dialog_info = 2131230788;
        public static final int cart_item_del_dialog_info = 2131230786;
        public static final int deli_time_select_name = 2131230822;
        public static final int hello_world = 2131230728;


        public static final int home_page_address_vary_notify = 2131230750;
        public static final int home_page_address_vary_notify_change = 2131230752;
        public static final int home_page_address_vary_notify_continue = 2131230753;
        public static final int home_page_address_vary_notify_notnear = 2131230751;
        public static final int home_page_blank = 2131230747;
        public static final int home_page_blank_otheraddr = 2131230748;
        public static final int home_page_blank_seemap = 2131230749;
        public static final int home_page_shopitem_maxnum = 2131230746;
        public static final int homepage_title_text_maxsize = 2131230737;

        public static final int hompage_fjdp = 2131230736;
        public static final int item_info_tocart = 2131230771;
        public static final int item_info_tocart_in_cart = 2131230772;
        public static final int item_info_tocart_in_cart_modify = 2131230773;
        public static final int login_code_error = 2131230883;
        public static final int login_ident_code_hint = 2131230881;
        public static final int login_phone_head = 2131230880;
        public static final int login_phone_hint = 2131230879;
        public static final int login_send_code = 2131230882;

        public static final int logout_change = 2131230885;
        public static final int logout_change_ok = 2131230886;
        public static final int logout_name = 2131230884;
        public static final int main_cart_address_addnew = 2131230780;
        public static final int main_cart_address_addnew_nologin = 2131230781;
        public static final int main_cart_address_logo = 2131230779;
        public static final int main_cart_address_set = 2131230789;
        public static final int main_cart_blank = 2131230783;
        public static final int main_cart_blank_tohome = 2131230784;
        public static final int main_cart_cartname = 2131230774;

        public static final int main_cart_invalid_del = 2131230785;
        public static final int main_cart_login_please = 2131230782;
        public static final int main_cart_notinclude_invaliditem = 2131230787;
        public static final int main_cart_rec_name = 2131230777;
        public static final int main_cart_rec_phone = 2131230778;
        public static final int main_cart_submit = 2131230776;
        public static final int main_cart_submit_novaliditem = 2131230790;
        public static final int main_cart_sumprice = 2131230775;
        public static final int main_order_blank = 2131230853;
        public static final int main_order_issue = 2131230854;
        public static final int main_order_issue_view = 2131230855;
        public static final int main_order_name = 2131230852;
        public static final int main_user_about = 2131230875;
        public static final int main_user_about_protocal = 2131230878;
        public static final int main_user_addr_mgr = 2131230872;
        public static final int main_user_cards = 2131230873;
        public static final int main_user_client_center = 2131230877;
        public static final int main_user_collection = 2131230874;

        public static final int main_user_login = 2131230870;
        public static final int main_user_logout = 2131230871;
        public static final int main_user_name = 2131230869;
        public static final int main_user_share = 2131230876;
        public static final int main_wallet_account = 2131230863;
        public static final int main_wallet_name = 2131230859;
        public static final int main_wallet_recharge_cart = 2131230864;

        public static final int main_wallet_recharge_fail = 2131230866;
        public static final int main_wallet_recharge_success = 2131230865;
        public static final int main_wallet_remain = 2131230860;
        public static final int main_wallet_scan = 2131230861;
        public static final int menu_name_cart = 2131230732;
        public static final int menu_name_homepage = 2131230731;
        public static final int menu_name_order = 2131230733;
        public static final int menu_name_user = 2131230735;
        public static final int menu_name_wallet = 2131230734;
        public static final int not_updated_yet = 2131230742;

        public static final int ok = 2131230730;

        public static final int order_deli_status_1 = 2131230904;
        public static final int order_deli_status_2 = 2131230905;
        public static final int order_deli_status_3 = 2131230906;
        public static final int order_deli_status_name = 2131230903;
        public static final int order_info_deliaddr = 2131230892;
        public static final int order_info_delimoney = 2131230893;
        public static final int order_info_name = 2131230887;
        public static final int order_info_num = 2131230889;
        public static final int order_info_pay = 2131230894;
        public static final int order_info_sendtime = 2131230890;
        public static final int order_info_shopphone = 2131230891;
        public static final int order_info_status = 2131230888;
        public static final int order_is_invalid = 2131230858;
        public static final int order_payagain_del_fail = 2131230857;

        public static final int order_payagain_del_success = 2131230856;
        public static final int order_rec_wait_reject = 2131230824;
        public static final int order_rec_wait_sign = 2131230823;
        public static final int order_rec_wait_sign_fail = 2131230825;

        public static final int order_reject_bt_name = 2131230830;

        public static final int order_reject_info_bt = 2131230837;
        public static final int order_reject_money = 2131230827;
        public static final int order_reject_reason = 2131230828;
        public static final int order_reject_reason_hint = 2131230829;
        public static final int order_reject_status_1_name = 2131230834;
        public static final int order_reject_status_2_name = 2131230835;
        public static final int order_reject_status_3_name = 2131230836;
        public static final int order_reject_status_money = 2131230832;
        public static final int order_reject_status_reason = 2131230833;
        public static final int order_reject_status_title_name = 2131230831;
        public static final int order_reject_title_name = 2131230826;
        public static final int order_shop_issue_content_blank = 2131230898;
        public static final int order_shop_issue_info_hint = 2131230896;
        public static final int order_shop_issue_name = 2131230895;
        public static final int order_shop_issue_option_1 = 2131230899;
        public static final int order_shop_issue_option_2 = 2131230900;
        public static final int order_shop_issue_option_3 = 2131230901;
        public static final int order_shop_issue_option_4 = 2131230902;
        public static final int order_shop_issue_submit_fail = 2131230897;
        public static final int pay_order_account_remain = 2131230840;
        public static final int pay_order_name = 2131230838;
        public static final int pay_order_pay_bt = 2131230848;
        public static final int pay_order_pay_money_notenough = 2131230849;
        public static final int pay_order_pay_submit_error = 2131230850;
        public static final int pay_order_pay_submit_ok = 2131230851;
        public static final int pay_order_price_need = 2131230841;
        public static final int pay_order_rechange_account = 2131230843;
        public static final int pay_order_rechange_alipay = 2131230844;
        public static final int pay_order_rechange_alipay_desc = 2131230845;
        public static final int pay_order_rechange_wechat = 2131230846;
        public static final int pay_order_rechange_wechat_desc = 2131230847;
        public static final int pay_order_select_pay_method = 2131230842;
        public static final int pay_order_sumprice = 2131230839;
        public static final int place_order_account = 2131230810;
        public static final int place_order_deli_price = 2131230812;
        public static final int place_order_delitime_please = 2131230817;

        public static final int place_order_item_price_sum = 2131230811;
        public static final int place_order_name = 2131230816;
        public static final int place_order_payagain_cancel = 2131230820;
        public static final int place_order_payagain_submit = 2131230819;
        public static final int place_order_price_sum = 2131230814;
        public static final int place_order_pricesum = 2131230821;
        public static final int place_order_selecttime_no = 2131230809;
        public static final int place_order_selecttime_pls = 2131230808;
        public static final int place_order_submit = 2131230815;
        public static final int place_order_submit_err = 2131230818;

        public static final int place_order_youhui = 2131230813;
        public static final int public_dialog_alert_no_gps = 2131230755;
        public static final int public_dialog_alert_no_network = 2131230754;
        public static final int public_page_no_network = 2131230756;
        public static final int public_page_no_network_check = 2131230757;
        public static final int public_page_no_network_reload = 2131230758;
        public static final int pull_to_refresh = 2131230739;
        public static final int pull_to_refresh_from_bottom_pull_label = 2131230723;
        public static final int pull_to_refresh_from_bottom_refreshing_label = 2131230725;
        public static final int pull_to_refresh_from_bottom_release_label = 2131230724;

        public static final int pull_to_refresh_pull_down_label = 2131230759;
        public static final int pull_to_refresh_pull_label = 2131230720;
        public static final int pull_to_refresh_refreshing_label = 2131230722;
        public static final int pull_to_refresh_release_label = 2131230721;
        public static final int pull_to_refresh_tap_label = 2131230760;

        public static final int refreshing = 2131230741;
        public static final int release_to_refresh = 2131230740;
        public static final int scan_qrcode_name = 2131230862;
        public static final int scan_qrcode_over_money = 2131230867;
        public static final int scan_qrcode_over_ok = 2131230868;
        public static final int shop_all_item_flag = 2131230766;
        public static final int shop_collection = 2131230764;
        public static final int shop_collection_selected = 2131230765;
        public static final int shop_fans_name = 2131230763;
        public static final int shop_info_title_name = 2131230762;
        public static final int shop_item_class_shuiguo = 2131230767;
        public static final int shop_item_num_perline = 2131230761;
        public static final int shop_item_sale_now = 2131230769;
        public static final int shop_item_sale_prepare = 2131230770;
        public static final int shop_item_search_all = 2131230768;
        public static final int time_error = 2131230745;
        public static final int updated_at = 2131230743;
        public static final int updated_just_now = 2131230744;
        public static final int server_url = 2131230910;
    }

    public static final class style {
        public static final int AnimBottom = 2131361807;
        public static final int AppBaseTheme = 2131361794;
        public static final int AppTheme = 2131361795;

        public static final int DefaultFontStyle = 2131361798;
        public static final int NewAddressFontStyle = 2131361799;
        public static final int StatusBarBackground = 2131361792;
        public static final int XTheme = 2131361793;
        public static final int activity_popup = 2131361806;
        public static final int bottominandoutTheme = 2131361805;
        public static final int bottomtop = 2131361797;
        public static final int popupAnimation = 2131361802;
        public static final int rg_btn_big_style = 2131361801;
        public static final int rg_btn_style = 2131361800;
        public static final int rightinandoutTheme = 2131361804;
        public static final int rightleft = 2131361796;
        public static final int widget_dropdownlistview = 2131361803;
    }

    public static final class styleable {
        public static final int PullToRefresh_mode = 19;
        public static final int PullToRefresh_ptrAdapterViewBackground = 16;
        public static final int PullToRefresh_ptrAnimationStyle = 12;
        public static final int PullToRefresh_ptrDrawable = 6;
        public static final int PullToRefresh_ptrDrawableBottom = 18;
        public static final int PullToRefresh_ptrDrawableEnd = 8;
        public static final int PullToRefresh_ptrDrawableStart = 7;
        public static final int PullToRefresh_ptrDrawableTop = 17;

        public static final int PullToRefresh_ptrHeaderBackground = 1;
        public static final int PullToRefresh_ptrHeaderSubTextColor = 3;
        public static final int PullToRefresh_ptrHeaderTextAppearance = 10;
        public static final int PullToRefresh_ptrHeaderTextColor = 2;
        public static final int PullToRefresh_ptrListViewExtrasEnabled = 14;
        public static final int PullToRefresh_ptrMode = 4;
        public static final int PullToRefresh_ptrOverScroll = 9;
        public static final int PullToRefresh_ptrRefreshableViewBackground = 0;
        public static final int PullToRefresh_ptrRotateDrawableWhilePulling = 15;
        public static final int PullToRefresh_ptrScrollingWhileRefreshingEnabled = 13;
        public static final int PullToRefresh_ptrShowIndicator = 5;
        public static final int PullToRefresh_ptrSubHeaderTextAppearance = 11;
        public static final int[] PullToRefresh = {2130771968, 2130771969, 2130771970, 2130771971, 2130771972, 2130771973, 2130771974, 2130771975, 2130771976, 2130771977, 2130771978, 2130771979, 2130771980, 2130771981, 2130771982, 2130771983, 2130771984, 2130771985, 2130771986, 2130771987};
    }
}
