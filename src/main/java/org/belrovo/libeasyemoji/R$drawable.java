/*
 * Holds one fixed int id per drawable resource name available to the library, so other code can
 * refer to an image by constant instead of by string. Nothing here has behaviour: the class cannot
 * be subclassed or instantiated, and every member is a static int read directly. The values rise
 * in the same order that the names sort, from 2131165190 at the top to 2131167721 at the bottom,
 * so no two names share an id. Under the Android R convention, a name here is looked up through
 * its constant, and the int is what gets passed to resource-loading calls.
 */
package org.belrovo.libeasyemoji;

/**
 * Declared final and given only a private constructor, so the type serves purely as a namespace
 * for constants. It is never an object that can be created or extended.
 */
public final class R$drawable {
  /**
   * Every field is a static final int with a literal initializer, which makes it a Java constant
   * variable. Code in other classes that reads it keeps the value fixed when that code was built.
   * Changing a number here therefore does not reach callers until they are rebuilt. Neighbouring
   * ids often differ by one: this is 2131165190 and the next is 2131165191. The table also has
   * gaps, so an id should not be computed by adding an offset to another id.
   */
  public static final int abc_ab_share_pack_mtrl_alpha = 2131165190;

  /**
   * Being a constant expression, any of these fields can appear as a switch case label. Two equal
   * values would make such a switch fail to build, and strict ascent rules that out.
   */
  public static final int abc_action_bar_item_background_material = 2131165191;

  public static final int abc_btn_borderless_material = 2131165192;

  public static final int abc_btn_check_material = 2131165193;

  /**
   * This is the first gap: abc_btn_check_material is 2131165193 and this is 2131165195, so
   * 2131165194 belongs to no name in this class. Code that steps from one id to the next with +1
   * would land on an id this table does not name.
   */
  public static final int abc_btn_check_to_on_mtrl_000 = 2131165195;

  public static final int abc_btn_check_to_on_mtrl_015 = 2131165196;

  public static final int abc_btn_colored_material = 2131165197;

  public static final int abc_btn_default_mtrl_shape = 2131165198;

  public static final int abc_btn_radio_material = 2131165199;

  /**
   * Another single-step gap: 2131165199 above, then 2131165201 here.
   */
  public static final int abc_btn_radio_to_on_mtrl_000 = 2131165201;

  public static final int abc_btn_radio_to_on_mtrl_015 = 2131165202;

  public static final int abc_btn_switch_to_on_mtrl_00001 = 2131165203;

  public static final int abc_btn_switch_to_on_mtrl_00012 = 2131165204;

  public static final int abc_cab_background_internal_bg = 2131165205;

  public static final int abc_cab_background_top_material = 2131165206;

  public static final int abc_cab_background_top_mtrl_alpha = 2131165207;

  public static final int abc_control_background_material = 2131165208;

  /**
   * The previous constant is 2131165208 and this one is 2131165210, skipping one value again. Gaps
   * in the abc_ group are common, so its ids cannot be derived from a base plus an index.
   */
  public static final int abc_edit_text_material = 2131165210;

  /**
   * Here the jump is four: 2131165210 above, 2131165214 here. Gaps vary in size, not just by one.
   */
  public static final int abc_ic_commit_search_api_mtrl_alpha = 2131165214;

  public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131165216;

  public static final int abc_ic_menu_cut_mtrl_alpha = 2131165217;

  public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131165219;

  public static final int abc_ic_menu_selectall_mtrl_alpha = 2131165220;

  public static final int abc_ic_menu_share_mtrl_alpha = 2131165221;

  /**
   * The gap here is three (2131165221 to 2131165224). Gap sizes have no fixed pattern in this
   * group.
   */
  public static final int abc_item_background_holo_dark = 2131165224;

  public static final int abc_item_background_holo_light = 2131165225;

  public static final int abc_list_divider_mtrl_alpha = 2131165227;

  public static final int abc_list_focused_holo = 2131165228;

  public static final int abc_list_longpressed_holo = 2131165229;

  public static final int abc_list_pressed_holo_dark = 2131165230;

  public static final int abc_list_pressed_holo_light = 2131165231;

  public static final int abc_list_selector_background_transition_holo_dark = 2131165232;

  public static final int abc_list_selector_background_transition_holo_light = 2131165233;

  public static final int abc_list_selector_disabled_holo_dark = 2131165234;

  public static final int abc_list_selector_disabled_holo_light = 2131165235;

  public static final int abc_list_selector_holo_dark = 2131165236;

  public static final int abc_list_selector_holo_light = 2131165237;

  public static final int abc_menu_hardkey_panel_mtrl_mult = 2131165238;

  public static final int abc_popup_background_mtrl_mult = 2131165239;

  /**
   * The jump here is four again: 2131165239 above, 2131165243 here.
   */
  public static final int abc_scrubber_control_off_mtrl_alpha = 2131165243;

  public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131165244;

  public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131165245;

  public static final int abc_scrubber_primary_mtrl_alpha = 2131165246;

  public static final int abc_scrubber_track_mtrl_alpha = 2131165247;

  public static final int abc_seekbar_thumb_material = 2131165248;

  public static final int abc_seekbar_track_material = 2131165250;

  public static final int abc_spinner_mtrl_am_alpha = 2131165251;

  public static final int abc_spinner_textfield_background_material = 2131165252;

  public static final int abc_switch_thumb_material = 2131165255;

  public static final int abc_switch_track_mtrl_alpha = 2131165256;

  public static final int abc_tab_indicator_material = 2131165257;

  public static final int abc_tab_indicator_mtrl_alpha = 2131165258;

  public static final int abc_text_cursor_material = 2131165259;

  /**
   * From 2131165259 to 2131165263, a gap of four, before the last run of the abc_ names.
   */
  public static final int abc_textfield_activated_mtrl_alpha = 2131165263;

  public static final int abc_textfield_default_mtrl_alpha = 2131165264;

  public static final int abc_textfield_search_activated_mtrl_alpha = 2131165265;

  public static final int abc_textfield_search_default_mtrl_alpha = 2131165266;

  public static final int abc_textfield_search_material = 2131165267;

  /**
   * The largest jump in the upper part of the table: the previous constant is 2131165267 and this
   * one is 2131165439, a difference of 172. Sorting the names alphabetically places
   * dialog_background after every abc_ name and before every emoji_ name, and its id sits between
   * them in the same order.
   */
  public static final int dialog_background = 2131165439;

  /**
   * Starts an unbroken run of 1622 emoji_ constants, ending at emoji_871. The ids go from
   * 2131165454 to 2131167075, a span of 1621, and each is one more than the one before. So within
   * this run, the constant at zero-based position k holds 2131165454 + k. For example, emoji_0030
   * is at position 2 and holds 2131165456. The rule holds only inside this run, and only while no
   * name is added, removed or reordered.
   */
  public static final int emoji_0023 = 2131165454;

  /**
   * A name with two underscore-separated parts is an ordinary constant with its own id,
   * 2131165455. Nothing in this class links it to any constant whose name shares a part.
   */
  public static final int emoji_002a_20e3 = 2131165455;

  public static final int emoji_0030 = 2131165456;

  public static final int emoji_0031 = 2131165457;

  public static final int emoji_0032 = 2131165458;

  public static final int emoji_0033 = 2131165459;

  public static final int emoji_0034 = 2131165460;

  public static final int emoji_0035 = 2131165461;

  public static final int emoji_0036 = 2131165462;

  public static final int emoji_0037 = 2131165463;

  public static final int emoji_0038 = 2131165464;

  public static final int emoji_0039 = 2131165465;

  /**
   * Worked check of the run rule: this is position 12 after emoji_0023, and 2131165454 + 12 =
   * 2131165466, which matches.
   */
  public static final int emoji_00a9 = 2131165466;

  public static final int emoji_00ae = 2131165467;

  /**
   * The names sort character by character, so this name falls after emoji_00ae and before
   * emoji_1f004. Its id, 2131165468, likewise falls between theirs: 2131165467 and 2131165469.
   */
  public static final int emoji_1655 = 2131165468;

  /**
   * The first of the five-part numeric names. Its id continues the run at 2131165469, one past
   * emoji_1655.
   */
  public static final int emoji_1f004 = 2131165469;

  public static final int emoji_1f0cf = 2131165470;

  public static final int emoji_1f170 = 2131165471;

  public static final int emoji_1f171 = 2131165472;

  public static final int emoji_1f17e = 2131165473;

  public static final int emoji_1f17f = 2131165474;

  public static final int emoji_1f18e = 2131165475;

  public static final int emoji_1f191 = 2131165476;

  public static final int emoji_1f192 = 2131165477;

  public static final int emoji_1f193 = 2131165478;

  public static final int emoji_1f194 = 2131165479;

  public static final int emoji_1f195 = 2131165480;

  public static final int emoji_1f196 = 2131165481;

  public static final int emoji_1f197 = 2131165482;

  public static final int emoji_1f198 = 2131165483;

  public static final int emoji_1f199 = 2131165484;

  public static final int emoji_1f19a = 2131165485;

  /**
   * The first of a long block of names built from two parts. Each one is a separate field, and its
   * id comes from its sorted position, not from its parts. Here that is 2131165486, one past
   * emoji_1f19a.
   */
  public static final int emoji_1f1e6_1f1e8 = 2131165486;

  public static final int emoji_1f1e6_1f1e9 = 2131165487;

  public static final int emoji_1f1e6_1f1ea = 2131165488;

  public static final int emoji_1f1e6_1f1eb = 2131165489;

  public static final int emoji_1f1e6_1f1ec = 2131165490;

  public static final int emoji_1f1e6_1f1ee = 2131165491;

  public static final int emoji_1f1e6_1f1f1 = 2131165492;

  public static final int emoji_1f1e6_1f1f2 = 2131165493;

  public static final int emoji_1f1e6_1f1f4 = 2131165494;

  public static final int emoji_1f1e6_1f1f6 = 2131165495;

  public static final int emoji_1f1e6_1f1f7 = 2131165496;

  public static final int emoji_1f1e6_1f1f8 = 2131165497;

  public static final int emoji_1f1e6_1f1f9 = 2131165498;

  public static final int emoji_1f1e6_1f1fa = 2131165499;

  public static final int emoji_1f1e6_1f1fc = 2131165500;

  public static final int emoji_1f1e6_1f1fd = 2131165501;

  public static final int emoji_1f1e6_1f1ff = 2131165502;

  /**
   * Within this block, order still follows the name's characters: emoji_1f1e6_1f1ff at 2131165502
   * is followed by emoji_1f1e7_1f1e6 at 2131165503. A change in the first part does not open a
   * gap.
   */
  public static final int emoji_1f1e7_1f1e6 = 2131165503;

  public static final int emoji_1f1e7_1f1e7 = 2131165504;

  public static final int emoji_1f1e7_1f1e9 = 2131165505;

  public static final int emoji_1f1e7_1f1ea = 2131165506;

  public static final int emoji_1f1e7_1f1eb = 2131165507;

  public static final int emoji_1f1e7_1f1ec = 2131165508;

  public static final int emoji_1f1e7_1f1ed = 2131165509;

  public static final int emoji_1f1e7_1f1ee = 2131165510;

  public static final int emoji_1f1e7_1f1ef = 2131165511;

  public static final int emoji_1f1e7_1f1f1 = 2131165512;

  public static final int emoji_1f1e7_1f1f2 = 2131165513;

  public static final int emoji_1f1e7_1f1f3 = 2131165514;

  public static final int emoji_1f1e7_1f1f4 = 2131165515;

  public static final int emoji_1f1e7_1f1f6 = 2131165516;

  public static final int emoji_1f1e7_1f1f7 = 2131165517;

  public static final int emoji_1f1e7_1f1f8 = 2131165518;

  public static final int emoji_1f1e7_1f1f9 = 2131165519;

  public static final int emoji_1f1e7_1f1fb = 2131165520;

  public static final int emoji_1f1e7_1f1fc = 2131165521;

  public static final int emoji_1f1e7_1f1fe = 2131165522;

  public static final int emoji_1f1e7_1f1ff = 2131165523;

  public static final int emoji_1f1e8_1f1e6 = 2131165524;

  public static final int emoji_1f1e8_1f1e8 = 2131165525;

  public static final int emoji_1f1e8_1f1e9 = 2131165526;

  public static final int emoji_1f1e8_1f1eb = 2131165527;

  public static final int emoji_1f1e8_1f1ec = 2131165528;

  public static final int emoji_1f1e8_1f1ed = 2131165529;

  public static final int emoji_1f1e8_1f1ee = 2131165530;

  public static final int emoji_1f1e8_1f1f0 = 2131165531;

  public static final int emoji_1f1e8_1f1f1 = 2131165532;

  public static final int emoji_1f1e8_1f1f2 = 2131165533;

  public static final int emoji_1f1e8_1f1f3 = 2131165534;

  public static final int emoji_1f1e8_1f1f4 = 2131165535;

  public static final int emoji_1f1e8_1f1f5 = 2131165536;

  public static final int emoji_1f1e8_1f1f7 = 2131165537;

  public static final int emoji_1f1e8_1f1fa = 2131165538;

  public static final int emoji_1f1e8_1f1fb = 2131165539;

  public static final int emoji_1f1e8_1f1fc = 2131165540;

  public static final int emoji_1f1e8_1f1fd = 2131165541;

  public static final int emoji_1f1e8_1f1fe = 2131165542;

  public static final int emoji_1f1e8_1f1ff = 2131165543;

  public static final int emoji_1f1e9_1f1ea = 2131165544;

  public static final int emoji_1f1e9_1f1ec = 2131165545;

  public static final int emoji_1f1e9_1f1ef = 2131165546;

  public static final int emoji_1f1e9_1f1f0 = 2131165547;

  public static final int emoji_1f1e9_1f1f2 = 2131165548;

  public static final int emoji_1f1e9_1f1f4 = 2131165549;

  public static final int emoji_1f1e9_1f1ff = 2131165550;

  public static final int emoji_1f1ea_1f1e6 = 2131165551;

  public static final int emoji_1f1ea_1f1e8 = 2131165552;

