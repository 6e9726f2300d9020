package de.zallarex.video.tv.cast.browser.tivo;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.ImageButton;

import androidx.appcompat.app.AppCompatActivity;
import api.ApiCallback;
import api.ApiClient;
import api.ApiResponse;
import callbacks.ActivityCallbacks;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.koushikdutta.async.AsyncServer;
import java.io.ByteArrayInputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import okhttp3.OkHttpClient;
import okhttp3.Request;

@SuppressLint("JavascriptInterface")
public class MainActivity extends AppCompatActivity implements ActivityCallbacks {

    private static String alternateUserAgent;
    private static String defaultUserAgent;
    boolean finished;
    private ArrayList redirectedUrls;
    private boolean isRedirecting;
    private ImageButton browserButton;
    private FirebaseCrashlytics crashlytics;
    private View.OnClickListener menuClickListener;
    private String pageTitle;
    private View.OnClickListener browserClickListener;
    private AsyncServer asyncServer;
    boolean isAuthPending;
    public int sdkVersion;
    public WebView webView;
    boolean toggleCast;
    private String startUrl;
    private ArrayList menuList;
    private boolean desktopMode;
    private OkHttpClient httpClient2;
    private boolean adBlockEnabled;
    private boolean adBlockPaused;
    public BlocklistManager adBlocker;
    private boolean firstStart = true;
    private String lastUrl = "";
    private String adblockScript;
    public String currentUrl2;
    boolean adsAllowed;
    int adCounter;
    public ArrayList blockList;
    private ArrayList pendingHosts;
    final Handler mainHandler;
    private boolean adSnackbarAlreadyShown;
    private String savedUrl;

