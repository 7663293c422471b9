/*
 * Maps names to int string identifiers so other code can refer to a string by a checked name
 * instead of a raw number. Each field is a public static final int set from a literal, so it is a
 * compile-time constant, and reading it does not trigger initialisation of this class. The values
 * climb by one per field from 0x7f110000. The fields are in the same order as their names sorted
 * character by character, so every value is distinct. Nothing here holds state or needs calls in a
 * set order.
 */
package com.nortetix.itemmanagement;

/**
 * Declared final and given only static constants plus a private constructor, so it can be neither
 * subclassed nor instantiated and serves purely as a namespace. The '$' is an ordinary identifier
 * character here, so references must spell R$string exactly; renaming the class breaks every
 * reference that reaches the constants through it.
 */
public final class R$string {
  /**
   * First entry, index zero. Each value follows the Android 0xPPTTEEEE resource layout. The top
   * byte 0x7f is the package identifier. The next byte 0x11 is the resource type, the same for
   * every field in this class. The low 16 bits are the entry index. So 0x7f110000 splits into
   * 0x7f, 0x11 and 0x0000.
   */
  public static final int abc_action_bar_home_description = 0x7f110000;

  /**
   * Each following field adds one to the entry index, so this one is 0x0001. The 16-bit entry part
   * leaves room for 65536 entries of this type, far more than are used here.
   */
  public static final int abc_action_bar_up_description = 0x7f110001;

  public static final int abc_action_menu_overflow_description = 0x7f110002;

  public static final int abc_action_mode_done = 0x7f110003;

  public static final int abc_activity_chooser_view_see_all = 0x7f110004;

  public static final int abc_activitychooserview_choose_application = 0x7f110005;

  /**
   * Names are ordered by the character codes of the whole name. After the shared prefix
   * abc_capital_o, abc_capital_off has 'f' (0x66) where abc_capital_on has 'n' (0x6e), so off
   * takes entry 0x06 and on takes 0x07.
   */
  public static final int abc_capital_off = 0x7f110006;

  public static final int abc_capital_on = 0x7f110007;

  public static final int abc_menu_alt_shortcut_label = 0x7f110008;

  public static final int abc_menu_ctrl_shortcut_label = 0x7f110009;

  public static final int abc_menu_delete_shortcut_label = 0x7f11000a;

  public static final int abc_menu_enter_shortcut_label = 0x7f11000b;

  public static final int abc_menu_function_shortcut_label = 0x7f11000c;

  public static final int abc_menu_meta_shortcut_label = 0x7f11000d;

  public static final int abc_menu_shift_shortcut_label = 0x7f11000e;

  public static final int abc_menu_space_shortcut_label = 0x7f11000f;

  public static final int abc_menu_sym_shortcut_label = 0x7f110010;

  public static final int abc_prepend_shortcut_label = 0x7f110011;

  /**
   * Underscore (0x5f) sorts below lowercase letters. So abc_search_hint (entry 0x12 = 18) comes
   * before every abc_searchview_ name, whose next character is 'v' (0x76).
   */
  public static final int abc_search_hint = 0x7f110012;

  public static final int abc_searchview_description_clear = 0x7f110013;

  public static final int abc_searchview_description_query = 0x7f110014;

  public static final int abc_searchview_description_search = 0x7f110015;

  public static final int abc_searchview_description_submit = 0x7f110016;

  public static final int abc_searchview_description_voice = 0x7f110017;

  public static final int abc_shareactionprovider_share_with = 0x7f110018;

  public static final int abc_shareactionprovider_share_with_application = 0x7f110019;

  public static final int abc_toolbar_collapse_description = 0x7f11001a;

  /**
   * First name without the abc_ prefix, at entry 0x1b = 27. It follows the 27 abc_ entries at
   * indices 0 to 26 because 'abc' sorts before 'abo'.
   */
  public static final int about = 0x7f11001b;

  public static final int about_zhaiwu = 0x7f11001c;

  public static final int account_or_pwd_error = 0x7f11001d;

  public static final int account_vip_level = 0x7f11001e;

  public static final int add_goods = 0x7f11001f;

  public static final int add_pic = 0x7f110020;

  public static final int advance_days_rule = 0x7f110021;

  /**
   * Start of the agc_ run, which covers entries 0x22 = 34 through 0x5a = 90, 57 fields in all.
   * Their suffixes carry no readable meaning in this code. Keep each name exactly as it stands,
   * because any reference elsewhere has to match it character for character. Inside the run the
   * suffixes sort the same way as every other name, with digits ahead of uppercase letters.
   */
  public static final int agc_02CAC09AC82718922B7A47188A3EF7CB928CA8D0EBE456FE3A763223DC25E33E = 0x7f110022;

  public static final int agc_039385256A8E064A3FBA0E5DC382B8F03961789D7A12A9D0BB248FFEDD6D1470 = 0x7f110023;

  public static final int agc_0692DAD5D21427E7CCE627E8DC1ED71FDB307EBDC4DFB3A554BC60FCCE38E034 = 0x7f110024;

  public static final int agc_0DC3A56C1AC03D404A409264B0AED075A38F9EB082F5057704EA33D4B5B9B9C9 = 0x7f110025;

  public static final int agc_109B7B0344C0EDE50A1F3332C0015C78281E801719F522B4F20FDF815A5BCC3F = 0x7f110026;

