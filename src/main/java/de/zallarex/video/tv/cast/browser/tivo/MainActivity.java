package de.zallarex.video.tv.cast.browser.tivo;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.webkit.WebChromeClient;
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
import android.widget.VideoView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.koushikdutta.async.AsyncServer;
import de.zallarex.video.tv.cast.browser.tivo.iab.BillingHelper;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import okhttp3.OkHttpClient;
import purchases.PurchaseListener;
import com.koushikdutta.async.http.server.AsyncHttpServer;
import android.os.Looper;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import api.ApiCallback;
import api.ApiClient;
import api.ApiResponse;
import java.io.ByteArrayInputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import okhttp3.Request;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import androidx.webkit.ServiceWorkerClientCompat;
import androidx.webkit.ServiceWorkerControllerCompat;
import androidx.webkit.WebViewFeature;
import app.netstatus.NetworkStatus;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.MobileAds;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import de.zallarex.video.tv.cast.browser.tivo.iab.IABStoreActivity;
import device.DeviceInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.ViewTreeObserver;
import android.content.pm.ActivityInfo;
import android.text.InputFilter;
import android.webkit.WebBackForwardList;
import android.webkit.WebHistoryItem;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.common.io.ByteStreams;
import com.google.common.net.InternetDomainName;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Date;
import java.util.Iterator;
import android.animation.LayoutTransition;
import android.app.Activity;
import android.content.ClipData;
import android.content.pm.PackageManager;
import android.webkit.URLUtil;
import com.google.android.material.snackbar.Snackbar;
import java.util.List;
import android.provider.Settings;
import android.widget.Toast;
import androidx.core.content.ContextCompat;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;
import com.koushikdutta.async.callback.CompletedCallback;
import de.zallarex.video.tv.cast.browser.tivo.util.KeepAwakeService;
import com.koushikdutta.async.http.server.HttpServerRequestCallback;
import com.koushikdutta.async.http.server.AsyncHttpServerRequest;
import com.koushikdutta.async.http.server.AsyncHttpServerResponse;
import java.io.FileNotFoundException;
import android.text.ClipboardManager;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import android.content.res.Configuration;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import java.net.MalformedURLException;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import androidx.core.content.FileProvider;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import androidx.lifecycle.ProcessLifecycleOwner;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import de.zallarex.video.tv.cast.browser.tivo.bookmarkModel.BookmarksManager;
import java.io.EOFException;
import java.io.FileInputStream;
import android.view.MenuItem;
import androidx.core.app.ActivityCompat;
import android.content.IntentFilter;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import de.zallarex.video.tv.cast.browser.tivo.bookmarkModel.Bookmark;
import java.net.InetAddress;
import java.net.UnknownHostException;
import android.media.MediaPlayer;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import android.app.Dialog;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.net.http.SslError;
import android.os.Message;
import android.view.Gravity;
import android.webkit.ConsoleMessage;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebViewClient;
import java.util.Calendar;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.webkit.HttpAuthHandler;
import android.webkit.RenderProcessGoneDetail;
import fi.iki.elonen.NanoHTTPD;

/**
 * Suppresses the lint warning about exposing Java objects to JavaScript in the WebViews.
 */
@SuppressLint("JavascriptInterface")
public class MainActivity extends AppCompatActivity implements PurchaseListener {
    /**
     * These are static, so they are shared across instances. appContext is also cast to Activity
     * in setupViews.
     */
    public static Context appContext;
    public static MainActivity instance;
    public static boolean isTablet;
    public static boolean isActivityResumed;
    public static boolean isMoreAdsAllowed;
    private static boolean isPlaybarAllowed;
    Uri pendingUri;
    public static boolean appInitialized;
    private static String appInstaller;
    private static String appSignature;
    private static String serialNumber;

    public static EditText urlInput;
    /**
     * Connection and casting state are static, so every instance of the activity sees the same
     * values through isConnected and isCasting.
     */
    private static boolean receiverConnected;
    private static boolean casting;
    private static String lastStreamUrl;
    private static String castFilename;
    private static boolean adsInitialized;
    public static OkHttpClient sharedHttpClient;
    private ProgressBar progressBarLoading;

    private AsyncServer asyncServer;
    private ProgressBar progressBarBuffering;
    private AsyncHttpServer localServer;
    private boolean adsBlocked;
    private ImageButton menuButton;
    public boolean isServerRunning;
    boolean purchasedNoAds;
    private View.OnClickListener castClickListener;
    private boolean serverStarted;
    boolean purchasedBookmarks;
    private View.OnClickListener disconnectClickListener;
    private boolean serverStarting;
    boolean purchasedHomepage;
    private View.OnLongClickListener longClickListener;
    private String serverUrl;
    boolean purchasedAdBlocker;
    boolean purchasedPremium;
    private VideoView videoView;
    RelativeLayout introLayout;
    boolean purchasedDesktopMode;
    private WebChromeClient.CustomViewCallback customViewCallback;
    RelativeLayout introPage1;
    boolean purchasedPlaylist;
    private FrameLayout customViewContainer;
    RelativeLayout introPage2;
    boolean purchasedSubscription;
    Uri fileUri;
    RelativeLayout introPage3;
    boolean purchaseChecked;
    RelativeLayout introPage4;
    boolean purchaseRestored;
    private FrameLayout videoContainer;
    RelativeLayout introPage5;
    private de.zallarex.video.tv.cast.browser.tivo.iab.BillingHelper billingManager;
    RelativeLayout introPage6;
    public RecyclerView bookmarksList;
    private ArrayList qualityList;
    RelativeLayout introPage7;
    private AlertDialog adDialog;
    private boolean qualitySelected;
    Button introNextButton1;
    private ProgressDialog purchaseDialog;
    private ArrayList historyList;
    private boolean qualityAuto;
    Button introNextButton2;

    boolean adLoaded;
    private int selectedQualityIndex;
    Button introNextButton3;
    private AdRequest.Builder adRequestBuilder;
    Button introNextButton4;
    private AdRequest adRequest;
    private ProgressDialog loadingDialog;
    View.OnClickListener introNextListener;
    private RewardedAd rewardedAd;
    Button introNextButton5;

    private FullScreenContentCallback rewardedAdCallback;
    long durationSeconds;
    View.OnClickListener introSkipListener;
    private OnUserEarnedRewardListener rewardListener;
    long positionSeconds;
    private ImageButton rewindButton;
    View.OnClickListener introBackListener;
    int statusTimestamp;
    private ImageButton playButton;
    Button introSkipButton1;
    private AdView adView;
    boolean isPaused;
    private ImageButton forwardButton;
    Button introSkipButton2;
    boolean isStopped;
    private ImageButton stopButton;
    Button introSkipButton3;
    private RelativeLayout adContainer;
    boolean isBuffering;
    private ImageButton pauseButton;
    Button introSkipButton4;
    private RelativeLayout bannerContainer;
    private String modelId;
    private TextView positionText;

    private FirebaseCrashlytics crashlytics;
    View.OnClickListener introDoneListener;
    private ImageView bannerImage;
    private String modelName;
    private TextView durationText;
    Button introDoneButton1;
    private String firmwareVersion;
    private View.OnClickListener rewindClickListener;
    Button introDoneButton2;
    private String platform;
    private View.OnClickListener playPauseClickListener;
    private AsyncServer proxyAsyncServer;
    Button introDoneButton3;
    private LinearLayout tabBar;
    private String modelYear;
    private View.OnClickListener fastForwardClickListener;
    private AsyncHttpServer proxyServer;
    Button introDoneButton4;
    private View bottomDivider;
    private String receiverVersion;
    private View.OnClickListener stopClickListener;
    public boolean isProxyRunning;
    RelativeLayout offlineLayout;
    private View topDivider;
    boolean bufferingSeen;
    private View.OnClickListener nextClickListener;
    private boolean proxyStarted;
    boolean bufferEndPending;
    public int launchCount;
    private Toolbar toolbar;
    boolean disconnectRequested;
    public boolean statusPolling;
    public FirebaseAnalytics analytics;
    private HorizontalScrollView addressScrollView;
    boolean isFullscreen;
    private boolean castStarted;

    // Browser
    public WebView webView;

    private boolean desktopMode;
    public boolean proxyEnabled;

    public WebView popupWebView;
    private boolean proxyFailed;

    private String localStreamUrl;
    private String streamTitle;
    private FrameLayout webContainer;
    private String currentTitle;
    private String streamMimeType;
    private RelativeLayout mainLayout;
    private ArrayList foundVideos;

    private Menu optionsMenu;
    private View.OnClickListener menuClickListener;
    private ArrayList blockedHosts;
    private boolean reviewRequested;
    private SharedPreferences prefs;
    private ImageButton castButton;
    private boolean reviewShown;
    private LocalHttpServer httpServer;
    private SharedPreferences.Editor prefsEditor;
    private RelativeLayout castBarLayout;
    private OkHttpClient videoHttpClient;
    private boolean introShown;
    private Button castBarButton;

    private FullscreenChromeClient chromeClient;
    private boolean isLivestream;
    private PageWebViewClient webViewClient;
    private static boolean isCastPending;
    private ReviewManager reviewManager;
    private ProgressBar connectProgressBar;

    private String userAgent = "";
    private ReviewInfo reviewInfo;
    private TextView videoInfoText;
    private String desktopUserAgent;
    private int adClickCount;
    private TextView connectMessageText;
    private ProgressDialog progressDialog;
    private RelativeLayout controlsLayout;
    private LinearLayout connectButtonsLayout;

    private int serverPort = 49080;
    private String proxyHost = "";
    private String proxyPath = "";
    private int proxyRetryCount = 0;
    private boolean serverReady = false;
    private boolean proxyReady = false;
    private boolean forceReload = false;
    private boolean serverStopped = false;
    private OkHttpClient proxyHttpClient = null;
    private String streamUrl;
    private String audioUrl = "";
    private String subtitleUrl = "";
    private String refererUrl = "";
    private boolean isRestarting;
    private int restartCount = 0;
    private final int androidQVersion;
    static OkHttpClient httpClient;
    long lastClickTime;
    long lastAdTime;
    private boolean adsRequested;
    public boolean isActivityPaused;
    boolean backPressedOnce;

    private ReadWriteLock historyLock;
    private final int adInterval;
    private final int maxFreeCasts;
    private final int rewardCount;
    private final int minAdCount; // Primarily used to hide ads
    public String analyticsEvent;
    private boolean adShowing;
    private boolean bannerLoaded;
    private boolean bannerFailed;
    public boolean isCustomViewShown;
    private boolean isVideoFullscreen;
    private boolean isVideoPlaying;
    public boolean isOnlineVideo;
    private boolean isLocalFile;
    private boolean historyLoaded;
    private boolean bookmarksLoaded;
    boolean isSeeking;

    private String pageTitle;
    private ReadWriteLock mediaLock;
    public String castUrl;
    private String castTitle;
    boolean isLoadingVideo;
    int videoWidth;
    int videoHeight;
    boolean hasSubtitles;
    String subtitleLanguage;
    boolean isAudioOnly;
    boolean isHlsStream;
    int hlsBandwidth;
    public ArrayList streamEntries;
    boolean qualityDialogShown;
    boolean qualityLoaded;
    private ArrayList playlistItems;
    private boolean playlistMode;
    private boolean shuffleMode;
    private RelativeLayout playerLayout;
    private ProgressBar videoProgressBar;
    private RelativeLayout playerControlsLayout;
    private SeekBar seekBar;
    final Handler statusHandler;
    private boolean isSeekDragging;
    private boolean seekPending;
    private String localFilePath;
    private String localFileMime;
    private boolean autoPlayNext;
    private boolean repeatMode;
    private BroadcastReceiver connectReceiver;

