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
import server.LocalServer;

/**
 * Suppresses the lint warning about exposing Java objects to JavaScript in the WebViews.
 */
@SuppressLint("JavascriptInterface")
public class MainActivity extends AppCompatActivity implements PurchaseListener {

    public class ListEntry {
        
        String label;
        /**
         * Bitrate in bits per second, kept as text and parsed only when the display name is built.
         */
        String bitrate;
        String url;
        
        public String getBitrate() {
            return bitrate;
        }
        
        public String getDisplayName() {
            try {
                // The bitrate is a decimal string in bits per second. "2500000" shows as "2.5
                // Mbps", or "HD (2.5 Mbps)" with a label. A null or non-numeric bitrate makes the
                // parse throw, which yields "Unknown Quality".
                float bitrateMbps = Float.parseFloat(bitrate) / 1000 / 1000;
                if (!TextUtils.isEmpty(label)) {
                    return String.format("%1s (%2.1f Mbps)", label, bitrateMbps);
                }
                else {
                    return String.format("%1.1f Mbps", bitrateMbps);
                }
            }
            catch (Exception e) {
                return "Unknown Quality";
            }
        }
        
        public String getUrl2() { return url; }

        @Override
        public boolean equals(Object other) {
            if (other == null)
                return false;
            if ( (this.getDisplayName().equals(((ListEntry)other).getDisplayName())) )
                return true;
            return false;
        }
    }

    public static Context appContext;
    public static MainActivity instance;
    public static boolean isTablet;
    public static boolean isActivityResumed;
    public static boolean isMoreAdsAllowed;
    public static boolean isPlaybarAllowed;
    private static Uri pendingUri;
    public static boolean appInitialized;
    private static String appInstaller;
    private static String appSignature;
    private static String serialNumber;
    public static EditText urlInput;
    /**
     * Connection and casting state are static, so every instance of the activity sees the same
     * values through isConnected and isCasting.
     */
    private static boolean connected;
    private static boolean casting;
    private static String lastStreamUrl;
    private static String castFilename;
    private static boolean adsInitialized;
    public static OkHttpClient sharedHttpClient;
    private ProgressBar progressBarLoading;
    private AsyncServer asyncServer;
    private ProgressBar progressBarBuffering;
    private LocalServer localServer;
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
    private View.OnClickListener backClickListener;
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
    private BillingHelper billingHelper;
    RelativeLayout introPage6;
    public RecyclerView bookmarksList;
    private ArrayList qualityList;
    RelativeLayout introPage7;
    private AlertDialog adDialog;
    private boolean qualitySelected;
    Button introNextButton1;
    private ProgressDialog purchaseDialog;
    ArrayList historyList;
    private boolean qualityAuto;
    Button introNextButton2;
    private boolean adLoaded;
    private int selectedQualityIndex;
    Button introNextButton3;
    private AdRequest.Builder adRequestBuilder;
    Button introNextButton4;
    private AdRequest adRequest;
    private ProgressDialog loadingDialog;
    View.OnClickListener introNextListener;
    private RewardedAd rewardedAd;
    Button introNextButton5;
    private FullScreenContentCallback fullScreenCallback;
    long durationSeconds;
    View.OnClickListener introSkipListener;
    private OnUserEarnedRewardListener rewardListener;
    long positionSeconds;
    private ImageButton rewindButton;
    View.OnClickListener introBackListener;
    private RewardedAdLoadCallback rewardLoadCallback;
    int statusTimestamp;
    private ImageButton playPauseButton;
    Button introSkipButton1;
    private AdView adView;
    boolean isPaused;
    private ImageButton fastForwardButton;
    Button introSkipButton2;
    boolean isStopped;
    private ImageButton stopButton;
    Button introSkipButton3;
    private RelativeLayout adContainer;
    boolean isBuffering;
    private ImageButton nextButton;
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
    private LocalServer proxyServer;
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
    private HorizontalScrollView tabScroller;
    boolean bufferEndPending;
    public int launchCount;
    private Toolbar toolbar;
    boolean disconnectRequested;
    public boolean statusPolling;
    public FirebaseAnalytics firebaseAnalytics;
    private ProgressBar pageProgressBar;
    boolean isFullscreen;
    public boolean castStarted;
    public WebView webView;
    boolean desktopMode;
    public boolean proxyEnabled;
    public WebView popupWebView;
    private boolean proxyFailed;
    private String currentUrl;
    private String streamTitle;
    private FrameLayout webContainer;
    private String currentTitle;
    private String streamMimeType;
    private RelativeLayout mainLayout;
    private ArrayList foundVideos;
    private boolean adsEnabled;
    private Menu optionsMenu;
    private View.OnClickListener menuClickListener;
    private ArrayList blockedHosts;
    private boolean reviewRequested;
    private SharedPreferences preferences;
    private ImageButton castButton;
    private boolean reviewShown;
    private LocalHttpServer httpServer;
    private SharedPreferences.Editor preferencesEditor;
    private RelativeLayout castBarLayout;
    private OkHttpClient videoHttpClient;
    private boolean introShown;
    private Button castBarButton;
    private VideoChromeClient chromeClient;
    public boolean isLivestream;
    private RelativeLayout connectLayout;
    private BrowserWebViewClient webViewClient;
    private boolean isCastPending;
    private ReviewManager reviewManager;
    private ProgressBar connectProgressBar;
    private String userAgent;
    public CastHelper castHelper;
    private ReviewInfo reviewInfo;
    private TextView connectStatusText;
    private String desktopUserAgent;
    private int adClickCount;
    private TextView connectMessageText;
    private ProgressDialog progressDialog;
    private LinearLayout remoteControlsLayout;
    private LinearLayout connectButtonsLayout;
    private boolean useProxy = true;
    private int serverPort = 49080;
    private String proxyHost = "";
    private String proxyPath = "";
    private int proxyRetryCount = 0;
    private boolean serverReady = false;
    private boolean proxyReady = false;
    private boolean forceReload = false;
    private boolean serverStopped = false;
    private OkHttpClient proxyHttpClient = null;
    private String streamUrl = "";
    private String audioUrl = "";
    private String subtitleUrl = "";
    private String refererUrl = "";
    boolean isRestarting = false;
    private int restartCount = 0;
    private final int androidQVersion;
    private OkHttpClient httpClient;
    long lastClickTime;
    long lastAdTime;
    private boolean adsRequested;
    public boolean isActivityPaused;
    boolean backPressedOnce;
    private ReadWriteLock historyLock;
    private ReadWriteLock bookmarksLock;
    private final int adInterval;
    private final int maxFreeCasts;
    private final int rewardCount;
    private final int minAdCount;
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
    private ReadWriteLock videoListLock;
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
    public ArrayList qualityOptions;
    boolean qualityDialogShown;
    boolean qualityLoaded;
    private ArrayList playlistItems;
    private boolean playlistMode;
    private boolean shuffleMode;
    private RelativeLayout playerLayout;
    private RelativeLayout playerLoadingLayout;
    private LinearLayout playerControlsLayout;
    private SeekBar positionSeekBar;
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
        // History, bookmarks and the video list each have their own read-write lock, so readers of
        // one list never wait on writers of another.
        historyLock = new ReentrantReadWriteLock();
        bookmarksLock = new ReentrantReadWriteLock();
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
        videoListLock = new ReentrantReadWriteLock();
        // Cast, title, subtitle and file fields start as empty strings rather than null, so text
        // checks on them need no null guard.
        castUrl = "";
        castTitle = "";
        isLoadingVideo = false;
        videoWidth = 0;
        videoHeight = 0;
        hasSubtitles = false;
        subtitleLanguage = "";
        isAudioOnly = false;
        isHlsStream = false;
        hlsBandwidth = 0;
        qualityOptions = new ArrayList<>();
        qualityDialogShown = false;
        qualityLoaded = false;
        playlistItems = new ArrayList<>();
        playlistMode = false;
        shuffleMode = false;
        playerLayout = null;
        playerLoadingLayout = null;
        playerControlsLayout = null;
        positionSeekBar = null;
        // The no-argument Handler binds to the looper of the constructing thread. The activity is
        // created on the main thread, so callbacks posted here run on the UI thread.
        statusHandler = new Handler();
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
                            MainActivity.setSessionActive(false);
                            MainActivity.onDisconnected(MainActivity.this);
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

