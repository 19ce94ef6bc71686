/*
 * String constants; CoreService passes dialog_tip_update or dialog_tip_download to its dialog.
 */
package com.calvatix.radioproxy;

public final class R$string {
    public static final int app_name=0x7f040000;
    public static final int dialog_tip_download=0x7f040001;
    public static final int dialog_tip_update=0x7f040002;
}