  public static final int emoji_1f1ea_1f1ea = 2131165553;

  public static final int emoji_1f1ea_1f1ec = 2131165554;

  public static final int emoji_1f1ea_1f1ed = 2131165555;

  public static final int emoji_1f1ea_1f1f7 = 2131165556;

  public static final int emoji_1f1ea_1f1f8 = 2131165557;

  public static final int emoji_1f1ea_1f1f9 = 2131165558;

  public static final int emoji_1f1ea_1f1fa = 2131165559;

  public static final int emoji_1f1eb_1f1ee = 2131165560;

  public static final int emoji_1f1eb_1f1ef = 2131165561;

  public static final int emoji_1f1eb_1f1f0 = 2131165562;

  public static final int emoji_1f1eb_1f1f2 = 2131165563;

  public static final int emoji_1f1eb_1f1f4 = 2131165564;

  public static final int emoji_1f1eb_1f1f7 = 2131165565;

  public static final int emoji_1f1ec_1f1e6 = 2131165566;

  public static final int emoji_1f1ec_1f1e7 = 2131165567;

  public static final int emoji_1f1ec_1f1e9 = 2131165568;

  public static final int emoji_1f1ec_1f1ea = 2131165569;

  public static final int emoji_1f1ec_1f1eb = 2131165570;

  public static final int emoji_1f1ec_1f1ec = 2131165571;

  public static final int emoji_1f1ec_1f1ed = 2131165572;

  public static final int emoji_1f1ec_1f1ee = 2131165573;

  public static final int emoji_1f1ec_1f1f1 = 2131165574;

  public static final int emoji_1f1ec_1f1f2 = 2131165575;

  public static final int emoji_1f1ec_1f1f3 = 2131165576;

  public static final int emoji_1f1ec_1f1f5 = 2131165577;

  public static final int emoji_1f1ec_1f1f6 = 2131165578;

  public static final int emoji_1f1ec_1f1f7 = 2131165579;

  public static final int emoji_1f1ec_1f1f8 = 2131165580;

  public static final int emoji_1f1ec_1f1f9 = 2131165581;

  public static final int emoji_1f1ec_1f1fa = 2131165582;

  public static final int emoji_1f1ec_1f1fc = 2131165583;

  public static final int emoji_1f1ec_1f1fe = 2131165584;

  public static final int emoji_1f1ed_1f1f0 = 2131165585;

  public static final int emoji_1f1ed_1f1f2 = 2131165586;

  public static final int emoji_1f1ed_1f1f3 = 2131165587;

  public static final int emoji_1f1ed_1f1f7 = 2131165588;

  public static final int emoji_1f1ed_1f1f9 = 2131165589;

  public static final int emoji_1f1ed_1f1fa = 2131165590;

  public static final int emoji_1f1ee_1f1e8 = 2131165591;

  public static final int emoji_1f1ee_1f1e9 = 2131165592;

  public static final int emoji_1f1ee_1f1ea = 2131165593;

  public static final int emoji_1f1ee_1f1f1 = 2131165594;

  public static final int emoji_1f1ee_1f1f2 = 2131165595;

  public static final int emoji_1f1ee_1f1f3 = 2131165596;

  public static final int emoji_1f1ee_1f1f4 = 2131165597;

  public static final int emoji_1f1ee_1f1f6 = 2131165598;

  public static final int emoji_1f1ee_1f1f7 = 2131165599;

  public static final int emoji_1f1ee_1f1f8 = 2131165600;

  public static final int emoji_1f1ee_1f1f9 = 2131165601;

  public static final int emoji_1f1ef_1f1ea = 2131165602;

  public static final int emoji_1f1ef_1f1f2 = 2131165603;

  public static final int emoji_1f1ef_1f1f4 = 2131165604;

  public static final int emoji_1f1ef_1f1f5 = 2131165605;

  public static final int emoji_1f1f0_1f1ea = 2131165606;

  public static final int emoji_1f1f0_1f1ec = 2131165607;

  public static final int emoji_1f1f0_1f1ed = 2131165608;

  public static final int emoji_1f1f0_1f1ee = 2131165609;

  public static final int emoji_1f1f0_1f1f2 = 2131165610;

  public static final int emoji_1f1f0_1f1f3 = 2131165611;

  public static final int emoji_1f1f0_1f1f5 = 2131165612;

  public static final int emoji_1f1f0_1f1f7 = 2131165613;

  public static final int emoji_1f1f0_1f1fc = 2131165614;

  public static final int emoji_1f1f0_1f1fe = 2131165615;

  public static final int emoji_1f1f0_1f1ff = 2131165616;

  public static final int emoji_1f1f1_1f1e6 = 2131165617;

  public static final int emoji_1f1f1_1f1e7 = 2131165618;

  public static final int emoji_1f1f1_1f1e8 = 2131165619;

  public static final int emoji_1f1f1_1f1ee = 2131165620;

  public static final int emoji_1f1f1_1f1f0 = 2131165621;

  public static final int emoji_1f1f1_1f1f7 = 2131165622;

  public static final int emoji_1f1f1_1f1f8 = 2131165623;

  public static final int emoji_1f1f1_1f1f9 = 2131165624;

  public static final int emoji_1f1f1_1f1fa = 2131165625;

  public static final int emoji_1f1f1_1f1fb = 2131165626;

  public static final int emoji_1f1f1_1f1fe = 2131165627;

  public static final int emoji_1f1f2_1f1e6 = 2131165628;

  public static final int emoji_1f1f2_1f1e8 = 2131165629;

  public static final int emoji_1f1f2_1f1e9 = 2131165630;

  public static final int emoji_1f1f2_1f1ea = 2131165631;

  public static final int emoji_1f1f2_1f1eb = 2131165632;

  public static final int emoji_1f1f2_1f1ec = 2131165633;

  public static final int emoji_1f1f2_1f1ed = 2131165634;

  public static final int emoji_1f1f2_1f1f0 = 2131165635;

  public static final int emoji_1f1f2_1f1f1 = 2131165636;

  public static final int emoji_1f1f2_1f1f2 = 2131165637;

  public static final int emoji_1f1f2_1f1f3 = 2131165638;

  public static final int emoji_1f1f2_1f1f4 = 2131165639;

  public static final int emoji_1f1f2_1f1f5 = 2131165640;

  public static final int emoji_1f1f2_1f1f6 = 2131165641;

  public static final int emoji_1f1f2_1f1f7 = 2131165642;

  public static final int emoji_1f1f2_1f1f8 = 2131165643;

  public static final int emoji_1f1f2_1f1f9 = 2131165644;

  public static final int emoji_1f1f2_1f1fa = 2131165645;

  public static final int emoji_1f1f2_1f1fb = 2131165646;

  public static final int emoji_1f1f2_1f1fc = 2131165647;

  public static final int emoji_1f1f2_1f1fd = 2131165648;

  public static final int emoji_1f1f2_1f1fe = 2131165649;

  public static final int emoji_1f1f2_1f1ff = 2131165650;

  public static final int emoji_1f1f3_1f1e6 = 2131165651;

  public static final int emoji_1f1f3_1f1e8 = 2131165652;

  public static final int emoji_1f1f3_1f1ea = 2131165653;

  public static final int emoji_1f1f3_1f1eb = 2131165654;

  public static final int emoji_1f1f3_1f1ec = 2131165655;

  public static final int emoji_1f1f3_1f1ee = 2131165656;

  public static final int emoji_1f1f3_1f1f1 = 2131165657;

  public static final int emoji_1f1f3_1f1f4 = 2131165658;

  public static final int emoji_1f1f3_1f1f5 = 2131165659;

  public static final int emoji_1f1f3_1f1f7 = 2131165660;

  public static final int emoji_1f1f3_1f1fa = 2131165661;

  public static final int emoji_1f1f3_1f1ff = 2131165662;

  /**
   * A two-part name whose first part appears only once in this block. Its neighbours are still one
   * apart: 2131165662 before and 2131165664 after.
   */
  public static final int emoji_1f1f4_1f1f2 = 2131165663;

  public static final int emoji_1f1f5_1f1e6 = 2131165664;

  public static final int emoji_1f1f5_1f1ea = 2131165665;

  public static final int emoji_1f1f5_1f1eb = 2131165666;

  public static final int emoji_1f1f5_1f1ec = 2131165667;

  public static final int emoji_1f1f5_1f1ed = 2131165668;

  public static final int emoji_1f1f5_1f1f0 = 2131165669;

  public static final int emoji_1f1f5_1f1f1 = 2131165670;

  public static final int emoji_1f1f5_1f1f2 = 2131165671;

  public static final int emoji_1f1f5_1f1f3 = 2131165672;

  public static final int emoji_1f1f5_1f1f7 = 2131165673;

  public static final int emoji_1f1f5_1f1f8 = 2131165674;

  public static final int emoji_1f1f5_1f1f9 = 2131165675;

  public static final int emoji_1f1f5_1f1fc = 2131165676;

  public static final int emoji_1f1f5_1f1fe = 2131165677;

  public static final int emoji_1f1f6_1f1e6 = 2131165678;

  public static final int emoji_1f1f7_1f1ea = 2131165679;

  public static final int emoji_1f1f7_1f1f4 = 2131165680;

  public static final int emoji_1f1f7_1f1f8 = 2131165681;

  public static final int emoji_1f1f7_1f1fa = 2131165682;

  public static final int emoji_1f1f7_1f1fc = 2131165683;

  public static final int emoji_1f1f8_1f1e6 = 2131165684;

  public static final int emoji_1f1f8_1f1e7 = 2131165685;

  public static final int emoji_1f1f8_1f1e8 = 2131165686;

  public static final int emoji_1f1f8_1f1e9 = 2131165687;

  public static final int emoji_1f1f8_1f1ea = 2131165688;

  public static final int emoji_1f1f8_1f1ec = 2131165689;

  public static final int emoji_1f1f8_1f1ed = 2131165690;

  public static final int emoji_1f1f8_1f1ee = 2131165691;

  public static final int emoji_1f1f8_1f1ef = 2131165692;

  public static final int emoji_1f1f8_1f1f0 = 2131165693;

  public static final int emoji_1f1f8_1f1f1 = 2131165694;

  public static final int emoji_1f1f8_1f1f2 = 2131165695;

  public static final int emoji_1f1f8_1f1f3 = 2131165696;

  public static final int emoji_1f1f8_1f1f4 = 2131165697;

  public static final int emoji_1f1f8_1f1f7 = 2131165698;

  public static final int emoji_1f1f8_1f1f8 = 2131165699;

  public static final int emoji_1f1f8_1f1f9 = 2131165700;

  public static final int emoji_1f1f8_1f1fb = 2131165701;

  public static final int emoji_1f1f8_1f1fd = 2131165702;

  public static final int emoji_1f1f8_1f1fe = 2131165703;

  public static final int emoji_1f1f8_1f1ff = 2131165704;

  public static final int emoji_1f1f9_1f1e6 = 2131165705;

  public static final int emoji_1f1f9_1f1e8 = 2131165706;

  public static final int emoji_1f1f9_1f1e9 = 2131165707;

  public static final int emoji_1f1f9_1f1eb = 2131165708;

  public static final int emoji_1f1f9_1f1ec = 2131165709;

  public static final int emoji_1f1f9_1f1ed = 2131165710;

  public static final int emoji_1f1f9_1f1ef = 2131165711;

  public static final int emoji_1f1f9_1f1f0 = 2131165712;

  public static final int emoji_1f1f9_1f1f1 = 2131165713;

  public static final int emoji_1f1f9_1f1f2 = 2131165714;

  public static final int emoji_1f1f9_1f1f3 = 2131165715;

  public static final int emoji_1f1f9_1f1f4 = 2131165716;

  public static final int emoji_1f1f9_1f1f7 = 2131165717;

  public static final int emoji_1f1f9_1f1f9 = 2131165718;

  public static final int emoji_1f1f9_1f1fb = 2131165719;

  public static final int emoji_1f1f9_1f1fc = 2131165720;

  public static final int emoji_1f1f9_1f1ff = 2131165721;

  public static final int emoji_1f1fa_1f1e6 = 2131165722;

  public static final int emoji_1f1fa_1f1ec = 2131165723;

  public static final int emoji_1f1fa_1f1f2 = 2131165724;

  public static final int emoji_1f1fa_1f1f8 = 2131165725;

  public static final int emoji_1f1fa_1f1fe = 2131165726;

  public static final int emoji_1f1fa_1f1ff = 2131165727;

  public static final int emoji_1f1fb_1f1e6 = 2131165728;

  public static final int emoji_1f1fb_1f1e8 = 2131165729;

  public static final int emoji_1f1fb_1f1ea = 2131165730;

  public static final int emoji_1f1fb_1f1ec = 2131165731;

  public static final int emoji_1f1fb_1f1ee = 2131165732;

  public static final int emoji_1f1fb_1f1f3 = 2131165733;

  public static final int emoji_1f1fb_1f1fa = 2131165734;

  public static final int emoji_1f1fc_1f1eb = 2131165735;

  public static final int emoji_1f1fc_1f1f8 = 2131165736;

  public static final int emoji_1f1fd_1f1f0 = 2131165737;

  public static final int emoji_1f1fe_1f1ea = 2131165738;

  public static final int emoji_1f1fe_1f1f9 = 2131165739;

  public static final int emoji_1f1ff_1f1e6 = 2131165740;

  public static final int emoji_1f1ff_1f1f2 = 2131165741;

  /**
   * Closes the two-part block at 2131165742. The next name, emoji_1f201, takes 2131165743, so the
   * run continues without a break.
   */
  public static final int emoji_1f1ff_1f1fc = 2131165742;

  /**
   * Back to single-part names. The run rule still holds: position 289 after emoji_0023 gives
   * 2131165454 + 289 = 2131165743.
   */
  public static final int emoji_1f201 = 2131165743;

  public static final int emoji_1f202 = 2131165744;

  public static final int emoji_1f21a = 2131165745;

  public static final int emoji_1f22f = 2131165746;

  public static final int emoji_1f232 = 2131165747;

  public static final int emoji_1f233 = 2131165748;

