/*
 * Style constants for the app themes and a dialog background.
 */
package com.calvatix.radioproxy;

public final class R$style {
    public static final int AppBaseTheme=0x7f050000;
    public static final int AppTheme=0x7f050001;
    public static final int theme_background_dlg=0x7f050002;
}