    /**
     * Loads a WebView request itself so that headers and user agent can be set, redirects
     * followed and the page script injected into HTML pages. Returns null to let the WebView
     * load the request on its own.
     */
    private WebResourceResponse interceptRequest(String pageUrl, String url, Map requestHeaders, WebView view,
                                                 WebResourceRequest request) {
        String followUpContentType = "";
        okhttp3.Response response = null;
        // With blocking active, a blocked URL gets an empty body. Otherwise a blocked URL is only
        // counted, once per URL, and still loaded normally.
        if (adBlockEnabled && !adBlockPaused) {
            if (adBlocker.shouldBlock(url)) {
                return new WebResourceResponse("text/plain", "UTF-8", new ByteArrayInputStream("".getBytes()));
            }
        } else if (!isSiteAllowlisted() && !adsAllowed && adBlocker.shouldBlock(url)) {
            ArrayList list = blockList;
            // Nothing is counted while blockList is null.
            if (list != null && !list.contains(url)) {
                adCounter++;
                blockList.add(url);
                updateAdCounter();
            }
            return null;
        }
        if (url.toLowerCase(Locale.getDefault()).contains("google.com/recaptcha")
                || url.toLowerCase(Locale.getDefault()).contains("areyouhuman")) {
            return null;
        }
        if (url.toLowerCase(Locale.getDefault()).contains("s/search/audio/")) {
            return null;
        }
        if (url.toLowerCase(Locale.getDefault()).contains("accounts.google.com")) {
            return null;
        }
        if (isExcludedUrl(url)) {
            return null;
        }
        // Media segments ending in .m4s, with or without a query or fragment, are not intercepted.
        if (url.toLowerCase(Locale.getDefault()).matches("^.*(\\.m4s)(#.*|\\?.*|$)")) {
            return null;
        }
        // Only GET requests are fetched here; other methods keep their bodies by being loaded by
        // the WebView.
        if (!request.getMethod().equals("GET")) {
            return null;
        }
        // The page is reset on the UI thread, then three seconds later the config is loaded and
        // new media URLs are reported. The request itself is still fetched below.
        if (url.contains("vimeo.com") && url.contains("/config?")) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    MainActivity.this.resetPage(false);
                }
            });
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    ApiClient.getInstance().load(MainActivity.this.currentUrl2, url, null, new ApiCallback() {
                        @Override
                        public void onError(Throwable error) {}

                        @Override
                        public void onSuccess(ApiResponse result) {
                            if (getQualityList(MainActivity.this) != null) {
                                for (Object value : result.getData().values()) {
                                    if (value != null) {
                                        String mediaUrl = value.toString();
                                        if (!TextUtils.isEmpty(mediaUrl)
                                                && !getQualityList(MainActivity.this).contains(mediaUrl)) {
                                            MainActivity.this.onMediaFound(new MediaResource(mediaUrl), false);
                                        }
                                    }
                                }
                            }
                        }
                    });
                }
            }, 3000L);
        }
        Request.Builder builder = new Request.Builder();
        new HashMap<>();
        try {
            builder.url(url);
            if (requestHeaders != null && requestHeaders.entrySet() != null) {
                for (Object item : requestHeaders.entrySet()) {
                    Map.Entry entry = (Map.Entry) item;
                    // Headers with an empty name or value are dropped.
                    if (entry != null
                            && !TextUtils.isEmpty((CharSequence) entry.getKey())
                            && !TextUtils.isEmpty((CharSequence) entry.getValue())) {
                        builder.header((String) entry.getKey(), (String) entry.getValue());
                    }
                }
            }
            String cookie = CookieManager.getInstance().getCookie(url);
            if (TextUtils.isEmpty(cookie)) {
                cookie = "";
            }
            // The flag is appended with "; " only when other cookies exist. "a=1" becomes "a=1;
            // hideBrowserUpgradeBox=true", while an empty jar gives just the flag.
            if (url.contains("youtube.com") && !cookie.contains("hideBrowserUpgradeBox")) {
                cookie = cookie + (TextUtils.isEmpty(cookie) ? "" : "; ") + "hideBrowserUpgradeBox=true";
            }
            if (!TextUtils.isEmpty(cookie)) {
                builder.addHeader("Cookie", cookie);
            }
            // Later checks override earlier ones: cloudflare and megacloud force the default agent
            // even in desktop mode, and youtube always gets the alternate one.
            if (!desktopMode) {
                builder.header("User-Agent", defaultUserAgent);
            } else {
                builder.header("User-Agent",
                        "Mozilla/5.0 (X11; Linux x86_64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/130.0.0.0 Safari/537.36");
            }
            if (url.contains("cloudflare.com")) {
                builder.header("User-Agent", defaultUserAgent);
            }
            if (url.contains("megacloud.")) {
                builder.header("User-Agent", defaultUserAgent);
            }
            if (url.contains("youtube.com")) {
                builder.header("User-Agent", alternateUserAgent);
            }
            if (url.contains("https://iframe.mediadelivery.net") && url.contains("playlist.drm")) {
                builder.header("User-Agent", alternateUserAgent);
            } else if (url.contains("mediadelivery.net")) {
                return null;
            }
            response = this.httpClient2.newCall(builder.build()).execute();
            if (response == null) {
                return null;
            }
            syncCookies(response, url);
            final String contentType = response.header("Content-Type", "");
            // Redirects are handled here rather than by the WebView so the target can be reported
            // as media, and each redirecting URL is recorded once.
            if (response.isRedirect()) {
                if (redirectedUrls == null) {
                    redirectedUrls = new ArrayList<>();
                }
                if (!redirectedUrls.contains(url)) {
                    redirectedUrls.add(url);
                }
                String location = response.headers().get("location");
                String redirectUrl;
                if (!TextUtils.isEmpty(location) && location.startsWith("http")) {
                    redirectUrl = response.headers().get("location");
                } else {
                    Uri uri = Uri.parse(url);
                    String host;
                    String scheme;
                    if (uri != null) {
                        host = uri.getHost();
                        scheme = uri.getScheme();
                    } else {
                        scheme = "";
                        host = "";
                    }
                    String origin = scheme + "://" + host;
                    redirectUrl = origin + response.headers().get("location");
                }
                boolean alreadyListed = false;
                if (this.menuList != null) {
                    // Media entries are matched without the query string, and any entry containing
                    // the base counts as listed.
                    String redirectBase = redirectUrl.split("\\?")[0];
                    if (redirectBase == null) {
                        redirectBase = redirectUrl;
                    }
                    ArrayList resources = this.menuList;
                    int size = resources.size();
                    int index = 0;
                    while (index < size) {
                        Object resource = resources.get(index);
                        index++;
                        if (((MediaResource) resource).getUrl().contains(redirectBase)) {
                            alreadyListed = true;
                        }
                    }
                }
                String redirectContentType = response.header("content-type");
                // The first body is closed before the second call so its connection is released.
                if (response.body() != null) {
                    response.body().close();
                }
                builder.url(redirectUrl);
                Request redirectRequest = builder.build();
                response = null;
                // The target is fetched only to read its content type. Its body is closed straight
                // away, and a failure leaves response null.
                try {
                    response = this.httpClient2.newCall(redirectRequest).execute();
                } catch (Exception e) {
                    // the redirect page is built without the target's response
                }
                if (response != null && response.body() != null) {
                    response.body().close();
                }
                if (response != null) {
                    followUpContentType = response.header("content-type");
                }
                if (TextUtils.isEmpty(followUpContentType)) {
                    redirectContentType = contentType;
                }
                // The reported URL is delayed 3 seconds on the main thread, and it shares the
                // builder, which now points at the redirect URL.
                if (!alreadyListed) {
                    final String mediaUrl = redirectUrl;
                    final String mediaType = redirectContentType;
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            MainActivity.this.handleResource(mediaUrl, mediaType, false, requestHeaders, builder);
                        }
                    }, 3000L);
                }
                // A non-HTML target is returned to the WebView to load, so the script stub is used
                // only for HTML or unknown targets.
                if (!TextUtils.isEmpty(followUpContentType) && !followUpContentType.contains("text/html")) {
                    return null;
                }
                // Backslashes are escaped first so the quotes and "<" escapes added after them are
                // not doubled. For example, a"b becomes a\"b, and "<" cannot close the script tag.
                String escapedRedirectUrl = redirectUrl.replace("\\", "\\\\")
                        .replace("\"", "\\\"")
                        .replace("<", "\\x3c");
                WebResourceResponse redirectPage = buildWebResourceResponse(response,
                        ("<script>location.href = \"" + escapedRedirectUrl + "\";</script>").getBytes(),
                        200, "OK");
                HashMap<String, String> responseHeaders = new HashMap<>();
                // This policy lets the inline redirect script run in the stub page.
                responseHeaders.put("Content-Security-Policy", "script-src 'unsafe-inline'");
                redirectPage.setResponseHeaders(responseHeaders);
                return redirectPage;
            }
            // Statuses other than 200 and 206 are loaded by the WebView itself.
            if (response.code() != 200 && response.code() != 206) {
                return null;
            }
            if (!response.header("Content-Type", "").toLowerCase().contains("text/html")) {
                boolean alreadyListed = false;
                if (this.menuList != null) {
                    String urlBase = url.split("\\?")[0];
                    if (urlBase == null) {
                        urlBase = url;
                    }
                    ArrayList resources = this.menuList;
                    int size = resources.size();
                    int index = 0;
                    while (index < size) {
                        Object resource = resources.get(index);
                        index++;
                        if (((MediaResource) resource).getUrl().contains(urlBase)) {
                            alreadyListed = true;
                        }
                    }
                }
                if (!alreadyListed) {
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            MainActivity.this.handleResource(url, contentType, false, requestHeaders, builder);
                        }
                    }, 3000L);
                }
                // Only bodies up to 1,000,000 bytes are passed through. With unknown length (-1),
                // a Content-Range total of "*" or above 1,000,000 hands the request back to the
                // WebView.
                boolean tooLarge = response.body().contentLength() > 1000000L;
                boolean largeRange = false;
                if (!tooLarge && response.body().contentLength() == -1L) {
                    String contentRange = response.header("Content-Range", "").toLowerCase();
                    // A non-numeric or int-overflowing total after "/" makes parseInt throw, and
                    // the outer catch then returns null.
                    if (!TextUtils.isEmpty(contentRange)
                            && (contentRange.contains("/*")
                            || contentRange.contains("/")
                            && Integer.parseInt(contentRange.substring(contentRange.indexOf("/") + 1)) > 1000000)) {
                        largeRange = true;
                    }
                }
                if (!tooLarge && !largeRange) {
                    return buildWebResourceResponse(response, response.body().bytes(), -1, "");
                }
                return null;
            }
            // The flags are switched by exact text replacement, so they only change if the script
            // contains these literal declarations.
            String script = "<script>" + adblockScript + "\n</script>";
            if (adBlockEnabled) {
                script = script.replace("var myYtAdblockerEnabled = false", "var myYtAdblockerEnabled = true");
            }
            if (desktopMode) {
                script = script.replace("var myUseragentDesktopEnabled = false",
                        "var myUseragentDesktopEnabled = true");
            }
            String html = response.body().string();
            // A replacement character means the body did not decode cleanly, so the page is left
            // to the WebView rather than re-encoded as UTF-8.
            if (html.contains("\ufffd")) {
                return null;
            }
            if (html.contains("http-equiv=\"refresh\"")) {
                // a meta refresh is answered with a blocking page and offered to the user instead
                String refreshUrl = "";
                try {
                    // Both lookaheads are zero-width, so group(0) is always empty and the refresh
                    // target comes from group(1); the loop stops at the first tag that yields a
                    // URL.
                    Matcher matcher = Pattern.compile("(?=[^>]*http-equiv=[\\'\\\"]?refresh)(?=[^>]*url=\\'?([^\\'\\\" >]+))")
                            .matcher(html);
                    while (matcher.find()) {
                        if (!TextUtils.isEmpty(matcher.group(0))) {
                            refreshUrl = matcher.group(0);
                        } else if (!TextUtils.isEmpty(matcher.group(1))) {
                            refreshUrl = matcher.group(1);
                        }
                        if (!TextUtils.isEmpty(refreshUrl)) {
                            break;
                        }
                    }
                } catch (Exception e) {
                    // checked below as an invalid URL
                }
                WebResourceResponse blockedPage = null;
                try {
                    // An empty or malformed refresh URL throws here, so no blocked page is built
                    // and the HTML falls through to script injection unchanged.
                    new URL(refreshUrl);
                    // The dialog is offered only when neither page nor target is on the blocklist,
                    // but any valid refresh URL still gets the blocked page.
                    if (!adBlocker.shouldBlock(url) && !adBlocker.shouldBlock(refreshUrl)) {
                        final String target = refreshUrl;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                MainActivity activity = MainActivity.this;
                                activity.showAdRedirectDialog(activity.currentUrl2, target);
                            }
                        });
                    }
                    blockedPage = new WebResourceResponse("text/html", "UTF-8",
                            new ByteArrayInputStream("<html><head><title>Redirect Blocked</title></head><body style='margin-top: 100px; text-align: center; font-family: sans-serif'>\n<h1 style='font-size: 4em'>Redirect Blocked</h1><h2 style='font-size: 2.5em'>An automatic redirect was blocked by TV Cast for your safety. Please navigate back and try again.</h2></body></html>"
                                    .getBytes()));
                } catch (Exception e) {
                    Log.d("MainActivity", "ckr test");
                }
                if (blockedPage != null) {
                    return blockedPage;
                }
            }
            // The script goes before the first script inside the head, otherwise just before
            // </head>. Without a head it goes before the first script anywhere, and a page with
            // neither is left unchanged.
            int headEnd = html.indexOf("</head>");
            if (headEnd != -1) {
                if (html.substring(0, headEnd).indexOf("<script") != -1) {
                    html = html.indexOf("<script") != -1
                            ? html.replaceFirst(Pattern.quote("<script"), Matcher.quoteReplacement(script + "<script"))
                            : "";
                } else {
                    html = html.replace("</head>", script + "</head>");
                }
            } else if (html.indexOf("<script") != -1) {
                html = html.replaceFirst(Pattern.quote("<script"), Matcher.quoteReplacement(script + "<script"));
            }
            // Anything before a DOCTYPE that is not at the start is dropped; the match is
            // case-sensitive.
            int doctypeStart = html.indexOf("<!DOCTYPE html");
            return buildWebResourceResponse(response,
                    (doctypeStart > 0 ? html.substring(doctypeStart, html.length()) : html)
                            .getBytes(StandardCharsets.UTF_8), -1, null);
        } catch (Exception e) {
            return null;
        } finally {
            // The body is closed on every path; bodies already read into bytes or a string are not
            // needed afterwards.
            if (response != null && response.body() != null) {
                response.body().close();
            }
        }
    }
}
