package de.zallarex.video.tv.cast.browser.tivo;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import callback.ActivityCallback;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.koushikdutta.async.AsyncServer;
import de.zallarex.video.tv.cast.browser.tivo.util.KeepAwakeService;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReadWriteLock;
import app.netstatus.NetworkStatus;
import okhttp3.OkHttpClient;
import server.HttpServer;

@SuppressLint("JavascriptInterface")
public class MainActivity extends AppCompatActivity implements ActivityCallback {
    public static Context appContext;
    public static MainActivity instance;
    public static boolean castActive2;
    private static String lastSource;
    private static String userAgent;
    private AsyncServer secondaryServer;
    private HttpServer secondaryHttpServer;
    public boolean forceSettingsOpen;
    boolean isPremium;
    private boolean secondaryServerStarted;
    boolean isRedirecting;
    Uri pendingUri;
    RelativeLayout bottomLayout;
    Button primaryButton;
    Button forwardButton;
    private AdRequest.Builder adRequestBuilder;
    Button actionButton;
    private AdRequest adRequest;
    View.OnClickListener closeClickListener;
    private AdView adView;
    Button playButton;
    Button backButton3;
    Button stopButton;
    View.OnClickListener clickListener;
    Button actionButton1;
    private String pageUrl2;
    Button introSkipAllButton;
    private String appUrl;
    private View.OnClickListener backListener;
    private AsyncServer asyncServer;
    private String youtubeUrl;
    private HttpServer listHttpServer;
    private String newCookie;
    public boolean settingsRequested;
    private boolean initialized;
    boolean fullscreen;
    public int sdkVersion;
    public FirebaseAnalytics analytics;
    public WebView webView;
    private boolean httpStarted;
    private String embeddedPlayerUrl;
    private FrameLayout webContainer;
    private String txtUrl2;
    private ArrayList historyList2;
    private Menu optionsMenu;
    private ArrayList mediaList;
    private LocalHttpServer httpServer;
    private OkHttpClient httpClient2;
    private boolean isRecording;
    private String movieUrlToPlay;
    private boolean adVisible = true;
    private String pendingTitle = "";
    private String searchQuery = "";
    /**
     * Stays 0 until the local server has started and reported its port.
     */
    private int serverPort = 0;
    private OkHttpClient httpClient3 = null;
    private int activeConnections = 0;
    private ReadWriteLock mediaLock;
    public String analyticsEvent;
    private boolean ignoreBackPress;
    private boolean adLoading;
    public boolean isAdFree;
    private boolean customViewShowing;
    private boolean dismissed;
    private ReadWriteLock cacheLock;
    public String currentUrl2;
    private boolean scaleCacheSize;
    final Handler mainHandler;
    private boolean canGoBack;

    /**
     * Starts the local HTTP server at most once. httpStarted is set even if start() throws, so
     * later calls return at once and serverPort keeps its earlier value.
     */
    public void initHttpServer() {
        if (!this.httpStarted) {
            if (this.httpServer == null) {
                this.httpServer = new LocalHttpServer();
            }

            if (this.httpClient3 == null) {

                // Shared client with 10-second connect, write and read timeouts and no response
                // cache.
                OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder()
                        .connectTimeout(10, TimeUnit.SECONDS)
                        .writeTimeout(10, TimeUnit.SECONDS)
                        .readTimeout(10, TimeUnit.SECONDS)
                        .cache(null);
                // Redirects are followed, including those that switch between http and https.
                clientBuilder.followRedirects(true)
                        .followSslRedirects(true);
                this.httpClient3 = clientBuilder.build();

            }

            try {
                this.httpServer.start();
                this.serverPort = this.httpServer.getListeningPort();
            } catch (IOException error) {

            }
            this.httpStarted = true;
        }
    }

    /**
     * Puts the bottom bar in its normal state: forward, back and skip-all are hidden, while action
     * and stop are shown.
     */
    protected void setupNormalViews() {
        this.primaryButton.setOnClickListener(this.closeClickListener);
        this.forwardButton.setVisibility(View.GONE);
        this.actionButton.setVisibility(View.VISIBLE);
        this.playButton.setOnClickListener(this.clickListener);
        this.backButton3.setVisibility(View.GONE);
        this.stopButton.setVisibility(View.VISIBLE);
        this.bottomLayout.setBackgroundResource(R.drawable.auth_bottom);
        this.introSkipAllButton.setVisibility(View.GONE);
    }

