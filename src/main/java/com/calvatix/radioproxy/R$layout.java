/*
 * Holds a single layout constant, dialog_download.
 */
package com.calvatix.radioproxy;

public final class R$layout {
    public static final int dialog_download=0x7f030000;
}
