/*
 * Integer view id constants for progress views, a tip, three buttons and a title; UpdateView uses
 * its own numeric ids instead.
 */
package com.calvatix.radioproxy;

public final class R$id {
    public static final int progress_group=0x7f060000;
    public static final int progress_text=0x7f060001;
    public static final int progress_bar=0x7f060002;
    public static final int tip=0x7f060003;
    public static final int btn_left=0x7f060004;
    public static final int btn_center=0x7f060005;
    public static final int btn_right=0x7f060006;
    public static final int title=0x7f060007;
}
