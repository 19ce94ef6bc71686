/*
 * Fetches update info with a GET and handles the reply on the main thread. It either passes the
 * returned download URL to CoreService.downloadApk, or clears the launch flag and shows a toast.
 * Parsing reads the whole body as one JSON object.
 */
package unnamed;

import android.text.TextUtils;
import android.widget.Toast;

import com.calvatix.radioproxy.CoreService;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

public final class UpdateCheckTask extends HttpRequestTask<String> {

    public UpdateCheckTask(CoreService service, String url) {
        super(url, HttpMethod.GET, true);
        this.service = service;
    }

    final CoreService service;

    @Override
    protected final String parseResponse(InputStream responseStream) {
        return parseUpdateUrl(responseStream);
    }

    @Override
    public final void onResult(String updateUrl, boolean hasError, int httpResponseCode, String responseMessage) {
        // An empty URL is treated the same as a failed request.
        if (!hasError && !TextUtils.isEmpty(updateUrl)) {
            CoreService.downloadApk(this.service, updateUrl);
            return;
        }

        CoreService.clearLaunchFlag(this.service, false);
        Toast.makeText(this.service, "", Toast.LENGTH_SHORT).show();
    }

    private static String parseUpdateUrl(InputStream responseBody) {
        String url = null;
        BufferedReader reader = new BufferedReader(new InputStreamReader(responseBody));
        StringBuffer buffer = new StringBuffer();
        String line;
        try {
            // readLine drops line breaks, which JSON parsing tolerates between tokens.
            while ((line = reader.readLine()) != null) {
                buffer.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            JSONObject rsp = new JSONObject(buffer.toString());
            url = rsp.getString("update_url");
            // Requires an integer "code" field: if it is missing, the JSONException makes the
            // method return null; e.g. {"update_url":"u","code":0} yields "u", while
            // {"update_url":"u"} yields null.
            rsp.getInt("code");
        } catch (JSONException e) {
            e.printStackTrace();
            url = null;
        }

        return url;
    }
}
