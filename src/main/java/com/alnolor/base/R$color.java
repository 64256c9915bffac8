/*
 * Holds a fixed table of named int constants, one per color entry, with no state or behavior; each
 * field is static, final and set from a literal, so it is a compile-time constant that the Java
 * compiler copies into every class that reads it, and a changed value reaches those callers only
 * after they are recompiled.
 */
package com.alnolor.base;

/**
 * Final, with a private constructor, so the class can be neither subclassed nor instantiated and
 * is used only through static access such as R$color.mbridge_white.
 */
public final class R$color {
	/**
	 * The 58 values from here to mbridge_white rise by exactly one per line, from 2131099891 to
	 * 2131099948, a difference of 57, so no two fields in this class share a value and any of them
	 * can appear as a distinct case label in one switch.
	 */
	public static final int mbridge_black=2131099891;
	public static final int mbridge_black_66=2131099892;
	public static final int mbridge_black_alpha_50=2131099893;
	public static final int mbridge_cm_feedback_dialog_chice_bg_pressed=2131099894;
	public static final int mbridge_cm_feedback_rb_text_color_color_list=2131099895;
	/**
	 * Names made of digits or letter codes, such as mbridge_color_999999 and
	 * mbridge_color_cc000000, are plain identifiers; their values simply follow the one-step
	 * sequence, 2131099896 and 2131099897.
	 */
	public static final int mbridge_color_999999=2131099896;
	public static final int mbridge_color_cc000000=2131099897;
	public static final int mbridge_common_white=2131099898;
	public static final int mbridge_cpb_blue=2131099899;
	public static final int mbridge_cpb_blue_dark=2131099900;
	public static final int mbridge_cpb_green=2131099901;
	public static final int mbridge_cpb_green_dark=2131099902;
	public static final int mbridge_cpb_grey=2131099903;
	public static final int mbridge_cpb_red=2131099904;
	public static final int mbridge_cpb_red_dark=2131099905;
	public static final int mbridge_cpb_white=2131099906;
	public static final int mbridge_dd_grey=2131099907;
	public static final int mbridge_ee_grey=2131099908;
	public static final int mbridge_interstitial_black=2131099909;
	public static final int mbridge_interstitial_white=2131099910;
	public static final int mbridge_more_offer_list_bg=2131099911;
	public static final int mbridge_nativex_cta_txt_nor=2131099912;
	public static final int mbridge_nativex_cta_txt_pre=2131099913;
	public static final int mbridge_nativex_land_cta_bg_nor=2131099914;
	public static final int mbridge_nativex_por_cta_bg_nor=2131099915;
	public static final int mbridge_nativex_por_cta_bg_pre=2131099916;
	public static final int mbridge_nativex_sound_bg=2131099917;
	public static final int mbridge_purple_200=2131099918;
	public static final int mbridge_purple_500=2131099919;
	public static final int mbridge_purple_700=2131099920;
	public static final int mbridge_reward_black=2131099921;
	public static final int mbridge_reward_cta_bg=2131099922;
	public static final int mbridge_reward_desc_textcolor=2131099923;
	public static final int mbridge_reward_endcard_hor_bg=2131099924;
	public static final int mbridge_reward_endcard_land_bg=2131099925;
	public static final int mbridge_reward_endcard_line_bg=2131099926;
	public static final int mbridge_reward_endcard_vast_bg=2131099927;
	public static final int mbridge_reward_kiloo_background=2131099928;
	public static final int mbridge_reward_layer_text_bg=2131099929;
	public static final int mbridge_reward_minicard_bg=2131099930;
	public static final int mbridge_reward_six_black_transparent=2131099931;
	public static final int mbridge_reward_six_black_transparent1=2131099932;
	public static final int mbridge_reward_six_black_transparent2=2131099933;
	public static final int mbridge_reward_title_textcolor=2131099934;
	public static final int mbridge_reward_white=2131099935;
	public static final int mbridge_teal_200=2131099936;
	public static final int mbridge_teal_700=2131099937;
	public static final int mbridge_video_common_alertview_bg=2131099938;
	public static final int mbridge_video_common_alertview_cancel_button_bg_default=2131099939;
	public static final int mbridge_video_common_alertview_cancel_button_bg_pressed=2131099940;
	public static final int mbridge_video_common_alertview_cancel_button_textcolor=2131099941;
	public static final int mbridge_video_common_alertview_confirm_button_bg_default=2131099942;
	public static final int mbridge_video_common_alertview_confirm_button_bg_pressed=2131099943;
	public static final int mbridge_video_common_alertview_confirm_button_textcolor=2131099944;
	public static final int mbridge_video_common_alertview_content_textcolor=2131099945;
	public static final int mbridge_video_common_alertview_feedback_rb_bg=2131099946;
	public static final int mbridge_video_common_alertview_title_textcolor=2131099947;
	/**
	 * Last and highest entry of the run; none of this class's values overlap those of R$dimen,
	 * R$drawable or R$id, whose lowest values are 2131166072, 2131231405 and 2131362053, so a new
	 * color field needs a number not already taken here or there.
	 */
	public static final int mbridge_white=2131099948;
	/**
	 * Never called inside the class, so no instance can exist.
	 */
	private R$color() {}
}
