package de.zallarex.video.tv.cast.browser.tivo;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import callbacks.ActivityCallback;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.play.core.review.ReviewManager;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.koushikdutta.async.AsyncServer;
import deviceinfo.DeviceInfo;
import java.util.Locale;
import app.netstatus.NetworkStatus;
import okhttp3.OkHttpClient;
import proxy.ProxyServer;

@SuppressLint({"JavascriptInterface"})
public class MainActivity extends AppCompatActivity implements ActivityCallback {
    public static Context appContext;
    // Static, so this and playerStarted are shared by every instance and survive a recreated
    // activity within the same process.
    private static boolean castActive;
    private static boolean playerStarted;
    public static OkHttpClient sharedHttpClient;
    private ImageButton castStopButton;
    private View.OnClickListener titleClickListener;
    private View.OnClickListener statusClickListener;
    private VideoView videoView;
    boolean bannerRequested;
    private WebChromeClient.CustomViewCallback customViewCallback;
    private FrameLayout customViewContainer;
    private boolean remoteControlsVisible;
    private boolean seekPending;
    private boolean rewardedAdLoaded;
    private RewardedAd rewardedAd;
    long currentPosition;
    long duration;
    private ImageButton playButton;
    private ImageButton pauseButton;
    boolean isBuffering;
    boolean isPaused;
    Button backButton;
    private RelativeLayout adContainer;
    boolean stopRequested;
    private ImageButton seekForwardButton;
    Button forwardButton;
    private RelativeLayout adPlaceholder;
    private String streamTitle;
    private TextView elapsedText;
    View.OnClickListener menuClickListener;
    private ImageView adPlaceholderImage;
    private String streamType;
    private TextView durationText;
    Button homeButton;
    private String subtitleUrl;
    private View.OnClickListener playClickListener;
    Button reloadButton;
    private String refererUrl;
    private AsyncServer asyncServer;
    Button goButton;
    private LinearLayout homeBar;
    private String cookieString;
    private View.OnClickListener pauseClickListener;
    private ProxyServer proxyServer;
    Button clearButton;
    private View dividerView;
    private String userAgentString;
    private View.OnClickListener seekForwardClickListener;
    public boolean castReady;
    RelativeLayout rootLayout;
    private View overlayView;
    boolean isLive;
    private View.OnClickListener seekBackClickListener;
    private boolean initialized;
    private HorizontalScrollView tabScroller;
    boolean isSeekable;
    public int launchCount;
    private Toolbar toolbar;
    boolean castStopped;
    public boolean controlsVisible;
    public FirebaseAnalytics firebaseAnalytics;
    private ProgressBar pageProgressBar;
    boolean isSeeking;
    public WebView webView;
    boolean playerPrepared;
    public boolean adsRemoved;
    public WebView popupWebView;
    private boolean permissionAsked;
    private String videoUrl;
    private Menu optionsMenu;
    private boolean rewardShown;
    private OkHttpClient downloadHttpClient;
    private boolean premiumActive;
    private RelativeLayout playerControlsLayout;
    private boolean bookmarksUnlocked;
    private ReviewManager reviewManager;
    private ProgressBar castProgressBar;
    private String videoSource;
    private TextView castStatusText;
    private String videoPageUrl;
    private TextView castInfoText;
    private LinearLayout mediaControlsBar;
    private LinearLayout seekControlsBar;
    private String currentCommand = "";
    private String deviceIp = "";
    private int retryCount = 0;
    private boolean playbackStarted = false;
    private boolean playbackLoading = false;
    private OkHttpClient httpClient = null;
    boolean controlsActive = false;
    private OkHttpClient proxyHttpClient;
    long lastClickTime;
    long lastAdTime;
    private boolean adShowing;
    public String purchaseSource;
    private boolean bannerLoaded;
    private boolean castDialogShown;
    private boolean searchFocused;
    private boolean customViewShowing;
    private boolean fullscreen;
    private boolean dialogOpen;
    private String lastUrl;
    public String currentUrl;
    private String videoTitle;
    private boolean castingEnabled;
    private RelativeLayout remoteControlsLayout;
    private String receiverName;
    private String receiverModel;
    private boolean reviewRequested;
    private boolean reviewShown;

