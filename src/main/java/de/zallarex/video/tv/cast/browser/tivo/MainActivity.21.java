package de.zallarex.video.tv.cast.browser.tivo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import ads.AdHelper;
import callbacks.ActivityCallbacks;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import app.netstatus.NetworkStatus;

import fi.iki.elonen.NanoHTTPD;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import okhttp3.OkHttpClient;
import okhttp3.Request;

@SuppressLint("JavascriptInterface")
public class MainActivity  extends AppCompatActivity implements ActivityCallbacks {

    public static Context appContext;
    public boolean adCompleted;
    public int sdkVersion;
    public boolean isBillingReady;
    private FirebaseCrashlytics crashlytics;

    private String pageTitle;
    private String localServerUrl;
    private AdHelper listHttpServer;
    private SharedPreferences prefs;
    private String pendingUrl;
    private String lastSource;

    private boolean isEmbedded;
    private boolean isEnabled = true;
    private String userAgent = "";
    private boolean isAuthPending;
    private String currentWebpageTitle;
    private RelativeLayout controlsLayout2;
    private int retryCount2 = 0;
    private OkHttpClient httpClient2;
    private boolean httpStarted;
    boolean adShown2;
    private boolean hasNetwork = false;
    private Button clearButton;
    private boolean castingEnabled = false;
    private View.OnClickListener forwardListener;
    RelativeLayout backgroundLayout;
    boolean isRedirecting;
    boolean dialogShowing;
    final Handler mainHandler;
    private final int softTimeout;
    private Menu optionsMenu;
    boolean interstitialShown;

    boolean adBlockerPurchased;
    private boolean adblockerEnabled;

    // Local proxy: forwards requests upstream and points links in text responses back to itself
    private class LocalHttpServer extends NanoHTTPD {

        public LocalHttpServer() {
            super(MainActivity.getLoadProgress(MainActivity.this));
        }

