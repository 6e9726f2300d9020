package de.zallarex.video.tv.cast.browser.tivo;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.WebBackForwardList;
import android.webkit.WebHistoryItem;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.common.net.InternetDomainName;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import appinfo.AppInfo;
import callback.ActivityCallback;
import app.netstatus.NetworkStatus;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.concurrent.locks.ReadWriteLock;
import okhttp3.OkHttpClient;
import okhttp3.Request;

@SuppressLint("JavascriptInterface")
public class MainActivity extends AppCompatActivity implements ActivityCallback {
    public static Context appContext;
    public static MainActivity instance;
    public static boolean isTablet;
    private static String sharedText;
    private static String defaultUserAgent;
    public static EditText urlInput;
    private static boolean adsEnabled;
    public static OkHttpClient httpClient;
    private boolean adShown;
    private ImageButton titleButton;
    public boolean isBillingReady;
    private View.OnClickListener titleClickListener;
    RelativeLayout introLayout;
    RelativeLayout introPage1;
    RelativeLayout introPage2;
    RelativeLayout introPage3;
    RelativeLayout introPage4;
    boolean isMenuOpen;
    private FrameLayout webContainer;
    RelativeLayout introPage5;
    RelativeLayout introPage6;
    private ArrayList redirectUrls;
    RelativeLayout ratingPage;
    private ProgressDialog loadingDialog;
    private int loadCount;
    private AdRequest.Builder adRequestBuilder;
    private AdRequest adRequest;
    private ProgressDialog progressDialog2;
    private FullScreenContentCallback fullScreenCallback;
    private OnUserEarnedRewardListener rewardListener;
    private RewardedAdLoadCallback rewardLoadCallback;
    private RelativeLayout adBanner;
    private String appName;
    private FirebaseCrashlytics crashlytics;
    private String appFlavor;
    private String domainKey;
    private String pendingUrl;
    private View.OnClickListener closeClickListener;
    Button ratingButton1;
    Button ratingButton2;
    RelativeLayout ratingBackground;
    private boolean initialized;
    boolean adShown2;
    public int sdkVersion;
    public FirebaseAnalytics analytics;
    public WebView webView;
    boolean webReady;
    private boolean isNavigating;
    private String lastPageUrl;
    private String nextUrl;
    private FrameLayout videoContainer;
    private String currentTitle2;
    private String originalBaseUrl;
    private RelativeLayout mainContainer;
    private ArrayList historyList;
    private boolean isAdFree;
    private Menu optionsMenu;
    private View.OnClickListener forwardListener;
    private ArrayList blockedRules;
    private SharedPreferences prefs;
    private ImageButton menuButton;
    private boolean castConnected;
    private LocalHttpServer httpServer;
    private SharedPreferences.Editor prefsEditor;
    private RelativeLayout overlayLayout;
    private OkHttpClient httpClient2;
    private boolean billingReady;
    private boolean videoDetected;
    private ReviewManager reviewManager;
    private String videoPath;
    private String embeddedPlayerUrl;
    private TextView titleView;
    private ProgressDialog progressDialog;
    private LinearLayout bottomBar;
    private boolean firstRun = true;
    private int serverBasePort = 49080;
    private String userAgent = "";
    private int retryCount = 0;
    private boolean isOverlayShown = false;
    private boolean adsAllowed = false;
    private boolean isRewardLoaded = false;
    private boolean adSnackbarShown = false;
    private String domain = "";
    private String pageUrl = "";
    private String lastKnownUrl = "";
    private String baseUrl = "";
    private int serverPort = 0;
    private boolean adBlockedNotified;
    public boolean fullscreenMode;
    boolean snackbarVisible;
    private ReadWriteLock videoListLock;
    public boolean isPageLoading;
    private boolean isPremium2;
    private ReadWriteLock historyLock;
    public String currentUrl2;
    int videoCount;
    int frameCount;
    boolean detectionEnabled;
    String detectedTitle;
    boolean videoFound;
    boolean audioFound;
    int scanCount;
    public ArrayList videoUrls;
    boolean playlistFound;
    private boolean isClosing;
    final Handler handler;
    private boolean isRestarting;
    private boolean isResumed;
    private String currentTitle;
    private String currentTitle3;

    class HeartbeatTask extends AsyncTask<String, String, String> {
        boolean isTicking = false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Set here on the UI thread before doInBackground starts, so the loop begins in the
            // ticking state.
            isTicking = true;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            isTicking = false;
        }

