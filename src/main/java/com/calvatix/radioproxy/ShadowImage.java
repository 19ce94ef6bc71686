package com.calvatix.radioproxy;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import unnamed.ShadowBitmapDrawable;

@Deprecated
public class ShadowImage extends ImageView {
    public ShadowImage(Context c, AttributeSet attrs){
        super(c, attrs);
        Bitmap bitmap = ((BitmapDrawable) getResources().getDrawable(R$drawable.ic_launcher)).getBitmap();
        ShadowBitmapDrawable dr = new ShadowBitmapDrawable(getResources(), bitmap, 0xFF1772E9);
        setImageDrawable(dr);
    }

}
