package de.zallarex.video.tv.cast.browser.tivo;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import callback.ActivityCallbacks;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.locks.ReadWriteLock;
import okhttp3.OkHttpClient;
import app.netstatus.NetworkStatus;

@SuppressLint("JavascriptInterface")
public class MainActivity extends AppCompatActivity implements ActivityCallbacks {
    private static final long HEARTBEAT_MILLIS = 5000;
    public static Context appContext;
    public static MainActivity instance;
    /**
     * Set to true on ON_STOP and back to false on ON_START by AppLifecycleListener.
     */
    public static boolean deferIntentHandling;
    public static boolean isPlayerActive;
    private static String sharedText;
    public static EditText urlInput;
    private static String pendingSearch;
    private ImageButton clearButton;
    public boolean forceSettingsOpen;
    boolean resetTvCastUrl;
    private View.OnClickListener titleClickListener;
    RelativeLayout rootLayout;
    private int screenState;
    Button castButton;
    private ImageButton backButton;
    boolean adLoaded;
    private String appName;
    private FirebaseCrashlytics crashlytics;
    private String receiverPrefix;
    private String appFlavor;
    private String receiverVersion;
    private String lastSource;
    private String castTarget;
    public boolean settingsRequested;
    private boolean resumed;
    public int progress;
    boolean pageLoaded;
    public FirebaseAnalytics analytics;
    public WebView webView;
    public boolean adCompleted;
    private SharedPreferences.Editor prefsEditor;
    private OkHttpClient httpClient;
    private boolean adblockerEnabled;
    private boolean mediaSent;
    private ReviewManager reviewManager;
    private ProgressBar progressBar;
    public HostBlocker hostBlocker;
    private TextView titleView;
    private String pendingUrl;
    private int castCount;
    private LinearLayout toolbarLayout;
    private boolean firstLaunch = true;
    private int serverPort = 49080;
    private String userAgent = "";
    private String receiverAddress = "";
    private int errorCount = 0;
    private boolean serverStarted = false;
    private OkHttpClient proxyClient = null;
    /**
     * Guards detectedMedia. Writers take the write lock.
     */
    private ReadWriteLock mediaLock;
    public String analyticsEvent;
    private boolean startupDone;
    private boolean mediaAvailable;
    boolean dialogCleared;
    public String currentUrl2;
    int detectedCount;
    int loadCount;
    boolean isNewPage;
    String lastDetectedUrl;
    boolean mediaDetected;
    boolean videoFound;
    int scanCount;
    public ArrayList detectedMedia;
    boolean pageHandled;
    private boolean menuOpen;
    private LinearLayout controlBarLayout;
    final Handler mainHandler;
    private String lastRedirectUrl;
    private boolean dialogShowing2;

