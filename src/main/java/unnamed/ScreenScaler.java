/*
 * Rescales a view tree designed for 1920x1080 to the real screen, changing layout params, margins,
 * padding, text size and compound drawable bounds in place. updateScreenSize stores the screen
 * size with the long side first in shared static state and decides whether width or height drives
 * the scale. scaleLayout calls it lazily when no usable size is known, then recurses through the
 * children. Instances are cached per design size, and the public instance uses 1920x1080.
 */
package unnamed;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class ScreenScaler {

	/**
	 * True when the screen is no wider than 16:9, which means width decides the scale factor.
	 */
	private static boolean narrowLayout = true;
    private static volatile Point screenSize;
	private static Map<Point, ScreenScaler> instances = new HashMap<Point, ScreenScaler>();
	public static final ScreenScaler instance = getInstance(1920, 1080);

	public static void updateScreenSize(Context context) {
		Point realSize = new Point();
		try {
			WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			// getRealSize is called through reflection, and any failure falls back to
			// DisplayMetrics.
			Method getRealSize = Display.class.getMethod("getRealSize", Point.class);
			getRealSize.invoke(wm.getDefaultDisplay(), realSize);
		} catch (Exception e) {
			DisplayMetrics dm = context.getResources().getDisplayMetrics();
			realSize.x = dm.widthPixels;
			realSize.y = dm.heightPixels;
		}
        // Swapping keeps x as the long side, so portrait and landscape readings give the same
        // scale.
        if (realSize.x < realSize.y) {
            int tmp = realSize.x;
            realSize.x = realSize.y;
            realSize.y = tmp;
        }
		// E.g. 2400x1080 (about 2.22) is wider than 16:9, so height drives the scale; 1280x720 is
		// exactly 16:9 and keeps width.
		if (1.0f * realSize.x / realSize.y > (16f / 9f)) {
			narrowLayout = false;
		} else {
			narrowLayout = true;
		}
        screenSize = realSize;
	}

	private static ScreenScaler getInstance(int designWidth, int designHeight) {
		Point point = new Point(designWidth, designHeight);
		// Double-checked under the class lock so that concurrent first calls create one instance
		// per design size.
		if (!instances.containsKey(point)) {
			synchronized (ScreenScaler.class) {
				if (!instances.containsKey(point)) {
					instances.put(point, new ScreenScaler(designWidth, designHeight));
				}
			}			
		}
		return instances.get(point);
	}

	private ScreenScaler(int designWidth, int designHeight) {
        this.designWidth = designWidth;
		this.designHeight = designHeight;
	}

    /**
     * Uniform scale used for widths, horizontal margins and padding, and text; returns px
     * unchanged until a screen size is known.
     */
    private int scaleDimension(int px) {
        if (screenSize != null) {
            return (int) (px * getScaleFactor());
        }
        return px;
    }

	private int scaleDimension(int px, boolean vertical) {
		if (screenSize != null) {
			// Vertical mode scales by screen height alone and ignores the narrowLayout choice.
			float scaleFactor = vertical ? (screenSize.y * 1.0f) / designHeight : getScaleFactor();
			return (int) (px * scaleFactor);
		}
		return px;
	}

	private float getScaleFactor() {
		// E.g. on 1280x720 (narrow) the factor is 1280/1920 ≈ 0.667, so 30 px becomes 20; on
		// 2400x1080 it is 1080/1080 = 1.0.
		return narrowLayout ? (screenSize.x * 1.0f) / designWidth : (screenSize.y * 1.0f) / designHeight;
	}

    /**
     * Scales the whole tree in place; calling it twice on the same views scales them twice.
     */
    public final void scaleLayout(View layout) {
        scaleLayout(layout, false);
    }

	private void scaleLayout(View layout, boolean vertical) {
		if (layout != null) {
            // A missing or zero-sized reading triggers a refresh from this view's context before
            // anything is scaled.
            if (screenSize == null || screenSize.x == 0 || screenSize.y == 0) {
                updateScreenSize(layout.getContext());
            }
            ViewGroup.LayoutParams layoutParams = layout.getLayoutParams();
            if (layoutParams != null) {
                // Only positive sizes are scaled, so MATCH_PARENT and WRAP_CONTENT, which are
                // negative constants, stay untouched.
                if (layoutParams.width > 0) {
					layoutParams.width = scaleDimension(layoutParams.width);
				}
				if (layoutParams.height > 0) {
					layoutParams.height = scaleDimension(layoutParams.height, vertical);
				}
				if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
					ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) layoutParams;
					marginParams.leftMargin = scaleDimension(marginParams.leftMargin);
					marginParams.topMargin = scaleDimension(marginParams.topMargin, vertical);
                    marginParams.rightMargin = scaleDimension(marginParams.rightMargin);
					marginParams.bottomMargin = scaleDimension(marginParams.bottomMargin, vertical);
                }
            }
            layout.setPadding(
                    scaleDimension(layout.getPaddingLeft()),
					scaleDimension(layout.getPaddingTop(), vertical),
					scaleDimension(layout.getPaddingRight()),
					scaleDimension(layout.getPaddingBottom(), vertical)
            );
			if (layout instanceof TextView) {
				TextView textView = (TextView) layout;
				// getTextSize already returns pixels, so the scaled value is set back in px units
				// after truncation to an int.
				textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						scaleDimension((int) textView.getTextSize()));
				textView.setCompoundDrawablePadding(scaleDimension(textView.getCompoundDrawablePadding()));
				Drawable[] drawables = textView.getCompoundDrawables();
				for (Drawable drawable : drawables) {
                    Rect rect = drawable == null ? null : drawable.getBounds();
                    // Null drawables and empty bounds are skipped; setCompoundDrawables then
                    // reapplies the adjusted bounds.
                    if (rect != null && !rect.isEmpty()) {
						rect.set(scaleDimension(rect.left), scaleDimension(rect.top, vertical),
								scaleDimension(rect.right), scaleDimension(rect.bottom, vertical));
					}
				}
				textView.setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);
			}
			if (layout instanceof ViewGroup) {
				ViewGroup viewGroup = (ViewGroup) layout;
				int childCount = viewGroup.getChildCount();
				for (int i = 0; i < childCount; i++) {
					View childView = viewGroup.getChildAt(i);
					// Children are scaled in the same vertical mode as their parent.
					scaleLayout(childView, vertical);
				}
			}
		}
	}

    private int designWidth;
    private int designHeight;
}