    // A raw AsyncTask. The Object[] overrides below cast to String[] and forward to the typed
    // overloads, so the array handed to execute must itself be a String[].
    class HeartbeatTask extends AsyncTask {
        boolean isTicking = false;

        protected void onPreExecute() {
            super.onPreExecute();
            isTicking = true;
        }

        protected Object doInBackground(Object[] params) {
            return doInBackground((String[])params);
        }

        protected void onProgressUpdate(Object[] values) {
            onProgressUpdate((String[])values);
        }

        /**
         * Publishes "start", sleeps about five seconds, then publishes "stop", repeating while
         * isTicking holds. An interrupt only cuts the current sleep short; the loop ends only once
         * isTicking is false.
         */
        protected String doInBackground(String... strings) {
            while (isTicking) {
                publishProgress(new String[] { "start" });
                try {
                    Thread.sleep(5000);
                } catch (java.lang.InterruptedException e) {
                }
                publishProgress(new String[] { "stop" });
            }

            return null;
        }

        protected void onProgressUpdate(String... strings) {
            super.onProgressUpdate(strings);
            if (strings[0].equalsIgnoreCase("start")) {
                return;
            }
            if (strings[0].equalsIgnoreCase("stop")) {
                return;
            }
        }

        protected void onCancelled() {
            super.onCancelled();
            isTicking = false;
        }
    }


    public class ListEntry {

        String bitrate;
        String label;

        String url;

        public String getBitrate() {
            return bitrate;
        }

        public String getDisplayName() {
            try {
                // The bitrate string is read as bits per second and divided by 1000 twice.
                // "2500000" gives 2.5, shown as "HD (2.5 Mbps)" with the label "HD", or as "2.5
                // Mbps" without a label. The default locale formats the number, so the decimal
                // separator can be a comma.
                float bitrateKbps = Float.parseFloat(bitrate);
                float bitrateMbps = (bitrateKbps / 1000) / 1000;

                if (!TextUtils.isEmpty(label)) {
                    return String.format("%1s (%2.1f Mbps)", label, bitrateMbps);
                } else {
                    return String.format("%1.1f Mbps", bitrateMbps);
                }
            } catch (Exception ex) {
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
            else {
                ListEntry cmp = (ListEntry)obj;
                if (getDisplayName().equals(cmp.getDisplayName())) {
                    return true;
                }
                else {
                    return false;
                }
            }
        }
    }

    // Static pass-throughs like this one let nested and anonymous classes reach the activity's
    // private members and methods.
    static void invokeUpdatePlayer(MainActivity activity, boolean first, boolean second) {
        activity.updatePlayer(first, second);
    }

    private void requestNotificationPermission() {
        // 31 is the request code that the permission result carries back. This permission exists
        // only from Android 13 on.
        this.requestPermissions(new String[]{"android.permission.POST_NOTIFICATIONS"}, 31);
    }

    static String getVideoSource(MainActivity activity) {
        return activity.videoSource;
    }

    static void setAdShowing(MainActivity activity, boolean showing) {
        activity.adShowing = showing;
    }

    static void invokeStartCastSession(MainActivity activity) {
        activity.startCastSession();
    }

