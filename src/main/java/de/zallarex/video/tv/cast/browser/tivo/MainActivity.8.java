package de.zallarex.video.tv.cast.browser.tivo;

import android.animation.LayoutTransition;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import ads.AdHelper;
import callbacks.ActivityCallbacks;
import com.google.android.gms.ads.AdView;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.play.core.review.ReviewInfo;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import java.util.List;
import java.util.concurrent.locks.ReadWriteLock;
import okhttp3.OkHttpClient;
import utils.UrlExtractor;

@SuppressLint("JavascriptInterface")
public class MainActivity extends AppCompatActivity implements ActivityCallbacks {
    /**
     * These are static, so they are shared across instances. appContext is also cast to Activity
     * in setupViews.
     */
    public static Context appContext;
    public static MainActivity instance;
    public static boolean isActive;
    private static String deviceName;
    private static String deviceHost;
    private static String deviceModel;
    public static EditText urlEditText;
    private AdHelper adHelper;
    private boolean adsDisabled;
    boolean videoFound;
    boolean audioFound;
    boolean hlsFound;
    boolean imageFound;
    boolean subtitleFound;
    boolean playlistFound;
    boolean dashFound;
    boolean mp4Found;
    boolean webmFound;
    boolean streamFound;
    Uri pendingContentUri;
    RelativeLayout headerLayout;
    private FrameLayout decorView;
    RelativeLayout footerLayout;
    private AlertDialog activeDialog;
    private int retryCount;
    private ImageButton playButton;
    private ImageButton pauseButton;
    private AdView adView;
    private ImageButton stopButton;
    Button okButton;
    private ImageButton rewindButton;
    Button cancelButton;
    private RelativeLayout bannerLayout;
    private ImageButton forwardButton;
    Button moreButton;
    private TextView positionText;
    private FirebaseCrashlytics crashlytics;
    View.OnClickListener clickListener;
    private String statusText;
    private TextView durationText;
    private View.OnClickListener playListener;
    private String currentTitle;
    private View.OnClickListener pauseListener;
    private View.OnClickListener stopListener;
    private View overlayView;
    private View.OnClickListener rewindListener;
    private View rootView;
    private View.OnClickListener forwardListener;
    private HorizontalScrollView addressScrollView;
    public int selectedIndex;
    public WebView webView;
    private FrameLayout fullscreenContainer;
    private SharedPreferences preferences;
    private SharedPreferences.Editor preferencesEditor;
    private RelativeLayout loadingLayout;
    private Button retryButton;
    private VideoChromeClient chromeClient;
    public boolean isFullscreen;
    private RelativeLayout progressLayout;
    private BrowserWebViewClient webViewClient;
    private boolean navigationPending;
    private ProgressBar progressBar;
    private String pageUrl;
    public CastController castController;
    private ReviewInfo reviewInfo;
    private TextView statusTextView;
    private String pageTitle;
    private int loadProgress;
    private TextView infoTextView;
    private ProgressDialog progressDialog;
    private LinearLayout connectLayout;
    private LinearLayout deviceListLayout;
    private int serverPort = 49080;
    private String hostAddress = "";
    private String hostName = "";
    private int connectionState = 0;
    private OkHttpClient httpClient = null;
    private String sessionId = "";
    private String mediaUrl = "";
    private String mediaTitle = "";
    private String mediaType = "";
    boolean isPlaying = false;
    private ReadWriteLock listLock;
    private final int permissionRequestCode;
    private final int fileRequestCode;
    private final int settingsRequestCode;
    public String userAgent;
    private String defaultUserAgent;
    boolean isCasting;
    int volume;
    boolean launchedExternally;
    boolean externalIntentHandled;
    private RelativeLayout playerControlsContainer;
    private RelativeLayout playerControlsLayout;
    private LinearLayout playerLoadingLayout;
    private SeekBar seekBar;
    private String lastUrl;
    private String lastTitle;
    private boolean reviewRequested;
    private boolean reviewShown;
    private BroadcastReceiver receiver;

