/*
 * Builds an update dialog body entirely in code: a title with version text, a message area, and,
 * below a divider, either a panel of confirm and cancel buttons or a progress group. The progress
 * group holds a download title, percent text, progress bar and hide button, and it starts hidden.
 * Texts and backgrounds are looked up by name in the host package, and construction throws
 * IllegalArgumentException when any of them is missing. All sizes go through the shared
 * LayoutScale instance. Callers attach button listeners, set content and version, and report
 * progress either directly or through setProgressAsync.
 */
package com.calvatix.update.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import unnamed.LayoutScale;
import unnamed.ProgressHandler;

public class UpdateView extends RelativeLayout {

    /**
     * Resource names are resolved with getIdentifier in the app's own package, so a host app must
     * define them under exactly these names: drawables for the three backgrounds and strings for
     * the rest.
     */
    private final String dialogBgKey = "calvatix_update_dialog_bg";
    private final String buttonBgKey = "calvatix_update_button_bg";
    private final String progressBgKey = "calvatix_update_progress_bg";
    private final String titleKey = "calvatix_update_title_content_string";
    private final String confirmKey = "calvatix_update_confirm_button_content_string";
    private final String hideKey = "calvatix_update_hide_content_string";
    private final String cancelKey = "calvatix_update_cancel_button_content_string";
    private final String downloadKey = "calvatix_update_download_content_string";

    private Button confirmButton;
    private Button cancelButton;
    private Button hideButton;
    /**
     * Holds confirm and cancel, and takes the same slot below divider 1003 as progressGroup.
     */
    private RelativeLayout buttonPanel;
    private TextView titleView;
    private TextView versionView;
    private TextView contentView;
    private ProgressBar progressBar;
    private TextView percentView;
    private TextView downloadTitleView;
    /**
     * Starts GONE and is stacked in the same place as buttonPanel.
     */
    private RelativeLayout progressGroup;

    /**
     * Created together with the view; setProgressAsync posts its messages to this handler.
     */
    private ProgressHandler progressHandler = new ProgressHandler(this);

    /**
     * All three constructors build the whole layout at once, so a missing named resource makes
     * both code construction and XML inflation throw.
     */
    public UpdateView(Context context) {
        super(context);
        buildLayout(context);
    }

