/*
 * Integer drawable constants; ic_launcher is the one ShadowImage loads and turns into a bitmap.
 */
package com.calvatix.radioproxy;

public final class R$drawable {
    public static final int dialog_bg=0x7f020000;
    public static final int dialog_btn=0x7f020001;
    public static final int dialog_icon_bg=0x7f020002;
    public static final int dialog_title_bg=0x7f020003;
    public static final int ic_launcher=0x7f020004;
    public static final int progress_bg=0x7f020005;
}
