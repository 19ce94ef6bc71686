/*
 * Starts an update check: switches the shared dialog to its progress state, then runs
 * UpdateCheckTask for the given channel on a new thread.
 */
package unnamed;

import android.view.View;

import com.calvatix.radioproxy.CoreService;

public final class UpdateClickListener implements View.OnClickListener {

    public UpdateClickListener(CoreService service, String channel) {
        this.service = service;
        this.channel = channel;
    }

    final CoreService service;
    private final String channel;

    @Override
    public final void onClick(View view) {
        CoreService.getDialog(service).showProgress();
        // Runs on its own thread rather than through TaskExecutor; e.g. channel "abc" adds the
        // query channel=abc.
        new Thread(new UpdateCheckTask(service, "http://pub.updates.example/api/version/2?" + "channel=" + channel)).start();
    }
}