    /**
     * This background loop publishes "start", waits 5000 ms, then publishes "stop", for as long as
     * isTicking stays true. One cycle takes about 5 seconds.
     */
    class HeartbeatTask extends AsyncTask<String, String, String> {
        boolean isTicking = false;

        HeartbeatTask() {
        }

        protected String doInBackground(String... strings) {
            while (this.isTicking) {
                publishProgress(new String[]{"start"});
                try {
                    // An interrupt ends the wait early and the loop carries on with the next
                    // publish.
                    Thread.sleep(5000);
                } catch (InterruptedException e) {
                }
                publishProgress(new String[]{"stop"});
            }
            return null;
        }

        protected void onCancelled() {
            super.onCancelled();
            this.isTicking = false;
        }

        protected void onPreExecute() {
            super.onPreExecute();
            // This must be set before doInBackground starts. Otherwise the while loop exits at
            // once and nothing is published.
            this.isTicking = true;
        }

        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
            if (!values[0].equalsIgnoreCase("start") && values[0].equalsIgnoreCase("stop")) {
            }
        }
    }

    /**
     * Static accessors like this one let other classes read and write private state of an activity
     * instance.
     */
    static RelativeLayout accessLoadingLayout(MainActivity activity) {
        return activity.loadingLayout;
    }

    static String accessHostAddress(MainActivity activity) {
        return activity.hostAddress;
    }

    static void setMediaType(MainActivity activity, String value) {
        activity.mediaType = value;
    }

    static void callUpdateUi(MainActivity activity) {
        activity.updateUi();
    }

    // Takes a URL or content shared from another app and opens it.
    private void handleExternalIntent(Intent intent) {
        // Only these three actions are handled, and only once the address field exists. Any other
        // intent leaves externalIntentHandled unchanged.
        if (urlEditText != null && intent != null && ("android.intent.action.WEB_SEARCH".equals(intent.getAction())
                || "android.intent.action.VIEW".equals(intent.getAction())
                || "android.intent.action.SEND".equals(intent.getAction()))) {
            String dataString;
            if (intent.getDataString() != null) {
                dataString = intent.getDataString();
            } else {
                dataString = "";
            }
            // The literal text "null" counts as empty here, as it does wherever a null value is
            // concatenated onto "". The raw data URI is then tried.
            if ((dataString.equals("") || dataString.toLowerCase().equals("null")) && intent.getData() != null) {
                dataString = intent.getData().toString();
            }
            if ((dataString.equals("") || dataString.toLowerCase().equals("null"))
                    && "android.intent.action.SEND".equals(intent.getAction()) && intent.getExtras() != null) {
                UrlExtractor.init(appContext);
                // Only the first URL found in the shared text is used. A missing TEXT extra
                // becomes the text "null" through this concatenation.
                List urls = UrlExtractor.extractUrls("" + intent.getExtras().get("android.intent.extra.TEXT"));
                if (urls != null && urls.size() > 0 && urls.get(0) != null) {
                    dataString = (String) urls.get(0);
                }
                // If the text gave no valid URL, the subject line is searched the same way.
                if (TextUtils.isEmpty(dataString) || !URLUtil.isValidUrl(dataString)) {
                    UrlExtractor.init(appContext);
                    List subjectUrls = UrlExtractor.extractUrls("" + intent.getExtras().get("android.intent.extra.SUBJECT"));
                    if (subjectUrls != null && subjectUrls.size() > 0 && subjectUrls.get(0) != null) {
                        dataString = (String) subjectUrls.get(0);
                    }
                }
                // Anything from the SEND extras that is still not a valid URL is dropped, so the
                // clip data below gets its turn.
                if (dataString == null || !URLUtil.isValidUrl(dataString)) {
                    dataString = "";
                }
            }
            // Clip data is the last fallback, and only the URI of its first item is read.
            if ((dataString.equals("") || dataString.toLowerCase().equals("null")) && intent.getClipData() != null
                    && intent.getClipData().getItemCount() > 0) {
                ClipData.Item item = intent.getClipData().getItemAt(0);
                if (item != null && item.getUri() != null) {
                    dataString = "" + item.getUri();
                }
            }
            // Routing goes by scheme. http and https load in the browser, content and file open as
            // local content, and anything else shows the upgrade dialog. That includes an empty
            // string when every fallback failed.
            if (!dataString.startsWith("http://") && !dataString.startsWith("https://")) {
                if (!dataString.startsWith("content://") && !dataString.startsWith("file://")) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // The dialog is built on the static appContext. If that window is
                                // no longer valid, show() throws BadTokenException, which is only
                                // logged.
                                AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.appContext);
                                builder.setTitle(MainActivity.this.getResources().getString(2131821170))
                                        .setMessage(MainActivity.this.getResources().getString(2131821169))
                                        .setCancelable(true)
                                        .setPositiveButton(MainActivity.this.getResources().getString(2131821168),
                                        new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        MainActivity.this.openUpgrade("External Content");
                                    }
                                }).setNegativeButton(MainActivity.this.getResources().getString(2131820712),
                                        new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {}
                                }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                                    @Override
                                    public void onCancel(DialogInterface dialog) {}
                                });
                                builder.create().show();
                            } catch (WindowManager.BadTokenException e) {
                                Log.e("MainActivity", "Fail to display Dialog (BadTokenException)");
                            }
                        }
                    });
                } else if ((pendingContentUri = Uri.parse(dataString)) != null) {
                    // The content opens after 5000 ms if the activity is initialized by then.
                    // Otherwise a second attempt runs 3000 ms later, 8000 ms after the intent,
                    // without checking again.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (MainActivity.isInitialized()) {
                                MainActivity.this.openContent(new Intent().setData(MainActivity.this.pendingContentUri));
                                return;
                            }
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    MainActivity.this.openContent(new Intent().setData(MainActivity.this.pendingContentUri));
                                }
                            }, 3000L);
                        }
                    }, 5000L);
                }
            } else {
                // dataString is reassigned above, so the anonymous classes cannot capture it; this
                // copy is effectively final and can be captured.
                String url = dataString;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MainActivity.urlEditText.setText(url);
                    }
                });
                // The load runs 2500 ms after the address is set. If there is no web view at that
                // point, one more try comes 2500 ms later, 5000 ms after the intent. After that
                // the URL stays only in the address field.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        MainActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                WebView currentWebView = MainActivity.this.webView;
                                if (currentWebView != null) {
                                    currentWebView.stopLoading();
                                    MainActivity.this.loadInputUrl(false, false, true);
                                    return;
                                }
                                // The web view may not exist yet, so try once more a little later
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        MainActivity.this.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                WebView currentWebView = MainActivity.this.webView;
                                                if (currentWebView != null) {
                                                    currentWebView.stopLoading();
                                                    MainActivity.this.loadInputUrl(false, false, true);
                                                }
                                            }
                                        });
                                    }
                                }, 2500L);
                            }
                        });
                    }
                }, 2500L);
            }
            // The snackbar shows for every handled intent, even when the upgrade dialog appears
            // instead of a load.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The 0 passed to make is replaced by setDuration(5000), so the bar stays 5
                    // seconds. -1 is white, used for the action text and, below, the message text.
                    Snackbar snackbar = Snackbar.make(MainActivity.accessRootView(MainActivity.this),
                            MainActivity.this.getResources().getString(2131821171), 0).setActionTextColor(-1).setDuration(5000)
                            .setCallback(new Snackbar.Callback() {
                        @Override
                        public void onDismissed(Snackbar transientBottomBar, int event) {}

                        @Override
                        public void onShown(Snackbar sb) {}
                    }).setAction(MainActivity.this.getResources().getString(2131821047), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {}
                    });
                    View snackbarView = snackbar.getView();
                    snackbarView.setBackgroundColor(Color.parseColor("#00beff"));
                    TextView snackbarText = (TextView) snackbarView.findViewById(2131296701);
                    snackbarText.setTextColor(-1);
                    snackbarText.setMaxLines(3);
                    snackbar.show();
                }
            });
            // This is set for every matching intent that reached this block, whether or not a
            // usable URL was found.
            externalIntentHandled = true;
        }
    }

    static AlertDialog accessActiveDialog(MainActivity activity) {
        return activity.activeDialog;
    }

    static ReviewInfo accessReviewInfo(MainActivity activity) {
        return activity.reviewInfo;
    }

    static void setMediaTitle(MainActivity activity, String value) {
        activity.mediaTitle = value;
    }

    static void callStartDiscovery(MainActivity activity) {
        activity.startDiscovery();
    }

    static AdView accessAdView(MainActivity activity) {
        return activity.adView;
    }

    static ProgressBar accessProgressBar(MainActivity activity) {
        return activity.progressBar;
    }

    static void setAdsDisabled(MainActivity activity, boolean value) {
        activity.adsDisabled = value;
    }

    static void callUpdateControls(MainActivity activity, boolean first, boolean second) {
        activity.updateControls(first, second);
    }

    private boolean isAnyMediaFound() {
        return videoFound || audioFound || hlsFound || imageFound || subtitleFound || playlistFound || dashFound
                || mp4Found || webmFound || streamFound;
    }

    static View accessRootView(MainActivity activity) {
        return activity.rootView;
    }

    static SharedPreferences accessPreferences(MainActivity activity) {
        return activity.preferences;
    }

    static void setStatusText(MainActivity activity, String value) {
        activity.statusText = value;
    }

    static void callStopDiscovery(MainActivity activity) {
        activity.stopDiscovery();
    }

    /**
     * Counts video in any form, including HLS, DASH and generic streams. Audio, images, subtitles
     * and playlists do not count here, unlike in isAnyMediaFound.
     */
    private boolean isVideoFound() {
        return videoFound || hlsFound || dashFound || mp4Found || webmFound || streamFound;
    }

    // Offers the pro version for a feature that the free version lacks.
    private void showProFeatureDialog(String featureName) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.appContext);
                    builder.setCancelable(true);
                    builder.setTitle(MainActivity.appContext.getString(2131821179));
                    // The message is a format string, and featureName fills its placeholder.
                    builder.setMessage(String.format(MainActivity.appContext.getString(2131821178), featureName));
                    builder.setPositiveButton(MainActivity.appContext.getString(2131821175),
                            new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The store app link is tried first. With no handler for it, the Play
                            // Store web page is tried, and with neither, an error dialog appears.
                            // The target is this app's package name with ".pro" appended.
                            Uri uri = Uri.parse("market://details?id=" + MainActivity.appContext.getPackageName() + ".pro");
                            Intent intent = new Intent("android.intent.action.VIEW", uri);
                            intent.addFlags(1208483840);
                            try {
                                MainActivity.this.startActivity(intent);
                            } catch (ActivityNotFoundException e) {
                                Uri webUri = Uri.parse("https://play.google.com/store/apps/details?id="
                                        + MainActivity.appContext.getPackageName() + ".pro");
                                try {
                                    MainActivity.this.startActivity(new Intent("android.intent.action.VIEW", webUri));
                                } catch (ActivityNotFoundException e2) {
                                    try {
                                        AlertDialog.Builder errorBuilder = new AlertDialog.Builder(MainActivity.appContext);
                                        errorBuilder.setTitle(MainActivity.this.getResources().getString(2131821031))
                                                .setMessage(MainActivity.this.getResources().getString(2131821030))
                                                .setCancelable(true)
                                                .setPositiveButton(MainActivity.this.getResources()
                                                .getString(2131821047), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {}
                                        });
                                        errorBuilder.create().show();
                                    } catch (WindowManager.BadTokenException e3) {
                                        Log.e("MainActivity", "Fail to display Dialog (BadTokenException)");
                                    }
                                }
                            }
                        }
                    });
                    builder.setNegativeButton(MainActivity.appContext.getString(2131821176),
                            new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Opens the system settings screen.
                            Intent intent = new Intent();
                            intent.setAction("android.settings.SETTINGS");
                            MainActivity.this.startActivity(intent);
                        }
                    });
                    builder.setNeutralButton(MainActivity.appContext.getString(2131821177),
                            new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            MainActivity.this.showHelp();
                        }
                    });
                    builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {}
                    });
                    builder.create().show();
                } catch (WindowManager.BadTokenException e) {
                    Log.e("MainActivity", "Fail to display Dialog (BadTokenException)");
                }
            }
        });
    }

    static View accessOverlayView(MainActivity activity) {
        return activity.overlayView;
    }

    static SharedPreferences.Editor accessPreferencesEditor(MainActivity activity) {
        return activity.preferencesEditor;
    }

    static void setHostName(MainActivity activity, String value) {
        activity.hostName = value;
    }

    static String getDeviceHost() {
        return deviceHost;
    }

    private void hideBanner() {
        // Layout transitions are removed for the hide so the banner vanishes without animation. A
        // fresh transition is then set for later changes. With no such group, the banner is still
        // hidden.
        ViewGroup group = (ViewGroup) findViewById(2131296620);
        if (group != null) {
            group.setLayoutTransition(null);
        }
        View banner = bannerLayout;
        if (banner != null) {
            banner.setVisibility(View.GONE);
        }
        if (group != null) {
            group.setLayoutTransition(new LayoutTransition());
        }
    }

    private void showInfoDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.appContext);
                    builder.setCancelable(true);
                    builder.setTitle(MainActivity.appContext.getString(2131821181));
                    builder.setMessage(MainActivity.appContext.getString(2131821180));
                    builder.setPositiveButton(MainActivity.appContext.getString(2131821047),
                            new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {}
                    });
                    builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {}
                    });
                    builder.create().show();
                } catch (WindowManager.BadTokenException e) {
                    Log.e("MainActivity", "Fail to display Dialog (BadTokenException)");
                }
            }
        });
    }

    static FirebaseCrashlytics accessCrashlytics(MainActivity activity) {
        return activity.crashlytics;
    }

    static String accessMediaUrl(MainActivity activity) {
        return activity.mediaUrl;
    }

    static void setHostAddress(MainActivity activity, String value) {
        activity.hostAddress = value;
    }

    static String getDeviceModel() {
        return deviceModel;
    }

    private void showPlayerControls() {
        // connectLayout is hidden in both branches. Without a connection, the whole controls
        // container is hidden as well.
        connectLayout.setVisibility(View.GONE);
        statusTextView.setVisibility(View.VISIBLE);
        if (isConnected()) {
            playerControlsLayout.setVisibility(View.VISIBLE);
            playerLoadingLayout.setVisibility(View.GONE);
            // Listeners are attached, and the buttons tinted with the accent colour, only here,
            // when a connection exists.
            playButton.setOnClickListener(playListener);
            ImageView playImage = playButton;
            int accentColor = Color.parseColor("#00beff");
            PorterDuff.Mode mode = PorterDuff.Mode.SRC_ATOP;
            playImage.setColorFilter(accentColor, mode);
            pauseButton.setOnClickListener(pauseListener);
            pauseButton.setColorFilter(Color.parseColor("#00beff"), mode);
            rewindButton.setOnClickListener(rewindListener);
            rewindButton.setColorFilter(Color.parseColor("#00beff"), mode);
            stopButton.setOnClickListener(stopListener);
            stopButton.setColorFilter(Color.parseColor("#00beff"), mode);
            forwardButton.setOnClickListener(forwardListener);
            forwardButton.setColorFilter(Color.parseColor("#00beff"), mode);
            seekBar.setEnabled(true);
            positionText.setTextColor(Color.parseColor("#00beff"));
            durationText.setTextColor(Color.parseColor("#00beff"));
            return;
        }
        playerControlsContainer.setVisibility(View.GONE);
    }

    static TextView accessPositionText(MainActivity activity) {
        return activity.positionText;
    }

    static boolean accessReviewRequested(MainActivity activity) {
        return activity.reviewRequested;
    }

    static void setReviewInfo(MainActivity activity, ReviewInfo value) {
        activity.reviewInfo = value;
    }

    static String getDeviceName() {
        return deviceName;
    }

    private void hideFullscreenContainer() {
        fullscreenContainer.setVisibility(View.GONE);
    }

    protected void setupViews() {
        // This runs on every layout pass and scrolls the address bar to its right end, so the end
        // of the URL stays in view. 66 is View.FOCUS_RIGHT.
        ViewTreeObserver viewTreeObserver = addressScrollView.getViewTreeObserver();
        if (viewTreeObserver.isAlive()) {
            viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    MainActivity.accessAddressScrollView(MainActivity.this).fullScroll(66);
                }
            });
        }
        // Requires appContext to be this Activity; any other Context fails the cast.
        decorView = (FrameLayout) ((Activity) appContext).getWindow().getDecorView();
        fullscreenContainer = (FrameLayout) findViewById(2131296799);
        try {
            // If the web view cannot be set up, the error dialog closes the activity whether it is
            // confirmed or cancelled. The exception message is appended to its text.
            initWebView(true);
        } catch (Exception e) {
            try {
                AlertDialog.Builder builder = new AlertDialog.Builder(appContext);
                builder.setTitle(getResources().getString(2131821215))
                        .setMessage(getResources().getString(2131821214) + e.getMessage()).setCancelable(true)
                        .setPositiveButton(getResources().getString(2131821047),
                        new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        MainActivity.this.finish();
                    }
                }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        MainActivity.this.finish();
                    }
                });
                builder.create().show();
            } catch (WindowManager.BadTokenException e2) {
                Log.e("MainActivity", "Fail to display Dialog (BadTokenException)");
            }
        }
    }

    /**
     * NameNotFoundException means the package is not installed. Flag 0 asks for no extra info.
     */
    public boolean isPackageInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getApplicationInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    // Matches placeholder media, data and blob URLs and ad servers, which are not worth casting.
    public boolean isAdOrBlankUrl(String url) {
        return url.toLowerCase().startsWith("data:") || url.toLowerCase().startsWith("blob:")
                || url.toLowerCase().equals("_blank") || url.toLowerCase().contains("blank.mp4")
                || url.toLowerCase().contains("blank2.mp4") || url.toLowerCase().contains("stub.mp4")
                || url.toLowerCase().contains("empty.mp4") || url.toLowerCase().contains("play.m4a")
                || url.toLowerCase().contains("play.mp4") || url.toLowerCase().contains("404.mp4")
                || url.toLowerCase().contains("autoplay.mp4") || url.toLowerCase().contains("black.mp4")
                || url.toLowerCase().contains("preroll.mp4") || url.toLowerCase().contains("prerollinit.mp4")
                || url.toLowerCase().contains("nolink.mp4") || url.toLowerCase().contains("universal.mp4")
                || url.toLowerCase().contains("backscreen60.mp4") || url.toLowerCase().contains("null.mp4")
                || url.toLowerCase().contains("null.html") || url.toLowerCase().contains("chat_sound.wav")
                || url.toLowerCase().contains("message_received.mp3") || url.toLowerCase().contains("warner.mp4")
                || url.toLowerCase().contains("columbia.mp4") || url.toLowerCase().contains("video1s.mp4")
                || url.toLowerCase().contains("ping.mp4") || url.toLowerCase().contains("ping.m4v")
                || url.toLowerCase().contains("error.mp4") || url.toLowerCase().contains("prescreen.15s.mp4")
                || url.toLowerCase().contains("white.mp4") || url.toLowerCase().contains("video_short.mp4")
                || url.toLowerCase().contains("/creative") || url.toLowerCase().contains("creative/")
                || url.toLowerCase().contains("creatives/") || url.toLowerCase().contains(".2mdn.net/")
                || url.toLowerCase().contains(".celtra.com/") || url.toLowerCase().contains("/bitz/")
                || url.toLowerCase().contains("video_ads") || url.toLowerCase().contains("hd/img/")
                || url.toLowerCase().contains("stream/agl/") || url.toLowerCase().contains("/ads.")
                || url.toLowerCase().contains(".ads.") || url.toLowerCase().contains("/ads/");
    }
}
