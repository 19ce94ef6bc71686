/*
 * Runs one HTTP request on the calling thread and hands a 2xx body to the subclass's
 * parseResponse. The outcome then goes through CallbackRunnable to onResult. Delivery happens in
 * the finally block, either posted to the main looper or run inline, depending on
 * postToMainThread. Subclasses such as UpdateCheckTask supply the parsing and the result handling,
 * and the task is started as a Runnable on a worker thread.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;

abstract class HttpRequestTask<T> implements Runnable{

    private HttpMethod method;
    private String url;
    /**
     * When true, onResult runs on the main thread through a Handler; otherwise it runs on the
     * thread that made the request.
     */
    private boolean postToMainThread = true;
    private int timeoutMillis;

    public HttpRequestTask(String url, HttpMethod method, boolean postToMainThread) {
        this.url = url;
        this.method = method;
        this.postToMainThread = postToMainThread;
    }

	@Override
	public void run() {
		final URL reqUrl;
        int httpResponseCode = 0;
		String responseMessage = null;
		HttpURLConnection urlConnection = null;
		InputStream body = null;
        T result = null;
        Map<String,String> headers = Collections.emptyMap();
		try {
			Log.d("URL:",url);
			reqUrl = new URL(url);

			// Open HttpURLConnection
			urlConnection = (HttpURLConnection) reqUrl.openConnection();
			// A zero or negative timeout falls back to 5000 ms, which is applied to both connect
			// and read.
			int timeout = timeoutMillis > 0 ? timeoutMillis : 5000;
			urlConnection.setConnectTimeout(timeout);
			urlConnection.setReadTimeout(timeout);
			urlConnection.setUseCaches(false);
			urlConnection.setDoInput(true);

			// Add headers
			if (headers != null && !headers.isEmpty()) {
				for (String key : headers.keySet()) {
					urlConnection.addRequestProperty(key, headers.get(key));
				}
			}

            if (method == null) {
                // With no explicit method, the presence of a request body decides between GET and
                // POST.
                method = body == null ? HttpMethod.GET : HttpMethod.POST;
            }
			switch (method) {
			case GET:
				urlConnection.setRequestMethod("GET");
				break;
			case POST:
				urlConnection.setRequestMethod("POST");
                // Add body data
                if (body != null) {
                    urlConnection.setDoOutput(true);
                    String contentType = "application/x-www-form-urlencoded";
                    contentType += "; charset=UTF-8";
                    urlConnection.addRequestProperty("Content-Type", contentType);
                    // Streams the body into the connection's output in 1024-byte chunks.
                    DataOutputStream printout = new DataOutputStream(urlConnection
                            .getOutputStream());
                    byte[] data = new byte[1024];
                    int readCount = 0;
                    while ((readCount = body.read(data)) > 0) {
                        printout.write(data, 0, readCount);
                    }

                    printout.close();
                }
				break;
			default:
				break;
			}

			httpResponseCode = urlConnection.getResponseCode();
			responseMessage = urlConnection.getResponseMessage();
			// Only 2xx responses are parsed; a 404, for example, leaves result null, so onResult
			// sees error true with code 404.
			if (httpResponseCode > 0 && (httpResponseCode >= 200) && (httpResponseCode < 300)) {
                result = parseResponse(urlConnection.getInputStream());
			}
		} catch (Exception e) {
            // Any exception, including one thrown while parsing, reports code -1 with a null
            // result.
            httpResponseCode = -1;
            e.printStackTrace();
		} finally {
            // The result is delivered exactly once, also when the request failed
            deliverResult(httpResponseCode, responseMessage, result);
            if (null != body) {
                try {
                    body.close();
                } catch (IOException e) {
                }
            }
			if (null != urlConnection) {
				// Releasing the connection
				urlConnection.disconnect();
			}
		}
	}

    /**
     * Wrapping the outcome in CallbackRunnable keeps the error-flag logic and exception handling
     * the same on both delivery paths.
     */
    private void deliverResult(int httpResponseCode, String responseMessage, T result) {
        Runnable runnable = new CallbackRunnable(this, result, httpResponseCode, responseMessage);
        if (postToMainThread) {
            new Handler(Looper.getMainLooper()).post(runnable);
        } else {
            runnable.run();
        }
    }

    /**
     * Called on the request thread with the open response stream; returning null makes the outcome
     * count as an error.
     */
    protected abstract T parseResponse(InputStream responseStream);
    public abstract void onResult(T result, boolean error, int httpResponseCode, String responseMessage);
}
