package de.zallarex.video.tv.cast.browser.tivo;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import callbacks.ActivityCallbacks;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.play.core.review.ReviewManager;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import de.zallarex.video.tv.cast.browser.tivo.iab.IABStoreActivity;
import device.DeviceInfo;
import java.util.ArrayList;
import java.util.concurrent.locks.ReadWriteLock;
import app.netstatus.NetworkStatus;
import okhttp3.OkHttpClient;
import support.ActivityHelper;

@SuppressLint("JavascriptInterface")
public class MainActivity extends AppCompatActivity implements ActivityCallbacks {
    public static Context appContext;
    public static MainActivity instance;
    public static boolean isActivityVisible;
    public static boolean castSessionActive;
    private static Uri currentUri;
    public static boolean startupHandled;
    public static EditText urlInput;
    private static boolean adsEnabled;
    private static String defaultInstaller;
    private static String lastExitState;
    public static OkHttpClient sharedHttpClient;
    private ImageButton closeButton;
    public boolean forceSettingsOpen;
    private View.OnClickListener activeClickListener;
    private boolean ignoreBackPress;
    boolean videoFullscreen;
    private View.OnClickListener titleClickListener;
    private boolean isEmbedded;
    private View.OnClickListener secondaryClickListener;
    private WebChromeClient.CustomViewCallback customViewCallback;
    private FrameLayout customViewContainer;
    private FrameLayout videoContainer;
    private boolean playbarEnabled;
    private boolean isLivestream;
    Button primaryButton;
    private AdRequest adRequest;
    private ProgressDialog progressDialog;
    private RewardedAd rewardedAd;
    Button secondaryButton;
    private FullScreenContentCallback fullScreenContentCallback;
    long durationMs;
    View.OnClickListener primaryButtonListener;
    private OnUserEarnedRewardListener userEarnedRewardListener;
    long currentPosition;
    private ImageButton backButton2;
    View.OnClickListener secondaryButtonListener;
    private RewardedAdLoadCallback rewardedAdLoadCallback;
    int castAttempts;
    private ImageButton forwardButton2;
    private AdView adView;
    boolean playbackPaused;
    Button tertiaryButton;
    boolean isLoading;
    private TextView statusText;
    private FirebaseCrashlytics crashlytics;
    private TextView titleView;
    Button extraButton;
    private ActivityHelper activityHelper;
    public boolean settingsRequested;
    boolean pageLoaded;
    private boolean initialized;
    boolean isRedirecting;
    public int selectedIndex;
    boolean isAdShowing;
    public boolean autoPlay;
    private ProgressBar progressBar3;
    public boolean isPlaying;
    public WebView webView;
    boolean pendingReload;
    public boolean adCompleted;
    private String embeddedPlayerUrl;
    private FrameLayout webContainer;
    private String lastLoadedUrl;
    private String currentTitle2;
    private ArrayList historyList2;
    private ArrayList blockedRules;
    private SharedPreferences prefs;
    private ProxyHttpServer httpServer;
    private SharedPreferences.Editor prefsEditor;
    private OkHttpClient httpClient;
    private boolean serverStarted;
    private MediaWebChromeClient chromeClient;
    private ReviewManager reviewManager;
    private ProgressBar progressBar4;
    private String currentTitle3;
    private TextView titleView2;
    private String movieUrlToPlay;
    private TextView closeView;
    private LinearLayout bottomBarA;
    private LinearLayout bottomBar4;
    private boolean firstRun = true;
    private int defaultPort = 49080;
    private int retryCount2 = 0;
    private boolean hasNetwork = false;
    private boolean isPaused3 = false;
    private boolean castingEnabled = false;
    private String lastPageUrl = "";
    private String lastMessage = "";
    boolean isDialogShown = false;
    private ReadWriteLock historyLock;
    private boolean adShown;
    private boolean adLoading;
    private boolean adLoaded;
    private boolean customViewShowing;
    private boolean adsBlocked;
    private boolean isPremium2;
    boolean backPressedOnce;
    public String currentUrl2;
    private String currentWebpageTitle;
    int loadCount;
    int historyPosition;
    boolean isNavigating;
    String fallbackTitle;
    boolean adSnackbarShown;
    boolean snackbarVisible;
    int adDetectCount;
    public ArrayList blockedHosts;
    boolean adBlockedNotified;
    boolean castPending;
    private RelativeLayout controlsLayout;
    private RelativeLayout overlayLayout;
    private LinearLayout controlsRow;
    private SeekBar seekBar;
    final Handler handler;
    private boolean isAuthPending;
    private boolean seekPending;
    private String pendingUrl;
    private String pendingTitle;
    private boolean resumePending;
    private boolean castStarted;

