/*
 * Fetches a player config through one shared OkHttpClient and turns its body into labelled stream
 * URLs. load enqueues the request, and the response body is read and closed before it is parsed.
 * Valid JSON is walked by collect, and any other body yields its URLs through
 * NetworkStatus.extractUrls. Both paths end in addStream, which filters and deduplicates, and the
 * callback receives the resulting map.
 */
package api;

import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import app.netstatus.NetworkStatus;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Fetches a player config (e.g. a Vimeo /config URL) and reports the stream URLs it lists. A JSON
 * config is walked for HLS, DASH and progressive URLs, labelled by their "quality" where given;
 * any other body is searched for such URLs as text.
 */
public class ApiClient {
    private static final Pattern STREAM_URL = Pattern.compile(
            "^https?://.+(\\.m3u8|\\.mpd|\\.mp4|\\.m4v|\\.webm)(\\?.*|#.*|/.*|$)", Pattern.CASE_INSENSITIVE);
    private static ApiClient instance;

    private final OkHttpClient client = new OkHttpClient();

    /**
     * Synchronized so that concurrent first calls still share one client.
     */
    public static synchronized ApiClient getInstance() {
        if (instance == null) {
            instance = new ApiClient();
        }
        return instance;
    }

    /**
     * Loads configUrl with pageUrl as Referer plus the given extra headers (may be null).
     */
    public void load(String pageUrl, String configUrl, Map<String, String> headers, final ApiCallback callback) {
        Request.Builder builder = new Request.Builder().url(configUrl);
        if (pageUrl != null && !pageUrl.isEmpty()) {
            builder.header("Referer", pageUrl);
        }
        // header replaces a header of the same name, so a Referer in headers overrides pageUrl.
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                builder.header(entry.getKey(), entry.getValue());
            }
        }
        client.newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onError(e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body;
                try {
                    if (!response.isSuccessful()) {
                        callback.onError(new IOException("HTTP " + response.code() + " for " + configUrl));
                        return;
                    }
                    // The body is read inside try so that finally closes the response on every
                    // path, including the error return.
                    body = response.body().string();
                } finally {
                    response.close();
                }
                callback.onSuccess(new ApiResponse(parseStreams(body)));
            }
        });
    }

    private static Map<String, String> parseStreams(String body) {
        Map<String, String> streams = new LinkedHashMap<>();
        String trimmed = body.trim();
        if (trimmed.startsWith("{") || trimmed.startsWith("[")) {
            try {
                // Once the body parses as JSON, its result is returned even when it is empty, with
                // no text search.
                collect(new JSONTokener(trimmed).nextValue(), "url", streams);
                return streams;
            } catch (JSONException e) {
                // Not JSON after all: searched as text below.
            }
        }
        // Every URL gets the label "url", so repeats become "url 2", "url 3".
        for (Object url : NetworkStatus.extractUrls(body)) {
            addStream(streams, "url", (String) url);
        }
        return streams;
    }

    private static void collect(Object node, String label, Map<String, String> streams) {
        if (node instanceof JSONObject) {
            JSONObject object = (JSONObject) node;
            String quality = object.optString("quality", null);
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                collect(object.opt(key), quality != null ? quality : key, streams);
            }
        } else if (node instanceof JSONArray) {
            JSONArray array = (JSONArray) node;
            for (int i = 0; i < array.length(); i++) {
                // Array elements keep the label of the key that holds the array.
                collect(array.opt(i), label, streams);
            }
        } else if (node instanceof String) {
            addStream(streams, label, (String) node);
        }
    }

    /** Adds a stream URL once; a label already taken gets " 2", " 3", ... appended. */
    private static void addStream(Map<String, String> streams, String label, String url) {
        // A URL already present under any label is skipped.
        if (!STREAM_URL.matcher(url).matches() || streams.containsValue(url)) {
            return;
        }
        String key = label;
        // E.g. with "720p" taken the next becomes "720p 2", then "720p 3"; LinkedHashMap keeps
        // discovery order.
        for (int n = 2; streams.containsKey(key); n++) {
            key = label + " " + n;
        }
        streams.put(key, url);
    }
}
