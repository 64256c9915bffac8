/*
 * Holds integer identifiers for string resources, which code hands to Android calls such as
 * getString or setText to fetch text by number. Eighteen fields are constants set at declaration.
 * Nineteen more are blank finals that the static initializer fills in. The class keeps no other
 * state and cannot be instantiated.
 */
package com.alnolor.base;

public final class R$string {

    /**
     * These values climb by one per field in declaration order, from the feedback dialog texts
     * through the reward texts, so each name has its own identifier.
     */
    public static final int mbridge_cm_feedback_btn_text = 2131886545;
    public static final int mbridge_cm_feedback_dialog_close_close = 2131886546;
    public static final int mbridge_cm_feedback_dialog_close_submit = 2131886547;
    public static final int mbridge_cm_feedback_dialog_content_balck_screen = 2131886548;
    public static final int mbridge_cm_feedback_dialog_content_cnr = 2131886549;
    public static final int mbridge_cm_feedback_dialog_content_other = 2131886550;
    public static final int mbridge_cm_feedback_dialog_content_stuck = 2131886551;
    public static final int mbridge_cm_feedback_dialog_title = 2131886552;
    public static final int mbridge_reward_appdesc = 2131886553;
    public static final int mbridge_reward_apptitle = 2131886554;
    public static final int mbridge_reward_clickable_cta_btntext = 2131886555;
    public static final int mbridge_reward_endcard_ad = 2131886556;
    public static final int mbridge_reward_endcard_vast_notice = 2131886557;
    public static final int mbridge_reward_heat_count_unit = 2131886558;
    public static final int mbridge_reward_install = 2131886559;
    public static final int mbridge_reward_video_view_reward_time_complete = 2131886560;
    public static final int mbridge_reward_video_view_reward_time_left = 2131886561;
    public static final int mbridge_reward_viewed_text_str = 2131886562;
    /**
     * Each of these blank finals takes the value assigned to it in the static block. The JVM
     * initializes the class on first access, so no caller can read one before it is set.
     */
    public static final int string_7f120000;
    public static final int string_7f120001;
    public static final int string_7f1200b3;
    public static final int string_7f120188;
    public static final int string_7f120212;
    public static final int string_7f1202c9;
    public static final int string_7f1202ca;
    public static final int string_7f1202ce;
    public static final int string_7f1202d3;
    public static final int string_7f1202db;
    public static final int string_7f1202dc;
    public static final int string_7f1202e8;
    public static final int string_7f1202ed;
    public static final int string_7f1202ee;
    public static final int string_7f1202ef;
    public static final int string_7f1202f1;
    public static final int string_7f1202f3;
    public static final int string_7f120446;
    public static final int string_7f1204a8;

    // Assigned here rather than inline so the values are not compile-time constants
    static {
        // Unlike the run of constants above, these values are not consecutive, so a new or
        // reordered field cannot have its value worked out from its neighbours. Each value has to
        // be kept exactly as listed.
        string_7f120000 = 2131886080;
        string_7f120001 = 2131886081;
        string_7f1200b3 = 2131886259;
        string_7f120188 = 2131886472;
        string_7f120212 = 2131886610;
        string_7f1202c9 = 2131886793;
        string_7f1202ca = 2131886794;
        string_7f1202ce = 2131886798;
        string_7f1202d3 = 2131886803;
        string_7f1202db = 2131886811;
        string_7f1202dc = 2131886812;
        string_7f1202e8 = 2131886824;
        string_7f1202ed = 2131886829;
        string_7f1202ee = 2131886830;
        string_7f1202ef = 2131886831;
        string_7f1202f1 = 2131886833;
        string_7f1202f3 = 2131886835;
        string_7f120446 = 2131887174;
        string_7f1204a8 = 2131887272;
    }

    /**
     * The private constructor prevents creating instances, so all access goes through the static
     * fields.
     */
    private R$string() {
    }
}