    /**
     * Builds the PLAY feed for the current stream, saves it under "xft" and resets the page state.
     * When several entries in blockedRules share movieUrlToPlay, the loop keeps the last one. With
     * no match, pageLabel is "", so the label check below never matches.
     */
    private void castUrl(String url, String title, String description, boolean failed, boolean livestream) {
        MediaResource currentMedia = null;
        for (int i = 0; i < blockedRules.size(); i++) {
            MediaResource media = (MediaResource) blockedRules.get(i);
            if (media.getUrl().equals(movieUrlToPlay)) {
                currentMedia = media;
            }
        }
        String pageLabel = currentMedia != null ? currentMedia.getLabel() : "";
        startKeepAwakeService();
        // Any listed host sets castingEnabled, which turns on the proxy rewrite below. Nothing in
        // this method sets it back to false, so it stays on for later casts.
        if (movieUrlToPlay.contains(".mycdn.me")
                || movieUrlToPlay.contains(".vkuser.net")
                || movieUrlToPlay.contains(".plground.live") || movieUrlToPlay.contains("kmsd.online")
                || pageLabel.contains("newplayjj.com")
                || movieUrlToPlay.contains(".vcdnx.com") || movieUrlToPlay.contains(".skai.gr")
                || movieUrlToPlay.contains(".pollipop.com") || movieUrlToPlay.contains(".mediadelivery.net")
                || movieUrlToPlay.contains(".okcdn.net")) {
            castingEnabled = true;
        }
        if (movieUrlToPlay.contains("latestview.co") || movieUrlToPlay.contains("tafufcaftzedjvp.click")
                || movieUrlToPlay.contains(".video-lk-ok-ii.store") || movieUrlToPlay.contains(".goodstream.one")
                || movieUrlToPlay.contains("mcloud.vvid30c.site") || movieUrlToPlay.contains(".megacdn.co")
                || movieUrlToPlay.contains(".luminousstreamhaven.com") || movieUrlToPlay.contains(".globalcdn")
                || movieUrlToPlay.contains(".playm4u.xyz")) {
            castingEnabled = true;
        }
        // Route the stream through the local proxy
        if (hasNetwork || isPaused3 || castingEnabled || isPremium2) {
            url = url.replace("http://", "http://" + NetworkStatus.getInstance(appContext).getIpAddress2() + ":" + retryCount2 + "/dlnaproxy/");
            url = url.replace("https://", "http://" + NetworkStatus.getInstance(appContext).getIpAddress2() + ":" + retryCount2 + "/dlnaproxys/");
        }
        lastExitState = "";
        // Whole seconds since the epoch, e.g. 1700000000123 ms gives "1700000000". The same value
        // fills both <timestamp> and <commandTimestamp>.
        String epoch = Long.valueOf(System.currentTimeMillis() / 1000).toString();
        // For non-live YouTube or googlevideo streams, the caller's description is replaced by the
        // page title, or by "Video" when that title is empty.
        if (!livestream && ((currentUrl2 != null && currentUrl2.toLowerCase().contains("youtube.com"))
                || (url != null && url.toLowerCase().contains("googlevideo.com")))) {
            if (!TextUtils.isEmpty(currentWebpageTitle)) {
                description = currentWebpageTitle;
            } else {
                description = "Video";
            }
        }
        // With pageLoaded set, sendCommand(..., false) leaves the saved feed alone until
        // refreshControls clears the flag again.
        pageLoaded = true;
        if (!adsBlocked) {
            // One RSS item carrying title, link, description, icon, timestamps and a PLAY command.
            // Title and description go into CDATA sections as given, without escaping.
            lastExitState = ("<?xml version=\"1.0\"?>\r\n<rss version=\"2.0\">\r\n<channel>\r\n<item>\r\n<title><![CDATA["
                    + title + "]]></title>\r\n<link><![CDATA[")
                    + ((hasNetwork || isPaused3 || castingEnabled || isPremium2)
                    ? url
                    : url)
                    + "]]></link>\r\n<description><![CDATA[Playing: "
                    + description + "]]></description>\r\n<icon>"
                    + "images/logo/tele_baern.png" + "</icon>\r\n<timestamp>" + epoch
                    + "</timestamp> \r\n<command>PLAY</command>\r\n<commandTimestamp>" + epoch
                    + "</commandTimestamp>\r\n</item>\r\n</channel>\r\n</rss>";
        } else {
            lastExitState = ("<?xml version=\"1.0\"?>\r\n<rss version=\"2.0\">\r\n<channel>\r\n<item>\r\n<title><![CDATA["
                    + title + "]]></title>\r\n<link><![CDATA[")
                    + ((hasNetwork || isPaused3 || castingEnabled || isPremium2)
                    ? url
                    : url)
                    + "]]></link>\r\n<description><![CDATA[Playing: "
                    + description + "]]></description>\r\n<icon>"
                    + "images/logo/tele_baern.png" + "</icon>\r\n<timestamp>" + epoch
                    + "</timestamp> \r\n<command>PLAY</command>\r\n<commandTimestamp>" + epoch
                    + "</commandTimestamp>\r\n</item>\r\n</channel>\r\n</rss>";
        }
        // commit() writes synchronously, so sendCommand can read the feed back from "xft" right
        // after this returns.
        prefsEditor.putString("xft", lastExitState);
        prefsEditor.commit();
        // refreshControls shows the cast controls only while defaultInstaller is non-null and
        // non-empty.
        defaultInstaller = movieUrlToPlay;
        if (webView != null) {
            webView.stopLoading();
            // Per-page counters and flags go back to their start values before the WebView
            // reloads.
            historyPosition = 0;
            loadCount = 0;
            adSnackbarShown = false;
            snackbarVisible = false;
            adDetectCount = 0;
            if (blockedHosts != null) {
                // The write lock guards blockedHosts. The catch swallows any Exception from
                // clear(), so the unlock below still runs.
                historyLock.writeLock().lock();
                try {
                    blockedHosts.clear();
                } catch (Exception ex) {
                }
                historyLock.writeLock().unlock();
            }
            fallbackTitle = "";
            isNavigating = true;
            adBlockedNotified = false;
            isAuthPending = true;
            // Reloads only while lastMessage is empty.
            if (TextUtils.isEmpty(lastMessage)) {
                webView.reload();
            }
            if (chromeClient != null) {
                chromeClient.hideCustomView();
            }
        }
        int delay;
        // Waits 6 s before DismissAndRefreshTask when hasCastDevice() is true, otherwise runs it
        // on the next loop pass.
        if (!hasCastDevice()) {
            delay = 0;
        } else {
            delay = 6000;
        }
        new Handler().postDelayed(new DismissAndRefreshTask(this, livestream, failed), delay);
        // refreshControls reads this flag and titles live streams by the file name of currentUri.
        if (livestream) {
            isDialogShown = true;
        } else {
            isDialogShown = false;
        }
        // Changes to the views are posted to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getOptionsLayout(MainActivity.this).setVisibility(View.VISIBLE);
                getStatusText(MainActivity.this).setVisibility(View.GONE);
                getStopLabel(MainActivity.this).setOnClickListener(null);
            }
        });
    }

    private void showUpgradeDialog() {
        // Non-TV devices go straight to the store screen. TV devices get a dialog that can open
        // the settings instead.
        if (!DeviceInfo.isTvDevice(getApplicationContext())) {
            // These flags are set before startActivity, so they already hold when this activity is
            // paused.
            settingsRequested = true;
            forceSettingsOpen = true;
            adCompleted = true;
            Intent iabIntent = new Intent(MainActivity.this, IABStoreActivity.class);
            // 65536 is Intent.FLAG_ACTIVITY_NO_ANIMATION.
            iabIntent.addFlags(65536);
            startActivity(iabIntent);
        } else {
            try {
                // The dialog uses appContext. If the window token is not valid, BadTokenException
                // is caught and logged instead of crashing.
                AlertDialog.Builder b = new AlertDialog.Builder(appContext);
                b.setTitle(this.getResources().getString(R.string.features_locked))
                        .setMessage(this.getResources().getString(R.string.unlock_full_version_or_buy_premium))
                        .setCancelable(true)
                        .setNegativeButton(this.getResources().getString(R.string.preferences_button_caption),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        settingsRequested = true;
                                        forceSettingsOpen = true;
                                        adCompleted = true;
                                        Intent settingsIntent = new Intent(MainActivity.appContext, SettingsActivity.class);
                                        settingsIntent.addFlags(65536);
                                        settingsIntent.putExtra("defaultHomepageUrl", buildHomepageUrl());
                                        startActivity(settingsIntent);
                                    }
                                })
                        .setPositiveButton(this.getResources().getString(R.string.ok_button_caption),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                    }
                                });
                AlertDialog ad = b.create();
                ad.show();
            } catch (WindowManager.BadTokenException e) {
                Log.e("MainActivity", "Fail to display Dialog (BadTokenException)");
            }
        }
    }

    /**
     * Advances the local position and switches between the stopped title bar and the player
     * controls.
     */
    private void refreshControls() {
        if (!adsEnabled && isRedirecting) {
            isRedirecting = false;
            pageLoaded = false;
            showPlayerControls();
        }
        if (!isPlaying && !isAdShowing) {
            // Adds 1000 ms per call while unpaused and below the duration, so the position matches
            // real time only if this runs about once per second.
            long position = currentPosition;
            if (position < durationMs && !playbackPaused) {
                currentPosition = position + 1000;
            }
            if (!shouldShowAds()) {
                closeView.setOnClickListener(secondaryClickListener);
                if (playbarEnabled) {
                    controlsLayout.setVisibility(View.GONE);
                    titleView2.setVisibility(View.VISIBLE);
                    autoPlay = false;
                }
                // When ads are off and a title is set, the method ends after the stop-casting
                // title and skips the player controls below.
                closeButton.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(currentTitle3)) {
                    if (currentUrl2 != null && (currentUrl2.toLowerCase().contains("youtube.com")
                            || currentUrl2.toLowerCase().contains("player.example/start"))) {
                        titleView2.setText(getResources().getString(R.string.stop_casting) + " " + currentWebpageTitle);
                    } else if (embeddedPlayerUrl == null || !embeddedPlayerUrl.contains("googlevideo.com")) {
                        titleView2.setText(getResources().getString(R.string.stop_casting) + " " + currentTitle3);
                    } else {
                        titleView2.setText(getResources().getString(R.string.stop_casting) + " Embedded Video");
                    }
                    progressBar4.setVisibility(View.GONE);
                    titleView2.setOnClickListener(titleClickListener);
                    return;
                }
            } else if (shouldShowAds() && defaultInstaller != null) {
                if (playbarEnabled) {
                    closeView.setOnClickListener(null);
                    if (!pageLoaded && !isLoading) {
                        // Position running well past the duration means a live stream
                        if (currentPosition <= durationMs + 3000) {
                            isLivestream = false;
                        } else {
                            isLivestream = true;
                        }
                        if (isLivestream) {
                            seekBar.setEnabled(false);
                            statusText.setText("Live");
                            titleView.setText("");
                        } else {
                            seekBar.setEnabled(true);
                        }
                        controlsLayout.setVisibility(View.VISIBLE);
                        titleView2.setVisibility(View.GONE);
                        long positionMs = currentPosition;
                        long totalMs = durationMs;
                        String positionString2 = formatDuration(positionMs);
                        String durationString2 = formatDuration(totalMs);
                        if (statusText != null && titleView != null && !isLivestream) {
                            statusText.setText(positionString2);
                            titleView.setText(durationString2);
                        }
                        if (isLivestream) {
                            seekBar.setProgress(0);
                        } else if (seekBar != null && !isPlaying) {
                            // Both values are rounded to whole seconds before the percentage is
                            // taken. Example: 45400 ms of 90000 ms gives 45 / 90 * 100 = 50. When
                            // both round to 0 s the result is NaN, which the int cast turns into
                            // 0.
                            double progress2 = ((((double) Math.round(positionMs / 1000.0))
                                    / ((double) Math.round(totalMs / 1000.0))) * 100.0);
                            seekBar.setProgress((int) progress2);
                        }
                        if (backButton2 != null && forwardButton2 != null) {
                            // Exactly one of backButton2 and forwardButton2 ends up visible,
                            // chosen by shouldShowInterstitial().
                            if (shouldShowInterstitial()) {
                                backButton2.setVisibility(View.GONE);
                                forwardButton2.setVisibility(View.VISIBLE);
                            }
                            if (!shouldShowInterstitial()) {
                                backButton2.setVisibility(View.VISIBLE);
                                forwardButton2.setVisibility(View.GONE);
                            }
                        }
                    }
                }

                // The cast bar is shown when the cast URL equals currentTitle3 or more than one
                // rule is known, and no load is pending.
                if (!defaultInstaller.equals("") &&
                        (defaultInstaller.equals(currentTitle3) || (blockedRules != null && blockedRules.size() > 1))
                        && !pageLoaded && !isLoading) {
                    closeButton.setVisibility(View.VISIBLE);
                    // Title priority: file name for a live stream, then page title for YouTube
                    // pages, then currentTitle3, then "Embedded Video" for googlevideo players.
                    if (isDialogShown) {
                        titleView2.setText(getFileName(currentUri));
                    } else if (currentUrl2 != null && (currentUrl2.toLowerCase().contains("youtube.com")
                            || currentUrl2.toLowerCase().contains("player.example/start"))) {
                        titleView2.setText(currentWebpageTitle);
                    } else if (embeddedPlayerUrl == null || !embeddedPlayerUrl.contains("googlevideo.com")) {
                        titleView2.setText(currentTitle3);
                    } else {
                        titleView2.setText("Embedded Video");
                    }
                    progressBar4.setVisibility(View.GONE);
                    titleView2.setOnClickListener(activeClickListener);
                    closeButton.setOnClickListener(activeClickListener);
                    bottomBar4.setVisibility(View.GONE);
                    bottomBarA.setVisibility(View.GONE);
                    if (shouldShowInterstitial()) {
                        closeButton.setVisibility(View.VISIBLE);
                        closeButton.setBackground(getResources().getDrawable(R.drawable.ic_arrow_back_white_24px));
                        closeButton.getBackground().setColorFilter(Color.parseColor("#00beff"), PorterDuff.Mode.SRC_ATOP);
                        // Returns before the disconnect icon below, so the back arrow is kept.
                        return;
                    }
                    closeButton.setBackground(getResources().getDrawable(R.drawable.cast_disconnect));
                    closeButton.getBackground().setColorFilter(Color.parseColor("#00beff"), PorterDuff.Mode.SRC_ATOP);
                }
            }
        }
    }

    static boolean isCustomViewShowing(MainActivity activity) {
        return activity.customViewShowing;
    }

    static void setProgressDialog(MainActivity activity, ProgressDialog dialog) {
        activity.progressDialog = dialog;
    }

    static void invokeShowPlayerControls(MainActivity activity) {
        activity.showPlayerControls();
    }

    private void destroyAdView() {
        if (adView != null) {
            adView.destroy();
        }
    }

    // Rewrites the command and its timestamp in the saved feed
    private void sendCommand(String command, boolean z) {
        if (z || !pageLoaded) {
            pageLoaded = true;
            lastExitState = prefs.getString("xft", "");
            String currentTimestamp = Long.valueOf(System.currentTimeMillis() / 1000).toString();
            int cmdStartIndex = lastExitState.indexOf("<command>");
            int cmdEndIndex = lastExitState.indexOf("</command>");
            if (cmdStartIndex != -1 && cmdEndIndex != -1) {
                // 9 is the length of "<command>". Only the first command tag is located, but every
                // matching tag-plus-value pair is replaced.
                String currentCommand = lastExitState.substring(cmdStartIndex + 9, cmdEndIndex);
                lastExitState = lastExitState.replace(
                        "<command>" + currentCommand + "</command>",
                        "<command>" + command + "</command>");
            }
            int timestampStartIndex = lastExitState.indexOf("<commandTimestamp>");
            int timestampEndIndex = lastExitState.indexOf("</commandTimestamp>");
            if (timestampStartIndex != -1 && timestampEndIndex != -1) {
                // 18 is the length of "<commandTimestamp>". The new value is in whole seconds,
                // like the one written by castUrl.
                String savedTimestamp = lastExitState.substring(timestampStartIndex + 18, timestampEndIndex);
                lastExitState = lastExitState.replace(
                        "<commandTimestamp>" + savedTimestamp + "</commandTimestamp>",
                        "<commandTimestamp>" + currentTimestamp + "</commandTimestamp>");
            }
            prefsEditor.putString("xft", lastExitState);
            prefsEditor.commit();
        }
    }

    static ProgressBar getProgressBar3(MainActivity activity) {
        return activity.progressBar3;
    }

    static void setCurrentTitle2(MainActivity activity, String title) {
        activity.currentTitle2 = title;
    }

    static void invokeHidePlayerFrame(MainActivity activity) {
        activity.hidePlayerFrame();
    }

    private void buildControlBar() {
        // Teardown order: blank the page and stop loading, then detach both clients so no
        // callbacks arrive, then remove the view from its parent before destroy(). The field is
        // then nulled, so later null checks skip it.
        if (webView != null) {
            webView.loadUrl("about:blank");
            webView.stopLoading();
            webView.destroyDrawingCache();
            webView.freeMemory();
            webView.setWebChromeClient(null);
            webView.setWebViewClient(null);
            if (webContainer != null) {
                webContainer.removeView(webView);
            }
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
    }

    private void openFilePicker() {
        settingsRequested = true;
        forceSettingsOpen = true;
        adCompleted = true;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        try {
            // Request code 1 identifies this picker's result. When no app handles
            // ACTION_GET_CONTENT the call throws, and a dialog is shown instead.
            startActivityForResult(intent, 1);
        } catch (Exception e) {
            MainActivity.this.runOnUiThread(new Runnable() {
                public void run() {
                    android.app.AlertDialog.Builder b;
                    try {
                        b = new android.app.AlertDialog.Builder(MainActivity.instance);
                        b.setTitle(appContext.getResources().getString(R.string.file_picker_app_not_installed)).setMessage(appContext.getResources().getString(R.string.file_can_t_be_displayed)).setCancelable(false).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                            }
                        });
                        b.create().show();
                    } catch (WindowManager.BadTokenException ex) {
                        Log.e("MainActivity", "Fail to display Dialog (BadTokenException)");
                    }
                }
            });
        }
    }

    static FrameLayout getVideoContainer(MainActivity activity) {
        return activity.videoContainer;
    }

    static void setInitialized(MainActivity activity, boolean value) {
        activity.initialized = value;
    }

    static boolean invokeShouldShowAds(MainActivity activity) {
        return activity.shouldShowAds();
    }

    private void setPlaying(boolean paused) {
        // true sends PAUSE, false sends PLAY. With false passed on, the saved feed changes only
        // while pageLoaded is false.
        lockControls();
        String command = paused ? "PAUSE" : "PLAY";
        playbackPaused = paused;
        sendCommand(command, false);
    }

    static FrameLayout getCustomViewContainer(MainActivity activity) {
        return activity.customViewContainer;
    }

    static void setIgnoreBackPress(MainActivity activity, boolean value) {
        activity.ignoreBackPress = value;
    }

    static boolean invokeShouldShowInterstitial(MainActivity activity) {
        return activity.shouldShowInterstitial();
    }

    private void loadStream(String str, boolean isBillingPrompt, boolean z) {
        // Checks run in this order: connection, then adsEnabled, then a usable URL. Each failure
        // returns before any state changes.
        if (!NetworkStatus.getInstance(appContext).checkConnection(appContext, true)) {
            return;
        }
        if (!adsEnabled) {
            promptForUrl();
            return;
        }
        if (TextUtils.isEmpty(movieUrlToPlay) && TextUtils.isEmpty(str)) {
            MainActivity.this.runOnUiThread(new Runnable() {
                public void run() {
                    android.app.AlertDialog.Builder b;
                    try {
                        b = new android.app.AlertDialog.Builder(appContext);
                        b.setTitle(MainActivity.this.getResources().getString(R.string.invalid_stream))
                                .setMessage(MainActivity.this.getResources().getString(R.string.has_to_be_a_m3u8_or_mp4))
                                .setCancelable(true)
                                .setNegativeButton(MainActivity.this.getResources().getString(R.string.get_help_button_caption),
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int whichButton) {
                                                MainActivity.this.showInfoDialog();
                                            }
                                        })
                                .setPositiveButton(MainActivity.this.getResources().getString(R.string.ok_button_caption), null);
                        b.create().show();
                    } catch (WindowManager.BadTokenException ex) {
                        Log.e("MainActivity", "Fail to display Dialog (BadTokenException)");
                    }
                }
            });
            return;
        }
        // After this step movieUrlToPlay is non-empty, unless z is set. The z branch returns
        // before the URL's content is tested.
        if (!TextUtils.isEmpty(str) && !z) {
            movieUrlToPlay = str;
            defaultInstaller = str;
        }
        MediaResource currentMedia = null;
        for (int i = 0; i < blockedRules.size(); i++) {
            MediaResource media = (MediaResource) blockedRules.get(i);
            if (media.getUrl().equals(movieUrlToPlay)) {
                currentMedia = media;
            }
        }
        String scheme = "";
        boolean isHlsStream;
        String mediaType;
        // Only a type containing "mpegurl" marks the stream as HLS.
        if (currentMedia != null) {
            isHlsStream = currentMedia.getType().toLowerCase().contains("mpegurl");
            currentMedia.getType().toLowerCase().contains("dash");
            mediaType = currentMedia.getLabel();
        } else {
            mediaType = "";
            isHlsStream = false;
        }
        // Embedded players, Smooth Streaming manifests, plain MP4 and anything that is not HLS are
        // cast directly. Only HLS continues past these checks.
        if (z) {
            isEmbedded = true;
            adsBlocked = false;
            checkAndCast(z);
            return;
        }
        if (movieUrlToPlay.contains(".ism/Manifest")) {
            isEmbedded = false;
            adsBlocked = false;
            checkAndCast(z);
            return;
        }
        if (movieUrlToPlay.contains(".mp4") && !movieUrlToPlay.contains("m3u8") && !isHlsStream) {
            isEmbedded = false;
            adsBlocked = false;
            checkAndCast(z);
            return;
        }
        if (!movieUrlToPlay.contains("m3u8") && !isHlsStream) {
            isEmbedded = false;
            adsBlocked = false;
            checkAndCast(z);
            return;
        }
        Uri uri = Uri.parse(movieUrlToPlay);
        String host;
        if (uri != null) {
            host = uri.getHost();
            scheme = uri.getScheme();
        } else {
            host = "";
        }
        lastPageUrl = scheme + "://" + host;
        isEmbedded = false;
        // A billing prompt casts at once with adsBlocked set. Otherwise the page is fetched with
        // the media label.
        if (isBillingPrompt) {
            adsBlocked = true;
            checkAndCast(z);
            return;
        }
        fetchPage(movieUrlToPlay, mediaType);
    }

    static WebChromeClient.CustomViewCallback getCustomViewCallback(MainActivity activity) {
        return activity.customViewCallback;
    }

    static void setHistoryList2(MainActivity activity, ArrayList list) {
        activity.historyList2 = list;
    }

    static void invokeLaunchCompanionApp(MainActivity activity) {
        activity.launchCompanionApp();
    }

    private void onResumeHook() {
    }

    static ReviewManager getReviewManager(MainActivity activity) {
        return activity.reviewManager;
    }

    static void setAdLoading(MainActivity activity, boolean value) {
        activity.adLoading = value;
    }

    static void invokeLoadAd2(MainActivity activity) {
        activity.loadAd2();
    }

    private void cleanupPlayer() {
        // Hides the overlay first, then destroys the banner.
        hideOverlayWithTransition();
        destroyAdView();
    }

    static View.OnClickListener getTitleClickListener(MainActivity activity) {
        return activity.titleClickListener;
    }

    static void setAdLoaded(MainActivity activity, boolean value) {
        activity.adLoaded = value;
    }
}