  public static final int agc_1DAF2070F644F3B6CEA88178D5DA98CE4A7A380B545F415B1A228519B1E134C8 = 0x7f110027;

  public static final int agc_1F79ACBA9BD8A7666759524C3052C88689CBB5873811854517CBBE65DC268EAA = 0x7f110028;

  public static final int agc_2CF9BE2236D08368B0649449A8546AA52B2038D467F630312C146F9EA821AC2E = 0x7f110029;

  public static final int agc_35623988AD86DCDA34F1257D6E93F34177702C6302115D897E60D38E0816CD35 = 0x7f11002a;

  public static final int agc_3C5E7223FA10AEB1FFA081C86F85F3C23A0526877FBC6A3A77C4D36A7BA9AAB3 = 0x7f11002b;

  public static final int agc_3D7A0A63AA0374539D58FF4B3034CF00D2353E3A780A0F85C35566E329358934 = 0x7f11002c;

  public static final int agc_42CFA4FE0F87541B3B3F9793F5D829BE381703BB99853CCC25D018996F251536 = 0x7f11002d;

  public static final int agc_432BA784B7D2E3A6C73AB69659D3300DC6258E318543A10B50EA4B770C67DAB3 = 0x7f11002e;

  public static final int agc_4A1001369614B0D938752C6AB4967DE352A3ADD13CAE741A7DF78EE728F74136 = 0x7f11002f;

  public static final int agc_4D79CE1E9E81D44FFC3CBFEC80D073F18409AAC96E2DAFB11951005E99B02EDB = 0x7f110030;

  public static final int agc_4E59F3D37D339A997CACA4A0C457DAA94A1F044555D950F1F9835B0B6F600D38 = 0x7f110031;

  public static final int agc_52C6C717F2BEA9936D7DEDC27E412B9E7AC9A6642A6D0AEE353B2B14737100F5 = 0x7f110032;

  public static final int agc_55A14C88686718883C90D427958F540EC05210E430ED915D772D8F34C350D08B = 0x7f110033;

  public static final int agc_56BB9FCDF7DAFDC12F18BE8BF765769B14E090D615353A1FF24238CC17EF2F2F = 0x7f110034;

  public static final int agc_5B1EF301F6E8D26793B9699E972C1FE3B4563543360C2A380F9C42CED9967B7B = 0x7f110035;

  public static final int agc_5B5AF298A58B98DB86A04DB0E3B1924F7EAC7A14CA781F042E5F999BD413CC9E = 0x7f110036;

  public static final int agc_63F3255D837430EC4C799B2B5A8091A554A101C6FAC114907463E723AF33B544 = 0x7f110037;

  public static final int agc_66412D70318648FA3BDD00A3CB2E73EE439F788EBA8010232B3B145A1ADE18F4 = 0x7f110038;

  public static final int agc_69589FA8E5257AA8E3C477503B5586F4B4981C77F69B612318E3FC7AF1B00890 = 0x7f110039;

  public static final int agc_6D239E4C2FF1354F6DBB62ED715B0B2A4058A2C1B368EB9F5FAF8B457ED28FA6 = 0x7f11003a;

  public static final int agc_6DC2F1E7B3508CE97B8A34B184EAD19FADAAC83160422DE0BA2F78B0438C6A98 = 0x7f11003b;

  public static final int agc_7946AE46AB6C7F8CBDCAF61B99109C7C5309E95125FEA7458FBF603EC34F79F0 = 0x7f11003c;

  public static final int agc_7AE336DAB422A03E8E8A5A88C60ACA96939FAAC47AFC07F2870F0CAD9FB9C952 = 0x7f11003d;

  public static final int agc_82EF8D63B2BE36159522C21C4D086D73D713FEEEE73A9F1FAF569DFCE12A4EAD = 0x7f11003e;

  public static final int agc_836CE23119A6E21FA622B66B25341D1D32735FAA2839B33D60C4D59B7AD62151 = 0x7f11003f;

  public static final int agc_840FE2348B9312C51373EFB2E2F030D10C43688DDE98467C8DD63AC7DC1855AB = 0x7f110040;

  public static final int agc_864E57EAF6D5DB70BE861700AFF6C17A93A9D202732BCB4048B0CDBB6EBF578F = 0x7f110041;

  public static final int agc_8CBEB54DD45F5D2D07C517A93D2C07AC37E088876F07FDDF2D74CEFF5500AE68 = 0x7f110042;

  public static final int agc_8EC943399EB9730C69A7B8E4E46D24911E8F900AC2F52A3DF251327694CD8EFA = 0x7f110043;

  public static final int agc_921057513A7C8EA60A9AB168E9BE65F5A2A40F47A2725FF4CDDC8793353BD4D3 = 0x7f110044;

  public static final int agc_943F28EFD067BBA193A2BABED8B2DCC2AB346B483A7A7FFE4EEF97B6A6E8E95B = 0x7f110045;

  public static final int agc_9DC49C8F80976A4BBF66BAEB9E45411D48B9FF330496D999644E7835EBBC949C = 0x7f110046;

  public static final int agc_A957AA80726AF0C438189B1E3703E5FF6FE072D7AEA1E90C98FC5AD863C11F19 = 0x7f110047;

  public static final int agc_B1D468BFE76734080F76B2B7AFCD4E74561AE0CB6D3E48BC35857EFB95EA0BA0 = 0x7f110048;