    public UpdateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        buildLayout(context);
    }

    public UpdateView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        buildLayout(context);
    }

    /**
     * Creates each child in turn and ties them together with RelativeLayout rules that name
     * numeric ids set through setId. A rule only resolves against a sibling in the same parent
     * that carries that id, so changing an id means changing every BELOW, RIGHT_OF or ALIGN_BOTTOM
     * that names it.
     */
    private void buildLayout(Context context) {
        int id = getResourceId(context, dialogBgKey, "drawable");
        // getIdentifier returns 0 for an unknown name, so 0 means the host app lacks the resource;
        // throwing here stops construction before any child is added.
        if (id == 0) {
            throw new IllegalArgumentException("the resource of update dialog background is not found, you need add a resource named " + dialogBgKey + " in drawable folder.");
        } else {
            setBackgroundResource(id);
        }

        // The first UpdateView built fixes the target size for every later one from the display
        // metrics at that moment. An existing instance is reused as is, whatever target size it
        // already holds.
        if (LayoutScale.instance == null) {
            LayoutScale.instance = new LayoutScale();
            LayoutScale.instance.targetWidth = context.getResources().getDisplayMetrics().widthPixels;

            LayoutScale.instance.targetHeight = context.getResources().getDisplayMetrics().heightPixels;
        }
        LayoutScale s = LayoutScale.instance;

        titleView = new TextView(context);
        titleView.setTextColor(0xccffffff);
        // The size is in raw pixels after vertical scaling, so text follows screen height and
        // ignores the user's font scale setting.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, s.scaleVertical(36));
        id = getResourceId(context, titleKey, "string");
        if (id == 0) {
            throw new IllegalArgumentException("the resource of update dialog title is not found, you need add a resource named " + titleKey + " in strings.xml");
        } else {
            titleView.setText(context.getString(id));
        }
        // Id 1001 anchors the version text, which sits right of it and bottom-aligned, and the top
        // divider, which sits below it.
        titleView.setId(1001);

        RelativeLayout.LayoutParams params0 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params0.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params0.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        params0.leftMargin = s.scaleHorizontal(46);
        params0.topMargin = (int) s.scaleVertical(22);
        addView(titleView, params0);

        versionView = new TextView(context);
        versionView.setId(1111);
        versionView.setTextColor(0xccffffff);
        versionView.setTextSize(TypedValue.COMPLEX_UNIT_PX, s.scaleVertical(32));
        RelativeLayout.LayoutParams params30 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params30.addRule(RelativeLayout.ALIGN_BOTTOM, 1001);
        params30.addRule(RelativeLayout.RIGHT_OF, 1001);
        params30.leftMargin = s.scaleHorizontal(5);
        params30.rightMargin = (int) s.scaleVertical(10);
        params30.bottomMargin = (int) s.scaleVertical(2);
        addView(versionView, params30);

        View divider0 = new View(context);
        divider0.setBackgroundColor(0x4cffffff);
        divider0.setId(1008);
        // The height is 4 scaled units, while the lower divider is a fixed 1 pixel on any screen.
        RelativeLayout.LayoutParams params10 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) s.scaleVertical(4));
        params10.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        params10.addRule(RelativeLayout.BELOW, 1001);
        params10.leftMargin = s.scaleHorizontal(2);
        params10.topMargin = (int) s.scaleVertical(18);
        params10.rightMargin = s.scaleHorizontal(2);
        addView(divider0, params10);

        contentView = new TextView(context);
        contentView.setTextColor(0xccffffff);
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, s.scaleVertical(26));
        contentView.setId(1002);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        params.addRule(RelativeLayout.BELOW, 1008);
        params.leftMargin = s.scaleHorizontal(46);
        params.topMargin = (int) s.scaleVertical(20);
        params.rightMargin = s.scaleHorizontal(46);
        addView(contentView, params);

        View divider = new View(context);
        divider.setBackgroundColor(0x33ffffff);
        divider.setId(1003);
        // 560 scaled units wide and centred, with a height of exactly 1 pixel that is never
        // scaled.
        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(s.scaleHorizontal(560), 1);
        params2.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params2.addRule(RelativeLayout.BELOW, 1002);
        params2.topMargin = (int) s.scaleVertical(22);
        addView(divider, params2);

        buttonPanel = new RelativeLayout(context);
        // 580 by 200 scaled units, centred below divider 1003.
        RelativeLayout.LayoutParams params5 = new RelativeLayout.LayoutParams(s.scaleHorizontal(580), (int) s.scaleVertical(200));
        params5.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params5.addRule(RelativeLayout.BELOW, 1003);
        addView(buttonPanel, params5);

        progressGroup = new RelativeLayout(context);
        progressGroup.setVisibility(View.GONE);
        // Placed below divider 1003 like buttonPanel and also 200 units tall, so the view keeps
        // the same height whichever of the two is shown.
        RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(s.scaleHorizontal(562), (int) s.scaleVertical(200));
        params3.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params3.addRule(RelativeLayout.BELOW, 1003);
        addView(progressGroup, params3);

        // A single background id is shared by all three buttons, and it is checked once before any
        // of them is built.
        int buttonBg = getResourceId(context, buttonBgKey, "drawable");
        if (buttonBg == 0) {
            throw new IllegalArgumentException("the resource of update button background is not found, you need add a resource named " + buttonBgKey + " in drawable folder.");
        }

        confirmButton = new Button(context);
        confirmButton.setTextColor(0xccffffff);
        confirmButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, s.scaleVertical(30));
        id = getResourceId(context, confirmKey, "string");
        if (id == 0) {
            throw new IllegalArgumentException("the resource of update confirm button content is not found, you need add a resource named " + confirmKey + " in strings.xml");
        } else {
            confirmButton.setText(context.getString(id));
        }
        confirmButton.setBackgroundResource(buttonBg);
        confirmButton.setId(1004);
        // Confirm has no vertical rule and so sits at the top of the panel. Cancel goes below it
        // through id 1004 with a 10-unit gap, using 90 + 10 + 90 = 190 of the panel's 200 units.
        RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams(s.scaleHorizontal(580), (int) s.scaleVertical(90));
        params4.addRule(RelativeLayout.CENTER_HORIZONTAL);
        buttonPanel.addView(confirmButton, params4);

        cancelButton = new Button(context);
        cancelButton.setTextColor(0xccffffff);
        cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, s.scaleVertical(30));
        id = getResourceId(context, cancelKey, "string");
        if (id == 0) {
            throw new IllegalArgumentException("the resource of update cancel button content is not found, you need add a resource named " + cancelKey + " in strings.xml");
        } else {
            cancelButton.setText(context.getString(id));
        }
        cancelButton.setBackgroundResource(buttonBg);
        RelativeLayout.LayoutParams params6 = new RelativeLayout.LayoutParams(s.scaleHorizontal(580), (int) s.scaleVertical(90));
        params6.addRule(RelativeLayout.BELOW, 1004);
        params6.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params6.topMargin = (int) s.scaleVertical(10);
        buttonPanel.addView(cancelButton, params6);

        downloadTitleView = new TextView(context);
        downloadTitleView.setTextColor(0xccffffff);
        downloadTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, s.scaleVertical(24));
        id = getResourceId(context, downloadKey, "string");
        if (id == 0) {
            throw new IllegalArgumentException("the resource of update download title is not found, you need add a resource named " + downloadKey + " in strings.xml");
        } else {
            downloadTitleView.setText(context.getString(id));
        }
        downloadTitleView.setId(1005);
        RelativeLayout.LayoutParams params8 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params8.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        params8.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params8.topMargin = (int) s.scaleVertical(20);
        progressGroup.addView(downloadTitleView, params8);

        percentView = new TextView(context);
        percentView.setTextColor(0xb2ffffff);
        percentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, s.scaleVertical(22));
        // Starts at "0%" to match the bar's initial progress of 0.
        percentView.setText("0%");
        RelativeLayout.LayoutParams params9 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params9.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params9.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params9.topMargin = (int) s.scaleVertical(20);
        progressGroup.addView(percentView, params9);

        // The horizontal style gives a determinate bar that setMax and setProgress drive; the
        // default style is an indeterminate spinner.
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        id = getResourceId(context, progressBgKey, "drawable");
        if (id == 0) {
            throw new IllegalArgumentException("the resource of update progress background is not found, you need add a resource named " + progressBgKey + " in drawable folder.");
        } else {
            Drawable drawable = getResources().getDrawable(id);
            // The drawable is rebuilt for 562 by 22 scaled units, the same size as the bar's
            // layout params below, so its bitmaps are stretched to fill the bar exactly.
            drawable = scaleDrawable(drawable, false, new Rect(0, 0, s.scaleHorizontal(562), (int) s.scaleVertical(22)));
            progressBar.setProgressDrawable(drawable);
        }
        // A max of 100 matches the 0 to 100 range that setProgress clamps to, so a percent maps
        // straight onto the bar.
        progressBar.setMax(100);
        progressBar.setProgress(0);
        // Id 10000 lets the hide button be placed below the bar, while the bar itself hangs below
        // the download title through id 1005.
        progressBar.setId(10000);
        RelativeLayout.LayoutParams params7 = new RelativeLayout.LayoutParams(s.scaleHorizontal(562), (int) s.scaleVertical(22));
        params7.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params7.addRule(RelativeLayout.BELOW, 1005);
        params7.topMargin = (int) s.scaleVertical(8);
        progressGroup.addView(progressBar, params7);

        hideButton = new Button(context);
        hideButton.setTextColor(0xccffffff);
        hideButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, s.scaleVertical(30));
        id = getResourceId(context, hideKey, "string");
        if (id == 0) {
            throw new IllegalArgumentException("the resource of update hide button content is not found, you need add a resource named " + hideKey + " in strings.xml");
        } else {
            hideButton.setText(context.getString(id));
        }
        hideButton.setBackgroundResource(buttonBg);
        hideButton.setId(10001);
        RelativeLayout.LayoutParams params11 = new RelativeLayout.LayoutParams(s.scaleHorizontal(580), (int) s.scaleVertical(90));
        params11.addRule(RelativeLayout.BELOW, 10000);
        params11.topMargin = (int) s.scaleVertical(20);
        params11.addRule(RelativeLayout.CENTER_HORIZONTAL);
        progressGroup.addView(hideButton, params11);
    }


    /**
     * Each setter replaces any listener the button already had; all three buttons exist once the
     * constructor returns.
     */
    public void setOnHideBtnListener(OnClickListener listener) {
        hideButton.setOnClickListener(listener);
    }

    public void setOnConfirmBtnListener(OnClickListener listener) {
        confirmButton.setOnClickListener(listener);
    }

    public void setOnCancelBtnListener(OnClickListener listener) {
        cancelButton.setOnClickListener(listener);
    }

    public void setContent(String content) {
        contentView.setText(content);
    }

    public void setVersion(String version) {
        versionView.setText(version);
    }

    /**
     * Sends a message with what set to 1, the raw percent in arg1 and 0 in arg2. No clamping
     * happens here, and no view is touched directly.
     */
    public void setProgressAsync(int percent) {
        if (progressHandler != null) {
            progressHandler.sendMessage(progressHandler.obtainMessage(1, percent, 0));
        }
    }

    /**
     * Clamps to 0..100 before updating the views: -5 shows "0%", 150 shows "100%", and 42 shows
     * "42%" with the bar at 42 of 100. Because it touches views, it must run on the UI thread.
     */
    public void setProgress(int percent) {
        if (percent < 0) {
            percent = 0;
        }
        if (percent > 100) {
            percent = 100;
        }
        if (percentView != null) {
            percentView.setText(percent + "%");
        }

        if (progressBar != null) {
            progressBar.setProgress(percent);
        }
    }

    /**
     * Returns 0 both for a null context and for a name that is not found, which is the value every
     * caller treats as missing.
     */
    private static int getResourceId(Context context, String key, String type) {
        return context == null ? 0 : context.getResources().getIdentifier(key, type, context.getPackageName());
    }


    /**
     * Rebuilds a progress drawable so that bitmap layers are stretched to the given bounds and
     * drawn with rounded corners. A LayerDrawable is walked recursively, and any drawable that is
     * neither a LayerDrawable nor a BitmapDrawable is returned unchanged.
     */
    private static Drawable scaleDrawable(Drawable drawable, boolean clipDrawable, Rect bounds) {
        if (drawable instanceof LayerDrawable) {
            LayerDrawable ld = (LayerDrawable) drawable;
            final int n = ld.getNumberOfLayers();
            Drawable[] layers = new Drawable[n];
            for (int i = 0; i < n; i++) {
                final int id = ld.getId(i);
                // Only layers with the progress or secondaryProgress id get wrapped in a clip, so
                // the background layer stays full width while the fill is cut to the level. The
                // flag matters only for bitmap layers; a nested LayerDrawable ignores it and
                // decides from its own layer ids.
                layers[i] = scaleDrawable(ld.getDrawable(i),
                        (id == android.R.id.progress || id == android.R.id.secondaryProgress),
                        bounds);
            }
            LayerDrawable newLd = new LayerDrawable(layers);
            // Layer ids are copied onto the new drawable because ProgressBar finds the fill layer
            // by android.R.id.progress; without them the fill would not follow the progress.
            for (int i = 0; i < n; i++) {
                newLd.setId(i, ld.getId(i));
            }
            drawable = newLd;
        } else if (drawable instanceof BitmapDrawable) {
            final Bitmap tileBitmap = ((BitmapDrawable) drawable).getBitmap();
            // The factors map the bitmap onto the bounds: a 10x22 bitmap for 562x22 bounds gives a
            // scaleW of 56.2 and a scaleH of 1.0.
            float scaleW = (float) bounds.width() / tileBitmap.getWidth();
            float scaleH = (float) bounds.height() / tileBitmap.getHeight();
            Matrix scaleM = new Matrix();
            scaleM.postScale(scaleW, scaleH);
            Bitmap scaledBm = tileBitmap;
            try {
                // If scaling throws, whether an Exception or an Error such as running out of
                // memory, the unscaled bitmap is kept and drawn as is.
                scaledBm = Bitmap.createBitmap(tileBitmap, 0, 0, tileBitmap.getWidth(), tileBitmap.getHeight(), scaleM, true);
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Error e) {
                e.printStackTrace();
            }
            // All four corners get a radius of 5 on both axes, in pixels that are not scaled.
            final ShapeDrawable shapeDrawable = new ShapeDrawable(new RoundRectShape(new float[]{5, 5, 5, 5, 5, 5, 5, 5}, null, null));
            // REPEAT along x tiles the bitmap across any extra width, and CLAMP along y repeats
            // its edge rows.
            final BitmapShader bitmapShader = new BitmapShader(scaledBm, Shader.TileMode.REPEAT, Shader.TileMode.CLAMP);
            shapeDrawable.getPaint().setShader(bitmapShader);
            // LEFT gravity with HORIZONTAL orientation reveals the fill from the left edge as the
            // drawable's level rises.
            drawable = (clipDrawable ? new ClipDrawable(shapeDrawable, Gravity.LEFT, ClipDrawable.HORIZONTAL) : shapeDrawable);
        }
        return drawable;
    }
}
