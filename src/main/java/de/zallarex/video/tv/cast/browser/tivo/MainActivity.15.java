package de.zallarex.video.tv.cast.browser.tivo;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import broadcast.BroadcastManager;
import callbacks.ActivityCallback;
import de.zallarex.video.tv.cast.browser.tivo.bookmarkModel.Bookmark;
import de.zallarex.video.tv.cast.browser.tivo.iab.BillingHelper;
import device.DeviceInfo;
import app.netstatus.NetworkStatus;
import proxy.ProxyServer;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import okhttp3.OkHttpClient;

@SuppressLint("JavascriptInterface")
public class MainActivity extends AppCompatActivity implements ActivityCallback {
    public static Context appContext;
    public static boolean castActive;
    public static boolean deferIntentHandling;
    public static boolean isPlayerActive;
    private static String defaultUserAgent;
    public static EditText urlInput;
    private static boolean isPlaybarAllowed2;
    private static boolean isPlaybarAllowed;
    private static String playingTitle;
    private static String lastExitState;
    private static boolean refreshStarted;
    private ProxyServer adHelper;
    private boolean adShown;
    public boolean forceSettingsOpen;
    boolean isPremium;
    private View.OnClickListener titleClickListener;
    private View.OnClickListener secondaryClickListener;
    RelativeLayout introLayout;
    RelativeLayout centerLayout;
    private BillingHelper billingManager;
    RelativeLayout rootLayout;
    private boolean playbarEnabled;
    private boolean isLivestream;
    private int retryCount;
    private ImageButton backButton2;
    private ImageButton forwardButton2;
    Button playButton;
    Button backButton3;
    Button stopButton;
    private RelativeLayout bannerContainer;
    private FirebaseCrashlytics crashlytics;
    View.OnClickListener clickListener;
    private String pageTitle;
    public boolean settingsRequested;
    private View rootView;
    boolean dialogShowing;
    public int sdkVersion;
    public boolean atLeastOnce;
    public FirebaseAnalytics firebaseAnalytics;
    public boolean isRetrying;
    public WebView webView;
    boolean adShown2;
    public boolean adCompleted;
    private boolean castingEnabled;
    private String embeddedPlayerUrl;
    private String homepageUrl;
    private String lastKnownUrl;
    private ArrayList historyList2;
    private boolean desktopMode2;
    private SharedPreferences prefs;
    private boolean userAgentDialogShown;
    private LocalHttpServer httpServer;
    private SharedPreferences.Editor prefsEditor;
    private OkHttpClient httpClient;
    private boolean adblockerEnabled;
    public boolean autoPlay2;
    private boolean castingEnabled2;
    private ProgressBar progressBar;
    private String defaultInstaller;
    private TextView titleView2;
    private String movieUrlToPlay;
    private int retryCount3;
    private TextView closeView;
    private LinearLayout bottomBar4;
    private LinearLayout bottomBar;
    private boolean isEnabled = true;
    private int serverPort = 49080;
    private int retryCount2 = 0;
    private boolean isPaused3 = false;
    private boolean adLoading = false;
    private String lastMessage = "";
    private String currentErrorMessage = "";
    boolean isDialogShown = false;
    boolean isFirstLaunch;
    public String analyticsEvent;
    private boolean adsAllowed;
    public String currentUrl2;
    boolean isLeaving;
    boolean snackbarVisible;
    private RelativeLayout controlsLayout;
    final Handler handler;
    private String currentTitle3;
    private BroadcastReceiver networkReceiver;

