/*
 * Delivers download progress to an UpdateView from any thread through this handler's looper.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.calvatix.update.view.UpdateView;

/** Sets an UpdateView's progress on the thread that built the view (message 1, arg1 = percent). */
public final class ProgressHandler extends Handler {

    private final UpdateView view;

    /**
     * The no-argument Handler constructor binds to the calling thread's looper.
     */
    public ProgressHandler(UpdateView view) {
        this.view = view;
    }

    @Override
    public final void handleMessage(Message msg) {
        if (msg.what == 1) {
            view.setProgress(msg.arg1);
        }
    }
}