        @Override
        protected String doInBackground(String... strings) {
            // One cycle publishes "start", waits about five seconds, then publishes "stop". The
            // loop repeats while isTicking stays true.
            while (isTicking) {
                publishProgress("start");
                try {
                    Thread.sleep(5000);

                } catch (InterruptedException e) {
                    // possibly interrupted
                }
                publishProgress("stop");
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);

            if (values[0].equalsIgnoreCase("start")) {

                return;
            }
            if (values[0].equalsIgnoreCase("stop")) {

            }
        }

    }

    private void fetchPage(final String targetUrl, String referer) {
        // A new busy dialog is made only when none is showing, so repeated fetches do not stack
        // spinners.
        if (progressDialog2 == null || !progressDialog2.isShowing()) {
            // Dialogs must be created and shown on the UI thread, so this part is posted there.
            runOnUiThread(new Runnable() {
                public void run() {
                    try {
                        setProgressDialog(MainActivity.this, new ProgressDialog(appContext));
                        getProgressDialog(MainActivity.this).setIndeterminate(true);
                        getProgressDialog(MainActivity.this).setMessage(getResources().getString(2131820729));
                        getProgressDialog(MainActivity.this).setProgressStyle(ProgressDialog.STYLE_SPINNER);
                        getProgressDialog(MainActivity.this).setCancelable(false);
                        getProgressDialog(MainActivity.this).show();
                    } catch (WindowManager.BadTokenException e) {
                        Log.e("MainActivity", "Fail to display Dialog (BadTokenException)");
                    }
                }
            });
        }
        isPremium2 = false;
        Request.Builder requestBuilder = new Request.Builder();
        String headerUserAgent = defaultUserAgent;
        try {
            requestBuilder.url(targetUrl)
                    .header("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,image/webp,*/*;q=0.8")
                    .header("Connection", "keep-alive")
                    .header("User-Agent", headerUserAgent);
            if (!TextUtils.isEmpty(referer)) {
                requestBuilder.header("Referer", referer);
            }
            MediaResource matchingResource = null;
            // The loop does not break, so if several entries share targetUrl, the last one decides
            // the extra headers.
            Iterator iterator = blockedRules.iterator();
            while (iterator.hasNext()) {
                MediaResource resource = (MediaResource) iterator.next();
                if (resource.getUrl().equals(targetUrl)) {
                    matchingResource = resource;
                }
            }
            if (matchingResource != null) {
                // header() replaces any earlier value. A non-empty referer from the matching entry
                // therefore overrides the referer argument.
                if (!TextUtils.isEmpty(matchingResource.getReferer())) {
                    requestBuilder.header("Referer", matchingResource.getReferer());
                }
                if (!TextUtils.isEmpty(matchingResource.getOrigin())) {
                    requestBuilder.header("Origin", matchingResource.getOrigin());
                }
            }

            // cookies are only attached outside of API levels 19 and 20
            if (sdkVersion >= 21 || sdkVersion < 19) {
                // The cookies come from currentUrl2, the page being shown, not from targetUrl.
                String cookie = CookieManager.getInstance().getCookie(currentUrl2);
                if (!TextUtils.isEmpty(cookie)) {
                    // addHeader appends rather than replaces, so only this one Cookie header is
                    // added.
                    requestBuilder.addHeader("Cookie", cookie);
                }
            }

            requestBuilder.build();
            Request request = requestBuilder.build();
            // The call runs asynchronously. Success and failure for targetUrl are both handled in
            // PlaylistFetchCallback, which sees the same targetUrl.
            httpClient.newCall(request).enqueue(new PlaylistFetchCallback(this, targetUrl));
        } catch (Exception e) {
            runOnUiThread(new Runnable() {
                public void run() {
                    // Dismiss is skipped once the activity is finishing or destroyed. Touching the
                    // dialog window then is not possible.
                    if (getProgressDialog(MainActivity.this) != null
                            && getProgressDialog(MainActivity.this).isShowing()
                            && !MainActivity.this.isFinishing() && !MainActivity.this.isDestroyed()) {
                        getProgressDialog(MainActivity.this).dismiss();
                    }
                    handleLoadFailure(MainActivity.this, targetUrl, true, false);
                }
            });
        }
    }

    private void showAdBanner() {
        // The banner may not exist yet, so a null layout is skipped.
        if (adBanner != null) {
            adBanner.setVisibility(View.VISIBLE);
        }
    }

    static ProgressDialog getLoadingDialog(MainActivity activity) {
        return activity.loadingDialog;
    }

    static int getLoadProgress(MainActivity activity) {
        return activity.loadCount;
    }

    static void setVideoSource(MainActivity activity, String path) {
        activity.videoPath = path;
    }

    static void callPromptForUrl(MainActivity activity) {
        activity.promptForUrl();
    }

    private String buildStreamUrl() {

        String token = new Date().getTime() + "";
        return "http://" + NetworkStatus.getInstance(appContext).getIpAddress2() + ":" + serverPort + "/video?" + token;
    }

    private void showLoadingDialog() {
        try {
            // The field is assigned before show(). If show() throws, getLoadingDialog still
            // returns this dialog even though it is not showing.
            loadingDialog = new ProgressDialog(appContext);
            loadingDialog.setIndeterminate(true);
            loadingDialog.setMessage(getResources().getString(2131820604));
            loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            loadingDialog.setCancelable(false);
            loadingDialog.show();
        } catch (WindowManager.BadTokenException e) {
            Log.e("MainActivity", "Fail to display Dialog (BadTokenException)");
        }
    }

    static AdRequest.Builder getAdRequestBuilder(MainActivity activity) {
        return activity.adRequestBuilder;
    }

    static int getRetryCount(MainActivity activity) {
        return activity.retryCount;
    }

    static void setMediaUrl(MainActivity activity, String streamUrl) {
        activity.embeddedPlayerUrl = streamUrl;
    }

    static void startAdFlow(MainActivity activity) {
        activity.lockControls();
    }

    // the brand is derived from the stored user agent, not from the argument
    private String detectTvBrand(String uaLower) {
        // Checks run in order and the first match wins. The broad tokens "opera", "firefox" and
        // "chrome" come last, because TV browser user agents often contain them as well.
        if (userAgent.contains("webos") || userAgent.contains("web0s")) return "LGwebOS";
        if (userAgent.contains("netcast")) return "LGNetcast";
        if (userAgent.contains("vidaa")) return "Vidaa";
        if (userAgent.contains("bravia") || userAgent.contains("sony")) return "Sony";
        if (userAgent.contains("samsung") || userAgent.contains("maple")) return "Samsung";
        if (userAgent.contains("omi/") || userAgent.contains("vewd") || userAgent.contains("smarttva/")) return "VEWD";
        if (userAgent.contains("opera")) return "Opera";
        if (userAgent.contains("firefox")) return "Firefox";
        if (userAgent.contains("chrome")) return "Chrome";
        return "?";
    }

    private void showIntro() {
        // Phones are locked to portrait for the intro. Tablets keep their current orientation.
        if (!isTablet) {
            instance.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        introLayout.setVisibility(View.VISIBLE);
        introPage1.setVisibility(View.VISIBLE);
        // The banner ad is loaded and shown only when no cast device is present.
        if (!hasCastDevice()) {
            loadBannerAd();
            showAdBanner();
        }
        if (analytics != null) {
            Bundle params = new Bundle();
            // Logs that intro page 1 was opened.
            params.putInt("appintroPageOpened", 1);
            analytics.logEvent("appintro_android", params);
        }
    }

    static AdRequest getAdRequest(MainActivity activity) {
        return activity.adRequest;
    }

    static ProgressDialog getBusyDialog(MainActivity activity) {
        return activity.progressDialog;
    }

    static void setVideoTitle(MainActivity activity, String videoTitle) {
        activity.currentTitle = videoTitle;
    }

    static void callRevealCastLayout(MainActivity activity) {
        activity.revealCastLayout();
    }

    /**
     * Only the host of the parsed URI feeds the result; path, query and fragment are dropped. A
     * malformed source throws URISyntaxException to the caller.
     */
    private static String encodeUrlPath(String source) throws URISyntaxException {
        URI uri = new URI(source);

        source = InternetDomainName.c(uri.getHost()).h().toString();

        return source;
    }

    private void showRatingPage() {
        ratingBackground.setBackground(getResources().getDrawable(2131231100));
        ratingButton1.setVisibility(View.GONE);
        ratingButton2.setVisibility(View.GONE);
        // the rating buttons appear again after four seconds
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                MainActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ratingButton1.setVisibility(View.VISIBLE);
                        ratingButton2.setVisibility(View.VISIBLE);
                    }
                });
            }
        }, 4000L);
        ReviewManager manager = reviewManager = ReviewManagerFactory.create(appContext);
        try {
            // The review flow is launched only after requestReviewFlow succeeds. A failed request,
            // an exception while requesting, or a null during launch is ignored, and the rating
            // page is still shown.
            manager.requestReviewFlow().addOnCompleteListener(new OnCompleteListener<ReviewInfo>() {
                @Override
                public void onComplete(Task<ReviewInfo> task) {
                    if (task.isSuccessful()) {
                        setReviewInfo(MainActivity.this, task.getResult());
                        try {
                            getReviewManager(MainActivity.this).launchReviewFlow(instance, getReviewInfo(MainActivity.this))
                                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                                        @Override
                                        public void onComplete(Task<Void> reviewTask) {
                                        }
                                    });
                        } catch (NullPointerException e) {
                        }
                    }
                }
            });
        } catch (Exception e) {
        }
        // Phones are locked to portrait for the rating page. Tablets keep their current
        // orientation.
        if (!isTablet) {
            instance.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        introPage3.setVisibility(View.GONE);
        introPage2.setVisibility(View.GONE);
        introPage3.setVisibility(View.GONE);
        introPage4.setVisibility(View.GONE);
        introPage5.setVisibility(View.GONE);
        ratingPage.setVisibility(View.VISIBLE);
        introLayout.setVisibility(View.VISIBLE);
    }

    static FullScreenContentCallback getFullScreenCallback(MainActivity activity) {
        return activity.fullScreenCallback;
    }

    static String getBaseUrl(MainActivity activity) {
        return activity.baseUrl;
    }

    static void setVideoTitle2(MainActivity activity, String videoTitle) {
        activity.currentTitle3 = videoTitle;
    }

    static void callAttachMainWebView(MainActivity activity) {
        activity.attachMainWebView();
    }

    private void promptForUrl() {

        final String ipAddress = NetworkStatus.getFormattedIp();
        // Nothing is shown when the connection check fails. The VPN check at the end runs in every
        // case.
        if (NetworkStatus.getInstance(appContext).checkConnection(appContext, true)) {
            if (adsEnabled) {
                try {
                    AlertDialog.Builder builder = new AlertDialog.Builder(appContext);
                    String title = getResources().getString(2131820718);
                    // The title suffix is used only when pendingUrl is set. appFlavor takes
                    // priority over appName.
                    if (!TextUtils.isEmpty(appFlavor) && !TextUtils.isEmpty(pendingUrl)) {
                        title += ": " + appFlavor;
                    } else if (!TextUtils.isEmpty(appName) && !TextUtils.isEmpty(pendingUrl)) {
                        title += ": " + appName;
                    }
                    builder.setTitle(title);
                    builder.setMessage(getResources().getString(2131820717)).setCancelable(true)
                            .setPositiveButton(getResources().getString(2131821047), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            }).setNegativeButton(getResources().getString(2131820716), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                    refreshStatus(MainActivity.this);
                                }
                            });
                    AlertDialog alert = builder.create();
                    alert.show();
                } catch (WindowManager.BadTokenException e) {
                    Log.e("MainActivity", "Fail to display Dialog (BadTokenException)");
                }
            } else
                runOnUiThread(new Runnable() {
                    public void run() {
                        try {
                            final EditText input = new EditText(appContext);
                            // AllCaps turns all typed text into upper case.
                            input.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
                            LinearLayout layout = new LinearLayout(appContext);
                            layout.setOrientation(LinearLayout.VERTICAL);

                            LinearLayout.LayoutParams inputParams = new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            inputParams.setMargins(60, 30, 60, 60);
                            input.setHint(appContext.getString(2131820763));
                            input.setSingleLine(true);
                            input.setMaxLines(1);
                            input.setLines(1);
                            layout.addView(input, inputParams);

                            AlertDialog.Builder builder = new AlertDialog.Builder(appContext);
                            builder.setCancelable(true);
                            builder.setTitle(getResources().getString(2131820766));
                            // The extra message, which includes ipAddress, is added only when
                            // isOnline reports false.
                            if (!isOnline(MainActivity.this))
                                builder.setMessage(appContext.getString(2131820759) + appContext.getString(2131820760, ipAddress));
                            builder.setNegativeButton(getResources().getString(2131820712), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });
                            builder.setNeutralButton(getResources().getString(2131820767), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // The URL is written into urlInput with the app version and
                                    // country code appended as the v and r parameters. navigateTo
                                    // then loads it from there.
                                    urlInput.setText(getResources().getString(2131820658) + "&v=" + NetworkStatus.getInstance(appContext).getAppVersion(false, AppInfo.getBuildVariant(appContext)) + "&r=" + NetworkStatus.getInstance(appContext).getCountryCode());
                                    navigateTo(false, false, false);
                                }
                            });
                            setDialog(MainActivity.this, builder.create());
                            getDialog(MainActivity.this).show();
                        } catch (WindowManager.BadTokenException e) {
                            Log.e("MainActivity", "Fail to display Dialog (BadTokenException)");
                        }
                    }
                });
        }
        NetworkStatus.getInstance(appContext).checkVpn(appContext, true);
    }

    static RewardedAdLoadCallback getRewardedLoadCallback(MainActivity activity) {
        return activity.rewardLoadCallback;
    }

    static String getStreamUrl2(MainActivity activity) {
        return activity.lastKnownUrl;
    }

    static void setDeviceId(MainActivity activity, String pendingUrl) {
        activity.pendingUrl = pendingUrl;
    }

    static void callPlayFadeAnimation(MainActivity activity) {
        activity.playFadeAnimation();
    }

    private void goBack() {
        if (!destroyWebView()) {
            if (webView != null && webView.canGoBack() && webView.copyBackForwardList().getCurrentIndex() > 0) {
                resetPage(false);
                titleButton.setVisibility(View.GONE);
                titleView.setOnClickListener(titleClickListener);
                // The per-page detection state is reset before navigating. Counts, found flags and
                // collected URLs from the page being left must not carry over to the next one.
                frameCount = 0;
                videoCount = 0;
                videoFound = false;
                audioFound = false;
                scanCount = 0;
                if (videoUrls != null) {
                    // Exceptions from clear are swallowed inside the try, so the unlock below is
                    // still reached. Other holders of videoListLock never see the list
                    // half-cleared.
                    videoListLock.writeLock().lock();
                    try {
                        videoUrls.clear();
                    } catch (Exception e) {
                    }
                    videoListLock.writeLock().unlock();
                }
                detectedTitle = "";
                detectionEnabled = true;
                playlistFound = false;
                videoDetected = false;

                // count the known redirect pages directly behind the current one, at most five
                int skipCount = 0;
                try {
                    WebBackForwardList list = webView.copyBackForwardList();
                    if (list.getCurrentIndex() > 0) {
                        while (skipCount < 5) {
                            // Steps back one entry at a time from the item just behind the current
                            // one. Any entry whose URL is in redirectUrls is counted, up to five.
                            // A null item or a non-redirect URL ends the count. Example: current
                            // index 6, entries 5 and 4 are redirect URLs, entry 3 is not, so
                            // skipCount is 2.
                            WebHistoryItem item = list.getItemAtIndex(list.getCurrentIndex() - skipCount - 1);
                            if (item == null || !redirectUrls.contains(item.getUrl())) {
                                break;
                            }
                            skipCount++;
                            Log.d("MainActivity", "CKR Test goBack() skip redirect url" + skipCount + ": " + item.getUrl());
                        }
                    }
                } catch (Exception e) {
                    // keep the redirects counted so far
                }
                // The jump passes every counted redirect plus one more entry. With skipCount 2
                // this is goBackOrForward(-3), which lands on index 3. The largest jump is -6.
                if (skipCount > 0) {
                    webView.goBackOrForward(skipCount * -1 - 1);
                } else {
                    webView.goBackOrForward(-1);
                }
            }
        }
    }

    static OnUserEarnedRewardListener getRewardListener(MainActivity activity) {
        return activity.rewardListener;
    }

    static boolean isAdShown(MainActivity activity) {
        return activity.adShown;
    }

    static void setBusyDialog(MainActivity activity, ProgressDialog busyDialog) {
        activity.progressDialog = busyDialog;
    }

    static void callCheckBillingAndShowAds(MainActivity activity) {
        activity.checkBillingAndShowAds();
    }

    private void goForward() {
        if (!destroyWebView()) {
            if (webView != null && webView.canGoForward()) {
                resetPage(false);
                titleButton.setVisibility(View.GONE);
                titleView.setOnClickListener(titleClickListener);
                WebBackForwardList list = webView.copyBackForwardList();
                // The index check keeps getItemAtIndex within the list. The current entry must not
                // be the last one.
                if (list.getCurrentIndex() < list.getSize() - 1
                        && list.getItemAtIndex(list.getCurrentIndex() + 1) != null) {
                    list.getItemAtIndex(list.getCurrentIndex() + 1).getUrl();
                }
                // Same detection reset as in goBack, done before goForward so nothing from the
                // current page leaks into the next one.
                frameCount = 0;
                videoCount = 0;
                videoFound = false;
                audioFound = false;
                scanCount = 0;
                if (videoUrls != null) {
                    videoListLock.writeLock().lock();
                    try {
                        videoUrls.clear();
                    } catch (Exception e) {
                    }
                    videoListLock.writeLock().unlock();
                }
                detectionEnabled = true;
                playlistFound = false;
                videoDetected = false;
                webView.goForward();
            }
        }
    }
}