  public static final int emoji_1f234 = 2131165749;

  public static final int emoji_1f235 = 2131165750;

  public static final int emoji_1f236 = 2131165751;

  public static final int emoji_1f237 = 2131165752;

  public static final int emoji_1f238 = 2131165753;

  public static final int emoji_1f239 = 2131165754;

  public static final int emoji_1f23a = 2131165755;

  public static final int emoji_1f250 = 2131165756;

  public static final int emoji_1f251 = 2131165757;

  public static final int emoji_1f300 = 2131165758;

  public static final int emoji_1f301 = 2131165759;

  public static final int emoji_1f302 = 2131165760;

  public static final int emoji_1f303 = 2131165761;

  public static final int emoji_1f304 = 2131165762;

  public static final int emoji_1f305 = 2131165763;

  public static final int emoji_1f306 = 2131165764;

  public static final int emoji_1f307 = 2131165765;

  public static final int emoji_1f308 = 2131165766;

  public static final int emoji_1f309 = 2131165767;

  public static final int emoji_1f30a = 2131165768;

  public static final int emoji_1f30b = 2131165769;

  public static final int emoji_1f30c = 2131165770;

  public static final int emoji_1f30d = 2131165771;

  public static final int emoji_1f30e = 2131165772;

  public static final int emoji_1f30f = 2131165773;

  public static final int emoji_1f310 = 2131165774;

  public static final int emoji_1f311 = 2131165775;

  public static final int emoji_1f312 = 2131165776;

  public static final int emoji_1f313 = 2131165777;

  public static final int emoji_1f314 = 2131165778;

  public static final int emoji_1f315 = 2131165779;

  public static final int emoji_1f316 = 2131165780;

  public static final int emoji_1f317 = 2131165781;

  public static final int emoji_1f318 = 2131165782;

  public static final int emoji_1f319 = 2131165783;

  public static final int emoji_1f31a = 2131165784;

  public static final int emoji_1f31b = 2131165785;

  public static final int emoji_1f31c = 2131165786;

  public static final int emoji_1f31d = 2131165787;

  public static final int emoji_1f31e = 2131165788;

  public static final int emoji_1f31f = 2131165789;

  public static final int emoji_1f320 = 2131165790;

  public static final int emoji_1f321 = 2131165791;

  public static final int emoji_1f324 = 2131165792;

  public static final int emoji_1f325 = 2131165793;

  public static final int emoji_1f326 = 2131165794;

  public static final int emoji_1f327 = 2131165795;

  public static final int emoji_1f328 = 2131165796;

  public static final int emoji_1f329 = 2131165797;

  public static final int emoji_1f32a = 2131165798;

  public static final int emoji_1f32b = 2131165799;

  public static final int emoji_1f32c = 2131165800;

  public static final int emoji_1f32d = 2131165801;

  public static final int emoji_1f32e = 2131165802;

  public static final int emoji_1f32f = 2131165803;

  public static final int emoji_1f330 = 2131165804;

  public static final int emoji_1f331 = 2131165805;

  public static final int emoji_1f332 = 2131165806;

  public static final int emoji_1f333 = 2131165807;

  public static final int emoji_1f334 = 2131165808;

  public static final int emoji_1f335 = 2131165809;

  public static final int emoji_1f336 = 2131165810;

  public static final int emoji_1f337 = 2131165811;

  public static final int emoji_1f338 = 2131165812;

  public static final int emoji_1f339 = 2131165813;

  public static final int emoji_1f33a = 2131165814;

  public static final int emoji_1f33b = 2131165815;

  public static final int emoji_1f33c = 2131165816;

  public static final int emoji_1f33d = 2131165817;

  public static final int emoji_1f33e = 2131165818;

  public static final int emoji_1f33f = 2131165819;

  public static final int emoji_1f340 = 2131165820;

  public static final int emoji_1f341 = 2131165821;

  public static final int emoji_1f342 = 2131165822;

  public static final int emoji_1f343 = 2131165823;

  public static final int emoji_1f344 = 2131165824;

  public static final int emoji_1f345 = 2131165825;

  public static final int emoji_1f346 = 2131165826;

  public static final int emoji_1f347 = 2131165827;

  public static final int emoji_1f348 = 2131165828;

  public static final int emoji_1f349 = 2131165829;

  public static final int emoji_1f34a = 2131165830;

  public static final int emoji_1f34b = 2131165831;

  public static final int emoji_1f34c = 2131165832;

  public static final int emoji_1f34d = 2131165833;

  public static final int emoji_1f34e = 2131165834;

  public static final int emoji_1f34f = 2131165835;

  public static final int emoji_1f350 = 2131165836;

  public static final int emoji_1f351 = 2131165837;

  public static final int emoji_1f352 = 2131165838;

  public static final int emoji_1f353 = 2131165839;

  public static final int emoji_1f354 = 2131165840;

  public static final int emoji_1f355 = 2131165841;

  public static final int emoji_1f356 = 2131165842;

  public static final int emoji_1f357 = 2131165843;

  public static final int emoji_1f358 = 2131165844;

  public static final int emoji_1f359 = 2131165845;

  public static final int emoji_1f35a = 2131165846;

  public static final int emoji_1f35b = 2131165847;

  public static final int emoji_1f35c = 2131165848;

  public static final int emoji_1f35d = 2131165849;

  public static final int emoji_1f35e = 2131165850;

  public static final int emoji_1f35f = 2131165851;

  public static final int emoji_1f360 = 2131165852;

  public static final int emoji_1f361 = 2131165853;

  public static final int emoji_1f362 = 2131165854;

  public static final int emoji_1f363 = 2131165855;

  public static final int emoji_1f364 = 2131165856;

  public static final int emoji_1f365 = 2131165857;

  public static final int emoji_1f366 = 2131165858;

  public static final int emoji_1f367 = 2131165859;

  public static final int emoji_1f368 = 2131165860;

  public static final int emoji_1f369 = 2131165861;

  public static final int emoji_1f36a = 2131165862;

  public static final int emoji_1f36b = 2131165863;

  public static final int emoji_1f36c = 2131165864;

  public static final int emoji_1f36d = 2131165865;

  public static final int emoji_1f36e = 2131165866;

  public static final int emoji_1f36f = 2131165867;

  public static final int emoji_1f370 = 2131165868;

  public static final int emoji_1f371 = 2131165869;

  public static final int emoji_1f372 = 2131165870;

  public static final int emoji_1f373 = 2131165871;

  public static final int emoji_1f374 = 2131165872;

  public static final int emoji_1f375 = 2131165873;

  public static final int emoji_1f376 = 2131165874;

  public static final int emoji_1f377 = 2131165875;

  public static final int emoji_1f378 = 2131165876;

  public static final int emoji_1f379 = 2131165877;

  public static final int emoji_1f37a = 2131165878;

  public static final int emoji_1f37b = 2131165879;

  public static final int emoji_1f37c = 2131165880;

  public static final int emoji_1f37d = 2131165881;

  public static final int emoji_1f37e = 2131165882;

  public static final int emoji_1f37f = 2131165883;

  public static final int emoji_1f380 = 2131165884;

  public static final int emoji_1f381 = 2131165885;

  public static final int emoji_1f382 = 2131165886;

  public static final int emoji_1f383 = 2131165887;

  public static final int emoji_1f384 = 2131165888;

  public static final int emoji_1f385 = 2131165889;

  /**
   * A suffixed name is sorted directly after its shorter base name, because the base is a prefix
   * of it. So emoji_1f385 is 2131165889 and the five suffixed forms take 2131165890 to 2131165894.
   * No method here maps a base constant to a suffixed one. Code wanting a specific form must name
   * that field directly, or rely on the +1 adjacency, which holds only while the run stays
   * unbroken.
   */
  public static final int emoji_1f385_1f3fb = 2131165890;

  public static final int emoji_1f385_1f3fc = 2131165891;

  public static final int emoji_1f385_1f3fd = 2131165892;

  public static final int emoji_1f385_1f3fe = 2131165893;

  public static final int emoji_1f385_1f3ff = 2131165894;

  public static final int emoji_1f386 = 2131165895;

  public static final int emoji_1f387 = 2131165896;

  public static final int emoji_1f388 = 2131165897;

  public static final int emoji_1f389 = 2131165898;

  public static final int emoji_1f38a = 2131165899;

  public static final int emoji_1f38b = 2131165900;

  public static final int emoji_1f38c = 2131165901;

  public static final int emoji_1f38d = 2131165902;

  public static final int emoji_1f38e = 2131165903;

  public static final int emoji_1f38f = 2131165904;

  public static final int emoji_1f390 = 2131165905;

  public static final int emoji_1f391 = 2131165906;

  public static final int emoji_1f392 = 2131165907;

  public static final int emoji_1f393 = 2131165908;

  public static final int emoji_1f396 = 2131165909;

  public static final int emoji_1f397 = 2131165910;

  public static final int emoji_1f399 = 2131165911;

  public static final int emoji_1f39a = 2131165912;

  public static final int emoji_1f39b = 2131165913;

  public static final int emoji_1f39e = 2131165914;

  public static final int emoji_1f39f = 2131165915;

  public static final int emoji_1f3a0 = 2131165916;

  public static final int emoji_1f3a1 = 2131165917;

  public static final int emoji_1f3a2 = 2131165918;

  public static final int emoji_1f3a3 = 2131165919;

  public static final int emoji_1f3a4 = 2131165920;

  public static final int emoji_1f3a5 = 2131165921;

  public static final int emoji_1f3a6 = 2131165922;

  public static final int emoji_1f3a7 = 2131165923;

  public static final int emoji_1f3a8 = 2131165924;

  public static final int emoji_1f3a9 = 2131165925;

  public static final int emoji_1f3aa = 2131165926;

  public static final int emoji_1f3ab = 2131165927;

  public static final int emoji_1f3ac = 2131165928;

  public static final int emoji_1f3ad = 2131165929;

  public static final int emoji_1f3ae = 2131165930;

  public static final int emoji_1f3af = 2131165931;

  public static final int emoji_1f3b0 = 2131165932;

  public static final int emoji_1f3b1 = 2131165933;

  public static final int emoji_1f3b2 = 2131165934;

  public static final int emoji_1f3b3 = 2131165935;

  public static final int emoji_1f3b4 = 2131165936;

  public static final int emoji_1f3b5 = 2131165937;

  public static final int emoji_1f3b6 = 2131165938;

  public static final int emoji_1f3b7 = 2131165939;

  public static final int emoji_1f3b8 = 2131165940;

  public static final int emoji_1f3b9 = 2131165941;

  public static final int emoji_1f3ba = 2131165942;

  public static final int emoji_1f3bb = 2131165943;

  public static final int emoji_1f3bc = 2131165944;

  public static final int emoji_1f3bd = 2131165945;

  public static final int emoji_1f3be = 2131165946;

  public static final int emoji_1f3bf = 2131165947;

  public static final int emoji_1f3c0 = 2131165948;

  public static final int emoji_1f3c1 = 2131165949;

  public static final int emoji_1f3c2 = 2131165950;

  public static final int emoji_1f3c3 = 2131165951;

  /**
   * The same layout again: base emoji_1f3c3 at 2131165951, then its five suffixed forms at
   * 2131165952 to 2131165956.
   */
  public static final int emoji_1f3c3_1f3fb = 2131165952;

  public static final int emoji_1f3c3_1f3fc = 2131165953;

  public static final int emoji_1f3c3_1f3fd = 2131165954;

  public static final int emoji_1f3c3_1f3fe = 2131165955;

  public static final int emoji_1f3c3_1f3ff = 2131165956;

  public static final int emoji_1f3c4 = 2131165957;

  public static final int emoji_1f3c4_1f3fb = 2131165958;

  public static final int emoji_1f3c4_1f3fc = 2131165959;

  public static final int emoji_1f3c4_1f3fd = 2131165960;

  public static final int emoji_1f3c4_1f3fe = 2131165961;

  public static final int emoji_1f3c4_1f3ff = 2131165962;

  public static final int emoji_1f3c5 = 2131165963;

  public static final int emoji_1f3c6 = 2131165964;

  public static final int emoji_1f3c7 = 2131165965;

  public static final int emoji_1f3c7_1f3fb = 2131165966;

  public static final int emoji_1f3c7_1f3fc = 2131165967;

  public static final int emoji_1f3c7_1f3fd = 2131165968;

  public static final int emoji_1f3c7_1f3fe = 2131165969;

  public static final int emoji_1f3c7_1f3ff = 2131165970;

  public static final int emoji_1f3c8 = 2131165971;

  public static final int emoji_1f3c9 = 2131165972;

  public static final int emoji_1f3ca = 2131165973;

  public static final int emoji_1f3ca_1f3fb = 2131165974;

  public static final int emoji_1f3ca_1f3fc = 2131165975;

  public static final int emoji_1f3ca_1f3fd = 2131165976;

  public static final int emoji_1f3ca_1f3fe = 2131165977;

  public static final int emoji_1f3ca_1f3ff = 2131165978;

  public static final int emoji_1f3cb = 2131165979;

  public static final int emoji_1f3cb_1f3fb = 2131165980;

  public static final int emoji_1f3cb_1f3fc = 2131165981;

  public static final int emoji_1f3cb_1f3fd = 2131165982;

  public static final int emoji_1f3cb_1f3fe = 2131165983;

  public static final int emoji_1f3cb_1f3ff = 2131165984;

  public static final int emoji_1f3cc = 2131165985;

  public static final int emoji_1f3cd = 2131165986;

  public static final int emoji_1f3ce = 2131165987;

  public static final int emoji_1f3cf = 2131165988;

  public static final int emoji_1f3d0 = 2131165989;

  public static final int emoji_1f3d1 = 2131165990;

  public static final int emoji_1f3d2 = 2131165991;

  public static final int emoji_1f3d3 = 2131165992;

  public static final int emoji_1f3d4 = 2131165993;

  public static final int emoji_1f3d5 = 2131165994;

  public static final int emoji_1f3d6 = 2131165995;

  public static final int emoji_1f3d7 = 2131165996;

  public static final int emoji_1f3d8 = 2131165997;

