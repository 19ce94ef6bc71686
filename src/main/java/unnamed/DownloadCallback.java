package unnamed;

import java.io.File;

public interface DownloadCallback {

	public abstract void onProgress(int downloaded, int total);

	public abstract void onFinished(File file);

}
