package com.calvatix.radioproxy;

public final class R {
}
