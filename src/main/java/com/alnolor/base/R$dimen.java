/*
 * Maps dimension names to fixed int constants with no state or methods, and like the other classes
 * here its values are inlined into callers at compile time.
 */
package com.alnolor.base;

public final class R$dimen {
	/**
	 * The eleven named entries step by one from 2131166280 to 2131166290.
	 */
	public static final int mbridge_video_common_alertview_bg_padding=2131166280;
	public static final int mbridge_video_common_alertview_button_height=2131166281;
	public static final int mbridge_video_common_alertview_button_margintop=2131166282;
	public static final int mbridge_video_common_alertview_button_radius=2131166283;
	public static final int mbridge_video_common_alertview_button_textsize=2131166284;
	public static final int mbridge_video_common_alertview_button_width=2131166285;
	public static final int mbridge_video_common_alertview_content_margintop=2131166286;
	public static final int mbridge_video_common_alertview_content_size=2131166287;
	public static final int mbridge_video_common_alertview_contentview_maxwidth=2131166288;
	public static final int mbridge_video_common_alertview_contentview_minwidth=2131166289;
	public static final int mbridge_video_common_alertview_title_size=2131166290;
	/**
	 * These two trailing fields, 2131166072 and 2131166075, sit below that run and three apart, so
	 * neither collides with it.
	 */
	public static final int dimen_7f070378 = 2131166072;
	public static final int dimen_7f07037b = 2131166075;
	private R$dimen() {}
}
