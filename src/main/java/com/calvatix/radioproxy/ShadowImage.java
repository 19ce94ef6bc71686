/*
 * Image view that, as soon as it is constructed, shows the ic_launcher bitmap wrapped in a
 * ShadowBitmapDrawable with a fixed colour, regardless of any attributes.
 */
package com.calvatix.radioproxy;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import unnamed.ShadowBitmapDrawable;

@Deprecated
public class ShadowImage extends ImageView {
    public ShadowImage(Context context, AttributeSet attrs){
        super(context, attrs);
        // The cast requires ic_launcher to be a BitmapDrawable; any other drawable type throws
        // ClassCastException here.
        Bitmap bitmap = ((BitmapDrawable) getResources().getDrawable(R$drawable.ic_launcher)).getBitmap();
        ShadowBitmapDrawable drawable = new ShadowBitmapDrawable(getResources(), bitmap, 0xFF1772E9);
        setImageDrawable(drawable);
    }

}