  public static final int agc_B27AF20A9C5C1AF5C9321B038A090D4201968080E00BC532C796B6B908962865 = 0x7f110049;

  public static final int agc_B306EDA810E24A85B9E96B29457CBA22E7AB7624F9F2D241D325EAA1B74DAB4B = 0x7f11004a;

  public static final int agc_B67855847386884DB0CC7F366F0BDBE5590016B80BB3F5DD82FCAB6DA71B308E = 0x7f11004b;

  public static final int agc_B9EAB77AB7FDFB9A9577EEAC5B15C13D00CD198883FD8D2BCF6CD048B1DB8EAC = 0x7f11004c;

  public static final int agc_BBDF9F0726A01601D4E4BF9E72773A433618FB3F7514B54A33FF474E7DAB506D = 0x7f11004d;

  public static final int agc_BC901C8B36CDC03EBB04723478E129DF780D638FD72D54B370EA8D3B66E0F004 = 0x7f11004e;

  public static final int agc_C3DED0D7C90067F30C634C6CDEFFC61344FA2694CC52ECE824A3F70C8CDFA666 = 0x7f11004f;

  public static final int agc_C4330BAE8FC09BD4A959CF04DAEE8EFE115C9EDA57BA69F3289EE86FD4D9202E = 0x7f110050;

  public static final int agc_C5B898FED8EB426373F5B7236223347292A472BFE8B3AF180298BA6A87272CB5 = 0x7f110051;

  public static final int agc_C614C7C98C4CAB19398311B2C2FE838A2E7F3C715B230710A5E58E3E578F45BB = 0x7f110052;

  public static final int agc_C84FA3884427F8CBBA6C61F1A49F27195E388EEB48D06EBE4BF55B847BA24A19 = 0x7f110053;

  public static final int agc_D96112F0F656550C8068DE16CF313478D253DDAF4E18EEE01F6D94CA6DD5013F = 0x7f110054;

  public static final int agc_E0F2A5F770721323CD9E494601CD2DD641D0544D4AD53BF2F693C48164005168 = 0x7f110055;

  public static final int agc_EB3381D0A0BF05A68A3A3BB3A0A5F32CA98503EC69D0CA217FC3A1403801B633 = 0x7f110056;

  public static final int agc_EE001E9D3CDF6CA23C0A5C2EBFBC2CBC03C17F2BF79DC1B5241B449FE461874D = 0x7f110057;

  public static final int agc_F56D9E20C47154729D3F411FD73FA2BDDF0330EB0A9873ACC352CC371FC5A767 = 0x7f110058;

  public static final int agc_F8EBEB2E04C248348C1BA7F1864FC2965663846860E09D6B39E6EA5DE4E88862 = 0x7f110059;

  public static final int agc_FD0DD1D94F57432D9B43A79F2E139F3DEFAF32FD2DEAB955F17285863E78F8A5 = 0x7f11005a;

  /**
   * Follows the whole agc_ run because 'agc' sorts before 'agr' ('c' < 'r'). It takes entry 0x5b =
   * 91, one past that run's last index 0x5a.
   */
  public static final int agree = 0x7f11005b;

  public static final int apk_file_download_fail = 0x7f11005c;

  /**
   * Worked split: 0x7f11005d gives package byte 0x7f, type byte 0x11 and entry 0x005d = 93. Code
   * that holds this int can be matched back to the name only by its value. A literal 0x7f11005d
   * written elsewhere would therefore stop matching, with no error, if this field's value changed.
   */
  public static final int app_name = 0x7f11005d;

  public static final int appbar_scrolling_view_behavior = 0x7f11005e;

  public static final int batches_delete = 0x7f11005f;

  public static final int birthday = 0x7f110060;

  public static final int bottom_sheet_behavior = 0x7f110061;

  public static final int brand = 0x7f110062;

  public static final int brand_name = 0x7f110063;

  public static final int btn_cancel_update = 0x7f110064;

  public static final int btn_update_now = 0x7f110065;

  public static final int buy_date = 0x7f110066;

  public static final int can_add_goods_num = 0x7f110067;

  public static final int can_edit_goods_num = 0x7f110068;

  /**
   * A name that is a prefix of others sorts first. So cancel (entry 0x69) precedes cancel_login,
   * cancel_register and cancel_select_all. Those three then order by their first differing letter:
   * 'l' < 'r' < 's'.
   */
  public static final int cancel = 0x7f110069;

  public static final int cancel_login = 0x7f11006a;

  public static final int cancel_register = 0x7f11006b;

  public static final int cancel_select_all = 0x7f11006c;

  public static final int capacity = 0x7f11006d;

  public static final int character_counter_content_description = 0x7f11006e;

  public static final int character_counter_overflowed_content_description = 0x7f11006f;

  public static final int character_counter_pattern = 0x7f110070;

  public static final int check_update = 0x7f110071;

  public static final int chip_text = 0x7f110072;

  public static final int clean_up = 0x7f110073;

  public static final int clear_text_end_icon_content_description = 0x7f110074;

  public static final int click_to_set = 0x7f110075;

  public static final int close = 0x7f110076;

  public static final int common = 0x7f110077;

  public static final int confirm = 0x7f110078;

  public static final int confirm_delete = 0x7f110079;