    public void showRatingDialog2() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(appContext);
            // Not cancelable, so only the three buttons close it. A BadTokenException, raised when
            // the window can no longer host a dialog, is logged and nothing is shown.
            builder.setTitle(getResources().getString(2131821076))
                    .setMessage(getResources().getString(2131821074))
                    .setCancelable(false)
                    .setPositiveButton(getResources().getString(2131821077), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            // call store review (will silently fail or redirect the user)
                            handleMenuAction("Rating");
                        }
                    })
                    .setNeutralButton(getResources().getString(2131821075), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            // do not hide call to action completely
                            setIsLoading(MainActivity.this, false);
                            // commit() writes synchronously before returning. The stored value
                            // comes from isAdShown, not a constant.
                            getPrefsEditor(MainActivity.this).putBoolean("ratingRemindLater", isAdShown(MainActivity.this)).commit();
                        }
                    })
                    .setNegativeButton(getResources().getString(2131821073), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                        }
                    });
            builder.create().show();
        } catch (WindowManager.BadTokenException e) {
            Log.e("MainActivity", "Fail to display Dialog (BadTokenException)");
        }
    }

    public void navigateTo(boolean fromUser, boolean forceLoad, boolean parseInput) {
        String url = urlInput.getText().toString();
        // YouTube links are opened in the YouTube app (or its store page if the app is missing)
        if (!TextUtils.isEmpty(url) && url.toLowerCase().contains("youtube.com")) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.setPackage(NetworkStatus.youtubePackage);
            try {
                startActivity(intent);
                return;
            } catch (ActivityNotFoundException e) {
                Intent storeIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + NetworkStatus.youtubePackage));
                // no history, new document, multiple task
                storeIntent.addFlags(1208483840);
                try {
                    startActivity(storeIntent);
                    return;
                } catch (ActivityNotFoundException e2) {
                    // Last fallback is the web store page. It is not caught, so a device without
                    // any handler for it throws ActivityNotFoundException from here.
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=" + NetworkStatus.youtubePackage)));
                    return;
                }
            }
        }
        if (resetTvCastUrl && !TextUtils.isEmpty(currentUrl2) && currentUrl2.contains("/tv-cast")
                && currentUrl2.contains("/index.html") && !currentUrl2.equals(buildHomepageUrl())) {
            if (urlInput != null && urlInput.getText() != null && urlInput.getText().toString() != null
                    && urlInput.getText().toString().contains("/tv-cast") && urlInput.getText().toString().contains("/index.html")) {
                urlInput.setText(buildHomepageUrl());
            }
        }
        // The old page is torn down before any load. The null check further down builds a new
        // WebView when one is needed.
        destroyWebView();
        resetPage(false);
        clearButton.setVisibility(View.GONE);
        titleView.setOnClickListener(titleClickListener);
        pendingSearch = "";
        if (parseInput) {
            // plain words become a web search, anything else a URL
            if (url.contains(".") && !url.contains(" ")) {
                if (!url.startsWith("http://") && !url.startsWith("https://")) {
                    url = String.format("http://%s", url);
                }
            } else {
                url = "http://www.google.com/search?q=" + Uri.encode(url);
            }
        }
        // Unless forceLoad is set, handleResource gets the first look. A true result ends
        // navigation here, before the per-page state is reset and before the keyboard is hidden.
        if (forceLoad || !handleResource(url, null, true, null, null)) {
            // same page with an anchor: rebuild the WebView so that it reloads
            if (!TextUtils.isEmpty(url) && url.equals(currentUrl2) && url.contains("#")) {
                buildControlBar();
                initWebView(false);
            }
            // Per-page detection counters and flags are reset before loading so nothing carries
            // over from the previous page.
            currentUrl2 = url;
            loadCount = 0;
            detectedCount = 0;
            mediaDetected = false;
            videoFound = false;
            scanCount = 0;
            if (detectedMedia != null) {
                // The list is only cleared under the write lock shared with other users of
                // detectedMedia. Any exception from clear() is swallowed, so unlock() is always
                // reached.
                mediaLock.writeLock().lock();
                try {
                    detectedMedia.clear();
                } catch (Exception e) {
                }
                mediaLock.writeLock().unlock();
            }
            lastDetectedUrl = "";
            isNewPage = true;
            pageHandled = false;
            mediaSent = false;
            if (webView == null) {
                initWebView(false);
            }
            if (crashlytics == null) {
                crashlytics = FirebaseCrashlytics.getInstance();
            }
            // The key holds at most the first 99 characters of the URL, e.g. a 250-character
            // address is stored cut to 99.
            crashlytics.setCustomKey("last_website_before_crash", url != null ? url.substring(0, Math.min(url.length(), 99)) : "unknown");
            if (forceLoad) {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Referer", currentUrl2);
                try {
                    URL parsedUrl = new URL(currentUrl2);
                    headers.put("Origin", parsedUrl.getProtocol() + "://" + parsedUrl.getHost());
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                    headers.put("Origin", currentUrl2);
                }
                try {
                    webView.loadUrl(url, headers);
                } catch (IllegalArgumentException e) {
                    try {
                        AlertDialog.Builder builder = new AlertDialog.Builder(appContext);
                        builder.setTitle(getResources().getString(2131820684))
                                .setMessage(String.format(getResources().getString(2131820683), currentUrl2))
                                .setCancelable(true)
                                .setPositiveButton(getResources().getString(2131821047), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                    }
                                })
                                .setNegativeButton(getResources().getString(2131820682), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                        showSupportDialog();
                                    }
                                })
                                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                    @Override
                                    public void onCancel(DialogInterface dialogInterface) {
                                    }
                                });
                        builder.create().show();
                    } catch (WindowManager.BadTokenException e2) {
                        Log.e("MainActivity", "Fail to display Dialog (BadTokenException)");
                    }
                }
            } else {
                webView.loadUrl(url);
            }
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(urlInput.getWindowToken(), 0);
        }
    }

    public void showErrorReport() {
        String receiver = getResources().getString(2131820868);
        if (!TextUtils.isEmpty(appName) && !TextUtils.isEmpty(appFlavor) && !TextUtils.isEmpty(receiverVersion)
                && !TextUtils.isEmpty(lastSource) && !TextUtils.isEmpty(castTarget)) {
            // Example with prefix "p", appName "A", receiverVersion "2", lastSource "s",
            // castTarget "t", appFlavor "f": "p/A (2 s)  [t/f] " with a trailing space. Without a
            // prefix it is "A (2 s)  [t/f]". If any of the five fields is empty, the plain
            // resource string is kept.
            receiver = !TextUtils.isEmpty(receiverPrefix)
                    ? receiverPrefix + "/" + appName + " (" + receiverVersion + " " + lastSource + ")  [" + castTarget + "/" + appFlavor + "] "
                    : appName + " (" + receiverVersion + " " + lastSource + ")  [" + castTarget + "/" + appFlavor + "]";
        }
        // report failure during casting
        if (analytics != null) {
            Bundle bundle = new Bundle();
            // Every free-text value below is cut to at most 99 characters. Empty or null values
            // get a fixed placeholder instead, so missing data stays distinguishable.
            bundle.putString("device", Build.MANUFACTURER + " / " + Build.MODEL);
            bundle.putString("android_os", NetworkStatus.getInstance(appContext).getAndroidVersion());
            bundle.putString("receiver", receiver);
            bundle.putString("receiver_ua", !TextUtils.isEmpty(userAgent) ? userAgent.substring(0, Math.min(userAgent.length(), 99)) : "ua unknown");
            bundle.putString("url_video", !TextUtils.isEmpty(pendingUrl) ? pendingUrl.substring(0, Math.min(pendingUrl.length(), 99)) : "?");
            bundle.putString("url_website", !TextUtils.isEmpty(currentUrl2) ? currentUrl2.substring(0, Math.min(currentUrl2.length(), 99)) : "?");
            String installerPackage = NetworkStatus.getInstance(appContext).getInstallerPackage();
            String initiatingPackage = NetworkStatus.getInstance(appContext).getInitiatingPackage();
            bundle.putString("installer_package", !TextUtils.isEmpty(installerPackage) ? installerPackage.substring(0, Math.min(installerPackage.length(), 99)) : "installer unknown");
            bundle.putString("initiating_package", !TextUtils.isEmpty(initiatingPackage) ? initiatingPackage.substring(0, Math.min(initiatingPackage.length(), 99)) : "initiator unknown");
            analytics.logEvent("cast_error", bundle);
        }
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(appContext);
            builder.setTitle(getResources().getString(2131820802))
                    .setMessage(getResources().getString(2131820801))
                    .setCancelable(true)
                    .setPositiveButton(getResources().getString(2131821047), null);
            builder.create().show();
        } catch (WindowManager.BadTokenException e) {
            Log.e("MainActivity", "Fail to display Dialog (BadTokenException)");
        }
    }

    public void showSuggestions(String currentTitle, ArrayList supportedList) {
        // Posted to the UI thread, so this can be called from any thread.
        runOnUiThread(new OptionsDialogTask(this, supportedList, currentTitle));
    }

    /**
     * Prompts the user for a review once a certain number of casts has been reached,
     * then offers to support the app.
     */
    public void promptForReview() {
        // Below three casts the review flow is skipped entirely. requestReviewFlow is
        // asynchronous, so this call goes on to the sponsor prompt below as well. Only the
        // exception path returns early, and only when showRatingDialog() returns true.
        if (castCount >= 3) {
            ReviewManager manager = reviewManager = ReviewManagerFactory.create(this);
            try {
                manager.requestReviewFlow().addOnCompleteListener(new OnCompleteListener<ReviewInfo>() {
                    @Override
                    public void onComplete(Task<ReviewInfo> task) {
                        if (task.isSuccessful()) {
                            // The ReviewInfo is stored first because the launch reads it back
                            // through getReviewInfo. A NullPointerException during the launch
                            // falls back to the app's own rating dialog.
                            setReviewInfo(MainActivity.this, task.getResult());
                            try {
                                getReviewManager(MainActivity.this).launchReviewFlow(instance, getReviewInfo(MainActivity.this))
                                        .addOnCompleteListener(new OnCompleteListener<Void>() {
                                            @Override
                                            public void onComplete(Task<Void> flowTask) {
                                                // The flow has finished; the result tells nothing about the review.
                                            }
                                        });
                                return;
                            } catch (NullPointerException e) {
                                showRatingDialog();
                                return;
                            }
                        }
                        // There was some problem, fall back to the own rating dialog.
                        showRatingDialog();
                    }
                });
            } catch (Exception e) {
                if (showRatingDialog()) {
                    return;
                }
            }
        }

        // Shown only when no other state is active and at least one cast has happened.
        if (!isAnyStateActive()) {
            int count = castCount;
            if (count >= 1 && count % 1 == 0) {
                try {
                    AlertDialog.Builder builder = new AlertDialog.Builder(appContext);
                    builder.setTitle(getResources().getString(2131820790))
                            .setMessage(getResources().getString(2131820788))
                            .setCancelable(true)
                            .setPositiveButton(getResources().getString(2131820791), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    MainActivity activity = MainActivity.this;
                                    activity.analyticsEvent = "popup_sponsor_after_cast";
                                    openSponsorPage(activity);
                                }
                            })
                            .setNegativeButton(getResources().getString(2131820789), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    onSponsorDeclined(MainActivity.this);
                                }
                            })
                            .setNeutralButton(getResources().getString(2131820787), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                }
                            })
                            .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialogInterface) {
                                }
                            });
                    builder.create().show();
                } catch (WindowManager.BadTokenException e) {
                    Log.e("MainActivity", "Fail to display Dialog (BadTokenException)");
                }
            }
        }
    }

    public void confirmRedirect(final String previousUrl, final String redirectUrl) {
        // dialogShowing2 keeps redirect dialogs from stacking. Every button and the cancel
        // listener reset it, and the dialog is not cancelable, so it stays set only while a dialog
        // is on screen.
        if (!dialogShowing2) {
            dialogShowing2 = true;
            try {
                AlertDialog.Builder builder = new AlertDialog.Builder(appContext);
                builder.setTitle(getResources().getString(2131820648));
                builder.setCancelable(false);

                // user can either follow the redirect or stay on the current page
                builder.setPositiveButton(getResources().getString(2131820638), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        urlInput.setText(redirectUrl);
                        // The flag is cleared only after navigateTo returns.
                        navigateTo(false, false, false);
                        setDialogShowing2(MainActivity.this, false);
                    }
                });
                builder.setNegativeButton(getResources().getString(2131820639), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // remain on current page (restore previous URL)
                        urlInput.setText(previousUrl);
                        MainActivity activity = MainActivity.this;
                        // currentUrl2 is restored together with the input field so later
                        // comparisons see the page the user stayed on.
                        activity.currentUrl2 = previousUrl;
                        setDialogShowing2(activity, false);

                        String host = redirectUrl;
                        // If the redirect is not a parseable URL, the whole redirect string is
                        // added to the list instead of a host.
                        try {
                            host = new URL(redirectUrl).getHost();
                        } catch (MalformedURLException e) {
                            e.printStackTrace();
                        }
                        // add domain name to the block list for this session
                        List hosts = HostBlocker.blockedHosts;
                        // A null list skips blocking. An existing entry is not added twice.
                        if (hosts != null && !hosts.contains(host)) {
                            HostBlocker.blockedHosts.add(host);
                        }
                    }
                });
                // Message and neutral button depend on hasCastDevice, and with a device also on
                // adblockerEnabled. Positive and negative behave the same in all cases.
                if (!hasCastDevice()) {
                    builder.setMessage(String.format(getResources().getString(2131820647), redirectUrl));
                    builder.setNeutralButton(getResources().getString(2131820641), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            MainActivity activity = MainActivity.this;
                            activity.analyticsEvent = "popup_redirect_intercepted";
                            openSponsorPage(activity);
                            setDialogShowing2(MainActivity.this, false);
                        }
                    });
                } else {
                    if (!adblockerEnabled) {
                        builder.setMessage(String.format(getResources().getString(2131820645), redirectUrl));
                    } else {
                        builder.setMessage(String.format(getResources().getString(2131820646), redirectUrl));
                    }
                    builder.setNeutralButton(getResources().getString(2131820640), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            MainActivity activity = MainActivity.this;
                            // These flags are set before SettingsActivity starts so they are
                            // already in place when this activity is paused.
                            activity.settingsRequested = true;
                            activity.forceSettingsOpen = true;
                            activity.adCompleted = true;
                            Intent intent = new Intent(appContext, SettingsActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION); // disable screen transition animation
                            intent.putExtra("defaultHomepageUrl", buildHomepageUrl()); // restore this source URL
                            startActivity(intent);
                            setDialogShowing2(MainActivity.this, false);
                        }
                    })
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialogInterface) {
                            setDialogShowing2(MainActivity.this, false);
                        }
                    });
                }
                builder.create().show();
            } catch (WindowManager.BadTokenException e) {
                Log.e("MainActivity", "Fail to display Dialog (BadTokenException)");
                // revert state
                dialogShowing2 = false;
            }
        }
    }

    /**
     * Generic erasure makes the cast unchecked, so any Throwable, checked ones included, is
     * rethrown without a throws clause. The method never returns normally. The return type only
     * lets callers write "throw sneakyThrow(t)".
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }

    /**
     * App lifecycle listener
     */
    public class AppLifecycleListener implements LifecycleObserver {

        @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
        public void onAppBackgrounded() {
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_START)
        public void onAppForegrounded() {
            if (instance != null) {
                deferIntentHandling = false;

                // restart services if the player was active before going to the background
                if (isPlayerActive) {
                    instance.startKeepAwakeService();
                    // Cleared right after the restart, so the service and toast happen once per
                    // return to the foreground. The toast is posted to the UI thread.
                    isPlayerActive = false;
                    instance.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(instance.getApplicationContext(), instance.getResources().getString(2131820715), Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
        public void onMoveToBackground() {
            if (instance != null) {
                // block actual navigation
                deferIntentHandling = true;
            }
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_START)
        public void onMoveToForeground() {
            MainActivity activity = instance;
            if (activity != null) {
                // reopen the homepage if an outdated receiver page is shown
                String url = activity.currentUrl2;
                // Same rule as in navigateTo: a tv-cast index page that differs from the current
                // homepage is replaced by the homepage when the app returns.
                if (url != null && url.contains("/tv-cast") && instance.currentUrl2.contains("/index.html")
                        && urlInput != null) {
                    MainActivity current = instance;
                    if (!current.currentUrl2.equals(current.buildHomepageUrl())) {
                        instance.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                urlInput.setText(instance.buildHomepageUrl());
                                instance.navigateTo(false, false, false);
                            }
                        });
                    }
                }
            }

            NetworkStatus.getInstance(appContext).checkPowerSaveMode(true);

            // Only after the intro has been completed. The player state is checked again after the
            // 1000 ms delay, so an ad is only loaded if playback has not become ready in between.
            if (!isPlaybackReady(MainActivity.this) && getPrefs(MainActivity.this) != null
                    && getPrefs(MainActivity.this).getBoolean("showIntroDone", false)) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!isPlayerReady(MainActivity.this)) {
                            clearDialogState(MainActivity.this);
                            loadAppOpenAd();
                        }
                    }
                }, 1000L);
            }
        }
    }

    /**
     * Publishes "start" and then "stop" HEARTBEAT_MILLIS later, repeating while tick is true. tick
     * is set in onPreExecute, so it is true before doInBackground's loop is first checked.
     */
    class HeartbeatTask extends AsyncTask<String, String, String> {
        boolean tick = false;

        @Override
        protected void onCancelled() {
            super.onCancelled();
            tick = false;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            tick = true;
        }

        @Override
        protected String doInBackground(String... params) {
            while (tick) {
                publishProgress("start");
                try {
                    Thread.sleep(HEARTBEAT_MILLIS);
                } catch (InterruptedException ie) {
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
            values[0].equalsIgnoreCase("stop");
        }
    }

    class FullscreenChromeClient extends WebChromeClient implements MediaPlayer.OnPreparedListener,
            MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
        /**
         * Runs on the UI thread, so WebView callbacks on other threads can call it. The message
         * and the positive button depend on whether playback is already ready. A BadTokenException
         * silently skips the dialog.
         */
        private void showInterceptDialog(final String msg, final String supportTopic) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        AlertDialog.Builder builder = new AlertDialog.Builder(appContext);
                        builder.setTitle(getResources().getString(2131820632));
                        builder.setCancelable(true);

                        // With playback ready, the positive button opens settings the same way as
                        // the redirect dialog. Otherwise it opens the sponsor page.
                        if (isPlaybackReady(MainActivity.this)) {
                            // JavaScript popup blocked (but target media available to offer casting)
                            builder.setMessage(String.format(getResources().getString(2131820628), msg));
                            builder.setPositiveButton(getResources().getString(2131820630), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int id) {
                                            MainActivity activity = MainActivity.this;
                                            activity.settingsRequested = true;
                                            activity.forceSettingsOpen = true;
                                            activity.adCompleted = true;
                                            Intent intent = new Intent(appContext, SettingsActivity.class);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION); // disable screen transition animation
                                            intent.putExtra("defaultHomepageUrl", buildHomepageUrl()); // restore this source URL
                                            startActivity(intent);
                                        }
                                    })
                                    .setNegativeButton(getResources().getString(2131820622), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int id) {
                                        }
                                    })
                                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                        @Override
                                        public void onCancel(DialogInterface dialogInterface) {
                                        }
                                    });
                        } else {
                            // JavaScript popup blocked (but no target media known yet)
                            builder.setMessage(String.format(getResources().getString(2131820633), msg));
                            builder.setPositiveButton(getResources().getString(2131820631), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int id) {
                                            MainActivity activity = MainActivity.this;
                                            activity.analyticsEvent = "popup_js_intercepted";
                                            openSponsorPage(activity);
                                        }
                                    })
                                    .setNegativeButton(getResources().getString(2131820622), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int id) {
                                        }
                                    })
                                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                        @Override
                                        public void onCancel(DialogInterface dialogInterface) {
                                        }
                                    });
                        }
                        builder.create().show();
                    } catch (WindowManager.BadTokenException e) {
                    }
                }
            });
        }
    }
}
