/*
 * Handles the response to fetching a possible HLS master playlist on OkHttp's callback thread. It
 * rejects bodies over 1,000,000 bytes and HTTP errors. Otherwise it reads every line and turns
 * each #EXT-X-STREAM-INF line carrying BANDWIDTH into a ListEntry whose URL is the next line,
 * resolved against the playlist URL, then sorts the entries by bandwidth. Results go into the
 * activity's shared streamEntries list. Every outcome is posted to the UI thread, where a runnable
 * either shows the entries or dismisses the progress dialog and casts the playlist URL itself.
 */
package de.zallarex.video.tv.cast.browser.tivo;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

class PlaylistFetchCallback implements Callback {
    final MainActivity activity;
    final String playlistUrl;

    PlaylistFetchCallback(MainActivity activity, String playlistUrl) {
        this.activity = activity;
        this.playlistUrl = playlistUrl;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        // A network failure takes the same fallback as the other error paths.
        activity.runOnUiThread(new PlaylistFailureRunnable(this));
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // if playlist is large, likely not real stream
        if (response != null && response.body() != null) {
            boolean tooLarge = response.body().contentLength() > 1000000L;
            // contentLength is -1 when the length is unknown, and only then is Content-Range
            // checked.
            if (!tooLarge && response.body().contentLength() == -1) {
                String contentRange = response.header("Content-Range", "").toLowerCase();
                if (!TextUtils.isEmpty(contentRange) &&
                        (contentRange.contains("/*") ||
                                contentRange.contains("/") &&
                                        Long.parseLong(contentRange.substring(contentRange.indexOf("/") + 1)) > 1000000)) {
                    tooLarge = true;
                }

            }
            if (tooLarge) {
                // The body is closed before posting, so each early return frees the response.
                response.body().close();
                activity.runOnUiThread(new PlaylistBadRangeRunnable(this));
                return;
            }
            // Size is checked before status, so an oversized error response takes the bad-range
            // path.
            if (response.code() >= 400) {
                response.body().close();
                activity.runOnUiThread(new PlaylistHttpErrorRunnable(this));
                return;
            }

            // The shared list is replaced before parsing, so entries from an earlier playlist
            // never mix in.
            activity.streamEntries = new ArrayList<>();

            List<String> playlist = new ArrayList<>();

            InputStream playlistStream = response.body().byteStream();
            BufferedReader br = new BufferedReader(new InputStreamReader(playlistStream));
            String line;
            // The body is read in full before parsing, because each tag line needs the line after
            // it.
            while ((line = br.readLine()) != null) {
                playlist.add(line);
            }

            for (int i = 0; i < playlist.size(); ++i) {
                if (playlist.get(i).contains("BANDWIDTH")) {
                    MainActivity.ListEntry item = activity.new ListEntry();
                    Pattern pat = Pattern.compile("#EXT-X-STREAM-INF.*BANDWIDTH=([0-9]+)");
                    Matcher m = pat.matcher(playlist.get(i));
                    // Only lines that match the stream-info tag with a numeric bandwidth get a
                    // bandwidth and URL. An entry left without a URL is dropped by the check below
                    // if getUrl is empty.
                    if (m.find()) {
                        item.bandwidth = m.group(1);
                        if (i + 1 < playlist.size()) {
                            String streamUrl = playlist.get(i + 1);
                            if (!TextUtils.isEmpty(streamUrl)) {
                                // resolve the variant URL against the playlist URL
                                try {
                                    Uri uri = Uri.parse(streamUrl);
                                    URI playlistUri = new URI(playlistUrl);
                                    String playlistPath = playlistUri.getPath();
                                    if (streamUrl.startsWith("//")) {
                                        streamUrl = playlistUri.getScheme() + "://" + streamUrl.replaceFirst("^/*", "");
                                    } else if (uri.isRelative()) {
                                        if (streamUrl.startsWith("/")) {
                                            streamUrl = playlistUri.getScheme() + "://" + playlistUri.getAuthority() + '/' + streamUrl.replaceFirst("^/*", "");
                                        } else if (streamUrl.startsWith("../")) {
                                            String newPath = playlistPath.substring(0,playlistPath.lastIndexOf('/'));
                                            newPath = newPath.substring(0,newPath.lastIndexOf('/') + 1);
                                            streamUrl = playlistUri.getScheme() + "://" + playlistUri.getAuthority() + newPath + streamUrl.substring(3);
                                        } else if (streamUrl.startsWith("./")) {
                                            streamUrl = playlistUri.getScheme() + "://" + playlistUri.getAuthority() + '/' + playlistPath.substring(1,playlistPath.lastIndexOf('/') + 1) + streamUrl.substring(2);
                                        } else {
                                            streamUrl = playlistUri.getScheme() + "://" + playlistUri.getAuthority() + '/' + playlistPath.substring(1,playlistPath.lastIndexOf('/') + 1) + streamUrl;
                                        }
                                    }
                                    // Absolute URLs with a scheme skip every branch and are kept
                                    // as written.
                                    item.url = streamUrl;
                                } catch (Exception e) {
                                    Log.d("MainActivity", "Uri could not be parsed: " + e.toString());
                                    // When parsing fails, the raw line is kept as the URL.
                                    item.url = streamUrl;
                                }
                            }
                        }
                    }
                    pat = Pattern.compile("#EXT-X-STREAM-INF.*RESOLUTION=([0-9]+x[0-9]+)");
                    m = pat.matcher(playlist.get(i));
                    // Resolution defaults to empty when the line has no WIDTHxHEIGHT value.
                    item.resolution = "";
                    if (m.find()) {
                        item.resolution = m.group(1);
                    }
                    // Entries without a URL, and entries already in the list by the entry's
                    // equals, are skipped.
                    if (activity.streamEntries != null && !TextUtils.isEmpty(item.getUrl()) && !activity.streamEntries.contains(item)) {
                        activity.streamEntries.add(item);
                    }
                }
            }

            if (activity.streamEntries != null && activity.streamEntries.size() > 0) {
                Collections.sort(activity.streamEntries, new Comparator() {
                    // Sorts in ascending order. When either bandwidth does not parse as an int,
                    // for example a value above Integer.MAX_VALUE, the pair compares as equal.
                    public int compareBandwidth(MainActivity.ListEntry a, MainActivity.ListEntry b) {
                        Integer valA;
                        Integer valB;
                        try {
                            valA = Integer.parseInt(a.getBandwidth());
                            valB = Integer.parseInt(b.getBandwidth());
                        } catch (Exception e) {
                            return 0;
                        }
                        return valA.compareTo(valB);
                    }

                    @Override
                    public int compare(Object a, Object b) {
                        return compareBandwidth((MainActivity.ListEntry) a, (MainActivity.ListEntry) b);
                    }

                });
                // The list is sorted before the UI runnable is posted, so that runnable sees the
                // final order.
                activity.runOnUiThread(new ShowStreamsRunnable(this));
            } else {
                activity.runOnUiThread(new NoStreamsRunnable(this));
            }

            // On this path the body is closed after the UI work has been queued.
            response.body().close();
        } else {
            // A null response or body falls back to casting the playlist URL.
            activity.runOnUiThread(new PlaylistNoBodyRunnable(this));
        }
    }
}