  public static final int emoji_1f3d9 = 2131165998;

  public static final int emoji_1f3da = 2131165999;

  public static final int emoji_1f3db = 2131166000;

  public static final int emoji_1f3dc = 2131166001;

  public static final int emoji_1f3dd = 2131166002;

  public static final int emoji_1f3de = 2131166003;

  public static final int emoji_1f3df = 2131166004;

  public static final int emoji_1f3e0 = 2131166005;

  public static final int emoji_1f3e1 = 2131166006;

  public static final int emoji_1f3e2 = 2131166007;

  public static final int emoji_1f3e3 = 2131166008;

  public static final int emoji_1f3e4 = 2131166009;

  public static final int emoji_1f3e5 = 2131166010;

  public static final int emoji_1f3e6 = 2131166011;

  public static final int emoji_1f3e7 = 2131166012;

  public static final int emoji_1f3e8 = 2131166013;

  public static final int emoji_1f3e9 = 2131166014;

  public static final int emoji_1f3ea = 2131166015;

  public static final int emoji_1f3eb = 2131166016;

  public static final int emoji_1f3ec = 2131166017;

  public static final int emoji_1f3ed = 2131166018;

  public static final int emoji_1f3ee = 2131166019;

  public static final int emoji_1f3ef = 2131166020;

  public static final int emoji_1f3f0 = 2131166021;

  public static final int emoji_1f3f3 = 2131166022;

  public static final int emoji_1f3f4 = 2131166023;

  public static final int emoji_1f3f5 = 2131166024;

  public static final int emoji_1f3f7 = 2131166025;

  public static final int emoji_1f3f8 = 2131166026;

  public static final int emoji_1f3f9 = 2131166027;

  public static final int emoji_1f3fa = 2131166028;

  /**
   * These single-part constants, 2131166029 to 2131166033, are separate entries in their own
   * right. Their use as the trailing part of longer names does not tie those fields to them in any
   * way.
   */
  public static final int emoji_1f3fb = 2131166029;

  public static final int emoji_1f3fc = 2131166030;

  public static final int emoji_1f3fd = 2131166031;

  public static final int emoji_1f3fe = 2131166032;

  public static final int emoji_1f3ff = 2131166033;

  /**
   * The run rule again: 2131166034 − 2131165454 = 580, so this is the constant at position 580 of
   * the emoji_ run.
   */
  public static final int emoji_1f400 = 2131166034;

  public static final int emoji_1f401 = 2131166035;

  public static final int emoji_1f402 = 2131166036;

  public static final int emoji_1f403 = 2131166037;

  public static final int emoji_1f404 = 2131166038;

  public static final int emoji_1f405 = 2131166039;

  public static final int emoji_1f406 = 2131166040;

  public static final int emoji_1f407 = 2131166041;

  public static final int emoji_1f408 = 2131166042;

  public static final int emoji_1f409 = 2131166043;

  public static final int emoji_1f40a = 2131166044;

  public static final int emoji_1f40b = 2131166045;

  public static final int emoji_1f40c = 2131166046;

  public static final int emoji_1f40d = 2131166047;

  public static final int emoji_1f40e = 2131166048;

  public static final int emoji_1f40f = 2131166049;

  public static final int emoji_1f410 = 2131166050;

  public static final int emoji_1f411 = 2131166051;

  public static final int emoji_1f412 = 2131166052;

  public static final int emoji_1f413 = 2131166053;

  public static final int emoji_1f414 = 2131166054;

  public static final int emoji_1f415 = 2131166055;

  public static final int emoji_1f416 = 2131166056;

  public static final int emoji_1f417 = 2131166057;

  public static final int emoji_1f418 = 2131166058;

  public static final int emoji_1f419 = 2131166059;

  public static final int emoji_1f41a = 2131166060;

  public static final int emoji_1f41b = 2131166061;

  public static final int emoji_1f41c = 2131166062;

  public static final int emoji_1f41d = 2131166063;

  public static final int emoji_1f41e = 2131166064;

  public static final int emoji_1f41f = 2131166065;

  public static final int emoji_1f420 = 2131166066;

  public static final int emoji_1f421 = 2131166067;

  public static final int emoji_1f422 = 2131166068;

  public static final int emoji_1f423 = 2131166069;

  public static final int emoji_1f424 = 2131166070;

  public static final int emoji_1f425 = 2131166071;

  public static final int emoji_1f426 = 2131166072;

  public static final int emoji_1f427 = 2131166073;

  public static final int emoji_1f428 = 2131166074;

  public static final int emoji_1f429 = 2131166075;

  public static final int emoji_1f42a = 2131166076;

  public static final int emoji_1f42b = 2131166077;

  public static final int emoji_1f42c = 2131166078;

  public static final int emoji_1f42d = 2131166079;

  public static final int emoji_1f42e = 2131166080;

  public static final int emoji_1f42f = 2131166081;

  public static final int emoji_1f430 = 2131166082;

  public static final int emoji_1f431 = 2131166083;

  public static final int emoji_1f432 = 2131166084;

  public static final int emoji_1f433 = 2131166085;

  public static final int emoji_1f434 = 2131166086;

  public static final int emoji_1f435 = 2131166087;

  public static final int emoji_1f436 = 2131166088;

  public static final int emoji_1f437 = 2131166089;

  public static final int emoji_1f438 = 2131166090;

  public static final int emoji_1f439 = 2131166091;

  public static final int emoji_1f43a = 2131166092;

  public static final int emoji_1f43b = 2131166093;

  public static final int emoji_1f43c = 2131166094;

  public static final int emoji_1f43d = 2131166095;

  public static final int emoji_1f43e = 2131166096;

  public static final int emoji_1f43f = 2131166097;

  public static final int emoji_1f440 = 2131166098;

  public static final int emoji_1f441 = 2131166099;

  public static final int emoji_1f442 = 2131166100;

  public static final int emoji_1f442_1f3fb = 2131166101;

  public static final int emoji_1f442_1f3fc = 2131166102;

  public static final int emoji_1f442_1f3fd = 2131166103;

  public static final int emoji_1f442_1f3fe = 2131166104;

  public static final int emoji_1f442_1f3ff = 2131166105;

  public static final int emoji_1f443 = 2131166106;

  public static final int emoji_1f443_1f3fb = 2131166107;

  public static final int emoji_1f443_1f3fc = 2131166108;

  public static final int emoji_1f443_1f3fd = 2131166109;

  public static final int emoji_1f443_1f3fe = 2131166110;

  public static final int emoji_1f443_1f3ff = 2131166111;

  public static final int emoji_1f444 = 2131166112;

  public static final int emoji_1f445 = 2131166113;

  public static final int emoji_1f446 = 2131166114;

  public static final int emoji_1f446_1f3fb = 2131166115;

  public static final int emoji_1f446_1f3fc = 2131166116;

  public static final int emoji_1f446_1f3fd = 2131166117;

  public static final int emoji_1f446_1f3fe = 2131166118;

  public static final int emoji_1f446_1f3ff = 2131166119;

  public static final int emoji_1f447 = 2131166120;

  public static final int emoji_1f447_1f3fb = 2131166121;

  public static final int emoji_1f447_1f3fc = 2131166122;

  public static final int emoji_1f447_1f3fd = 2131166123;

  public static final int emoji_1f447_1f3fe = 2131166124;

  public static final int emoji_1f447_1f3ff = 2131166125;

  public static final int emoji_1f448 = 2131166126;

  public static final int emoji_1f448_1f3fb = 2131166127;

  public static final int emoji_1f448_1f3fc = 2131166128;

  public static final int emoji_1f448_1f3fd = 2131166129;

  public static final int emoji_1f448_1f3fe = 2131166130;

  public static final int emoji_1f448_1f3ff = 2131166131;

  public static final int emoji_1f449 = 2131166132;

  public static final int emoji_1f449_1f3fb = 2131166133;

  public static final int emoji_1f449_1f3fc = 2131166134;

  public static final int emoji_1f449_1f3fd = 2131166135;

  public static final int emoji_1f449_1f3fe = 2131166136;

  public static final int emoji_1f449_1f3ff = 2131166137;

  public static final int emoji_1f44a = 2131166138;

  public static final int emoji_1f44a_1f3fb = 2131166139;

  public static final int emoji_1f44a_1f3fc = 2131166140;

  public static final int emoji_1f44a_1f3fd = 2131166141;

  public static final int emoji_1f44a_1f3fe = 2131166142;

  public static final int emoji_1f44a_1f3ff = 2131166143;

  public static final int emoji_1f44b = 2131166144;

  public static final int emoji_1f44b_1f3fb = 2131166145;

  public static final int emoji_1f44b_1f3fc = 2131166146;

  public static final int emoji_1f44b_1f3fd = 2131166147;

  public static final int emoji_1f44b_1f3fe = 2131166148;

  public static final int emoji_1f44b_1f3ff = 2131166149;

  public static final int emoji_1f44c = 2131166150;

  public static final int emoji_1f44c_1f3fb = 2131166151;

  public static final int emoji_1f44c_1f3fc = 2131166152;

  public static final int emoji_1f44c_1f3fd = 2131166153;

  public static final int emoji_1f44c_1f3fe = 2131166154;

  public static final int emoji_1f44c_1f3ff = 2131166155;

  public static final int emoji_1f44d = 2131166156;

  public static final int emoji_1f44d_1f3fb = 2131166157;

  public static final int emoji_1f44d_1f3fc = 2131166158;

  public static final int emoji_1f44d_1f3fd = 2131166159;

  public static final int emoji_1f44d_1f3fe = 2131166160;

  public static final int emoji_1f44d_1f3ff = 2131166161;

  public static final int emoji_1f44e = 2131166162;

  public static final int emoji_1f44e_1f3fb = 2131166163;

  public static final int emoji_1f44e_1f3fc = 2131166164;

  public static final int emoji_1f44e_1f3fd = 2131166165;

  public static final int emoji_1f44e_1f3fe = 2131166166;

  public static final int emoji_1f44e_1f3ff = 2131166167;

  public static final int emoji_1f44f = 2131166168;

  public static final int emoji_1f44f_1f3fb = 2131166169;

  public static final int emoji_1f44f_1f3fc = 2131166170;

  public static final int emoji_1f44f_1f3fd = 2131166171;

  public static final int emoji_1f44f_1f3fe = 2131166172;

  public static final int emoji_1f44f_1f3ff = 2131166173;

  public static final int emoji_1f450 = 2131166174;

  public static final int emoji_1f450_1f3fb = 2131166175;

  public static final int emoji_1f450_1f3fc = 2131166176;

  public static final int emoji_1f450_1f3fd = 2131166177;

  public static final int emoji_1f450_1f3fe = 2131166178;

  public static final int emoji_1f450_1f3ff = 2131166179;

  public static final int emoji_1f451 = 2131166180;

  public static final int emoji_1f452 = 2131166181;

  public static final int emoji_1f453 = 2131166182;

  public static final int emoji_1f454 = 2131166183;

  public static final int emoji_1f455 = 2131166184;

  public static final int emoji_1f456 = 2131166185;

  public static final int emoji_1f457 = 2131166186;

  public static final int emoji_1f458 = 2131166187;

  public static final int emoji_1f459 = 2131166188;

  public static final int emoji_1f45a = 2131166189;

  public static final int emoji_1f45b = 2131166190;

  public static final int emoji_1f45c = 2131166191;

  public static final int emoji_1f45d = 2131166192;

  public static final int emoji_1f45e = 2131166193;

  public static final int emoji_1f45f = 2131166194;

  public static final int emoji_1f460 = 2131166195;

  public static final int emoji_1f461 = 2131166196;

  public static final int emoji_1f462 = 2131166197;

  public static final int emoji_1f463 = 2131166198;

  public static final int emoji_1f464 = 2131166199;

  public static final int emoji_1f465 = 2131166200;

  public static final int emoji_1f466 = 2131166201;

  public static final int emoji_1f466_1f3fb = 2131166202;

  public static final int emoji_1f466_1f3fc = 2131166203;

  public static final int emoji_1f466_1f3fd = 2131166204;

  public static final int emoji_1f466_1f3fe = 2131166205;

  public static final int emoji_1f466_1f3ff = 2131166206;

  public static final int emoji_1f467 = 2131166207;

  public static final int emoji_1f467_1f3fb = 2131166208;

  public static final int emoji_1f467_1f3fc = 2131166209;

  public static final int emoji_1f467_1f3fd = 2131166210;

  public static final int emoji_1f467_1f3fe = 2131166211;

  public static final int emoji_1f467_1f3ff = 2131166212;

  public static final int emoji_1f468 = 2131166213;

  public static final int emoji_1f468_1f3fb = 2131166214;

  public static final int emoji_1f468_1f3fc = 2131166215;

  public static final int emoji_1f468_1f3fd = 2131166216;

  public static final int emoji_1f468_1f3fe = 2131166217;

  public static final int emoji_1f468_1f3ff = 2131166218;

  /**
   * Multi-part names of four or more parts are still plain int constants, ordered by their full
   * name. This one, 2131166219, comes right after emoji_1f468_1f3ff (2131166218), because at the
   * character where the two names first differ, '2' sorts before '3'.
   */
  public static final int emoji_1f468_200d_1f468_200d_1f466 = 2131166219;

  public static final int emoji_1f468_200d_1f468_200d_1f466_200d_1f466 = 2131166220;

  public static final int emoji_1f468_200d_1f468_200d_1f467 = 2131166221;

  public static final int emoji_1f468_200d_1f468_200d_1f467_200d_1f466 = 2131166222;

  public static final int emoji_1f468_200d_1f468_200d_1f467_200d_1f467 = 2131166223;

  public static final int emoji_1f468_200d_1f469_200d_1f466 = 2131166224;

  public static final int emoji_1f468_200d_1f469_200d_1f466_200d_1f466 = 2131166225;

  public static final int emoji_1f468_200d_1f469_200d_1f467 = 2131166226;

  public static final int emoji_1f468_200d_1f469_200d_1f467_200d_1f466 = 2131166227;

  public static final int emoji_1f468_200d_1f469_200d_1f467_200d_1f467 = 2131166228;

