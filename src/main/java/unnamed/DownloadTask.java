/*
 * Downloads one URL into a target file on whatever thread runs it, reporting byte progress and the
 * finished file through a DownloadCallback. It stops without any callback when the connection
 * cannot be opened or the status is not 200. Between chunks it checks the shared
 * Downloader.cancelled flag, and a cancel suppresses onFinished.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public final class DownloadTask implements Runnable {

	public DownloadTask(Downloader downloader, String url, File target, DownloadCallback callback) {
		this.downloader = downloader;
		this.url = url;
		this.target = target;
		this.callback = callback;
	}

    final Downloader downloader;
    private final String url;
    private final File target;
    private final DownloadCallback callback;

    @Override
    public final void run() {
        InputStream is = null;
        HttpURLConnection conn = null;
        RandomAccessFile out = null;

        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.addRequestProperty("Referer", "http://app.store.example");
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (conn != null) {
            int status = 0;
            try {
                // A failed status read leaves status at 0, which the next check treats like any
                // other non-200 reply.
                status = conn.getResponseCode();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (status != HttpURLConnection.HTTP_OK) {
                conn.disconnect();
            } else {
                int total = conn.getContentLength();
                // Deleting first discards any earlier download, so stale bytes cannot survive past
                // the new length.
                if (target.exists()) {
                    target.delete();
                }

                Downloader.ensureFileExists(target);

                try {
                    out = new RandomAccessFile(target, "rw");
                    // Preallocates the file to the reported content length; the progress total
                    // uses this same value.
                    out.setLength(total);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try
                {
                    is = conn.getInputStream();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                if (is != null) {
                    int totalRead = 0;
                    // Reads in 100 KB chunks.
                    byte[] buf = new byte[102400];
                    int len;
                    try {
                        while ((len = is.read(buf)) != -1) {
                            // Returning here still runs the finally block below, so the streams
                            // are closed but onFinished is skipped.
                            if (downloader.cancelled) {
                                return;
                            }
                            // Seeking to the running offset writes the chunks back to back, e.g.
                            // after two 102400-byte reads the third lands at offset 204800.
                            out.seek(totalRead);
                            out.write(buf, 0, len);
                            totalRead += len;
                            if (callback != null) {
                                callback.onProgress(totalRead, total);
                            }
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        try {
                            is.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        conn.disconnect();
                        if (out != null) {
                            try {
                                out.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    // Runs whenever the loop ended without cancellation, including when a read
                    // error cut it short.
                    if (callback != null && !downloader.cancelled) {
                        callback.onFinished(target);
                    }
                }
            }
        }
    }
}
