package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

public final class UpdateDialog extends Dialog {

    public static String actionStatus = "action_update_appinfo_status";
    private ProgressBar progressBar;
    private TextView textView;
    private View root;

    public UpdateDialog(Context context) {
        super(context, 2131034114);
        this.root = LayoutInflater.from(context).inflate(2130903040, (ViewGroup)null);
        this.progressBar = (ProgressBar)(this.root.findViewById(2131099650));
        this.textView = ((TextView)this.root.findViewById(2131099651));
        this.root.findViewById(2131099653).setOnClickListener(new DismissClickListener(this));
        ScreenScaler.instance.scaleLayout(this.root);
    }

    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(this.root);
        this.getWindow().setType(2003);
        this.getWindow().setBackgroundDrawable(new ColorDrawable(0));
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
        this.progressBar.setProgress((int)(progress * 100.0f));
    }

    public final void showError(int messageResId) {
        ((View)this.progressBar.getParent()).setVisibility(View.GONE);
        this.textView.setVisibility(View.VISIBLE);
        this.textView.setText(messageResId);
        this.root.findViewById(2131099652).setVisibility(View.VISIBLE);
        this.root.findViewById(2131099654).setVisibility(View.VISIBLE);
        this.root.findViewById(2131099653).setVisibility(View.GONE);
        this.root.findViewById(2131099652).requestFocus();
    }

    public final void showProgress() {
        ((View)this.progressBar.getParent()).setVisibility(View.VISIBLE);
        this.textView.setVisibility(View.GONE);
        this.root.findViewById(2131099652).setVisibility(View.GONE);
        this.root.findViewById(2131099654).setVisibility(View.GONE);
        this.root.findViewById(2131099653).setVisibility(View.VISIBLE);
        this.root.findViewById(2131099653).requestFocus();
    }

    public final void setConfirmListener(View.OnClickListener listener) {
        this.root.findViewById(2131099652).setOnClickListener(listener);
    }

    public final void setCancelListener(View.OnClickListener listener) {
        this.root.findViewById(2131099654).setOnClickListener(listener);
    }
}