  public static final int contact_customer_service = 0x7f11007a;

  public static final int contact_mode = 0x7f11007b;

  public static final int copy_goods = 0x7f11007c;

  public static final int create_brand = 0x7f11007d;

  public static final int create_from = 0x7f11007e;

  public static final int create_house = 0x7f11007f;

  public static final int create_sp = 0x7f110080;

  public static final int create_time = 0x7f110081;

  public static final int create_type = 0x7f110082;

  /**
   * The same prefix-first rule orders the custom_expired family. custom_expired (0x83) comes
   * first, then custom_expired_within_3_days (0x84) and its _wrap form (0x85). custom_expired_wrap
   * (0x86) comes last because 'wrap' sorts after 'within' ('r' > 'i').
   */
  public static final int custom_expired = 0x7f110083;

  public static final int custom_expired_within_3_days = 0x7f110084;

  public static final int custom_expired_within_3_days_wrap = 0x7f110085;

  public static final int custom_expired_wrap = 0x7f110086;

  public static final int custom_expires_today = 0x7f110087;

  public static final int custom_expires_today_wrap = 0x7f110088;

  public static final int custom_matter_content = 0x7f110089;

  public static final int custom_matter_date = 0x7f11008a;

  public static final int custom_matter_remind_set = 0x7f11008b;

  public static final int custom_reminder_time_point = 0x7f11008c;

  public static final int default_filedownloader_notification_content = 0x7f11008d;

  public static final int default_filedownloader_notification_title = 0x7f11008e;

  /**
   * Being a constant expression, this value can serve as a case label in a switch on an int. The
   * compiler rejects two case labels with equal values, which catches any two of these identifiers
   * that share a number.
   */
  public static final int delete = 0x7f11008f;

  public static final int delete_goods = 0x7f110090;

  public static final int delete_user = 0x7f110091;

  public static final int dialog_house_num = 0x7f110092;

  public static final int dialog_house_top = 0x7f110093;

  public static final int dialog_title_add_house_fail = 0x7f110094;

  public static final int dialog_title_goods_balance = 0x7f110095;

  public static final int download_fail = 0x7f110096;

  public static final int downloading = 0x7f110097;

  public static final int edit = 0x7f110098;

  public static final int edit_brand = 0x7f110099;

  public static final int edit_from = 0x7f11009a;

  public static final int edit_goods = 0x7f11009b;

  public static final int edit_goods_quantity_reached_upper_limit = 0x7f11009c;

  public static final int edit_house = 0x7f11009d;

  public static final int edit_storage_point = 0x7f11009e;

  public static final int edit_type = 0x7f11009f;

  public static final int error_icon_content_description = 0x7f1100a0;

  public static final int expired = 0x7f1100a1;

  public static final int expired_within_3_days = 0x7f1100a2;

  public static final int expires_today = 0x7f1100a3;

  public static final int exposed_dropdown_menu_content_description = 0x7f1100a4;

  public static final int fab_transformation_scrim_behavior = 0x7f1100a5;

  public static final int fab_transformation_sheet_behavior = 0x7f1100a6;

  public static final int fail_create = 0x7f1100a7;

  public static final int fail_delete = 0x7f1100a8;

  public static final int fail_modify = 0x7f1100a9;

  public static final int fail_modify_pwd = 0x7f1100aa;

  public static final int fail_move = 0x7f1100ab;

  public static final int fail_operation = 0x7f1100ac;

  public static final int fail_set_pwd = 0x7f1100ad;

  public static final int fail_submit = 0x7f1100ae;

  public static final int fail_upload_picture = 0x7f1100af;

  public static final int feedback = 0x7f1100b0;

  public static final int feedback_content = 0x7f1100b1;

  public static final int female = 0x7f1100b2;

  public static final int forget_password = 0x7f1100b3;

  public static final int from = 0x7f1100b4;

  public static final int from_name = 0x7f1100b5;

  public static final int get_verification_coder = 0x7f1100b6;

  public static final int go_to = 0x7f1100b7;

  public static final int goods = 0x7f1100b8;

  public static final int goods_name = 0x7f1100b9;

  public static final int goods_num = 0x7f1100ba;

  public static final int goods_num_limit = 0x7f1100bb;

  public static final int goods_quantity_reached_upper_limit = 0x7f1100bc;

  public static final int goods_total_num = 0x7f1100bd;

  public static final int goods_total_price = 0x7f1100be;

  public static final int has_download = 0x7f1100bf;

  public static final int have_account_to_login = 0x7f1100c0;

  public static final int hide_bottom_view_on_scroll_behavior = 0x7f1100c1;

  /**
   * The six hint_no_ entries run from 0xc2 to 0xc7 in the order brand, from, goods, house, sort,
   * sp. sort precedes sp because 'o' < 'p'.
   */
  public static final int hint_no_brand = 0x7f1100c2;

  public static final int hint_no_from = 0x7f1100c3;

  public static final int hint_no_goods = 0x7f1100c4;

  public static final int hint_no_house = 0x7f1100c5;

  public static final int hint_no_sort = 0x7f1100c6;

  public static final int hint_no_sp = 0x7f1100c7;

  /**
   * Names with the hms_ prefix, and further on the jg_ prefix, sit in the one shared sequence with
   * all other names. No prefix gets its own range of values, so names sharing a prefix sit
   * together only because of alphabetical order.
   */
  public static final int hms_apk_not_installed_hints = 0x7f1100c8;

