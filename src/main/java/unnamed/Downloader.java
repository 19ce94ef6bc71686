/*
 * Holds the cancelled flag that DownloadTask polls between chunks, plus a helper that prepares the
 * target file.
 */
package unnamed;

import java.io.File;
import java.io.IOException;

public final class Downloader {

	public Downloader() {
		baseUrl = "http://app.store.example";
	}

    boolean cancelled = false;
    private final String baseUrl;

    /**
     * Creates missing parent directories, then the file; returns true only if a new file was
     * created, and false when it already existed or creation failed.
     */
    static boolean ensureFileExists(File file) {
        file.getParentFile().mkdirs(); // make sure parent exists
        boolean fileCreated = false;
        try {
            fileCreated = file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return fileCreated;
    }
}
