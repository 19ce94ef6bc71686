/*
 * Draws a bitmap with a black drop shadow and an optional solid background rectangle. The
 * drawable's own bitmap is an enlarged copy with room for the shadow. draw, however, paints the
 * original bitmap at the origin and resets the bounds to that bitmap's size.
 */
package unnamed;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;

public final class ShadowBitmapDrawable extends BitmapDrawable {
	
	static float shadowRadius = 4f;
	static PointF shadowOffset = new PointF(10f, 10f);
    int backgroundColor = Color.TRANSPARENT;
    Bitmap bitmap;

    public ShadowBitmapDrawable(Resources res, Bitmap bitmap, int color) {
		super(res, Bitmap.createScaledBitmap(bitmap,
				(int)(bitmap.getWidth() + shadowRadius * shadowOffset.x),
				(int)(bitmap.getHeight() + shadowRadius * shadowOffset.y), false));
        this.bitmap = bitmap;
        this.backgroundColor = color;
    }
	
	@Override
	public void draw(Canvas canvas) {
		Rect bounds = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		Log.i("TEST", bounds.toString());
		// Bounds are forced to the original bitmap's size on every draw.
		this.setBounds(bounds);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setShadowLayer(shadowRadius, shadowOffset.x, shadowOffset.y,
				Color.BLACK);
        if (this.backgroundColor != Color.TRANSPARENT) {
            Paint bkgPaint = new Paint();
            bkgPaint.setColor(backgroundColor);
            // Shifts the background by 10 px on each axis, matching the default shadow offset.
            bounds.offset(10, 10);
            canvas.drawRect(bounds, bkgPaint);
        }
		canvas.drawBitmap(bitmap, 0f, 0f, paint);
	}
}