  public static final int hms_bindfaildlg_message = 0x7f1100c9;

  public static final int hms_bindfaildlg_title = 0x7f1100ca;

  public static final int hms_confirm = 0x7f1100cb;

  public static final int hms_is_spoof = 0x7f1100cc;

  public static final int hms_push_channel = 0x7f1100cd;

  public static final int hms_spoof_hints = 0x7f1100ce;

  public static final int home_page = 0x7f1100cf;

  public static final int house = 0x7f1100d0;

  public static final int house_name = 0x7f1100d1;

  public static final int icon_content_description = 0x7f1100d2;

  public static final int install = 0x7f1100d3;

  public static final int installing = 0x7f1100d4;

  public static final int jg_channel_name_p_default = 0x7f1100d5;

  public static final int jg_channel_name_p_high = 0x7f1100d6;

  public static final int jg_channel_name_p_low = 0x7f1100d7;

  public static final int jg_channel_name_p_min = 0x7f1100d8;

  public static final int loading_remind_custom_dialog = 0x7f1100d9;

  /**
   * A caller compiled against this class holds 0x7f1100da as a literal, not as a link to this
   * field. If this value changes and the caller is not recompiled, the caller keeps the old number
   * and names whatever entry now owns it.
   */
  public static final int login = 0x7f1100da;

  public static final int login_fail = 0x7f1100db;

  public static final int login_success = 0x7f1100dc;

  public static final int logout = 0x7f1100dd;

  public static final int male = 0x7f1100de;

  public static final int management = 0x7f1100df;

  public static final int mine = 0x7f1100e0;

  public static final int mobile_blank_warn = 0x7f1100e1;

  public static final int mobile_wrong_format_warn = 0x7f1100e2;

  public static final int model = 0x7f1100e3;

  public static final int modify_password = 0x7f1100e4;

  public static final int move_to_other_sp = 0x7f1100e5;

  public static final int move_to_other_type = 0x7f1100e6;

  public static final int mtrl_badge_numberless_content_description = 0x7f1100e7;

  public static final int mtrl_chip_close_icon_content_description = 0x7f1100e8;

  public static final int mtrl_exceed_max_badge_number_suffix = 0x7f1100e9;

  public static final int mtrl_picker_a11y_next_month = 0x7f1100ea;

  public static final int mtrl_picker_a11y_prev_month = 0x7f1100eb;

  public static final int mtrl_picker_announce_current_selection = 0x7f1100ec;

  public static final int mtrl_picker_cancel = 0x7f1100ed;

  public static final int mtrl_picker_confirm = 0x7f1100ee;

  public static final int mtrl_picker_date_header_selected = 0x7f1100ef;

  public static final int mtrl_picker_date_header_title = 0x7f1100f0;

  public static final int mtrl_picker_date_header_unselected = 0x7f1100f1;

  public static final int mtrl_picker_day_of_week_column_header = 0x7f1100f2;

  public static final int mtrl_picker_invalid_format = 0x7f1100f3;

  public static final int mtrl_picker_invalid_format_example = 0x7f1100f4;

  public static final int mtrl_picker_invalid_format_use = 0x7f1100f5;

  public static final int mtrl_picker_invalid_range = 0x7f1100f6;

  public static final int mtrl_picker_navigate_to_year_description = 0x7f1100f7;

  public static final int mtrl_picker_out_of_range = 0x7f1100f8;

  public static final int mtrl_picker_range_header_only_end_selected = 0x7f1100f9;

  public static final int mtrl_picker_range_header_only_start_selected = 0x7f1100fa;

  public static final int mtrl_picker_range_header_selected = 0x7f1100fb;

  public static final int mtrl_picker_range_header_title = 0x7f1100fc;

  public static final int mtrl_picker_range_header_unselected = 0x7f1100fd;

  public static final int mtrl_picker_save = 0x7f1100fe;

  public static final int mtrl_picker_text_input_date_hint = 0x7f1100ff;

  /**
   * The entry index crosses from 0xff to 0x100 here with no gap. The entry part is 16 bits wide,
   * so 0x7f1100ff + 1 = 0x7f110100 changes only the low 16 bits and leaves the package byte 0x7f
   * and the type byte 0x11 as they were.
   */
  public static final int mtrl_picker_text_input_date_range_end_hint = 0x7f110100;

  public static final int mtrl_picker_text_input_date_range_start_hint = 0x7f110101;

  public static final int mtrl_picker_text_input_day_abbr = 0x7f110102;

  public static final int mtrl_picker_text_input_month_abbr = 0x7f110103;

  public static final int mtrl_picker_text_input_year_abbr = 0x7f110104;

  public static final int mtrl_picker_toggle_to_calendar_input_mode = 0x7f110105;

  public static final int mtrl_picker_toggle_to_day_selection = 0x7f110106;

  public static final int mtrl_picker_toggle_to_text_input_mode = 0x7f110107;

  public static final int mtrl_picker_toggle_to_year_selection = 0x7f110108;

  public static final int my_collection = 0x7f110109;

  public static final int nickname = 0x7f11010a;

  public static final int no_agree = 0x7f11010b;

  public static final int no_data = 0x7f11010c;

  public static final int no_more = 0x7f11010d;

  public static final int no_selected_house = 0x7f11010e;

