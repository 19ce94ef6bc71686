/*
 * Update dialog with two states. One is a progress view whose center button dismisses the dialog;
 * the other is an error message with left and right buttons whose handlers callers supply. The
 * layout is inflated and scaled in the constructor, and onCreate attaches it as a transparent
 * system-alert window.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calvatix.radioproxy.R$id;
import com.calvatix.radioproxy.R$layout;
import com.calvatix.radioproxy.R$style;

public final class UpdateDialog extends Dialog {

    public static String actionStatus = "action_update_appinfo_status";
    private ProgressBar progressBar;
    private TextView textView;
    private View root;

    public UpdateDialog(Context context) {
        super(context, R$style.theme_background_dlg);
        // Inflating here rather than in onCreate lets setProgress and the listener setters be
        // called before the dialog is first shown.
        this.root = LayoutInflater.from(context).inflate(R$layout.dialog_download, null);
        this.progressBar = this.root.findViewById(R$id.progress_bar);
        this.textView = this.root.findViewById(R$id.tip);
        this.root.findViewById(R$id.btn_center).setOnClickListener(new DismissClickListener(this));
        // Scales the inflated layout from its 1920x1080 design to the current screen.
        ScreenScaler.instance.scaleLayout(this.root);
    }

    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(this.root);
        // The system alert window type lets the dialog appear from a Service context; it requires
        // the overlay permission.
        this.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Touching outside the dialog or pressing back cancels it.
        this.setCanceledOnTouchOutside(true);
        this.setCancelable(true);
    }

    public final void show() {
        super.show();
    }

    public final void dismiss() {
        super.dismiss();
    }

    public final void setProgress(float progress) {
        // Maps a 0–1 fraction to a percent, e.g. 0.5 gives 50.
        this.progressBar.setProgress((int)(progress * 100.0f));
    }

    public final void showError(int messageResId) {
        ((View)this.progressBar.getParent()).setVisibility(View.GONE);
        this.textView.setVisibility(View.VISIBLE);
        this.textView.setText(messageResId);
        this.root.findViewById(R$id.btn_left).setVisibility(View.VISIBLE);
        this.root.findViewById(R$id.btn_right).setVisibility(View.VISIBLE);
        this.root.findViewById(R$id.btn_center).setVisibility(View.GONE);
        this.root.findViewById(R$id.btn_left).requestFocus();
    }

    public final void showProgress() {
        ((View)this.progressBar.getParent()).setVisibility(View.VISIBLE);
        this.textView.setVisibility(View.GONE);
        this.root.findViewById(R$id.btn_left).setVisibility(View.GONE);
        this.root.findViewById(R$id.btn_right).setVisibility(View.GONE);
        this.root.findViewById(R$id.btn_center).setVisibility(View.VISIBLE);
        this.root.findViewById(R$id.btn_center).requestFocus();
    }

    public final void setConfirmListener(View.OnClickListener listener) {
        // The left button is the confirm action shown in the error state.
        this.root.findViewById(R$id.btn_left).setOnClickListener(listener);
    }

    public final void setCancelListener(View.OnClickListener listener) {
        this.root.findViewById(R$id.btn_right).setOnClickListener(listener);
    }
}
