/*
 * Maps animation resource names to fixed int IDs, so code can refer to an animation by a constant
 * instead of a string. The class holds only public static final ints, with no methods and no
 * mutable state, so nothing has to be called or initialised in any order.
 */
package com.ixvotec.tiles2;

/**
 * All values are compile-time constants, so Java inlines them into every class that reads them; a
 * changed value reaches those classes only after they are recompiled too.
 */
public final class R$anim {
    /**
     * IDs start at 0x7f010000 and rise by one per entry in name order, so abc_fade_out is
     * 0x7f010000 + 1. Adding or removing a name shifts every later value, so persist names rather
     * than raw numbers.
     */
    public static final int abc_fade_in = 0x7f010000;
    public static final int abc_fade_out = 0x7f010001;
    public static final int abc_grow_fade_in_from_bottom = 0x7f010002;
    public static final int abc_popup_enter = 0x7f010003;
    public static final int abc_popup_exit = 0x7f010004;
    public static final int abc_shrink_fade_out_from_bottom = 0x7f010005;
    public static final int abc_slide_in_bottom = 0x7f010006;
    public static final int abc_slide_in_top = 0x7f010007;
    public static final int abc_slide_out_bottom = 0x7f010008;
    public static final int abc_slide_out_top = 0x7f010009;
    public static final int abc_tooltip_enter = 0x7f01000a;
    public static final int abc_tooltip_exit = 0x7f01000b;
    /**
     * Every entry is a plain int, so the type system cannot catch a constant from the wrong group
     * being passed where another is meant.
     */
    public static final int bullet_bottom_dialog_enter = 0x7f01000c;
    public static final int bullet_bottom_dialog_exit = 0x7f01000d;
    public static final int cj_pay_activity_add_in_animation = 0x7f01000e;
    public static final int cj_pay_activity_fade_in_animation = 0x7f01000f;
    public static final int cj_pay_activity_fade_out_animation = 0x7f010010;
    public static final int cj_pay_activity_remove_out_animation = 0x7f010011;
    public static final int cj_pay_expo_easeout_interpolator = 0x7f010012;
    public static final int cj_pay_fragment_down_out_animation = 0x7f010013;
    public static final int cj_pay_fragment_up_in_animation = 0x7f010014;
    public static final int cj_pay_quadratic_easein_interpolator = 0x7f010015;
    public static final int cj_pay_slide_in_from_bottom_with_bezier = 0x7f010016;
    public static final int cj_pay_slide_out_to_bottom_with_bezier = 0x7f010017;
    public static final int cj_pay_slide_right_in = 0x7f010018;
    /**
     * This and slide_right_in (0x7f010035) are different IDs despite the shared suffix; swapping
     * them still compiles because both are plain ints.
     */
    public static final int download_confirm_dialog_slide_right_in = 0x7f010019;
    public static final int download_confirm_dialog_slide_up = 0x7f01001a;
    public static final int ec_alpha_in = 0x7f01001b;
    public static final int ec_alpha_out = 0x7f01001c;
    public static final int ec_base_enter = 0x7f01001d;
    public static final int ec_base_exit = 0x7f01001e;
    public static final int ec_bottom_in = 0x7f01001f;
    public static final int ec_bottom_out = 0x7f010020;
    public static final int ec_commerce_activity_in = 0x7f010021;
    public static final int ec_commerce_activity_out = 0x7f010022;
    public static final int ec_commerce_pre_out = 0x7f010023;
    public static final int ec_pop_bottom_in = 0x7f010024;
    public static final int ec_pop_bottom_out = 0x7f010025;
    public static final int ec_pop_slide_in = 0x7f010026;
    public static final int ec_pop_slide_out = 0x7f010027;
    public static final int ec_slide_in = 0x7f010028;
    public static final int ec_slide_out = 0x7f010029;
    public static final int ec_zoom_in = 0x7f01002a;
    public static final int ec_zoom_out = 0x7f01002b;
    /**
     * loading_anim is 0x7f01002c, which is 44 above the first ID, making it the 45th name in
     * sorted order.
     */
    public static final int loading_anim = 0x7f01002c;
    public static final int pophidden_anim = 0x7f01002d;
    public static final int popshow_anim = 0x7f01002e;
    public static final int push_bottom_in = 0x7f01002f;
    public static final int push_bottom_out = 0x7f010030;
    public static final int shopping_popup_fade_in = 0x7f010031;
    public static final int shopping_popup_fade_out = 0x7f010032;
    public static final int sig_dialog_slide_in_bottom = 0x7f010033;
    public static final int sig_dialog_slide_out_bottom = 0x7f010034;
    public static final int slide_right_in = 0x7f010035;
    public static final int slide_up = 0x7f010036;
    /**
     * Enter and exit entries sit next to each other here, such as ttlive_alpha_in at 0x7f010037
     * and ttlive_alpha_out at 0x7f010038. Deriving one from the other by adding one would break if
     * a name sorting between them were added.
     */
    public static final int ttlive_alpha_in = 0x7f010037;
    public static final int ttlive_alpha_out = 0x7f010038;
    public static final int ttlive_dialog_popup_enter = 0x7f010039;
    public static final int ttlive_dialog_popup_exit = 0x7f01003a;
    public static final int ttlive_popup_enter = 0x7f01003b;
    public static final int ttlive_popup_exit = 0x7f01003c;
    public static final int ttlive_slide_in_bottom = 0x7f01003d;
    public static final int ttlive_slide_in_bottom_fast = 0x7f01003e;
    public static final int ttlive_slide_in_bottom_normal = 0x7f01003f;
    public static final int ttlive_slide_in_left = 0x7f010040;
    public static final int ttlive_slide_in_right = 0x7f010041;
    public static final int ttlive_slide_in_top = 0x7f010042;
    public static final int ttlive_slide_out_bottom = 0x7f010043;
    public static final int ttlive_slide_out_bottom_fast = 0x7f010044;
    public static final int ttlive_slide_out_bottom_normal = 0x7f010045;
    public static final int ttlive_slide_out_left = 0x7f010046;
    public static final int ttlive_slide_out_right = 0x7f010047;
    /**
     * This is the last ID: the entries run from 0x7f010000 to 0x7f010048, which is 73 constants in
     * all.
     */
    public static final int ttlive_slide_out_top = 0x7f010048;
}
