/*
 * Checks how UpdateView binds its texts, listeners and progress. Also checks that ShadowImage
 * draws its icon over a coloured backdrop that reaches past the icon by a margin.
 */
package com.calvatix.radioproxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calvatix.update.view.UpdateView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import unnamed.ShadowBitmapDrawable;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ViewsTest {

    @Test
    public void updateViewBindsItsTextsButtonsAndProgress() {
        UpdateView view = new UpdateView(TestApp.app());
        view.setContent("new radio stations");
        view.setVersion("v2.1");
        // The two texts land in the children with ids 1002 and 1111.
        assertEquals("new radio stations", ((TextView) view.findViewById(1002)).getText().toString());
        assertEquals("v2.1", ((TextView) view.findViewById(1111)).getText().toString());

        View.OnClickListener confirm = v -> { };
        View.OnClickListener cancel = v -> { };
        View.OnClickListener hide = v -> { };
        view.setOnConfirmBtnListener(confirm);
        view.setOnCancelBtnListener(cancel);
        view.setOnHideBtnListener(hide);
        View confirmButton = view.findViewById(1004);
        assertSame(confirm, shadowOf(confirmButton).getOnClickListener());
        // The cancel button is reached as the second child of the confirm button's parent.
        assertSame(cancel, shadowOf(((ViewGroup) confirmButton.getParent()).getChildAt(1)).getOnClickListener());
        assertSame(hide, shadowOf((View) view.findViewById(10001)).getOnClickListener());

        ProgressBar bar = view.findViewById(10000);
        // The bar's progress layer is a ClipDrawable, so the bar fills by clipping that layer.
        assertTrue(((LayerDrawable) bar.getProgressDrawable()).findDrawableByLayerId(android.R.id.progress) instanceof ClipDrawable);
        TextView percent = (TextView) ((ViewGroup) bar.getParent()).getChildAt(1);
        // Progress is clamped to 0 to 100: 150 shows 100% and -5 shows 0%, on both the label and
        // the bar.
        view.setProgress(150);
        assertEquals("100%", percent.getText().toString());
        assertEquals(100, bar.getProgress());
        view.setProgress(-5);
        assertEquals("0%", percent.getText().toString());
        assertEquals(0, bar.getProgress());

        // setProgressAsync only posts; the label keeps 0% until the main looper is idled.
        view.setProgressAsync(40);
        assertEquals("0%", percent.getText().toString());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("40%", percent.getText().toString());
        assertEquals(40, bar.getProgress());
    }

    @Test
    public void shadowImageDrawsIconOverOffsetBlueBackdrop() {
        // The drawable is 40 pixels wider and 40 pixels taller than the icon.
        ShadowImage image = new ShadowImage(TestApp.app(), null);
        Bitmap icon = ((BitmapDrawable) TestApp.app().getResources().getDrawable(R$drawable.ic_launcher)).getBitmap();
        ShadowBitmapDrawable drawable = (ShadowBitmapDrawable) image.getDrawable();
        assertEquals(icon.getWidth() + 40, drawable.getBitmap().getWidth());
        assertEquals(icon.getHeight() + 40, drawable.getBitmap().getHeight());

        Bitmap canvasBitmap = Bitmap.createBitmap(icon.getWidth() + 40, icon.getHeight() + 40, Bitmap.Config.ARGB_8888);
        // Matching densities keep the bitmap from being scaled as it is drawn.
        canvasBitmap.setDensity(icon.getDensity());
        drawable.draw(new Canvas(canvasBitmap));
        int w = icon.getWidth();
        int h = icon.getHeight();
        // The point (w+5, h+5) lies in the margin past the icon's corner and holds the opaque
        // backdrop colour.
        assertEquals(0xff1772e9, canvasBitmap.getPixel(w + 5, h + 5));
        // The icon's centre pixel is unchanged, so the icon is drawn at the origin.
        assertEquals(icon.getPixel(w / 2, h / 2), canvasBitmap.getPixel(w / 2, h / 2));
        // The point (w+15, h+15) is transparent, so the backdrop ends between 5 and 15 pixels past
        // the icon.
        assertEquals(0, canvasBitmap.getPixel(w + 15, h + 15));
        // beside the icon, within its offset shadow: the shadow covers the backdrop
        assertNotEquals(0xff1772e9, canvasBitmap.getPixel(w - 2, h - 2));

        // the backdrop takes the colour that the drawable is given
        new ShadowBitmapDrawable(TestApp.app().getResources(), icon, Color.RED).draw(new Canvas(canvasBitmap));
        // Red here shows that the colour comes from the constructor's third argument.
        assertEquals(Color.RED, canvasBitmap.getPixel(w + 5, h + 5));
    }
}