  public static final int not_have_account_to_register = 0x7f11010f;

  public static final int not_set = 0x7f110110;

  public static final int not_used_temporarily = 0x7f110111;

  /**
   * Sorting is by code point, not by case-folded letters. Uppercase 'C' (0x43) is below lowercase
   * 'l' (0x6c), so onClickFinish takes entry 0x112 and online_feedback takes 0x113.
   */
  public static final int onClickFinish = 0x7f110112;

  public static final int online_feedback = 0x7f110113;

  public static final int other = 0x7f110114;

  public static final int overdue_date = 0x7f110115;

  public static final int overdue_remind_set = 0x7f110116;

  public static final int overdue_reminder_time_point = 0x7f110117;

  /**
   * password_toggle_content_description precedes the path_ names because 'pas' sorts before 'pat'.
   * The four path_password_ entries then follow as 0x119 to 0x11c.
   */
  public static final int password_toggle_content_description = 0x7f110118;

  public static final int path_password_eye = 0x7f110119;

  public static final int path_password_eye_mask_strike_through = 0x7f11011a;

  public static final int path_password_eye_mask_visible = 0x7f11011b;

  public static final int path_password_strike_through = 0x7f11011c;

  public static final int pay_ali = 0x7f11011d;

  public static final int pay_weixin = 0x7f11011e;

  public static final int permission_to_store = 0x7f11011f;

  public static final int personal_information = 0x7f110120;

  public static final int phone_num = 0x7f110121;

  public static final int phone_register = 0x7f110122;

  /**
   * Start of the picture_ run at entry 0x123 = 291. picture_all_audio comes first since 'al' sorts
   * below 'au' in picture_audio. Within the run, prefix-first ordering places picture_camera_roll
   * ahead of picture_camera_roll_num.
   */
  public static final int picture_all_audio = 0x7f110123;

  public static final int picture_audio = 0x7f110124;

  public static final int picture_audio_empty = 0x7f110125;

  public static final int picture_audio_error = 0x7f110126;

  public static final int picture_camera = 0x7f110127;

  public static final int picture_camera_roll = 0x7f110128;

  public static final int picture_camera_roll_num = 0x7f110129;

  public static final int picture_cancel = 0x7f11012a;

  public static final int picture_choose_limit_seconds = 0x7f11012b;

  public static final int picture_choose_max_seconds = 0x7f11012c;

  public static final int picture_choose_min_seconds = 0x7f11012d;

  public static final int picture_completed = 0x7f11012e;

  public static final int picture_confirm = 0x7f11012f;

  public static final int picture_data_exception = 0x7f110130;

  public static final int picture_data_null = 0x7f110131;

  public static final int picture_default_original_image = 0x7f110132;

  public static final int picture_done = 0x7f110133;

  public static final int picture_done_front_num = 0x7f110134;

  public static final int picture_editor = 0x7f110135;

  public static final int picture_empty = 0x7f110136;

  public static final int picture_empty_audio_title = 0x7f110137;

  public static final int picture_empty_title = 0x7f110138;

  public static final int picture_error = 0x7f110139;

  public static final int picture_gif_tag = 0x7f11013a;

  public static final int picture_go_setting = 0x7f11013b;

  public static final int picture_jurisdiction = 0x7f11013c;

  public static final int picture_know = 0x7f11013d;

  public static final int picture_long_chart = 0x7f11013e;

  public static final int picture_message_audio_max_num = 0x7f11013f;

  public static final int picture_message_max_num = 0x7f110140;

  public static final int picture_message_video_max_num = 0x7f110141;

  public static final int picture_min_img_num = 0x7f110142;

  public static final int picture_min_video_num = 0x7f110143;

  public static final int picture_not_crop_data = 0x7f110144;

  public static final int picture_original_image = 0x7f110145;

  public static final int picture_pause_audio = 0x7f110146;

  public static final int picture_photo_camera = 0x7f110147;

  public static final int picture_photo_pictures = 0x7f110148;

  public static final int picture_photo_recording = 0x7f110149;

  public static final int picture_photograph = 0x7f11014a;

  public static final int picture_play_audio = 0x7f11014b;

  public static final int picture_please = 0x7f11014c;

  public static final int picture_please_select = 0x7f11014d;

  public static final int picture_preview = 0x7f11014e;

  public static final int picture_preview_image_num = 0x7f11014f;

  public static final int picture_preview_num = 0x7f110150;

  public static final int picture_prompt = 0x7f110151;

  public static final int picture_prompt_content = 0x7f110152;

  public static final int picture_quit_audio = 0x7f110153;

  public static final int picture_record_video = 0x7f110154;

  public static final int picture_recording_time_is_short = 0x7f110155;

  public static final int picture_rule = 0x7f110156;

  public static final int picture_save_error = 0x7f110157;

  public static final int picture_save_success = 0x7f110158;

  public static final int picture_select = 0x7f110159;

  public static final int picture_send = 0x7f11015a;

  public static final int picture_send_num = 0x7f11015b;

  public static final int picture_stop_audio = 0x7f11015c;

  public static final int picture_take_picture = 0x7f11015d;

  public static final int picture_tape = 0x7f11015e;

  public static final int picture_video_error = 0x7f11015f;

  public static final int picture_video_toast = 0x7f110160;

  public static final int picture_warning = 0x7f110161;