    @Override
    protected void onResume() {
        super.onResume();

        Log.d("MainActivity", "onResume()");

        deferIntentHandling = false;
        isEnabled = false;
        sdkVersion = Build.VERSION.SDK_INT;

        String packageName3 = appContext.getPackageName() + ".pro";
        boolean isInstalled3 = isPackageInstalled(appContext, packageName3);
        // isFirstLaunch is set to true once the dialog is up and cleared by every button and by
        // cancel. This keeps a repeated resume from stacking a second copy while one is open.
        if (isInstalled3 && !isFirstLaunch) {
            try {
                AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this.appContext);
                builder.setTitle(getResources().getString(2131821070))
                        .setMessage(getResources().getString(2131821069))
                        .setCancelable(true)
                        .setPositiveButton(getResources().getString(2131821068),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        isFirstLaunch = false;
                                        settingsRequested = false;
                                        // The primary server is stopped before handing over to the
                                        // ".pro" package, and this activity then finishes.
                                        stopPrimaryServer();
                                        PackageManager manager3 = MainActivity.this.appContext.getPackageManager();
                                        String packageName4 = appContext.getPackageName() + ".pro";
                                        Intent newIntent = manager3.getLaunchIntentForPackage(packageName4);
                                        startActivity(newIntent);
                                        finish();
                                    }
                                })
                        .setNegativeButton(getResources().getString(2131820712),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        isFirstLaunch = false;
                                    }
                                })
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            public void onCancel(DialogInterface dialog) {
                                isFirstLaunch = false;
                            }
                        });

                AlertDialog alert = builder.create();
                alert.show();
                isFirstLaunch = true;
            } catch (WindowManager.BadTokenException e) {
                Log.e("MainActivity", "Fail to display Dialog (BadTokenException)");
            }
        }


        // Billing is only touched when a connection is present. Once setup is done, purchases are
        // restored once; until then setup is started instead.
        if (NetworkStatus.getInstance(appContext).checkConnection(appContext, true)) {
            if (billingManager.isSetupDone()) {
                if (!billingManager.hasRestoredPurchases()) {
                    billingManager.restorePurchases();
                }
            } else {
                billingManager.startSetup();
            }
        }

        NetworkStatus.getInstance(appContext).checkVpn(appContext, true);

        NetworkStatus.getInstance(appContext).checkWebView(appContext, sdkVersion);
        adShown2 = false;
        // The default is true whether or not the key was written, so analytics collection starts
        // enabled.
        if (!prefs.contains("analyticsEnabled")) {
            prefsEditor.putBoolean("analyticsEnabled", true);
        }
        boolean analytics10 = prefs.getBoolean("analyticsEnabled", true);
        firebaseAnalytics = FirebaseAnalytics.getInstance(appContext);
        firebaseAnalytics.setAnalyticsCollectionEnabled(analytics10);

        // The check is skipped once DeviceInfo.verified is set or on an emulator. Otherwise
        // castActive comes from the "l" preference, and verify runs only when that is false.
        if (!DeviceInfo.verified && !NetworkStatus.isEmulator()) {
            if (NetworkStatus.isKindleOrWsl()) {
                castActive = true;
            } else {
                castActive = prefs.getBoolean("l", false);
                if (!castActive) {
                    DeviceInfo.verify(this.appContext, isPremium);
                }
            }
        }

        if (!refreshStarted) {
            startMenuRefresh();
        }

        // With the playbar disallowed, both bottom bars are hidden and the title view takes the
        // plain click listener.
        if (!isPlaybarAllowed) {
            isPlaybarAllowed2 = false;
            bottomBar.setVisibility(View.GONE);
            bottomBar4.setVisibility(View.GONE);
            titleView2.setOnClickListener(titleClickListener);
        } else {
            isPlaybarAllowed2 = true;
        }

        // This receiver is unregistered again in onStop.
        BroadcastManager.getInstance(this).registerReceiver(this.networkReceiver, new IntentFilter("tv-connected"));

        startVideoListServer();
        settingsRequested = false;
        startVideoServer();
        forceSettingsOpen = false;
        initHttpServer();
        adCompleted = false;
        initLayout();
        supportInvalidateOptionsMenu();


        final int result = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (result != ConnectionResult.SUCCESS) {
            try {
                GooglePlayServicesUtil.getErrorDialog(result, this, 1).show();
            } catch (Exception e) {

            }
        }
        if (!prefs.contains("ratingRemindLater")) {
            prefsEditor.putBoolean("ratingRemindLater", true);
            prefsEditor.commit();
        }

        // With no "xft" entry, player state is cleared. With one, it is cleared only if the last
        // exit state contains "EXIT".
        final String key7 = "xft";
        if (!prefs.contains(key7)) {
            clearPlayerState();
        } else {
            loadSavedKey();
            if (!TextUtils.isEmpty(lastExitState) && lastExitState.contains("EXIT")) {
                clearPlayerState();
            }
        }


        // The preference defaults to true and is set to false right away, so this branch runs only
        // on the first start. That is when the default bookmarks are added and saved.
        boolean hasLaunchedBefore = prefs.getBoolean("firstAppStart", true);
        if (hasLaunchedBefore) {
            prefsEditor.putBoolean("firstAppStart", false);
            prefsEditor.commit();

            Bookmark bookmark9 = new Bookmark("https://rumble.com", "Rumble");
            Bookmark bookmark10 = new Bookmark("https://vimeo.com/watch", "Vimeo");
            Bookmark bookmark11 = new Bookmark("https://dailymotion.com", "Dailymotion");

            BookmarksActivity.bookmarksManager.root.addBookmark(bookmark9);
            BookmarksActivity.bookmarksManager.root.addBookmark(bookmark10);
            BookmarksActivity.bookmarksManager.root.addBookmark(bookmark11);

            BookmarksActivity.bookmarksManager.saveBookmarksManager();

        }

        boolean showInfo = prefs.getBoolean("showIntroDone", false);
        // The intro is shown only while it is not already visible, so a resume during the intro
        // does not restart it.
        if (!showInfo && introLayout.getVisibility() == View.GONE) {
            showIntro();
        }

        loadSettings();

        // Premium users parked on a /tv-cast .../index.html page other than the homepage are sent
        // back to the homepage.
        if (isPremium && !TextUtils.isEmpty(currentUrl2) && (currentUrl2.contains("/tv-cast") && currentUrl2.contains("/index.html")) && !currentUrl2.equals(buildHomepageUrl())) {
            urlInput.setText(buildHomepageUrl());
            navigateTo(false, false, false);
        }

        if (!hasCastDevice()) {
            // Detects DNS based ad blocking: the ad host does not resolve (or resolves to 0.0.0.0) while other hosts do
            new AsyncTask<String, Void, String>() {
                @Override
                protected String doInBackground(String... params) {
                    InetAddress address1 = null;
                    boolean adsDns = false;
                    try {
                        address1 = InetAddress.getByName("googleads.g.doubleclick.net");
                        adsDns = true;
                    } catch (UnknownHostException e) {
                        e.printStackTrace();
                        adsDns = false;
                    }

                    boolean fallbackDns = false;
                    try {
                        InetAddress.getByName("google.com");
                        fallbackDns = true;
                    } catch (UnknownHostException e) {
                        e.printStackTrace();
                    }

                    // If neither host resolves, the device is treated as offline rather than
                    // filtering ads, so no dialog is shown.
                    if (!adsDns && !fallbackDns) {
                        return null;
                    }

                    // && binds tighter than ||. The page is flagged when the ad host fails while
                    // the other host resolves, or when the ad host resolves to 0.0.0.0. address1
                    // is only non-null after a successful lookup.
                    if (!adsDns && fallbackDns || address1 != null && "0.0.0.0".equals(address1.getHostAddress())) {
                        if (firebaseAnalytics != null) {
                            firebaseAnalytics.a("dns_adblocker", null);
                        }

                        if (!isCastConnected(MainActivity.this)) {
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    try {
                                        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this.appContext);
                                        // Not cancelable, so the user must pick a button. Each
                                        // path resets the shown flag that is set to true just
                                        // after show().
                                        builder.setCancelable(false);
                                        builder.setTitle(MainActivity.this.appContext.getString(2131820626));
                                        builder.setMessage(MainActivity.this.appContext.getString(2131820625));

                                        builder.setPositiveButton(MainActivity.this.appContext.getString(2131820624), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                setAdblockerDialogShown(MainActivity.this, false);
                                                analyticsEvent = "popup_external_adblocker_detected";
                                                launchPurchaseFlow(MainActivity.this);
                                            }
                                        });

                                        builder.setNegativeButton(MainActivity.this.appContext.getString(2131820623), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                setAdblockerDialogShown(MainActivity.this, false);
                                                MainActivity.this.finish();
                                            }
                                        });

                                        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                            @Override
                                            public void onCancel(DialogInterface dialog) {
                                                setAdblockerDialogShown(MainActivity.this, false);
                                            }
                                        });

                                        builder.create().show();
                                        setAdblockerDialogShown(MainActivity.this, true);
                                    } catch (WindowManager.BadTokenException e) {
                                        Log.e("MainActivity", "Fail to display Dialog (BadTokenException)");
                                    }
                                }
                            });
                        }
                    }
                    return null;
                }
            }.execute();
        }

        // Read here so that showRatingDialog sees the current use count and remind-later flag.
        retryCount3 = prefs.getInt("usesCount", 0);
        adShown = prefs.getBoolean("ratingRemindLater", true);
        homepageUrl =

                prefs.getString("homepageSavedUrl", buildHomepageUrl());
        playbarEnabled = prefs.getBoolean("playbarEnabled", false);
        int interval = prefs.getInt("playbarInterval", 20);
        // Maps the stored choice to seconds: 0 gives 10, 1 gives 20, 2 gives 30. Any other value
        // gives 20, including the default of 20 when nothing is stored.
        switch (interval) {
            case 0:
                retryCount = 10;
                break;
            case 1:
                retryCount = 20;
                break;
            case 2:
                retryCount = 30;
                break;
            default:
                retryCount = 20;
        }

        // atLeastOnce guards the loop so resuming again does not start a second one. onStop clears
        // it, which stops the reposting.
        if (shouldShowAds() && shouldShowInterstitial() && !atLeastOnce) {
            atLeastOnce = true;

            // Refreshes the playbar every second while the update flag is set
            final Runnable updateRunnable2 = new Runnable() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (atLeastOnce) {
                                updatePlaybar(MainActivity.this);
                                // Reposts the inner runnable itself, so later ticks skip the outer
                                // wrapper and stay on the UI thread.
                                handler.postDelayed(this, 1000);
                            }
                        }
                    });
                }
            };

            handler.postDelayed(updateRunnable2, 1000);

        }

        // The controls replace the title only when the playbar is enabled, ads apply and something
        // is playing. Otherwise the close view gets its listener back.
        if (playbarEnabled && shouldShowAds() && playingTitle != null) {
            controlsLayout.setVisibility(View.VISIBLE);
            titleView2.setVisibility(View.GONE);
            closeView.setOnClickListener(null);
            if (shouldShowInterstitial()) {
                backButton2.setVisibility(View.GONE);
                forwardButton2.setVisibility(View.VISIBLE);
            }
        } else {
            controlsLayout.setVisibility(View.GONE);
            titleView2.setVisibility(View.VISIBLE);
            closeView.setOnClickListener(secondaryClickListener);
        }

        if (sdkVersion < 11) {
            adblockerEnabled = true;
            autoPlay2 = true;
        } else {
            adblockerEnabled = prefs.getBoolean("adBlockerEnabled", false);
            autoPlay2 = prefs.getBoolean("adBlockerAIEnabled", false);
        }


        // If the WebView's onResume cannot be invoked through reflection, the current page is
        // reloaded instead.
        if (webView != null) {
            try {
                WebView.class.getMethod("onResume", new Class[0]).invoke(webView, new Object[0]);
            } catch (Exception e) {
                Log.e("MainActivity", "Webview onResume() not found");
                webView.loadUrl(currentUrl2);
            }
        }

        boolean desktopMode = prefs.getBoolean("useragentEnabled", false);
        desktopMode2 = desktopMode;
        // The snackbar appears on each resume while desktop mode is on and the user-agent dialog
        // is not flagged as shown.
        if (!userAgentDialogShown && desktopMode) {
            Snackbar mySnackbar =

                    ((Snackbar) Snackbar.make(rootView, getResources().getString(2131820848), Snackbar.LENGTH_LONG)

                            .b0(Color.WHITE)

                            .L(3000))

                            .c0(new Snackbar.Callback() {
                                @Override

                                public void onDismissed(Snackbar snackbar, int event) {
                                    snackbarVisible = false;
                                }

                                @Override

                                public void onShown(Snackbar snackbar) {
                                }

                            })

                            .setAction(getResources().getString(2131820847), new View.OnClickListener() {
                                @Override

                                public void onClick(View v) {
                                    // Flagged as shown before the dialog opens. Every button and
                                    // cancel clears the flag again.
                                    setUserAgentDialogShown(MainActivity.this, true);
                                    try {
                                        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this.appContext);

                                        builder.setCancelable(true);

                                        builder.setTitle(MainActivity.this.appContext.getString(2131820849));

                                        builder.setMessage(MainActivity.this.appContext.getString(2131820846));


                                        builder.setPositiveButton(MainActivity.this.appContext.getString(2131820845),

                                                new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int which) {

                                                        setUserAgentDialogShown(MainActivity.this, false);
                                                        // These flags are set before SettingsActivity
                                                        // starts. The next onResume resets
                                                        // settingsRequested, forceSettingsOpen and
                                                        // adCompleted to false.
                                                        settingsRequested = true;
                                                        forceSettingsOpen = true;
                                                        adCompleted = true;

                                                        Intent settingsIntent = new Intent(MainActivity.appContext, SettingsActivity.class);
                                                        settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                                        settingsIntent.putExtra("defaultHomepageUrl", buildHomepageUrl());
                                                        MainActivity.appContext.startActivity(settingsIntent);
                                                    }
                                                });


                                        builder.setNegativeButton(MainActivity.this.appContext.getString(2131821047),

                                                new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int id) {
                                                        setUserAgentDialogShown(MainActivity.this, false);
                                                    }
                                                });

                                        // Handle the dialog if the user doesn't choose a button
                                        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                            @Override
                                            public void onCancel(DialogInterface dialog) {
                                                setUserAgentDialogShown(MainActivity.this, false);
                                            }
                                        });

                                        AlertDialog alert = builder.create();
                                        alert.show();
                                    } catch (WindowManager.BadTokenException e) {
                                        Log.e("MainActivity", "Fail to display Dialog (BadTokenException)");
                                    }

                                }

                            });
            View sbView = mySnackbar.C();
            sbView.setBackgroundColor(Color.parseColor("#000000"));

            final TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);

            textView.setTextColor(Color.WHITE);
            textView.setMaxLines(3);

            mySnackbar.P();
        }

        // One-shot request: history is cleared once, and the flag is committed back to false so
        // later resumes skip it.
        if (prefs.getBoolean("browserClearHistoryFlag", false)) {
            if (webView != null) {
                webView.clearHistory();
            }
            prefsEditor.putBoolean("browserClearHistoryFlag", false);
            prefsEditor.commit();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // A Bundle is looked up by exact key. Whoever reads this state must use these spellings,
        // including the casing of "movie_url_to_pLay".
        outState.putBoolean("is_loading", isLeaving);
        outState.putString("movie_url_to_pLay", movieUrlToPlay);
        outState.putString("movie_playing", playingTitle);
        outState.putString("movie_url_displayed", defaultInstaller);
        outState.putString("embedded_player_url", embeddedPlayerUrl);
        outState.putString("parser_url", lastKnownUrl);
        outState.putString("current_webpage_url", currentUrl2);
        outState.putBoolean("playbar_enabled", playbarEnabled);
        outState.putBoolean("is_livestream", isLivestream);
        outState.putInt("playbar_interval", retryCount);
        outState.putBoolean("update_playbar_flag", atLeastOnce);
        outState.putBoolean("seekbar_is_tracking", isRetrying);
    }

    @Override
    protected void onStart() {
        super.onStart();

        Log.d("MainActivity", "onStart()");
    }

    @Override
    protected void onStop() {

        Log.d("MainActivity", "onStop()");

        // Mirrors onResume: intents are deferred and the playbar loop stops while the activity is
        // not visible.
        deferIntentHandling = true;
        isEnabled = true;
        atLeastOnce = false;

        // The secondary server keeps running while a dialog is flagged as shown. The primary
        // server is always stopped.
        if (!isDialogShown) {
            stopSecondaryServer();
        }

        stopPrimaryServer();
        BroadcastManager.getInstance(this).unregisterReceiver(this.networkReceiver);
        super.onStop();
    }

    /**
     * Returns the MIME type of the first track that starts with "video/". It returns null for
     * audio-only sources and when any step throws.
     */
    public String getMimeType(Context context, Uri uri) {
        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(context, uri, null);
            for (int i6 = 0; i6 < extractor.getTrackCount(); i6++) {
                MediaFormat format = extractor.getTrackFormat(i6);
                String mimeType = format.getString(MediaFormat.KEY_MIME);
                if (mimeType != null && mimeType.startsWith("video/")) {
                    return mimeType;
                }
            }
        } catch (Exception e) {
            Log.e("CodecCheck", "Error checking codec: " + e.getMessage());
        } finally {
            // Runs on every path, including the early return, so the native extractor is always
            // released.
            extractor.release();
        }
        return null;
    }

    public boolean showRatingDialog() {

        // Shows at use counts 9, 18, 27 and so on. The >= 5 check rules out 0, which also
        // satisfies % 9. Nothing shows once ratingRemindLater is false.
        if (retryCount3 >= 5 && retryCount3 % 9 == 0 && adShown) {
            String title1 = getResources().getString(2131821083);
            try {
                AlertDialog.Builder builder = new AlertDialog.Builder(appContext);
                builder.setTitle(title1)
                        .setMessage(getResources().getString(2131821086))
                        .setCancelable(true)
                        .setPositiveButton(getResources().getString(2131821089), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                try {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(appContext);
                                    builder.setTitle(getResources().getString(2131821094))
                                            .setMessage(getResources().getString(2131821091))
                                            .setCancelable(false)
                                            .setPositiveButton(getResources().getString(2131821093), new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int id) {

                                                    // The positive and neutral buttons both store the
                                                    // same remind-later value. Only the positive one
                                                    // goes on to open a store page.
                                                    setIsLoading(MainActivity.this, false);
                                                    getPrefsEditor(MainActivity.this).putBoolean("ratingRemindLater", isAdShown(MainActivity.this));
                                                    getPrefsEditor(MainActivity.this).commit();

                                                    // The store app is tried first through its own
                                                    // scheme. If nothing handles it, the web store page
                                                    // is opened, and if that also fails an error dialog
                                                    // is shown.
                                                    Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("amzn://apps/android?p=" + appContext.getPackageName()));
                                                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);

                                                    try {
                                                        startActivity(intent);
                                                    } catch (ActivityNotFoundException e) {
                                                        String str7 = "id=" + appContext.getPackageName();
                                                        // Ultimate builds point the web store link at the
                                                        // ultimate package id instead of this package.
                                                        if (DeviceInfo.isUltimateBuild(appContext.getApplicationContext())) {
                                                            str7 = "id=" + "de.zallarex.video.tv.cast.browser.ultimate";
                                                        }
                                                        Uri uri = Uri.parse("https://" +
                                                                "play.google.com/store/apps/details?" +
                                                                str7);
                                                        try {
                                                            startActivity(new Intent("android.intent.action.VIEW", uri));
                                                        } catch (ActivityNotFoundException e2) {

                                                            try {
                                                                AlertDialog.Builder builder = new AlertDialog.Builder(appContext);
                                                                builder.setTitle(getResources().getString(2131821031))
                                                                        .setMessage(getResources().getString(2131821030))
                                                                        .setCancelable(true)
                                                                        .setPositiveButton(getResources().getString(2131821047), new DialogInterface.OnClickListener() {
                                                                            public void onClick(DialogInterface dialog, int id) {

                                                                            }
                                                                        });
                                                                AlertDialog alert = builder.create();
                                                                alert.show();
                                                            } catch (WindowManager.BadTokenException e5) {
                                                                Log.e("MainActivity", "Fail to display Dialog (BadTokenException)");
                                                            }
                                                        }
                                                    }
                                                }
                                            })
                                            .setNeutralButton(getResources().getString(2131821092), new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int id) {
                                                    setIsLoading(MainActivity.this, false);
                                                    getPrefsEditor(MainActivity.this).putBoolean("ratingRemindLater", isAdShown(MainActivity.this));
                                                    getPrefsEditor(MainActivity.this).commit();
                                                }
                                            })
                                            .setNegativeButton(getResources().getString(2131821090), new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int id) {

                                                }
                                            });
                                    AlertDialog alert = builder.create();
                                    alert.show();
                                } catch (WindowManager.BadTokenException e) {
                                    Log.e("MainActivity", "Fail to display Dialog (BadTokenException)");
                                }

                            }
                        })

                        .setNegativeButton(getResources().getString(2131821088), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                // Declining the first dialog hands over to the second rating flow
                                // instead of just closing.
                                showRatingDialog2();
                            }
                        });
                AlertDialog alert = builder.create();
                alert.show();
            } catch (WindowManager.BadTokenException e) {
                Log.e("MainActivity", "Fail to display Dialog (BadTokenException)");
            }
            // Returns true whenever the use-count conditions hold, even if showing the dialog
            // threw BadTokenException.
            return true;

        }
        return false;
    }

    public void showInfoDialog() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(appContext);
            builder.setTitle(getResources().getString(2131820778))
                    .setMessage(getResources().getString(2131820777))
                    .setCancelable(true)
                    .setPositiveButton(getResources().getString(2131821047), null);

            AlertDialog alert = builder.create();
            alert.show();
        } catch (WindowManager.BadTokenException e) {
        }


    }
}