  /**
   * A name with more parts than its neighbours still takes just the next id: 2131166228 above,
   * 2131166229 here, 2131166230 below.
   */
  public static final int emoji_1f468_200d_2764_fe0f_200d_1f468 = 2131166229;

  public static final int emoji_1f468_200d_2764_fe0f_200d_1f48b_200d_1f468 = 2131166230;

  /**
   * A single-part name sorts before every longer name that starts with it. So emoji_1f469 at
   * 2131166231 precedes its suffixed and multi-part forms, which continue at 2131166232 onward.
   */
  public static final int emoji_1f469 = 2131166231;

  public static final int emoji_1f469_1f3fb = 2131166232;

  public static final int emoji_1f469_1f3fc = 2131166233;

  public static final int emoji_1f469_1f3fd = 2131166234;

  public static final int emoji_1f469_1f3fe = 2131166235;

  public static final int emoji_1f469_1f3ff = 2131166236;

  public static final int emoji_1f469_200d_1f469_200d_1f466 = 2131166237;

  public static final int emoji_1f469_200d_1f469_200d_1f466_200d_1f466 = 2131166238;

  public static final int emoji_1f469_200d_1f469_200d_1f467 = 2131166239;

  public static final int emoji_1f469_200d_1f469_200d_1f467_200d_1f466 = 2131166240;

  public static final int emoji_1f469_200d_1f469_200d_1f467_200d_1f467 = 2131166241;

  public static final int emoji_1f469_200d_2764_fe0f_200d_1f469 = 2131166242;

  public static final int emoji_1f469_200d_2764_fe0f_200d_1f48b_200d_1f469 = 2131166243;

  public static final int emoji_1f46a = 2131166244;

  public static final int emoji_1f46b = 2131166245;

  public static final int emoji_1f46c = 2131166246;

  public static final int emoji_1f46d = 2131166247;

  public static final int emoji_1f46e = 2131166248;

  public static final int emoji_1f46e_1f3fb = 2131166249;

  public static final int emoji_1f46e_1f3fc = 2131166250;

  public static final int emoji_1f46e_1f3fd = 2131166251;

  public static final int emoji_1f46e_1f3fe = 2131166252;

  public static final int emoji_1f46e_1f3ff = 2131166253;

  public static final int emoji_1f46f = 2131166254;

  public static final int emoji_1f470 = 2131166255;

  public static final int emoji_1f470_1f3fb = 2131166256;

  public static final int emoji_1f470_1f3fc = 2131166257;

  public static final int emoji_1f470_1f3fd = 2131166258;

  public static final int emoji_1f470_1f3fe = 2131166259;

  public static final int emoji_1f470_1f3ff = 2131166260;

  public static final int emoji_1f471 = 2131166261;

  public static final int emoji_1f471_1f3fb = 2131166262;

  public static final int emoji_1f471_1f3fc = 2131166263;

  public static final int emoji_1f471_1f3fd = 2131166264;

  public static final int emoji_1f471_1f3fe = 2131166265;

  public static final int emoji_1f471_1f3ff = 2131166266;

  public static final int emoji_1f472 = 2131166267;

  public static final int emoji_1f472_1f3fb = 2131166268;

  public static final int emoji_1f472_1f3fc = 2131166269;

  public static final int emoji_1f472_1f3fd = 2131166270;

  public static final int emoji_1f472_1f3fe = 2131166271;

  public static final int emoji_1f472_1f3ff = 2131166272;

  public static final int emoji_1f473 = 2131166273;

  public static final int emoji_1f473_1f3fb = 2131166274;

  public static final int emoji_1f473_1f3fc = 2131166275;

  public static final int emoji_1f473_1f3fd = 2131166276;

  public static final int emoji_1f473_1f3fe = 2131166277;

  public static final int emoji_1f473_1f3ff = 2131166278;

  public static final int emoji_1f474 = 2131166279;

  public static final int emoji_1f474_1f3fb = 2131166280;

  public static final int emoji_1f474_1f3fc = 2131166281;

  public static final int emoji_1f474_1f3fd = 2131166282;

  public static final int emoji_1f474_1f3fe = 2131166283;

  public static final int emoji_1f474_1f3ff = 2131166284;

  public static final int emoji_1f475 = 2131166285;

  public static final int emoji_1f475_1f3fb = 2131166286;

  public static final int emoji_1f475_1f3fc = 2131166287;

  public static final int emoji_1f475_1f3fd = 2131166288;

  public static final int emoji_1f475_1f3fe = 2131166289;

  public static final int emoji_1f475_1f3ff = 2131166290;

  public static final int emoji_1f476 = 2131166291;

  public static final int emoji_1f476_1f3fb = 2131166292;

  public static final int emoji_1f476_1f3fc = 2131166293;

  public static final int emoji_1f476_1f3fd = 2131166294;

  public static final int emoji_1f476_1f3fe = 2131166295;

  public static final int emoji_1f476_1f3ff = 2131166296;

  public static final int emoji_1f477 = 2131166297;

  public static final int emoji_1f477_1f3fb = 2131166298;

  public static final int emoji_1f477_1f3fc = 2131166299;

  public static final int emoji_1f477_1f3fd = 2131166300;

  public static final int emoji_1f477_1f3fe = 2131166301;

  public static final int emoji_1f477_1f3ff = 2131166302;

  public static final int emoji_1f478 = 2131166303;

  public static final int emoji_1f478_1f3fb = 2131166304;

  public static final int emoji_1f478_1f3fc = 2131166305;

  public static final int emoji_1f478_1f3fd = 2131166306;

  public static final int emoji_1f478_1f3fe = 2131166307;

  public static final int emoji_1f478_1f3ff = 2131166308;

  public static final int emoji_1f479 = 2131166309;

  public static final int emoji_1f47a = 2131166310;

  public static final int emoji_1f47b = 2131166311;

  public static final int emoji_1f47c = 2131166312;

  public static final int emoji_1f47c_1f3fb = 2131166313;

  public static final int emoji_1f47c_1f3fc = 2131166314;

  public static final int emoji_1f47c_1f3fd = 2131166315;

  public static final int emoji_1f47c_1f3fe = 2131166316;

  public static final int emoji_1f47c_1f3ff = 2131166317;

  public static final int emoji_1f47d = 2131166318;

  public static final int emoji_1f47e = 2131166319;

  public static final int emoji_1f47f = 2131166320;

  public static final int emoji_1f480 = 2131166321;

  public static final int emoji_1f481 = 2131166322;

  public static final int emoji_1f481_1f3fb = 2131166323;

  public static final int emoji_1f481_1f3fc = 2131166324;

  public static final int emoji_1f481_1f3fd = 2131166325;

  public static final int emoji_1f481_1f3fe = 2131166326;

  public static final int emoji_1f481_1f3ff = 2131166327;

  public static final int emoji_1f482 = 2131166328;

  public static final int emoji_1f482_1f3fb = 2131166329;

  public static final int emoji_1f482_1f3fc = 2131166330;

  public static final int emoji_1f482_1f3fd = 2131166331;

  public static final int emoji_1f482_1f3fe = 2131166332;

  public static final int emoji_1f482_1f3ff = 2131166333;

  public static final int emoji_1f483 = 2131166334;

  public static final int emoji_1f483_1f3fb = 2131166335;

  public static final int emoji_1f483_1f3fc = 2131166336;

  public static final int emoji_1f483_1f3fd = 2131166337;

  public static final int emoji_1f483_1f3fe = 2131166338;

  public static final int emoji_1f483_1f3ff = 2131166339;

  public static final int emoji_1f484 = 2131166340;

  public static final int emoji_1f485 = 2131166341;

  public static final int emoji_1f485_1f3fb = 2131166342;

  public static final int emoji_1f485_1f3fc = 2131166343;

  public static final int emoji_1f485_1f3fd = 2131166344;

  public static final int emoji_1f485_1f3fe = 2131166345;

  public static final int emoji_1f485_1f3ff = 2131166346;

  public static final int emoji_1f486 = 2131166347;

  public static final int emoji_1f486_1f3fb = 2131166348;

  public static final int emoji_1f486_1f3fc = 2131166349;

  public static final int emoji_1f486_1f3fd = 2131166350;

  public static final int emoji_1f486_1f3fe = 2131166351;

  public static final int emoji_1f486_1f3ff = 2131166352;

  public static final int emoji_1f487 = 2131166353;

  public static final int emoji_1f487_1f3fb = 2131166354;

  public static final int emoji_1f487_1f3fc = 2131166355;

  public static final int emoji_1f487_1f3fd = 2131166356;

  public static final int emoji_1f487_1f3fe = 2131166357;

  public static final int emoji_1f487_1f3ff = 2131166358;

  public static final int emoji_1f488 = 2131166359;

  public static final int emoji_1f489 = 2131166360;

  public static final int emoji_1f48a = 2131166361;

  public static final int emoji_1f48b = 2131166362;

  public static final int emoji_1f48c = 2131166363;

  public static final int emoji_1f48d = 2131166364;

  public static final int emoji_1f48e = 2131166365;

  public static final int emoji_1f48f = 2131166366;

  public static final int emoji_1f490 = 2131166367;

  public static final int emoji_1f491 = 2131166368;

  public static final int emoji_1f492 = 2131166369;

  public static final int emoji_1f493 = 2131166370;

  public static final int emoji_1f494 = 2131166371;

  public static final int emoji_1f495 = 2131166372;

  public static final int emoji_1f496 = 2131166373;

  public static final int emoji_1f497 = 2131166374;

  public static final int emoji_1f498 = 2131166375;

  public static final int emoji_1f499 = 2131166376;

  public static final int emoji_1f49a = 2131166377;

  public static final int emoji_1f49b = 2131166378;

  public static final int emoji_1f49c = 2131166379;

  public static final int emoji_1f49d = 2131166380;

  public static final int emoji_1f49e = 2131166381;

  public static final int emoji_1f49f = 2131166382;

  public static final int emoji_1f4a0 = 2131166383;

  public static final int emoji_1f4a1 = 2131166384;

  public static final int emoji_1f4a2 = 2131166385;

  public static final int emoji_1f4a3 = 2131166386;

  public static final int emoji_1f4a4 = 2131166387;

  public static final int emoji_1f4a5 = 2131166388;

  public static final int emoji_1f4a6 = 2131166389;

  public static final int emoji_1f4a7 = 2131166390;

  public static final int emoji_1f4a8 = 2131166391;

  public static final int emoji_1f4a9 = 2131166392;

  public static final int emoji_1f4aa = 2131166393;

  public static final int emoji_1f4aa_1f3fb = 2131166394;

  public static final int emoji_1f4aa_1f3fc = 2131166395;

  public static final int emoji_1f4aa_1f3fd = 2131166396;

  public static final int emoji_1f4aa_1f3fe = 2131166397;

  public static final int emoji_1f4aa_1f3ff = 2131166398;

  public static final int emoji_1f4ab = 2131166399;

  public static final int emoji_1f4ac = 2131166400;

  public static final int emoji_1f4ad = 2131166401;

  public static final int emoji_1f4ae = 2131166402;

  public static final int emoji_1f4af = 2131166403;

  public static final int emoji_1f4b0 = 2131166404;

  public static final int emoji_1f4b1 = 2131166405;

  public static final int emoji_1f4b2 = 2131166406;

  public static final int emoji_1f4b3 = 2131166407;

  public static final int emoji_1f4b4 = 2131166408;

  public static final int emoji_1f4b5 = 2131166409;

  public static final int emoji_1f4b6 = 2131166410;

  public static final int emoji_1f4b7 = 2131166411;

  public static final int emoji_1f4b8 = 2131166412;

  public static final int emoji_1f4b9 = 2131166413;

  public static final int emoji_1f4ba = 2131166414;

  public static final int emoji_1f4bb = 2131166415;

  public static final int emoji_1f4bc = 2131166416;

  public static final int emoji_1f4bd = 2131166417;

  public static final int emoji_1f4be = 2131166418;

  public static final int emoji_1f4bf = 2131166419;

  public static final int emoji_1f4c0 = 2131166420;

  public static final int emoji_1f4c1 = 2131166421;

  public static final int emoji_1f4c2 = 2131166422;

  public static final int emoji_1f4c3 = 2131166423;

  public static final int emoji_1f4c4 = 2131166424;

  public static final int emoji_1f4c5 = 2131166425;

  public static final int emoji_1f4c6 = 2131166426;

  public static final int emoji_1f4c7 = 2131166427;

  public static final int emoji_1f4c8 = 2131166428;

  public static final int emoji_1f4c9 = 2131166429;

  public static final int emoji_1f4ca = 2131166430;

  public static final int emoji_1f4cb = 2131166431;

  public static final int emoji_1f4cc = 2131166432;

  public static final int emoji_1f4cd = 2131166433;

  public static final int emoji_1f4ce = 2131166434;

  public static final int emoji_1f4cf = 2131166435;

  public static final int emoji_1f4d0 = 2131166436;

  public static final int emoji_1f4d1 = 2131166437;

  public static final int emoji_1f4d2 = 2131166438;

  public static final int emoji_1f4d3 = 2131166439;

  public static final int emoji_1f4d4 = 2131166440;

  public static final int emoji_1f4d5 = 2131166441;

  public static final int emoji_1f4d6 = 2131166442;

  public static final int emoji_1f4d7 = 2131166443;

  public static final int emoji_1f4d8 = 2131166444;

  public static final int emoji_1f4d9 = 2131166445;

  public static final int emoji_1f4da = 2131166446;

  public static final int emoji_1f4db = 2131166447;

  public static final int emoji_1f4dc = 2131166448;

  public static final int emoji_1f4dd = 2131166449;

  public static final int emoji_1f4de = 2131166450;

  public static final int emoji_1f4df = 2131166451;

  public static final int emoji_1f4e0 = 2131166452;

  public static final int emoji_1f4e1 = 2131166453;

  public static final int emoji_1f4e2 = 2131166454;

  public static final int emoji_1f4e3 = 2131166455;

  public static final int emoji_1f4e4 = 2131166456;

  public static final int emoji_1f4e5 = 2131166457;