    private void dismissProgressDialog() {
        // Posting to the UI thread lets callers on any thread use this method. The null and
        // isShowing checks make it a no-op when no dialog is up.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (MainActivity.getProgressDialog(MainActivity.this) != null
                        && MainActivity.getProgressDialog(MainActivity.this).isShowing()) {
                    MainActivity.getProgressDialog(MainActivity.this).dismiss();
                }
            }
        });
    }

    static String getVideoPageUrl(MainActivity activity) {
        return activity.videoPageUrl;
    }

    static void setRewardShown(MainActivity activity, boolean shown) {
        activity.rewardShown = shown;
    }

    static void invokeReloadCastPage(MainActivity activity) {
        activity.reloadCastPage();
    }

    // Sends EXIT first, then clears every playback flag. A value of -1 marks duration and position
    // as unknown. castStopped stays true until resetPlaybackState runs about ten seconds later.
    private void exitPlayback() {
        sendCommand("EXIT", true);
        currentCommand = "";
        playbackStarted = false;
        playbackLoading = false;
        playerStarted = false;
        controlsVisible = false;
        castActive = false;
        castStopped = true;
        duration = -1L;
        currentPosition = -1L;
        isBuffering = false;
        isPaused = true;
        isSeeking = false;
        isLive = false;
        isSeekable = false;
        stopRequested = false;
        seekPending = false;
        controlsActive = false;

        // new Handler() binds to the calling thread's looper, so this method must run on a thread
        // that has one. Together with the three-second delay inside resetPlaybackState, the cast
        // UI is refreshed about 13 seconds after exit.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                MainActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MainActivity.invokeResetPlaybackState(MainActivity.this);
                    }
                });
            }
        }, 10000L);

        supportInvalidateOptionsMenu();

        if (remoteControlsVisible) {
            remoteControlsLayout.setVisibility(View.GONE);
            castStatusText.setVisibility(View.VISIBLE);
            controlsVisible = false;
        }

        castStopButton.setVisibility(View.GONE);

        // The status line shows the stored title for the two page addresses matched below. It
        // shows a fixed "Embedded Video" label when the video URL contains the matched stream
        // host, and the source string otherwise.
        if (!TextUtils.isEmpty(videoSource)) {
            String url = this.currentUrl;
            if (url != null && (url.toLowerCase().contains("youtube.com")
                    || url.toLowerCase().contains("tvcast.example/tv-cast"))) {
                castStatusText.setText(getResources().getString(2131820693) + " " + videoTitle);
            } else {
                String video = this.videoUrl;
                if (video != null && video.contains("googlevideo.com")) {
                    castStatusText.setText(getResources().getString(2131820693) + " Embedded Video");
                } else {
                    castStatusText.setText(getResources().getString(2131820693) + " " + videoSource);
                }
            }
            castProgressBar.setVisibility(View.GONE);
            castStatusText.setOnClickListener(titleClickListener);
        }

        castInfoText.setOnClickListener(statusClickListener);
        seekControlsBar.setVisibility(View.GONE);
        mediaControlsBar.setVisibility(View.GONE);
        castStatusText.setOnClickListener(titleClickListener);
        updatePlaybackUi();
    }

    // Unlike exitPlayback, this sends no command and leaves castStopped false. It is also the step
    // that exitPlayback schedules.
    private void resetPlaybackState() {
        stopMediaPlayer();
        playbackStarted = false;
        playbackLoading = false;

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                MainActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MainActivity.refreshCastUi(MainActivity.this);
                    }
                });
            }
        }, 3000L);

        castActive = false;
        castStopped = false;
        duration = -1L;
        currentPosition = -1L;
        isBuffering = false;
        isPaused = true;
        isSeeking = false;
        isLive = false;
        isSeekable = false;
        stopRequested = false;
        seekPending = false;
        controlsActive = false;

        seekControlsBar.setVisibility(View.GONE);
        mediaControlsBar.setVisibility(View.GONE);
        castStatusText.setOnClickListener(titleClickListener);
        castInfoText.setOnClickListener(statusClickListener);
        updatePlaybackUi();
    }

    static RelativeLayout getPlayerControlsLayout(MainActivity activity) {
        return activity.playerControlsLayout;
    }

    static void setDialogOpen(MainActivity activity, boolean open) {
        activity.dialogOpen = open;
    }

    static void invokeSetPlaying(MainActivity activity, boolean playing) {
        activity.setPlaying(playing);
    }

    // Content types that are never a playable video.
    private boolean isNonVideoMimeType(String mimeType) {
        if (TextUtils.isEmpty(mimeType)) {
            return false;
        }
        // Matching is by substring, so parameters do not matter. "application/json; charset=utf-8"
        // is rejected, while "video/mp4" and a null or empty type are not.
        return mimeType.toLowerCase(Locale.getDefault()).contains("image/")
                || mimeType.toLowerCase(Locale.getDefault()).contains("/javascript")
                || mimeType.toLowerCase(Locale.getDefault()).contains("/json")
                || mimeType.toLowerCase(Locale.getDefault()).contains("/gzip")
                || mimeType.toLowerCase(Locale.getDefault()).contains("/pdf")
                || mimeType.toLowerCase(Locale.getDefault()).contains("/xml")
                || mimeType.toLowerCase(Locale.getDefault()).contains("text/vtt");
    }

    static View.OnClickListener getStatusClickListener(MainActivity activity) {
        return activity.statusClickListener;
    }

    static void setCastingEnabled(MainActivity activity, boolean enabled) {
        activity.castingEnabled = enabled;
    }

    static void invokeLoadStream(MainActivity activity, String url, boolean isAutoPlay, boolean forceCastingOn) {
        activity.loadStream(url, isAutoPlay, forceCastingOn);
    }

    // URLs of scripts, styles, images, fonts, subtitles and similar resources that are never a playable video.
    private boolean isNonVideoUrl(String url) {
        // A null or empty URL is not excluded; the result is false.
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        // The whole URL must match: one of the listed endings, followed by the end of the string,
        // a '#', a '?' or an '@'. For example ".../app.js?v=3" and ".../logo.png" match, while
        // ".../clip.mp4" and ".../js/clip.mp4" do not. The "like.php", "sion.php" and "ents.php"
        // entries accept any suffix, so they match wherever they occur.
        if (url.toLowerCase(Locale.getDefault())
                .matches("^.*(\\.aac|\\/css|\\.js|\\/js/|\\/js|\\.php|\\/php/|\\/php|\\.jpg|\\.jpeg|\\.png|\\.gif|\\.xml|\\.vtt|\\.srt|\\.webp|\\.cgi|\\.otf|\\.woff|\\.woff2|\\.ttf|\\.json|\\.ico|\\.svg|like\\.php.*|sion\\.php.*|ents\\.php.*|_box\\.php|\\.dat|\\/ping)(#.*|\\?.*|@.*|$)")) {
            return true;
        }
        return false;
    }

    private void seekTo(final int position) {
        onRemoteControlUsed();
        // The position is sent as text; for example, 90 becomes "SEEK-90". onRemoteControlUsed
        // runs first, as in toggleFullscreen.
        sendCommand("SEEK-" + position, false);
    }

    static TextView getCastInfoText(MainActivity activity) {
        return activity.castInfoText;
    }

    static void setReviewShown(MainActivity activity, boolean shown) {
        activity.reviewShown = shown;
    }

    static void invokeRequestNotificationPermission(MainActivity activity) {
        activity.requestNotificationPermission();
    }

    static String getReceiverName(MainActivity activity) {
        return activity.receiverName;
    }

    static void setRewardedAdLoaded(MainActivity activity, boolean loaded) {
        activity.rewardedAdLoaded = loaded;
    }

    static void invokeResetPlaybackState(MainActivity activity) {
        activity.resetPlaybackState();
    }

    private void exitApp() {
        controlsActive = false;

        seekControlsBar.setVisibility(View.GONE);
        mediaControlsBar.setVisibility(View.GONE);
        castStatusText.setOnClickListener(titleClickListener);

        // Each server is stopped before finish() and skipped when it was never created.
        if (proxyServer != null) {
            proxyServer.stop();
        }

        if (asyncServer != null) {
            asyncServer.v();
        }

        finish();
    }

    private void updateMenuItems(boolean c) {

        // This runs before the menu null check, so going offline resets currentUrl to
        // "about:blank" even when no menu exists yet.
        if (!NetworkStatus.getInstance(appContext).connected) {
            currentUrl = "about:blank";
        }

        if (optionsMenu == null) {
            return;
        }

        // Only a URL containing both "/tv-cast" and "/index.html" shows the home bar and hides the
        // browser items. A null URL is treated like any other page.
        if (currentUrl != null && currentUrl.contains("/tv-cast") && currentUrl.contains("/index.html")) {

            if (homeBar != null) {
                homeBar.setVisibility(View.VISIBLE);
            }

            optionsMenu.findItem(R.id.action_stop_app).setVisible(false);
            optionsMenu.findItem(R.id.action_bookmarks).setVisible(false);
            optionsMenu.findItem(R.id.action_entry_add).setVisible(false);
            optionsMenu.findItem(R.id.action_url_view).setVisible(false);
            optionsMenu.findItem(R.id.action_react).setVisible(false);
            optionsMenu.findItem(R.id.action_notice).setVisible(false);
            return;
        }

        if (homeBar != null) {
            homeBar.setVisibility(View.GONE);
        }
        optionsMenu.findItem(R.id.action_stop_app).setVisible(true);
        optionsMenu.findItem(R.id.action_bookmarks).setVisible(true);
        optionsMenu.findItem(R.id.action_entry_add).setVisible(true);
        optionsMenu.findItem(R.id.action_url_view).setVisible(true);

        // c picks which of the two items is shown; exactly one of them is visible afterwards.
        if (c) {
            optionsMenu.findItem(R.id.action_react).setVisible(false);
            optionsMenu.findItem(R.id.action_notice).setVisible(true);
        } else {
            optionsMenu.findItem(R.id.action_react).setVisible(true);
            optionsMenu.findItem(R.id.action_notice).setVisible(false);
        }
    }

    static String getReceiverModel(MainActivity activity) {
        return activity.receiverModel;
    }

    static void setRewardedAd(MainActivity activity, RewardedAd ad) {
        activity.rewardedAd = ad;
    }

    static void invokeSeekTo(MainActivity activity, int position) {
        activity.seekTo(position);
    }

    private void toggleFullscreen() {
        onRemoteControlUsed();
        sendCommand("FULLSCREEN", false);
    }

    static boolean isBannerLoaded(MainActivity activity) {
        return activity.bannerLoaded;
    }

    static OkHttpClient getHttpClient(MainActivity activity) {
        return activity.httpClient;
    }

    static void setVideoView(MainActivity activity, VideoView view) {
        activity.videoView = view;
    }

    static void invokeUpdateMenuItems(MainActivity activity, boolean c) {
        activity.updateMenuItems(c);
    }

    // Banner width in dp: the container's width, or the screen width while it has not been laid out yet.
    private AdSize getAdaptiveBannerSize() {
        Display defaultDisplay = getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        defaultDisplay.getMetrics(metrics);
        float density = metrics.density;
        // Example: an unlaid-out container (width 0) on a 1080-pixel-wide screen at density 2.75
        // gives a 392 dp banner.
        float width = adContainer.getWidth();
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this,
                (int) ((width == 0.0F ? metrics.widthPixels : width) / density));
    }

    static ImageView getAdPlaceholderImage(MainActivity activity) {
        return activity.adPlaceholderImage;
    }

    static Menu getOptionsMenu(MainActivity activity) {
        return activity.optionsMenu;
    }

    static void setCustomViewShowing(MainActivity activity, boolean showing) {
        activity.customViewShowing = showing;
    }

    static String invokeSanitizeUserAgent(MainActivity activity, String userAgent) {
        return activity.sanitizeUserAgent(userAgent);
    }

    private void setupToolbar() {
        (toolbar = (Toolbar) findViewById(2131296768)).setTitle("");
        try {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayUseLogoEnabled(false);
            getSupportActionBar().setDisplayShowHomeEnabled(false);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setTitle("");
            getSupportActionBar().setSubtitle("");
            getSupportActionBar().setWindowTitle("");
        } catch (Throwable e) {
            try {
                AlertDialog dialog = new AlertDialog.Builder(appContext).create();
                dialog.setTitle(getResources().getString(2131820573));
                dialog.setMessage(getResources().getString(2131820572));
                dialog.setButton(getResources().getString(2131821047), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {}
                });
                dialog.show();
            } catch (WindowManager.BadTokenException badTokenException) {
                Log.e("MainActivity", "Fail to display Dialog (BadTokenException)");
            }
        }
    }

    static RelativeLayout getAdContainer(MainActivity activity) {
        return activity.adContainer;
    }

    static LinearLayout getSeekControlsBar(MainActivity activity) {
        return activity.seekControlsBar;
    }

    static void setCustomViewContainer(MainActivity activity, FrameLayout layout) {
        activity.customViewContainer = layout;
    }

    static void invokeShowRatingDialog(MainActivity activity) {
        activity.showRatingDialog();
    }

    private void setupBannerAd() {
        (adContainer = (RelativeLayout) findViewById(2131296323)).getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (!MainActivity.isAdFree(MainActivity.this)) {
                    MainActivity.getAdContainer(MainActivity.this).setVisibility(View.VISIBLE);
                    if (!MainActivity.isBannerLoaded(MainActivity.this)) {
                        MainActivity.requestBannerAd(MainActivity.this, true);
                    }
                }
                MainActivity.getAdContainer(MainActivity.this).getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
        (adPlaceholder = (RelativeLayout) findViewById(2131296324)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainActivity activity = MainActivity.this;
                activity.purchaseSource = "ad_banner_appintro_dummy";
                MainActivity.showUpgradeDialog(activity);
            }
        });
        adPlaceholderImage = (ImageView) findViewById(2131296322);
        loadBannerAd();
    }

    static RelativeLayout getAdPlaceholder(MainActivity activity) {
        return activity.adPlaceholder;
    }

    static ImageButton getCastStopButton(MainActivity activity) {
        return activity.castStopButton;
    }

    static void setCustomViewCallback(MainActivity activity, WebChromeClient.CustomViewCallback callback) {
        activity.customViewCallback = callback;
    }

    static void invokeShowBookmarks(MainActivity activity) {
        activity.showBookmarks();
    }

    private void shareApp() {
        // Analytics is skipped when it is not set up, but sharing still goes ahead.
        if (firebaseAnalytics != null) {
            Bundle bundle = new Bundle();
            bundle.putString("device", Build.MANUFACTURER + " / " + Build.MODEL);
            bundle.putString("android_os", NetworkStatus.getInstance(appContext).getOsVersion());
            firebaseAnalytics.logEvent("shared_from_app", bundle);
        }
        Intent intent = new Intent("android.intent.action.SEND");
        intent.setType("text/plain");
        String appLink = "https://play.google.com/store/apps/details?id=" + appContext.getPackageName();
        // The shared link is this package's own store listing unless DeviceInfo.useUltimateLink
        // selects the fixed alternative.
        String shareLink = DeviceInfo.useUltimateLink(this)
                ? "https://play.google.com/store/apps/details?id=com.example.tvcast.ultimate" : appLink;
        intent.putExtra("android.intent.extra.SUBJECT", "TV Cast - Stream any Video - 100% Wireless");
        intent.putExtra("android.intent.extra.TEXT",
                "Download the app:\n" + shareLink + "\n\nGet more information on https://tvcast.example");
        startActivity(Intent.createChooser(intent, "Share via"));
    }

    static boolean isBookmarksUnlocked(MainActivity activity) {
        return activity.bookmarksUnlocked;
    }

    static ImageButton getPauseButton(MainActivity activity) {
        return activity.pauseButton;
    }

    static void setReviewManager(MainActivity activity, ReviewManager reviewManager) {
        activity.reviewManager = reviewManager;
    }

    static void invokeShowUrlDialog(MainActivity activity) {
        activity.showUrlDialog();
    }

    // Shortens a lower-case user agent by dropping or abbreviating common tokens.
    private String sanitizeUserAgent(String userAgent) {
        // Order matters throughout. Longer tokens are replaced before their prefixes: "windows nt"
        // before "windows", "win64" and "win32" before "win", "mips;" before "mips", and "armv7l"
        // before "armv7". Reversing any pair leaves stray fragments such as "64" or "l". Every
        // pattern is lower case, so the input must already be lower-cased, and a null input
        // throws.
        userAgent = userAgent.replace("chrome", "ch");
        userAgent = userAgent.replace("windows nt", "wi");
        userAgent = userAgent.replace("windows", "wi");
        userAgent = userAgent.replace("linux", "li");
        userAgent = userAgent.replace("opera", "op");
        userAgent = userAgent.replace("mozilla", "moz");
        userAgent = userAgent.replace("win64", "");
        userAgent = userAgent.replace("x64", "");
        userAgent = userAgent.replace("win32", "");
        userAgent = userAgent.replace("win", "");
        userAgent = userAgent.replace("wow64", "");
        userAgent = userAgent.replace("mips;", "");
        userAgent = userAgent.replace("mips", "");
        userAgent = userAgent.replace("armv7l", "");
        userAgent = userAgent.replace("armv7", "");
        userAgent = userAgent.replace("version", "v");
        userAgent = userAgent.replace("(khtml, like gecko)", "");
        // Each lazy pattern removes a token only up to the next space. A token at the very end of
        // the string, with no space after it, is kept.
        userAgent = userAgent.replaceAll("applewebkit/.*?\\ ", "");
        userAgent = userAgent.replaceAll("gecko/.*?\\ ", "");
        userAgent = userAgent.replaceAll("safari/.*?\\ ", "");
        userAgent = userAgent.replaceAll("wireless", "");
        userAgent = userAgent.replaceAll("wired", "");
        userAgent = userAgent.replaceAll(" u;", "");
        userAgent = userAgent.replaceAll(" xx;", "");
        userAgent = userAgent.replaceAll(" html;", "");
        userAgent = userAgent.replaceAll(";0001", "");
        userAgent = userAgent.replaceAll("nx/.*?\\ ", "");
        // Both build patterns must run before the plain "build" removal and before the parentheses
        // are stripped, because the second one needs the closing ")" to find the end of the token.
        userAgent = userAgent.replaceAll("build/.*?\\ ", "");
        userAgent = userAgent.replaceAll("build/.*?\\)", "");
        userAgent = userAgent.replace("build", "");
        userAgent = userAgent.replaceAll("hbbtv", "");
        userAgent = userAgent.replaceAll("add-on", "");
        userAgent = userAgent.replace("(", "");
        userAgent = userAgent.replace(")", "");
        userAgent = userAgent.replace("/", "");
        userAgent = userAgent.replace(";", "");
        userAgent = userAgent.replace(":", "");
        userAgent = userAgent.replace(",", "");
        // Two passes collapse runs of up to four spaces into one. Four spaces become two and then
        // one, while five become three and then two.
        userAgent = userAgent.replace("   ", " ");
        userAgent = userAgent.replace("  ", " ");
        return userAgent;
    }

    static boolean isPremiumActive(MainActivity activity) {
        return activity.premiumActive;
    }

    static ImageButton getPlayButton(MainActivity activity) {
        return activity.playButton;
    }

    static void setStreamTitle(MainActivity activity, String title) {
        activity.streamTitle = title;
    }

    static void invokeShowSettings(MainActivity activity) {
        activity.showSettings();
    }
}
