/*
 * Download progress and completion hooks, called on the thread running the download.
 */
package unnamed;

import java.io.File;

public interface DownloadCallback {

	void onProgress(int downloaded, int total);

	void onFinished(File file);

}