  public static final int emoji_1f4e6 = 2131166458;

  public static final int emoji_1f4e7 = 2131166459;

  public static final int emoji_1f4e8 = 2131166460;

  public static final int emoji_1f4e9 = 2131166461;

  public static final int emoji_1f4ea = 2131166462;

  public static final int emoji_1f4eb = 2131166463;

  public static final int emoji_1f4ec = 2131166464;

  public static final int emoji_1f4ed = 2131166465;

  public static final int emoji_1f4ee = 2131166466;

  public static final int emoji_1f4ef = 2131166467;

  public static final int emoji_1f4f0 = 2131166468;

  public static final int emoji_1f4f1 = 2131166469;

  public static final int emoji_1f4f2 = 2131166470;

  public static final int emoji_1f4f3 = 2131166471;

  public static final int emoji_1f4f4 = 2131166472;

  public static final int emoji_1f4f5 = 2131166473;

  public static final int emoji_1f4f6 = 2131166474;

  public static final int emoji_1f4f7 = 2131166475;

  public static final int emoji_1f4f8 = 2131166476;

  public static final int emoji_1f4f9 = 2131166477;

  public static final int emoji_1f4fa = 2131166478;

  public static final int emoji_1f4fb = 2131166479;

  public static final int emoji_1f4fc = 2131166480;

  public static final int emoji_1f4fd = 2131166481;

  public static final int emoji_1f4ff = 2131166482;

  public static final int emoji_1f500 = 2131166483;

  public static final int emoji_1f501 = 2131166484;

  public static final int emoji_1f502 = 2131166485;

  public static final int emoji_1f503 = 2131166486;

  public static final int emoji_1f504 = 2131166487;

  public static final int emoji_1f505 = 2131166488;

  public static final int emoji_1f506 = 2131166489;

  public static final int emoji_1f507 = 2131166490;

  public static final int emoji_1f508 = 2131166491;

  public static final int emoji_1f509 = 2131166492;

  public static final int emoji_1f50a = 2131166493;

  public static final int emoji_1f50b = 2131166494;

  public static final int emoji_1f50c = 2131166495;

  public static final int emoji_1f50d = 2131166496;

  public static final int emoji_1f50e = 2131166497;

  public static final int emoji_1f50f = 2131166498;

  public static final int emoji_1f510 = 2131166499;

  public static final int emoji_1f511 = 2131166500;

  public static final int emoji_1f512 = 2131166501;

  public static final int emoji_1f513 = 2131166502;

  public static final int emoji_1f514 = 2131166503;

  public static final int emoji_1f515 = 2131166504;

  public static final int emoji_1f516 = 2131166505;

  public static final int emoji_1f517 = 2131166506;

  public static final int emoji_1f518 = 2131166507;

  public static final int emoji_1f519 = 2131166508;

  public static final int emoji_1f51a = 2131166509;

  public static final int emoji_1f51b = 2131166510;

  public static final int emoji_1f51c = 2131166511;

  public static final int emoji_1f51d = 2131166512;

  public static final int emoji_1f51e = 2131166513;

  public static final int emoji_1f51f = 2131166514;

  public static final int emoji_1f520 = 2131166515;

  public static final int emoji_1f521 = 2131166516;

  public static final int emoji_1f522 = 2131166517;

  public static final int emoji_1f523 = 2131166518;

  public static final int emoji_1f524 = 2131166519;

  public static final int emoji_1f525 = 2131166520;

  public static final int emoji_1f526 = 2131166521;

  public static final int emoji_1f527 = 2131166522;

  public static final int emoji_1f528 = 2131166523;

  public static final int emoji_1f529 = 2131166524;

  public static final int emoji_1f52a = 2131166525;

  public static final int emoji_1f52b = 2131166526;

  public static final int emoji_1f52c = 2131166527;

  public static final int emoji_1f52d = 2131166528;

  public static final int emoji_1f52e = 2131166529;

  public static final int emoji_1f52f = 2131166530;

  public static final int emoji_1f530 = 2131166531;

  public static final int emoji_1f531 = 2131166532;

  public static final int emoji_1f532 = 2131166533;

  public static final int emoji_1f533 = 2131166534;

  public static final int emoji_1f534 = 2131166535;

  public static final int emoji_1f535 = 2131166536;

  public static final int emoji_1f536 = 2131166537;

  public static final int emoji_1f537 = 2131166538;

  public static final int emoji_1f538 = 2131166539;

  public static final int emoji_1f539 = 2131166540;

  public static final int emoji_1f53a = 2131166541;

  public static final int emoji_1f53b = 2131166542;

  public static final int emoji_1f53c = 2131166543;

  public static final int emoji_1f53d = 2131166544;

  public static final int emoji_1f549 = 2131166545;

  public static final int emoji_1f54a = 2131166546;

  public static final int emoji_1f54b = 2131166547;

  public static final int emoji_1f54c = 2131166548;

  public static final int emoji_1f54d = 2131166549;

  public static final int emoji_1f54e = 2131166550;

  public static final int emoji_1f550 = 2131166551;

  public static final int emoji_1f551 = 2131166552;

  public static final int emoji_1f552 = 2131166553;

  public static final int emoji_1f553 = 2131166554;

  public static final int emoji_1f554 = 2131166555;

  public static final int emoji_1f555 = 2131166556;

  public static final int emoji_1f556 = 2131166557;

  public static final int emoji_1f557 = 2131166558;

  public static final int emoji_1f558 = 2131166559;

  public static final int emoji_1f559 = 2131166560;

  public static final int emoji_1f55a = 2131166561;

  public static final int emoji_1f55b = 2131166562;

  public static final int emoji_1f55c = 2131166563;

  public static final int emoji_1f55d = 2131166564;

  public static final int emoji_1f55e = 2131166565;

  public static final int emoji_1f55f = 2131166566;

  public static final int emoji_1f560 = 2131166567;

  public static final int emoji_1f561 = 2131166568;

  public static final int emoji_1f562 = 2131166569;

  public static final int emoji_1f563 = 2131166570;

  public static final int emoji_1f564 = 2131166571;

  public static final int emoji_1f565 = 2131166572;

  public static final int emoji_1f566 = 2131166573;

  public static final int emoji_1f567 = 2131166574;

  public static final int emoji_1f56f = 2131166575;

  public static final int emoji_1f570 = 2131166576;

  public static final int emoji_1f573 = 2131166577;

  public static final int emoji_1f574 = 2131166578;

  public static final int emoji_1f575 = 2131166579;

  public static final int emoji_1f576 = 2131166580;

  public static final int emoji_1f577 = 2131166581;

  public static final int emoji_1f578 = 2131166582;

  public static final int emoji_1f579 = 2131166583;

  public static final int emoji_1f587 = 2131166584;

  public static final int emoji_1f58a = 2131166585;

  public static final int emoji_1f58b = 2131166586;

  public static final int emoji_1f58c = 2131166587;

  public static final int emoji_1f58d = 2131166588;

  public static final int emoji_1f590 = 2131166589;

  public static final int emoji_1f590_1f3fb = 2131166590;

  public static final int emoji_1f590_1f3fc = 2131166591;

  public static final int emoji_1f590_1f3fd = 2131166592;

  public static final int emoji_1f590_1f3fe = 2131166593;

  public static final int emoji_1f590_1f3ff = 2131166594;

  public static final int emoji_1f595 = 2131166595;

  public static final int emoji_1f595_1f3fb = 2131166596;

  public static final int emoji_1f595_1f3fc = 2131166597;

  public static final int emoji_1f595_1f3fd = 2131166598;

  public static final int emoji_1f595_1f3fe = 2131166599;

  public static final int emoji_1f595_1f3ff = 2131166600;

  public static final int emoji_1f596 = 2131166601;

  public static final int emoji_1f596_1f3fb = 2131166602;

  public static final int emoji_1f596_1f3fc = 2131166603;

  public static final int emoji_1f596_1f3fd = 2131166604;

  public static final int emoji_1f596_1f3fe = 2131166605;

  public static final int emoji_1f596_1f3ff = 2131166606;

  public static final int emoji_1f5a5 = 2131166607;

  public static final int emoji_1f5a8 = 2131166608;

  public static final int emoji_1f5b1 = 2131166609;

  public static final int emoji_1f5b2 = 2131166610;

  public static final int emoji_1f5bc = 2131166611;

  public static final int emoji_1f5c2 = 2131166612;

  public static final int emoji_1f5c3 = 2131166613;

  public static final int emoji_1f5c4 = 2131166614;

  public static final int emoji_1f5d1 = 2131166615;

  public static final int emoji_1f5d2 = 2131166616;

  public static final int emoji_1f5d3 = 2131166617;

  public static final int emoji_1f5dc = 2131166618;

  public static final int emoji_1f5dd = 2131166619;

  public static final int emoji_1f5de = 2131166620;

  public static final int emoji_1f5e1 = 2131166621;

  public static final int emoji_1f5e3 = 2131166622;

  public static final int emoji_1f5e8 = 2131166623;

  public static final int emoji_1f5ef = 2131166624;

  public static final int emoji_1f5f3 = 2131166625;

  public static final int emoji_1f5fa = 2131166626;

  public static final int emoji_1f5fb = 2131166627;

  public static final int emoji_1f5fc = 2131166628;

  public static final int emoji_1f5fd = 2131166629;

  public static final int emoji_1f5fe = 2131166630;

  public static final int emoji_1f5ff = 2131166631;

  /**
   * Worked check of the run rule in the middle of the range: 2131166632 − 2131165454 = 1178, so
   * this constant sits at position 1178 of the run.
   */
  public static final int emoji_1f600 = 2131166632;

  public static final int emoji_1f601 = 2131166633;

  public static final int emoji_1f602 = 2131166634;

  public static final int emoji_1f603 = 2131166635;

  public static final int emoji_1f604 = 2131166636;

  public static final int emoji_1f605 = 2131166637;

  public static final int emoji_1f606 = 2131166638;

  public static final int emoji_1f607 = 2131166639;

  public static final int emoji_1f608 = 2131166640;

  public static final int emoji_1f609 = 2131166641;

  public static final int emoji_1f60a = 2131166642;

  public static final int emoji_1f60b = 2131166643;

  public static final int emoji_1f60c = 2131166644;

  public static final int emoji_1f60d = 2131166645;

  public static final int emoji_1f60e = 2131166646;

  public static final int emoji_1f60f = 2131166647;

  public static final int emoji_1f610 = 2131166648;

  public static final int emoji_1f611 = 2131166649;

  public static final int emoji_1f612 = 2131166650;

  public static final int emoji_1f613 = 2131166651;

  public static final int emoji_1f614 = 2131166652;

  public static final int emoji_1f615 = 2131166653;

  public static final int emoji_1f616 = 2131166654;

  public static final int emoji_1f617 = 2131166655;

  public static final int emoji_1f618 = 2131166656;

  public static final int emoji_1f619 = 2131166657;

  public static final int emoji_1f61a = 2131166658;

  public static final int emoji_1f61b = 2131166659;

  public static final int emoji_1f61c = 2131166660;

  public static final int emoji_1f61d = 2131166661;

  public static final int emoji_1f61e = 2131166662;

  public static final int emoji_1f61f = 2131166663;

  public static final int emoji_1f620 = 2131166664;

  public static final int emoji_1f621 = 2131166665;

  public static final int emoji_1f622 = 2131166666;

  public static final int emoji_1f623 = 2131166667;

  public static final int emoji_1f624 = 2131166668;

  public static final int emoji_1f625 = 2131166669;

  public static final int emoji_1f626 = 2131166670;

  public static final int emoji_1f627 = 2131166671;

  public static final int emoji_1f628 = 2131166672;

  public static final int emoji_1f629 = 2131166673;

  public static final int emoji_1f62a = 2131166674;

  public static final int emoji_1f62b = 2131166675;

  public static final int emoji_1f62c = 2131166676;

  public static final int emoji_1f62d = 2131166677;

  public static final int emoji_1f62e = 2131166678;

  public static final int emoji_1f62f = 2131166679;

  public static final int emoji_1f630 = 2131166680;

  public static final int emoji_1f631 = 2131166681;

  public static final int emoji_1f632 = 2131166682;

  public static final int emoji_1f633 = 2131166683;

  public static final int emoji_1f634 = 2131166684;

  public static final int emoji_1f635 = 2131166685;

  public static final int emoji_1f636 = 2131166686;

  public static final int emoji_1f637 = 2131166687;

  public static final int emoji_1f638 = 2131166688;

  public static final int emoji_1f639 = 2131166689;

  public static final int emoji_1f63a = 2131166690;

  public static final int emoji_1f63b = 2131166691;

  public static final int emoji_1f63c = 2131166692;

  public static final int emoji_1f63d = 2131166693;

  public static final int emoji_1f63e = 2131166694;

  public static final int emoji_1f63f = 2131166695;

  public static final int emoji_1f640 = 2131166696;

  public static final int emoji_1f641 = 2131166697;

  public static final int emoji_1f642 = 2131166698;

  public static final int emoji_1f643 = 2131166699;

  public static final int emoji_1f644 = 2131166700;

  public static final int emoji_1f645 = 2131166701;

  public static final int emoji_1f645_1f3fb = 2131166702;

  public static final int emoji_1f645_1f3fc = 2131166703;

  public static final int emoji_1f645_1f3fd = 2131166704;

  public static final int emoji_1f645_1f3fe = 2131166705;

  public static final int emoji_1f645_1f3ff = 2131166706;

  public static final int emoji_1f646 = 2131166707;

  public static final int emoji_1f646_1f3fb = 2131166708;

  public static final int emoji_1f646_1f3fc = 2131166709;

  public static final int emoji_1f646_1f3fd = 2131166710;

  public static final int emoji_1f646_1f3fe = 2131166711;

  public static final int emoji_1f646_1f3ff = 2131166712;

  public static final int emoji_1f647 = 2131166713;

  public static final int emoji_1f647_1f3fb = 2131166714;

  public static final int emoji_1f647_1f3fc = 2131166715;

  public static final int emoji_1f647_1f3fd = 2131166716;

  public static final int emoji_1f647_1f3fe = 2131166717;

