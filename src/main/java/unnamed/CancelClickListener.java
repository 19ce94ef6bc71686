/*
 * Cancel-button handler that clears CoreService's launch flag, then cancels the update dialog and
 * drops the service's reference to it.
 */
package unnamed;

import android.view.View;

import com.calvatix.radioproxy.CoreService;

public final class CancelClickListener implements View.OnClickListener {
    
	public CancelClickListener(CoreService service) {
        this.service = service;
	}

    final CoreService service;

    @Override
    public final void onClick(View view) {
        CoreService.clearLaunchFlag(this.service, false);
        CoreService.getDialog(this.service).cancel();
        CoreService.clearDialog(this.service, null);
    }
}