    public MainActivity() {
        androidQVersion = 29;
        maxRetries2 = 3;
        requestCode = 1;
        defaultTimeout = 10;
        softTimeout = 5;
        permissionRequestCode = 29;
        fileRequestCode = 1;
        settingsRequestCode = 2;
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        TimeUnit unit = TimeUnit.SECONDS;
        // A shared client with 10-second connect, write and read timeouts, so a stalled request
        // fails after at most 10 seconds per phase rather than hanging.
        httpClient = builder.connectTimeout(10L, unit).writeTimeout(10L, unit).readTimeout(10L, unit).build();
        lastClickTime = 0L;
        lastAdTime = 0L;
        adsRequested = false;
        isActivityPaused = false;
        backPressedOnce = false;
        // History, cache and the video list each have their own read-write lock, so readers of
        // one list never wait on writers of another.
        historyLock = new ReentrantReadWriteLock();
        cacheLock = new ReentrantReadWriteLock();
        adInterval = 5;
        maxFreeCasts = 9;
        rewardCount = 1;
        minAdCount = 1;
        analyticsEvent = "unknown";
        adShowing = false;
        bannerLoaded = false;
        bannerFailed = false;
        isCustomViewShown = false;
        isVideoFullscreen = false;
        isVideoPlaying = false;
        isOnlineVideo = false;
        isLocalFile = false;
        historyLoaded = false;
        bookmarksLoaded = false;
        isSeeking = false;
        pageTitle = "";
        mediaLock = new ReentrantReadWriteLock();
        // Cast, title, subtitle and file fields start as empty strings rather than null, so text
        // checks on them need no null guard.
        castUrl = "";
        castTitle = "";
        movieUrlToPlay = "";
        isLoadingVideo = false;
        videoWidth = 0;
        videoHeight = 0;
        hasSubtitles = false;
        subtitleLanguage = "";
        isAudioOnly = false;
        isHlsStream = false;
        hlsBandwidth = 0;
        streamEntries = new ArrayList<>();
        qualityDialogShown = false;
        qualityLoaded = false;
        playlistItems = new ArrayList<>();
        playlistMode = false;
        shuffleMode = false;
        playerLayout = null;
        videoProgressBar = null;
        playerControlsLayout = null;
        seekBar = null;
        // The no-argument Handler binds to the looper of the constructing thread. The activity is
        // created on the main thread, so callbacks posted here run on the UI thread.
        statusHandler = new Handler();
        mainHandler = new Handler();
        handler = new Handler();
        isSeekDragging = false;
        seekPending = false;
        localFilePath = "";
        localFileMime = "";
        autoPlayNext = false;
        repeatMode = false;
        // Receives connection and status broadcasts. The extras are "connect_error",
        // "connect_message" and "connect_message_url", and the last one carries the receiver's
        // status as a request line.
        connectReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The broadcast's work is moved onto the UI thread because it changes views and
                // the fields the status poller reads there.
                MainActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A pending disconnect request takes priority. The session is ended and
                        // every other extra in this broadcast is ignored.
                        if (MainActivity.this.disconnectRequested) {
                            MainActivity.setSessionFlag(false);
                            MainActivity.this.exitPlayback();
                            return;
                        }
                        // On a connection error, the connecting and remote control layouts are
                        // hidden (8 is View.GONE), and the connect text gets its click listener
                        // back so the user can retry.
                        if (intent.getBooleanExtra("connect_error", false)) {
                            MainActivity.getConnectingLayout(MainActivity.this).setVisibility(8);
                            MainActivity.getRemoteControlsLayout(MainActivity.this).setVisibility(8);
                            MainActivity.getConnectTextView(MainActivity.this).setOnClickListener(MainActivity.getConnectClickListener(MainActivity.this));
                            return;
                        }
                        // A broadcast without this extra counts as disconnected. The options menu
                        // is rebuilt afterwards so its items match the new state.
                        MainActivity.setConnected(intent.getBooleanExtra("connect_message", false));
                        MainActivity.this.supportInvalidateOptionsMenu();
                        String stringExtra = intent.getStringExtra("connect_message_url");
                        Map map = new HashMap<>();
                        // Without a status URL the whole block is skipped. Position, duration,
                        // flags and device fields then keep their previous values, and polling and
                        // playback updates are not triggered.
                        if (!TextUtils.isEmpty(stringExtra)) {
                            // The status arrives as a request line; parse its query string into key/value pairs
                            int indexOf = stringExtra.indexOf(" HTTP");
                            String[] urlParts = (indexOf != -1 ? stringExtra.substring(0, indexOf) : stringExtra).split("\\?");
                            String query;
                            if (urlParts == null || urlParts.length != 2 || (query = urlParts[1]) == null) {
                                query = "";
                            }
                            String[] pairs = query.split("\\&");
                            for (String pair : pairs) {
                                String[] keyValue = pair.split("\\=");
                                if (keyValue.length == 2) {
                                    map.put(keyValue[0], keyValue[1]);
                                }
                            }
                            if (map.get("position") != null) {
                                try {
                                    // The reported position is shifted by one second, so "41" is
                                    // stored as 42. A missing value, or one that is not a whole
                                    // number such as "41.5", stores -1 to mean unknown.
                                    MainActivity.this.positionSeconds = Integer.parseInt((String) map.get("position")) + 1;
                                } catch (Exception e) {
                                    MainActivity.this.positionSeconds = -1L;
                                }
                            } else {
                                MainActivity.this.positionSeconds = -1L;
                            }
                            if (map.get("duration") != null) {
                                try {
                                    // Unlike position, duration is stored as reported, with -1
                                    // when absent or not a whole number.
                                    MainActivity.this.durationSeconds = Integer.parseInt((String) map.get("duration"));
                                } catch (Exception e) {
                                    MainActivity.this.durationSeconds = -1L;
                                }
                            } else {
                                MainActivity.this.durationSeconds = -1L;
                            }
                            if (map.get("paused") != null) {
                                try {
                                    // Boolean.parseBoolean yields true only for "true", ignoring
                                    // case. Any other text, including "1" or "yes", means false.
                                    // The same holds for stopped and buffering below.
                                    MainActivity.this.isPaused = Boolean.parseBoolean((String) map.get("paused"));
                                } catch (Exception e) {
                                    MainActivity.this.isPaused = false;
                                }
                            } else {
                                MainActivity.this.isPaused = false;
                            }
                            if (map.get("stopped") != null) {
                                try {
                                    MainActivity.this.isStopped = Boolean.parseBoolean((String) map.get("stopped"));
                                } catch (Exception e) {
                                    MainActivity.this.isStopped = false;
                                }
                            } else {
                                MainActivity.this.isStopped = false;
                            }
                            MainActivity activity = MainActivity.this;
                            // A stopped receiver is never shown as buffering, whatever the
                            // buffering key says.
                            if (activity.isStopped) {
                                activity.isBuffering = false;
                            } else {
                                MainActivity activity1;
                                if (map.get("buffering") != null && !(activity1 = MainActivity.this).isStopped) {
                                    try {
                                        activity1.isBuffering = Boolean.parseBoolean((String) map.get("buffering"));
                                    } catch (Exception e) {
                                        MainActivity.this.isBuffering = false;
                                    }
                                } else {
                                    MainActivity.this.isBuffering = false;
                                }
                            }
                            if (map.get("timestamp") != null) {
                                try {
                                    // A missing or non-numeric timestamp is stored as 0.
                                    MainActivity.this.statusTimestamp = Integer.parseInt((String) map.get("timestamp"));
                                } catch (Exception e) {
                                    MainActivity.this.statusTimestamp = 0;
                                }
                            } else {
                                MainActivity.this.statusTimestamp = 0;
                            }
                            // Device fields fall back to placeholders when missing or empty:
                            // "UNKNOWN" for the model id, "0" for firmware and "" for the rest.
                            // "realmodel" is preferred over "model", and "firmware" over
                            // "firmver".
                            if (!TextUtils.isEmpty((CharSequence) map.get("modelid"))) {
                                MainActivity.setModelId(MainActivity.this, (String) map.get("modelid"));
                            } else {
                                MainActivity.setModelId(MainActivity.this, "UNKNOWN");
                            }
                            if (!TextUtils.isEmpty((CharSequence) map.get("realmodel"))) {
                                MainActivity.setModelName(MainActivity.this, (String) map.get("realmodel"));
                            } else if (!TextUtils.isEmpty((CharSequence) map.get("model"))) {
                                MainActivity.setModelName(MainActivity.this, (String) map.get("model"));
                            } else {
                                MainActivity.setModelName(MainActivity.this, "");
                            }
                            if (!TextUtils.isEmpty((CharSequence) map.get("firmware"))) {
                                MainActivity.setFirmwareVersion(MainActivity.this, (String) map.get("firmware"));
                            } else if (!TextUtils.isEmpty((CharSequence) map.get("firmver"))) {
                                MainActivity.setFirmwareVersion(MainActivity.this, (String) map.get("firmver"));
                            } else {
                                MainActivity.setFirmwareVersion(MainActivity.this, "0");
                            }
                            if (!TextUtils.isEmpty((CharSequence) map.get("platform"))) {
                                MainActivity.setPlatform(MainActivity.this, (String) map.get("platform"));
                            } else {
                                MainActivity.setPlatform(MainActivity.this, "");
                            }
                            if (!TextUtils.isEmpty((CharSequence) map.get("year"))) {
                                MainActivity.setModelYear(MainActivity.this, (String) map.get("year"));
                            } else {
                                MainActivity.setModelYear(MainActivity.this, "");
                            }
                            if (!TextUtils.isEmpty((CharSequence) map.get("version"))) {
                                MainActivity.setReceiverVersion(MainActivity.this, (String) map.get("version"));
                            } else {
                                MainActivity.setReceiverVersion(MainActivity.this, "");
                            }
                            if (MainActivity.shouldPollStatus(MainActivity.this)) {
                                MainActivity activity1 = MainActivity.this;
                                if (!activity1.statusPolling) {
                                    activity1.statusPolling = true;
                                    // Each tick reposts the inner runnable, not this outer one, so
                                    // after the first tick refreshStatus runs straight from
                                    // statusHandler without the runOnUiThread hop. That keeps it
                                    // on the UI thread only because statusHandler is bound to the
                                    // thread that constructed the activity. Clearing statusPolling
                                    // ends the chain at the next tick, and the check above keeps a
                                    // second chain from starting while one is running.
                                    Runnable statusPoller = new Runnable() {
                                        @Override
                                        public void run() {
                                            MainActivity.this.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    MainActivity activity = MainActivity.this;
                                                    if (activity.statusPolling) {
                                                        MainActivity.refreshStatus(activity);
                                                        MainActivity.this.statusHandler.postDelayed(this, 1000L);
                                                    }
                                                }
                                            });
                                        }
                                    };
                                    MainActivity.this.statusHandler.postDelayed(statusPoller, 1000L);
                                }
                            }
                            MainActivity activity1 = MainActivity.this;
                            // After buffering, wait for one more status update before refreshing
                            if (activity1.bufferingSeen) {
                                if (activity1.bufferEndPending) {
                                    activity1.bufferEndPending = false;
                                    activity1.bufferingSeen = false;
                                    MainActivity.refreshStatus(activity1);
                                    MainActivity.updatePlaybackState(MainActivity.this);
                                } else {
                                    activity1.bufferEndPending = true;
                                }
                            } else {
                                MainActivity.updatePlaybackState(activity1);
                            }
                            MainActivity activity2 = MainActivity.this;
                            if (activity2.isBuffering) {
                                MainActivity.showBuffering(activity2);
                                MainActivity.this.bufferingSeen = true;
                            }
                        }
                    }
                });
            }
        };
    }

    static String getCastTitle(MainActivity activity) {
        return activity.castTitle;
    }

    static RelativeLayout getRemoteControlsLayout(MainActivity activity) {
        return activity.controlsLayout;
    }

    static void setAutoPlayNext(MainActivity activity, boolean autoPlayNext) {
        activity.autoPlayNext = autoPlayNext;
    }

    static boolean isCasting() {
        return casting;
    }

    private void lockControls() {
        // Does nothing while disconnected. Otherwise the control bar is shown (0 is View.VISIBLE)
        // with the loading view hidden, and every button is greyed out.
        if (!receiverConnected) {
            return;
        }
        controlsLayout.setVisibility(0);
        videoInfoText.setVisibility(View.GONE);
        videoProgressBar.setVisibility(View.GONE);
        playerControlsLayout.setVisibility(0);
        // Each button loses its click listener as well as its colour, so greyed buttons do not
        // respond to taps. SRC_ATOP tints only the icon's opaque pixels and keeps its shape.
        rewindButton.setOnClickListener(null);
        ImageView view = rewindButton;
        int parseColor = Color.parseColor("#bbbbbb");
        PorterDuff.Mode mode = PorterDuff.Mode.SRC_ATOP;
        view.setColorFilter(parseColor, mode);
        playButton.setOnClickListener(null);
        playButton.setColorFilter(Color.parseColor("#bbbbbb"), mode);
        stopButton.setOnClickListener(null);
        stopButton.setColorFilter(Color.parseColor("#bbbbbb"), mode);
        forwardButton.setOnClickListener(null);
        forwardButton.setColorFilter(Color.parseColor("#bbbbbb"), mode);
        pauseButton.setOnClickListener(null);
        pauseButton.setColorFilter(Color.parseColor("#bbbbbb"), mode);
        // The seek bar is disabled too, so no seek can be sent while the controls are inactive.
        seekBar.setEnabled(false);
        positionText.setTextColor(Color.parseColor("#bbbbbb"));
        durationText.setTextColor(Color.parseColor("#bbbbbb"));
    }

    static TextView getVideoInfoText(MainActivity activity) {
        return activity.videoInfoText;
    }

    static HorizontalScrollView accessAddressScrollView(MainActivity activity) {
        return activity.addressScrollView;
    }

    static void setForceReload(MainActivity activity, boolean forceReload) {
        activity.forceReload = forceReload;
    }

    static boolean isConnected() {
        return receiverConnected;
    }

    public int sdkVersion;
    /**
     * Written by the page client and read from the JavaScript bridge thread.
     */
    public String currentUrl2;
    public boolean autoPlay;

    public boolean chromeIntentPending;
    public boolean isAdFree;
    boolean isPremium;
    boolean playbarPurchased;

    boolean adBlockerPurchased;
    boolean homepagePurchased;
    boolean useragentPurchased;
    boolean bookmarksPurchased;
    boolean removeAdsBronzePurchased;
    boolean removeAdsSilverPurchased;
    boolean removeAdsGoldPurchased;
    boolean removeAdsPlatinPurchased;
    boolean isDialogShown = false;
    boolean isPaused2;

    // Views

    private boolean isEmbedded;
    private String movieUrlToPlay;
    private View.OnClickListener backClickListener2;
    private ProgressBar pageProgressBar;
    private boolean castConnected;
    private boolean debugLogging;
    private TextView statusText;
    private String streamReferer;
    private boolean isPaused3 = false;
    private boolean isConnected = false;
    private boolean dismissed;
    private View.OnClickListener closeListener;
    private static String defaultUserAgent;

    private AlertDialog activeDialog;
    public static boolean showServiceToast;
    public static boolean serviceToastShown;
    boolean addressBlockerEnabled;
    private static String castFeed;
    private static Uri currentUri;

    /**
     * Loads the purchase flags from the shared prefs and picks the user agent.
     */
    private void loadSettings() {
        // A true result from device.DeviceInfo.hasPremiumAccess below overrides this stored flag,
        // so premium can be on even when the preference is false.
        isPremium = prefs.getBoolean("iabPurchasedPremium", false);
        if (device.DeviceInfo.hasPremiumAccess(getApplicationContext())) {
            isPremium = true;
        }
        playbarPurchased = prefs.getBoolean("iabPurchasedPlaybar", false);
        // The playbar is a paid feature, part of premium.
        isPlaybarAllowed = isPremium || playbarPurchased;
        adBlockerPurchased = prefs.getBoolean("iabPurchasedAdBlocker", false);
        homepagePurchased = prefs.getBoolean("iabPurchasedHomepage", false);
        useragentPurchased = prefs.getBoolean("iabPurchasedUseragent", false);
        bookmarksPurchased = prefs.getBoolean("iabPurchasedBookmarks", false);
        removeAdsBronzePurchased = prefs.getBoolean("iabPurchasedRemoveAdsBronze", false);
        removeAdsSilverPurchased = prefs.getBoolean("iabPurchasedRemoveAdsSilver", false);
        removeAdsGoldPurchased = prefs.getBoolean("iabPurchasedRemoveAdsGold", false);
        removeAdsPlatinPurchased = prefs.getBoolean("iabPurchasedRemoveAdsPlatin", false);

        // alternateUserAgent is static and is only replaced when a cast device is present; otherwise it
        // keeps whatever value an earlier call or another instance left in it.
        if (isAdFree()) {
            if (isTablet) {
                //Change to mobile agent
                alternateUserAgent = "Mozilla/5.0 (iPad; CPU OS 9_0 like Mac OS X) AppleWebKit/537.51.2 (KHTML, like Gecko) Version/7.0 Mobile/11D167 Safari/9537.53";
            } else {
                //Else set phone agent
                alternateUserAgent = "Mozilla/5.0 (iPhone; CPU iPhone OS 9_0 like Mac OS X) AppleWebKit/537.51.2 (KHTML, like Gecko) Version/7.0 Mobile/11D167 Safari/9537.53";
            }
        }
    }

    /**
     * Stops the movie on the Cast device
     */
    private void stopPlayback2() {
        stopKeepAwake();
        lockControls();
        sendCommand("STOP", true);
        isDialogShown = false;
    }

    /**
     * These package-level static helpers let other classes read and change private state of a
     * given instance.
     */
    static boolean isAdsBlocked(MainActivity activity) {
        return activity.adsBlocked;
    }

    static void setDialog(MainActivity activity, AlertDialog dialog) {
        activity.activeDialog = dialog;
    }

    static void refreshStatus(MainActivity activity) {
        activity.refreshControls();
    }

    /**
     * Destroys WebView
     */
    private boolean destroyWebView() {

        // If any of the three views is missing, nothing is torn down and the caller gets false.
        // After a successful run popupWebView is null, so a second call also returns false.
        if (this.popupWebView == null || this.webContainer == null || this.pageProgressBar == null) {
            return false;
        }
        this.pageProgressBar.setVisibility(View.GONE);
        this.webContainer.setPadding(0, 0, 0, 0);
        // The WebView is detached from its container before destroy(), which WebView expects to be
        // called only once the view is out of the hierarchy.
        this.webContainer.removeView(this.popupWebView);
        this.popupWebView.stopLoading();
        this.popupWebView.destroyDrawingCache();
        this.popupWebView.freeMemory();
        // Clearing both clients keeps late page callbacks from reaching this activity while the
        // WebView is being destroyed.
        this.popupWebView.setWebChromeClient(null);
        this.popupWebView.setWebViewClient(null);
        this.popupWebView.destroy();
        this.popupWebView = null;
        isAdFree = false;
        return true;
    }

    /**
     * Loads a rewarded ad, or casts right away when no ad request is set up.
     */
    private void loadAd2() {
        // Without an ad request the video is cast at once with no ad. Embedded content sends
        // localStreamUrl and uses the file name from currentUri as the title.
        if (adRequest == null) {
            if (isEmbedded) {
                castUrl(localStreamUrl, getFileName(currentUri), getFileName(currentUri) + "", false, true);
                return;
            }
            castUrl(movieUrlToPlay, currentUrl2, movieUrlToPlay, false, false);
            return;
        }
        // Loading the ad and creating the Handler both happen on the UI thread, so the delayed
        // reset runs on the main looper.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String strRewardedAdUnitId = getResources().getString(R.string.rewarded_ad_unit_id);
                RewardedAd.load(appContext, strRewardedAdUnitId, getAdRequest(MainActivity.this), getRewardedLoadCallback(MainActivity.this));
                showLoadingDialog();
                // triggerReset runs 20000 ms (20 s) after the load request, whether or not the ad
                // has loaded by then.
                new Handler().postDelayed(
                        new Runnable() {
                            @Override
                            public void run() {
                                hideAdLoading(MainActivity.this);
                            }
                        },
                        20000);
            }

        });
    }

    static boolean isDesktopMode(MainActivity activity) {
        return activity.desktopMode;
    }

    static void setBannerAdView(MainActivity activity, AdView view) {
        activity.adView = view;
    }

    static void triggerBackClick(MainActivity activity) {
        activity.goBack();
    }

    /**
     * Loads the stored "xft" value.
     */
    private void loadSavedKey() {
        // An empty string stands in when "xft" has never been stored.
        castFeed = prefs.getString("xft", "");
    }

    static boolean isOnline(MainActivity activity) {
        return activity.debugLogging;
    }

    static void setMediaDialogShown(MainActivity activity, boolean dismissed) {
        activity.dismissed = dismissed;
    }

    static void triggerForwardClick(MainActivity activity) {
        activity.goForward();
    }

    private static String alternateUserAgent;
    boolean finished;
    private ArrayList redirectedUrls;

    boolean isRedirecting;
    private ImageButton browserButton;
    private View.OnClickListener browserClickListener;
    private boolean isAuthPending;
    boolean toggleCast;
    private String startUrl;
    private ArrayList mediaList;

    private OkHttpClient httpClient2;
    private boolean adBlockPaused;

    public BlocklistManager adBlocker;
    private boolean firstStart = true;

    private String adblockScript;

    private boolean adsAllowed;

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
        if (adblockerEnabled && !adBlockPaused) {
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
        if (isNonVideoUrl(url)) {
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
                            if (getMediaList(MainActivity.this) != null) {
                                for (Object value : result.getData().values()) {
                                    if (value != null) {
                                        String mediaUrl = value.toString();
                                        if (!TextUtils.isEmpty(mediaUrl)
                                                && !getMediaList(MainActivity.this).contains(mediaUrl)) {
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
                if (this.mediaList != null) {
                    // Media entries are matched without the query string, and any entry containing
                    // the base counts as listed.
                    String redirectBase = redirectUrl.split("\\?")[0];
                    if (redirectBase == null) {
                        redirectBase = redirectUrl;
                    }
                    ArrayList resources = this.mediaList;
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
                // The target gets its own cookies, not those of the redirecting site.
                builder.removeHeader("Cookie");
                String redirectCookie = CookieManager.getInstance().getCookie(redirectUrl);
                if (!TextUtils.isEmpty(redirectCookie)) {
                    builder.addHeader("Cookie", redirectCookie);
                }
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
                } else {
                    redirectContentType = followUpContentType;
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
                if (this.mediaList != null) {
                    String urlBase = url.split("\\?")[0];
                    if (urlBase == null) {
                        urlBase = url;
                    }
                    ArrayList resources = this.mediaList;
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
            // The page script is the asset adblock.js, read on first use.
            if (adblockScript == null) {
                try (InputStream asset = getAssets().open("adblock.js")) {
                    adblockScript = new String(ByteStreams.toByteArray(asset), StandardCharsets.UTF_8);
                }
            }
            // The flags are switched by exact text replacement, so they only change if the script
            // contains these literal declarations.
            String script = "<script>" + adblockScript + "\n</script>";
            if (adblockerEnabled) {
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
                                activity.confirmRedirect(activity.currentUrl2, target);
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
    private static boolean cachedFlag;
    private ProgressBar progressBar;
    private View.OnClickListener secondaryClickListener;
	boolean isFallback;

    // Layouts
    RelativeLayout rootLayout;
    Button backButton;

    private ArrayList candidateUrls;
    boolean isLoading;
    private int skipSeconds = 0;
    boolean isFirstLaunch;
    private ImageButton closeButton;
    Button reloadButton;

    private String pendingUrl;
	private View.OnClickListener primaryClickListener;
    private String domainKey;

    // Preferences
    private LinearLayout mainContainer;
	private PageWebViewClient webClient;
    private boolean isPremium2;

    private TextView videoCountText;

    // States
    private boolean isEnabled = true;
    private boolean castingEnabled = false;
	private final int maxRetries2;
    /**
     * Guards mediaList. Writers take the write lock.
     */
	private boolean isMuted;
    private String embeddedPlayerUrl;

    boolean isNavigating;
	private boolean cookiesSyncing;

    final Handler handler;

    private String redirectUrl;


	static String getLocalStreamUrl(MainActivity activity) {
		return activity.localStreamUrl;
	}

	static void setCrashlytics(MainActivity activity, FirebaseCrashlytics crashlytics) {
		activity.crashlytics = crashlytics;
	}

	static AdSize getAdSize(MainActivity activity) {
		return activity.computeAdSize();
	}

	private void clearPlayerState() {
		castFeed = "<?xml version=\"1.0\"?>\r\n<rss version=\"2.0\">\r\n<channel>\r\n<item>\r\n<command>EMPTY</command>\r\n<commandTimestamp>" + (Long.valueOf(System.currentTimeMillis() / 1000).toString()) + "</commandTimestamp>\r\n</item>\r\n</channel>\r\n</rss>";
		this.prefsEditor.putString("xft", castFeed);
		this.prefsEditor.commit();
	}

	static ReadWriteLock getMediaLock(MainActivity activity) {
		return activity.mediaLock;
	}

	static void setEmbeddedPlayerUrl(MainActivity activity, String url) {
		activity.embeddedPlayerUrl = url;
	}


    private WebResourceResponse buildWebResourceResponse(okhttp3.Response okHttpResponse,
            byte[] body, int statusCode, String reasonPhrase) {

        if (okHttpResponse.request().url().toString().contains("/ajax/") && okHttpResponse.request().url().toString().contains("/getSources")) {
            return null;
        }
        Map<String, String> responseHeaders = new HashMap<>();
        for (int i = 0; i < okHttpResponse.headers().size(); i++) {
            responseHeaders.put(okHttpResponse.headers().name(i), okHttpResponse.headers().value(i));
        }
        if (statusCode < 0 || TextUtils.isEmpty(reasonPhrase)) {
            statusCode = okHttpResponse.code();
            reasonPhrase = TextUtils.isEmpty(okHttpResponse.message()) ? "OK" : okHttpResponse.message();
        }
        InputStream inputStream = null;
        WebResourceResponse webResponse = null;
        try {
            inputStream = new ByteArrayInputStream(body);
            String contentType = "";
            if (okHttpResponse.body().contentType() != null && okHttpResponse.body().contentType().type() != null && !TextUtils.isEmpty(okHttpResponse.body().contentType().type().toString())) {
                contentType = okHttpResponse.body().contentType().type();

                if (okHttpResponse.body().contentType().subtype() != null && !TextUtils.isEmpty(okHttpResponse.body().contentType().subtype().toString())) {
                    contentType += "/" + okHttpResponse.body().contentType().subtype();
                }
            }

            if (okHttpResponse.body() != null) {
                okHttpResponse.body().close();
            }
            webResponse = new WebResourceResponse("", "", inputStream);
            webResponse.setMimeType(contentType);
            webResponse.setEncoding("utf-8");
            if (responseHeaders.size() > 0) {
                webResponse.setResponseHeaders(responseHeaders);
            }
            webResponse.setStatusCodeAndReasonPhrase(statusCode, reasonPhrase);
        }
        catch (Exception e) {
            return null;
        }
        finally {
            if (okHttpResponse.body() != null) {
                okHttpResponse.body().close();
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {}
            }
        }

        return webResponse;
    }

	private void openPlayStore(String packageName) {
		String url = "market://details?id=" + packageName;
		Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		in.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
		in.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		in.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
		try {
			this.startActivity(in);
		} catch (ActivityNotFoundException ex) {
			try {
				this.startActivity(new Intent(Intent.ACTION_VIEW, 
				    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
			}
			catch (ActivityNotFoundException ex2) {
				try {
					AlertDialog.Builder builder = new AlertDialog.Builder(appContext);
					builder.setTitle(getResources().getString(2131821031)).setMessage(getResources().getString(2131821030)).setCancelable(true)
						.setPositiveButton(getResources().getString(2131821047), new DialogInterface.OnClickListener() {
					    public void onClick(DialogInterface dialog, int id) {
					    }
					});
					AlertDialog alert = builder.create();
					alert.show();
				}
				catch (WindowManager.BadTokenException wf2) {
					Log.e("MainActivity", "Fail to display Dialog (BadTokenException)");
				}
			}
		}
	}

	private void flushCookies() {
        if (!this.cookiesSyncing) {
            this.cookiesSyncing = true;
	    	try {
				if (this.sdkVersion >= 21) {
		            CookieManager.getInstance().flush();
				}
				else {
		            CookieSyncManager.getInstance().sync();
				}
			}
			catch (Exception e) {
	        	this.cookiesSyncing = false;
			}
			this.cookiesSyncing = false;
        }
	}

	static RewardedAd getRewardedAd(MainActivity activity) {
		return activity.rewardedAd;
	}

	static void setCurrentTitle(MainActivity activity, String title) {
		activity.currentTitle = title;
	}


	private void initWebView(boolean reloadUrl) {		

		if (this.webView == null) {
			this.webView = new WebView(this) {
				@Override public boolean dispatchKeyEvent(KeyEvent event) {
					if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
						if (event.getAction() == KeyEvent.ACTION_UP) {
							MainActivity.this.onBackPressed(); 
							return true;					
						}
					}
					return super.dispatchKeyEvent(event);
				} 
			};
			this.webView.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, 
				ViewGroup.LayoutParams.MATCH_PARENT));
			this.webView.setScrollBarStyle(0);

			File dir = getApplicationContext().getDir("database", Context.MODE_PRIVATE);
			String dbPath = dir.getPath();

	        WebSettings webSettings = this.webView.getSettings();        
	        webSettings.setJavaScriptEnabled(true);

            if (WebViewFeature.isFeatureSupported(WebViewFeature.SERVICE_WORKER_BASIC_USAGE))
            {
                ServiceWorkerControllerCompat.getInstance().setServiceWorkerClient(new ServiceWorkerClientCompat() {
                    @Override
                    public WebResourceResponse shouldInterceptRequest(WebResourceRequest request) {
                        WebResourceResponse webResponse = null;

						if (request.getUrl().toString().contains("blast.js")) {
							ByteArrayInputStream inputStream = new ByteArrayInputStream("".getBytes());
							return new WebResourceResponse("text/plain", "UTF-8", inputStream);
						}

                        try {
                            String url = request.getUrl().toString();
                            if (url.toLowerCase().startsWith("http")) {
                                webResponse = MainActivity.this.interceptRequest("shouldIntercept (ServiceWorker)", request.getUrl().toString(), request.getRequestHeaders(), MainActivity.this.webView, request);

                                if (webResponse != null) {
                                    return webResponse;
                                }
                            }
                        } catch (Exception ex) {

                        }
                        return null;
                    }
                });
            }

	        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
	        webSettings.setSupportMultipleWindows(true);    
	        webSettings.setAllowFileAccess(true);
	        webSettings.setDomStorageEnabled(true);
	        webSettings.setDatabaseEnabled(true);
	        webSettings.setDatabasePath(dbPath);

	        webSettings.setSaveFormData(true);
			webSettings.setSavePassword(true);
			webSettings.setBuiltInZoomControls(true);
			webSettings.setLoadWithOverviewMode(true);
			webSettings.setUseWideViewPort(true);

	        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);

			try {
				CookieSyncManager.createInstance(this);
				CookieManager cookieManager = CookieManager.getInstance();

				if (this.sdkVersion >= android.os.Build.VERSION_CODES.HONEYCOMB_MR1) {
					CookieManager.setAcceptFileSchemeCookies(true);
				}
				if (this.sdkVersion >= 21) {
					cookieManager.setAcceptThirdPartyCookies(this.webView, true);					
				}
				cookieManager.setAcceptCookie(true);
				cookieManager.removeExpiredCookie();
			}
			catch (Exception ex) {			
			}	     

	        if (this.sdkVersion >= 21) {
				webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
			}	        
	        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
			if (this.sdkVersion >= 17) {
				webSettings.setMediaPlaybackRequiresUserGesture(false);											
			}		
			if (this.sdkVersion >= 11) {
				webSettings.setDisplayZoomControls(false);
				webSettings.setAllowContentAccess(true);
			}

			this.webView.addJavascriptInterface(new MyJavaScriptInterface(this), "HtmlViewer");
			
			this.chromeClient = new FullscreenChromeClient();
			this.webView.setWebChromeClient(this.chromeClient);
			this.webClient = new PageWebViewClient();
			this.webView.setWebViewClient(this.webClient);
			

			if (this.webContainer == null) {
				this.webContainer = (FrameLayout)findViewById(2131296799);
			}

			this.webContainer.addView(this.webView);
	       	this.webView.requestFocus(View.FOCUS_DOWN);

            this.webView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN: {
							MainActivity.this.isNavigating = true;
                        }
                        // falls through: a touch down also takes the focus
                        case MotionEvent.ACTION_UP: {
                            if (!v.hasFocus()) {
                                v.requestFocus();
                            }
                            break;
                        }
                    }
                    return false;
                }
            });


			defaultUserAgent = this.webView.getSettings().getUserAgentString();

			if (reloadUrl) {
				navigateTo(true, false, false);
			}
		}

	}

	private void openAppOrStore() {
		Intent intent = this.getPackageManager().getLaunchIntentForPackage(NetworkStatus.rokuRemoteProPackage);

		if (intent == null) {
			intent = this.getPackageManager().getLaunchIntentForPackage(NetworkStatus.rokuRemotePackage);

			if (intent == null) {
				intent = this.getPackageManager().getLaunchIntentForPackage(NetworkStatus.universalRemotePackage);
			}
		}

		if (intent != null) {
    	    // Open already installed
    	    this.startActivity(intent); 
    	}
    	else {

			String referer;
			if (this.isPremium) {
				referer = "&referrer=utm_source%3D2k-vtc-v-p-remote-f";
			}
			else {
				referer = "&referrer=utm_source%3D2k-vtc-v-f-remote-f";
			}

			String appPackageName = NetworkStatus.rokuRemotePackage;
			if (NetworkStatus.getInstance(appContext).getCountryCode().equals("US")) {
				appPackageName = NetworkStatus.universalRemotePackage;
			}

			String url = "market://details?id=" + appPackageName + referer;
			Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			in.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
			in.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			in.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
			try {
				this.startActivity(in);
			} catch (ActivityNotFoundException ex) {
				try {
					this.startActivity(new Intent(Intent.ACTION_VIEW, 
						Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName + referer)));
				}
				catch (ActivityNotFoundException ex2) {
					try {
						AlertDialog.Builder builder = new AlertDialog.Builder(appContext);
						builder.setTitle(getResources().getString(2131821031)).setMessage(getResources().getString(2131821030)).setCancelable(true)
							.setPositiveButton(getResources().getString(2131821047), new DialogInterface.OnClickListener() {
						    public void onClick(DialogInterface dialog, int id) {
						    }
						});
						AlertDialog alert = builder.create();
						alert.show();
					}
					catch (WindowManager.BadTokenException wf2) {
						Log.e("MainActivity", "Fail to display Dialog (BadTokenException)");
					}
				}
			}
		}
	}

	
	private void retryWithProxy(final boolean flagR1, final boolean flagR2) {
        isConnected = false;
		if (this.castingEnabled) {

			this.castingEnabled = false;

            stopKeepAwake();

			this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
			    		AlertDialog.Builder builder = new AlertDialog.Builder(appContext);
						builder.setTitle(getResources().getString(2131820806));
						
						if (!flagR1) {
							builder.setMessage(getResources().getString(2131820803));
						}
						else {
							builder.setMessage(String.format(getResources().getString(2131820753), "unknown"));
						}

						builder.setCancelable(true);
				        builder.setPositiveButton(getResources().getString(2131820798), new DialogInterface.OnClickListener() {
				           public void onClick(DialogInterface dialog, int id) {
				           }
				        });
				        builder.setNegativeButton(getResources().getString(2131820752), new DialogInterface.OnClickListener() {
				           public void onClick(DialogInterface dialog, int id) {
				           		MainActivity.onRetryRequested(MainActivity.this);
				           }
				        });
				        builder.setNeutralButton(getResources().getString(2131820800), new DialogInterface.OnClickListener() {
				           public void onClick(DialogInterface dialog, int id) {
				           		MainActivity.this.showErrorReport();
				           }
				        });
                        if (MainActivity.getPendingItems(MainActivity.this) != null
                            && !MainActivity.getPendingItems(MainActivity.this).isEmpty()
                                && !flagR1
                                )
                        {
				        	builder.setMessage(getResources().getString(2131820805));
					        builder.setPositiveButton(getResources().getString(2131820804), new DialogInterface.OnClickListener() {
					           public void onClick(DialogInterface dialog, int id) {
                                   MainActivity.getNavClickListener(MainActivity.this).onClick(MainActivity.getOverlayLayout(MainActivity.this));
					           }
					        });
					        builder.setNegativeButton(getResources().getString(2131821047), new DialogInterface.OnClickListener() {
					           public void onClick(DialogInterface dialog, int id) {
					           }
					        });

                        }
						AlertDialog alert = builder.create();
				        alert.show();			    					
			    	}
			    	catch (WindowManager.BadTokenException wf2) {
						Log.e("MainActivity", "Fail to display Dialog (BadTokenException)");
					}
				}
			});
		}
		else {
	        Log.d("MainActivity", "Trying over Proxy");
	        sendCommand("STOP", true);
			if (this.progressDialog == null || !this.progressDialog.isShowing()) {
				this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
				    	try {
							MainActivity.setBusyDialog(MainActivity.this, new ProgressDialog(appContext));
							MainActivity.getProgressDialog(MainActivity.this).setIndeterminate(true);
					        MainActivity.getProgressDialog(MainActivity.this).setMessage(getResources().getString(2131820784));
					        MainActivity.getProgressDialog(MainActivity.this).setProgressStyle(ProgressDialog.STYLE_SPINNER);
					        MainActivity.getProgressDialog(MainActivity.this).setCancelable(false);
				        	MainActivity.getProgressDialog(MainActivity.this).show();
				    	}
				    	catch (WindowManager.BadTokenException wf2) {
							Log.e("MainActivity", "Fail to display Dialog (BadTokenException)");
						}	
					}
				});
			}
			
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					MainActivity.this.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							MainActivity.setCastingEnabled(MainActivity.this, true); 
							if (!MainActivity.this.isPremium) {
								if (MainActivity.this.currentUrl2 != null && MainActivity.this.currentUrl2.toLowerCase().contains("youtube.com")) {
									if (MainActivity.this.isEmbedded) {
										MainActivity.this.castUrl(MainActivity.getLocalStreamUrl(MainActivity.this), MainActivity.this.getFileName(MainActivity.this.currentUri), "" + MainActivity.this.getFileName(MainActivity.this.currentUri), false, true);
									}
									else {
										MainActivity.this.castUrl(MainActivity.this.movieUrlToPlay, MainActivity.this.currentUrl2, MainActivity.this.movieUrlToPlay, false, false);
									}
								}
								else {
									if (MainActivity.this.isEmbedded) {
									    MainActivity.castMedia(MainActivity.this, MainActivity.getLocalStreamUrl(MainActivity.this), flagR2, true);
									}
									else {
									    MainActivity.castMedia(MainActivity.this, MainActivity.this.movieUrlToPlay, flagR2, false);
									}
								}
							}
							else {
								if (MainActivity.this.isEmbedded) {
									MainActivity.this.castUrl(MainActivity.getLocalStreamUrl(MainActivity.this), MainActivity.this.getFileName(MainActivity.this.currentUri), "" + MainActivity.this.getFileName(MainActivity.this.currentUri), false, true);
								}
								else {
									MainActivity.this.castUrl(MainActivity.this.movieUrlToPlay, MainActivity.this.currentUrl2, MainActivity.this.movieUrlToPlay, false, false);
								}
							}							
						}
					});
				}
			}, 5000);
			

			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					MainActivity.this.runOnUiThread(new Runnable() {
						@Override
						public void run() {
			    			if (MainActivity.getProgressDialog(MainActivity.this) != null && MainActivity.getProgressDialog(MainActivity.this).isShowing()) {
				                if (!isFinishing() && !isDestroyed()) {
						        	MainActivity.getProgressDialog(MainActivity.this).dismiss();
						        }
							}
						}
					});			
				}
			}, 15000);

		}

	}

	static VideoView getVideoView(MainActivity activity) {
		return activity.videoView;
	}

	static void setPendingUrl(MainActivity activity, String url) {
		activity.pendingUrl = url;
	}

    public static boolean isActivityVisible;
    public static boolean castSessionActive;
    public static boolean startupHandled;
    private static String movieUrlDisplayed;
    
    public boolean forceSettingsOpen;
    private View.OnClickListener activeClickListener;

    private boolean videoServerStarted;
    boolean videoFullscreen;
    private boolean playbarEnabled;
    Button secondaryButton;
    private FullScreenContentCallback fullScreenContentCallback;
    long durationMs;
    View.OnClickListener primaryButtonListener;
    private OnUserEarnedRewardListener userEarnedRewardListener;
    long currentPosition;
    View.OnClickListener secondaryButtonListener;
    private RewardedAdLoadCallback rewardedAdLoadCallback;
    int castAttempts;
    boolean playbackPaused;
    Button tertiaryButton;
    Button extraButton;

    public boolean settingsRequested;
    boolean pageLoaded;

    private boolean initialized;
    public int selectedIndex;

    boolean isAdShowing;

    public boolean isPlaying;
    boolean pendingReload;

    public boolean adCompleted;
    private String lastLoadedUrl;
    private String lastVisitedUrl;
    private ArrayList historyList2;
    private String navigationUrl;
    private LinearLayout parsingLayout;
    private LinearLayout loadingLayout;
    private boolean firstRun = true;
    private int defaultPort = 49080;
    private int proxyPort = 0;
    private boolean hasNetwork = false;

    private String lastPageUrl = "";

    private String authorizationHeader = "";
    private AppLifecycleListener lifecycleListener;
    // The host that the remembered Authorization header was sent to.
    private String authorizationHost;
    private boolean adShown;
    private boolean adLoading;
    private boolean customViewShowing;

    int loadCount;
    int historyPosition;
    String fallbackTitle;
    boolean adSnackbarShown;

    boolean snackbarVisible;
    int adDetectCount;
    boolean adBlockedNotified;
    private boolean castPending;
    private LinearLayout controlsRow;
    private String pendingTitle = "";
    private boolean resumePending;

    /**
     * Builds the PLAY feed for the current stream, saves it under "xft" and resets the page state.
     * When several entries in mediaList share movieUrlToPlay, the loop keeps the last one. With
     * no match, pageLabel is "", so the label check below never matches.
     */
    private void castUrl(String url, String title, String description, boolean failed, boolean livestream) {
        MediaResource currentMedia = null;
        for (int i = 0; i < mediaList.size(); i++) {
            MediaResource media = (MediaResource) mediaList.get(i);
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
            url = url.replace("http://", "http://" + NetworkStatus.getInstance(appContext).getIpAddress() + ":" + proxyPort + "/dlnaproxy/");
            url = url.replace("https://", "http://" + NetworkStatus.getInstance(appContext).getIpAddress() + ":" + proxyPort + "/dlnaproxys/");
        }
        castFeed = "";
        // Whole seconds since the epoch, e.g. 1700000000123 ms gives "1700000000". The same value
        // fills both <timestamp> and <commandTimestamp>.
        String epoch = Long.valueOf(System.currentTimeMillis() / 1000).toString();
        // For non-live YouTube or googlevideo streams, the caller's description is replaced by the
        // page title, or by "Video" when that title is empty.
        if (!livestream && ((currentUrl2 != null && currentUrl2.toLowerCase().contains("youtube.com"))
                || (url != null && url.toLowerCase().contains("googlevideo.com")))) {
            if (!TextUtils.isEmpty(currentTitle)) {
                description = currentTitle;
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
            castFeed = ("<?xml version=\"1.0\"?>\r\n<rss version=\"2.0\">\r\n<channel>\r\n<item>\r\n<title><![CDATA["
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
            castFeed = ("<?xml version=\"1.0\"?>\r\n<rss version=\"2.0\">\r\n<channel>\r\n<item>\r\n<title><![CDATA["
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
        prefsEditor.putString("xft", castFeed);
        prefsEditor.commit();
        // refreshControls shows the cast controls only while movieUrlDisplayed is non-null and
        // non-empty.
        movieUrlDisplayed = movieUrlToPlay;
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
            // Reloads only while authorizationHeader is empty.
            if (TextUtils.isEmpty(authorizationHeader)) {
                webView.reload();
            }
            if (chromeClient != null) {
                chromeClient.hideCustomView();
            }
        }
        int delay;
        // Waits 6 s before DismissAndRefreshTask when isAdFree() is true, otherwise runs it
        // on the next loop pass.
        if (!isAdFree()) {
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
                getVideoCountText(MainActivity.this).setOnClickListener(null);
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
        if (!receiverConnected && isRedirecting) {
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
            if (!isReceiverConnected()) {
                videoCountText.setOnClickListener(secondaryClickListener);
                if (playbarEnabled) {
                    controlsLayout.setVisibility(View.GONE);
                    videoInfoText.setVisibility(View.VISIBLE);
                    autoPlay = false;
                }
                // When ads are off and a title is set, the method ends after the stop-casting
                // title and skips the player controls below.
                closeButton.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(navigationUrl)) {
                    if (currentUrl2 != null && (currentUrl2.toLowerCase().contains("youtube.com")
                            || currentUrl2.toLowerCase().contains("player.example/start"))) {
                        videoInfoText.setText(getResources().getString(R.string.stop_casting) + " " + currentTitle);
                    } else if (embeddedPlayerUrl == null || !embeddedPlayerUrl.contains("googlevideo.com")) {
                        videoInfoText.setText(getResources().getString(R.string.stop_casting) + " " + navigationUrl);
                    } else {
                        videoInfoText.setText(getResources().getString(R.string.stop_casting) + " Embedded Video");
                    }
                    videoProgressBar.setVisibility(View.GONE);
                    videoInfoText.setOnClickListener(titleClickListener);
                    return;
                }
            } else if (isReceiverConnected() && movieUrlDisplayed != null) {
                if (playbarEnabled) {
                    videoCountText.setOnClickListener(null);
                    if (!pageLoaded && !isLoading) {
                        // Position running well past the duration means a live stream
                        if (currentPosition <= durationMs + 3000) {
                            isLivestream = false;
                        } else {
                            isLivestream = true;
                        }
                        if (isLivestream) {
                            seekBar.setEnabled(false);
                            positionText.setText("Live");
                            durationText.setText("");
                        } else {
                            seekBar.setEnabled(true);
                        }
                        controlsLayout.setVisibility(View.VISIBLE);
                        videoInfoText.setVisibility(View.GONE);
                        long positionMs = currentPosition;
                        long totalMs = durationMs;
                        String positionString2 = formatDuration(positionMs);
                        String durationString2 = formatDuration(totalMs);
                        if (positionText != null && durationText != null && !isLivestream) {
                            positionText.setText(positionString2);
                            durationText.setText(durationString2);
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
                        if (playButton != null && pauseButton != null) {
                            // Exactly one of playButton and pauseButton ends up visible,
                            // chosen by isReceiverPlaying().
                            if (isReceiverPlaying()) {
                                playButton.setVisibility(View.GONE);
                                pauseButton.setVisibility(View.VISIBLE);
                            }
                            if (!isReceiverPlaying()) {
                                playButton.setVisibility(View.VISIBLE);
                                pauseButton.setVisibility(View.GONE);
                            }
                        }
                    }
                }

                // The cast bar is shown when the cast URL equals navigationUrl or more than one
                // rule is known, and no load is pending.
                if (!movieUrlDisplayed.equals("") &&
                        (movieUrlDisplayed.equals(navigationUrl) || (mediaList != null && mediaList.size() > 1))
                        && !pageLoaded && !isLoading) {
                    closeButton.setVisibility(View.VISIBLE);
                    // Title priority: file name for a live stream, then page title for YouTube
                    // pages, then navigationUrl, then "Embedded Video" for googlevideo players.
                    if (isDialogShown) {
                        videoInfoText.setText(getFileName(currentUri));
                    } else if (currentUrl2 != null && (currentUrl2.toLowerCase().contains("youtube.com")
                            || currentUrl2.toLowerCase().contains("player.example/start"))) {
                        videoInfoText.setText(currentTitle);
                    } else if (embeddedPlayerUrl == null || !embeddedPlayerUrl.contains("googlevideo.com")) {
                        videoInfoText.setText(navigationUrl);
                    } else {
                        videoInfoText.setText("Embedded Video");
                    }
                    videoProgressBar.setVisibility(View.GONE);
                    videoInfoText.setOnClickListener(activeClickListener);
                    closeButton.setOnClickListener(activeClickListener);
                    loadingLayout.setVisibility(View.GONE);
                    parsingLayout.setVisibility(View.GONE);
                    if (isReceiverPlaying()) {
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
            castFeed = prefs.getString("xft", "");
            String currentTimestamp = Long.valueOf(System.currentTimeMillis() / 1000).toString();
            int cmdStartIndex = castFeed.indexOf("<command>");
            int cmdEndIndex = castFeed.indexOf("</command>");
            if (cmdStartIndex != -1 && cmdEndIndex != -1) {
                // 9 is the length of "<command>". Only the first command tag is located, but every
                // matching tag-plus-value pair is replaced.
                String currentCommand = castFeed.substring(cmdStartIndex + 9, cmdEndIndex);
                castFeed = castFeed.replace(
                        "<command>" + currentCommand + "</command>",
                        "<command>" + command + "</command>");
            }
            int timestampStartIndex = castFeed.indexOf("<commandTimestamp>");
            int timestampEndIndex = castFeed.indexOf("</commandTimestamp>");
            if (timestampStartIndex != -1 && timestampEndIndex != -1) {
                // 18 is the length of "<commandTimestamp>". The new value is in whole seconds,
                // like the one written by castUrl.
                String savedTimestamp = castFeed.substring(timestampStartIndex + 18, timestampEndIndex);
                castFeed = castFeed.replace(
                        "<commandTimestamp>" + savedTimestamp + "</commandTimestamp>",
                        "<commandTimestamp>" + currentTimestamp + "</commandTimestamp>");
            }
            prefsEditor.putString("xft", castFeed);
            prefsEditor.commit();
        }
    }

    static ProgressBar getPageProgressBar(MainActivity activity) {
        return activity.pageProgressBar;
    }

    static void setLastVisitedUrl(MainActivity activity, String url) {
        activity.lastVisitedUrl = url;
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
            startActivityForResult(intent, fileRequestCode);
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

    static boolean invokeIsReceiverConnected(MainActivity activity) {
        return activity.isReceiverConnected();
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

    static void setVideoServerStarted(MainActivity activity, boolean value) {
        activity.videoServerStarted = value;
    }

    static boolean invokeIsReceiverPlaying(MainActivity activity) {
        return activity.isReceiverPlaying();
    }

    private void loadStream(String str, boolean isBillingPrompt, boolean z) {
        // Checks run in this order: connection, then receiverConnected, then a usable URL. Each failure
        // returns before any state changes.
        if (!NetworkStatus.getInstance(appContext).checkConnection(appContext, true)) {
            return;
        }
        if (!receiverConnected) {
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
            movieUrlDisplayed = str;
        }
        MediaResource currentMedia = null;
        for (int i = 0; i < mediaList.size(); i++) {
            MediaResource media = (MediaResource) mediaList.get(i);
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

    static View.OnClickListener getUrlClickListener(MainActivity activity) {
        return activity.titleClickListener;
    }

    static void setAdLoaded(MainActivity activity, boolean value) {
        activity.adLoaded = value;
    }
    public static boolean castActive;
    private static boolean playerStarted;
    boolean bannerRequested;
    private boolean remoteControlsVisible;
    private boolean rewardedAdLoaded;
    long duration;
    boolean stopRequested;
    private ImageButton seekForwardButton;
    private RelativeLayout adPlaceholder;
    private TextView elapsedText;
    private ImageView adPlaceholderImage;
    private String streamType;
    Button homeButton;
    private View.OnClickListener playClickListener;
    Button goButton;
    private LinearLayout homeBar;
    private String cookieString;
    private View.OnClickListener pauseClickListener;
    private ImageButton clearButton;
    private View dividerView;
    private String userAgentString;
    private View.OnClickListener seekForwardClickListener;
    public boolean castReady;
    private View overlayView;
    boolean isLive;
    private View.OnClickListener seekBackClickListener;
    boolean isSeekable;
    boolean castStopped;
    public boolean controlsVisible;
    boolean playerPrepared;
    public boolean adsRemoved;
    private boolean permissionAsked;
    private String videoUrl;
    private boolean rewardShown;
    private OkHttpClient downloadHttpClient;
    private boolean premiumActive;
    private boolean bookmarksUnlocked;
    private String videoSource;
    private String videoPageUrl;
    private LinearLayout seekControlsBar;
    private String currentCommand = "";
    private String deviceIp = "";
    private boolean playbackStarted = false;
    private boolean playbackLoading = false;
    boolean controlsActive = false;
    private boolean castDialogShown;
    private boolean searchFocused;
    boolean fullscreen;
    private boolean dialogOpen;
    private String videoTitle;
    private String receiverName;
    private String receiverModel;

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
            // loop repeats while isTicking stays true and the task is not cancelled.
            while (isTicking && !isCancelled()) {
                publishProgress("start");
                try {
                    Thread.sleep(HEARTBEAT_MILLIS);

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


    private void hideProgressDialog() {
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

    static void setRewardEarned(MainActivity activity, boolean shown) {
        activity.rewardShown = shown;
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
            controlsLayout.setVisibility(View.GONE);
            videoInfoText.setVisibility(View.VISIBLE);
            controlsVisible = false;
        }

        stopButton.setVisibility(View.GONE);

        // The status line shows the stored title for the two page addresses matched below. It
        // shows a fixed "Embedded Video" label when the video URL contains the matched stream
        // host, and the source string otherwise.
        if (!TextUtils.isEmpty(videoSource)) {
            String url = this.localStreamUrl;
            if (url != null && (url.toLowerCase().contains("youtube.com")
                    || url.toLowerCase().contains("tvcast.example/tv-cast"))) {
                videoInfoText.setText(getResources().getString(2131820693) + " " + videoTitle);
            } else {
                String video = this.videoUrl;
                if (video != null && video.contains("googlevideo.com")) {
                    videoInfoText.setText(getResources().getString(2131820693) + " Embedded Video");
                } else {
                    videoInfoText.setText(getResources().getString(2131820693) + " " + videoSource);
                }
            }
            videoProgressBar.setVisibility(View.GONE);
            videoInfoText.setOnClickListener(titleClickListener);
        }

        videoCountText.setOnClickListener(secondaryClickListener);
        seekControlsBar.setVisibility(View.GONE);
        seekControlsBar.setVisibility(View.GONE);
        videoInfoText.setOnClickListener(titleClickListener);
        refreshControls();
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
        seekControlsBar.setVisibility(View.GONE);
        videoInfoText.setOnClickListener(titleClickListener);
        videoCountText.setOnClickListener(secondaryClickListener);
        refreshControls();
    }

    static RelativeLayout getPlayerControlsLayout(MainActivity activity) {
        return activity.playerControlsLayout;
    }

    static void setDialogOpen(MainActivity activity, boolean open) {
        activity.dialogOpen = open;
    }

    static void setPaused(MainActivity activity, boolean playing) {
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
        return activity.secondaryClickListener;
    }

    static void setCastingEnabled(MainActivity activity, boolean enabled) {
        activity.castingEnabled = enabled;
    }

    static void castMedia(MainActivity activity, String url, boolean isAutoPlay, boolean forceCastingOn) {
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
        lockControls();
        // The position is sent as text; for example, 90 becomes "SEEK-90". onRemoteControlUsed
        // runs first, as in toggleFullscreen.
        sendCommand("SEEK-" + position, false);
    }

    static TextView getCastInfoText(MainActivity activity) {
        return activity.videoCountText;
    }

    static void setReviewShown(MainActivity activity, boolean shown) {
        activity.reviewShown = shown;
    }

    static void requestNotificationPermission(MainActivity activity) {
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
        seekControlsBar.setVisibility(View.GONE);
        videoInfoText.setOnClickListener(titleClickListener);

        // Each server is stopped before finish() and skipped when it was never created.
        if (proxyServer != null) {
            proxyServer.stop();
        }

        if (asyncServer != null) {
            asyncServer.stop();
        }

        finish();
    }

    private void updateMenuItems(boolean c) {

        // This runs before the menu null check, so going offline resets currentUrl2 to
        // "about:blank" even when no menu exists yet.
        if (!NetworkStatus.getInstance(appContext).connected) {
            currentUrl2 = "about:blank";
        }

        if (optionsMenu == null) {
            return;
        }

        // Only a URL containing both "/tv-cast" and "/index.html" shows the home bar and hides the
        // browser items. A null URL is treated like any other page.
        if (currentUrl2 != null && currentUrl2.contains("/tv-cast") && currentUrl2.contains("/index.html")) {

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

    static void seekTo(MainActivity activity, int position) {
        activity.seekTo(position);
    }

    private void toggleFullscreen() {
        lockControls();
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

    static void updateMenuItemsFromActivity(MainActivity activity, boolean c) {
        activity.updateMenuItems(c);
    }

    // Banner width in dp: the container's width, or the screen width while it has not been laid out yet.
    private AdSize computeAdSize() {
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
                if (!MainActivity.this.isAdFree()) {
                    MainActivity.getAdContainer(MainActivity.this).setVisibility(View.VISIBLE);
                    if (!MainActivity.isBannerLoaded(MainActivity.this)) {
                        MainActivity.this.loadBannerAd();
                    }
                }
                MainActivity.getAdContainer(MainActivity.this).getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
        (adPlaceholder = (RelativeLayout) findViewById(2131296324)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainActivity activity = MainActivity.this;
                activity.analyticsEvent = "ad_banner_appintro_dummy";
                activity.showUpgradeDialog();
            }
        });
        adPlaceholderImage = (ImageView) findViewById(2131296322);
        loadBannerAd();
    }

    static RelativeLayout getBannerContainerFromActivity(MainActivity activity) {
        return activity.adPlaceholder;
    }

    static ImageButton getCastStopButton(MainActivity activity) {
        return activity.stopButton;
    }

    static void setCustomViewCallback(MainActivity activity, WebChromeClient.CustomViewCallback callback) {
        activity.customViewCallback = callback;
    }


    private void shareApp() {
        // Analytics is skipped when it is not set up, but sharing still goes ahead.
        if (analytics != null) {
            Bundle bundle = new Bundle();
            bundle.putString("device", Build.MANUFACTURER + " / " + Build.MODEL);
            bundle.putString("android_os", NetworkStatus.getInstance(appContext).getAndroidVersion());
            analytics.logEvent("shared_from_app", bundle);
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

    static boolean isPremium(MainActivity activity) {
        return activity.isPremium;
    }

    static ImageButton getPlayButton(MainActivity activity) {
        return activity.playButton;
    }

    static void setStreamTitle(MainActivity activity, String title) {
        activity.streamTitle = title;
    }

    private static String sharedText;
    public boolean isBillingReady;
    boolean isMenuOpen;
    private ArrayList redirectUrls;
    private RelativeLayout adBanner;
    private String appName;
    private String appFlavor;
    boolean adShown2;

    boolean webReady;
    private String nextUrl;
    private String originalBaseUrl;

    private View.OnClickListener forwardListener;
    private boolean billingReady;
    private boolean videoDetected;
    private String videoPath;
    private int serverBasePort = 49080;
    private boolean isOverlayShown = false;
    private boolean isRewardLoaded = false;
    private String domain = "";
    private String pageUrl;
    private String baseUrl = "";
    private boolean fullscreenMode = false;
    public boolean isPageLoading;
    int videoCount;
    int frameCount;
    boolean detectionEnabled;
    String detectedTitle;
    boolean videoFound;
    boolean audioFound;
    int scanCount;
    boolean playlistFound;
    private boolean isClosing;
    private boolean isResumed;

    private void fetchPage(final String targetUrl, String referer) {
        // A new busy dialog is made only when none is showing, so repeated fetches do not stack
        // spinners.
        if (progressDialog == null || !progressDialog.isShowing()) {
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
            Iterator iterator = mediaList.iterator();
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
                    castMedia(MainActivity.this, targetUrl, true, false);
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

    // The local proxy's port, as initHttpServer stores it.
    static int getProxyPort(MainActivity activity) {
        return activity.proxyPort;
    }

    static void setVideoSource(MainActivity activity, String path) {
        activity.videoPath = path;
    }

    static void callPromptForUrl(MainActivity activity) {
        activity.promptForUrl();
    }

    private String buildStreamUrl() {

        String token = new Date().getTime() + "";
        return "http://" + NetworkStatus.getInstance(appContext).getIpAddress() + ":" + videoServerPort + "/video?" + token;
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

    static int getSkipSeconds(MainActivity activity) {
        return activity.skipSeconds;
    }

    static void setMediaUrl(MainActivity activity, String streamUrl) {
        activity.embeddedPlayerUrl = streamUrl;
    }

    static void invokeLockControls(MainActivity activity) {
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
        if (!isAdFree()) {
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

    static ProgressDialog getProgressDialog(MainActivity activity) {
        return activity.progressDialog;
    }

    static void setVideoTitle(MainActivity activity, String videoTitle) {
        activity.currentTitle = videoTitle;
    }


    /**
     * Only the host of the parsed URI feeds the result; path, query and fragment are dropped. A
     * malformed source throws URISyntaxException to the caller.
     */
    private static String encodeUrlPath(String source) throws URISyntaxException {
        URI uri = new URI(source);

        source = InternetDomainName.from(uri.getHost()).topPrivateDomain().toString();

        return source;
    }

    private void showRatingPage() {
        ratingLayout.setBackground(getResources().getDrawable(2131231100));
        introCloseButton6.setVisibility(View.GONE);
        rateButton.setVisibility(View.GONE);
        // the rating buttons appear again after four seconds
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                MainActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        introCloseButton6.setVisibility(View.VISIBLE);
                        rateButton.setVisibility(View.VISIBLE);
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
        introPage1.setVisibility(View.GONE);
        introPage2.setVisibility(View.GONE);
        introPage3.setVisibility(View.GONE);
        introPage4.setVisibility(View.GONE);
        introPage5.setVisibility(View.GONE);
        introPage6.setVisibility(View.VISIBLE);
        introLayout.setVisibility(View.VISIBLE);
    }

    static FullScreenContentCallback getRewardedAdCallback(MainActivity activity) {
        return activity.rewardedAdCallback;
    }

    static String getBaseUrl(MainActivity activity) {
        return activity.baseUrl;
    }

    static void setNavigationUrl(MainActivity activity, String url) {
        activity.navigationUrl = url;
    }


    private void promptForUrl() {

        final String ipAddress = NetworkStatus.getFormattedIp();
        // Nothing is shown when the connection check fails. The VPN check at the end runs in every
        // case.
        if (NetworkStatus.getInstance(appContext).checkConnection(appContext, true)) {
            if (receiverConnected) {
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
                                    urlInput.setText(getResources().getString(2131820658) + "&v=" + NetworkStatus.getInstance(appContext).getAppVersion(false, DeviceInfo.getBuildVariant(appContext)) + "&r=" + NetworkStatus.getInstance(appContext).getCountryCode());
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
        return activity.rewardedAdLoadCallback;
    }

    static String getStreamReferer(MainActivity activity) {
        return activity.streamReferer;
    }

    static void setDeviceId(MainActivity activity, String pendingUrl) {
        activity.pendingUrl = pendingUrl;
    }


    private void goBack() {
        if (!destroyWebView()) {
            if (webView != null && webView.canGoBack() && webView.copyBackForwardList().getCurrentIndex() > 0) {
                resetPage(false);
                closeButton.setVisibility(View.GONE);
                videoInfoText.setOnClickListener(titleClickListener);
                // The per-page detection state is reset before navigating. Counts, found flags and
                // collected URLs from the page being left must not carry over to the next one.
                frameCount = 0;
                videoCount = 0;
                videoFound = false;
                audioFound = false;
                scanCount = 0;
                if (mediaList != null) {
                    // Exceptions from clear are swallowed inside the try, so the unlock below is
                    // still reached. Other holders of mediaLock never see the list
                    // half-cleared.
                    mediaLock.writeLock().lock();
                    try {
                        mediaList.clear();
                    } catch (Exception e) {
                    }
                    mediaLock.writeLock().unlock();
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


    private void goForward() {
        if (!destroyWebView()) {
            if (webView != null && webView.canGoForward()) {
                resetPage(false);
                closeButton.setVisibility(View.GONE);
                videoInfoText.setOnClickListener(titleClickListener);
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
                if (mediaList != null) {
                    mediaLock.writeLock().lock();
                    try {
                        mediaList.clear();
                    } catch (Exception e) {
                    }
                    mediaLock.writeLock().unlock();
                }
                detectedTitle = "";
                detectionEnabled = true;
                playlistFound = false;
                videoDetected = false;
                webView.goForward();
            }
        }
    }
    public static boolean isActive;
    private static String deviceName;
    private static String deviceHost;
    private static String deviceModel;

    // Services
    private AsyncHttpServer videoHttpServer;
    private boolean adsDisabled;
    boolean hlsFound;
    boolean imageFound;
    boolean subtitleFound;
    boolean dashFound;
    boolean mp4Found;
    boolean webmFound;
    boolean streamFound;
    Uri pendingContentUri;
    RelativeLayout headerLayout;
    private FrameLayout decorView;
    RelativeLayout footerLayout;
    Button okButton;
    private Button cancelButton;
    private RelativeLayout bannerLayout;
    Button moreButton;
    private View.OnClickListener playListener;
    private View.OnClickListener pauseListener;
    private View.OnClickListener stopListener;
    private View.OnClickListener rewindListener;
    private FrameLayout fullscreenContainer;
    private Button retryButton;
    private RelativeLayout progressLayout;
    private boolean navigationPending;
    private int loadProgress;
    private TextView infoTextView;
    private LinearLayout deviceListLayout;
    private String hostAddress = "";
    private String hostName = "";
    private int connectionState = 0;
    private String sessionId = "";
    private String mediaTitle = "";
    private String mediaType = "";
    private ReadWriteLock listLock;
    private final int permissionRequestCode;
    private final int fileRequestCode;
    private final int settingsRequestCode;
    boolean isCasting;
    int volume;
    boolean launchedExternally;
    boolean externalIntentHandled;
    private String lastTitle;
    private BroadcastReceiver receiver;

    /**
     * Static accessors like this one let other classes read and write private state of an activity
     * instance.
     */
    static LinearLayout accessLoadingLayout(MainActivity activity) {
        return activity.loadingLayout;
    }

    static String accessHostAddress(MainActivity activity) {
        return activity.hostAddress;
    }

    static void setMediaType(MainActivity activity, String value) {
        activity.mediaType = value;
    }


    // Takes a URL or content shared from another app and opens it.
    void handleIntent(Intent intent) {
        // Only these three actions are handled, and only once the address field exists. Any other
        // intent leaves externalIntentHandled unchanged.
        if (urlInput != null && intent != null && ("android.intent.action.WEB_SEARCH".equals(intent.getAction())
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
                NetworkStatus.getInstance(appContext);
                // Only the first URL found in the shared text is used. A missing TEXT extra
                // becomes the text "null" through this concatenation.
                List urls = NetworkStatus.extractUrls("" + intent.getExtras().get("android.intent.extra.TEXT"));
                if (urls != null && urls.size() > 0 && urls.get(0) != null) {
                    dataString = (String) urls.get(0);
                }
                // If the text gave no valid URL, the subject line is searched the same way.
                if (TextUtils.isEmpty(dataString) || !URLUtil.isValidUrl(dataString)) {
                    NetworkStatus.getInstance(appContext);
                    List subjectUrls = NetworkStatus.extractUrls("" + intent.getExtras().get("android.intent.extra.SUBJECT"));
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
                                        MainActivity.this.analyticsEvent = "External Content";
                                        MainActivity.this.showUpgradeDialog();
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
                                MainActivity.this.handleIncomingIntent(new Intent().setData(MainActivity.this.pendingContentUri));
                                return;
                            }
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    MainActivity.this.handleIncomingIntent(new Intent().setData(MainActivity.this.pendingContentUri));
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
                        MainActivity.urlInput.setText(url);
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
                                    MainActivity.this.navigateTo(false, false, true);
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
                                                    MainActivity.this.navigateTo(false, false, true);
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
                    Snackbar snackbar = Snackbar.make(MainActivity.getSnackbarAnchor(MainActivity.this),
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

    static AlertDialog getDialog(MainActivity activity) {
        return activity.activeDialog;
    }

    static ReviewInfo getReviewInfo(MainActivity activity) {
        return activity.reviewInfo;
    }

    static void setMediaTitle(MainActivity activity, String value) {
        activity.mediaTitle = value;
    }


    static AdView getAdView(MainActivity activity) {
        return activity.adView;
    }

    static ProgressBar accessProgressBar(MainActivity activity) {
        return activity.progressBar;
    }

    static void setAdsDisabled(MainActivity activity, boolean value) {
        activity.adsDisabled = value;
    }


    private boolean isAnyMediaFound() {
        return videoFound || audioFound || hlsFound || imageFound || subtitleFound || playlistFound || dashFound
                || mp4Found || webmFound || streamFound;
    }

    static View getSnackbarAnchor(MainActivity activity) {
        return activity.contentLayout;
    }

    static SharedPreferences getPrefs(MainActivity activity) {
        return activity.prefs;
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

    static SharedPreferences.Editor getPrefsEditor(MainActivity activity) {
        return activity.prefsEditor;
    }

    static void setHostName(MainActivity activity, String value) {
        activity.hostName = value;
    }

    static String getDeviceHost() {
        return deviceHost;
    }

    private void hideOverlayWithTransition() {
        // Layout transitions are removed for the hide so the banner vanishes without animation. A
        // fresh transition is then set for later changes. With no such group, the banner is still
        // hidden.
        ViewGroup group = (ViewGroup) findViewById(2131296620);
        if (group != null) {
            group.setLayoutTransition(null);
        }
        View banner = adContainer;
        if (banner != null) {
            banner.setVisibility(View.GONE);
        }
        if (group != null) {
            group.setLayoutTransition(new LayoutTransition());
        }
    }

    private void showInfoDialog2() {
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

    static FirebaseCrashlytics getCrashReporter(MainActivity activity) {
        return activity.crashlytics;
    }

    static String getMediaUrl(MainActivity activity) {
        return activity.embeddedPlayerUrl;
    }

    static void setHostAddress(MainActivity activity, String value) {
        activity.hostAddress = value;
    }

    static String getDeviceModel() {
        return deviceModel;
    }

    private void showPlayerControls() {
        // loadingLayout is hidden in both branches. Without a connection, the whole controls
        // container is hidden as well.
        loadingLayout.setVisibility(View.GONE);
        videoInfoText.setVisibility(View.VISIBLE);
        if (isConnected()) {
            playerControlsLayout.setVisibility(View.VISIBLE);
            videoProgressBar.setVisibility(View.GONE);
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
        playerControlsLayout.setVisibility(View.GONE);
    }

    static TextView getPositionText(MainActivity activity) {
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
    public static boolean keepAwakeStarted;
    /**
     * Set to true on ON_STOP and back to false on ON_START by AppLifecycleListener.
     */
    public static boolean deferIntentHandling;
    public static boolean isPlayerActive;
    private static boolean menuRefreshStarted;

    private AsyncServer videoAsyncServer;

    private AsyncHttpServer listHttpServer;

    private boolean adblockerEnabled;
    private String tvBrand = "";

    private int videoServerPort = 0;

    long introRatingValue;

    private String homepageUrl;

    boolean adRequestSent;

    public int checkHelperAppInstalled() {
        try {
            appContext.getPackageManager().getPackageInfo(
                    NetworkStatus.mirrorAppPackage,
                    0);
            return 1;
        } catch (PackageManager.NameNotFoundException e1) {
            try{
                appContext.getPackageManager().getPackageInfo(
                        NetworkStatus.mirrorProPackage,
                        0);
                return 1;
            }catch(PackageManager.NameNotFoundException e2){
                try{
                    appContext.getPackageManager().getPackageInfo(
                            NetworkStatus.mirrorAppPackage,
                            0);
                    return 1;
                }catch(PackageManager.NameNotFoundException e3){
                    try{
                        appContext.getPackageManager().getPackageInfo(
                                NetworkStatus.mirrorProPackage,
                                0);
                        return 1;
                    }catch(PackageManager.NameNotFoundException e4){

                    }
                }
            }
        }
        return 0;

    }

    public boolean canOpenPlayStore() {
        // Try Google play
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        if (appContext.getPackageManager().resolveActivity(intent, 0) != null)
            return(true);

        return(false);
    }

    protected void startMenuRefresh() {
        // re-check the connection state every 6 seconds and refresh the options menu
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                MainActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(!isTvConnected() || isAdShowing) {
                            setConnected(false);
                            supportInvalidateOptionsMenu();
                        } else {
                            setConnected(true);
                        }
                        setSessionFlag(false);
                        handler.postDelayed(this, 6000);
                    }
                });
            }
        }, 6000);
        menuRefreshStarted = true;
    }

    public void startKeepAwakeService() {

        if (keepAwakeStarted == false) {

            if (deferIntentHandling && sdkVersion >= 32) {
                        Toast.makeText(instance.getApplicationContext(), MainActivity.this.getResources().getString(R.string.service_fail_android_transition), Toast.LENGTH_LONG).show();
                        isPlayerActive = true;
                        return;
                    }

            Intent intent = new Intent(appContext.getApplicationContext(), KeepAwakeService.class);
            try {
                if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {

                    startService(intent);
                    return;
                }
                ContextCompat.startForegroundService(this, intent);
            } catch (Exception ex) {
                Toast.makeText(instance.getApplicationContext(), MainActivity.this.getResources().getString(R.string.service_fail_android_transition), Toast.LENGTH_LONG).show();
                isPlayerActive = true;

                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    appContext.stopService(intent);
                    return;
                }
                stopService(intent);

            }

        }
    }


    public void startVideoListServer() {
        if(!initialized && (asyncServer == null) && (listHttpServer == null)){
            asyncServer = new AsyncServer();
            listHttpServer = new AsyncHttpServer();

            listHttpServer.setErrorCallback(new CompletedCallback() {
                @Override
                public void onCompleted(Exception e) {
                    if (e != null) {
                        setInitialized(MainActivity.this, false);

                        MainActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(instance);
                                    alertDialogBuilder.setTitle(appContext.getResources().getString(R.string.list_httpserver_fail_dialog_title))
                                            .setMessage(appContext.getResources().getString(R.string.list_httpserver_fail_dialog_text))
                                            .setCancelable(false)
                                            .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            triggerBackClick(MainActivity.this);
                                        }
                                    });

                                    AlertDialog alertDialog = alertDialogBuilder.create();
                                    alertDialog.show();
                                } catch (WindowManager.BadTokenException se) {
                                    Log.e("MainActivity", "Fail to display Dialog (BadTokenException)");
                                }
                            }
                        });
                    }
                }
            });
            listHttpServer.listen(asyncServer, serverPort);

            initialized = true;
            listHttpServer.get("/videoList.xml", new HttpServerRequestCallback() {
                @Override
                public void onRequest(AsyncHttpServerRequest request, AsyncHttpServerResponse response) {
                    setSessionFlag(true);

                    //check if we should show the Dialog for the first time after the fist connect was made:
                    final boolean ratingShown = getPrefs(MainActivity.this).getBoolean("ratingShownAfterFistConnect", false);
                    final long ratingValue = getPrefs(MainActivity.this).getLong("introRating", -5);

                    if (ratingValue > -5) {
                        introRatingValue = ratingValue;
                    }

                    if (ratingShown == false && introRatingValue == 0 && introLayout.getVisibility() == View.GONE) {
                        MainActivity.this.runOnUiThread(new Runnable() {
                            public void run() {
                                if (getDialog(MainActivity.this) != null) {
                                    getDialog(MainActivity.this).dismiss();
                                }
                                MainActivity.this.showRatingPage();
                            }
                        });
                        getPrefsEditor(MainActivity.this).putBoolean("ratingShownAfterFistConnect", true);
                        getPrefsEditor(MainActivity.this).commit();
                    }

                    response.getHeaders().add("Access-Control-Allow-Origin", "*");
                    response.send(castFeed);

                    // The TV reports its state in the query of its poll: hand it to the "tv-connected" receiver.
                    Intent statusIntent = new Intent("tv-connected");
                    statusIntent.putExtra("connect_message", true);
                    statusIntent.putExtra("connect_message_url", request.getUrl());
                    LocalBroadcastManager.getInstance(MainActivity.this).sendBroadcast(statusIntent);

                    if(TextUtils.isEmpty(getTvUserAgent(MainActivity.this))){
                        String requestUserAgent = null;
                        if(request.getHeaders() != null){
                            requestUserAgent = request.getHeaders().get("User-Agent");
                            if(!TextUtils.isEmpty(requestUserAgent)){
                                setTvUserAgent(MainActivity.this, requestUserAgent);
                            }
                        }

                        setTvUserAgent(MainActivity.this, getTvUserAgent(MainActivity.this).toLowerCase());
                        setTvBrand(MainActivity.this, MainActivity.this.detectTvBrand(getTvUserAgent(MainActivity.this)));
                        if(getTvUserAgent(MainActivity.this).length() >= 100){
                            setTvUserAgent(MainActivity.this, invokeSanitizeUserAgent(MainActivity.this, getTvUserAgent(MainActivity.this)));
                        }
                    }
                }
            });
        }
    }

    public void handleIncomingIntent(Intent intent) {
        String mimeType = "Unknown";

        try {
            currentUri = intent.getData();
            final String contentType = getMimeType(appContext, currentUri);

            if (contentType != null && contentType.startsWith("video/avc") == false) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(appContext);
                            alertDialogBuilder
                                    .setTitle(getResources().getString(R.string.video_mime_not_supported))
                                    .setMessage(getResources().getString(R.string.video_mime_not_supported_text))
                                    .setCancelable(true)
                                    .setPositiveButton(getResources().getString(R.string.video_mime_not_supported_ok), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            invokeHideProgressDialog(MainActivity.this);
                                        }
                                    })
                                    .setNegativeButton(getResources().getString(R.string.video_mime_not_supported_force_playback), new DialogInterface.OnClickListener(){
                                        public void onClick(DialogInterface dialog, int id) {
                                            Intent intent = new Intent();
                                            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                            Uri uri = Uri.fromParts("package", getPackageName(), null);
                                            intent.setData(uri);
                                            startActivity(intent);
                                        }
                                    });
                            AlertDialog alertDialog = alertDialogBuilder.create();
                            alertDialog.show();
                        }catch(WindowManager.BadTokenException e32) {  }
                    }
                });

            }
            localStreamUrl = buildStreamUrl();
            mimeType = appContext.getContentResolver().getType(currentUri);

            if(TextUtils.isEmpty(mimeType)){
                loadStream(localStreamUrl, false, true);
                return;
            }

            if(mimeType.startsWith("video")){

                loadStream(localStreamUrl, false, true);
            }
            else {
                final String fileType = mimeType;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //*- show error dialog
                        try {
                            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(appContext);
                            alertDialogBuilder
                                    .setTitle(getResources().getString(R.string.cast_file_type_unknown_title))
                                    .setMessage(String.format(getResources().getString(R.string.cast_file_type_unknown_text), fileType))
                                    .setCancelable(true)
                                    .setPositiveButton(getResources().getString(R.string.cast_file_type_unknown_positive), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {

                                            invokeHideProgressDialog(MainActivity.this);

                                        }
                                    });

                            AlertDialog alertDialog = alertDialogBuilder.create();
                            alertDialog.show();
                        }catch(WindowManager.BadTokenException eBadToken) {  }
                    }
                });
            }
        }
        catch (Exception e){
            final String fileType = mimeType;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    //*- show error dialog
                    try {
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(appContext);
                        alertDialogBuilder
                                .setTitle(getResources().getString(R.string.cast_file_type_unknown_title))
                                .setMessage(String.format(getResources().getString(R.string.cast_file_type_unknown_text), fileType))
                                .setCancelable(true)
                                .setPositiveButton(getResources().getString(R.string.cast_file_type_unknown_positive), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {

                                        invokeHideProgressDialog(MainActivity.this);

                                    }
                                });

                        AlertDialog alertDialog = alertDialogBuilder.create();
                        alertDialog.show();
                    }catch(WindowManager.BadTokenException eBadToken) {  }
                }
            });
            return;
        }

    }

    public void startVideoServer() {
        if(!videoServerStarted && (videoAsyncServer == null)&& (videoHttpServer == null)) {

            try {
                videoAsyncServer = new AsyncServer();
                videoHttpServer = new AsyncHttpServer();
            }
            catch (Exception e){
                videoServerStarted = false;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(instance);
                            alertDialogBuilder.setTitle(appContext.getResources().getString(R.string.httpserver_fail_dialog_title))
                                    .setMessage(appContext.getResources().getString(R.string.httpserver_fail_dialog_text))
                                    .setCancelable(false)
                                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {

                                }
                            });

                            AlertDialog alertDialog = alertDialogBuilder.create();
                            alertDialog.show();

                        }catch(WindowManager.BadTokenException se){ Log.e("MainActivity", "Fail to display Dialog (BadTokenException)");  }
                    }
                });
            }

            if (videoHttpServer != null) {
                try {

                    videoHttpServer.get("/video", new HttpServerRequestCallback() {
                        @Override
                        public void onRequest(AsyncHttpServerRequest request, final AsyncHttpServerResponse response) {
                            response.setContentType("video/*");
                            try {
                                response.sendStream(
                                        appContext.getContentResolver().openInputStream(currentUri),
                                        getFileSize(currentUri)
                                );
                            } catch (FileNotFoundException e) {
                                response.code(404);
                                response.end();
                                MainActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(instance);
                                            alertDialogBuilder.setTitle(appContext.getResources().getString(R.string.httpserver_streaming_fail_dialog_title))
                                                    .setMessage(appContext.getResources().getString(R.string.httpserver_streaming_fail_dialog_text))
                                                    .setCancelable(false)
                                                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int id) {

                                                }
                                            });

                                            AlertDialog alertDialog = alertDialogBuilder.create();
                                            alertDialog.show();
                                        }catch(WindowManager.BadTokenException se){ Log.e("MainActivity", "Fail to display Dialog (BadTokenException)");  }
                                    }
                                });
                            }
                        }
                    });

                    // called on server errors
                    videoHttpServer.setErrorCallback(new CompletedCallback() {
                        @Override
                        public void onCompleted(final Exception e) {
                            if (e != null) {
                                setVideoServerStarted(MainActivity.this, false);
                                MainActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(instance);
                                            alertDialogBuilder.setTitle(appContext.getResources().getString(R.string.httpserver_streaming_fail_dialog_title))
                                                    .setMessage(appContext.getResources().getString(R.string.httpserver_streaming_fail_dialog_text))
                                                    .setCancelable(false)
                                                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int id) {
                                                }
                                            });

                                            AlertDialog alertDialog = alertDialogBuilder.create();
                                            alertDialog.show();
                                        }catch(WindowManager.BadTokenException me){ Log.e("MainActivity", "Fail to display Dialog (BadTokenException)");  }
                                    }
                                });

                            }
                        }
                    });
                    videoServerPort = videoHttpServer.listen(videoAsyncServer, videoServerPort).getLocalPort();

                    videoServerStarted = true;
                } catch (Exception e) {
                    videoServerStarted = false;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(instance);
                                alertDialogBuilder.setTitle(appContext.getResources().getString(R.string.httpserver_fail_dialog_title))
                                        .setMessage(appContext.getResources().getString(R.string.httpserver_fail_dialog_text))
                                        .setCancelable(false)
                                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {

                                    }
                                });

                                AlertDialog alertDialog = alertDialogBuilder.create();
                                alertDialog.show();
                            }catch (WindowManager.BadTokenException be) {
                                Log.e("MainActivity", "Fail to display Dialog (BadTokenException)");
                            }
                        }
                    });
                }
            }
        }
    }

    public void loadBannerAd() {
        MainActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isAdsReady(MainActivity.this)) {
                    final Handler bannerHandler = new Handler();
                    bannerHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadBannerAd();
                        }
                    }, 1000);
                    return;
                }
                getBannerContainerFromActivity(MainActivity.this).setVisibility(View.VISIBLE);
                getAdContainer(MainActivity.this).removeView(getAdView(MainActivity.this));
                setBannerAdView(MainActivity.this, new AdView(appContext));

                String bannerId = getResources().getString(R.string.ad_banner_id);
                getAdView(MainActivity.this).setAdUnitId(bannerId);

                getAdView(MainActivity.this).setAdListener(new AdListener() {
                        @Override
                        public void onAdLoaded() {
                            getBannerContainerFromActivity(MainActivity.this).setVisibility(View.GONE);
                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError errorCode) {
                            getBannerContainerFromActivity(MainActivity.this).setVisibility(View.VISIBLE);
                            String errorMsg = "Banner AppIntro - onAdFailedToLoad: " + errorCode;
                            if(MainActivity.this.analytics !=null) {
                                Bundle bundle = new Bundle();
                                bundle.putString("device", Build.MANUFACTURER + " / " + Build.MODEL);
                                bundle.putString("android_os", NetworkStatus.getInstance(appContext).getAndroidVersion() );
                                bundle.putString("error_type", (errorMsg != null) ? errorMsg.substring(0, Math.min(errorMsg.length(), 99)) : "errorMsg is null");

                                String installerPackage = NetworkStatus.getInstance(appContext).getInstallerPackage();
                                String initiatingPackage = NetworkStatus.getInstance(appContext).getInitiatingPackage();
                                bundle.putString("installer_package", !TextUtils.isEmpty(installerPackage) ? installerPackage.substring(0, Math.min(installerPackage.length(), 99)) : "installer unknown" );
                                bundle.putString("initiating_package", !TextUtils.isEmpty(initiatingPackage) ? initiatingPackage.substring(0, Math.min(initiatingPackage.length(), 99)) : "initiator unknown"  );

                                MainActivity.this.analytics.logEvent("ad_error", bundle);
                            }
                        }

                        @Override
                        public void onAdOpened() {
                        }


                        @Override
                        public void onAdClicked() {

                        }


                        @Override
                        public void onAdImpression() {

                        }
                        @Override
                        public void onAdClosed() {}

                });

                AdSize adSize = getAdSize(MainActivity.this);
                int adHeight = adSize.getHeightInPixels(appContext);
                if (adSize.getWidth() <= 0 || adSize.getHeight() <= 0 || adHeight <= 0) {
                    if(MainActivity.this.analytics !=null) {
                        Bundle bundle = new Bundle();
                        bundle.putString("device", Build.MANUFACTURER + " / " + Build.MODEL);
                        bundle.putString("android_os", NetworkStatus.getInstance(appContext).getAndroidVersion() );
                        String errorMsg = "Banner AppIntro - adSize is null or <= 0";
                        bundle.putString("error_type", (errorMsg != null) ? errorMsg.substring(0, Math.min(errorMsg.length(), 99)) : "errorMsg is null");

                        String installerPackage = NetworkStatus.getInstance(appContext).getInstallerPackage();
                        String initiatingPackage = NetworkStatus.getInstance(appContext).getInitiatingPackage();
                        bundle.putString("installer_package", !TextUtils.isEmpty(installerPackage) ? installerPackage.substring(0, Math.min(installerPackage.length(), 99)) : "installer unknown" );
                        bundle.putString("initiating_package", !TextUtils.isEmpty(initiatingPackage) ? initiatingPackage.substring(0, Math.min(initiatingPackage.length(), 99)) : "initiator unknown"  );

                        MainActivity.this.analytics.logEvent("ad_error", bundle);
                    }
                } else {
                    getAdContainer(MainActivity.this).getLayoutParams().height = adHeight;
                    getAdView(MainActivity.this).setAdSize(adSize);

                    if(getAdRequestBuilder(MainActivity.this) != null) {
                        setAdRequest(MainActivity.this, getAdRequestBuilder(MainActivity.this).build());
                    }
                    else {
                        final Handler loadAdBanner = new Handler();

                        loadAdBanner.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                loadBannerAd();
                            }
                        }, 2000);
                        String errorMsg = "Banner AppIntro - loadAdBanner: adRequestBuilder is null";
                        if(MainActivity.this.analytics !=null) {
                            Bundle bundle = new Bundle();
                            bundle.putString("device", Build.MANUFACTURER + " / " + Build.MODEL);
                            bundle.putString("android_os", NetworkStatus.getInstance(appContext).getAndroidVersion() );
                            bundle.putString("error_type", (errorMsg != null) ? errorMsg.substring(0, Math.min(errorMsg.length(), 99)) : "errorMsg is null");

                            String installerPackage = NetworkStatus.getInstance(appContext).getInstallerPackage();
                            String initiatingPackage = NetworkStatus.getInstance(appContext).getInitiatingPackage();
                            bundle.putString("installer_package", !TextUtils.isEmpty(installerPackage) ? installerPackage.substring(0, Math.min(installerPackage.length(), 99)) : "installer unknown" );
                            bundle.putString("initiating_package", !TextUtils.isEmpty(initiatingPackage) ? initiatingPackage.substring(0, Math.min(initiatingPackage.length(), 99)) : "initiator unknown"  );

                            MainActivity.this.analytics.logEvent("ad_error", bundle);
                        }
                        return;
                    }

                    if(getAdRequest(MainActivity.this) != null) {
                        getAdView(MainActivity.this).loadAd(getAdRequest(MainActivity.this));
                    } else {
                        //*event tracking
                        if(MainActivity.this.analytics !=null) {
                            Bundle bundle = new Bundle();
                            bundle.putString("device", Build.MANUFACTURER + " / " + Build.MODEL);
                            bundle.putString("android_os", NetworkStatus.getInstance(appContext).getAndroidVersion() );
                            String errorMsg = "Banner AppIntro - admobAdRequest is null";
                            bundle.putString("error_type", (errorMsg != null) ? errorMsg.substring(0, Math.min(errorMsg.length(), 99)) : "errorMsg is null");

                            String installerPackage = NetworkStatus.getInstance(appContext).getInstallerPackage();
                            String initiatingPackage = NetworkStatus.getInstance(appContext).getInitiatingPackage();
                            bundle.putString("installer_package", !TextUtils.isEmpty(installerPackage) ? installerPackage.substring(0, Math.min(installerPackage.length(), 99)) : "installer unknown" );
                            bundle.putString("initiating_package", !TextUtils.isEmpty(initiatingPackage) ? initiatingPackage.substring(0, Math.min(initiatingPackage.length(), 99)) : "initiator unknown"  );

                            MainActivity.this.analytics.logEvent("ad_error", bundle);
                        }
                        return;
                    }

                    RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    adParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);

                    getAdView(MainActivity.this).setLayoutParams(adParams);
                    getAdView(MainActivity.this).setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                    getAdContainer(MainActivity.this).addView(getAdView(MainActivity.this));
                }
            }
        });
    }
    private String lastSource;
    Button actionButton1;
    private String pageUrl2;
    private String appUrl;
    private View.OnClickListener backListener;
    private String youtubeUrl;
    private String newCookie;
    private boolean httpStarted;
    private String txtUrl2;
    private boolean isRecording;
    private boolean adVisible = true;
    private OkHttpClient httpClient3 = null;
    private int activeConnections = 0;
    private ReadWriteLock cacheLock;
    private boolean scaleCacheSize;
    private boolean canGoBack;

    /**
     * Starts the local HTTP server at most once. httpStarted is set only when start() succeeds, so
     * a failed start is tried again by the next call.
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
                this.proxyPort = this.httpServer.getListeningPort();
                this.httpStarted = true;
            } catch (IOException error) {

            }
        }
    }

    /**
     * Puts the intro in its premium state: the upgrade buttons of pages 2 and 4 lead on and their
     * next buttons are hidden, their extra buttons are shown, and page 5 loses its upgrade button.
     */
    protected void setupNormalViews() {
        this.introUpgradeButton2.setOnClickListener(this.introNext2Listener);
        this.introNextButton2.setVisibility(View.GONE);
        this.introExtraButton2.setVisibility(View.VISIBLE);
        this.introUpgradeButton4.setOnClickListener(this.introNext4Listener);
        this.introNextButton4.setVisibility(View.GONE);
        this.introExtraButton4.setVisibility(View.VISIBLE);
        this.introPage5Background.setBackgroundResource(R.drawable.auth_bottom);
        this.introUpgradeButton5.setVisibility(View.GONE);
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
                                    MainActivity.hideAdLoading(MainActivity.this);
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
                                        MainActivity.hideAdLoading(MainActivity.this);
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
                                        MainActivity.hideAdLoading(MainActivity.this);
                                    }
                                });

                                // A throw from show() is handled the same way as a show failure.
                                try {
                                    ad.show(MainActivity.this);
                                } catch (Throwable error) {
                                    MainActivity.hideAdLoading(MainActivity.this);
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
                                MainActivity.hideAdLoading(MainActivity.this);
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
     * keepAwakeStarted is static, so the flag is shared across activity instances. The service is
     * stopped only while the flag is set, and clearing it makes repeat calls do nothing.
     */
    public void stopKeepAwake() {
        if (keepAwakeStarted == true) {
            this.stopService(new Intent(MainActivity.this, KeepAwakeService.class));
            keepAwakeStarted = false;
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
                this.asyncServer.stop();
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
            if (this.videoHttpServer != null) {
                this.videoHttpServer.stop();
                this.videoHttpServer = null;
            }
            if (this.videoAsyncServer != null) {
                this.videoAsyncServer.stop();
                this.videoAsyncServer = null;
            }

            this.videoServerStarted = false;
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
                        // cacheLock and mediaLock cover the whole check-and-add, so no clear of
                        // the list runs during the scan, and every early return inside unlocks
                        // both first. Keep the order cacheLock, then mediaLock.
                        this.cacheLock.writeLock().lock();
                        this.mediaLock.writeLock().lock();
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
                                            exists = true;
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
                                                if (path.contains(".ism")) {
                                                    endIndex = path.indexOf(".ism") + 4;
                                                }
                                                if (path.contains(".m4v")) {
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
                                        this.mediaLock.writeLock().unlock();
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
                                        this.mediaLock.writeLock().unlock();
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
                        this.mediaLock.writeLock().unlock();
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
                                    MainActivity.getVideoCountText(MainActivity.this).setVisibility(View.VISIBLE);
                                    MainActivity.getVideoCountText(MainActivity.this).setOnClickListener(MainActivity.getWatchClickListener(MainActivity.this));
                                    MainActivity.getVideoCountText(MainActivity.this).setText(MainActivity.this.getResources().getString(R.string.play));
                                    MainActivity.getProgressBar(MainActivity.this).setVisibility(View.GONE);
                                    MainActivity.setPageUrl(MainActivity.this, MainActivity.getMediaUrl(MainActivity.this));
                                    MainActivity.setMediaUrl(MainActivity.this, MainActivity.getMediaUrl(MainActivity.this));
                                }
                            });
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    MainActivity.getVideoCountText(MainActivity.this).setVisibility(View.GONE);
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
                                        MainActivity.getVideoCountText(MainActivity.this).setVisibility(View.GONE);
                                    }
                                } else if (MainActivity.getMediaUrl(MainActivity.this) != null
                                        && MainActivity.getMediaUrl(MainActivity.this).contains("googlevideo.com")) {
                                    MainActivity.getStatusText(MainActivity.this).setText(
                                            MainActivity.this.getResources().getString(R.string.sniffer_visibility) + " Embedded Video");
                                } else {
                                    MainActivity.getStatusText(MainActivity.this).setText(
                                            MainActivity.this.getResources().getString(R.string.sniffer_visibility) + " "
                                                    + MainActivity.getMediaUrl(MainActivity.this));
                                }
                                MainActivity.getProgressBar(MainActivity.this).setVisibility(View.GONE);
                                MainActivity.getStatusText(MainActivity.this).setOnClickListener(MainActivity.getUrlClickListener(MainActivity.this));
                                MainActivity.setPageUrl(MainActivity.this, MainActivity.getMediaUrl(MainActivity.this));
                                MainActivity.setMediaUrl(MainActivity.this, MainActivity.getMediaUrl(MainActivity.this));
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
                        activity.showUpgradeDialog();
                    }
                });
            }
            // The neutral button only closes the dialog.
            builder.setNeutralButton(MainActivity.this.getResources().getString(R.string.no_thanks), null);
            builder.create().show();
        } catch (WindowManager.BadTokenException error) {
        }
    }
    private AsyncHttpServer secondAdHelper;
    Uri dataUri;
    private ArrayList mediaItems;
    private View.OnClickListener extraClickListener;
    RelativeLayout centerLayout;
    private boolean isStarted;
    private boolean stateFlag = false;
    private String savedText = "";
    private String cachedText = "";
    private String storedText = "";
    private int counter = 0; // Sent as purchase source to analytics
    private String currentErrorMessage = "";


    // Function to check if string in intercepted WebView request is pointing to media resource (eg. .mp4 file)
    public boolean isVideoResource(String url, String mimeType) {
        String nativePlayerExtensions = "(video\\/mp4|video\\/mpeg|video\\/webm|application\\/x-mpegurl|application\\/vnd.apple.mpegurl|application\\/dash|application\\/vnd.ms-sstr)";
        if (!TextUtils.isEmpty(mimeType) && mimeType.toLowerCase().matches(".*" + nativePlayerExtensions + ".*")) {
            return true;

        } else if (!TextUtils.isEmpty(url) && url.toLowerCase(Locale.getDefault()).matches("^.*(\\.avi|\\.avi|\\.mkv|\\.asf|\\.wmv|\\.mp4|\\.mov|\\.3gp|\\.vro|\\.mpg|\\.mpeg|\\.tp|\\.trp|\\.mov|\\.flv|\\.vob|\\.svi|\\.m2ts|\\.mts|\\.divx|\\.s4ud|\\.webm|\\.m3u8|videoplayback|\\.ism|\\.m4v|\\.mpd)(\\?.*|/.*|#.*|$)")) {

            // The media URL may be embedded in the path of another URL
            if (url.contains("/http")) {
                String str = url.substring(url.indexOf("/http") + 1, url.length());
                try {
                    String decodedUrl = Uri.decode(str);
                    if (!TextUtils.isEmpty(decodedUrl) && isVideoResource(decodedUrl, null)) {
                        MediaResource mediaResource = new MediaResource(decodedUrl);
                        mediaResource.setPageUrl(currentUrl2);
                        // Create mediaResource origin
                        try {
                            URL urlTMP = new URL(currentUrl2);
                            mediaResource.setOrigin(urlTMP.getProtocol() + "://" + urlTMP.getHost());
                        } catch (MalformedURLException e1) {
                            e1.printStackTrace();
                            mediaResource.setOrigin(currentUrl2);
                        }
                        Uri currentOrigin = Uri.parse(currentUrl2);
                        if (currentOrigin != null && !TextUtils.isEmpty(currentOrigin.getHost())) {
                            baseUrl = currentOrigin.getScheme() + "://" + currentOrigin.getHost();
                        }
                        onMediaFound(mediaResource, false);
                        return false;
                    }
                } catch (Exception e) {
                    return false;
                }
            } else if (url.contains("/embed/")) {
                return false;
            } else if (url.contains("vp9")) {
                return false;
            } else return !url.contains("redirector") || !url.contains("videoplayback");
        }
        return false;
    }

    /**
     * Returns true for URLs that are skipped (empty, _blank, data: or undefined) and for
     * the unsupported formats .3g2, .m2v and VP9; for the latter a dialog informs the user
     * when isExternalMediaType is set.
     */
    public boolean showUnsupportedFormat(String url, String mediaType, boolean isExternalMediaType) {
        if (TextUtils.isEmpty(url) || url.toLowerCase().equals("_blank")
                || url.startsWith("data:")
                || url.contains("undefined")) {
            return true;
        } else if (url.toLowerCase(Locale.getDefault()).matches("^.*(\\.3g2|\\.3g2|\\.m2v)(\\?.*|$)")
                || isVp9(mediaType)) {
            if (isExternalMediaType) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            final AlertDialog.Builder builder = new AlertDialog.Builder(appContext);
                            builder.setTitle(getResources().getString(2131820702));
                            builder
                                    .setMessage(getResources().getString(2131820701))
                                    .setCancelable(true)
                                    .setPositiveButton(getResources().getString(2131820799),
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int id) {
                                                    onDialogConfirmed(MainActivity.this);
                                                }
                                            });
                            builder.create().show();
                        } catch (WindowManager.BadTokenException e) {
                            Log.e("MainActivity", "Fail to display Dialog (BadTokenException)");
                        }
                    }
                });
            }
            return true;
        }
        return false;
    }

    public boolean loadUrl(String url, String mediaType, boolean isExternalMediaType) {
        if (TextUtils.isEmpty(url)) {
            return false;
        } else if (url != null && url.equals(embeddedPlayerUrl)) {
            return true;
        } else if (showUnsupportedFormat(url, mediaType, isExternalMediaType)) {
            return false;
        }
        MediaResource mediaResource = new MediaResource(url);
        onMediaFound(mediaResource, isExternalMediaType);
        return true;
    }

    public void fetchPlaylist(final Request request) {
        if (request != null) {
            httpClient2.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                }

                @Override
                public void onResponse(Call call, okhttp3.Response response) throws IOException {
                    if (response != null && response.body() != null) {
                        // Only small bodies are read to look for an M3U playlist
                        boolean containerTooBig = response.body().contentLength() > 1000000;
                        boolean contentRangeTooBig = response.body().contentLength() == -1
                                && (!TextUtils.isEmpty(response.header("Content-Range", "").toLowerCase())
                                && (response.header("Content-Range", "").toLowerCase().contains("/*")
                                || (response.header("Content-Range", "").toLowerCase().contains("/")
                                && Long.parseLong(response.header("Content-Range", "").toLowerCase().substring(response.header("Content-Range", "").toLowerCase().indexOf("/") + 1)) > 1000000)));
                        if (!containerTooBig && !contentRangeTooBig) {
                            String playlistBody = response.body().string();
                            if (!TextUtils.isEmpty(playlistBody) && playlistBody.toLowerCase().startsWith("#extm3u")) {
                                Map headers = new HashMap();
                                Headers headers2 = request.headers();
                                for (int i = 0; i < headers2.size(); i++) {
                                    headers.put(headers2.name(i), headers2.value(i));
                                }
                                MediaResource mediaResource = new MediaResource(request.url().toString(),
                                        "application/x-mpegURL", headers);
                                onMediaFound(mediaResource, false);
                            }
                        } else {
                            response.body().close();
                        }
                    }
                }
            });
        }
    }

    public boolean handleResource(String url, String mediaType, boolean isExternalMediaType, Map mediaHeaders, Request.Builder httpRequest) {
        if (TextUtils.isEmpty(url)) {
            return false;
        } else if (url.startsWith("data:")) {
            return false;
            // Skip html pages
        } else if (mediaType != null && (mediaType.contains("text/html") || mediaType.contains("application/xhtml+xml")
                || mediaType.contains("application/json")
                || mediaType.contains("application/wasm"))) {
            return false;
            // Skip sources that are already loaded
        } else if (url.equals(embeddedPlayerUrl) || (
                !TextUtils.isEmpty(embeddedPlayerUrl) && url.contains(embeddedPlayerUrl))
        ) {
            return true;
        } else if (showUnsupportedFormat(url, "", isExternalMediaType)) {
            return true;
        } else if (isVideoResource(url, mediaType)) {
            // Regular HTML page
            if (mediaType != null && (mediaType.contains("text/html") || mediaType.contains("application/xhtml+xml"))) {
                if (isExternalMediaType) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            urlInput.setText(url); // do it on the UI thread
                            navigateTo(false, isExternalMediaType, false);
                        }
                    });
                }
            } else if (!isNonVideoMimeType(mediaType)
                    && mediaHeaders != null) {
                Map headers = new HashMap();
                headers.put("Referer", (String) mediaHeaders.get("Referer"));
                headers.put("Origin", (String) mediaHeaders.get("Origin"));
                MediaResource mediaResource = new MediaResource(url, mediaType, headers);
                onMediaFound(mediaResource, isExternalMediaType);
                // Remember the Authorization header of the first request that has one
                if (TextUtils.isEmpty(authorizationHeader) && !TextUtils.isEmpty((CharSequence) mediaHeaders.get("Authorization"))) {
                    authorizationHeader = (String) mediaHeaders.get("Authorization");
                    authorizationHost = Uri.parse(url).getHost();
                }
            }
            return true;
        } else {
            // Check whether the response is an M3U playlist
            if (httpRequest != null) fetchPlaylist(httpRequest.build());
            return false;
        }
    }

    public void resetPage(boolean isSuspended) {
        // Reset webview client states
        if (webView != null) webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        streamReferer = "";
        // Reset webview dynamic properties
        videoInfoText.setText(getResources().getString(2131820685));
        videoProgressBar.setVisibility(View.VISIBLE);
        embeddedPlayerUrl = "";
        navigationUrl = "";
        streamTitle = "";
        streamUrl = "";
        lastSource = "";
        stateFlag = false;
        authorizationHeader = "";
        if (mediaList != null) {
            mediaLock.writeLock().lock();
            try {
                mediaList.clear();
            } catch (Exception e) {
                // ignored
            }
            mediaLock.writeLock().unlock();
        }
        videoCountText.setVisibility(View.GONE);
        mediaItems = null;
        overlayLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
        parsingLayout.setVisibility(View.GONE);
        videoInfoText.setOnClickListener(titleClickListener);
        videoCountText.setOnClickListener(secondaryClickListener);
        if (!receiverConnected && !isSuspended) restartPlayback();
        isAuthPending = false;
    }

    @Override
    public void applyOverrideConfiguration(Configuration overrideConfiguration) {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1) {
            return;
        }
        super.applyOverrideConfiguration(overrideConfiguration);
    }

    @Override
    public void onPurchasesResult(BillingResult billingResult, List list) {
        String str = "";
        if (billingResult.getResponseCode() == 0 && list != null) {
            if (isEnabled) {
                Log.d("MainActivity", "ckr skip onPurchasesUpdated() in MainActivity");
                return;
            }
            // Only the first purchase of the list is checked
            Purchase purchase = (Purchase) list.get(0);
            if (purchase != null && purchase.getProducts() != null
                    // For productIds get first list element
                    && purchase.getProducts().get(0) != null &&
                    purchase.getProducts().get(0).equals(appContext.getString(2131821188))) {
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    if (!purchase.isAcknowledged()) {
                        billingManager.acknowledgePurchase(purchase.getPurchaseToken());
                    }
                    isPremium = true;
                    prefsEditor.putBoolean("iabPurchasedPremium", true);
                    prefsEditor.putBoolean("playbarEnabled", true);
                    prefsEditor.putBoolean("adBlockerEnabled", true);
                    prefsEditor.putBoolean("adBlockerAIEnabled", true);
                    prefsEditor.putBoolean("homepageSaveOnExitEnabled", true);
                    prefsEditor.commit();
                    onResumeHook();
                    setupNormalViews();
                    cleanupPlayer();
                    runOnUiThread(new Runnable() {
                        public void run() {
                            View coordinatorLayout2 = getSnackbarAnchor(MainActivity.this);
                            Snackbar snackbar = Snackbar.make(
                                    introLayout.getVisibility() == View.VISIBLE ? getContentRoot(MainActivity.this) : coordinatorLayout2,
                                    getResources().getString(2131821197), Snackbar.LENGTH_LONG)
                                    .setActionTextColor(Color.WHITE).setDuration(5000); // 5 seconds, ms

                            snackbar.setCallback(new Snackbar.Callback() {
                                    @Override
                                    public void onDismissed(Snackbar snackbar, int i) {
                                    }
                                    @Override
                                    public void onShown(Snackbar snackbar) {
                                    }
                            });

                            snackbar.setAction(getResources().getString(2131821047), view -> {
                            });

                            View snackbarView = snackbar.getView();
                            snackbarView.setBackgroundColor(getResources().getColor(2131099706));
                            TextView textView = (TextView) snackbarView.findViewById(R.id.snackbar_text);
                            textView.setTextColor(Color.WHITE);
                            textView.setMaxLines(3);

                            snackbar.show();
                        }
                    });
                    // Firebase Analytics: Log purchase success
                    if (analytics != null) {
                        Bundle bundle = new Bundle();
                        bundle.putString("device", Build.MANUFACTURER + " / " + Build.MODEL);
                        bundle.putString("android_os", NetworkStatus.getInstance(appContext).getAndroidVersion());
                        bundle.putString("purchase_source", analyticsEvent);
                        String installerPackage = NetworkStatus.getInstance(appContext).getInstallerPackage();
                        String initiatingPackage = NetworkStatus.getInstance(appContext).getInitiatingPackage();
                        bundle.putString("installer_package", !TextUtils.isEmpty(installerPackage) ? installerPackage.substring(0, Math.min(installerPackage.length(), 99)) : "installer unknown");
                        bundle.putString("initiating_package", !TextUtils.isEmpty(initiatingPackage) ? initiatingPackage.substring(0, Math.min(initiatingPackage.length(), 99)) : "initiator unknown");
                        analytics.logEvent("purchase_success", bundle);
                    }
                } else {
                    if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
                        str = getResources().getString(2131821186);
                        showInfoDialog2();
                    } else if (purchase.getPurchaseState() == Purchase.PurchaseState.UNSPECIFIED_STATE) {
                        str = getResources().getString(2131821187);
                        showErrorToast(str);
                    }
                    // Firebase Analytics: Log recorded purchases
                    if (analytics != null) {
                        Bundle bundle = new Bundle();
                        bundle.putString("device", Build.MANUFACTURER + " / " + Build.MODEL);
                        bundle.putString("android_os", NetworkStatus.getInstance(appContext).getAndroidVersion());
                        bundle.putString("error_type", "onPurchasesUpdated: " + str);
                        String installerPackage = NetworkStatus.getInstance(appContext).getInstallerPackage();
                        String initiatingPackage = NetworkStatus.getInstance(appContext).getInitiatingPackage();
                        bundle.putString("installer_package", !TextUtils.isEmpty(installerPackage) ? installerPackage.substring(0, Math.min(installerPackage.length(), 99)) : "installer unknown");
                        bundle.putString("initiating_package", !TextUtils.isEmpty(initiatingPackage) ? initiatingPackage.substring(0, Math.min(initiatingPackage.length(), 99)) : "initiator unknown");
                        analytics.logEvent("purchase_error", bundle);
                    }
                }
            }
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            if (isEnabled) {
                Log.d("MainActivity", "ckr skip onPurchasesUpdated() in MainActivity");
                return;
            }
            isPremium = true;
            prefsEditor.putBoolean("iabPurchasedPremium", true);
            prefsEditor.putBoolean("playbarEnabled", true);
            prefsEditor.putBoolean("adBlockerEnabled", true);
            prefsEditor.putBoolean("adBlockerAIEnabled", true);
            prefsEditor.putBoolean("homepageSaveOnExitEnabled", true);
            prefsEditor.commit();
            onResumeHook();
            setupNormalViews();
            cleanupPlayer();
            runOnUiThread(new Runnable() {
                public void run() {
                    View coordinatorLayout2 = getSnackbarAnchor(MainActivity.this);
                    Snackbar snackbar = Snackbar.make(
                            introLayout.getVisibility() == View.VISIBLE ? getContentRoot(MainActivity.this) : coordinatorLayout2,
                            getResources().getString(2131821201), Snackbar.LENGTH_LONG)
                            .setActionTextColor(Color.WHITE).setDuration(5000); // 5 seconds, ms

                    snackbar.setCallback(new Snackbar.Callback() {
                        @Override
                        public void onDismissed(Snackbar snackbar, int i) {
                        }
                        @Override
                        public void onShown(Snackbar snackbar) {
                        }
                    });

                    snackbar.setAction(getResources().getString(2131821047), view -> {
                    });

                    View snackbarView = snackbar.getView();
                    snackbarView.setBackgroundColor(getResources().getColor(2131099706));
                    TextView textView = (TextView) snackbarView.findViewById(R.id.snackbar_text);
                    textView.setTextColor(Color.WHITE);
                    textView.setMaxLines(3);

                    snackbar.show();
                }
            });
            return;
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            if (introLayout.getVisibility() == View.VISIBLE) {
                if (introPage2.getVisibility() == View.VISIBLE)
                    introNext2Listener.onClick(introPage2);
                else if (introPage4.getVisibility() == View.VISIBLE) {
                    introNext4Listener.onClick(introPage4);
                }
                View viewMain = contentLayout;
                Snackbar snackbar = Snackbar.make(
                        introLayout.getVisibility() == View.VISIBLE ? getContentRoot(MainActivity.this) : viewMain,
                        getResources().getString(2131821189), Snackbar.LENGTH_LONG)
                        .setActionTextColor(Color.WHITE).setDuration(5000); // 5 seconds, ms

                snackbar.setCallback(new Snackbar.Callback() {
                    @Override
                    public void onDismissed(Snackbar snackbar, int i) {
                    }
                    @Override
                    public void onShown(Snackbar snackbar) {
                    }
                });

                snackbar.setAction(getResources().getString(2131821047), view -> {
                });

                View snackbarView = snackbar.getView();
                snackbarView.setBackgroundColor(getResources().getColor(2131099706));
                TextView textView = (TextView) snackbarView.findViewById(R.id.snackbar_text);
                textView.setTextColor(Color.WHITE);
                textView.setMaxLines(3);

                snackbar.show();
            } else {
                runOnUiThread(new Runnable() {
                    public void run() {
                        resetOverlay(MainActivity.this);
                        Toast.makeText(getApplicationContext(), getResources().getString(2131821189), Toast.LENGTH_LONG).show();
                    }
                });
            }
            return;
        } else {
            str = "onPurchasesUpdated: Code " + billingResult.getResponseCode() + (!TextUtils.isEmpty(billingResult.getDebugMessage()) ? " (" + billingResult.getDebugMessage() + ")" : "");
            // Firebase Analytics: Recorded errors from onPurchasesUpdated()
            if (analytics != null) {
                Bundle bundle = new Bundle();
                bundle.putString("device", Build.MANUFACTURER + " / " + Build.MODEL);
                bundle.putString("android_os", NetworkStatus.getInstance(appContext).getAndroidVersion());
                bundle.putString("error_type", str != null ? str.substring(0, Math.min(str.length(), 99)) : "errorMsg is null");
                String installerPackage = NetworkStatus.getInstance(appContext).getInstallerPackage();
                String initiatingPackage = NetworkStatus.getInstance(appContext).getInitiatingPackage();
                bundle.putString("installer_package", !TextUtils.isEmpty(installerPackage) ? installerPackage.substring(0, Math.min(installerPackage.length(), 99)) : "installer unknown");
                bundle.putString("initiating_package", !TextUtils.isEmpty(initiatingPackage) ? initiatingPackage.substring(0, Math.min(initiatingPackage.length(), 99)) : "initiator unknown");
                analytics.logEvent("purchase_error", bundle);
            }
            // Inform the user about unsuccessful purchase
            showErrorToast("Purchase - Billing Code " + billingResult.getResponseCode());
            return;
        }
    }

    // Copy the Set-Cookie headers of a response into the WebView cookie store
    public void syncCookies(okhttp3.Response response, String responseUrl) {
        try {
            CookieManager.getInstance().removeExpiredCookie();
            Iterator it = response.headers("Set-Cookie").iterator();
            while (it.hasNext()) {
                CookieManager.getInstance().setCookie(responseUrl, (String) it.next());
            }
        } catch (Exception e) {
            return;
        }
        flushCookies();
    }

    // Check if the content type mentions VP9
    public boolean isVp9(String contentType) {
        return !TextUtils.isEmpty(contentType) && contentType.contains("vp9");
    }
    private String castTarget;
    private String buildId;
    private boolean homepageSaveOnExit;
    boolean awaitingStoragePermission;

    public void handleMenuAction(String subject){

        String appInfos = getResources().getString(2131820868);
        // The detailed info line is used only when all five values are non-empty; otherwise the
        // resource text is sent.
        if (!TextUtils.isEmpty(appName) && !TextUtils.isEmpty(buildId) && !TextUtils.isEmpty(pendingUrl) && !TextUtils.isEmpty(lastSource) && !TextUtils.isEmpty(castTarget)){
            // With a flavor the line reads "flavor/name (pendingUrl lastSource)
            // [castTarget/buildId] ", without it the flavor prefix and trailing space are dropped.
            appInfos = !TextUtils.isEmpty(appFlavor) ? appFlavor + "/" + appName + " (" + pendingUrl + " " + lastSource + ")  [" + castTarget + "/" + buildId + "] " : appName + " (" + pendingUrl + " " + lastSource + ")  [" + castTarget + "/" + buildId + "]";

        }
        final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
        emailIntent.setType("text/plain");
        PackageInfo appPackageInfos;
        try { appPackageInfos = getPackageManager().getPackageInfo(getPackageName(),0);} catch (PackageManager.NameNotFoundException nnfe) { appPackageInfos = null; }
        boolean attachLog = false;
        try {
            final File logFile = new File(getFilesDir(), "de.zallarex.video.tv.cast.browser.tivo.log");
            final Uri uri = FileProvider.getUriForFile(getApplicationContext(), "de.zallarex.video.tv.cast.browser.tivo.provider", logFile);
            // The log is attached only when it has content and a provider URI was obtained; any
            // exception, such as the file lying outside the provider paths, leaves it unattached.
            if (logFile.length() > 0 && null != uri) {
                emailIntent.putExtra(android.content.Intent.EXTRA_STREAM, uri);
                attachLog = true;
            }
        } catch (Exception ignored) { attachLog = false; }
        // Runs before getNetworkSummary() is read for the message body below.
        NetworkStatus.getInstance(MainActivity.appContext).checkConnection(MainActivity.appContext, false);
        // ULTIMATE takes precedence over PREMIUM, "VTC " versus "VTC-" reflects castActive, and
        // the version reads versionName.versionCode, e.g. "1.4.120", or "?" when package info is
        // unavailable.
        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
                (DeviceInfo.isUltimate(getApplicationContext()) ? "ULTIMATE " : isPremium ? "PREMIUM " : "")
                        + (castActive ? "VTC " : "VTC-") + "" + getResources().getString(R.string.menu_send_logs_subject) + " "
                        + (appPackageInfos == null ? "?" : appPackageInfos.versionName+"."+appPackageInfos.versionCode) + " - " + subject);
        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{getResources().getString(R.string.menu_send_logs_email)});
        String deviceInfo = Build.MANUFACTURER + " / " + Build.MODEL;
        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, getResources().getString(R.string.menu_send_logs_device)
                + "\n" + deviceInfo
                + "\n" + NetworkStatus.getInstance(MainActivity.appContext).getAndroidVersion()
                + "\n" + NetworkStatus.getInstance(MainActivity.appContext).getNetworkSummary()
                + "\nNotifications: " + (NetworkStatus.hasNotificationPermission() ? "On" : "Off")
                + "\nBattery Mode: " + NetworkStatus.getBatteryStatus()
                + "\nBattery Saver: " + (NetworkStatus.getInstance(MainActivity.appContext).checkPowerSaveMode(false) ? "On" : "Off")
                + "\n\n" + getResources().getString(R.string.menu_send_logs_included)
                + "\n" + appInfos
                + "\n\n" + getResources().getString(R.string.menu_send_logs_user_agent)
                + "\n" + (!TextUtils.isEmpty(userAgent) ? userAgent : "Unknown")
                + "\n\n\n" + (attachLog ? "Attached is my last crash report:" : ""));
        startActivity(Intent.createChooser(emailIntent, getResources().getString(R.string.menu_send_logs_chooser)));

    }

    public void updateUrlField() {
        // urlInput is static and may not be set yet, so nothing is written until it exists.
        if (null != urlInput) {
            // Buyers of the homepage feature and premium users see their saved homepage; everyone
            // else gets the generated default.
            if (homepagePurchased || isPremium) {
                urlInput.setText(homepageUrl);
            } else {
                urlInput.setText(buildHomepageUrl());
            }
        }
    }

    public void loadHomepagePrefs() {
        // The fallbacks call buildHomepageUrl(), which reads isPremium, so isPremium must be set
        // before this runs.
        homepagePurchased = prefs.getBoolean("iabPurchasedHomepage", false);
        homepageSaveOnExit = prefs.getBoolean("homepageSaveOnExitEnabled", false);
        lastVisitedUrl = prefs.getString("homepageUrlLastVisited", buildHomepageUrl());
        homepageUrl = prefs.getString("homepageSavedUrl", buildHomepageUrl());
        if (homepageSaveOnExit) {
            // A last-visited URL containing "/tv-cast" is replaced by the saved homepage instead
            // of being restored.
            if (lastVisitedUrl.contains("/tv-cast")){
                // urlInput is used without a null check on this path, so it must be set before
                // calling this with save-on-exit enabled.
                urlInput.setText(homepageUrl);
            } else {
                urlInput.setText(lastVisitedUrl);
            }
        } else {
            updateUrlField();
        }
    }

    public String buildHomepageUrl() {
        // The base URL from resources is followed directly by "&", so it must already contain a
        // query string.
        return (isPremium ? getResources().getString(R.string.homepage_url_premium) : getResources().getString(R.string.homepage_url_free)) + "&v=" + NetworkStatus.getInstance(this).getAppVersion(false, DeviceInfo.isUltimate(appContext)) + "&r=" + NetworkStatus.getInstance(this).getCountryCode() + "&m=" + checkHelperAppInstalled() + "&re=" + NetworkStatus.getInstance(this).isRokuAppInstalled();
    }

    public String getFileName(final Uri uri) {
        Cursor cursor = null;
        // The query runs before the null check; any failure, including a null uri, leaves cursor
        // null and the default name in place.
        try {cursor = appContext.getContentResolver().query(uri, null, null, null, null, null);} catch (Exception ignored) {}
        String result = appContext.getResources().getString(R.string.media_def_name);
        if (null != uri) {
            if ("content".equalsIgnoreCase(uri.getScheme())) {
                try {
                    // A missing DISPLAY_NAME column makes getString throw, which is swallowed and
                    // keeps the default name.
                    if (cursor != null && cursor.moveToFirst()) {
                        result = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME));
                    }
                } catch (Exception ignored) {} finally {
                    if (null != cursor) cursor.close();
                }
            } else if ("file".equalsIgnoreCase(uri.getScheme())) {
                try {
                    File file = new File(uri.getPath());
                    // For file URIs the name is the text after the last slash, e.g.
                    // "/sdcard/a/clip.mp4" gives "clip.mp4".
                    result = file.getPath().substring(file.getPath().lastIndexOf("/") + 1);
                } catch (Exception ignored) {}
            }
        } else {
            // A null uri shows a crash dialog on the UI thread, its OK button recreates the
            // activity, and the default name is still returned.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        AlertDialog.Builder builder = new AlertDialog.Builder(appContext);
                        builder.setTitle(getResources().getString(R.string.global_crash_title))
                                .setMessage(String.format(getResources().getString(R.string.global_crash_info), "Unknown"))
                                .setCancelable(true)
                                .setPositiveButton(getResources().getString(R.string.global_ok), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        recreateActivity(MainActivity.this);
                                    }
                                });
                        AlertDialog alert = builder.create();
                        alert.show();
                    } catch (WindowManager.BadTokenException e) {
                    }
                }
            });
        }
        return result;
    }

    public long getFileSize(final Uri fileUri) {
        Cursor cursor = null;
        try {cursor = appContext.getContentResolver().query(fileUri, null, null, null, null, null);} catch (Exception ignored) {}
        // -1 means unknown size; it is returned for a null uri, an empty cursor or a null SIZE
        // value.
        long result = -1;
        if (null != fileUri) {
            if ("content".equalsIgnoreCase(fileUri.getScheme())) {
                try {
                    if (cursor != null && cursor.moveToFirst()) {
                        int col = cursor.getColumnIndex(OpenableColumns.SIZE);
                        if (!cursor.isNull(col)) {
                            result = cursor.getLong(col);
                        }
                    }
                } catch (Exception ignored) {} finally {
                    if (null != cursor) cursor.close();
                }
            } else if ("file".equalsIgnoreCase(fileUri.getScheme())) {
                try {
                    File file = new File(fileUri.getPath());
                    // File.length() returns 0 for a missing file instead of throwing, so the
                    // dialog below runs only when building the File fails, e.g. on a null path.
                    result = file.length();
                } catch (Exception e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                AlertDialog.Builder builder = new AlertDialog.Builder(appContext);
                                builder.setTitle(getResources().getString(R.string.global_crash_title))
                                        .setMessage(String.format(getResources().getString(R.string.global_crash_info), (fileUri != null ? fileUri.toString() : "Unknown")))
                                        .setCancelable(true)
                                        .setPositiveButton(getResources().getString(R.string.global_ok), new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                recreateActivity(MainActivity.this);
                                            }
                                        });
                                AlertDialog alert = builder.create();
                                alert.show();
                            } catch (WindowManager.BadTokenException ex) {
                            }
                        }
                    });
                }
            }
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        AlertDialog.Builder builder = new AlertDialog.Builder(appContext);
                        builder.setTitle(getResources().getString(R.string.global_crash_title))
                                .setMessage(String.format(getResources().getString(R.string.global_crash_info), "Unknown"))
                                .setCancelable(true)
                                .setPositiveButton(getResources().getString(R.string.global_ok), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        recreateActivity(MainActivity.this);
                                    }
                                });
                        AlertDialog alert = builder.create();
                        alert.show();
                    } catch (WindowManager.BadTokenException ex ) {
                    }
                }
            });
        }
        return result;
    }

    public String formatDuration(long duration) {
        // Integer division drops the sub-second part before rounding, so 1999 ms gives 1 s and
        // 3725000 ms gives 3725 s, formatted as "1:02:05"; under an hour 65000 ms gives "1:05".
        int d = Math.round(duration / 1000);
        int hours = d / 3600;
        int minutes = (d % 3600) / 60;
        int seconds = (d % 3600) % 60;
        return hours > 0 ? String.format("%d:%02d:%02d", hours, minutes, seconds) : String.format("%d:%02d", minutes, seconds);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request code 1 is handled; every other result is ignored
        // here.
        if (resultCode == RESULT_OK && requestCode == fileRequestCode) {
            if (!deferIntentHandling) {
                handleIncomingIntent(data);
            } else {
                // The Handler binds to the calling thread's looper, so the deferred call still
                // runs on the main thread, 500 ms later.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        handleIncomingIntent(data);
                    }
                }, 500);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // While the intro is showing, back is consumed without action if the root layout is also
        // visible; the default behaviour runs only when the root layout is hidden.
        if (introLayout.getVisibility() == View.VISIBLE){
            if (rootLayout.getVisibility() != View.VISIBLE){
                super.onBackPressed();
            }
        } else {
            // A fullscreen custom view is closed first, so back never leaves the page while video
            // is shown fullscreen.
            if (customViewShowing) {
                chromeClient.onHideCustomView();
            } else if (!destroyWebView()) {
                // Index 0 is the first history entry, so going back needs both canGoBack() and an
                // earlier entry.
                if (webView != null && webView.canGoBack() && webView.copyBackForwardList().getCurrentIndex() > 0) {
                    // The close button is hidden and the title click handler restored before
                    // navigating back.
                    closeButton.setVisibility(View.GONE);
                    videoInfoText.setOnClickListener(titleClickListener);
                    goBack();
                } else {
                    // While a storage permission request is pending, back takes the default path
                    // instead of asking to exit.
                    if (!awaitingStoragePermission) {
                        try {
                            AlertDialog.Builder builder = new AlertDialog.Builder(appContext);
                            builder.setTitle(getResources().getString(R.string.dialog_exit))
                                    .setMessage(getResources().getString(R.string.dialog_exit_text))
                                    .setCancelable(true)
                                    .setPositiveButton(getResources().getString(R.string.dialog_exit_background), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            // Exit sends the task to the background rather than
                                            // finishing the activity.
                                            moveTaskToBack(true);
                                        }
                                    })
                                    .setNegativeButton(getResources().getString(R.string.dialog_exit_cancel), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                        }
                                    });
                            AlertDialog alert = builder.create();
                            alert.show();
                        } catch (WindowManager.BadTokenException e) {
                            // The dialog needs a live window token; if the window is gone the exit
                            // prompt is skipped and only logged.
                            Log.e("MainActivity", "Fail to display Dialog (BadTokenException)");
                        }
                    } else {
                        super.onBackPressed();
                    }
                }
            }
        }
    }
    public static boolean isInForeground;
    private static Uri incomingUri;
    private static String iosUserAgent;
    private static String androidUserAgent;
    private static String playingTitle;
    public static OkHttpClient redirectClient;
    private ProgressBar loadingProgressBar;
    private ProgressBar parsingProgressBar;
    boolean isTvDevice;
    boolean dialogVisible;
    private View.OnLongClickListener videoLongClickListener;
    private View.OnClickListener titleClickListener;
    private FrameLayout webViewContainer;
    RelativeLayout introPage5Background;
    public RecyclerView recyclerView;
    Button introUpgradeButton2;
    Button introExtraButton2;
    View.OnClickListener introNext2Listener;
    Button introPermissionButton;
    long videoDuration;
    View.OnClickListener permissionRequestListener;
    long videoPosition;
    View.OnClickListener introNext3Listener;
    Button introExtraButton3;
    Button introUpgradeButton4;
    boolean firstLoad;
    boolean adRequested;
    Button introExtraButton4;
    View.OnClickListener introNext4Listener;
    private String lastPageTitle;
    private String lastVideoUrl;
    Button introUpgradeButton5;
    private String lastMimeType;
    Button introCloseButton6;
    Button rateButton;
    private String lastReferer;
    RelativeLayout ratingLayout;
    boolean castRequested;
    boolean castInProgress;
    public boolean atLeastOnce;
    public boolean seekbarTracking;
    public boolean adDisplayed;
    private ArrayList suggestedUrls;
    private RelativeLayout overlayLayout;
    private View.OnClickListener suggestionsListener;
    private RelativeLayout contentLayout;
    private boolean shouldResume;
    public boolean intentHandled;
    private RelativeLayout videoFoundLayout;
    private int playerMode = 0;
    private boolean externalCast = false;
    private boolean isEmbeddedPlayer = false;
    private boolean returnToRoot = false;
    private OkHttpClient proxyClient = null;
    boolean loadingStarted = false;
    long lastRatingTime;
    long introRating;
    long paywallCasting;
    private boolean settingsLoaded;
    private boolean premiumChecked;
    private boolean upgradeShown;
    boolean introFinished;
    private boolean urlDialogShown;
    private boolean playbarVisible;
    private String elapsedTimeString;
    private String durationString;

    /**
     * Holds one selectable stream variant. The bandwidth is kept as a string in bits per second
     * and is parsed only when a display name is built.
     */
    public class ListEntry {
        String bandwidth;
        String resolution;
        String url;

        public String getBandwidth() {
            return bandwidth;
        }

        /**
         * Converts bits per second to megabits using a factor of 1000, not 1024. For example,
         * "2500000" becomes "2.5 Mbps", or "1280x720 (2.5 Mbps)" with the resolution "1280x720". The decimal
         * separator follows the default locale.
         */
        public String getDisplayName() {
            try {
                float mbps = Float.parseFloat(bandwidth) / 1000.0F / 1000.0F;
                if (!TextUtils.isEmpty(resolution)) {
                    return String.format("%1s (%2.1f Mbps)", resolution, Float.valueOf(mbps));
                }
                return String.format("%1.1f Mbps", Float.valueOf(mbps));
            } catch (Exception e) {
                return "Unknown Quality";
            }
        }

        public String getUrl() {
            return url;
        }

        /**
         * Two qualities are equal when their display names match, so the URL is ignored. Variants
         * whose bandwidths round to the same tenth of a megabit and share a label count as
         * duplicates. All unparseable entries also compare equal to each other.
         */
        @Override
        public boolean equals(Object other) {
            if (other == null) {
                return false;
            }
            // Only ListEntry arguments are expected here. Any other non-null type makes this
            // cast throw.
            if (getDisplayName().equals(((ListEntry) other).getDisplayName())) {
                return true;
            }
            return false;
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The static context and instance always point at the most recently created activity,
        // because helpers and listeners reach the activity through them.
        appContext = this;
        instance = this;
        notifications.NotificationPermissionHelper.init(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(lifecycleListener = new AppLifecycleListener());
        // The first-launch check runs before the layout is set, so it reflects the state before
        // this launch writes anything.
        isFirstLaunch = checkFirstLaunch();
        setContentView(2131492895);
        sdkVersion = Build.VERSION.SDK_INT;
        startup.StartupTasks.run();
        FirebaseRemoteConfig config = FirebaseRemoteConfig.getInstance();
        config.setConfigSettingsAsync(new FirebaseRemoteConfigSettings.Builder().setMinimumFetchIntervalInSeconds(3600L).build());
        config.setDefaultsAsync(2132017156);
        // Posting with zero delay on the main looper runs the remote-config fetch after onCreate
        // returns, not inside it.
        new Handler().postDelayed(new ConfigFetchTask(this, config), 0);
        initAnalytics();
        crashlytics = FirebaseCrashlytics.getInstance();
        // The tablet flag is assigned inside the condition. Only the iOS agent differs between
        // tablet and phone; the Android agent is the same in both branches.
        if (isTablet = getResources().getBoolean(2131034118)) {
            iosUserAgent = "Mozilla/5.0 (iPad; CPU OS 11_0 like Mac OS X) AppleWebKit/537.51.2 (KHTML, like Gecko) Version/7.0 Mobile/11D167 Safari/9537.53";
            androidUserAgent = "Mozilla/5.0 (Linux; Android 4.4.4;) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/76.0.0.0 Mobile Safari/537.36";
        } else {
            iosUserAgent = "Mozilla/5.0 (iPhone; CPU iPhone OS 11_0 like Mac OS X) AppleWebKit/537.51.2 (KHTML, like Gecko) Version/7.0 Mobile/11D167 Safari/9537.53";
            androidUserAgent = "Mozilla/5.0 (Linux; Android 4.4.4;) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/76.0.0.0 Mobile Safari/537.36";
        }
        isTvDevice = DeviceInfo.isTvDevice(getApplicationContext());
        billingManager = new de.zallarex.video.tv.cast.browser.tivo.iab.BillingHelper(this);
        recyclerView = (RecyclerView) findViewById(2131296644);
        adBlocker = new BlocklistManager(appContext);
        // The editor is created from the same prefs instance that later reads use.
        // Preferences are loaded only after both exist.
        prefsEditor = (prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext())).edit();
        loadSettings();
        isRestarting = false;
        // -1 means position and duration are unknown until playback reports them.
        videoPosition = -1L;
        videoDuration = -1L;
        playbackStarted = false;
        firstLoad = true;
        castRequested = false;
        castInProgress = false;
        adRequested = false;
        isCastPending = false;
        // One client keeps redirects unfollowed, so responses can be inspected hop by hop. The
        // static client follows them to the final resource.
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.followRedirects(false).followSslRedirects(false);
        this.httpClient2 = builder.build();
        OkHttpClient.Builder builder2 = new OkHttpClient.Builder();
        builder2.followRedirects(true).followSslRedirects(true);
        redirectClient = builder2.build();
        // The bookmark manager is static and is built only once per process. It survives activity
        // recreation, and an empty manager is used when nothing could be loaded.
        if (BookmarksActivity.bookmarksManager == null) {
            BookmarksManager manager = BookmarksManager.loadBookmarksManager();
            if (manager == null) {
                BookmarksActivity.bookmarksManager = new BookmarksManager();
            } else {
                BookmarksActivity.bookmarksManager = manager;
            }
        }
        // Convert bookmarks stored in the old file and delete that file afterwards.
        File fileStreamPath = appContext.getFileStreamPath("bookmarkData");
        // The old file is deleted only after the conversion has written its result. Any read
        // failure keeps the file, so the conversion is retried on the next launch.
        if (fileStreamPath != null && fileStreamPath.exists()) {
            FileInputStream stream = null;
            try {
                stream = appContext.openFileInput("bookmarkData");
                de.zallarex.video.tv.cast.browser.tivo.bookmarkFix.BookmarkFileConverter converter =
                        new de.zallarex.video.tv.cast.browser.tivo.bookmarkFix.BookmarkFileConverter("bookmarkDataResult.txt");
                converter.readStream(stream, true);
                converter.writeResult(null);
                fileStreamPath.delete();
            } catch (EOFException e) {
                System.out.println("End of file reached.");
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        introLayout = (RelativeLayout) findViewById(2131296492);
        introPage1 = (RelativeLayout) findViewById(2131296469);
        (introNextButton1 = (Button) findViewById(2131296468)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainActivity.this.introPage1.setVisibility(8);
                if (MainActivity.this.analytics != null) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("appintroPageClosed", 1);
                    MainActivity.this.analytics.logEvent("appintro_android", bundle);
                }
                MainActivity activity = MainActivity.this;
                if (activity.isTvDevice) {
                    if (Build.VERSION.SDK_INT >= 33) {
                        if (notifications.NotificationPermissionHelper.isPermissionGranted()) {
                            MainActivity.this.introPage5.setVisibility(0);
                            if (MainActivity.this.analytics != null) {
                                Bundle bundle = new Bundle();
                                bundle.putInt("appintroPageOpened", 5);
                                MainActivity.this.analytics.logEvent("appintro_android", bundle);
                            }
                        } else {
                            MainActivity.this.introPage3.setVisibility(0);
                            if (!MainActivity.isPremium(MainActivity.this)) {
                                MainActivity.refreshPurchaseInfo(MainActivity.this);
                            }
                            if (MainActivity.this.analytics != null) {
                                Bundle bundle = new Bundle();
                                bundle.putInt("appintroPageOpened", 3);
                                MainActivity.this.analytics.logEvent("appintro_android", bundle);
                            }
                        }
                    } else {
                        activity.introPage5.setVisibility(0);
                        if (MainActivity.this.analytics != null) {
                            Bundle bundle = new Bundle();
                            bundle.putInt("appintroPageOpened", 5);
                            MainActivity.this.analytics.logEvent("appintro_android", bundle);
                        }
                    }
                    MainActivity.this.introUpgradeButton5.setVisibility(8);
                    return;
                }
                // Non-TV devices always continue to page 2 with its upgrade offer.
                activity.introPage2.setVisibility(0);
                if (!MainActivity.isPremium(MainActivity.this)) {
                    MainActivity.refreshPurchaseInfo(MainActivity.this);
                }
                if (MainActivity.this.analytics != null) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("appintroPageOpened", 2);
                    MainActivity.this.analytics.logEvent("appintro_android", bundle);
                }
            }
        });
        introPage2 = (RelativeLayout) findViewById(2131296474);
        (introUpgradeButton2 = (Button) findViewById(2131296471)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainActivity activity = MainActivity.this;
                activity.analyticsEvent = "intro_2";
                activity.showUpgradeDialog();
            }
        });
        introExtraButton2 = (Button) findViewById(2131296473);
        introNextButton2 = (Button) findViewById(2131296472);
        introNext2Listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainActivity.this.introPage2.setVisibility(8);
                if (MainActivity.this.analytics != null) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("appintroPageClosed", 2);
                    MainActivity.this.analytics.logEvent("appintro_android", bundle);
                }
                // On API 33 and up, the permission page is shown only while notifications are not
                // yet granted. Below 33 there is no runtime permission, so page 3 is never shown.
                if (Build.VERSION.SDK_INT >= 33) {
                    if (notifications.NotificationPermissionHelper.isPermissionGranted()) {
                        MainActivity.this.introPage4.setVisibility(0);
                        if (!MainActivity.isPremium(MainActivity.this)) {
                            MainActivity.refreshPurchaseInfo(MainActivity.this);
                        }
                        if (MainActivity.this.analytics != null) {
                            Bundle bundle = new Bundle();
                            bundle.putInt("appintroPageOpened", 4);
                            MainActivity.this.analytics.logEvent("appintro_android", bundle);
                            return;
                        }
                    } else {
                        MainActivity.this.introPage3.setVisibility(0);
                        if (!MainActivity.isPremium(MainActivity.this)) {
                            MainActivity.refreshPurchaseInfo(MainActivity.this);
                        }
                        if (MainActivity.this.analytics != null) {
                            Bundle bundle = new Bundle();
                            bundle.putInt("appintroPageOpened", 3);
                            MainActivity.this.analytics.logEvent("appintro_android", bundle);
                            return;
                        }
                    }
                } else {
                    MainActivity activity = MainActivity.this;
                    if (activity.isTvDevice) {
                        activity.introPage5.setVisibility(0);
                        if (!MainActivity.isPremium(MainActivity.this)) {
                            MainActivity.refreshPurchaseInfo(MainActivity.this);
                        }
                        if (MainActivity.this.analytics != null) {
                            Bundle bundle = new Bundle();
                            bundle.putInt("appintroPageOpened", 5);
                            MainActivity.this.analytics.logEvent("appintro_android", bundle);
                        }
                        MainActivity.this.introUpgradeButton5.setVisibility(8);
                        return;
                    }
                    activity.introPage4.setVisibility(0);
                    if (!MainActivity.isPremium(MainActivity.this)) {
                        MainActivity.refreshPurchaseInfo(MainActivity.this);
                    }
                    if (MainActivity.this.analytics != null) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("appintroPageOpened", 4);
                        MainActivity.this.analytics.logEvent("appintro_android", bundle);
                    }
                }
            }
        };
        introNextButton2.setOnClickListener(introNext2Listener);
        introPage3 = (RelativeLayout) findViewById(2131296478);
        introPermissionButton = (Button) findViewById(2131296476);
        // The first tap relabels the button. If permission is already granted, the same button is
        // rewired to advance to the next page, so it takes a second tap to move on. The next-page
        // listener is read from the field at click time, so assigning it further down is enough.
        permissionRequestListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainActivity activity = MainActivity.this;
                activity.introPermissionButton.setText(activity.getResources().getString(2131820946));
                if (notifications.NotificationPermissionHelper.isPermissionGranted()) {
                    MainActivity activity1 = MainActivity.this;
                    activity1.introPermissionButton.setOnClickListener(activity1.introNext3Listener);
                    return;
                }
                MainActivity.requestNotificationPermission(MainActivity.this);
            }
        };
        introNext3Listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainActivity.this.introPage3.setVisibility(8);
                if (MainActivity.this.analytics != null) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("appintroPageClosed", 3);
                    MainActivity.this.analytics.logEvent("appintro_android", bundle);
                }
                MainActivity activity = MainActivity.this;
                if (activity.isTvDevice) {
                    activity.introPage5.setVisibility(0);
                    if (!MainActivity.isPremium(MainActivity.this)) {
                        MainActivity.refreshPurchaseInfo(MainActivity.this);
                    }
                    if (MainActivity.this.analytics != null) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("appintroPageOpened", 5);
                        MainActivity.this.analytics.logEvent("appintro_android", bundle);
                    }
                    MainActivity.this.introUpgradeButton5.setVisibility(8);
                    return;
                }
                activity.introPage4.setVisibility(0);
                if (!MainActivity.isPremium(MainActivity.this)) {
                    MainActivity.refreshPurchaseInfo(MainActivity.this);
                }
                if (MainActivity.this.analytics != null) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("appintroPageOpened", 4);
                    MainActivity.this.analytics.logEvent("appintro_android", bundle);
                }
            }
        };
        introPermissionButton.setOnClickListener(permissionRequestListener);
        introExtraButton3 = (Button) findViewById(2131296477);
        introPage4 = (RelativeLayout) findViewById(2131296483);
        (introUpgradeButton4 = (Button) findViewById(2131296480)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainActivity activity = MainActivity.this;
                activity.analyticsEvent = "intro_4";
                activity.showUpgradeDialog();
            }
        });
        introExtraButton4 = (Button) findViewById(2131296482);
        introNextButton4 = (Button) findViewById(2131296481);
        introNext4Listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainActivity.this.introPage4.setVisibility(8);
                if (MainActivity.this.analytics != null) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("appintroPageClosed", 4);
                    MainActivity.this.analytics.logEvent("appintro_android", bundle);
                }
                // Page 5 is the last common step. TV devices lose its upgrade button here as well.
                MainActivity.this.introPage5.setVisibility(0);
                if (!MainActivity.isPremium(MainActivity.this)) {
                    MainActivity.refreshPurchaseInfo(MainActivity.this);
                }
                if (MainActivity.this.analytics != null) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("appintroPageOpened", 5);
                    MainActivity.this.analytics.logEvent("appintro_android", bundle);
                }
                MainActivity activity = MainActivity.this;
                if (activity.isTvDevice) {
                    activity.introUpgradeButton5.setVisibility(8);
                }
            }
        };
        introNextButton4.setOnClickListener(introNext4Listener);
        introPage5 = (RelativeLayout) findViewById(2131296487);
        introPage5Background = (RelativeLayout) findViewById(2131296484);
        if (isTvDevice) {
            introPage5Background.setBackgroundResource(2131231097);
        }
        (introNextButton5 = (Button) findViewById(2131296485)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainActivity.this.introPage5.setVisibility(8);
                if (MainActivity.this.analytics != null) {
                    Bundle bundle1 = new Bundle();
                    bundle1.putInt("appintroPageClosed", 5);
                    MainActivity.this.analytics.logEvent("appintro_android", bundle1);
                }
                // -5 marks "no stored rating". Any stored value above it replaces the in-memory
                // rating.
                long storedRating = MainActivity.getPrefs(MainActivity.this).getLong("introRating", -5L);
                if (storedRating > -5L) {
                    MainActivity.this.introRating = storedRating;
                }
                MainActivity activity1 = MainActivity.this;
                long rating = activity1.introRating;
                // Only a rating of exactly 1 leads to the rating page. Every other value closes
                // the intro right away.
                if (rating != -1L && rating != 0L && rating == 1L) {
                    // This key is spelled as stored and must match wherever it is read.
                    MainActivity.getPrefsEditor(activity1).putBoolean("ratingShownAfterFistConnect", true);
                    MainActivity.getPrefsEditor(MainActivity.this).commit();
                    MainActivity.this.introPage6.setVisibility(0);
                    if (MainActivity.this.analytics != null) {
                        Bundle bundle1 = new Bundle();
                        bundle1.putInt("appintroPageOpened", 6);
                        MainActivity.this.analytics.logEvent("appintro_android", bundle1);
                    }
                    // Both exits of the rating page stay hidden for 4 seconds, so the in-app
                    // review prompt can appear first.
                    MainActivity.this.introCloseButton6.setVisibility(8);
                    MainActivity.this.rateButton.setVisibility(8);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            MainActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    MainActivity.this.introCloseButton6.setVisibility(0);
                                    MainActivity.this.rateButton.setVisibility(0);
                                }
                            });
                        }
                    }, 4000L);
                    MainActivity.setReviewManager(MainActivity.this, ReviewManagerFactory.create(MainActivity.appContext));
                    try {
                        // The review flow is launched only if the request succeeded. Every failure
                        // here is swallowed and leaves page 6 open.
                        MainActivity.getReviewManager(MainActivity.this).requestReviewFlow().addOnCompleteListener(new OnCompleteListener() {
                            @Override
                            public void onComplete(Task requestTask) {
                                if (requestTask.isSuccessful()) {
                                    MainActivity.setReviewInfo(MainActivity.this, (ReviewInfo) requestTask.getResult());
                                    try {
                                        MainActivity.getReviewManager(MainActivity.this)
                                                .launchReviewFlow(MainActivity.instance, MainActivity.getReviewInfo(MainActivity.this))
                                                .addOnCompleteListener(new OnCompleteListener() {
                                            @Override
                                            public void onComplete(Task task) {}
                                        });
                                    } catch (NullPointerException e) {}
                                }
                            }
                        });
                        // This returns without writing showIntroDone. That flag is written only
                        // when page 6 is closed.
                        return;
                    } catch (Exception e) {
                        return;
                    }
                }
                // Hides the intro and records that it is finished. commit() writes synchronously,
                // so the flag is on disk before the next launch check.
                activity1.introLayout.setVisibility(8);
                if (MainActivity.getPrefsEditor(MainActivity.this) != null) {
                    MainActivity.getPrefsEditor(MainActivity.this).putBoolean("showIntroDone", true);
                    MainActivity.getPrefsEditor(MainActivity.this).commit();
                }
                // Phones get sensor-driven orientation here. Tablets keep whatever orientation
                // they already have.
                if (!MainActivity.isTablet) {
                    MainActivity.instance.setRequestedOrientation(4);
                }
            }
        });
        (introUpgradeButton5 = (Button) findViewById(2131296486)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainActivity activity = MainActivity.this;
                activity.analyticsEvent = "intro_5";
                activity.showUpgradeDialog();
            }
        });
        introPage6 = (RelativeLayout) findViewById(2131296491);
        ratingLayout = (RelativeLayout) findViewById(2131296488);
        ratingLayout = (RelativeLayout) findViewById(2131296488);
        (introCloseButton6 = (Button) findViewById(2131296489)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainActivity.this.introLayout.setVisibility(8);
                MainActivity.this.introPage6.setVisibility(8);
                if (MainActivity.this.analytics != null) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("appintroPageClosed", 6);
                    MainActivity.this.analytics.logEvent("appintro_android", bundle);
                }
                if (MainActivity.getPrefsEditor(MainActivity.this) != null) {
                    MainActivity.getPrefsEditor(MainActivity.this).putBoolean("showIntroDone", true);
                    MainActivity.getPrefsEditor(MainActivity.this).commit();
                }
                if (!MainActivity.isTablet) {
                    MainActivity.instance.setRequestedOrientation(4);
                }
                MainActivity activity = MainActivity.this;
                // On TV devices, closing the intro runs neither the completion hook nor the start
                // page.
                if (!activity.isTvDevice) {
                    MainActivity.onIntroCompleted(activity);
                    MainActivity.this.showStartPage();
                }
            }
        });
        (rateButton = (Button) findViewById(2131296490)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the store clears the remind-later choice.
                MainActivity.getPrefsEditor(MainActivity.this).putBoolean("ratingRemindLater", false);
                MainActivity.getPrefsEditor(MainActivity.this).commit();
                Uri uri = Uri.parse("market://details?id=" + MainActivity.appContext.getPackageName());
                Intent intent = new Intent("android.intent.action.VIEW", uri);
                // Restricting to the Play Store package makes startActivity throw when that app is
                // missing. That is what triggers the web fallback below.
                intent.setPackage("com.android.vending");
                intent.addFlags(1208483840);
                try {
                    MainActivity.this.startActivity(intent);
                    return;
                } catch (ActivityNotFoundException e) {
                    Uri webUri = Uri.parse("http://play.google.com/store/apps/details?id="
                            + MainActivity.appContext.getPackageName());
                    try {
                        MainActivity.this.startActivity(new Intent("android.intent.action.VIEW", webUri));
                    } catch (ActivityNotFoundException e2) {
                        try {
                            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(MainActivity.appContext);
                            dialogBuilder.setTitle(MainActivity.this.getResources().getString(2131821031))
                                    .setMessage(MainActivity.this.getResources().getString(2131821030))
                                    .setCancelable(true)
                                    .setPositiveButton(MainActivity.this.getResources().getString(2131821047),
                                    new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {}
                            });
                            dialogBuilder.create().show();
                        } catch (WindowManager.BadTokenException e3) {
                            Log.e("MainActivity", "Fail to display Dialog (BadTokenException)");
                        }
                    }
                    return;
                }
            }
        });
        (mainContainer = (LinearLayout) findViewById(2131296301)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainActivity.this.navigateTo(false, false, false);
            }
        });
        topDivider = findViewById(2131296699);
        bottomDivider = findViewById(2131296698);
        addressScrollView = (HorizontalScrollView) findViewById(2131296770);
        (pageProgressBar = (ProgressBar) findViewById(2131296645)).setMax(100);
        contentLayout = (RelativeLayout) findViewById(2131296333);
        urlInput = (EditText) findViewById(2131296789);
        clearButton = (ImageButton) findViewById(2131296400);
        cancelButton = (Button) findViewById(2131296362);
        videoFoundLayout = (RelativeLayout) findViewById(2131296528);
        videoInfoText = (TextView) findViewById(2131296526);
        // mutate() gives this bar its own drawable state. Without it, the tint could spread to
        // other views sharing the same drawable.
        Drawable drawable = (videoProgressBar = (ProgressBar) findViewById(2131296681)).getIndeterminateDrawable().mutate();
        int color = getResources().getColor(2131099675);
        PorterDuff.Mode mode = PorterDuff.Mode.SRC_IN;
        drawable.setColorFilter(color, mode);
        videoProgressBar.setProgressDrawable(drawable);
        videoCountText = (TextView) findViewById(2131296604);
        loadingLayout = (LinearLayout) findViewById(2131296626);
        Drawable drawable1 = (loadingProgressBar = (ProgressBar) findViewById(2131296627)).getIndeterminateDrawable().mutate();
        drawable1.setColorFilter(getResources().getColor(2131099675), mode);
        loadingProgressBar.setProgressDrawable(drawable1);
        parsingLayout = (LinearLayout) findViewById(2131296723);
        Drawable drawable2 = (parsingProgressBar = (ProgressBar) findViewById(2131296721)).getIndeterminateDrawable().mutate();
        drawable2.setColorFilter(getResources().getColor(2131099675), mode);
        parsingProgressBar.setProgressDrawable(drawable2);
        closeButton = (ImageButton) findViewById(2131296631);
        controlsLayout = (RelativeLayout) findViewById(2131296633);
        playerControlsLayout = (RelativeLayout) findViewById(2131296636);
        seekControlsBar = (LinearLayout) findViewById(2131296641);
        (seekBar = (SeekBar) findViewById(2131296639)).setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // The last progress value is kept so the seek on release uses it rather than reading
            // the bar again.
            int progress = 0;

            @Override
            public void onProgressChanged(SeekBar bar, int value, boolean fromUser) {
                progress = value;
                if (MainActivity.getPositionText(MainActivity.this) != null) {
                    MainActivity activity = MainActivity.this;
                    // The position label follows the thumb only while the user drags. Otherwise
                    // playback updates own the label.
                    if (activity.seekbarTracking) {
                        // Progress is treated as a percentage of the duration in milliseconds. For
                        // example, 600000 ms at 25 gives 150000 ms.
                        String time = activity.formatDuration((long) (activity.videoDuration * progress / 100.0));
                        MainActivity.getPositionText(MainActivity.this).setText(time);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                MainActivity.this.seekbarTracking = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                // The seek is sent once on release, not on every drag step, and only while the
                // playbar is active.
                if (MainActivity.isPlaybarActive(MainActivity.this)) {
                    MainActivity activity = MainActivity.this;
                    MainActivity.seekTo(activity, (int) (activity.videoDuration * progress / 100.0));
                }
                // Tracking is cleared after the seek, so playback updates resume control of the
                // bar.
                MainActivity.this.seekbarTracking = false;
            }
        });
        Drawable progressDrawable = seekBar.getProgressDrawable();
        int parseColor = Color.parseColor("#00beff");
        PorterDuff.Mode mode1 = PorterDuff.Mode.SRC_ATOP;
        progressDrawable.setColorFilter(parseColor, mode1);
        sdkVersion = Build.VERSION.SDK_INT;
        seekBar.getThumb().setColorFilter(Color.parseColor("#cccccc"), mode1);
        (playButton = (ImageButton) findViewById(2131296635)).setColorFilter(Color.parseColor("#00beff"));
        (pauseButton = (ImageButton) findViewById(2131296634)).setColorFilter(Color.parseColor("#00beff"));
        (rewindButton = (ImageButton) findViewById(2131296638)).setColorFilter(Color.parseColor("#00beff"));
        (forwardButton = (ImageButton) findViewById(2131296632)).setColorFilter(Color.parseColor("#00beff"));
        (stopButton = (ImageButton) findViewById(2131296640)).setColorFilter(Color.parseColor("#00beff"));
        positionText = (TextView) findViewById(2131296391);
        durationText = (TextView) findViewById(2131296773);
        urlInput.setSelected(false);
        updateUrlField();
        urlInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                // 66 is the Enter key. A hardware Enter always navigates, once on key down, whatever
                // IME action came with it.
                if (event != null && event.getKeyCode() == 66) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        MainActivity.this.navigateTo(false, false, true);
                    }
                } else {
                    // The mask keeps only the IME action bits. GO (2), SEND (4), NEXT (5) and DONE
                    // (6) navigate. SEARCH and all other actions only hide the cancel button.
                    int action = actionId & 0xff;
                    if (action != 2) {
                        if (action != 4) {
                            if (action != 5) {
                                if (action == 6) {
                                    MainActivity.this.navigateTo(false, false, true);
                                }
                            } else {
                                MainActivity.this.navigateTo(false, false, true);
                            }
                        } else {
                            MainActivity.this.navigateTo(false, false, true);
                        }
                    } else {
                        MainActivity.this.navigateTo(false, false, true);
                    }
                }
                MainActivity.getEditCancelButton(MainActivity.this).setVisibility(8);
                // Returning true consumes the action in every case, so the keyboard's default
                // handling never runs.
                return true;
            }
        });
        clearButton.setColorFilter(Color.parseColor("#00beff"), mode1);
        clearButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // On press (0) and release (1) the tint changes for visual feedback. Returning
                // false lets the click listener still fire.
                if (event.getAction() == 0) {
                    MainActivity.getClearButton(MainActivity.this)
                            .setColorFilter(MainActivity.this.getResources()
                            .getColor(android.R.color.holo_blue_dark));
                    return false;
                }
                if (event.getAction() == 1) {
                    MainActivity.getClearButton(MainActivity.this)
                            .setColorFilter(Color.parseColor("#00beff"), PorterDuff.Mode.SRC_ATOP);
                }
                return false;
            }
        });
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainActivity.urlInput.setText("");
                MainActivity.urlInput.requestFocus();
                ((InputMethodManager) MainActivity.this.getSystemService("input_method"))
                        .showSoftInput(MainActivity.urlInput, 1);
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainActivity.getEditCancelButton(MainActivity.this).setVisibility(8);
                ((InputMethodManager) MainActivity.this.getSystemService("input_method"))
                        .hideSoftInputFromWindow(MainActivity.urlInput.getWindowToken(), 0);
                // Cancelling editing restores the URL of the page actually shown and discards
                // typed text.
                MainActivity.urlInput.setText(MainActivity.this.currentUrl2);
            }
        });
        suggestedUrls = new ArrayList<>();
        overlayLayout = (RelativeLayout) findViewById(2131296462);
        suggestionsListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A single suggestion is opened directly without a dialog. Zero or several
                // suggestions show a list whose row 0 is a header.
                int size = MainActivity.getPendingItems(MainActivity.this).size();
                int index = 0;
                if (size == 1) {
                    MainActivity.urlInput.setText((CharSequence) MainActivity.getPendingItems(MainActivity.this).get(0));
                    MainActivity.this.navigateTo(false, true, false);
                    return;
                }
                try {
                    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(MainActivity.appContext);
                    if (MainActivity.getPendingItems(MainActivity.this).size() == 1) {
                        dialogBuilder.setTitle(MainActivity.this.getResources().getString(2131820680));
                    } else {
                        dialogBuilder.setTitle(MainActivity.this.getResources().getString(2131820679));
                    }
                    ArrayList<String> items = new ArrayList<>();
                    items.add(MainActivity.this.getResources().getString(2131820678));
                    for (; index < MainActivity.getPendingItems(MainActivity.this).size(); index++) {
                        items.add((String) MainActivity.getPendingItems(MainActivity.this).get(index));
                    }
                    // Two view types keep the header row from being recycled into a URL row, and
                    // the reverse.
                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(MainActivity.appContext, 2131493001, items) {
                        ViewHolder holder = null;

                        @Override
                        public int getItemViewType(int position) {
                            if (position == 0) {
                                return 0;
                            }
                            return 1;
                        }

                        @Override
                        public View getView(int position, View itemView, ViewGroup group) {
                            LayoutInflater inflater = (LayoutInflater) MainActivity.this.getApplicationContext()
                                    .getSystemService("layout_inflater");
                            if (itemView == null) {
                                itemView = inflater.inflate(2131493001, null);
                                (this.holder = new ViewHolder()).textView = (TextView) itemView.findViewById(2131296765);
                                itemView.setTag(this.holder);
                            } else {
                                this.holder = (ViewHolder) itemView.getTag();
                            }
                            this.holder.textView.setText(items.get(position));
                            if (position == 0) {
                                if (MainActivity.this.sdkVersion >= 11) {
                                    this.holder.textView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                                    this.holder.textView.setSingleLine(false);
                                }
                                this.holder.textView.setOnClickListener(null);
                                this.holder.textView.setTextAppearance(MainActivity.appContext, android.R.style.TextAppearance_Medium);
                            } else if (MainActivity.this.sdkVersion >= 11) {
                                this.holder.textView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
                                this.holder.textView.setSingleLine(true);
                                this.holder.textView.setMaxLines(1);
                                this.holder.textView.setTextColor(MainActivity.this.getResources().getColor(2131099675));
                            }
                            MainActivity activity1 = MainActivity.this;
                            if (activity1.sdkVersion < 11) {
                                this.holder.textView.setTextColor(activity1.getResources().getColor(2131099722));
                            }
                            return itemView;
                        }

                        @Override
                        public int getViewTypeCount() {
                            return 2;
                        }

                        class ViewHolder {
                            public TextView textView;
                        }
                    };
                    dialogBuilder.setNegativeButton(MainActivity.this.getResources().getString(2131820712),
                            new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    dialogBuilder.setAdapter(adapter, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            String item = adapter.getItem(which);
                            MainActivity.urlInput.setText(item);
                            MainActivity.this.navigateTo(false, true, false);
                        }
                    });
                    dialogBuilder.setCancelable(true);
                    dialogBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {}
                    });
                    dialogBuilder.create().show();
                    return;
                } catch (WindowManager.BadTokenException e) {
                    Log.e("MainActivity", "Fail to display Dialog (BadTokenException)");
                    return;
                }
            }
        };
        overlayLayout.setOnClickListener(suggestionsListener);
        this.movieUrlDisplayed = "";
        videoLongClickListener = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // URL options are not offered on YouTube pages. Returning true consumes the long
                // press either way, so no click follows it.
                String pageUrl = MainActivity.this.currentUrl2;
                if (pageUrl == null || !pageUrl.toLowerCase().contains("youtube.com")) {
                    MainActivity activity = MainActivity.this;
                    activity.showUrlOptions(MainActivity.getDisplayedVideoUrl(activity));
                }
                return true;
            }
        };
        videoInfoText.setOnLongClickListener(videoLongClickListener);
        titleClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainActivity.castMedia(MainActivity.this, null, false, false);
            }
        };
        videoInfoText.setOnClickListener(titleClickListener);
        this.mediaList = new ArrayList<>();
        secondaryClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(MainActivity.appContext);
                    dialogBuilder.setTitle(MainActivity.this.getResources().getString(2131820697));
                    ArrayList<String> items = new ArrayList<>();
                    items.add(MainActivity.this.getResources().getString(2131820695));
                    // Row 0 is a header, so the video at list index i appears at row i + 1.
                    for (int index = 0; index < MainActivity.getMediaList(MainActivity.this).size(); index++) {
                        items.add(((MediaResource) MainActivity.getMediaList(MainActivity.this).get(index))
                                .getUrl());
                    }
                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(MainActivity.appContext, 2131493001, items) {
                        ViewHolder holder;

                        @Override
                        public int getItemViewType(int position) {
                            if (position == 0) {
                                return 0;
                            }
                            return 1;
                        }

                        @Override
                        public View getView(int position, View itemView, ViewGroup group) {
                            LayoutInflater inflater = (LayoutInflater) MainActivity.this.getApplicationContext()
                                    .getSystemService("layout_inflater");
                            if (itemView == null) {
                                itemView = inflater.inflate(2131493001, null);
                                (this.holder = new ViewHolder()).textView = (TextView) itemView.findViewById(2131296765);
                                itemView.setTag(this.holder);
                            } else {
                                this.holder = (ViewHolder) itemView.getTag();
                            }
                            this.holder.textView.setText(items.get(position));
                            if (position == 0) {
                                // Premium users see different header text and get no purchase
                                // button.
                                if (MainActivity.isPremium(MainActivity.this)) {
                                    this.holder.textView.setText(MainActivity.this.getResources().getString(2131820696));
                                }
                                if (MainActivity.this.sdkVersion >= 11) {
                                    this.holder.textView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                                    this.holder.textView.setSingleLine(false);
                                }
                                this.holder.textView.setOnClickListener(null);
                                this.holder.textView.setTextColor(MainActivity.this.getResources().getColor(2131099903));
                            } else {
                                MainActivity activity1 = MainActivity.this;
                                if (activity1.sdkVersion >= 11) {
                                    // TV rows marquee instead of truncating, because a TV has no
                                    // touch to reveal the full URL.
                                    if (activity1.isTvDevice) {
                                        this.holder.textView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                                    } else {
                                        this.holder.textView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
                                        this.holder.textView.setSingleLine(true);
                                        this.holder.textView.setMaxLines(1);
                                    }
                                    this.holder.textView.setTextColor(MainActivity.this.getResources().getColor(2131099675));
                                }
                            }
                            MainActivity activity1 = MainActivity.this;
                            if (activity1.sdkVersion < 11) {
                                this.holder.textView.setTextColor(activity1.getResources().getColor(2131099722));
                            }
                            return itemView;
                        }

                        @Override
                        public int getViewTypeCount() {
                            return 2;
                        }

                        class ViewHolder {
                            TextView textView;
                        }
                    };
                    if (!MainActivity.isPremium(MainActivity.this)) {
                        dialogBuilder.setPositiveButton(MainActivity.this.getResources().getString(2131820631),
                                new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                MainActivity activity = MainActivity.this;
                                activity.analyticsEvent = "popup_multi_video";
                                activity.showUpgradeDialog();
                            }
                        });
                    }
                    dialogBuilder.setNegativeButton(MainActivity.this.getResources().getString(2131820712),
                            new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    dialogBuilder.setAdapter(adapter, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            String item = adapter.getItem(which);
                            MainActivity.castMedia(MainActivity.this, item, false, false);
                        }
                    });
                    dialogBuilder.setCancelable(true);
                    dialogBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {}
                    });
                    dialogBuilder.create().show();
                    return;
                } catch (WindowManager.BadTokenException e) {
                    Log.e("MainActivity", "Fail to display Dialog (BadTokenException)");
                    return;
                }
            }
        };
        videoCountText.setOnClickListener(secondaryClickListener);
        // The toggle only flips the paused state. The visibility of the separate play and pause
        // buttons is left unchanged.
        activeClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (MainActivity.isPlaying(MainActivity.this)) {
                    MainActivity.setPaused(MainActivity.this, true);
                    return;
                }
                MainActivity.setPaused(MainActivity.this, false);
            }
        };
        closeButton.setOnClickListener(activeClickListener);
        playListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Play and pause act only when the state actually changes, and they swap which of
                // the two buttons is visible.
                if (!MainActivity.isPlaying(MainActivity.this)) {
                    MainActivity.setPaused(MainActivity.this, false);
                    MainActivity.getPlayButton(MainActivity.this).setVisibility(8);
                    MainActivity.getPauseButton(MainActivity.this).setVisibility(0);
                }
            }
        };
        playButton.setOnClickListener(playListener);
        this.pauseListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (MainActivity.isPlaying(MainActivity.this)) {
                    MainActivity.setPaused(MainActivity.this, true);
                    MainActivity.getPlayButton(MainActivity.this).setVisibility(0);
                    MainActivity.getPauseButton(MainActivity.this).setVisibility(8);
                }
            }
        };
        pauseButton.setOnClickListener(pauseListener);
        rewindListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (MainActivity.isPlaybarActive(MainActivity.this)) {
                    MainActivity activity = MainActivity.this;
                    double position = activity.videoPosition;
                    // The skip distance is given in seconds and converted to milliseconds. For
                    // example, position 5000 with a 10 s skip gives -5000, so the seek goes to 1
                    // ms instead. Any result above 0 is used as is.
                    double target = position - MainActivity.getSkipSeconds(activity) * 1000.0;
                    if (position - MainActivity.getSkipSeconds(MainActivity.this) * 1000.0 > 0.0) {
                        MainActivity.seekTo(MainActivity.this, (int) target);
                        return;
                    }
                    MainActivity.seekTo(MainActivity.this, 1);
                }
            }
        };
        rewindButton.setOnClickListener(rewindListener);
        forwardListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (MainActivity.isPlaybarActive(MainActivity.this)) {
                    MainActivity activity = MainActivity.this;
                    // Forward skips are not capped at the duration. Whatever the receiver does
                    // past the end applies.
                    double target = activity.videoPosition + MainActivity.getSkipSeconds(activity) * 1000.0;
                    MainActivity.seekTo(MainActivity.this, (int) target);
                }
            }
        };
        forwardButton.setOnClickListener(forwardListener);
        stopListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (MainActivity.isPlaybarActive(MainActivity.this)) {
                    MainActivity.this.stopPlayback2();
                }
            }
        };
        this.stopButton.setOnClickListener(stopListener);
        // The playbar is refreshed only after all its views and listeners are bound.
        refreshControls();
        new AppInitializer();
        // Saved state is applied after the defaults above, so restored values override them. For
        // example, the displayed movie URL reset to "" is overwritten here. The key spellings,
        // including "movie_url_to_pLay", must match the saving side exactly.
        if (bundle != null && !bundle.isEmpty()) {
            this.isLoading = bundle.getBoolean("is_loading");
            this.movieUrlToPlay = bundle.getString("movie_url_to_pLay");
            playingTitle = bundle.getString("movie_playing");
            this.movieUrlDisplayed = bundle.getString("movie_url_displayed");
            this.embeddedPlayerUrl = bundle.getString("embedded_player_url");
            streamReferer = bundle.getString("parser_url");
            this.currentUrl2 = bundle.getString("current_webpage_url");
            playbarEnabled = bundle.getBoolean("playbar_enabled");
            isLivestream = bundle.getBoolean("is_livestream");
            skipSeconds = bundle.getInt("playbar_interval");
            atLeastOnce = bundle.getBoolean("update_playbar_flag");
            seekbarTracking = bundle.getBoolean("seekbar_is_tracking");
        }
        if (!isAdFree()) {
            rewardListener = new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(RewardItem item) {
                    MainActivity.setRewardEarned(MainActivity.this, true);
                }
            };
            // The reward flag is cleared when an ad is shown, set by the reward listener, and
            // checked on dismissal. That means only a reward from the current showing counts.
            rewardedAdCallback = new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    // The ad object is single-use, so it is dropped on dismissal.
                    MainActivity.setRewardedAd(MainActivity.this, null);
                    if (MainActivity.isRewardEarned(MainActivity.this)) {
                        // After a reward, the pending cast continues. A local file is cast through
                        // the local server URL. Otherwise the stored movie URL is cast with the
                        // current page as context.
                        if (MainActivity.this.isEmbedded) {
                            MainActivity activity1 = MainActivity.this;
                            activity1.castUrl(MainActivity.getLocalStreamUrl(activity1),
                                    MainActivity.this.getFileName(MainActivity.this.currentUri),
                                    "" + MainActivity.this.getFileName(MainActivity.this.currentUri), false, true);
                        } else {
                            MainActivity activity1 = MainActivity.this;
                            String url = activity1.movieUrlToPlay;
                            MainActivity activity2 = MainActivity.this;
                            activity1.castUrl(url, activity2.currentUrl2, activity2.movieUrlToPlay, false, false);
                        }
                    } else {
                        // Closing the ad without earning the reward cancels the cast and offers an
                        // upgrade instead.
                        MainActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Snackbar snackbar = ((Snackbar) Snackbar.make(MainActivity.getSnackbarAnchor(MainActivity.this),
                                        MainActivity.this.getResources().getString(2131821211), 0).setActionTextColor(-1).setDuration(10000))
                                        .setCallback(new Snackbar.Callback() {
                                    @Override
                                    public void onDismissed(Snackbar bar, int event) {}

                                    @Override
                                    public void onShown(Snackbar bar) {}
                                }).setAction(MainActivity.this.getResources().getString(2131821207),
                                        new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        MainActivity activity = MainActivity.this;
                                        activity.analyticsEvent = "snackbar_rewarded_ad_skipped";
                                        activity.showUpgradeDialog();
                                    }
                                });
                                View view = snackbar.getView();
                                view.setBackgroundColor(Color.parseColor("#00beff"));
                                TextView textView = (TextView) view.findViewById(2131296701);
                                textView.setTextColor(-1);
                                textView.setMaxLines(4);
                                snackbar.show();
                            }
                        });
                    }
                    // This reset happens on both paths, so a stale reward never carries over to
                    // the next ad.
                    MainActivity.setRewardEarned(MainActivity.this, false);
                }

                // When the ad cannot be shown, the cast does not go ahead. The user only sees an
                // upgrade offer.
                @Override
                public void onAdFailedToShowFullScreenContent(AdError error) {
                    MainActivity.setRewardEarned(MainActivity.this, false);
                    MainActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Snackbar snackbar = ((Snackbar) Snackbar.make(MainActivity.getSnackbarAnchor(MainActivity.this),
                                    MainActivity.this.getResources().getString(2131821206), 0).setActionTextColor(-1).setDuration(10000))
                                    .setAction(MainActivity.this.getResources().getString(2131821207),
                                    new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    MainActivity activity = MainActivity.this;
                                    activity.analyticsEvent = "snackbar_rewarded_ad_failed";
                                    activity.showUpgradeDialog();
                                }
                            });
                            View view = snackbar.getView();
                            view.setBackgroundColor(Color.parseColor("#00beff"));
                            TextView textView = (TextView) view.findViewById(2131296701);
                            textView.setTextColor(-1);
                            textView.setMaxLines(4);
                            snackbar.show();
                        }
                    });
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    MainActivity.setRewardEarned(MainActivity.this, false);
                }
            };
            // Loading an ad is part of starting a cast. Both the no-ad and failed-load paths fall
            // through to the cast, so a missing ad never blocks playback.
            rewardedAdLoadCallback = new RewardedAdLoadCallback() {
                @Override
                public void onAdLoaded(RewardedAd ad) {
                    MainActivity.setRewardedAd(MainActivity.this, ad);
                    MainActivity.hideAdLoading(MainActivity.this);
                    if (MainActivity.getRewardedAd(MainActivity.this) != null) {
                        MainActivity activity = MainActivity.this;
                        // These flags are set before show(), so they already read true while the
                        // ad is on screen.
                        activity.adShown = true;
                        activity.adLoaded = true;
                        activity.adDisplayed = true;
                        // The content callback must be attached before show(), or the dismissal
                        // and failure events would be missed.
                        MainActivity.getRewardedAd(activity).setFullScreenContentCallback(MainActivity.getRewardedAdCallback(MainActivity.this));
                        MainActivity.getRewardedAd(MainActivity.this).show(MainActivity.instance, MainActivity.getRewardListener(MainActivity.this));
                        return;
                    }
                    Log.d("MainActivity", "The rewarded ad wasn't ready yet.");
                    if (MainActivity.this.isEmbedded) {
                        MainActivity activity = MainActivity.this;
                        activity.castUrl(MainActivity.getLocalStreamUrl(activity), MainActivity.this.getFileName(MainActivity.this.currentUri),
                                "" + MainActivity.this.getFileName(MainActivity.this.currentUri), false, true);
                        return;
                    }
                    MainActivity activity = MainActivity.this;
                    String url = activity.movieUrlToPlay;
                    MainActivity activity1 = MainActivity.this;
                    activity.castUrl(url, activity1.currentUrl2, activity1.movieUrlToPlay, false, false);
                }

                @Override
                public void onAdFailedToLoad(LoadAdError error) {
                    MainActivity.hideAdLoading(MainActivity.this);
                    if (MainActivity.this.isEmbedded) {
                        MainActivity activity = MainActivity.this;
                        activity.castUrl(MainActivity.getLocalStreamUrl(activity), MainActivity.this.getFileName(MainActivity.this.currentUri),
                                "" + MainActivity.this.getFileName(MainActivity.this.currentUri), false, true);
                        return;
                    }
                    MainActivity activity = MainActivity.this;
                    String url = activity.movieUrlToPlay;
                    MainActivity activity1 = MainActivity.this;
                    activity.castUrl(url, activity1.currentUrl2, activity1.movieUrlToPlay, false, false);
                }
            };
            // Reward and ad callbacks exist only when the app is not ad-free. Code that reaches
            // them must handle null for ad-free users.
            loadRewardedAd();
            MainActivity activity = this;
            // Ad initialization runs on a background thread, off the UI thread.
            new Thread(() -> activity.initializeAds()).start();
        }
        // Intents are handled last, after every view and listener exists, so an incoming URL can
        // drive the UI right away.
        handleIntent(getIntent());
    }
    private ImageButton closeButton2;
    public boolean appPaused;
    private boolean retryFail;
    private int loadingDialogDelay; // Whether a page is currently loading
    boolean dialogShowing;

    @Override
    public void onDestroy() {
        // The progress dialog is dismissed before super.onDestroy(), so it is not left attached to
        // a destroyed window.
        hideProgressDialog();
        buildControlBar();
        ProcessLifecycleOwner.get().getLifecycle().removeObserver(lifecycleListener);
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Update the current intent, so that you don't deal with old intents
        setIntent(intent);
        // setIntent runs before handling, so any later getIntent() call sees this intent and not
        // the one that first started the activity.
        new Handler().post(new LaunchIntentTask(this, intent));

        super.onNewIntent(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case 2131296266: {
                // All three flags are set before leaving for another screen. The bookmarks and
                // settings cases do the same, while the share case sets only forceSettingsOpen and
                // adCompleted.
                settingsRequested = true;
                forceSettingsOpen = true;
                adCompleted = true;
                Intent about = new Intent(this, AboutActivity.class);
                about.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(about);
                return true;
            }

            case 2131296341:
                goBack();
                return true;

            case 2131296358: {
                settingsRequested = true;
                forceSettingsOpen = true;
                adCompleted = true;
                Intent bookmarks = new Intent(appContext, BookmarksActivity.class);
                bookmarks.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                // Bookmarks receives the current page URL and title so the page can be saved from
                // there.
                bookmarks.putExtra("currentWebpageUrl", currentUrl2);
                bookmarks.putExtra("currentWebpageTitle", currentTitle);
                startActivity(bookmarks);
                return true;
            }

            case 2131296359:
                // When videoServerStarted is false, the file picker is not opened; an information
                // dialog with a no-op Ok button is shown instead. BadTokenException is caught for
                // the case where the window is already gone when the dialog is shown.
                if (videoServerStarted) {
                    openFilePicker();
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // The dialog is built on the UI thread with the static instance as
                                // its owner.
                                AlertDialog.Builder builder2 = new AlertDialog.Builder(MainActivity.instance);
                                builder2.setTitle(MainActivity.appContext.getResources().getString(2131820747))
                                        .setMessage(MainActivity.appContext.getResources().getString(2131820746))
                                        .setCancelable(false)
                                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int id) {
                                            }
                                        });
                                builder2.create().show();
                            } catch (WindowManager.BadTokenException ignored) {
                                Log.e("MainActivity", "Fail to display Dialog (BadTokenException)");
                            }
                        }
                    });
                }
                return true;

            case 2131296365: {
                // Stop loading
                WebView webView2 = webView;
                if (webView2 != null) {
                    webView2.stopLoading();
                    // After stopping, the reload item replaces the stop item. This needs
                    // optionsMenu, which is only set after the menu has been prepared once.
                    optionsMenu.findItem(2131296651).setVisible(true);
                    optionsMenu.findItem(2131296365).setVisible(false);
                }
                return true;
            }

            case 2131296366:
                promptForUrl();
                return true;

            case 2131296368:
                promptForUrl();
                return true;

            case 2131296369:
                promptForUrl();
                return true;

            case 2131296420:
                // Panel visibility and keyboard state are toggled together, so the keyboard never
                // stays up while the panel is gone.
                if (mainContainer.getVisibility() == View.VISIBLE) {
                    mainContainer.setVisibility(View.GONE);

                    // Hide keyboard
                    InputMethodManager inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(urlInput.getWindowToken(), 0);

                } else {
                    mainContainer.setVisibility(View.VISIBLE);
                    // Show keyboard
                    urlInput.requestFocus();
                    InputMethodManager inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.showSoftInput(urlInput, InputMethodManager.SHOW_IMPLICIT);
                }
                return true;

            case 2131296439:
                goForward();
                return true;

            case 2131296451:
                updateUrlField();
                navigateTo(false, false, false);
                return true;

            case 2131296649:
                // Rate the app or report a problem
                try {
                    AlertDialog.Builder builder = new AlertDialog.Builder(appContext);
                    builder.setTitle(getResources().getString(2131821080))
                            .setMessage(getResources().getString(2131821078)).setCancelable(true)
                            .setPositiveButton(getResources().getString(2131821081), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    // The remind-later flag is cleared and committed synchronously
                                    // before leaving for the store, so it is written even if the
                                    // process ends there.
                                    MainActivity.setRatingRemindLater(MainActivity.this, false);
                                    MainActivity.getPrefsEditor(MainActivity.this)
                                            .putBoolean("ratingRemindLater", MainActivity.isAdShown(MainActivity.this));
                                    MainActivity.getPrefsEditor(MainActivity.this).commit();
                                    // Premium users are sent to the ultimate package's listing;
                                    // everyone else gets this app's own package id.
                                    boolean premium = DeviceInfo.isPremium(MainActivity.appContext.getApplicationContext());
                                    String ultimatePackage = "com.example.video.tv.cast.browser.ultimate";
                                    Uri uri = Uri.parse("market://details?id="
                                            + (premium ? ultimatePackage : MainActivity.appContext.getPackageName()));
                                    Intent market = new Intent(Intent.ACTION_VIEW, uri);
                                    // The store opens in its own task and is not kept in the back
                                    // history.
                                    market.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT
                                            | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                                    try {
                                        MainActivity.this.startActivity(market);
                                    } catch (ActivityNotFoundException e) {
                                        // If no app handles the market: scheme, the same listing
                                        // opens as an https Play Store page. The package choice is
                                        // the same as above.
                                        Uri webUri = Uri.parse("https://play.google.com/store/apps/details?id="
                                                + (!DeviceInfo.isPremium(MainActivity.appContext.getApplicationContext())
                                                ? MainActivity.appContext.getPackageName() : ultimatePackage));
                                        MainActivity.this.startActivity(new Intent(Intent.ACTION_VIEW, webUri));
                                    }
                                }
                            }).setNegativeButton(getResources().getString(2131821079), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    // The negative button is the "Report Problem" path, handed to
                                    // handleMenuAction.
                                    MainActivity.this.handleMenuAction("Report Problem");
                                }
                            });
                    builder.create().show();
                } catch (WindowManager.BadTokenException e) {}
                return true;

            case 2131296651: {
                // Reload
                WebView webView3 = webView;
                // A page still loading (progress below 100) is stopped first. The menu then shows
                // stop instead of reload before the new navigation starts.
                if (webView3 != null && webView3.getProgress() != 100) {
                    webView.stopLoading();
                }
                optionsMenu.findItem(2131296651).setVisible(false);
                optionsMenu.findItem(2131296365).setVisible(true);
                navigateTo(false, false, false);
                return true;
            }

            case 2131296652:
                openAppOrStore();
                return true;

            case 2131296686: {
                settingsRequested = true;
                forceSettingsOpen = true;
                adCompleted = true;
                Intent settings = new Intent(this, SettingsActivity.class);
                settings.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                settings.putExtra("currentWebpageUrl", currentUrl2);
                settings.putExtra("defaultHomepageUrl", buildHomepageUrl());
                startActivity(settings);
                return true;
            }

            case 2131296687:
                forceSettingsOpen = true;
                adCompleted = true;
                shareApp();
                return true;

            case 2131296688:
                showUpgradeDialog();
                return true;

            case 2131296719:
                // The resource string must already contain a query part, because the version and
                // country code are appended with "&". For example, "...?x=1" becomes
                // "...?x=1&v=<version>&r=<country>".
                urlInput.setText(getResources().getString(2131820661) + "&v=" + NetworkStatus.getInstance(this).getAppVersion(false, DeviceInfo.isPremium(appContext)) + "&r=" + NetworkStatus.getInstance(this).getCountryCode());
                navigateTo(false, false, false);
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }

    }
    @Override
    protected void onPause() {
        Log.d("MainActivity", "onPause()");
        if (webView != null) {
            // The fullscreen custom view is dismissed through the chrome client first, so it is
            // not left attached while the WebView is paused or blanked.
            if (customViewShowing) {
                FullscreenChromeClient client = this.chromeClient;
                if (client != null) {
                    client.onHideCustomView();
                }
            }
            // Pause the WebView through reflection; if that fails, blank the page
            try {
                // Any exception lands in the fallback, not only a missing method but also a
                // failure inside invoke. In that case the WebView is left loaded with empty HTML
                // rather than paused.
                java.lang.reflect.Method pause = WebView.class.getMethod("onPause");
                pause.invoke(webView);
            } catch (Exception ex) {
                Log.e("MainActivity", "Webview onPause() not found");
                webView.loadData("", "text/html", "utf-8");
            }
        }

        super.onPause();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        // This runs every time the menu is shown. Clearing before inflating keeps items from being
        // added twice, and optionsMenu is re-pointed at the fresh menu each time.
        menu.clear();
        getMenuInflater().inflate(2131558403, menu);
        optionsMenu = menu;

        // Show icons in the overflow menu
        if (menu.getClass().getSimpleName().equals("MenuBuilder")){
            try{
                java.lang.reflect.Method m = menu.getClass().getDeclaredMethod("setOptionalIconsVisible", Boolean.TYPE);
                m.setAccessible(true);
                m.invoke(menu, true);
            }
            catch(Exception e){
                Log.e(getClass().getSimpleName(), "onMenuOpened...unable to set icons for overflow menu", e);
            }
        }

        // SRC_ATOP tints only the opaque pixels of each icon. Reapplying the same filter on every
        // prepare leaves the result unchanged.
        menu.findItem(2131296341).getIcon().setColorFilter(Color.parseColor("#ffffff"), PorterDuff.Mode.SRC_ATOP);
        menu.findItem(2131296439).getIcon().setColorFilter(Color.parseColor("#ffffff"), PorterDuff.Mode.SRC_ATOP);
        menu.findItem(2131296451).getIcon().setColorFilter(Color.parseColor("#ffffff"), PorterDuff.Mode.SRC_ATOP);
        menu.findItem(2131296420).getIcon().setColorFilter(Color.parseColor("#ffffff"), PorterDuff.Mode.SRC_ATOP);

        menu.findItem(2131296651).getIcon().setColorFilter(Color.parseColor("#ffffff"), PorterDuff.Mode.SRC_ATOP);
        menu.findItem(2131296365).getIcon().setColorFilter(Color.parseColor("#ffffff"), PorterDuff.Mode.SRC_ATOP);

        menu.findItem(2131296358).getIcon().setColorFilter(Color.parseColor("#00beff"), PorterDuff.Mode.SRC_ATOP);

        menu.findItem(2131296359).getIcon().setColorFilter(Color.parseColor("#00beff"), PorterDuff.Mode.SRC_ATOP);
        if (isTablet) {
            menu.findItem(2131296359).setTitle(getResources().getString(2131820743));
        } else {
            menu.findItem(2131296359).setTitle(getResources().getString(2131820742));
        }

        menu.findItem(2131296686).getIcon().setColorFilter(Color.parseColor("#00beff"), PorterDuff.Mode.SRC_ATOP);
        menu.findItem(2131296652).getIcon().setColorFilter(Color.parseColor("#00beff"), PorterDuff.Mode.SRC_ATOP);
        menu.findItem(2131296688).getIcon().setColorFilter(Color.parseColor("#ff0000"), PorterDuff.Mode.SRC_ATOP);

        menu.findItem(2131296719).getIcon().setColorFilter(Color.parseColor("#00beff"), PorterDuff.Mode.SRC_ATOP);
        menu.findItem(2131296649).getIcon().setColorFilter(Color.parseColor("#00beff"), PorterDuff.Mode.SRC_ATOP);
        menu.findItem(2131296687).getIcon().setColorFilter(Color.parseColor("#00beff"), PorterDuff.Mode.SRC_ATOP);
        menu.findItem(2131296266).getIcon().setColorFilter(Color.parseColor("#00beff"), PorterDuff.Mode.SRC_ATOP);

        // This item is hidden until adShown is true.
        if (!adShown) {
            optionsMenu.findItem(2131296649).setVisible(false);
        }

        // Exactly one of the three connection items stays visible. Offline shows 2131296368,
        // online with ads shows 2131296366, and online without ads shows 2131296369. All three are
        // routed to handleConnectionItem.
        if (NetworkStatus.getInstance(appContext).checkConnection(appContext, false)) {
            if (receiverConnected) {
                optionsMenu.findItem(2131296369).setVisible(false);
                optionsMenu.findItem(2131296368).setVisible(false);
                optionsMenu.findItem(2131296366).setVisible(true);
            } else {
                optionsMenu.findItem(2131296369).setVisible(true);
                optionsMenu.findItem(2131296368).setVisible(false);
                optionsMenu.findItem(2131296366).setVisible(false);
            }

        } else {

            optionsMenu.findItem(2131296369).setVisible(false);
            optionsMenu.findItem(2131296368).setVisible(true);
            optionsMenu.findItem(2131296366).setVisible(false);
        }

        // The reload and stop items are mutually exclusive; isLoading decides which one is shown
        // here.
        if (isLoading) {
            optionsMenu.findItem(2131296651).setVisible(false);
            optionsMenu.findItem(2131296365).setVisible(true);
        } else {
            optionsMenu.findItem(2131296651).setVisible(true);
            optionsMenu.findItem(2131296365).setVisible(false);
        }

        // Called after every visibility setting above, so any visibility it sets takes precedence.
        updateMenuItems(isLoading);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {

            case 29:
                // permissions and grantResults are parallel arrays. Each result is stored under
                // its permission name, replacing the seeded value.
                Map<String, Integer> perms2 = new HashMap<>();
                // Initialize the map with the storage permission
                perms2.put(android.Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                // Fill with actual results from user
                for (int i = 0; i < permissions.length; i++) {
                    perms2.put(permissions[i], grantResults[i]);
                }
                if (perms2.get(android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    // After a one-second delay, the outcome depends on awaitingStoragePermission.
                    // If it is set and pendingUri is non-null, the pending URI is replayed two
                    // seconds later. If it is set but pendingUri is null, nothing happens. If it
                    // is not set, resumeAfterPermission runs instead.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            MainActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (awaitingStoragePermission) {
                                        if (pendingUri != null) {
                                            new Handler().postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    MainActivity.this.runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            // The replayed intent carries only the data URI,
                                                            // with no action or extras.
                                                            handleIncomingIntent(new Intent().setData(pendingUri));
                                                        }
                                                    });
                                                }
                                            }, 2000);
                                        }
                                    } else {
                                        resumeAfterPermission(MainActivity.this);
                                    }
                                }
                            });
                        }
                    }, 1000);
                    //if the permission was not granted
                } else {
                    // On denial, a dialog offers a shortcut to this package's system app-details
                    // screen, where the permission can be granted by hand.
                    MainActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                AlertDialog.Builder builder4 = new AlertDialog.Builder(appContext);
                                builder4.setTitle(MainActivity.this.getResources().getString(2131821056));

                                builder4.setMessage(MainActivity.this.getResources().getString(2131821054));
                                builder4.setCancelable(true);
                                builder4.setNegativeButton(MainActivity.this.getResources().getString(2131820712), null);
                                builder4.setPositiveButton(MainActivity.this.getResources().getString(2131821055), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                        Intent intent = new Intent();
                                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                        Uri uri = Uri.fromParts("package", getPackageName(), null);
                                        intent.setData(uri);
                                        MainActivity.this.startActivity(intent);
                                    }
                                });
                                builder4.create().show();
                            } catch (WindowManager.BadTokenException ignored) {
                                Log.e("MainActivity", "Fail to display Dialog (BadTokenException)");
                            }
                        }
                    });
                }
                break;

            case 31:
                // Check for granted permission.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // On a grant, the button is rewired and the third intro button is shown. The
                    // analytics event is logged only when analytics is non-null.
                    introPermissionButton.setOnClickListener(introNext3Listener);

                    introExtraButton3.setVisibility(View.VISIBLE);
                    if (analytics != null) {
                        Bundle bundle = new Bundle();

                        bundle.putString("device", Build.MANUFACTURER + " / " + Build.MODEL);
                        bundle.putString("android_os", NetworkStatus.getInstance(appContext).getAndroidVersion());
                        bundle.putBoolean("granted", true);

                        analytics.logEvent("permission_notification", bundle);
                    }

                    // Permission was not granted ...
                } else {
                    if (!NetworkStatus.hasNotificationPermission()) {
                        // A false result means the system will not show the permission prompt
                        // again, so that branch sends the user to app settings instead of
                        // explaining. Only the rationale branch logs granted=false.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.POST_NOTIFICATIONS)) {
                            // Show rationale
                            new AlertDialog.Builder(this)
                                    .setMessage(getResources().getString(2131821059))
                                    .setPositiveButton(getResources().getString(2131821047), null)
                                    .create()
                                    .show();

                            if (analytics != null) {
                                Bundle bundle = new Bundle();

                                bundle.putString("device", Build.MANUFACTURER + " / " + Build.MODEL);
                                bundle.putString("android_os", NetworkStatus.getInstance(appContext).getAndroidVersion());
                                bundle.putBoolean("granted", false);

                                analytics.logEvent("permission_notification", bundle);
                            }
                        } else {
                            // Redirect to the app settings
                            new AlertDialog.Builder(this)
                                    .setMessage(getResources().getString(2131821060))
                                    .setPositiveButton(getResources().getString(2131821061), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int id) {
                                            Intent intent = new Intent();
                                            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                            Uri uri = Uri.fromParts("package", getPackageName(), null);
                                            intent.setData(uri);
                                            MainActivity.this.startActivity(intent);
                                        }
                                    })
                                    .setNegativeButton("Cancel", null)
                                    .create()
                                    .show();
                        }
                    }
                }
                break;

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Log.d("MainActivity", "onRestart()");
    }



    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }
    private static boolean isPlaybarAllowed2;
    private boolean userAgentDialogShown;
    public boolean autoPlay2;
    private boolean castingEnabled2;
    private int retryCount3;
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
        analytics = FirebaseAnalytics.getInstance(appContext);
        analytics.setAnalyticsCollectionEnabled(analytics10);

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

        if (!menuRefreshStarted) {
            startMenuRefresh();
        }

        // With the playbar disallowed, both bottom bars are hidden and the title view takes the
        // plain click listener.
        if (!isPlaybarAllowed) {
            isPlaybarAllowed2 = false;
            seekControlsBar.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.GONE);
            videoInfoText.setOnClickListener(titleClickListener);
        } else {
            isPlaybarAllowed2 = true;
        }

        // This receiver is unregistered again in onStop.
        LocalBroadcastManager.getInstance(this).registerReceiver(this.connectReceiver, new IntentFilter("tv-connected"));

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
            if (!TextUtils.isEmpty(castFeed) && castFeed.contains("EXIT")) {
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

        if (!isAdFree()) {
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
                        if (analytics != null) {
                            analytics.logEvent("dns_adblocker", null);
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
                                                showUpgradeDialog();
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
                skipSeconds = 10;
                break;
            case 1:
                skipSeconds = 20;
                break;
            case 2:
                skipSeconds = 30;
                break;
            default:
                skipSeconds = 20;
        }

        // atLeastOnce guards the loop so resuming again does not start a second one. onStop clears
        // it, which stops the reposting.
        if (isReceiverConnected() && isReceiverPlaying() && !atLeastOnce) {
            atLeastOnce = true;

            // Refreshes the playbar every second while the update flag is set
            final Runnable updateRunnable2 = new Runnable() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (atLeastOnce) {
                                refreshControls();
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
        if (playbarEnabled && isReceiverConnected() && playingTitle != null) {
            controlsLayout.setVisibility(View.VISIBLE);
            videoInfoText.setVisibility(View.GONE);
            videoCountText.setOnClickListener(null);
            if (isReceiverPlaying()) {
                playButton.setVisibility(View.GONE);
                pauseButton.setVisibility(View.VISIBLE);
            }
        } else {
            controlsLayout.setVisibility(View.GONE);
            videoInfoText.setVisibility(View.VISIBLE);
            videoCountText.setOnClickListener(secondaryClickListener);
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
        this.desktopMode = desktopMode;
        // The snackbar appears on each resume while desktop mode is on and the user-agent dialog
        // is not flagged as shown.
        if (!userAgentDialogShown && desktopMode) {
            Snackbar mySnackbar =

                    ((Snackbar) Snackbar.make(contentLayout, getResources().getString(2131820848), Snackbar.LENGTH_LONG)

                            .setActionTextColor(Color.WHITE)

                            .setDuration(3000))

                            .setCallback(new Snackbar.Callback() {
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
            View sbView = mySnackbar.getView();
            sbView.setBackgroundColor(Color.parseColor("#000000"));

            final TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);

            textView.setTextColor(Color.WHITE);
            textView.setMaxLines(3);

            mySnackbar.show();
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
        outState.putBoolean("is_loading", isLoading);
        outState.putString("movie_url_to_pLay", movieUrlToPlay);
        outState.putString("movie_playing", playingTitle);
        outState.putString("movie_url_displayed", movieUrlDisplayed);
        outState.putString("embedded_player_url", embeddedPlayerUrl);
        outState.putString("parser_url", streamReferer);
        outState.putString("current_webpage_url", currentUrl2);
        outState.putBoolean("playbar_enabled", playbarEnabled);
        outState.putBoolean("is_livestream", isLivestream);
        outState.putInt("playbar_interval", skipSeconds);
        outState.putBoolean("update_playbar_flag", atLeastOnce);
        outState.putBoolean("seekbar_is_tracking", seekbarTracking);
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
        LocalBroadcastManager.getInstance(this).unregisterReceiver(this.connectReceiver);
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
                                                    setRatingRemindLater(MainActivity.this, false);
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
                                                    setRatingRemindLater(MainActivity.this, false);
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
    private static final long HEARTBEAT_MILLIS = 5000;
    private static String pendingSearch;
    boolean resetTvCastUrl;
    private int screenState;
    private String receiverPrefix;
    private boolean resumed;
    public int progress;
    private boolean mediaSent;
    private int castCount;
    private LinearLayout toolbarLayout;
    private boolean firstLaunch = true;
    private String receiverAddress = "";
    private int errorCount = 0;
    private boolean startupDone;
    private boolean mediaAvailable;
    boolean dialogCleared;
    int detectedCount;
    boolean isNewPage;
    String lastDetectedUrl;
    boolean mediaDetected;
    boolean pageHandled;
    private boolean menuOpen;
    private LinearLayout controlBarLayout;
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
                            setRatingRemindLater(MainActivity.this, false);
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
        videoInfoText.setOnClickListener(titleClickListener);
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
            if (mediaList != null) {
                // The list is only cleared under the write lock shared with other users of
                // mediaList. Any exception from clear() is swallowed, so unlock() is always
                // reached.
                mediaLock.writeLock().lock();
                try {
                    mediaList.clear();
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
        if (!isAdFree()) {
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
                                    activity.showUpgradeDialog();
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
                        List hosts = BlocklistManager.blockedHosts;
                        // A null list skips blocking. An existing entry is not added twice.
                        synchronized (BlocklistManager.class) {
                            if (hosts != null && !hosts.contains(host)) {
                                BlocklistManager.blockedHosts.add(host);
                                Collections.sort(BlocklistManager.blockedHosts);
                            }
                        }
                    }
                });
                // Message and neutral button depend on hasCastDevice, and with a device also on
                // adblockerEnabled. Positive and negative behave the same in all cases.
                if (!isAdFree()) {
                    builder.setMessage(String.format(getResources().getString(2131820647), redirectUrl));
                    builder.setNeutralButton(getResources().getString(2131820641), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            MainActivity activity = MainActivity.this;
                            activity.analyticsEvent = "popup_redirect_intercepted";
                            activity.showUpgradeDialog();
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
            if (!isPremium(MainActivity.this) && getPrefs(MainActivity.this) != null
                    && getPrefs(MainActivity.this).getBoolean("showIntroDone", false)) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!isPremium(MainActivity.this)) {
                            clearDialogState(MainActivity.this);
                            loadAppOpenAd();
                        }
                    }
                }, 1000L);
            }
        }
    }

    class FullscreenChromeClient extends WebChromeClient implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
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
                        if (isPremium(MainActivity.this)) {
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
                                            activity.showUpgradeDialog();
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

        @Override
        public void onCloseWindow(WebView window) {

            MainActivity.this.destroyWebView();

            super.onCloseWindow(window);
        }

        @Override
        public void onCompletion(MediaPlayer mp) {

            onHideCustomView();
        }

        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog,
                                      boolean isUserGesture, Message resultMsg) {

            popupWebView = new WebView(appContext);

            String dbPath = appContext.getDir("database", Context.MODE_PRIVATE).getPath();

            WebSettings settings = popupWebView.getSettings();

            settings.setJavaScriptEnabled(true);
            settings.setJavaScriptCanOpenWindowsAutomatically(true);
            settings.setSupportMultipleWindows(false);
            settings.setAllowFileAccess(true);
            settings.setDomStorageEnabled(true);
            settings.setDatabaseEnabled(true);
            settings.setDatabasePath(dbPath);
            settings.setSaveFormData(true);
            settings.setSavePassword(true);
            settings.setBuiltInZoomControls(true);
            settings.setLoadWithOverviewMode(true);
            settings.setUseWideViewPort(true);
            settings.setRenderPriority(WebSettings.RenderPriority.HIGH);

            try {

                // Initialize the cookie managers
                CookieSyncManager.createInstance(appContext);
                CookieManager cookieManager = CookieManager.getInstance();

                // Allow cookies for file URLs
                if (MainActivity.this.sdkVersion >= Build.VERSION_CODES.HONEYCOMB_MR1) {
                    CookieManager.setAcceptFileSchemeCookies(true);
                }

                // Allow third-party cookies for the main web view
                if (MainActivity.this.sdkVersion >= Build.VERSION_CODES.LOLLIPOP) {
                    cookieManager.setAcceptThirdPartyCookies(MainActivity.this.webView, true);
                }

                // Accept all cookies by default
                cookieManager.setAcceptCookie(true);

                // Drop expired cookies
                cookieManager.removeExpiredCookie();

            } catch (Exception e) {
            }

            // Allow mixed content
            if (MainActivity.this.sdkVersion >= Build.VERSION_CODES.LOLLIPOP) {
                settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
            }

            settings.setCacheMode(WebSettings.LOAD_DEFAULT);

            // Allow media playback without a user gesture
            if (MainActivity.this.sdkVersion >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                settings.setMediaPlaybackRequiresUserGesture(false);
            }

            // Hide the zoom controls and allow content access
            if (MainActivity.this.sdkVersion >= Build.VERSION_CODES.HONEYCOMB) {
                settings.setDisplayZoomControls(false);
                settings.setAllowContentAccess(true);
            }

            popupWebView.getSettings().setUserAgentString(defaultUserAgent);
            popupWebView.setWebChromeClient(new FullscreenChromeClient());

            popupWebView.setWebViewClient(new WebViewClient() {

                private void lookupDomainIp(String url) {
                    try {
                        String hostname = BlocklistManager.extractHost(url);
                        if (!TextUtils.isEmpty(hostname)) {
                            InetAddress address = InetAddress.getByName(hostname);
                            if (address != null) {
                                byte[] addr = address.getAddress();
                                if (addr != null && addr.length > 0) {
                                    StringBuilder sb = new StringBuilder();
                                    for (int i = 0; i < addr.length; ++i) {
                                        if (i > 0) sb.append('.');
                                        sb.append(addr[i] & 0xFF);
                                    }
                                    String ip = sb.toString();
                                    Bundle bundle = new Bundle();
                                    bundle.putString("domain", hostname);
                                    bundle.putString("ip", ip);
                                    FirebaseAnalytics tracker = analytics;
                                    if (tracker != null) {
                                        tracker.logEvent("adblocker_popup_unknown", bundle);
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                    }
                }

				@Override
                public void onReceivedSslError(WebView view, final SslErrorHandler handler, final SslError error) {
                    showSslErrorDialog(view, handler, error, error.getPrimaryError());
                }

                private void showSslErrorDialog(WebView view, final SslErrorHandler handler, final SslError error, int code) {
                    String title = MainActivity.this.getResources().getString(R.string.ssl_error_dialog_title);
                    String authorityUrl = error.getUrl();
                    String bypassInfo = MainActivity.this.getResources().getString(R.string.ssl_error_dialog_bypass_info);
                    String bypassCaution = MainActivity.this.getResources().getString(R.string.ssl_error_dialog_bypass_caution);
                    String message = "";

                    if (code == SslError.SSL_DATE_INVALID) {
                        Date now = Calendar.getInstance().getTime();
                        Date certFrom = error.getCertificate().getValidNotAfterDate();

                        if (now.after(certFrom)) {
                            message = String.format(
                                MainActivity.this.getResources().getString(R.string.ssl_error_dialog_message_expired),
                                authorityUrl, certFrom.toString());
                        } else {
                            Date startDate = error.getCertificate().getValidNotBeforeDate();
                            message = String.format(
                                MainActivity.this.getResources().getString(R.string.ssl_error_dialog_message_not_yet_valid),
                                authorityUrl, startDate.toString());
                        }
                    } else if (code == SslError.SSL_EXPIRED) {
                        Date expDate = error.getCertificate().getValidNotAfterDate();
                        message = String.format(
                            MainActivity.this.getResources().getString(R.string.ssl_error_dialog_message_expired),
                            authorityUrl, expDate.toString());
                    } else if (code == SslError.SSL_IDMISMATCH) {
                        String targetUrl = error.getCertificate().getIssuedTo().getCName();
                        message = String.format(
                            MainActivity.this.getResources().getString(R.string.ssl_error_dialog_message_idmismatch),
                            authorityUrl, targetUrl);
                    } else if (code == SslError.SSL_UNTRUSTED) {
                        message = String.format(
                            MainActivity.this.getResources().getString(R.string.ssl_error_dialog_message_untrusted),
                            authorityUrl);
                    } else if (code == SslError.SSL_NOTYETVALID) {
                        Date startDate = error.getCertificate().getValidNotBeforeDate();
                        message = String.format(
                            MainActivity.this.getResources().getString(R.string.ssl_error_dialog_message_not_yet_valid),
                            authorityUrl, startDate.toString());
                    } else if (code == SslError.SSL_INVALID) {
                        message = String.format(
                            MainActivity.this.getResources().getString(R.string.ssl_error_dialog_message_invalid),
                            authorityUrl);
                    }

                    StringBuilder messageBuilder = new StringBuilder();
                    messageBuilder.append(message).append(" ")
                        .append(bypassInfo).append("\n\n")
                        .append(bypassCaution);

                    try {
                        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.appContext);
                        builder.setMessage(messageBuilder.toString())
                            .setTitle(title)
                            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    handler.proceed();
                                }
                            })
                            .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    handler.cancel();
                                }
                            });
                        Dialog dialog = builder.create();
                        dialog.setCancelable(false);
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.show();
                    } catch (WindowManager.BadTokenException e) {
                        Log.e("MainActivity", "Fail to display Dialog (BadTokenException)");
                        handler.cancel();
                    }
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);

                    if (url.startsWith("http")) {

                        String lowerUrl = url.toLowerCase();
                        if (lowerUrl.contains("apnetv") || lowerUrl.contains("apne.to") || lowerUrl.contains("apne.co") || lowerUrl.contains("oldserials.co")) {
                            MainActivity.this.destroyWebView();
                            MainActivity.this.webView.loadUrl(url);
                            return;
                        }
                        
                        if (lowerUrl.contains("facebook.com/") || lowerUrl.contains("google.com/") || lowerUrl.contains("twitter.com/") ||
                                currentUrl2.contains("apnetv") || currentUrl2.contains("apne.to") || currentUrl2.contains("apne.co") || currentUrl2.contains("oldserials.co")) {

                            if (lowerUrl.contains("google.com/") && view != null && view.getSettings() != null) {
                                view.getSettings().setUserAgentString(androidUserAgent);
                            }

                            handleTrustedPopup(MainActivity.this);
                            return;
                        }
                        
                        if (!lowerUrl.contains("about:blank")) {
                            String currentSnackbarMessage;

                            if (TextUtils.isEmpty(url) || !url.toLowerCase().startsWith("http") ||
                                url.toLowerCase().endsWith(".png") || url.toLowerCase().endsWith(".jpg") ||
                                url.toLowerCase().endsWith(".gif") || url.toLowerCase().endsWith(".ico")) {
                                MainActivity.this.destroyWebView();
                                return;
                            }

                            if (MainActivity.this.adblockerEnabled && MainActivity.this.adBlocker != null && MainActivity.this.adBlocker.shouldBlock(url)) {
                                MainActivity.this.destroyWebView();
                                if (!adSnackbarShown && !snackbarVisible) {
                                    snackbarVisible = true;
                                    currentSnackbarMessage = MainActivity.this.getResources().getString(R.string.snackbar_popup_blocked);
                                    Snackbar snackbarPopup = Snackbar.make(getSnackbarAnchor(MainActivity.this), (CharSequence)currentSnackbarMessage, Snackbar.LENGTH_LONG);
                                    snackbarPopup.setActionTextColor(Color.WHITE);
                                    snackbarPopup.setDuration(5000);
                                    snackbarPopup.setCallback(new Snackbar.Callback() {
                                        @Override
                                        public void onDismissed(Snackbar snackbar, int event) {
                                            snackbarVisible = false;
                                        }
                                        
                                        @Override
                                        public void onShown(Snackbar snackbar) {
                                        }
                                    });
                                    
                                    View snackbarView = (View)snackbarPopup.getView();
                                    snackbarView.setBackgroundColor(Color.parseColor("#00beff"));
                                    TextView snackbarText = (TextView)snackbarView.findViewById(R.id.snackbar_text);
                                    snackbarText.setTextColor(-1);
                                    snackbarText.setMaxLines(3);
                                    snackbarPopup.show();
                                    adSnackbarShown = true;
                                }
                                return;
                            } else {
                                MainActivity.this.destroyWebView();
                                
                                boolean isSameHost = false;

                                try {
                                    String popupHost = BlocklistManager.extractHost(url);
                                    String currentHost = BlocklistManager.extractHost(currentUrl2);
                                    isSameHost = popupHost != null && popupHost.equals(currentHost);
                                } catch (MalformedURLException ignored) {}

                                if (MainActivity.this.adblockerEnabled && !isSameHost) {
                                    new Thread(() -> lookupDomainIp(url)).start();
                                }

                                try {
                                    String displayUrl = url;
                                    
                                    try {
                                        URL urlObj = new URL(url);
                                        
                                        if (urlObj.getProtocol() != null && urlObj.getHost() != null && urlObj.getPath() != null) {
                                            String protocol = urlObj.getProtocol();
                                            String host = urlObj.getHost();
                                            String path = urlObj.getPath();
                                            
                                            if (!TextUtils.isEmpty(protocol) && !TextUtils.isEmpty(host)) {
                                                displayUrl = protocol + "://" + host + path;
                                            }
                                        }
                                    } catch (MalformedURLException e) {
                                        throw new RuntimeException(e);
                                    }
                                    
                                    if (displayUrl != null && displayUrl.length() > 100) {
                                        displayUrl = displayUrl.substring(0, 100) + "...";
                                    }
                                    
                                    AlertDialog.Builder builder = new AlertDialog.Builder(appContext);
                                    
                                    builder.setTitle(MainActivity.this.getResources().getString(R.string.dialog_new_window_title));

                                    builder.setCancelable(false);
                                    
                                    builder.setPositiveButton(MainActivity.this.getResources().getString(R.string.dialog_load_anyway), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                            urlInput.setText(url);
                                            navigateTo(false, false, false);
                                        }
                                    });
                                    builder.setNegativeButton(MainActivity.this.getResources().getString(R.string.dialog_allow_domain), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            String host = url;
                                            
                                            try {
                                                URL urlObj = new URL(url);
                                                host = urlObj.getHost();
                                            } catch (MalformedURLException e) {
                                                e.printStackTrace();
                                            }
                                            
                                            List unusedHosts = BlocklistManager.unusedHosts;
                                            
                                            if (unusedHosts != null && !unusedHosts.contains(host)) {
                                                BlocklistManager.unusedHosts.add(host);
                                            }
                                        }
                                    });
                                    
                                    if (!isPremium(MainActivity.this)) {
                                        builder.setMessage(String.format(MainActivity.this.getResources().getString(R.string.dialog_new_window_message_still), displayUrl));
                                        builder.setNeutralButton(MainActivity.this.getResources().getString(R.string.dialog_ignore_ad), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {

                                                analyticsEvent = "popup_new_webview_intercepted";
                                                showUpgradeDialog();
                                            }
                                        });
                                    } else {
                                        if (!MainActivity.this.adblockerEnabled) {
                                            builder.setMessage(String.format(MainActivity.this.getResources().getString(R.string.dialog_new_window_message_now_blocked), displayUrl));
                                        } else {
                                            builder.setMessage(String.format(MainActivity.this.getResources().getString(R.string.dialog_new_window_message_now), displayUrl));
                                        }
                                        builder.setNeutralButton(MainActivity.this.getResources().getString(R.string.dialog_back_to_settings), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {

                                                settingsRequested = true;
                                                forceSettingsOpen = true;
                                                adCompleted = true;

                                                Intent settingsIntent = new Intent(appContext, SettingsActivity.class);
                                                settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                                settingsIntent.putExtra("defaultHomepageUrl", buildHomepageUrl());
                                                MainActivity.this.startActivity(settingsIntent);
                                            }
                                        });
                                    }
                                    
                                    builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                        @Override
                                        public void onCancel(DialogInterface dialog) {
                                        }
                                    });
                                    
                                    AlertDialog dialog = builder.create();
                                    dialog.show();
                                } catch (WindowManager.BadTokenException e) {
                                    Log.e("MainActivity", "Fail to display Dialog (BadTokenException)");
                                }
                                return;
                            }
                        }
                    }
                }

                @Override
                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                    super.onReceivedError(view, request, error);

                    int sdk = MainActivity.this.sdkVersion;
                }

                @Override
                public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest request) {
                    if (request.getUrl().toString().contains("blast.js")) {
                        return new WebResourceResponse("text/plain", "UTF-8", new ByteArrayInputStream("".getBytes()));
                    }
                    
                    if (request.getUrl().toString().contains("https://x.com/")) {
                        return null; // Allow to load
                    }
                    
                    if (request.getUrl().toString().contains("out.php")) {
                        return null; // Allow to load
                    }

                    try {
                        if (request.getUrl().toString().toLowerCase().startsWith("http")) {
                            WebResourceResponse response = interceptRequest("shouldIntercept (WebViewPopup)", request.getUrl().toString(), request.getRequestHeaders(), MainActivity.this.webView, request);
                            if (response != null) {
                                return response;
                            }
                        }
                    } catch (Exception e) {
                    }
                    return null;
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    if (!isWebReadyFromActivity(MainActivity.this)) {
                        if (MainActivity.this.adblockerEnabled) {
                            if (url.contains("out.php") || MainActivity.this.adBlocker.shouldBlock(url)) {
                                snackbarVisible = true;
                                String ignoredAdMsg = MainActivity.this.getResources().getString(R.string.ignored_ad);
                                Snackbar ignoredAdSnack = ((Snackbar)Snackbar.make(getSnackbarAnchor(MainActivity.this), (CharSequence)ignoredAdMsg, Snackbar.LENGTH_LONG).setActionTextColor(Color.WHITE).setDuration(7000)).setCallback(new Snackbar.Callback() {
                                    @Override
                                    public void onDismissed(Snackbar snackbar, int event) {
                                        snackbarVisible = false;
                                    }
                                    
                                    @Override
                                    public void onShown(Snackbar snackbar) {
                                    }
                                }).setAction(MainActivity.this.getResources().getString(R.string.dismiss), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        navigateTo(false, false, false);
                                        setKeepScreenOn(MainActivity.this, true);
                                    }
                                });
                                View ignoredAdView = (View)ignoredAdSnack.getView();
                                ignoredAdView.setBackgroundColor(Color.parseColor("#00beff"));
                                TextView ignoredAdText = (TextView)ignoredAdView.findViewById(R.id.snackbar_text);
                                ignoredAdText.setTextColor(-1);
                                ignoredAdText.setMaxLines(3);
                                ignoredAdSnack.show();

                                MainActivity.this.destroyWebView();
                                return false;
                            }
                        } else if (!adSnackbarShown && !snackbarVisible && MainActivity.this.adBlocker.shouldBlock(url)) {
                            if (isPremium(MainActivity.this)) {
                                snackbarVisible = true;
                                String playbackBlockedMsg = MainActivity.this.getResources().getString(R.string.blocked);
                                Snackbar playbackBlockedSnack = ((Snackbar)Snackbar.make(getSnackbarAnchor(MainActivity.this), (CharSequence)playbackBlockedMsg, Snackbar.LENGTH_LONG).setActionTextColor(Color.WHITE).setDuration(7000)).setCallback(new Snackbar.Callback() {
                                    @Override
                                    public void onDismissed(Snackbar snackbar, int event) {
                                        snackbarVisible = false;
                                    }
                                    
                                    @Override
                                    public void onShown(Snackbar snackbar) {
                                    }
                                }).setAction(MainActivity.this.getResources().getString(R.string.playback_blocked_scanoff), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        settingsRequested = true;
                                        forceSettingsOpen = true;
                                        adCompleted = true;
                                        Intent settingsIntent = new Intent(appContext, SettingsActivity.class);
                                        settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                        settingsIntent.putExtra("defaultHomepageUrl", buildHomepageUrl());
                                        MainActivity.this.startActivity(settingsIntent);
                                    }
                                });
                                View playbackBlockedView = (View)playbackBlockedSnack.getView();
                                playbackBlockedView.setBackgroundColor(Color.parseColor("#00beff"));
                                TextView playbackBlockedText = (TextView)playbackBlockedView.findViewById(R.id.snackbar_text);
                                playbackBlockedText.setTextColor(-1);
                                playbackBlockedText.setMaxLines(3);
                                playbackBlockedSnack.show();
                            } else {
                                snackbarVisible = true;
                                String blockedMsg = MainActivity.this.getResources().getString(R.string.blocked);
                                Snackbar blockedSnack = ((Snackbar)Snackbar.make(getSnackbarAnchor(MainActivity.this), (CharSequence)blockedMsg, Snackbar.LENGTH_LONG).setActionTextColor(Color.WHITE).setDuration(7000)).setCallback(new Snackbar.Callback() {
                                    @Override
                                    public void onDismissed(Snackbar snackbar, int event) {
                                        snackbarVisible = false;
                                    }
                                    
                                    @Override
                                    public void onShown(Snackbar snackbar) {
                                    }
                                }).setAction(MainActivity.this.getResources().getString(R.string.what_blocked), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        try {
                                            AlertDialog.Builder faqBuilder = new AlertDialog.Builder(appContext);
                                            faqBuilder.setTitle(MainActivity.this.getResources().getString(R.string.dialog_faq_title));
                                            faqBuilder.setMessage(MainActivity.this.getResources().getString(R.string.dialog_faq_message));
                                            faqBuilder.setCancelable(true);
                                            faqBuilder.setPositiveButton(MainActivity.this.getResources().getString(R.string.not_block_dialog_positive), new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {

                                                    analyticsEvent = "snackbar_ad_detected";
                                                    showUpgradeDialog();
                                                }
                                            });
                                            faqBuilder.setNegativeButton(MainActivity.this.getResources().getString(R.string.dialog_continue), new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.cancel();
                                                }
                                            });
                                            faqBuilder.create().show();
                                        } catch (WindowManager.BadTokenException e) {
                                            Log.e("MainActivity", "Fail to display Dialog (BadTokenException)");
                                        }
                                    }
                                });
                                View blockedView = (View)blockedSnack.getView();
                                blockedView.setBackgroundColor(-65536);
                                TextView blockedText = (TextView)blockedView.findViewById(R.id.snackbar_text);
                                blockedText.setTextColor(-1);
                                blockedText.setMaxLines(3);
                                blockedSnack.show();
                            }
                            adSnackbarShown = true;
                            adBlockedNotified = true;
                        }
                    }

                    if (url.startsWith("intent:")) {
                        if (url.toLowerCase().contains("#intent") && url.toLowerCase().contains("package=com.android.chrome")) {

                            if (isPremium(MainActivity.this)) {
                                snackbarVisible = true;
                                String ignoredAdMsg = MainActivity.this.getResources().getString(R.string.ignored_ad);
                                Snackbar ignoredAdSnack = ((Snackbar)Snackbar.make(getSnackbarAnchor(MainActivity.this), (CharSequence)ignoredAdMsg, Snackbar.LENGTH_LONG).setActionTextColor(Color.WHITE).setDuration(7000)).setCallback(new Snackbar.Callback() {
                                    @Override
                                    public void onDismissed(Snackbar snackbar, int event) {
                                        snackbarVisible = false;
                                    }
                                    
                                    @Override
                                    public void onShown(Snackbar snackbar) {
                                    }
                                }).setAction(MainActivity.this.getResources().getString(R.string.dismiss), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        navigateTo(false, false, false);
                                        setKeepScreenOn(MainActivity.this, true);
                                    }
                                });
                                View ignoredAdView = (View)ignoredAdSnack.getView();
                                ignoredAdView.setBackgroundColor(Color.parseColor("#00beff"));
                                TextView ignoredAdText = (TextView)ignoredAdView.findViewById(R.id.snackbar_text);
                                ignoredAdText.setTextColor(-1);
                                ignoredAdText.setMaxLines(3);
                                ignoredAdSnack.show();

                            } else if (!MainActivity.this.chromeIntentPending) {
                                MainActivity.this.chromeIntentPending = true;

                                String displayUrl = url;
                                
                                try {
                                    Intent intent = new Intent();
                                    
                                    Intent intentObj = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                                    
                                    if (intentObj != null && intentObj.getData() != null) {
                                        String scheme = intentObj.getData().getScheme();
                                        String host = intentObj.getData().getHost();
                                        String path = intentObj.getData().getPath();
                                        
                                        if (!TextUtils.isEmpty(scheme) && !TextUtils.isEmpty(host)) {
                                            displayUrl = scheme + "://" + host + path;
                                        }
                                    }
                                } catch (URISyntaxException e) {
                                }
                                
                                if (displayUrl != null && displayUrl.length() > 100) {
                                    displayUrl = displayUrl.substring(0, 100) + "...";
                                }

                                try {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(appContext);
                                    builder.setTitle(MainActivity.this.getResources().getString(R.string.dialog_faq_title));
                                    
                                    String message = String.format(MainActivity.this.getResources().getString(R.string.dialog_external_message), displayUrl);
                                    builder.setMessage(message)
                                        .setCancelable(true)
                                        .setPositiveButton(MainActivity.this.getResources().getString(R.string.not_block_dialog_positive), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                MainActivity.this.chromeIntentPending = false;

                                                analyticsEvent = "popup_chrome_redirect_intercepted";
                                                showUpgradeDialog();
                                            }
                                        })
                                        .setNeutralButton(MainActivity.this.getResources().getString(R.string.dialog_allow_site), 
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    MainActivity.this.chromeIntentPending = false;
                                                    String host = url;
                                                    
                                                    try {
                                                        URL urlObj = new URL(url.replace("intent://", "https://"));
                                                        host = urlObj.getHost();
                                                    } catch (MalformedURLException e) {
                                                        e.printStackTrace();
                                                    }
                                                    
                                                    List unusedHosts = BlocklistManager.unusedHosts;
                                                    
                                                    if (unusedHosts != null && !unusedHosts.contains(host)) {
                                                        BlocklistManager.unusedHosts.add(host);
                                                    }
                                                }
                                            })
                                        .setNegativeButton(MainActivity.this.getResources().getString(R.string.dialog_open_external), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                MainActivity.this.chromeIntentPending = false;
                                                
                                                Uri uri = Uri.parse(url.replace("intent://", "https://"));
                                                Intent intent2 = new Intent(Intent.ACTION_VIEW, uri);
                                                intent2.setPackage("com.android.chrome");
                                                intent2.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                                                
                                                try {
                                                    MainActivity.this.startActivity(intent2);
                                                } catch (ActivityNotFoundException e) {
                                                }
                                                
                                                dialog.cancel();
                                            }
                                        });
                                    
                                    AlertDialog dialog = builder.create();
                                    dialog.show();
                                    
                                } catch (WindowManager.BadTokenException e) {
                                    Log.e("MainActivity", "Fail to display Dialog (BadTokenException)");
                                    MainActivity.this.chromeIntentPending = false;
                                }
                            }
                            
                            MainActivity.this.destroyWebView();
                            return true;
                        } else {
                            try {
                                Context context = view.getContext();
                                Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);

                                if (intent != null) {
                                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                                    intent.setComponent(null);
                                    intent.setSelector(null);
                                    PackageManager packageManager = context.getPackageManager();
                                    ResolveInfo resolveInfo = packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);

                                    if (resolveInfo != null) {
                                        context.startActivity(intent);
                                    } else {
                                        String fallbackUrl = intent.getStringExtra("browser_fallback_url");
                                        if (!TextUtils.isEmpty(fallbackUrl)) {
                                            view.loadUrl(fallbackUrl);
                                        } else {
                                            String packageName = intent.getPackage();
                                            if (!TextUtils.isEmpty(packageName)) {
                                                view.stopLoading();
                                                try {
                                                    MainActivity.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
                                                } catch (ActivityNotFoundException e) {
                                                    MainActivity.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
                                                }
                                            }
                                        }
                                    }
                                    MainActivity.this.destroyWebView();
                                    return true;
                                }
                            } catch (URISyntaxException e) {
                            }
                        }
                    }
                    return false;
                }
            });

            WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
            transport.setWebView(popupWebView);
            resultMsg.sendToTarget();
            return true;
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            // Suppress all console messages
            return true;
        }

        public void hideCustomView() {
            if (isCustomViewShowing()) {
                if (getVideoView(MainActivity.this) != null) {
                    getVideoView(MainActivity.this).stopPlayback();
                }

                getContentRoot(MainActivity.this).removeView(getCustomViewContainer(MainActivity.this));

                getCustomViewCallback(MainActivity.this).onCustomViewHidden();
                ((Activity) appContext).setVolumeControlStream(AudioManager.USE_DEFAULT_STREAM_TYPE);
                setCustomViewShowing(MainActivity.this, false);
            }
        }

        public boolean isCustomViewShowing() {
            return MainActivity.isCustomViewShowing(MainActivity.this);
        }

        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            return true; // Indicate that the error was handled
        }

        @Override
        public void onPrepared(MediaPlayer mp) {
        }

        @Override
        public View getVideoLoadingProgressView() {
            ProgressBar progressBar = new ProgressBar(appContext);
            progressBar.setIndeterminate(true);
            return progressBar;
        }

        private void showCustomView(final View view) {
            setCustomViewContainer(MainActivity.this, new FrameLayout(appContext) {
                @Override
                public boolean dispatchKeyEvent(KeyEvent event) {
                    if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                        hideCustomView();
                        return true;
                    }
                    return super.dispatchKeyEvent(event);
                }
            });

            getCustomViewContainer(MainActivity.this).setBackgroundResource(R.color.transparent);
            getCustomViewContainer(MainActivity.this).addView(view);

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            );

            params.gravity = Gravity.CENTER;

            getContentRoot(MainActivity.this).addView(getCustomViewContainer(MainActivity.this), params);
            setCustomViewShowing(MainActivity.this, true);
        }

        @Override
        public void onExceededDatabaseQuota(String url, String databaseIdentifier, long quota, long estimatedDatabaseSize, long totalQuota,
                                            android.webkit.WebStorage.QuotaUpdater quotaUpdater)
        {
            // The quota is raised by the estimated size on top of the total quota. For example, a
            // total of 10 MB and an estimate of 2 MB grants 12 MB.
            quotaUpdater.updateQuota(totalQuota + estimatedDatabaseSize);
        }

        public void onHideCustomView()
        {
            hideCustomView();
        }

        public boolean onJsAlert(WebView view, String url, String message, JsResult result)
        {
            if (!MainActivity.isCustomViewShowing(MainActivity.this))
            {
                try
                {
                    showInterceptDialog(message, "alert");
                }
                catch (Exception e)
                {
                    Log.e("MainActivity", "[ckr] Exception in onJsAlert: " + e.toString());
                }
            }
            // Returning true means this client took over the alert, so the JsResult must be
            // settled here or the page stays blocked. The page's own dialog is never shown; the
            // message reaches showInterceptDialog only when isSFromActivity returns false.
            result.cancel();
            return true;
        }

        public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result)
        {
            if (!MainActivity.isCustomViewShowing(MainActivity.this))
            {
                try
                {
                    showInterceptDialog(message, "message");
                }
                catch (Exception e)
                {
                    Log.e("MainActivity", "[ckr] Exception in onJsBeforeUnload: " + e.toString());
                }
            }
            // Confirming lets the unload go ahead, so a beforeunload handler never holds up
            // navigation.
            result.confirm();
            return true;
        }

        public boolean onJsConfirm(WebView view, String url, String message, JsResult result)
        {
            if (!MainActivity.isCustomViewShowing(MainActivity.this))
            {
                try
                {
                    showInterceptDialog(message, "confirmation");
                }
                catch (Exception e)
                {
                    Log.e("MainActivity", "[ckr] Exception in onJsConfirm: " + e.toString());
                }
            }
            boolean b = true;
            // Cancelling makes window.confirm() return false in the page, whatever the intercept
            // dialog showed.
            result.cancel();
            return b;
        }

        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result)
        {
            if (!MainActivity.isCustomViewShowing(MainActivity.this))
            {
                try
                {
                    showInterceptDialog(message, "prompt");
                }
                catch (Exception e)
                {
                    Log.e("MainActivity", "[ckr] Exception in onJsPrompt: " + e.toString());
                }
            }
            boolean b = true;
            // Cancelling makes window.prompt() return null in the page; the default value is never
            // offered back.
            result.cancel();
            return b;
        }

        public void onPermissionRequest(PermissionRequest request)
        {
            String[] resources = request.getResources();
            for (int i = 0; i < resources.length; i++)
            {
                if ("android.webkit.resource.PROTECTED_MEDIA_ID".equals(resources[i]))
                {
                    // Once the protected media ID is among the requested resources, only that
                    // resource is granted; any other resource it lists is left out. Requests
                    // without it go to the default handling.
                    request.grant(new String[]{resources[i]});
                    return;
                }
            }
            super.onPermissionRequest(request);
        }

        public void onProgressChanged(WebView view, int progress)
        {
            // Progress runs 0 to 100. The bar is shown again only if it was hidden, so a new load
            // after a finished one brings it back.
            if (progress < 100 && getPageProgressBar(MainActivity.this).getVisibility() == View.GONE)
            {
                getPageProgressBar(MainActivity.this).setVisibility(View.VISIBLE);
            }
            getPageProgressBar(MainActivity.this).setProgress(progress);
            // The bar is hidden only at exactly 100.
            if (progress == 100)
            {
                getPageProgressBar(MainActivity.this).setVisibility(View.GONE);
            }
        }

        public void onReceivedTitle(WebView view, final String title)
        {
            super.onReceivedTitle(view, title);
            // An empty title, or one equal to the player URL, is ignored.
            if (!title.equals(getPageTitle(MainActivity.this)) && title.length() > 0)
            {
                String pageUrl = MainActivity.this.currentUrl2;
                // On YouTube pages the bare site titles "youtube" and "- youtube" do not count as
                // a video title.
                if (pageUrl != null && pageUrl.toLowerCase().contains("youtube.com") && !title.toLowerCase().equals("youtube")
                        && !title.toLowerCase().equals("- youtube"))
                {
                    if (getMediaList(MainActivity.this) != null)
                    {
                        // The quality list is cleared under the write lock. An exception from
                        // clear is swallowed, so the unlock is always reached.
                        getMediaLock(MainActivity.this).writeLock().lock();
                        try
                        {
                            getMediaList(MainActivity.this).clear();
                        }
                        catch (Exception e)
                        {
                        }
                        getMediaLock(MainActivity.this).writeLock().unlock();
                    }
                    MainActivity.getClearButton(MainActivity.this).setVisibility(8);
                    if (getMediaList(MainActivity.this).size() > 0)
                    {
                        MainActivity.this.runOnUiThread(new Runnable()
                        {

                            @Override
                            public void run()
                            {
                                getStatusText(MainActivity.this).setText(getResources().getString(2131820693) + " " + title);
                            }
                        });
                    }
                }
                // The title is stored for every accepted title, not only on YouTube.
                setVideoTitle(MainActivity.this, title);
            }
        }

        public void onShowCustomView(View view, CustomViewCallback callback)
        {
            super.onShowCustomView(view, callback);
            ((Activity) MainActivity.appContext).setVolumeControlStream(3);
            setCustomViewShowing(MainActivity.this, true);
            setCustomViewCallback(MainActivity.this, callback);
            if (view instanceof FrameLayout)
            {
                FrameLayout frame = (FrameLayout) view;
                // Below SDK 19 the fullscreen video URI is read by reflection from hidden
                // framework fields and stored as the referrer URL. On 11 to 18 it comes from the
                // outer instance of HTML5VideoFullScreen$VideoSurfaceView and the mUri field of
                // that type's superclass. On 9 and 10 it comes from VideoView.mUri. Any failure is
                // only printed, and the fullscreen view is still shown below.
                int i = MainActivity.this.sdkVersion;
                if (i < 19)
                {
                    if (i >= 11)
                    {
                        try
                        {
                            Field videoView1Field = Class.forName("android.webkit.HTML5VideoFullScreen$VideoSurfaceView")
                                    .getDeclaredField("this$0");
                            videoView1Field.setAccessible(true);
                            Object videoView1 = videoView1Field.get(((FrameLayout) view).getFocusedChild());
                            Field uriField = videoView1Field.getType().getSuperclass().getDeclaredField("mUri");
                            uriField.setAccessible(true);
                            Uri videoUri = (Uri) uriField.get(videoView1);
                            MainActivity.setReferrerUrl(MainActivity.this, videoUri.toString());
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                    else if (i >= 9 && frame.getFocusedChild() instanceof VideoView)
                    {
                        VideoView videoView = (VideoView) frame.getFocusedChild();
                        try
                        {
                            Field videoUriField = VideoView.class.getDeclaredField("mUri");
                            videoUriField.setAccessible(true);
                            Uri videoUri = (Uri) videoUriField.get(videoView);
                            MainActivity.setReferrerUrl(MainActivity.this, videoUri.toString());
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                }
                // A focused VideoView is detached from its frame first, so showCustomView receives
                // a view with no parent; a View can have only one parent.
                if (frame.getFocusedChild() instanceof VideoView)
                {
                    VideoView videoView = (VideoView) frame.getFocusedChild();
                    frame.removeView(videoView);
                    showCustomView(videoView);
                    setVideoView(MainActivity.this, videoView);
                    MainActivity.this.getVideoView(MainActivity.this).setOnCompletionListener(new MediaPlayer.OnCompletionListener()
                    {

                        public void onCompletion(MediaPlayer mp)
                        {
                            // When playback finishes, fullscreen is left.
                            hideCustomView();
                        }
                    });
                    MainActivity.this.getVideoView(MainActivity.this).setOnErrorListener(new MediaPlayer.OnErrorListener()
                    {

                        public boolean onError(MediaPlayer arg0, int arg1, int arg2)
                        {
                            // Returning false makes MediaPlayer also call the completion listener,
                            // so a playback error leaves fullscreen the same way the end of the
                            // video does.
                            return false;
                        }
                    });
                    // Return early so the original frame is not shown as well.
                    return;
                }
                // Any other custom view is shown as it is.
                showCustomView(view);
            }
        }

        /**
         * This overload ignores the requested orientation and forwards to the two-argument
         * version.
         */
        public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback)
        {
            onShowCustomView(view, callback);
        }
    }
    boolean adDialogShown;

    private boolean playbackReady;
    View.OnClickListener buttonClickListener;
    View.OnClickListener toolbarClickListener;
    View.OnClickListener navigationClickListener;

    /**
     * Bridge object exposed to page scripts. Its methods are called on a WebView background
     * thread, not the UI thread, so view changes go through runOnUiThread.
     */
    public class MyJavaScriptInterface
    {
        private Context context;

        public MyJavaScriptInterface(Context context)
        {
            this.context = context;
        }

        @JavascriptInterface
        public void iframes(final String[] iframeUrls)
        {
            if (iframeUrls != null && iframeUrls.length > 0)
            {
                List<String> urlList = new ArrayList<>(Arrays.asList(iframeUrls));
                Iterator<String> url = urlList.iterator();
                while (url.hasNext())
                {
                    String url2 = url.next();
                    // The first filter drops known hosts, blank and data frames, recaptcha frames,
                    // and the page's own URL.
                    if (!url2.contains("youtube.com") && !url2.contains("disqus") && !url2.contains("dailymotion.com/embed")
                            && !url2.contains("dailymotion.com/player") && !url2.contains("about:blank") &&
                            !url2.contains("data:text/html") && !url2.contains("/recaptcha/") && !url2.equals(currentUrl2))
                    {
                        // The second filter keeps only URLs that look like embedded players. A
                        // /film.php?idFilm= URL counts only when it also contains "download".
                        if (!url2.contains("/embed") && !url2.contains("/video/") && !url2.contains("/videoembed/") && !url2.contains("/stream/") &&
                                !url2.contains("/player/") && !url2.contains("/player.php") && !url2.contains("/services/viewer") &&
                                !url2.contains("media.mtvnservices.com") && !url2.contains("autoplay") && (!url2.contains("/film.php?idFilm=") ||
                                url2.contains("download")) && !url2.contains("/watch/") && !url2.contains("dood.so"))
                        {
                            continue;
                        }
                        if (getPendingItems(MainActivity.this) == null)
                        {
                            setPendingItems(MainActivity.this, new ArrayList<>());
                        }
                        // Each iframe URL is queued once, however often the page reports it.
                        if (!getPendingItems(MainActivity.this).contains(url2))
                        {
                            getPendingItems(MainActivity.this).add(url2);
                        }
                        MainActivity.this.runOnUiThread(new Runnable()
                        {

                            @Override
                            public void run()
                            {
                                // These conditions are checked again on the UI thread. The overlay
                                // is never shown while the current URL contains "2kit.de/".
                                if (MainActivity.getPendingItems(MainActivity.this) != null && MainActivity.getPendingItems(
                                        MainActivity.this).size() > 0 && MainActivity.getOverlayLayout(MainActivity.this) != null
                                    && !currentUrl2.contains("2kit.de/"))
                                {
                                    MainActivity.getOverlayLayout(MainActivity.this).setVisibility(View.VISIBLE);
                                }
                            }
                        });
                    }
                }
            }
        }

        @JavascriptInterface
        public void mediaSrc(String url)
        {
            // blob: URLs are skipped because they only resolve inside the page. Empty strings are
            // skipped too.
            if (!url.startsWith("blob:") && !url.equals(""))
            {
                // When isSFromActivity returns true, a URL is loaded only if the blocklist does
                // not match it; otherwise it is always loaded.
                if (MainActivity.isCustomViewShowing(MainActivity.this))
                {
                    if (!MainActivity.this.adBlocker.shouldBlock(url))
                    {
                        loadUrl(url, "", false);
                    }
                }
                else
                {
                    loadUrl(url, "", false);
                }
            }
        }

        @JavascriptInterface
        public void videos(final String[] urls, final String referrer, final String cookies)
        {
            if (urls != null && urls.length > 0)
            {
                List<String> suffixes = new ArrayList<>(Arrays.asList(urls));
                for (final String url : urls)
                {
                    if (!url.startsWith("blob:"))
                    {
                        if (!showUnsupportedFormat(url, "", false))
                        {
                            // On YouTube only watch pages (containing watch?v=) report videos. Any
                            // other site, or a null current URL, reports every URL.
                            if (currentUrl2 == null || !currentUrl2.toLowerCase().contains("youtube.com") || currentUrl2.contains("watch?v="))
                            {
                                MainActivity.this.runOnUiThread(new Runnable()
                                {

                                    @Override
                                    public void run()
                                    {
                                        MediaResource videoItem = new MediaResource(url);
                                        // Referrer and cookies are attached only when the referrer
                                        // starts with "http"; otherwise the cookies are dropped as
                                        // well.
                                        if (!TextUtils.isEmpty(referrer) && referrer.startsWith("http"))
                                        {
                                            videoItem.setReferrer(referrer);
                                            videoItem.setCookies(cookies);
                                        }
                                        MainActivity.this.onMediaFound(videoItem, false);
                                    }
                                });
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Decides each navigation the WebView asks about. Returning true cancels the WebView's own
     * load, and false lets it proceed. The checks run in order and the first one that returns
     * wins, so YouTube, cross-host confirmation, ad notices and app links all take effect before
     * any store, maps or http handling.
     */
    class PageWebViewClient extends WebViewClient {

        private void showSslErrorDialog(WebView view, final SslErrorHandler handler, SslError error, int errorResId)
        {
            String advice;
            String title2 = getResources().getString(2131821152);
            String url = error.getUrl();
            String advice2 = getResources().getString(2131821159);
            String info = getResources().getString(2131821157);
            // Code 4 picks between the two date messages by comparing now with the certificate's
            // end date. If that date has passed, it uses the code 1 message with the end date;
            // otherwise it uses the code 0 message with the start date.
            if (errorResId == 4)
            {
                Calendar calendar = Calendar.getInstance();
                Date currentDate = calendar.getTime();
                Date expiredDate = error.getCertificate().getValidNotAfterDate();
                if (currentDate.after(expiredDate))
                {
                    advice = String.format(getResources().getString(2131821153), url, expiredDate.toString());
                }
                else
                {
                    advice = String.format(getResources().getString(2131821156), url, error.getCertificate().getValidNotBeforeDate().toString());
                }
            }
            else if (errorResId == 1)
            {
                advice = String.format(getResources().getString(2131821153), url, error.getCertificate().getValidNotAfterDate().toString());
            }
            else if (errorResId == 2)
            {
                advice = String.format(getResources().getString(2131821154), url, error.getCertificate().getIssuedTo().getCName());
            }
            else if (errorResId == 5)
            {
                advice = String.format(getResources().getString(2131821155), url);
            }
            else if (errorResId == 0)
            {
                advice = String.format(getResources().getString(2131821156), url, error.getCertificate().getValidNotBeforeDate().toString());
            }
            else if (errorResId == 3)
            {
                advice = String.format(getResources().getString(2131821158), url);
            }
            else
            {
                // An unrecognised code still shows the dialog, with the fixed advice and info text
                // only.
                advice = "";
            }
            try
            {
                AlertDialog.Builder builder2 = new AlertDialog.Builder(MainActivity.appContext);
                builder2.setMessage(advice + " " + advice2 + "\n\n" + info).setTitle(title2).setPositiveButton(17039370, new DialogInterface.OnClickListener()
                {

                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        handler.proceed();
                    }
                }).setNegativeButton(17039360, new DialogInterface.OnClickListener()
                {

                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        handler.cancel();
                    }
                });
                AlertDialog alertDialog = builder2.create();
                // The dialog cannot be dismissed except through its two buttons, so the handler is
                // answered by either proceed or cancel. If the window is already gone, the dialog
                // is skipped, logged and the handler cancelled.
                alertDialog.setCancelable(false);
                alertDialog.setCanceledOnTouchOutside(false);
                alertDialog.show();
            }
            catch (WindowManager.BadTokenException e)
            {
                Log.e("MainActivity", "Fail to display Dialog (BadTokenException)");
                handler.cancel();
            }
        }

        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload)
        {
            super.doUpdateVisitedHistory(view, url, isReload);
            // Internal data: and about:blank pages never replace the recorded current URL.
            if (url.startsWith("data:") || url.startsWith("about:blank"))
            {
                return;
            }
            currentUrl2 = url;
            // The address bar is not overwritten while the user is typing in it.
            if (!urlInput.hasFocus())
            {
                urlInput.setText(currentUrl2);
            }
        }

        @Override
        public void onFormResubmission(WebView view, Message dontResend, Message resend)
        {
            // Form data is resent without asking the user.
            resend.sendToTarget();
        }

        @Override
        public void onLoadResource(WebView view, String url)
        {
        }

        @Override
        public void onPageFinished(WebView view, String url)
        {
            String str;
            String successfulRedirect;
            super.onPageFinished(view, url);
            if (url.startsWith("data:") || url.startsWith("about:blank"))
            {
                return;
            }
            // Redirect check: the normalized page URL is compared with the normalized media URL.
            // If normalizing throws, the raw strings are compared instead.
            if (!TextUtils.isEmpty(getMediaUrl(MainActivity.this)) && !url.startsWith("data:"))
            {
                try
                {
                    successfulRedirect = MainActivity.encodeUrlPath(url);
                    str = MainActivity.encodeUrlPath(MainActivity.getMediaUrl(MainActivity.this));
                }
                catch (Exception e)
                {
                    successfulRedirect = url;
                    str = MainActivity.getMediaUrl(MainActivity.this);
                }
                if (webView != null && !TextUtils.isEmpty(successfulRedirect) && !TextUtils.isEmpty(str))
                {
                    // Loading stops and confirmation is asked only when the two URLs differ and
                    // the page URL equals the stored referrer exactly, without normalizing.
                    if (!successfulRedirect.equals(str) && MainActivity.getReferrer(MainActivity.this).equals(url))
                    {
                        view.stopLoading();
                        confirmRedirect(url, MainActivity.getMediaUrl(MainActivity.this));
                    }
                }
            }
            currentUrl2 = url;
            // A title that is just "youtube" is not taken as the video title.
            if (view != null && view.getTitle() != null && view.getTitle().length() > 0 && !view.getTitle().toLowerCase().equals("youtube"))
            {
                setVideoTitle(MainActivity.this, view.getTitle());
                if (MainActivity.getMediaList(MainActivity.this) != null && MainActivity.getMediaList(MainActivity.this).size() > 0 && MainActivity.getStatusText(
                        MainActivity.this).getVisibility() == 0)
                {
                    TextView statusText = MainActivity.getStatusText(MainActivity.this);
                    StringBuilder append = new StringBuilder().append(MainActivity.this.getResources().getString(2131820693)).append(" ");
                    // "Video" stands in for the status text when no player URL is set.
                    if (TextUtils.isEmpty(getPageTitle(MainActivity.this)))
                    {
                        successfulRedirect = "Video";
                    }
                    else
                    {
                        successfulRedirect = MainActivity.getPageTitle(MainActivity.this);
                    }
                    statusText.setText(append.append(successfulRedirect).toString());
                }
            }
            // Without a player URL, the title set above is replaced by "Web Page".
            if (TextUtils.isEmpty(MainActivity.getPageTitle(MainActivity.this)))
            {
                setVideoTitle(MainActivity.this, "Web Page");
            }
            dialogShowing = false;
            MainActivity.updateMenuItemsFromActivity(MainActivity.this, false);
            MainActivity.refreshNavigationState(MainActivity.this);
            // On Netflix or Amazon video pages, a notice is shown when billing is not ready.
            // Loading is flagged after the dialog shows, and cleared again by OK or by cancelling
            // the dialog.
            if (!MainActivity.isBillingReady(MainActivity.this) && currentUrl2 != null && (currentUrl2.toLowerCase().contains("//www.netflix") || (currentUrl2.toLowerCase().contains("//www.amazon") && (currentUrl2.toLowerCase().contains("amazon-video") || currentUrl2.toLowerCase().contains("gp/video") || currentUrl2.toLowerCase().contains("url-prime-video")))))
            {
                try
                {
                    AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.appContext);
                    builder.setCancelable(true);
                    builder.setTitle(appContext.getString(2131820666));
                    builder.setMessage(appContext.getString(2131820664));
                    builder.setPositiveButton(appContext.getString(17039370), new DialogInterface.OnClickListener()
                    {

                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            setLoading(MainActivity.this, false);
                        }
                    });
                    builder.setOnCancelListener(new DialogInterface.OnCancelListener()
                    {

                        @Override
                        public void onCancel(DialogInterface dialog)
                        {
                            setLoading(MainActivity.this, false);
                        }
                    });
                    builder.create().show();
                    setLoading(MainActivity.this, true);
                }
                catch (WindowManager.BadTokenException e2)
                {
                    Log.e("MainActivity", "Fail to display Dialog (BadTokenException)");
                }
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Pages loaded through loadData, such as the offline page below, start with a data:
            // URL and are skipped here. The stored last URL, crash key and URL bar therefore keep
            // the last real address.
            if (!url.startsWith("data:") && !url.startsWith("about:blank")) {
                if (MainActivity.getCrashReporter(MainActivity.this) == null) {
                    MainActivity.setCrashlytics(MainActivity.this, FirebaseCrashlytics.getInstance());
                }
                MainActivity.getCrashReporter(MainActivity.this)
                        .setCustomKey("last_website_before_crash", url.substring(0, Math.min(url.length(), 99)));
                MainActivity.setVideoSource(MainActivity.this, url);
                // The redirect check runs only while the controls are visible and for http or
                // https URLs.
                if (MainActivity.isControlsVisible(MainActivity.this) && url.startsWith("http")) {
                    String oldUrl;
                    String newUrl;
                    // If either normalization throws, both values fall back to the raw URLs, so
                    // the comparison below always uses the same form on both sides.
                    try {
                        oldUrl = MainActivity.encodeUrlPath(MainActivity.this.currentUrl2);
                        newUrl = MainActivity.encodeUrlPath(url);
                    } catch (Exception exTrim) {
                        oldUrl = MainActivity.this.currentUrl2;
                        newUrl = url;
                    }
                    // Ask before following a redirect to another hostname
                    if (!TextUtils.isEmpty(oldUrl) && !TextUtils.isEmpty(newUrl) && !oldUrl.equals(newUrl)
                            && !oldUrl.equals("about:blank") && !oldUrl.equals("x.com") && !oldUrl.equals("twitter.com")
                            && !newUrl.equals("vendor.example") && !newUrl.equals("homepage.example")) {
                        // Loading is stopped before asking, so the new page does not keep loading
                        // while the user decides. confirmRedirect gets the raw URLs, not the
                        // normalized ones.
                        view.stopLoading();
                        MainActivity.this.confirmRedirect(MainActivity.this.currentUrl2, url);
                    }
                }

                // The seek-pending flag stays set for 250 ms after each page start. Earlier
                // runnables are not removed, so several quick starts clear it 250 ms after the
                // first one.
                MainActivity.setSeekPending(MainActivity.this, true);

                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        MainActivity.setSeekPending(MainActivity.this, false);
                    }
                }, 250L);

                try {
                    // If the value from getLastVisitedUrl cannot be parsed, the exception is ignored
                    // and the keep-screen-on state is left as it was.
                    String appDomainName = BlocklistManager.extractHost(MainActivity.getLastVisitedUrl(MainActivity.this));
                    // This is a substring test, so the host also matches when it appears anywhere
                    // in the URL, including the query.
                    if (!url.contains(appDomainName)) {
                        MainActivity.setKeepScreenOn(MainActivity.this, false);
                    }
                } catch (MalformedURLException exTrim) {
                }

                if (url.contains("/tv-cast") && url.contains("/index.html")) {
                    MainActivity.getAdContainer(MainActivity.this).setVisibility(View.GONE);
                } else {
                    MainActivity.getAdContainer(MainActivity.this).setVisibility(View.VISIBLE);
                }
                MainActivity.setLastUrl(MainActivity.this, url);
                // The stored value comes from getLastVisitedUrl, not from url. commit() writes
                // synchronously, so every real page start writes to disk.
                MainActivity.getPrefsEditor(MainActivity.this)
                        .putString("homepageUrlLastVisited", MainActivity.getLastVisitedUrl(MainActivity.this));
                MainActivity.getPrefsEditor(MainActivity.this).commit();

                MainActivity.this.dialogShowing = true;
                MainActivity.updateMenuItemsFromActivity(MainActivity.this, true);
                MainActivity.urlInput.setText(url);
            }
        }


        @Override
        public void onReceivedError(WebView webView, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(webView, request, error);

            // Only this exact error text replaces the page with the offline page. All other errors
            // keep the default WebView behaviour.
            if (error.getDescription() != null && error.getDescription().equals("net::ERR_INTERNET_DISCONNECTED")) {
                // Load error page
                String customErrorPage =
                    "<html><head><title>TVCastErrorSite</title></head><body style='margin-top: 100px; text-align: center; font-family: sans-serif'>\n" +
                    "<h1 style='font-size: 4em'>The Internet connection appears to be offline.</h1>\n" +
                    "<br />&nbsp;<br />&nbsp;<br />\n" +
                    "<a href='https://homepage.example/app/connect-wifi' style='color: blue; font-size: 4em; text-decoration: none;'>Connect to Wi-Fi</a>\n" +
                    "<br />&nbsp;<br />&nbsp;<br />\n" +
                    "<a href='" + TextUtils.htmlEncode(String.valueOf(currentUrl2)) + "' style='color: blue; font-size: 4em; text-decoration: none;'>Reload</a>\n" +
                    "<br />&nbsp;<br />&nbsp;<br />\n" +
                    "<a href='" + TextUtils.htmlEncode(String.valueOf(buildHomepageUrl())) + "' style='color: blue; font-size: 4em; text-decoration: none;'>Homepage</a>\n" +
                    "<br />&nbsp;<br />&nbsp;<br />\n" +
                    "<a href='" + TextUtils.htmlEncode(buildHomepageUrl().replace("index", "browser")) + "' style='color: blue; font-size: 4em; text-decoration: none;'>Web Browser</a>\n" +
                    "<br />&nbsp;<br />&nbsp;<br />\n" +
                    "<a href='" + TextUtils.htmlEncode(buildHomepageUrl().replace("index", "support")) + "' style='color: blue; font-size: 4em; text-decoration: none;'>Support</a>\n" +
                    "</body></html>";
                // Each inserted URL is passed through htmlEncode, so a quote in it cannot end the
                // single-quoted href. A null currentUrl2 becomes the text "null".
                MainActivity.this.webView.loadData(customErrorPage, "text/html", null);

            }
        }




        @Override
        public void onReceivedHttpAuthRequest(WebView view, final HttpAuthHandler handler, String host, String realm) {
            try {
                // The dialog uses appContext. If no window can host it, the BadTokenException
                // below is caught and the request stays unanswered.
                AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.appContext);

                final EditText usernameBox = new EditText(MainActivity.appContext);
                final EditText passwordBox = new EditText(MainActivity.appContext);

                LinearLayout layout = new LinearLayout(MainActivity.appContext);
                layout.setOrientation(LinearLayout.VERTICAL);
                layout.addView(usernameBox);
                layout.addView(passwordBox);

                usernameBox.setHint(getResources().getString(R.string.user));
                // The transformation method masks the characters as they are typed.
                passwordBox.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                passwordBox.setTransformationMethod(new PasswordTransformationMethod());
                passwordBox.setHint(getResources().getString(R.string.password1));

                builder.setTitle(getResources().getString(R.string.login));
                builder.setView(layout);
                // Every way out of the dialog settles the handler once. Login calls proceed, the
                // cancel button calls cancel, and back or an outside tap reaches the cancel
                // listener.
                builder.setCancelable(true).setPositiveButton(getResources().getString(R.string.login), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                                String username = usernameBox.getText().toString();
                                String password = passwordBox.getText().toString();
                                // Both fields are trimmed, so leading or trailing spaces in the
                                // username or password are never sent.
                                handler.proceed(username.trim(), password.trim());
                            }
                        })
                        .setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                handler.cancel();
                            }
                        })
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                handler.cancel();
                            }
                        });

                AlertDialog alertDialog = builder.create();
                alertDialog.show();
            } catch (WindowManager.BadTokenException e) {
                // The activity can no longer show a dialog, so the request is cancelled
                Log.e("MainActivity", "Fail to display Dialog (BadTokenException)");
                handler.cancel();
            }
        }

        // Delegates SSL errors to the activity
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            int primaryError = error.getPrimaryError();
            showSslErrorDialog(view, handler, error, primaryError);
        }

        // Called when a renderer crashes
        @Override
        public boolean onRenderProcessGone(final WebView view, RenderProcessGoneDetail detail) {
            MainActivity activity = MainActivity.this;
            if (activity.webView != null) {
                // Drop the dead WebView from its container
                ((ViewGroup) activity.findViewById(2131296799)).removeView(MainActivity.this.webView);
                MainActivity.releaseWebView(MainActivity.this);
            }
            MainActivity.invokeInitWebView(MainActivity.this, true);

            Snackbar snackbar = Snackbar
                    .make(MainActivity.getSnackbarAnchor(MainActivity.this), getResources().getString(R.string.rendering_message), Snackbar.LENGTH_LONG)
                    .setActionTextColor(Color.WHITE)
                    .setDuration(7000)
                    .setCallback(new Snackbar.Callback() {
                        @Override
                        public void onDismissed(Snackbar transientBottomBar, int event) {
                        }

                        @Override
                        public void onShown(Snackbar transientBottomBar) {
                        }
                    });

            snackbar.setAction(getResources().getString(R.string.yes_go_to_cast_video), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });

            View snackbarLayout = snackbar.getView();
            snackbarLayout.setBackgroundColor(Color.parseColor("#000000"));
            TextView textView = (TextView) snackbarLayout.findViewById(R.id.snackbar_text);
            textView.setTextColor(Color.WHITE);
            // The message may wrap to three lines before it is cut off.
            textView.setMaxLines(3);
            snackbar.show();
            // Returning true tells the system the renderer crash was handled, so the app process
            // is not killed. The removed WebView must not be used again.
            return true;
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            // Any URL containing "blast.js" gets an empty body, so that script is never fetched
            // from the network.
            if (request.getUrl().toString().contains("blast.js")) {
                return new WebResourceResponse("text/plain", "UTF-8", new ByteArrayInputStream("".getBytes()));
            }
            // Returning null lets the WebView load these URLs itself.
            if (request.getUrl().toString().contains("https://x.com/")) {
                return null;
            }
            try {

                // Only http and https URLs, matched case-insensitively, go through
                // buildWebResponse. A null result or any exception falls back to the WebView's own
                // loading.
                if (request.getUrl().toString().toLowerCase().startsWith("http")) {
                    WebResourceResponse clientResponse = MainActivity.this.interceptRequest("shouldIntercept (WebView)", request.getUrl().toString(), request.getRequestHeaders(), MainActivity.this.webView, request);

                    if (clientResponse != null) {
                        return clientResponse;
                    }
                }
            } catch (Exception exCaught) {
            }

            return null;

        }
        @Override
        public boolean shouldOverrideUrlLoading(
                WebView view, String url)
        {
            String newUrl = url;

            // Force all YouTube URLs to open in the YouTube app
            if (!TextUtils.isEmpty(url) && url.toLowerCase().contains("youtube.com"))
            {
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

                // Force YouTube app to handle this URL
                i.setPackage(NetworkStatus.youtubePackage);

                try
                {
                    startActivity(i); // Launch YouTube app
                }
                catch (ActivityNotFoundException e)
                {
                    // If YouTube app is not installed, open the Play Store app or its web page
                    Uri marketUri = Uri.parse("market://details?id=" + NetworkStatus.youtubePackage);
                    Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
                    // The store opens as a separate document that is kept out of this task's
                    // history.
                    marketIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);

                    try
                    {
                        startActivity(marketIntent);
                    }
                    catch (ActivityNotFoundException e1)
                    {
                        // This is the last fallback, the store's web page.
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("https://play.google.com/store/apps/details?id=" + NetworkStatus.youtubePackage)));
                    }
                }

                return true; // Do not continue loading in WebView
            }

            // Ask before navigating to another host
            if (MainActivity.isControlsVisible(MainActivity.this) && url.startsWith("http"))
            {
                String currentHost;
                String newHost;

                // If normalisation throws, the raw URLs are compared instead. Two pages on the
                // same host but with different paths then count as different, so the confirmation
                // dialog appears.
                try
                {
                    currentHost = MainActivity.encodeUrlPath(currentUrl2);
                    newHost = MainActivity.encodeUrlPath(url);
                }
                catch (Exception e)
                {
                    currentHost = currentUrl2;
                    newHost = newUrl;
                }

                // The dialog is skipped when either side is empty, when the current page is
                // about:blank, or when the target contains the twitter.com or x.com strings. This
                // is a substring match, so any host containing those strings is exempt too.
                if (!TextUtils.isEmpty(currentHost) && !TextUtils.isEmpty(newHost) && !currentHost.equals(newHost) && !currentHost.equals("about:blank")
                        && !newHost.contains("twitter.com") && !newHost.contains("x.com"))
                {
                    // The load is cancelled here, and confirmRedirect receives both the current
                    // and the requested URL.
                    confirmRedirect(currentUrl2, url);
                    return true;
                }
            }

            // Notify about blocked ad URLs
            if (!MainActivity.isWebReadyFromActivity(MainActivity.this))
            {
                if (MainActivity.this.adblockerEnabled)
                {
                    // With the blocker on, a matching request is always cancelled. This branch has
                    // no once-only guard, so every blocked request shows its own snackbar.
                    if (adBlocker.shouldBlock(url))
                    {
                        // The flag is set before showing and cleared in onDismissed. The notice
                        // branch below checks it so snackbars do not stack.
                        snackbarVisible = true;
                        Snackbar snackbar = Snackbar
                                .make(MainActivity.getSnackbarAnchor(MainActivity.this), getResources().getString(R.string.main_notification_ad_block_detect_message), Snackbar.LENGTH_LONG)
                                .setActionTextColor(Color.WHITE)
                                .setDuration(7000)
                                .setCallback(new Snackbar.Callback() {
                                    @Override
                                    public void onDismissed(Snackbar snackbar, int event) {
                                        snackbarVisible = false;
                                    }

                                    @Override
                                    public void onShown(Snackbar snackbar) {

                                    }
                                })
                                .setAction(getResources().getString(R.string.text_reload), new View.OnClickListener()
                                {
                                    @Override
                                    public void onClick(View view) //Replay
                                    {
                                        // The reload action calls navigateTo with all three flags
                                        // false and keeps the screen on.
                                        navigateTo(false, false, false);
                                        MainActivity.setKeepScreenOn(MainActivity.this, true);
                                    }
                                });

                        View sbView = snackbar.getView();
                        sbView.setBackgroundColor(Color.parseColor("#00beff"));

                        TextView textView = sbView.findViewById(com.google.android.material.R.id.snackbar_text);
                        textView.setTextColor(Color.WHITE);
                        textView.setMaxLines(3);

                        snackbar.show();

                        return true;
                    }
                }
                else if (!adSnackbarShown && !snackbarVisible && adBlocker.shouldBlock(url))
                {
                    Snackbar snackbar;
                    View sbView;

                    // When playback is ready, the notice offers Settings on a blue background.
                    // Otherwise it offers ad removal on red.
                    if (MainActivity.isPremium(MainActivity.this))
                    {
                        snackbarVisible = true;
                        snackbar = Snackbar
                                .make(MainActivity.getSnackbarAnchor(MainActivity.this), getResources().getString(R.string.main_notification_ad_detected_message), Snackbar.LENGTH_LONG)
                                .setActionTextColor(Color.WHITE)
                                .setDuration(7000)
                                .setCallback(new Snackbar.Callback() {
                                    @Override
                                    public void onDismissed(Snackbar snackbar, int event) {
                                        snackbarVisible = false;
                                    }

                                    @Override
                                    public void onShown(Snackbar snackbar) {

                                    }
                                })
                                .setAction(getResources().getString(R.string.main_notification_action_settings), new View.OnClickListener()
                                {
                                    @Override
                                    public void onClick(View view)
                                    {
                                        // These flags are set before SettingsActivity starts, and
                                        // the homepage URL is passed as the defaultHomepageUrl
                                        // extra.
                                        settingsRequested = true;
                                        forceSettingsOpen = true;
                                        adCompleted = true;

                                        Intent intent = new Intent(appContext, SettingsActivity.class);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                        intent.putExtra("defaultHomepageUrl", buildHomepageUrl());
                                        startActivity(intent);
                                    }
                                });

                        sbView = snackbar.getView();
                        sbView.setBackgroundColor(Color.parseColor("#00beff"));
                    }
                    else
                    {
                        snackbarVisible = true;
                        snackbar = Snackbar
                                .make(MainActivity.getSnackbarAnchor(MainActivity.this), getResources().getString(R.string.main_notification_ad_detected_message), Snackbar.LENGTH_LONG)
                                .setActionTextColor(Color.WHITE)
                                .setDuration(7000)
                                .setCallback(new Snackbar.Callback() {
                                    @Override
                                    public void onDismissed(Snackbar snackbar, int event) {
                                        snackbarVisible = false;
                                    }

                                    @Override
                                    public void onShown(Snackbar snackbar) {

                                    }
                                })
                                .setAction(getResources().getString(R.string.main_notification_action_remove_ads), new View.OnClickListener()
                                {
                                    @Override
                                    public void onClick(View view)
                                    {
                                        try
                                        {
                                            // Each dialog is built from appContext. If the window
                                            // token is no longer valid, show() throws
                                            // BadTokenException, which is only logged and the
                                            // dialog is skipped.
                                            AlertDialog.Builder adBuilder = new AlertDialog.Builder(appContext);
                                            adBuilder.setTitle(getResources().getString(R.string.dialog_title_confirmation));
                                            adBuilder.setMessage(getResources().getString(R.string.dialog_remove_ads_message))
                                                    .setCancelable(true)
                                                    .setPositiveButton(getResources().getString(R.string.text_continue), new DialogInterface.OnClickListener()
                                                    {
                                                        public void onClick(DialogInterface dialog, int id)
                                                        {
                                                            // The entry point is recorded in analyticsEvent
                                                            // before the shop opens. Each shop path sets its own
                                                            // value.
                                                            analyticsEvent = "snackbar_ad_detected";
                                                            MainActivity.this.showUpgradeDialog();
                                                        }
                                                    })
                                                    .setNegativeButton(getResources().getString(R.string.text_cancel), new DialogInterface.OnClickListener()
                                                    {
                                                        public void onClick(DialogInterface dialog, int id)
                                                        {
                                                            dialog.cancel();
                                                        }
                                                    });
                                            final AlertDialog alert = adBuilder.create();
                                            alert.show();
                                        }
                                        catch (WindowManager.BadTokenException e)
                                        {
                                            Log.e("MainActivity", "Fail to display Dialog (BadTokenException)");
                                        }
                                    }
                                });

                        sbView = snackbar.getView();
                        sbView.setBackgroundColor(Color.RED);
                    }

                    TextView textView = sbView.findViewById(com.google.android.material.R.id.snackbar_text);
                    textView.setTextColor(Color.WHITE);
                    textView.setMaxLines(3);

                    snackbar.show();

                    adSnackbarShown = true;
                    adBlockedNotified = true;
                }
            }

            if ((url.toLowerCase().contains("streamapp.example/") || url.toLowerCase().contains("appvendor.example/"))
                    && !MainActivity.isPremium(MainActivity.this) && url.toLowerCase().contains("showad=")
                    && !url.toLowerCase().contains("showad=0"))
            {
                url.toLowerCase().contains("showad=1");
            }

            // App links from the homepage
            if (url.contains("streamapp.example/app/mirror"))
            {
                MainActivity.openMirror(MainActivity.this);
                return true;
            }

            if (url.contains("streamapp.example/app/remote"))
            {
                // App links reuse the options-menu handler with the matching menu item, so they
                // depend on getOptionsMenu holding these ids.
                onOptionsItemSelected(MainActivity.getOptionsMenu(MainActivity.this).findItem(R.id.remote));
                return true;
            }

            if (url.contains("streamapp.example/app/url"))
            {
                onOptionsItemSelected(MainActivity.getOptionsMenu(MainActivity.this).findItem(R.id.enter_url));
                return true;
            }

            if (url.contains("streamapp.example/app/cast"))
            {
                MainActivity.this.promptForUrl();
                return true;
            }

            if (url.contains("streamapp.example/app/bookmarks"))
            {
                onOptionsItemSelected(MainActivity.getOptionsMenu(MainActivity.this).findItem(R.id.bookmarks));
                return true;
            }

            if (url.contains("streamapp.example/app/media"))
            {
                onOptionsItemSelected(MainActivity.getOptionsMenu(MainActivity.this).findItem(R.id.browse_media));
                return true;
            }

            if (url.contains("streamapp.example/app/settings"))
            {
                onOptionsItemSelected(MainActivity.getOptionsMenu(MainActivity.this).findItem(R.id.settings));
                return true;
            }

            if (url.contains("streamapp.example/app/shop"))
            {
                analyticsEvent = "html_link_shop";
                MainActivity.this.showUpgradeDialog();
                return true;
            }

            if (url.contains("streamapp.example/app/rating"))
            {
                onOptionsItemSelected(MainActivity.getOptionsMenu(MainActivity.this).findItem(R.id.rating));
                return true;
            }

            if (url.contains("streamapp.example/app/share"))
            {
                onOptionsItemSelected(MainActivity.getOptionsMenu(MainActivity.this).findItem(R.id.share));
                return true;
            }

            if (url.contains("streamapp.example/app/about"))
            {
                onOptionsItemSelected(MainActivity.getOptionsMenu(MainActivity.this).findItem(R.id.about));
                return true;
            }

            if (url.contains("streamapp.example/app/intro"))
            {
                MainActivity.this.showIntro();
                return true;
            }

            if (url.contains("streamapp.example/app/email"))
            {
                showSupportDialog();
                return true;
            }

            if (url.contains("streamapp.example/app/connect-wifi"))
            {
                NetworkStatus.openNetworkSettings(appContext);
                return true;
            }

            // If handleResource reports the URL as handled, the load is cancelled. This runs after
            // the app links and before the store, maps and scheme handling.
            if (handleResource(url, null, true, null, null))
            {
                return true;
            }

            // Open Play Store web links in the Play Store app
            if (isBillingReady && url.startsWith("https://play.google.com/store/apps/details?"))
            {
                newUrl = url.replace("https://play.google.com/store/apps/details?", "market://details?");
            }

            // A market link carrying this deal identifier opens the in-app shop instead of the
            // store.
            if (newUrl.startsWith("market://") && newUrl.contains("2k-cas-sta-dea-iap"))
            {
                analyticsEvent = "deal_html";
                MainActivity.this.showUpgradeDialog();
                return true;
            }

            if (newUrl.startsWith("market://"))
            {
                // Store links whose text lacks "de.zallarex" are held behind a confirmation while
                // playback is not ready. Links to the app's own listings, or any link once
                // playback is ready, go straight to the store.
                if (!newUrl.contains("de.zallarex") && !MainActivity.isPremium(MainActivity.this))
                {
                    try
                    {
                        AlertDialog.Builder adBuilder = new AlertDialog.Builder(appContext);
                        adBuilder.setTitle(MainActivity.this.getResources().getString(R.string.dialog_title_confirmation));
                        adBuilder.setMessage(MainActivity.this.getResources().getString(R.string.dialog_playstore_intercept_message))
                                .setCancelable(true)
                                .setPositiveButton(MainActivity.this.getResources().getString(R.string.text_continue), new DialogInterface.OnClickListener()
                                {
                                    public void onClick(DialogInterface dialog, int id)
                                    {
                                        analyticsEvent = "popup_playstore_redirect_intercepted";
                                        MainActivity.this.showUpgradeDialog();
                                    }
                                })
                                .setNeutralButton(MainActivity.this.getResources().getString(R.string.text_report), new DialogInterface.OnClickListener()
                                {
                                    public void onClick(DialogInterface dialog, int id)
                                    {
                                        String hostname = url;

                                        try
                                        {
                                            hostname = new URL(url).getHost();
                                        }
                                        catch (MalformedURLException e)
                                        {
                                            e.printStackTrace();
                                        }

                                        // The host is added only when the list exists and does not
                                        // already contain it, so repeated reports leave one entry.
                                        if (BlocklistManager.unusedHosts != null && !BlocklistManager.unusedHosts.contains(hostname))
                                        {
                                            BlocklistManager.unusedHosts.add(hostname);
                                        }
                                    }
                                })
                                .setNegativeButton(MainActivity.this.getResources().getString(R.string.text_show_in_market), new DialogInterface.OnClickListener()
                                {
                                    public void onClick(DialogInterface dialog, int id)
                                    {
                                        Uri marketUri = Uri.parse(url);
                                        Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
                                        marketIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);

                                        try
                                        {
                                            startActivity(marketIntent);
                                        }
                                        catch (ActivityNotFoundException e)
                                        {
                                            resetPage(false);
                                            webView.loadUrl(url.replaceFirst("market://", "https://play.google.com/store/apps/"));
                                        }

                                        dialog.cancel();
                                    }
                                });
                        final AlertDialog alert = adBuilder.create();
                        alert.show();
                    }
                    catch (WindowManager.BadTokenException e)
                    {
                        Log.e("MainActivity", "Fail to display Dialog (BadTokenException)");
                    }

                    // The load is cancelled whether or not the dialog could be shown.
                    return true;
                }

                // Open URL in Play Store
                Uri marketUri = Uri.parse(newUrl);
                Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
                marketIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);

                try
                {
                    startActivity(marketIntent);
                    return true;
                }
                catch (ActivityNotFoundException e)
                {
                    // Without a store app, the same market-to-web rewrite loads in the WebView.
                    // True is returned on both paths.
                    resetPage(false);
                    webView.loadUrl(newUrl.replaceFirst("market://", "https://play.google.com/store/apps/"));
                }

                return true;
            }

            // Open Google Maps links outside the WebView
            if (newUrl.startsWith("https://maps.google.") || newUrl.startsWith("intent://maps.google."))
            {
                if (newUrl.contains("intent://"))
                {
                    newUrl = newUrl.replace("intent://", "https://");
                }

                Intent mapsIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(newUrl));

                MainActivity.this.startActivity(mapsIntent);

                return true;
            }

            else if (newUrl.startsWith("mailto:"))
            {
                final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(newUrl));
                MainActivity.this.startActivity(intent);

                return true;
            }

            else if (newUrl.startsWith("tel:"))
            {
                final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(newUrl));
                MainActivity.this.startActivity(intent);

                return true;
            }

            else if (newUrl.startsWith("rtsp://") || newUrl.startsWith("rtmp://"))
            {
                // The load is cancelled at once. The dialog is posted to the UI thread and offers
                // only mirroring, and dismissing it does nothing further.
                runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        try
                        {
                            AlertDialog.Builder adBuilder = new AlertDialog.Builder(appContext);
                            adBuilder.setTitle(getResources().getString(R.string.dialog_stream_url_intercept_title));
                            adBuilder.setMessage(getResources().getString(R.string.dialog_stream_url_intercept_message))
                                    .setCancelable(true)
                                    .setPositiveButton(getResources().getString(R.string.text_start_mirroring), new DialogInterface.OnClickListener()
                                    {
                                        public void onClick(DialogInterface dialog, int id)
                                        {
                                            MainActivity.openMirror(MainActivity.this);
                                        }
                                    });
                            final AlertDialog alert = adBuilder.create();
                            alert.show();
                        }
                        catch (WindowManager.BadTokenException e)
                        {
                            Log.e("MainActivity", "Fail to display Dialog (BadTokenException)");
                        }
                    }
                });

                return true;
            }
            else
            {
                if (newUrl.startsWith("http:") || newUrl.startsWith("https:"))
                {
                    // http(s) pages are loaded through loadUrl and then true is returned, rather
                    // than returning false. This way the page reset, currentUrl2 and the title are
                    // updated first. The next call compares hosts against currentUrl2.
                    resetPage(false);

                    currentUrl2 = newUrl;

                    MainActivity.setNavigationUrl(MainActivity.this, newUrl);

                    MainActivity.getClearButton(MainActivity.this).setVisibility(View.GONE);
                    MainActivity.getStatusText(MainActivity.this).setOnClickListener(MainActivity.getUrlClickListener(MainActivity.this));

                    // Open PDFs in a viewer app or via Google Docs
                    if (!TextUtils.isEmpty(newUrl) && !newUrl.startsWith("https://docs.google.com/gview?embedded=true&url="))
                    {
                        // The index comes from the trimmed, lower-cased string, and the suffix
                        // check accepts only a URL ending in ".pdf". For example, "a/doc.pdf"
                        // qualifies, but "a/doc.pdf?dl=1" does not and loads as a normal page.
                        int i = newUrl.trim().toLowerCase().lastIndexOf(".pdf");

                        if (i != -1 && newUrl.substring(i).equalsIgnoreCase(".pdf"))
                        {
                            PackageManager packageManager = getPackageManager();
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setType("application/pdf");

                            // This only checks whether any app handles the PDF type. If one does,
                            // the file is handed over, a failed start is ignored, and the WebView
                            // load is still cancelled.
                            if (packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0)
                            {
                                Intent pdfIntent = new Intent(Intent.ACTION_VIEW);
                                pdfIntent.setDataAndType(Uri.parse(newUrl), "application/pdf");
                                pdfIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

                                try
                                {
                                    startActivity(pdfIntent);
                                }
                                catch (ActivityNotFoundException e)
                                {

                                }
                            }
                            else
                            {
                                // The PDF URL is percent-encoded, so an "&" in it stays part of the
                                // url parameter.
                                String pdfUrl = "https://docs.google.com/gview?embedded=true&url=" + Uri.encode(newUrl);

                                resetPage(false);
                                webView.loadUrl(pdfUrl);
                            }

                            return true;
                        }
                    }

                    if (newUrl.startsWith("https://twitter.com/")) // let the WebView load it itself
                    {
                        return false;
                    }

                    resetPage(false);
                    webView.loadUrl(newUrl);

                    return true;
                }
                else if (newUrl.equals("about:blank"))
                {
                    // about:blank is consumed and never loaded.
                    return true;
                }
                else if (newUrl.startsWith("blob:"))
                {
                    // blob: URLs are left to the WebView.
                    return false;
                }
                else if (newUrl.toLowerCase().contains("#intent") && newUrl.toLowerCase().contains("package=com.android.chrome"))
                {
                    // Redirects to the Chrome app
                    if (MainActivity.isPremium(MainActivity.this))
                    {
                        snackbarVisible = true;
                        Snackbar snackbar = Snackbar
                                .make(MainActivity.getSnackbarAnchor(MainActivity.this), getResources().getString(R.string.main_notification_ad_block_detect_message), Snackbar.LENGTH_LONG)
                                .setActionTextColor(Color.WHITE)
                                .setDuration(7000)
                                .setCallback(new Snackbar.Callback() {
                                    @Override
                                    public void onDismissed(Snackbar snackbar, int event) {
                                        snackbarVisible = false;
                                    }

                                    @Override
                                    public void onShown(Snackbar snackbar) {

                                    }
                                })
                                .setAction(getResources().getString(R.string.text_reload), new View.OnClickListener()
                                {
                                    @Override
                                    public void onClick(View view) //Replay
                                    {
                                        navigateTo(false, false, false);
                                        MainActivity.setKeepScreenOn(MainActivity.this, true);
                                    }
                                });

                        View sbView = snackbar.getView();
                        sbView.setBackgroundColor(Color.parseColor("#00beff"));

                        TextView textView = sbView.findViewById(com.google.android.material.R.id.snackbar_text);
                        textView.setTextColor(Color.WHITE);
                        textView.setMaxLines(3);

                        snackbar.show();
                    }
                    else if (!chromeIntentPending)
                    {
                        // Every button and the BadTokenException path clear this flag again.
                        chromeIntentPending = true; // prevent stacked dialogs

                        try
                        {
                            Intent intent = new Intent();
                            intent = Intent.parseUri(newUrl, Intent.URI_INTENT_SCHEME);

                        if (intent != null && intent.getData() != null)
                        {
                            String scheme = intent.getData().getScheme();
                            String host = intent.getData().getHost();
                            String path = intent.getData().getPath();

                            if (TextUtils.isEmpty(scheme) == false && TextUtils.isEmpty(host) == false)
                            {
                                newUrl = scheme + "://" + host + path;
                            }
                        }
                        }
                        catch (URISyntaxException e)  // ignore parsing errors
                        {

                        }

                        // Long URLs are cut to 100 characters plus "...", so a 150-character URL
                        // shows as 103 characters.
                        String shortUrl = newUrl != null && newUrl.length() > 100 ? newUrl.substring(0, 100) + "..." : newUrl;

                        try
                        {
                            AlertDialog.Builder adBuilder = new AlertDialog.Builder(appContext);
                            adBuilder.setTitle(getResources().getString(R.string.dialog_title_confirmation));
                        adBuilder.setMessage(String.format(MainActivity.this.getResources().getString(R.string.dialog_chrome_intercept_message), shortUrl))
                                .setCancelable(true)
                            .setPositiveButton(MainActivity.this.getResources().getString(R.string.text_continue), new DialogInterface.OnClickListener()
                            {
                                public void onClick(DialogInterface dialog, int id)
                                {
                                    chromeIntentPending = false; // reset

                                    analyticsEvent = "popup_chrome_redirect_intercepted";
                                    MainActivity.this.showUpgradeDialog();
                                }
                            })
                            .setNeutralButton(getResources().getString(R.string.text_report), new DialogInterface.OnClickListener()
                            {
                                public void onClick(DialogInterface dialog, int id)
                                {
                                    chromeIntentPending = false; // reset

                                    String hostname = url;

                                    try
                                    {
                                        hostname = new URL(url).getHost();
                                    }
                                    catch (MalformedURLException e)
                                    {
                                        e.printStackTrace();
                                    }

                                    if (BlocklistManager.unusedHosts != null && !BlocklistManager.unusedHosts.contains(hostname))
                                    {
                                            BlocklistManager.unusedHosts.add(hostname);
                                        }
                                    }
                            })
                            .setNegativeButton(MainActivity.this.getResources().getString(R.string.dialog_chrome_intercept_browse), new DialogInterface.OnClickListener()
                            {
                                public void onClick(DialogInterface dialog, int id)
                                {
                                    chromeIntentPending = false; // reset

                                    Uri uri = Uri.parse(url.replace("intent://", "https://"));
                                    Intent openIntent = new Intent(Intent.ACTION_VIEW, uri);
                                    openIntent.setPackage("com.android.chrome");
                                    openIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);

                                    try
                                    {
                                        startActivity(openIntent);
                                    }
                                    catch (ActivityNotFoundException e)
                                    {

                                    }

                                    dialog.cancel();
                                }
                            });
                            final AlertDialog alert = adBuilder.create();
                            alert.show();
                        }
                        catch (WindowManager.BadTokenException e)
                        {
                            Log.e("MainActivity", "Fail to display Dialog (BadTokenException)");

                            chromeIntentPending = false; // reset
                        }
                    }

                    return true;
                }
                else
                {

                    // This covers every other scheme, such as intent: and app-specific ones. The
                    // browsable category is added and the component and selector are cleared, so
                    // only activities that accept browsable links can receive the intent, never a
                    // component named inside the URL.
                    boolean handled = false;

                    try
                    {
                        Intent intent = new Intent();
                        intent = Intent.parseUri(newUrl, Intent.URI_INTENT_SCHEME);
                        if (intent != null)
                        {
                            intent.addCategory(Intent.CATEGORY_BROWSABLE);
                            intent.setComponent(null);
                            intent.setSelector(null);

                            final PackageManager packageManager = appContext.getPackageManager();
                            ResolveInfo info = packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
                            if (info != null)
                            {
                                appContext.startActivity(intent);
                            }
                            else
                            {
                                // When no activity resolves, the page's browser_fallback_url is
                                // loaded. Without one, the target package is opened in the Play
                                // Store, first through the store app and then through the web
                                // page.
                                String fallbackUrl = intent.getStringExtra("browser_fallback_url");
                                if (!TextUtils.isEmpty(fallbackUrl))
                                {
                                    view.stopLoading();
                                    resetPage(false);
                                    webView.loadUrl(fallbackUrl);
                                }
                                else
                                {
                                    String PackageName = intent.getPackage();
                                    if (!TextUtils.isEmpty(PackageName))
                                    {
                                        view.stopLoading();

                                        try
                                        {
                                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + intent.getPackage())));
                                        }
                                        catch (ActivityNotFoundException anfe)
                                        {
                                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + intent.getPackage())));
                                        }
                                    }
                                }
                            }

                            // This is true whenever parsing succeeded, even if nothing could be
                            // opened. Only a URISyntaxException returns false and lets the WebView
                            // try the URL itself.
                            handled = true;
                        }
                    }
                    catch (URISyntaxException e)
                    {
                        e.printStackTrace();
                    }

                    return handled;
                }
            }
        }
    }
    RelativeLayout bottomBarL;
    Button connectButton;
    private View customView;
    private PageWebViewClient pageWebViewClient;
    private String loadedUrl = "";
    private View.OnClickListener closeClickListener1;
    RelativeLayout topLayout;
    boolean menuVisible;
    public int currentProgress;
    private View.OnClickListener closeClickListener2;
    private int requestCount = 0;
    private final int requestCode;
    int redirectCount;
    private String placeholderUrl;
    private String pendingText = "";
    private boolean loading = false;
    private OkHttpClient apiHttpClient;
    /**
     * This field is final with no initializer, so every constructor must assign it exactly once.
     */
    private final int defaultTimeout;
    private boolean statusChecked;
    private String localServerUrl;
    private RelativeLayout controlsLayout2;
    RelativeLayout backgroundLayout;
    private final int softTimeout;
    boolean interstitialShown;

    // Local proxy: forwards requests upstream and points links in text responses back to itself
    private class LocalHttpServer extends NanoHTTPD {

        public LocalHttpServer() {
            super(MainActivity.getProxyPort(MainActivity.this));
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
                        url = MainActivity.getLastPageUrl(MainActivity.this) + url;
                    } else {
                        url = MainActivity.getLastPageUrl(MainActivity.this) + "/" + url;
                    }
                }
                // the query goes upstream with the path
                if (!TextUtils.isEmpty(queryParameters)) {
                    url = url + "?" + queryParameters;
                }

                Request.Builder requestBuilder = new Request.Builder();
                requestBuilder.url(url);

                boolean isOrigin = false;

                // use the Referer/Origin stored for an entry with the same host
                for (int i = 0; i < MainActivity.getMediaList(MainActivity.this).size(); i++) {
                    Uri requestUri = Uri.parse(url);
                    Uri entryUri = Uri.parse(((MediaResource) MainActivity.getMediaList(MainActivity.this).get(i)).getUrl());
                    if (requestUri.getHost().equals(entryUri.getHost())) {
                        if (!TextUtils.isEmpty(((MediaResource) MainActivity.getMediaList(MainActivity.this).get(i)).getReferer())) {
                            MainActivity.setStreamReferer(MainActivity.this,
                                    ((MediaResource) MainActivity.getMediaList(MainActivity.this).get(i)).getReferer());
                            requestBuilder.addHeader("Referer", MainActivity.getStreamReferer(MainActivity.this));
                            isOrigin = true;
                        }
                        if (!TextUtils.isEmpty(((MediaResource) MainActivity.getMediaList(MainActivity.this).get(i)).getOrigin())) {
                            MainActivity.setBaseUrl(MainActivity.this,
                                    ((MediaResource) MainActivity.getMediaList(MainActivity.this).get(i)).getOrigin());
                            requestBuilder.addHeader("Origin", MainActivity.getBaseUrl(MainActivity.this));
                            isOrigin = true;
                        }
                        if (isOrigin == true) {
                            break;
                        }

                    }
                }
                if (!isOrigin) {
                    if (!TextUtils.isEmpty(MainActivity.getStreamReferer(MainActivity.this))) {
                        requestBuilder.addHeader("Referer", MainActivity.getStreamReferer(MainActivity.this));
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
                        requestBuilder.addHeader("user-agent", iosUserAgent);
                    } else {
                        requestBuilder.addHeader("user-agent", androidUserAgent);
                    }
                } else {
                    if (!TextUtils.isEmpty(session.getHeaders().get("user-agent"))) {
                        requestBuilder.addHeader("user-agent", session.getHeaders().get("user-agent"));
                    }
                }

                // The page's Authorization header goes only to the host it was sent to
                if (!TextUtils.isEmpty(MainActivity.getAuthorizationHeader(MainActivity.this))
                        && TextUtils.equals(Uri.parse(url).getHost(), MainActivity.this.authorizationHost)) {
                    requestBuilder.addHeader("Authorization", MainActivity.getAuthorizationHeader(MainActivity.this));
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
                            // HEAD is answered with the upstream status and an empty response
                            clientResponse.body().close();
                            response = NanoHTTPD.newFixedLengthResponse(status, mimeType, "");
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
                                    htmlContent = htmlContent.replace("http://", "http://" + NetworkStatus.getInstance(MainActivity.appContext).getIpAddress() + ":"+ MainActivity.getProxyPort(MainActivity.this) +"/dlnaproxy/");
                                    htmlContent = htmlContent.replace("https://", "http://" + NetworkStatus.getInstance(MainActivity.appContext).getIpAddress() + ":"+ MainActivity.getProxyPort(MainActivity.this) +"/dlnaproxys/");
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

    static void setSessionFlag(boolean active) {
        castSessionActive = active;
    }

    // A TV counts as connected while it has polled the feed since the last 6-second check.
    static boolean isTvConnected() {
        return castSessionActive;
    }

    static void setConnected(boolean value) {
        receiverConnected = value;
    }

    static LinearLayout getConnectingLayout(MainActivity activity) {
        return activity.loadingLayout;
    }

    static TextView getConnectTextView(MainActivity activity) {
        return activity.videoCountText;
    }

    static View.OnClickListener getConnectClickListener(MainActivity activity) {
        return activity.secondaryClickListener;
    }

    static void setModelId(MainActivity activity, String value) {
        activity.modelId = value;
    }

    static void setModelName(MainActivity activity, String value) {
        activity.modelName = value;
    }

    static void setFirmwareVersion(MainActivity activity, String value) {
        activity.firmwareVersion = value;
    }

    static void setPlatform(MainActivity activity, String value) {
        activity.platform = value;
    }

    static void setModelYear(MainActivity activity, String value) {
        activity.modelYear = value;
    }

    static void setReceiverVersion(MainActivity activity, String value) {
        activity.receiverVersion = value;
    }

    // The playbar is polled while a TV is connected.
    static boolean shouldPollStatus(MainActivity activity) {
        return activity.isReceiverConnected();
    }

    /**
     * Hands the state the TV last reported (whole seconds) to the playbar fields (milliseconds) and
     * refreshes the playbar. A report also means the TV has fetched the feed with the last command,
     * so the next command may be written and the controls greyed meanwhile act again.
     */
    static void updatePlaybackState(MainActivity activity) {
        activity.videoPosition = activity.currentPosition = activity.positionSeconds * 1000;
        activity.videoDuration = activity.durationMs = activity.durationSeconds * 1000;
        activity.playbackPaused = activity.isPaused;
        activity.pageLoaded = false;
        activity.showPlayerControls();
        activity.refreshControls();
    }

    static void showBuffering(MainActivity activity) {
        getProgressBar(activity).setVisibility(View.VISIBLE);
    }

    // True while a TV is connected.
    private boolean isReceiverConnected() {
        return receiverConnected;
    }

    // True while the TV plays, i.e. has not reported a pause.
    private boolean isReceiverPlaying() {
        return !isPaused;
    }

    static boolean isPlaying(MainActivity activity) {
        return activity.isReceiverPlaying();
    }

    // The playbar acts only while a TV is connected and a stream has been cast to it.
    static boolean isPlaybarActive(MainActivity activity) {
        return activity.isReceiverConnected() && !TextUtils.isEmpty(activity.movieUrlDisplayed);
    }

    // Premium or any of the remove-ads purchases.
    private boolean isAdFree() {
        return isPremium || removeAdsBronzePurchased || removeAdsSilverPurchased || removeAdsGoldPurchased
                || removeAdsPlatinPurchased;
    }

    /**
     * The cast gate: ad-free users, and everyone while the remote config turns the paywall off
     * (paywall_casting 0), cast at once; any other cast first shows a rewarded ad (loadAd2).
     */
    private void checkAndCast(boolean isLocal) {
        if (!isAdFree() && paywallCasting != 0) {
            loadAd2();
        } else if (isLocal) {
            castUrl(getLocalStreamUrl(this), getFileName(currentUri), "" + getFileName(currentUri), false, true);
        } else {
            castUrl(movieUrlToPlay, currentUrl2, movieUrlToPlay, false, false);
        }
    }

    // The found-media list.
    static ArrayList getMediaList(MainActivity activity) {
        return activity.mediaList;
    }

    static void hideAdLoading(MainActivity activity) {
        if (getLoadingDialog(activity) != null && getLoadingDialog(activity).isShowing()) {
            getLoadingDialog(activity).dismiss();
        }
    }

    static void onAppOpenAdFinished(MainActivity activity) {
        hideAdLoading(activity);
    }

    static TextView getStatusText(MainActivity activity) {
        return activity.videoInfoText;
    }

    static TextView getVideoCountText(MainActivity activity) {
        return activity.videoCountText;
    }

    static ProgressBar getProgressBar(MainActivity activity) {
        return activity.videoProgressBar;
    }

    static RelativeLayout getOptionsLayout(MainActivity activity) {
        return activity.controlsLayout;
    }

    static View.OnClickListener getWatchClickListener(MainActivity activity) {
        return activity.secondaryClickListener;
    }

    // The find the status line shows is the selected one, which its tap (castMedia with no URL) casts.
    static void setPageUrl(MainActivity activity, String url) {
        activity.movieUrlToPlay = url;
    }

    static String getDisplayedVideoUrl(MainActivity activity) {
        return activity.movieUrlToPlay;
    }

    static String getPageTitle(MainActivity activity) {
        return activity.currentTitle;
    }

    // The page last visited, stored as "homepageUrlLastVisited".
    static String getLastVisitedUrl(MainActivity activity) {
        return activity.lastVisitedUrl;
    }

    static void setLastUrl(MainActivity activity, String url) {
        activity.lastVisitedUrl = url;
    }

    // The TV's user agent, taken from its first poll of the feed.
    static String getTvUserAgent(MainActivity activity) {
        return activity.userAgent;
    }

    static void setTvUserAgent(MainActivity activity, String userAgent) {
        activity.userAgent = userAgent;
    }

    // The iframe URLs the page reported, offered by the suggestions button.
    static ArrayList getPendingItems(MainActivity activity) {
        return activity.suggestedUrls;
    }

    static void setPendingItems(MainActivity activity, ArrayList urls) {
        activity.suggestedUrls = urls;
    }

    static RelativeLayout getOverlayLayout(MainActivity activity) {
        return activity.overlayLayout;
    }

    static View.OnClickListener getNavClickListener(MainActivity activity) {
        return activity.suggestionsListener;
    }

    static Button getEditCancelButton(MainActivity activity) {
        return activity.cancelButton;
    }

    static ImageButton getClearButton(MainActivity activity) {
        return activity.clearButton;
    }

    static RelativeLayout getContentRoot(MainActivity activity) {
        return activity.contentLayout;
    }

    // The host the current page is served from has been found not to serve ads.
    private boolean isSiteAllowlisted() {
        try {
            return BlocklistManager.allowedHosts.contains(BlocklistManager.extractHost(currentUrl2));
        } catch (Exception e) {
            return false;
        }
    }

    static void setKeepScreenOn(MainActivity activity, boolean value) {
        activity.webReady = value;
    }

    static boolean isWebReadyFromActivity(MainActivity activity) {
        return activity.webReady;
    }

    // The playbar shows while a cast runs.
    static boolean isControlsVisible(MainActivity activity) {
        return activity.controlsLayout.getVisibility() == View.VISIBLE;
    }

    static void setSeekPending(MainActivity activity, boolean value) {
        activity.seekPending = value;
    }

    static boolean isBillingReady(MainActivity activity) {
        return activity.isBillingReady;
    }

    static void setLoading(MainActivity activity, boolean value) {
        activity.isBillingReady = value;
    }

    static void setSecondOptionChosen(MainActivity activity, boolean value) {
        activity.isPremium2 = value;
    }

    static void setDialogShowing2(MainActivity activity, boolean value) {
        activity.dialogShowing2 = value;
    }

    static boolean isCastConnected(MainActivity activity) {
        return activity.castConnected;
    }

    static void setAdblockerDialogShown(MainActivity activity, boolean value) {
        activity.castConnected = value;
    }

    static void setUserAgentDialogShown(MainActivity activity, boolean value) {
        activity.userAgentDialogShown = value;
    }

    static void setRatingRemindLater(MainActivity activity, boolean value) {
        activity.adShown = value;
    }

    static boolean isRewardEarned(MainActivity activity) {
        return activity.rewardShown;
    }

    static void setAdRequestBuilder(MainActivity activity, AdRequest.Builder builder) {
        activity.adRequestBuilder = builder;
    }

    static void setAdRequest(MainActivity activity, AdRequest request) {
        activity.adRequest = request;
    }

    static boolean isAdsReady(MainActivity activity) {
        return activity.adRequestBuilder != null;
    }

    // The purchases the store holds are asked for again.
    static void refreshPurchaseInfo(MainActivity activity) {
        if (activity.billingManager.isSetupDone()) {
            activity.billingManager.restorePurchases();
        }
    }

    static void recreateActivity(MainActivity activity) {
        activity.recreate();
    }

    private void showErrorToast(String message) {
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
    }

    // Counts the app's starts in "usesCount"; the first start is the one that finds no count.
    private boolean checkFirstLaunch() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        int uses = preferences.getInt("usesCount", 0);
        preferences.edit().putInt("usesCount", uses + 1).commit();
        return uses == 0;
    }

    // The local proxy's requests for relative paths go to the stream's own scheme and host.
    static String getLastPageUrl(MainActivity activity) {
        return activity.lastPageUrl;
    }

    static void setStreamReferer(MainActivity activity, String referer) {
        activity.streamReferer = referer;
    }

    static void setBaseUrl(MainActivity activity, String origin) {
        activity.baseUrl = origin;
    }

    // The Authorization header the page sent with its media requests.
    static String getAuthorizationHeader(MainActivity activity) {
        return activity.authorizationHeader;
    }

    static void setReferrerUrl(MainActivity activity, String url) {
        activity.refererUrl = url;
    }

    static void setTvBrand(MainActivity activity, String value) {
        activity.tvBrand = value;
    }

    // A long press on the status line copies the video URL.
    void showUrlOptions(String url) {
        copyToClipboard(url);
    }

    static String getReferrer(MainActivity activity) {
        return activity.refererUrl;
    }

    static void invokeHideProgressDialog(MainActivity activity) {
        activity.hideProgressDialog();
    }

    static boolean isInitialized() {
        return instance != null && instance.initialized;
    }

    // The help page, as the menu opens it.
    private void showHelp() {
        onOptionsItemSelected(getOptionsMenu(this).findItem(2131296719));
    }

    // The screen-mirroring companion app, or its store page when it is not installed.
    static void openMirror(MainActivity activity) {
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(NetworkStatus.mirrorProPackage);
        if (intent == null) {
            intent = activity.getPackageManager().getLaunchIntentForPackage(NetworkStatus.mirrorAppPackage);
        }
        if (intent == null) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + NetworkStatus.mirrorAppPackage));
        }
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.e("MainActivity", "No app or store for " + NetworkStatus.mirrorAppPackage);
        }
    }

    static void clearDialogState(MainActivity activity) {
        if (getDialog(activity) != null) {
            getDialog(activity).dismiss();
        }
    }

    private void initAnalytics() {
        analytics = FirebaseAnalytics.getInstance(appContext);
    }

    // The toolbar, banner and address bar, set up on every resume.
    private void initLayout() {
        setupToolbar();
        setupBannerAd();
        setupViews();
    }

    private void initializeAds() {
        MobileAds.initialize(this, new AdInitListener(this));
    }

    // The rewarded ad itself is loaded by loadAd2 when a cast starts.
    private void loadRewardedAd() {
        rewardedAd = null;
    }

    static void onDialogConfirmed(MainActivity activity) {
        activity.hideProgressDialog();
    }

    static void onIntroCompleted(MainActivity activity) {
        activity.loadSettings();
    }

    void onMediaCancel(String url) {
        getProgressBar(this).setVisibility(View.GONE);
    }

    static void onRetryRequested(MainActivity activity) {
        castMedia(activity, activity.movieUrlToPlay, false, false);
    }

    static void onSponsorDeclined(MainActivity activity) {
        activity.showRatingDialog();
    }

    static void refreshCastUi(MainActivity activity) {
        activity.refreshControls();
    }

    // The WebView whose renderer crashed is released; invokeInitWebView builds a new one.
    static void releaseWebView(MainActivity activity) {
        activity.webView.destroy();
        activity.webView = null;
    }

    static void invokeInitWebView(MainActivity activity, boolean reload) {
        activity.initWebView(reload);
    }

    static void refreshNavigationState(MainActivity activity) {
        activity.supportInvalidateOptionsMenu();
    }

    // After a cast: the controls are refreshed, the cast is counted and the review prompt follows.
    static void refreshState(MainActivity activity, boolean refresh, boolean force) {
        activity.refreshControls();
        activity.supportInvalidateOptionsMenu();
        activity.castCount++;
        activity.promptForReview();
    }

    static void resetOverlay(MainActivity activity) {
        activity.hideProgressDialog();
    }

    private void restartPlayback() {
        refreshControls();
    }

    static void resumeAfterPermission(MainActivity activity) {
        activity.openFilePicker();
    }

    private void showStartPage() {
        urlInput.setText(buildHomepageUrl());
        navigateTo(false, false, false);
    }

    private void stopMediaPlayer() {
        if (videoView != null) {
            videoView.stopPlayback();
        }
    }

    private void updateAdCounter() {
        supportInvalidateOptionsMenu();
    }

    // Shows the popup WebView in the page's place: the inverse of destroyWebView.
    static void handleTrustedPopup(MainActivity activity) {
        if (activity.popupWebView != null && activity.popupWebView.getParent() == null) {
            activity.pageProgressBar.setVisibility(View.VISIBLE);
            activity.webContainer.addView(activity.popupWebView);
        }
    }
}