  public static final int picture_webp_tag = 0x7f110162;

  public static final int please_enter_new_pwd = 0x7f110163;

  public static final int please_enter_new_pwd_again = 0x7f110164;

  public static final int please_enter_old_pwd = 0x7f110165;

  public static final int please_enter_phone_number = 0x7f110166;

  public static final int please_enter_pwd = 0x7f110167;

  public static final int please_enter_pwd_again = 0x7f110168;

  public static final int please_enter_verification_coder = 0x7f110169;

  public static final int privacy_policy = 0x7f11016a;

  public static final int protocol_policy = 0x7f11016b;

  public static final int push_cat_body = 0x7f11016c;

  public static final int push_cat_head = 0x7f11016d;

  public static final int pwd_login = 0x7f11016e;

  public static final int quantity = 0x7f11016f;

  public static final int quick_filter = 0x7f110170;

  public static final int register = 0x7f110171;

  public static final int remarks = 0x7f110172;

  public static final int remind_advance_days_0 = 0x7f110173;

  public static final int remind_advance_days_1 = 0x7f110174;

  public static final int remind_advance_days_3 = 0x7f110175;

  /**
   * Ordering is by characters, not by numeric value. remind_advance_days_30 (0x176) lands between
   * _3 (0x175) and _7 (0x177): it extends the string '3', and '3' < '7'.
   */
  public static final int remind_advance_days_30 = 0x7f110176;

  public static final int remind_advance_days_7 = 0x7f110177;

  public static final int save = 0x7f110178;

  public static final int search = 0x7f110179;

  public static final int search_menu_title = 0x7f11017a;

  public static final int security = 0x7f11017b;

  public static final int select_all = 0x7f11017c;

  public static final int select_payment_method = 0x7f11017d;

  public static final int set_password = 0x7f11017e;

  public static final int set_portrait = 0x7f11017f;

  public static final int set_pwd = 0x7f110180;

  public static final int set_sp_img = 0x7f110181;

  public static final int set_type_img = 0x7f110182;

  public static final int sex = 0x7f110183;

  public static final int share_app = 0x7f110184;

  public static final int shelf_life = 0x7f110185;

  public static final int sp_name = 0x7f110186;

  public static final int statistics = 0x7f110187;

  public static final int status_bar_notification_info_overflow = 0x7f110188;

  public static final int storage_point = 0x7f110189;

  /**
   * The camelCase str names come after storage_point because their third character 'r' (0x72) is
   * above 'o' (0x6f). Among themselves they sort by code point, so strNetworkTips names precede
   * strNotification names ('e' < 'o'), and strToast names precede strUpgrade names ('T' < 'U').
   */
  public static final int strNetworkTipsCancelBtn = 0x7f11018a;

  public static final int strNetworkTipsConfirmBtn = 0x7f11018b;

  public static final int strNetworkTipsMessage = 0x7f11018c;

  public static final int strNetworkTipsTitle = 0x7f11018d;

  public static final int strNotificationClickToContinue = 0x7f11018e;

  public static final int strNotificationClickToInstall = 0x7f11018f;

  public static final int strNotificationClickToRetry = 0x7f110190;

  public static final int strNotificationClickToView = 0x7f110191;

  public static final int strNotificationDownloadError = 0x7f110192;

  public static final int strNotificationDownloadSucc = 0x7f110193;

  public static final int strNotificationDownloading = 0x7f110194;

  public static final int strNotificationHaveNewVersion = 0x7f110195;

  public static final int strToastCheckUpgradeError = 0x7f110196;

  public static final int strToastCheckingUpgrade = 0x7f110197;

  public static final int strToastYourAreTheLatestVersion = 0x7f110198;

  public static final int strUpgradeDialogCancelBtn = 0x7f110199;

  public static final int strUpgradeDialogContinueBtn = 0x7f11019a;

  public static final int strUpgradeDialogFeatureLabel = 0x7f11019b;

  public static final int strUpgradeDialogFileSizeLabel = 0x7f11019c;

  public static final int strUpgradeDialogInstallBtn = 0x7f11019d;

  public static final int strUpgradeDialogRetryBtn = 0x7f11019e;

  public static final int strUpgradeDialogUpdateTimeLabel = 0x7f11019f;

  public static final int strUpgradeDialogUpgradeBtn = 0x7f1101a0;

  public static final int strUpgradeDialogVersionLabel = 0x7f1101a1;

  public static final int submit = 0x7f1101a2;

  public static final int success_cancel_collect = 0x7f1101a3;

  public static final int success_collect = 0x7f1101a4;

  public static final int success_create = 0x7f1101a5;

  public static final int success_delete = 0x7f1101a6;

  public static final int success_modify_pwd = 0x7f1101a7;

  /**
   * Sits after success_modify_pwd because the two names first differ at 'f' (0x66) versus 't'
   * (0x74). Any reference must use this exact spelling.
   */
  public static final int success_modity = 0x7f1101a8;

  public static final int success_move = 0x7f1101a9;

  public static final int success_set_pwd = 0x7f1101aa;

  public static final int success_submit = 0x7f1101ab;

  public static final int switch_house = 0x7f1101ac;

  public static final int sys_exit = 0x7f1101ad;

  public static final int tips = 0x7f1101ae;

  public static final int tips_new_version = 0x7f1101af;