  public static final int emoji_1f647_1f3ff = 2131166718;

  public static final int emoji_1f648 = 2131166719;

  public static final int emoji_1f649 = 2131166720;

  public static final int emoji_1f64a = 2131166721;

  public static final int emoji_1f64b = 2131166722;

  public static final int emoji_1f64b_1f3fb = 2131166723;

  public static final int emoji_1f64b_1f3fc = 2131166724;

  public static final int emoji_1f64b_1f3fd = 2131166725;

  public static final int emoji_1f64b_1f3fe = 2131166726;

  public static final int emoji_1f64b_1f3ff = 2131166727;

  public static final int emoji_1f64c = 2131166728;

  public static final int emoji_1f64c_1f3fb = 2131166729;

  public static final int emoji_1f64c_1f3fc = 2131166730;

  public static final int emoji_1f64c_1f3fd = 2131166731;

  public static final int emoji_1f64c_1f3fe = 2131166732;

  public static final int emoji_1f64c_1f3ff = 2131166733;

  public static final int emoji_1f64d = 2131166734;

  public static final int emoji_1f64d_1f3fb = 2131166735;

  public static final int emoji_1f64d_1f3fc = 2131166736;

  public static final int emoji_1f64d_1f3fd = 2131166737;

  public static final int emoji_1f64d_1f3fe = 2131166738;

  public static final int emoji_1f64d_1f3ff = 2131166739;

  public static final int emoji_1f64e = 2131166740;

  public static final int emoji_1f64e_1f3fb = 2131166741;

  public static final int emoji_1f64e_1f3fc = 2131166742;

  public static final int emoji_1f64e_1f3fd = 2131166743;

  public static final int emoji_1f64e_1f3fe = 2131166744;

  public static final int emoji_1f64e_1f3ff = 2131166745;

  public static final int emoji_1f64f = 2131166746;

  public static final int emoji_1f64f_1f3fb = 2131166747;

  public static final int emoji_1f64f_1f3fc = 2131166748;

  public static final int emoji_1f64f_1f3fd = 2131166749;

  public static final int emoji_1f64f_1f3fe = 2131166750;

  public static final int emoji_1f64f_1f3ff = 2131166751;

  public static final int emoji_1f680 = 2131166752;

  public static final int emoji_1f681 = 2131166753;

  public static final int emoji_1f682 = 2131166754;

  public static final int emoji_1f683 = 2131166755;

  public static final int emoji_1f684 = 2131166756;

  public static final int emoji_1f685 = 2131166757;

  public static final int emoji_1f686 = 2131166758;

  public static final int emoji_1f687 = 2131166759;

  public static final int emoji_1f688 = 2131166760;

  public static final int emoji_1f689 = 2131166761;

  public static final int emoji_1f68a = 2131166762;

  public static final int emoji_1f68b = 2131166763;

  public static final int emoji_1f68c = 2131166764;

  public static final int emoji_1f68d = 2131166765;

  public static final int emoji_1f68e = 2131166766;

  public static final int emoji_1f68f = 2131166767;

  public static final int emoji_1f690 = 2131166768;

  public static final int emoji_1f691 = 2131166769;

  public static final int emoji_1f692 = 2131166770;

  public static final int emoji_1f693 = 2131166771;

  public static final int emoji_1f694 = 2131166772;

  public static final int emoji_1f695 = 2131166773;

  public static final int emoji_1f696 = 2131166774;

  public static final int emoji_1f697 = 2131166775;

  public static final int emoji_1f698 = 2131166776;

  public static final int emoji_1f699 = 2131166777;

  public static final int emoji_1f69a = 2131166778;

  public static final int emoji_1f69b = 2131166779;

  public static final int emoji_1f69c = 2131166780;

  public static final int emoji_1f69d = 2131166781;

  public static final int emoji_1f69e = 2131166782;

  public static final int emoji_1f69f = 2131166783;

  public static final int emoji_1f6a0 = 2131166784;

  public static final int emoji_1f6a1 = 2131166785;

  public static final int emoji_1f6a2 = 2131166786;

  public static final int emoji_1f6a3 = 2131166787;

  public static final int emoji_1f6a3_1f3fb = 2131166788;

  public static final int emoji_1f6a3_1f3fc = 2131166789;

  public static final int emoji_1f6a3_1f3fd = 2131166790;

  public static final int emoji_1f6a3_1f3fe = 2131166791;

  public static final int emoji_1f6a3_1f3ff = 2131166792;

  public static final int emoji_1f6a4 = 2131166793;

  public static final int emoji_1f6a5 = 2131166794;

  public static final int emoji_1f6a6 = 2131166795;

  public static final int emoji_1f6a7 = 2131166796;

  public static final int emoji_1f6a8 = 2131166797;

  public static final int emoji_1f6a9 = 2131166798;

  public static final int emoji_1f6aa = 2131166799;

  public static final int emoji_1f6ab = 2131166800;

  public static final int emoji_1f6ac = 2131166801;

  public static final int emoji_1f6ad = 2131166802;

  public static final int emoji_1f6ae = 2131166803;

  public static final int emoji_1f6af = 2131166804;

  public static final int emoji_1f6b0 = 2131166805;

  public static final int emoji_1f6b1 = 2131166806;

  public static final int emoji_1f6b2 = 2131166807;

  public static final int emoji_1f6b3 = 2131166808;

  public static final int emoji_1f6b4 = 2131166809;

  public static final int emoji_1f6b4_1f3fb = 2131166810;

  public static final int emoji_1f6b4_1f3fc = 2131166811;

  public static final int emoji_1f6b4_1f3fd = 2131166812;

  public static final int emoji_1f6b4_1f3fe = 2131166813;

  public static final int emoji_1f6b4_1f3ff = 2131166814;

  public static final int emoji_1f6b5 = 2131166815;

  public static final int emoji_1f6b5_1f3fb = 2131166816;

  public static final int emoji_1f6b5_1f3fc = 2131166817;

  public static final int emoji_1f6b5_1f3fd = 2131166818;

  public static final int emoji_1f6b5_1f3fe = 2131166819;

  public static final int emoji_1f6b5_1f3ff = 2131166820;

  public static final int emoji_1f6b6 = 2131166821;

  public static final int emoji_1f6b6_1f3fb = 2131166822;

  public static final int emoji_1f6b6_1f3fc = 2131166823;

  public static final int emoji_1f6b6_1f3fd = 2131166824;

  public static final int emoji_1f6b6_1f3fe = 2131166825;

  public static final int emoji_1f6b6_1f3ff = 2131166826;

  public static final int emoji_1f6b7 = 2131166827;

  public static final int emoji_1f6b8 = 2131166828;

  public static final int emoji_1f6b9 = 2131166829;

  public static final int emoji_1f6ba = 2131166830;

  public static final int emoji_1f6bb = 2131166831;

  public static final int emoji_1f6bc = 2131166832;

  public static final int emoji_1f6bd = 2131166833;

  public static final int emoji_1f6be = 2131166834;

  public static final int emoji_1f6bf = 2131166835;

  public static final int emoji_1f6c0 = 2131166836;

  public static final int emoji_1f6c0_1f3fb = 2131166837;

  public static final int emoji_1f6c0_1f3fc = 2131166838;

  public static final int emoji_1f6c0_1f3fd = 2131166839;

  public static final int emoji_1f6c0_1f3fe = 2131166840;

  public static final int emoji_1f6c0_1f3ff = 2131166841;

  public static final int emoji_1f6c1 = 2131166842;

  public static final int emoji_1f6c2 = 2131166843;

  public static final int emoji_1f6c3 = 2131166844;

  public static final int emoji_1f6c4 = 2131166845;

  public static final int emoji_1f6c5 = 2131166846;

  public static final int emoji_1f6cb = 2131166847;

  public static final int emoji_1f6cc = 2131166848;

  public static final int emoji_1f6cd = 2131166849;

  public static final int emoji_1f6ce = 2131166850;

  public static final int emoji_1f6cf = 2131166851;

  public static final int emoji_1f6d0 = 2131166852;

  public static final int emoji_1f6e0 = 2131166853;

  public static final int emoji_1f6e1 = 2131166854;

  public static final int emoji_1f6e2 = 2131166855;

  public static final int emoji_1f6e3 = 2131166856;

  public static final int emoji_1f6e4 = 2131166857;

  public static final int emoji_1f6e5 = 2131166858;

  public static final int emoji_1f6e9 = 2131166859;

  public static final int emoji_1f6eb = 2131166860;

  public static final int emoji_1f6ec = 2131166861;

  public static final int emoji_1f6f0 = 2131166862;

  public static final int emoji_1f6f3 = 2131166863;

  /**
   * The five-digit names jump from emoji_1f6f3 to this one, but the ids do not: 2131166863 is
   * followed by 2131166864. Id adjacency reflects name order only, not any distance between the
   * names.
   */
  public static final int emoji_1f910 = 2131166864;

  public static final int emoji_1f911 = 2131166865;

  public static final int emoji_1f912 = 2131166866;

  public static final int emoji_1f913 = 2131166867;

  public static final int emoji_1f914 = 2131166868;

  public static final int emoji_1f915 = 2131166869;

  public static final int emoji_1f916 = 2131166870;

  public static final int emoji_1f917 = 2131166871;

  public static final int emoji_1f918 = 2131166872;

  public static final int emoji_1f918_1f3fb = 2131166873;

  public static final int emoji_1f918_1f3fc = 2131166874;

  public static final int emoji_1f918_1f3fd = 2131166875;

  public static final int emoji_1f918_1f3fe = 2131166876;

  public static final int emoji_1f918_1f3ff = 2131166877;

  public static final int emoji_1f980 = 2131166878;

  public static final int emoji_1f981 = 2131166879;

  public static final int emoji_1f982 = 2131166880;

  public static final int emoji_1f983 = 2131166881;

  public static final int emoji_1f984 = 2131166882;

  public static final int emoji_1f9c0 = 2131166883;

  /**
   * The first four-digit name after the five-digit ones, placed here because its first digit '2'
   * sorts after '1'. Its id, 2131166884, is still consecutive with emoji_1f9c0 above.
   */
  public static final int emoji_203c = 2131166884;

  public static final int emoji_2049 = 2131166885;

  public static final int emoji_2122 = 2131166886;

  public static final int emoji_2139 = 2131166887;

  public static final int emoji_2194 = 2131166888;

  public static final int emoji_2195 = 2131166889;

  public static final int emoji_2196 = 2131166890;

  public static final int emoji_2197 = 2131166891;

  public static final int emoji_2198 = 2131166892;

  public static final int emoji_2199 = 2131166893;

  public static final int emoji_21a9 = 2131166894;

  public static final int emoji_21aa = 2131166895;

  public static final int emoji_231a = 2131166896;

  public static final int emoji_231b = 2131166897;

  public static final int emoji_2328 = 2131166898;

  public static final int emoji_23e9 = 2131166899;

  public static final int emoji_23ea = 2131166900;

  public static final int emoji_23eb = 2131166901;

  public static final int emoji_23ec = 2131166902;

  public static final int emoji_23ed = 2131166903;

  public static final int emoji_23ee = 2131166904;

  public static final int emoji_23ef = 2131166905;

  public static final int emoji_23f0 = 2131166906;

  public static final int emoji_23f1 = 2131166907;

  public static final int emoji_23f2 = 2131166908;

  public static final int emoji_23f3 = 2131166909;

  public static final int emoji_23f8 = 2131166910;

  public static final int emoji_23f9 = 2131166911;

  public static final int emoji_23fa = 2131166912;

  public static final int emoji_24c2 = 2131166913;

  public static final int emoji_25aa = 2131166914;

  public static final int emoji_25ab = 2131166915;

  public static final int emoji_25b6 = 2131166916;

  public static final int emoji_25c0 = 2131166917;

  public static final int emoji_25fb = 2131166918;

  public static final int emoji_25fc = 2131166919;

  public static final int emoji_25fd = 2131166920;

  public static final int emoji_25fe = 2131166921;

  public static final int emoji_2600 = 2131166922;

  public static final int emoji_2601 = 2131166923;

  public static final int emoji_2602 = 2131166924;

  public static final int emoji_2603 = 2131166925;

  public static final int emoji_2604 = 2131166926;

  public static final int emoji_260e = 2131166927;

  public static final int emoji_2611 = 2131166928;

  public static final int emoji_2614 = 2131166929;

  public static final int emoji_2615 = 2131166930;

  public static final int emoji_2618 = 2131166931;

  public static final int emoji_261d = 2131166932;

  /**
   * Same base-then-suffix layout among the four-digit names: emoji_261d is 2131166932, and its
   * suffixed forms are 2131166933 to 2131166937.
   */
  public static final int emoji_261d_1f3fb = 2131166933;

  public static final int emoji_261d_1f3fc = 2131166934;

  public static final int emoji_261d_1f3fd = 2131166935;

  public static final int emoji_261d_1f3fe = 2131166936;

  public static final int emoji_261d_1f3ff = 2131166937;

  public static final int emoji_2620 = 2131166938;

  public static final int emoji_2622 = 2131166939;

  public static final int emoji_2623 = 2131166940;

  public static final int emoji_2626 = 2131166941;

  public static final int emoji_262a = 2131166942;

  public static final int emoji_262e = 2131166943;

  public static final int emoji_262f = 2131166944;

  public static final int emoji_2638 = 2131166945;

  public static final int emoji_2639 = 2131166946;

  public static final int emoji_263a = 2131166947;

  public static final int emoji_2648 = 2131166948;

  public static final int emoji_2649 = 2131166949;

  public static final int emoji_264a = 2131166950;

  public static final int emoji_264b = 2131166951;

  public static final int emoji_264c = 2131166952;

  public static final int emoji_264d = 2131166953;

  public static final int emoji_264e = 2131166954;

  public static final int emoji_264f = 2131166955;

  public static final int emoji_2650 = 2131166956;

  public static final int emoji_2651 = 2131166957;

  public static final int emoji_2652 = 2131166958;

  public static final int emoji_2653 = 2131166959;

  public static final int emoji_2660 = 2131166960;

