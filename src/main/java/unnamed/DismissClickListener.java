/*
 * Dismisses the given update dialog on click; UpdateDialog wires it to its center button.
 */
package unnamed;

import android.view.View;

final class DismissClickListener implements View.OnClickListener {

	DismissClickListener(UpdateDialog dialog) {
        this.dialog = dialog;
	}

    final UpdateDialog dialog;

    @Override
    public final void onClick(View view) {
        this.dialog.dismiss();
    }
}