  public static final int token_expire = 0x7f1101b0;

  public static final int total_amount = 0x7f1101b1;

  public static final int try_again_code_count = 0x7f1101b2;

  public static final int type = 0x7f1101b3;

  public static final int type_name = 0x7f1101b4;

  public static final int type_num = 0x7f1101b5;

  public static final int ucrop_crop = 0x7f1101b6;

  public static final int ucrop_gif_tag = 0x7f1101b7;

  public static final int ucrop_label_edit_photo = 0x7f1101b8;

  public static final int ucrop_label_original = 0x7f1101b9;

  public static final int ucrop_menu_crop = 0x7f1101ba;

  public static final int ucrop_rotate = 0x7f1101bb;

  public static final int ucrop_scale = 0x7f1101bc;

  public static final int unit = 0x7f1101bd;

  public static final int unit_price = 0x7f1101be;

  public static final int upgrade_vip = 0x7f1101bf;

  public static final int use_code_login = 0x7f1101c0;

  public static final int use_pwd_login = 0x7f1101c1;

  public static final int use_verification_code_login = 0x7f1101c2;

  public static final int user_protocol = 0x7f1101c3;

  public static final int verification_code_login = 0x7f1101c4;

  /**
   * The vip_ entries are in alphabetical order only: gold 0x1c5, platinum 0x1c6, recharge 0x1c7,
   * silver 0x1c8, visitor 0x1c9. These ints encode no rank or level, so comparing them says
   * nothing beyond name order.
   */
  public static final int vip_gold = 0x7f1101c5;

  public static final int vip_platinum = 0x7f1101c6;

  public static final int vip_recharge = 0x7f1101c7;

  public static final int vip_silver = 0x7f1101c8;

  public static final int vip_visitor = 0x7f1101c9;

  public static final int warn_login_other_device = 0x7f1101ca;

  /**
   * The warning_ names follow warn_login_other_device because after 'warn' that name has '_'
   * (0x5f) while these have 'i' (0x69). The warning_ names then order among themselves by their
   * next word, from blank through unselect.
   */
  public static final int warning_blank_goods_name = 0x7f1101cb;

  public static final int warning_blank_house = 0x7f1101cc;

  public static final int warning_blank_new_pwd = 0x7f1101cd;

  public static final int warning_blank_new_pwd_again = 0x7f1101ce;

  public static final int warning_blank_old_pwd = 0x7f1101cf;

  public static final int warning_blank_pwd = 0x7f1101d0;

  public static final int warning_blank_pwd_again = 0x7f1101d1;

  public static final int warning_blank_storage_point = 0x7f1101d2;

  public static final int warning_delete_brand = 0x7f1101d3;

  public static final int warning_delete_from = 0x7f1101d4;

  public static final int warning_delete_goods = 0x7f1101d5;

  public static final int warning_delete_house = 0x7f1101d6;

  public static final int warning_delete_storage_point = 0x7f1101d7;

  public static final int warning_delete_type = 0x7f1101d8;

  public static final int warning_delete_user = 0x7f1101d9;

  public static final int warning_empty_brand_name = 0x7f1101da;

  public static final int warning_empty_from_name = 0x7f1101db;

  public static final int warning_empty_house_name = 0x7f1101dc;

  public static final int warning_empty_sp_name = 0x7f1101dd;

  public static final int warning_empty_type_name = 0x7f1101de;

  public static final int warning_feedback_content_empty = 0x7f1101df;

  public static final int warning_new_pwd_different_warn = 0x7f1101e0;

  public static final int warning_pwd_chinese = 0x7f1101e1;

  public static final int warning_pwd_different_warn = 0x7f1101e2;

  public static final int warning_pwd_length_limit = 0x7f1101e3;

  public static final int warning_unselect_protocol_policy = 0x7f1101e4;

  /**
   * warranty (0x1e5) and warranty_date come before the warranty_expired names. Those follow the
   * same prefix-first, then-letter ordering shown by the custom_expired family, including the
   * _wrap forms.
   */
  public static final int warranty = 0x7f1101e5;

  public static final int warranty_date = 0x7f1101e6;

  public static final int warranty_expired = 0x7f1101e7;

  public static final int warranty_expired_within_3_days = 0x7f1101e8;

  public static final int warranty_expired_within_3_days_wrap = 0x7f1101e9;

  public static final int warranty_expired_wrap = 0x7f1101ea;

  public static final int warranty_expires_today = 0x7f1101eb;

  public static final int warranty_expires_today_wrap = 0x7f1101ec;

  public static final int warranty_not_select = 0x7f1101ed;

  public static final int warranty_remind_set = 0x7f1101ee;

  public static final int warranty_reminder_time_point = 0x7f1101ef;

  public static final int wifi_tips = 0x7f1101f0;

  /**
   * Last entry, index 0x1f1 = 497, so the values span 498 consecutive constants from 0x7f110000 to
   * 0x7f1101f1. The top byte 0x7f keeps every value positive; the largest, 0x7f1101f1, is below
   * Integer.MAX_VALUE (0x7fffffff). Comparisons or sorts on these ints therefore never see a
   * negative number.
   */
  public static final int your_contact = 0x7f1101f1;

  /**
   * Private, so no instance can be created, even from code in the same package. All members are
   * static constants, so there is no per-object or shared mutable state to guard.
   */
  private R$string() {}
}
