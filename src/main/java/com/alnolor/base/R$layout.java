/*
 * Holds integer identifiers for layout resources as static final int fields, which code passes to
 * Android layout-inflation calls to choose the XML layout to build. Most fields are constants
 * fixed at their declarations. The last four are blank finals that the static initializer sets
 * once. The class keeps no other state and cannot be instantiated.
 */
package com.alnolor.base;

public final class R$layout {

    /**
     * Values in this block rise by one from field to field in declaration order, so no two names
     * here share an identifier.
     */
    public static final int mbridge_bt_container = 2131558599;
    public static final int mbridge_cm_alertview = 2131558600;
    public static final int mbridge_cm_feedbackview = 2131558601;
    public static final int mbridge_cm_loading_layout = 2131558602;
    public static final int mbridge_interstitial_activity = 2131558603;
    public static final int mbridge_more_offer_activity = 2131558604;
    public static final int mbridge_nativex_fullbasescreen = 2131558605;
    public static final int mbridge_nativex_fullscreen_top = 2131558606;
    public static final int mbridge_nativex_mbmediaview = 2131558607;
    public static final int mbridge_nativex_playerview = 2131558608;
    public static final int mbridge_order_layout_item = 2131558609;
    public static final int mbridge_order_layout_list_landscape = 2131558610;
    public static final int mbridge_order_layout_list_portrait = 2131558611;
    public static final int mbridge_playercommon_player_view = 2131558612;
    public static final int mbridge_reward_activity_video_templete = 2131558613;
    public static final int mbridge_reward_activity_video_templete_transparent = 2131558614;
    public static final int mbridge_reward_clickable_cta = 2131558615;
    public static final int mbridge_reward_end_card_layout_landscape = 2131558616;
    public static final int mbridge_reward_end_card_layout_portrait = 2131558617;
    public static final int mbridge_reward_end_card_more_offer_item = 2131558618;
    public static final int mbridge_reward_endcard_h5 = 2131558619;
    public static final int mbridge_reward_endcard_native_half_landscape = 2131558620;
    public static final int mbridge_reward_endcard_native_half_portrait = 2131558621;
    public static final int mbridge_reward_endcard_native_hor = 2131558622;
    public static final int mbridge_reward_endcard_native_land = 2131558623;
    public static final int mbridge_reward_endcard_vast = 2131558624;
    public static final int mbridge_reward_layer_floor = 2131558625;
    public static final int mbridge_reward_layer_floor_302 = 2131558626;
    public static final int mbridge_reward_layer_floor_802 = 2131558627;
    public static final int mbridge_reward_layer_floor_904 = 2131558628;
    public static final int mbridge_reward_layer_floor_bottom = 2131558629;
    public static final int mbridge_reward_more_offer_view = 2131558630;
    public static final int mbridge_reward_videoend_cover = 2131558631;
    public static final int mbridge_reward_videoview_item = 2131558632;
    public static final int mbridge_reward_view_tag_item = 2131558633;
    public static final int mbridge_same_choice_one_layout_landscape = 2131558634;
    public static final int mbridge_same_choice_one_layout_portrait = 2131558635;
    /**
     * These are blank finals, so the compiler requires each one to be assigned exactly once before
     * class initialization ends, and the static block below does that.
     */
    public static final int layout_7f0d0026;
    public static final int layout_7f0d005f;
    public static final int layout_7f0d0075;
    public static final int layout_7f0d0131;

    // Assigned here rather than inline so the values are not compile-time constants
    static {
        // These four are not constant expressions, so another class that reads one reads the field
        // at run time, which first runs this block. Unlike the constants above, they cannot serve
        // as switch case labels.
        layout_7f0d0026 = 2131558438;
        layout_7f0d005f = 2131558495;
        layout_7f0d0075 = 2131558517;
        layout_7f0d0131 = 2131558705;
    }

    /**
     * The private constructor blocks instantiation, which leaves the class as a namespace for its
     * static identifiers.
     */
    private R$layout() {
    }
}