    /**
     * Loads an app open ad and shows it as soon as it arrives. Every path that gives up or
     * completes clears adLoading. Apart from the two finishing-activity exits, each such path also
     * posts onAppOpenAdFinished so the caller's flow continues.
     */
    public void loadAppOpenAd() {


        // Must run on the main thread; a call from another thread re-posts itself there and
        // returns.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            runOnUiThread(this::loadAppOpenAd);
            return;
        }

        // Prevents a second load while one is pending or its ad is visible.
        if (adLoading) {
            return;
        }

        // Set before the finishing check, which clears it again, so a finishing activity never
        // stays locked out.
        adLoading = true;

        if (isFinishing() || isDestroyed()) {
            adLoading = false;
            return;
        }

        if (adRequestBuilder != null) {

            adRequest = adRequestBuilder.build();

            if (adRequest != null) {

                final String ADMOB_AD_UNIT_ID = getResources().getString(R.string.appopen);

                showLoadingDialog();

                AppOpenAd.load(
                        this, ADMOB_AD_UNIT_ID, adRequest,
                        new AppOpenAd.AppOpenAdLoadCallback() {
                            @Override
                            public void onAdLoaded(AppOpenAd ad) {

                                // If the activity finished during the load, the ad is never shown.
                                if (isFinishing() || isDestroyed()) {
                                    MainActivity.triggerReset(MainActivity.this);
                                    MainActivity.setAdLoading(MainActivity.this, false);
                                    return;
                                }

                                // The callback is attached before show() so its events are
                                // delivered for this showing.
                                ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                                    @Override
                                    public void onAdDismissedFullScreenContent() {
                                        // Called when fullscreen content is dismissed.
                                        MainActivity.setAdShowing(MainActivity.this, false);
                                        MainActivity.setAdLoading(MainActivity.this, false);
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                MainActivity.onAppOpenAdFinished(MainActivity.this);
                                            }
                                        });
                                    }

                                    @Override
                                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                                        // Called when fullscreen content failed to show.
                                        MainActivity.setAdShowing(MainActivity.this, false);
                                        MainActivity.triggerReset(MainActivity.this);
                                        MainActivity.setAdLoading(MainActivity.this, false);
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                MainActivity.onAppOpenAdFinished(MainActivity.this);
                                            }
                                        });
                                    }

                                    @Override
                                    public void onAdShowedFullScreenContent() {
                                        // Called when fullscreen content is shown.
                                        MainActivity.setAdShowing(MainActivity.this, true);
                                        // adLoading stays true here and is cleared only on
                                        // dismissal or failure. This blocks a new load while the
                                        // ad is on screen.
                                        MainActivity.triggerReset(MainActivity.this);
                                    }
                                });

                                // A throw from show() is handled the same way as a show failure.
                                try {
                                    ad.show(MainActivity.this);
                                } catch (Throwable error) {
                                    MainActivity.triggerReset(MainActivity.this);
                                    MainActivity.setAdLoading(MainActivity.this, false);
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            MainActivity.onAppOpenAdFinished(MainActivity.this);
                                        }
                                    });
                                }

                            }

                            @Override
                            public void onAdFailedToLoad(LoadAdError loadAdError) {
                                // Handle the error.
                                MainActivity.triggerReset(MainActivity.this);
                                MainActivity.setAdLoading(MainActivity.this, false);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        MainActivity.onAppOpenAdFinished(MainActivity.this);
                                    }
                                });
                            }

                        });
            } else {
                // Fallback when build() gives null: the flow continues without an ad and an
                // ad_error event is logged.
                adLoading = false;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MainActivity.onAppOpenAdFinished(MainActivity.this);
                    }
                });

                if (analytics != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("device", Build.MANUFACTURER + " / " + Build.MODEL);
                    bundle.putString("android_os", NetworkStatus.getInstance(MainActivity.appContext).getAndroidVersion());
                    String errorMsg = "App Open Ad -loadAppOpenAd: admobAdRequest is null";
                    // Math.min(50, 99) is 50, the exact length of this message, so the whole text
                    // is kept.
                    errorMsg = errorMsg.substring(0, Math.min(50, 99));
                    bundle.putString("error_type", errorMsg);
                    String installerPackage = NetworkStatus.getInstance(MainActivity.appContext).getInstallerPackage();
                    String initiatingPackage = NetworkStatus.getInstance(MainActivity.appContext).getInitiatingPackage();
                    // Package names are cut to 99 characters, within the 100-character limit
                    // Firebase Analytics puts on parameter values. A null or empty name becomes a
                    // placeholder.
                    bundle.putString("installer_package", TextUtils.isEmpty(installerPackage) ? "installer unknown" : installerPackage.substring(0, Math.min(installerPackage.length(), 99)));
                    bundle.putString("initiating_package", TextUtils.isEmpty(initiatingPackage) ? "initiator unknown" : initiatingPackage.substring(0, Math.min(initiatingPackage.length(), 99)));

                    analytics.logEvent("ad_error", bundle);
                }
            }
        } else {
            // Without a builder no request is made; the flow continues without an ad and the error
            // is logged.
            adLoading = false;

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    MainActivity.onAppOpenAdFinished(MainActivity.this);
                }
            });

            if (analytics != null) {
                Bundle bundle = new Bundle();
                bundle.putString("device", Build.MANUFACTURER + " / " + Build.MODEL);
                bundle.putString("android_os", NetworkStatus.getInstance(MainActivity.appContext).getAndroidVersion());
                String errorMsg = "App Open Ad - loadAppOpenAd: adRequestBuilder is null";
                // Math.min(53, 99) is 53, the full length of this message, so nothing is cut.
                errorMsg = errorMsg.substring(0, Math.min(53, 99));
                bundle.putString("error_type", errorMsg);
                String installerPackage = NetworkStatus.getInstance(MainActivity.appContext).getInstallerPackage();
                String initiatingPackage = NetworkStatus.getInstance(MainActivity.appContext).getInitiatingPackage();
                bundle.putString("installer_package", TextUtils.isEmpty(installerPackage) ? "installer unknown" : installerPackage.substring(0, Math.min(installerPackage.length(), 99)));
                bundle.putString("initiating_package", TextUtils.isEmpty(initiatingPackage) ? "initiator unknown" : initiatingPackage.substring(0, Math.min(initiatingPackage.length(), 99)));

                analytics.logEvent("ad_error", bundle);
            }
        }

    }

    /**
     * castActive2 is static, so the flag is shared across activity instances. The service is
     * stopped only while the flag is set, and clearing it makes repeat calls do nothing.
     */
    public void stopKeepAwake() {
        if (castActive2 == true) {
            this.stopService(new Intent(MainActivity.this, KeepAwakeService.class));
            castActive2 = false;
        }
    }

    public void copyToClipboard(String copiedText) {

        // Null or empty text copies nothing and shows the empty-address toast.
        if (!TextUtils.isEmpty(copiedText)) {
            // Below API 11 only the legacy text clipboard exists; from API 11 on, a labeled
            // ClipData is set.
            if (this.sdkVersion < 11) {
                //noinspection deprecation
                ClipboardManager clipboard = (ClipboardManager) this
                        .getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setText(copiedText);
            } else {
                android.content.ClipboardManager clipboard = (android.content.ClipboardManager) this
                        .getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText(
                        MainActivity.this.getResources().getString(R.string.full_url), copiedText);
                clipboard.setPrimaryClip(clip);
            }
            Toast.makeText(this.getApplicationContext(), MainActivity.this.getResources().getString(R.string.copy_url), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(this.getApplicationContext(), MainActivity.this.getResources().getString(R.string.address_is_empty), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Does nothing while settingsRequested is set. Nulling both servers lets the next start build
     * new ones, and initialized is reset along with them.
     */
    public void stopPrimaryServer() {
        if (!this.settingsRequested) {

            if (this.listHttpServer != null) {
                this.listHttpServer.stop();
                this.listHttpServer = null;
            }

            if (this.asyncServer != null) {
                this.asyncServer.v();
                this.asyncServer = null;
            }

            this.initialized = false;
        }
    }

    /**
     * Same teardown for the secondary servers, skipped while forceSettingsOpen is set.
     */
    public void stopSecondaryServer() {
        if (!this.forceSettingsOpen) {
            if (this.secondaryHttpServer != null) {
                this.secondaryHttpServer.stop();
                this.secondaryHttpServer = null;
            }
            if (this.secondaryServer != null) {
                this.secondaryServer.v();
                this.secondaryServer = null;
            }

            this.secondaryServerStarted = false;
        }

    }

    /**
     * Logs to analytics only when it exists, but the toast is always shown. Messages are cut to 99
     * characters, and a null message is logged as "errorMsg is null".
     */
    public void reportPurchaseError(String errorMsg) {

        if (analytics != null) {
            Bundle bundle = new Bundle();
            bundle.putString("device", Build.MANUFACTURER + " / " + Build.MODEL);
            bundle.putString("android_os", NetworkStatus.getInstance(MainActivity.appContext).getAndroidVersion());
            bundle.putString("error_type", errorMsg != null ? errorMsg.substring(0, Math.min(errorMsg.length(), 99)) : "errorMsg is null");
            String installerPackage = NetworkStatus.getInstance(MainActivity.appContext).getInstallerPackage();
            String initiatingPackage = NetworkStatus.getInstance(MainActivity.appContext).getInitiatingPackage();
            bundle.putString("installer_package", TextUtils.isEmpty(installerPackage) ? "installer unknown" : installerPackage.substring(0, Math.min(installerPackage.length(), 99)));
            bundle.putString("initiating_package", TextUtils.isEmpty(initiatingPackage) ? "initiator unknown" : initiatingPackage.substring(0, Math.min(initiatingPackage.length(), 99)));

            analytics.logEvent("purchase_error", bundle);
        }

        showErrorToast(errorMsg);

    }

    /**
     * Sorts a sniffed media URL into mediaList and updates the status UI. foundResource and its
     * MIME type must be non-null, and currentUrl2 must be set, because both are dereferenced
     * before any null check. UI work is posted with runOnUiThread, so this can be called from a
     * non-UI thread.
     */
    public void onMediaFound(MediaResource foundResource, boolean sniffedOnly) {

        String foundUrl = foundResource.getUrl();
        boolean fromM3u8 = foundResource.getMimeType().toLowerCase().contains("mpegurl");
        final MediaResource mediaResource = foundResource;
        final boolean sniffedOnly2 = sniffedOnly;

        if (foundUrl != null &&
                !(this.currentUrl2.contains("vimeo.com") && foundUrl.contains(".mp4?"))) {

            if (!(MainActivity.instance.currentUrl2.contains("/tv-cast") == false && foundUrl.toLowerCase().contains("source=youtube"))) {

                // Both locks are held over the scan and released together, both at the early
                // return and after the loop. The catch around the loop keeps an exception inside
                // it from skipping the unlock.
                this.mediaLock.writeLock().lock();
                this.mediaLock.readLock().lock();

                try {
                    // Once a manifest.googlevideo.com entry is in the list, every later find is
                    // dropped. A new manifest URL empties a non-empty list so it replaces earlier
                    // finds. On an empty list the loop body never runs and nothing is cleared.
                    for (int i = 0, size = this.mediaList.size(); i < size; i++) {
                        final MediaResource currentWebUrl = (MediaResource) this.mediaList.get(i);
                        if (currentWebUrl.getUrl() != null) {
                            if (currentWebUrl.getUrl().contains("https://manifest.googlevideo.com/")) {
                                this.mediaLock.writeLock().unlock();
                                this.mediaLock.readLock().unlock();
                                return;
                            }
                        }

                        if (foundUrl.contains("https://manifest.googlevideo.com/")) {
                            if (this.mediaList != null) {
                                try {
                                    this.mediaList.clear();
                                } catch (Exception error) {
                                }
                            }
                        }
                    }
                } catch (Exception gue) {
                }

                this.mediaLock.writeLock().unlock();
                this.mediaLock.readLock().unlock();

                // On YouTube pages only the first find is kept.
                if (this.currentUrl2.contains(".youtube.com/")) {
                    if (this.mediaList != null) {
                        if (this.mediaList.size() > 0) {
                            return;
                        }
                    }
                }

                // Drops partial requests: googlevideo URLs with range= or pltype=adhost, Facebook
                // URLs carrying both bytestart and byteend, and anything isAdOrBlankUrl flags.
                // Dropped URLs also skip the status update below.
                if (((foundUrl.toLowerCase().contains("googlevideo.com") && (foundUrl.toLowerCase().contains("range=") ||
                        foundUrl.toLowerCase().contains("pltype=adhost"))) ||
                        ((foundUrl.toLowerCase().contains("fbcdn.net") || foundUrl.toLowerCase().contains("facebook.com")) &&
                                (foundUrl.toLowerCase().contains("bytestart") && foundUrl.toLowerCase().contains("byteend"))) ||
                        isAdOrBlankUrl(foundUrl))) {
                    //ignore ranged requests /ignore header only requests
                } else {

                    if (!foundUrl.startsWith("http")) {
                        foundUrl = "http://" + foundUrl;
                    }

                    // if cache list does not contain url, add it
                    if (this.mediaList != null) {
                        // cacheLock covers the whole check-and-add, and every early return inside
                        // unlocks it first. mediaLock is taken inside it, so keep the order
                        // cacheLock, then mediaLock.
                        this.cacheLock.writeLock().lock();
                        if (!this.mediaList.contains(mediaResource)) {
                            // Only playlist, segment and video formats go through the duplicate
                            // checks below; other types are added directly.
                            if (fromM3u8 ||
                                    (foundUrl.contains(".m3u8") || foundUrl.contains(".ts") ||
                                            foundUrl.contains(".ism") || foundUrl.contains(".mp4") || foundUrl.contains(".m4v"))) {
                                // URLs matching the two excluded hosts skip the duplicate checks.
                                if (!foundUrl.contains("2kit.de") && !foundUrl.contains("tv-cast.")) {
                                    // skip urls that belong to a stream which is already in the list
                                    boolean exists = false;
                                    for (int i = 0; i < this.mediaList.size(); i++) {
                                        if (!foundUrl.equals(((MediaResource) this.mediaList.get(i)).getUrl()) &&
                                                foundUrl.contains(((MediaResource) this.mediaList.get(i)).getUrl())) {
                                            this.mediaList.set(i, mediaResource);
                                        } else {
                                            try {
                                                boolean isMpd = false;
                                                String path;
                                                // A malformed URL throws here, and that entry is
                                                // simply not counted as a match.
                                                URL urlObj = new URL(foundUrl);
                                                path = urlObj.getPath();
                                                int endIndex = 0;
                                                // Builds a stream prefix from the path and treats
                                                // the find as a duplicate if an entry contains it.
                                                // For HLS the prefix is the directory:
                                                // "/live/abc/index.m3u8" gives "/live/abc". For .ism
                                                // and .m4v it ends right after the extension:
                                                // "/v/clip.ism/manifest" gives "/v/clip.ism". For
                                                // .mp4 it is the directory, but only when an .mpd
                                                // entry is listed. Later checks overwrite earlier
                                                // ones. An endIndex of 0 yields an empty prefix,
                                                // which matches nothing.
                                                if (fromM3u8 ||
                                                        foundUrl.contains(".m3u8")) {
                                                    endIndex = path.lastIndexOf("/");
                                                }
                                                if (foundUrl.contains(".ism")) {
                                                    endIndex = path.indexOf(".ism") + 4;
                                                }
                                                if (foundUrl.contains(".m4v")) {
                                                    endIndex = path.indexOf(".m4v") + 4;
                                                }
                                                if (foundUrl.contains(".mp4")) {
                                                    for (int j = 0; j < this.mediaList.size(); j++) {
                                                        if (((MediaResource) this.mediaList.get(j)).getUrl().contains(".mpd")) {
                                                            isMpd = true;
                                                        }
                                                    }
                                                    if (isMpd == true) {
                                                        endIndex = path.lastIndexOf("/");
                                                    }
                                                }
                                                String trimmedUrl = path.substring(0, endIndex);
                                                if (!TextUtils.isEmpty(trimmedUrl)) {
                                                    if (((MediaResource) this.mediaList.get(i)).getUrl().contains(trimmedUrl)) {
                                                        exists = true;
                                                    }
                                                }
                                            } catch (Exception error) {
                                            }
                                        }
                                    }
                                    if (exists == true) {
                                        this.cacheLock.writeLock().unlock();
                                        return;
                                    }
                                    // While any .m3u8 entry is listed, .ts finds are dropped as
                                    // segments of that playlist.
                                    boolean ts = false;
                                    for (Object res : this.mediaList) {
                                        if (((MediaResource) res).getUrl().contains(".m3u8")) {
                                            if (foundUrl.contains(".ts")) {
                                                ts = true;
                                            }
                                        }
                                    }
                                    if (ts == true) {
                                        this.cacheLock.writeLock().unlock();
                                        return;
                                    }

                                    // On YouTube pages the list always holds just the newest
                                    // resource.
                                    if (this.currentUrl2 != null && this.currentUrl2.toLowerCase().contains("youtube.com")) {
                                        if (this.mediaList != null) {
                                            this.mediaLock.writeLock().lock();
                                            try {
                                                this.mediaList.clear();
                                            } catch (Exception error) {
                                            }
                                            this.mediaList.add(mediaResource);
                                            this.mediaLock.writeLock().unlock();
                                        }
                                    } else {
                                        if (this.mediaList != null) {
                                            this.mediaLock.writeLock().lock();
                                            this.mediaList.add(mediaResource);
                                            this.mediaLock.writeLock().unlock();
                                        }
                                    }
                                } else {
                                    if (this.currentUrl2 != null && this.currentUrl2.toLowerCase().contains("youtube.com")) {
                                        if (this.mediaList != null) {
                                            this.mediaLock.writeLock().lock();
                                            try {
                                                this.mediaList.clear();
                                            } catch (Exception error) {
                                            }
                                            this.mediaList.add(mediaResource);
                                            this.mediaLock.writeLock().unlock();
                                        }
                                    } else {
                                        if (this.mediaList != null) {
                                            this.mediaLock.writeLock().lock();
                                            this.mediaList.add(mediaResource);
                                            this.mediaLock.writeLock().unlock();
                                        }
                                    }
                                }
                            } else {
                                if (this.currentUrl2 != null && this.currentUrl2.toLowerCase().contains("youtube.com")) {
                                    if (this.mediaList != null) {
                                        this.mediaLock.writeLock().lock();
                                        try {
                                            this.mediaList.clear();
                                        } catch (Exception error) {
                                        }
                                        this.mediaList.add(mediaResource);
                                        this.mediaLock.writeLock().unlock();
                                    }
                                } else {
                                    if (this.mediaList != null) {
                                        this.mediaLock.writeLock().lock();
                                        this.mediaList.add(mediaResource);
                                        this.mediaLock.writeLock().unlock();
                                    }
                                }
                            }

                            // Reapplies the single-entry rule for YouTube pages after whichever
                            // branch ran above.
                            if (this.currentUrl2 != null && this.currentUrl2.toLowerCase().contains("youtube.com")
                                    && this.mediaList != null) {
                                this.mediaLock.writeLock().lock();
                                try {
                                    this.mediaList.clear();
                                } catch (Exception error) {
                                }
                                this.mediaList.add(mediaResource);
                                this.mediaLock.writeLock().unlock();
                            }
                        }
                        this.cacheLock.writeLock().unlock();

                        // ignore the url that is already being played
                        if (this.movieUrlToPlay != null) {
                            if (this.currentUrl2.toLowerCase().contains("youtube.com") == false) {
                                String first = foundUrl;
                                if (foundUrl.indexOf("?") != -1) {
                                    first = foundUrl.substring(0, foundUrl.indexOf("?"));
                                }
                                String second = this.movieUrlToPlay;
                                if (this.movieUrlToPlay.indexOf("?") != -1) {
                                    second = this.movieUrlToPlay.substring(0, this.movieUrlToPlay.indexOf("?"));
                                }
                                if (first != null && second != null) {
                                    if (first.equals(second)) {
                                        return;
                                    }
                                }
                            }
                        }

                        this.embeddedPlayerUrl = foundUrl;
                        // The Play label appears only when more than one resource is listed and
                        // the page is neither YouTube nor the tv-cast page.
                        if (this.mediaList.size() > 1 && (this.currentUrl2.toLowerCase().contains("youtube.com") == false
                                && this.currentUrl2.toLowerCase().contains("2kit.de/tv-cast") == false)) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    MainActivity.getStopLabel(MainActivity.this).setVisibility(View.VISIBLE);
                                    MainActivity.getStopLabel(MainActivity.this).setOnClickListener(MainActivity.getWatchClickListener(MainActivity.this));
                                    MainActivity.getStopLabel(MainActivity.this).setText(MainActivity.this.getResources().getString(R.string.play));
                                    MainActivity.getProgressBar(MainActivity.this).setVisibility(View.GONE);
                                    MainActivity.setPageUrl(MainActivity.this, MainActivity.getCurrentUrl(MainActivity.this));
                                    MainActivity.setMediaUrl(MainActivity.this, MainActivity.getCurrentUrl(MainActivity.this));
                                }
                            });
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    MainActivity.getStopLabel(MainActivity.this).setVisibility(View.GONE);
                                }
                            });
                        }
                    }

                    // The status line is updated unless a custom view is showing or the find was
                    // sniffed only. In that case the URL dialog is shown instead and dismissed is
                    // set, so later finds update the status line again.
                    if (((this.customViewShowing == false && sniffedOnly2 == false) || this.dismissed == true)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                String currentUrl = MainActivity.this.currentUrl2;
                                // YouTube and tv-cast pages show the page title, googlevideo pages
                                // show a fixed "Embedded Video" label, and all others show the
                                // current URL.
                                if (currentUrl != null && currentUrl.toLowerCase().contains("youtube.com")
                                        || MainActivity.this.currentUrl2.toLowerCase().contains("2kit.de/tv-cast")) {
                                    MainActivity.getStatusText(MainActivity.this).setText(
                                            MainActivity.this.getResources().getString(R.string.sniffer_visibility) + " "
                                                    + (TextUtils.isEmpty(MainActivity.getPageTitle(MainActivity.this)) ? ""
                                                    : MainActivity.getPageTitle(MainActivity.this)));
                                    if (MainActivity.this.currentUrl2.toLowerCase().contains("youtube.com")) {
                                        MainActivity.getMediaButton(MainActivity.this).setVisibility(View.GONE);
                                    }
                                } else if (MainActivity.getCurrentUrl(MainActivity.this) != null
                                        && MainActivity.getCurrentUrl(MainActivity.this).contains("googlevideo.com")) {
                                    MainActivity.getStatusText(MainActivity.this).setText(
                                            MainActivity.this.getResources().getString(R.string.sniffer_visibility) + " Embedded Video");
                                } else {
                                    MainActivity.getStatusText(MainActivity.this).setText(
                                            MainActivity.this.getResources().getString(R.string.sniffer_visibility) + " "
                                                    + MainActivity.getCurrentUrl(MainActivity.this));
                                }
                                MainActivity.getProgressBar(MainActivity.this).setVisibility(View.GONE);
                                MainActivity.getStatusText(MainActivity.this).setOnClickListener(MainActivity.getRetryClickListener(MainActivity.this));
                                MainActivity.setPageUrl(MainActivity.this, MainActivity.getCurrentUrl(MainActivity.this));
                                MainActivity.setMediaUrl(MainActivity.this, MainActivity.getCurrentUrl(MainActivity.this));
                            }
                        });
                    } else {
                        this.dismissed = true;
                        runOnUiThread(new ShowUrlDialogTask(MainActivity.this, foundUrl));
                    }
                }
            }
        }
    }

    /**
     * A BadTokenException while building or showing is swallowed, so the dialog is silently
     * skipped.
     */
    public void showSupportDialog() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.appContext);
            builder.setTitle(MainActivity.this.getResources().getString(R.string.support_dialog_title))
                    .setMessage(MainActivity.this.getResources().getString(R.string.support_dialog_text))
                    .setCancelable(true)
                    .setPositiveButton(MainActivity.this.getResources().getString(2131821164), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            MainActivity.instance.handleMenuAction("Support Menu");
                        }
                    });
            MainActivity activity = MainActivity.instance;
            // The billing button appears only when instance is null or the user is not premium.
            if (activity == null || !activity.isPremium) {
                builder.setNegativeButton(MainActivity.this.getResources().getString(R.string.nav_item_billing), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        MainActivity activity = MainActivity.this;
                        activity.analyticsEvent = "popup_support";
                        MainActivity.startPurchase(activity);
                    }
                });
            }
            // The neutral button only closes the dialog.
            builder.setNeutralButton(MainActivity.this.getResources().getString(R.string.no_thanks), null);
            builder.create().show();
        } catch (WindowManager.BadTokenException error) {
        }
    }
}