  public static final int emoji_2663 = 2131166961;

  public static final int emoji_2665 = 2131166962;

  public static final int emoji_2666 = 2131166963;

  public static final int emoji_2668 = 2131166964;

  public static final int emoji_267b = 2131166965;

  public static final int emoji_267f = 2131166966;

  public static final int emoji_2692 = 2131166967;

  public static final int emoji_2693 = 2131166968;

  public static final int emoji_2694 = 2131166969;

  public static final int emoji_2696 = 2131166970;

  public static final int emoji_2697 = 2131166971;

  public static final int emoji_2699 = 2131166972;

  public static final int emoji_269b = 2131166973;

  public static final int emoji_269c = 2131166974;

  public static final int emoji_26a0 = 2131166975;

  public static final int emoji_26a1 = 2131166976;

  public static final int emoji_26aa = 2131166977;

  public static final int emoji_26ab = 2131166978;

  public static final int emoji_26b0 = 2131166979;

  public static final int emoji_26b1 = 2131166980;

  public static final int emoji_26bd = 2131166981;

  public static final int emoji_26be = 2131166982;

  public static final int emoji_26c4 = 2131166983;

  public static final int emoji_26c5 = 2131166984;

  public static final int emoji_26c8 = 2131166985;

  public static final int emoji_26ce = 2131166986;

  public static final int emoji_26cf = 2131166987;

  public static final int emoji_26d1 = 2131166988;

  public static final int emoji_26d3 = 2131166989;

  public static final int emoji_26d4 = 2131166990;

  public static final int emoji_26e9 = 2131166991;

  public static final int emoji_26ea = 2131166992;

  public static final int emoji_26f0 = 2131166993;

  public static final int emoji_26f1 = 2131166994;

  public static final int emoji_26f2 = 2131166995;

  public static final int emoji_26f3 = 2131166996;

  public static final int emoji_26f4 = 2131166997;

  public static final int emoji_26f5 = 2131166998;

  public static final int emoji_26f7 = 2131166999;

  public static final int emoji_26f8 = 2131167000;

  /**
   * Another base followed by five suffixed forms, 2131167001 through 2131167006.
   */
  public static final int emoji_26f9 = 2131167001;

  public static final int emoji_26f9_1f3fb = 2131167002;

  public static final int emoji_26f9_1f3fc = 2131167003;

  public static final int emoji_26f9_1f3fd = 2131167004;

  public static final int emoji_26f9_1f3fe = 2131167005;

  public static final int emoji_26f9_1f3ff = 2131167006;

  public static final int emoji_26fa = 2131167007;

  public static final int emoji_26fd = 2131167008;

  public static final int emoji_2702 = 2131167009;

  public static final int emoji_2705 = 2131167010;

  public static final int emoji_2708 = 2131167011;

  public static final int emoji_2709 = 2131167012;

  public static final int emoji_270a = 2131167013;

  public static final int emoji_270a_1f3fb = 2131167014;

  public static final int emoji_270a_1f3fc = 2131167015;

  public static final int emoji_270a_1f3fd = 2131167016;

  public static final int emoji_270a_1f3fe = 2131167017;

  public static final int emoji_270a_1f3ff = 2131167018;

  public static final int emoji_270b = 2131167019;

  public static final int emoji_270b_1f3fb = 2131167020;

  public static final int emoji_270b_1f3fc = 2131167021;

  public static final int emoji_270b_1f3fd = 2131167022;

  public static final int emoji_270b_1f3fe = 2131167023;

  public static final int emoji_270b_1f3ff = 2131167024;

  public static final int emoji_270c = 2131167025;

  public static final int emoji_270c_1f3fb = 2131167026;

  public static final int emoji_270c_1f3fc = 2131167027;

  public static final int emoji_270c_1f3fd = 2131167028;

  public static final int emoji_270c_1f3fe = 2131167029;

  public static final int emoji_270c_1f3ff = 2131167030;

  public static final int emoji_270d = 2131167031;

  public static final int emoji_270d_1f3fb = 2131167032;

  public static final int emoji_270d_1f3fc = 2131167033;

  public static final int emoji_270d_1f3fd = 2131167034;

  public static final int emoji_270d_1f3fe = 2131167035;

  public static final int emoji_270d_1f3ff = 2131167036;

  public static final int emoji_270f = 2131167037;

  public static final int emoji_2712 = 2131167038;

  public static final int emoji_2714 = 2131167039;

  public static final int emoji_2716 = 2131167040;

  public static final int emoji_271d = 2131167041;

  public static final int emoji_2721 = 2131167042;

  public static final int emoji_2728 = 2131167043;

  public static final int emoji_2733 = 2131167044;

  public static final int emoji_2734 = 2131167045;

  public static final int emoji_2744 = 2131167046;

  public static final int emoji_2747 = 2131167047;

  public static final int emoji_274c = 2131167048;

  public static final int emoji_274e = 2131167049;

  public static final int emoji_2753 = 2131167050;

  public static final int emoji_2754 = 2131167051;

  public static final int emoji_2755 = 2131167052;

  public static final int emoji_2757 = 2131167053;

  public static final int emoji_2763 = 2131167054;

  public static final int emoji_2764 = 2131167055;

  public static final int emoji_2795 = 2131167056;

  public static final int emoji_2796 = 2131167057;

  public static final int emoji_2797 = 2131167058;

  public static final int emoji_27a1 = 2131167059;

  public static final int emoji_27b0 = 2131167060;

  public static final int emoji_27bf = 2131167061;

  public static final int emoji_2934 = 2131167062;

  public static final int emoji_2935 = 2131167063;

  public static final int emoji_2b05 = 2131167064;

  public static final int emoji_2b06 = 2131167065;

  public static final int emoji_2b07 = 2131167066;

  public static final int emoji_2b1b = 2131167067;

  public static final int emoji_2b1c = 2131167068;

  public static final int emoji_2b50 = 2131167069;

  public static final int emoji_2b55 = 2131167070;

  /**
   * The names stay in character order: emoji_2b55 at 2131167070 is followed by this name at
   * 2131167071, since '3' sorts after '2'.
   */
  public static final int emoji_3030 = 2131167071;

  public static final int emoji_303d = 2131167072;

  public static final int emoji_3297 = 2131167073;

  public static final int emoji_3299 = 2131167074;

  /**
   * Ends the emoji_ run, placed last because its first character '8' sorts after every other
   * leading digit in the run. Its id, 2131167075, equals 2131165454 + 1621, which confirms that
   * the 1622 constants in the run have no gaps.
   */
  public static final int emoji_871 = 2131167075;

  /**
   * The run rule stops here: the id jumps by 65, from 2131167075 to 2131167140. Offsets computed
   * from emoji_0023 are not valid for this or any later name.
   */
  public static final int ic_emoji_bell = 2131167140;

  /**
   * A gap of three after ic_emoji_bell, at 2131167140 and then 2131167144. Ids in the ic_ group
   * cannot be derived from their neighbours.
   */
  public static final int ic_emoji_flower = 2131167144;

  /**
   * Three related names take three consecutive ids: 2131167152 for the plain name, 2131167153 for
   * _activated and 2131167154 for _normal. The plain name sorts first because it is a prefix of
   * the other two. Each of the following categories repeats this triple layout.
   */
  public static final int ic_emoji_nature_light = 2131167152;

  public static final int ic_emoji_nature_light_activated = 2131167153;

  public static final int ic_emoji_nature_light_normal = 2131167154;

  public static final int ic_emoji_objects_light = 2131167155;

  public static final int ic_emoji_objects_light_activated = 2131167156;

  public static final int ic_emoji_objects_light_normal = 2131167157;

  public static final int ic_emoji_people_light = 2131167158;

  public static final int ic_emoji_people_light_activated = 2131167159;

  public static final int ic_emoji_people_light_normal = 2131167160;

  public static final int ic_emoji_places_light = 2131167161;

  public static final int ic_emoji_places_light_activated = 2131167162;

  public static final int ic_emoji_places_light_normal = 2131167163;

  /**
   * A one-value gap separates this name from the places triple (2131167163 to 2131167165). The
   * triple that follows resumes consecutive ids at 2131167166.
   */
  public static final int ic_emoji_recent = 2131167165;

  public static final int ic_emoji_recent_light = 2131167166;

  public static final int ic_emoji_recent_light_activated = 2131167167;

  public static final int ic_emoji_recent_light_normal = 2131167168;

  /**
   * The pattern breaks again here: 2131167168 above, 2131167170 here, then 2131167172 for the next
   * triple.
   */
  public static final int ic_emoji_smile = 2131167170;

  public static final int ic_emoji_symbols_light = 2131167172;

  public static final int ic_emoji_symbols_light_activated = 2131167173;

  public static final int ic_emoji_symbols_light_normal = 2131167174;

  /**
   * Each ic_smiles_ name is immediately followed by its _active partner at the next id. The six
   * pairs run from 2131167222 to 2131167233 with no gaps. For example, ic_smiles_car is 2131167226
   * and ic_smiles_car_active is 2131167227.
   */
  public static final int ic_smiles_backspace = 2131167222;

  public static final int ic_smiles_backspace_active = 2131167223;

  public static final int ic_smiles_bell = 2131167224;

  public static final int ic_smiles_bell_active = 2131167225;

  public static final int ic_smiles_car = 2131167226;

  public static final int ic_smiles_car_active = 2131167227;

  public static final int ic_smiles_flower = 2131167228;

  public static final int ic_smiles_flower_active = 2131167229;

  public static final int ic_smiles_recent = 2131167230;

  public static final int ic_smiles_recent_active = 2131167231;

  public static final int ic_smiles_smile = 2131167232;

  public static final int ic_smiles_smile_active = 2131167233;

  /**
   * Name order still decides placement: icon_ sorts after ic_smiles_ because at the third
   * character 'o' comes after '_'. The id, 2131167249, sits above 2131167233.
   */
  public static final int icon_base = 2131167249;

  /**
   * Ids jump by 52 here (2131167249 to 2131167301), and the next few names are spread wide as
   * well.
   */
  public static final int icon_minus_grey = 2131167301;

  public static final int keyboard_background_holo = 2131167338;

  public static final int launchimage_750 = 2131167344;

  public static final int loading = 2131167355;

  public static final int notification_template_icon_bg = 2131167437;

  /**
   * Starts a block of 30 constants with consecutive ids from 2131167443 to 2131167472. That span
   * is 29, matching 30 values with no gaps.
   */
  public static final int orca_attach_camera_normal = 2131167443;

  public static final int orca_attach_camera_pressed = 2131167444;

  public static final int orca_attach_location_normal = 2131167445;

  public static final int orca_attach_location_pressed = 2131167446;

  public static final int orca_attach_photo_normal = 2131167447;

  public static final int orca_attach_photo_pressed = 2131167448;

  /**
   * A suffixed form again follows its base at the next id: 2131167449, then 2131167450.
   */
  public static final int orca_attachments_arrow = 2131167449;

  public static final int orca_attachments_arrow_reversed = 2131167450;

  public static final int orca_composer_divider_horizontal = 2131167451;

  public static final int orca_composer_divider_vertical = 2131167452;

  public static final int orca_composer_popup_active_normal = 2131167453;

  public static final int orca_composer_popup_active_pressed = 2131167454;

  public static final int orca_composer_popup_normal = 2131167455;

  public static final int orca_composer_popup_pressed = 2131167456;

  public static final int orca_composer_tab = 2131167457;

  public static final int orca_composer_tab_active = 2131167458;

  public static final int orca_composer_tab_dark = 2131167459;

  public static final int orca_composer_tab_pressed = 2131167460;

  public static final int orca_composer_top_divider = 2131167461;

  /**
   * These three backspace names take 2131167462 to 2131167464, ordered back, front_normal,
   * front_pressed because the names compare 'b' before 'f' and 'n' before 'p'.
   */
  public static final int orca_emoji_backspace_back_normal = 2131167462;

  public static final int orca_emoji_backspace_front_normal = 2131167463;

  public static final int orca_emoji_backspace_front_pressed = 2131167464;

  public static final int orca_emoji_category_cars = 2131167465;

  public static final int orca_emoji_category_nature = 2131167466;

  public static final int orca_emoji_category_objects = 2131167467;

  public static final int orca_emoji_category_people = 2131167468;

  public static final int orca_emoji_category_punctuation = 2131167469;

  /**
   * The same three-name layout as the backspace set: 2131167470 to 2131167472, which closes the
   * orca_ block.
   */
  public static final int orca_emoji_more_back_normal = 2131167470;

  public static final int orca_emoji_more_front_normal = 2131167471;

  public static final int orca_emoji_more_front_pressed = 2131167472;

  /**
   * The jump after the orca_ block is 50 (2131167472 to 2131167522). Nearby ids again say nothing
   * about where the next name lands.
   */
  public static final int selector_emoji_gridview_background = 2131167522;

  /**
   * A consecutive pair: shape_dot_normal is 2131167641 and shape_dot_selected is 2131167642.
   */
  public static final int shape_dot_normal = 2131167641;

  public static final int shape_dot_selected = 2131167642;

  public static final int share_menu_popup_bg_triangle = 2131167645;

  /**
   * Another consecutive pair, ordered by their last character: 2131167650 for the name ending in
   * 0, 2131167651 for the one ending in 1.
   */
  public static final int slider_thumb0 = 2131167650;

  public static final int slider_thumb1 = 2131167651;

  /**
   * Four switch_ names hold four consecutive ids, 2131167696 to 2131167699.
   */
  public static final int switch_bottom = 2131167696;

  public static final int switch_btn_pressed = 2131167697;

  public static final int switch_frame = 2131167698;

  public static final int switch_mask = 2131167699;

  public static final int sym_keyboard_delete_holo_dark = 2131167704;

  public static final int title_back = 2131167718;

  /**
   * The last and highest id in the table, 2131167721. Any new name that sorts after this one would
   * continue above it.
   */
  public static final int transparent = 2131167721;

  /**
   * The only constructor, and it is private, so no code outside this class can create an instance.
   * Combined with final, this leaves the static constants as the type's entire use.
   */
  private R$drawable() {}
}