        @Override
        public Response serve(IHTTPSession session) {

            Response proxyResponse = null;

            Uri proxyUrl = Uri.parse(session.getUri());
            if (proxyUrl != null) {

                String queryParameters = "";
                if (!TextUtils.isEmpty(session.getQueryParameterString())) {
                    queryParameters = session.getQueryParameterString();
                }

                // map the proxy paths back to the original scheme
                String url = proxyUrl.toString().replace("/dlnaproxys/", "https://").replace("/dlnaproxy/", "http://").replace(" ", "+");

                // relative paths get a prefix
                if (!url.startsWith("http")) {
                    if (url.startsWith("/")) {
                        url = MainActivity.getUserAgent(MainActivity.this) + url;
                    } else {
                        url = MainActivity.getUserAgent(MainActivity.this) + "/" + url;
                    }
                }

                Request.Builder requestBuilder = new Request.Builder();
                requestBuilder.url(url);

                boolean isOrigin = false;

                // use the Referer/Origin stored for an entry with the same host
                for (int i = 0; i < MainActivity.getQualityList(MainActivity.this).size(); i++) {
                    Uri url1 = Uri.parse(url);
                    Uri url2 = Uri.parse(((SiteHeaders) MainActivity.getQualityList(MainActivity.this).get(i)).getUrl());
                    if (url1.getHost().equals(url2.getHost())) {
                        if (!TextUtils.isEmpty(((SiteHeaders) MainActivity.getQualityList(MainActivity.this).get(i)).getReferer())) {
                            MainActivity.setLastHost(MainActivity.this,
                                    ((SiteHeaders) MainActivity.getQualityList(MainActivity.this).get(i)).getReferer());
                            requestBuilder.addHeader("Referer", MainActivity.getStreamUrl2(MainActivity.this));
                            isOrigin = true;
                        }
                        if (!TextUtils.isEmpty(((SiteHeaders) MainActivity.getQualityList(MainActivity.this).get(i)).getOrigin())) {
                            MainActivity.setPendingMessage(MainActivity.this,
                                    ((SiteHeaders) MainActivity.getQualityList(MainActivity.this).get(i)).getOrigin());
                            requestBuilder.addHeader("Origin", MainActivity.getBaseUrl(MainActivity.this));
                            isOrigin = true;
                        }
                        if (isOrigin == true) {
                            break;
                        }

                    }
                }
                if (!isOrigin) {
                    if (!TextUtils.isEmpty(MainActivity.getStreamUrl2(MainActivity.this))) {
                        requestBuilder.addHeader("Referer", MainActivity.getStreamUrl2(MainActivity.this));
                    }
                    if (!TextUtils.isEmpty(MainActivity.getBaseUrl(MainActivity.this))) {
                        requestBuilder.addHeader("Origin", MainActivity.getBaseUrl(MainActivity.this));
                    }
                }

                // add range
                if (!TextUtils.isEmpty(session.getHeaders().get("range"))) {
                    requestBuilder.addHeader("Range", session.getHeaders().get("range"));
                }

                // mediadelivery.net gets its own user agent
                if (url.contains("mediadelivery.net")) {
                    if (url.contains("p.drmkey")) {
                        requestBuilder.addHeader("user-agent", MainActivity.getSavedReferrer());
                    } else {
                        requestBuilder.addHeader("user-agent", MainActivity.getSavedUrl());
                    }
                } else {
                    if (!TextUtils.isEmpty(session.getHeaders().get("user-agent"))) {
                        requestBuilder.addHeader("user-agent", session.getHeaders().get("user-agent"));
                    }
                }

                if (!TextUtils.isEmpty(MainActivity.getReferrer2(MainActivity.this))) {
                    requestBuilder.addHeader("Authorization", MainActivity.getReferrer2(MainActivity.this));
                }

                // add accept
                requestBuilder.addHeader("Accept", "*/*");

                Request myRequest = null;
                if (session.getMethod() == NanoHTTPD.Method.GET) {
                    myRequest = requestBuilder.get().build();
                } else if (session.getMethod() == NanoHTTPD.Method.HEAD) {
                    myRequest = requestBuilder.head().build();
                } else {
                    myRequest = requestBuilder.build();
                }

                okhttp3.Response clientResponse = null;
                try {
                    clientResponse = MainActivity.getHttpClient(MainActivity.this).newCall(myRequest).execute();
                    if (clientResponse != null) {
                        String mime = clientResponse.header("Content-Type", "");
                        NanoHTTPD.Response.IStatus status = NanoHTTPD.Response.Status.lookup(clientResponse.code());

                        if (status == null) {
                            final okhttp3.Response finalClientResponse = clientResponse;
                            status = new NanoHTTPD.Response.IStatus() {

                                @Override
                                public String getDescription() {
                                    return finalClientResponse.message();
                                }

                                @Override
                                public int getRequestStatus() {
                                    return finalClientResponse.code();
                                }

                            };
                        }

                        // an empty Content-Type is passed on as null
                        String mimeType = null;
                        if (!TextUtils.isEmpty(mime)) {
                            mimeType = mime;
                        }

                        NanoHTTPD.Response response = null;
                        long contentLength = 0;
                        if (session.getMethod() == NanoHTTPD.Method.HEAD) {
                            // HEAD is answered with an empty response
                            response = NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.OK, mimeType, "");
                        } else if (mime.toLowerCase().equals("video/mp4")) {
                            contentLength = clientResponse.body().contentLength();
                            response = NanoHTTPD.newFixedLengthResponse(status, mimeType, clientResponse.body().byteStream(), contentLength);
                        }
                        else if (mime.toLowerCase().contains("text/html") || mime.toLowerCase().contains("mpegurl") || mime.toLowerCase().contains("text/plain") ||  mime.toLowerCase().contains("mp2t")) {

                            contentLength = clientResponse.body().contentLength();
                            byte[] htmlBuffer = clientResponse.body().bytes();
                            String htmlContent = new String(htmlBuffer);

                            if (htmlContent.contains("http://") || (htmlContent.contains("https://") && !htmlContent.contains("\uFFFD") )) {
                                try {
                                    // send absolute links through this proxy
                                    htmlContent = htmlContent.replace("http://", "http://" + NetworkStatus.getInstance(MainActivity.appContext).getIpAddress2() + ":"+ MainActivity.getLoadProgress(MainActivity.this) +"/dlnaproxy/");
                                    htmlContent = htmlContent.replace("https://", "http://" + NetworkStatus.getInstance(MainActivity.appContext).getIpAddress2() + ":"+ MainActivity.getLoadProgress(MainActivity.this) +"/dlnaproxys/");
                                } catch (Exception e) {

                                }

                                response = NanoHTTPD.newChunkedResponse(status, mimeType, new ByteArrayInputStream(htmlContent.getBytes(StandardCharsets.UTF_8)));
                            } else {
                                response = NanoHTTPD.newFixedLengthResponse(status, mimeType, new ByteArrayInputStream(htmlBuffer), contentLength);
                            }
                        } else {
                            contentLength = clientResponse.body().contentLength();
                            response = NanoHTTPD.newFixedLengthResponse(status, mimeType, clientResponse.body().byteStream(), contentLength);
                        }

                            proxyResponse = response;
                            if (proxyResponse != null) {
                                if (!TextUtils.isEmpty(clientResponse.header("Accept-Ranges"))) {
                                    proxyResponse.addHeader("Accept-Ranges", clientResponse.header("Accept-Ranges"));
                                }
                                if (!TextUtils.isEmpty(clientResponse.header("Content-Range"))) {
                                    proxyResponse.addHeader("Content-Range", clientResponse.header("Content-Range"));
                                }
                                if (mime.toLowerCase().contains("video/")) {
                                    if (contentLength > 0) {
                                        proxyResponse.addHeader("Content-Length", contentLength + "");
                                    }
                                }
                                proxyResponse.addHeader("Access-Control-Allow-Origin", "*");
                                proxyResponse.addHeader("Connection", "close");
                            } else {
                                proxyResponse = NanoHTTPD.newFixedLengthResponse("Error (proxy): created response is null");
                            }
                    } else {
                        proxyResponse = NanoHTTPD.newFixedLengthResponse("Error (proxy): received response is null: ");
                    }
                } catch (IOException e) {
                    if (clientResponse != null) {
                        if (clientResponse.body() != null) {
                            clientResponse.body().close();
                        }
                    }
                    e.printStackTrace();
                    proxyResponse = NanoHTTPD.newFixedLengthResponse("Error (proxy): " + e.getMessage());
                }

            } else {
                proxyResponse = NanoHTTPD.newFixedLengthResponse("Error (proxy): getting proxy response: url is null ");
            }

            return proxyResponse;
        }

    }

    public class ListEntry {
        String url, label, bitrate;

        public String getBitrate() {
            return bitrate;
        }

        public String getDisplayName() {
            try {
                float bitrateMb = Float.parseFloat((bitrate)) / 1000 / 1000;
                if (!TextUtils.isEmpty(label)) {
                    return String.format("%1s (%2.1f Mbps)", label, bitrateMb);
                } else {
                    return String.format("%1.1f Mbps", bitrateMb);
                }
            } catch (Exception e) {
                return "Unknown Quality";
            }
        }

        public String getUrl2() {
            return url;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == null) {
                return false;
            }
            if (this.getDisplayName().equals(((ListEntry) obj).getDisplayName())) {
                return true;
            }
            return false;
        }
    }

}