    static LinearLayout getRemoteControlsLayout(MainActivity activity) {
        return activity.remoteControlsLayout;
    }

    static void setAutoPlayNext(MainActivity activity, boolean autoPlayNext) {
        activity.autoPlayNext = autoPlayNext;
    }

    static boolean isCasting() {
        return casting;
    }

    private void disableRemoteControls() {
        // Does nothing while disconnected. Otherwise the control bar is shown (0 is View.VISIBLE)
        // with the loading view hidden, and every button is greyed out.
        if (!connected) {
            return;
        }
        remoteControlsLayout.setVisibility(0);
        connectStatusText.setVisibility(8);
        playerLoadingLayout.setVisibility(8);
        playerControlsLayout.setVisibility(0);
        // Each button loses its click listener as well as its colour, so greyed buttons do not
        // respond to taps. SRC_ATOP tints only the icon's opaque pixels and keeps its shape.
        rewindButton.setOnClickListener(null);
        ImageView view = rewindButton;
        int parseColor = Color.parseColor("#bbbbbb");
        PorterDuff.Mode mode = PorterDuff.Mode.SRC_ATOP;
        view.setColorFilter(parseColor, mode);
        playPauseButton.setOnClickListener(null);
        playPauseButton.setColorFilter(Color.parseColor("#bbbbbb"), mode);
        stopButton.setOnClickListener(null);
        stopButton.setColorFilter(Color.parseColor("#bbbbbb"), mode);
        fastForwardButton.setOnClickListener(null);
        fastForwardButton.setColorFilter(Color.parseColor("#bbbbbb"), mode);
        nextButton.setOnClickListener(null);
        nextButton.setColorFilter(Color.parseColor("#bbbbbb"), mode);
        // The seek bar is disabled too, so no seek can be sent while the controls are inactive.
        positionSeekBar.setEnabled(false);
        positionText.setTextColor(Color.parseColor("#bbbbbb"));
        durationText.setTextColor(Color.parseColor("#bbbbbb"));
    }

    static ImageButton getCastButton(MainActivity activity) {
        return activity.castButton;
    }

    static HorizontalScrollView getTabScroller(MainActivity activity) {
        return activity.tabScroller;
    }

    static void setForceReload(MainActivity activity, boolean forceReload) {
        activity.forceReload = forceReload;
    }

    static boolean isConnected() {
        return connected;
    }
}
