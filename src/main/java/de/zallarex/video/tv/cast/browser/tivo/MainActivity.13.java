package de.zallarex.video.tv.cast.browser.tivo;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.koushikdutta.async.AsyncServer;
import de.zallarex.video.tv.cast.browser.tivo.bookmarkModel.BookmarksManager;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import okhttp3.OkHttpClient;

/**
 * Main browser screen. It hosts the web view, the intro pages, the detected-video bar, the cast
 * playbar and the rewarded-ad gate in front of casting.
 */
@SuppressLint("JavascriptInterface")
public class MainActivity extends AppCompatActivity implements callbacks.ActivityCallback {
    public static Context context;
    public static MainActivity instance;
    public static boolean isInForeground;
    private static Uri incomingUri;
    public static boolean isTablet;
    private static String iosUserAgent;
    private static String androidUserAgent;
    private static String defaultUserAgent;
    public static EditText addressBar;
    private static boolean isCastPending;
    private static String moviePlaying;
    public static OkHttpClient redirectClient;
    private ProgressBar loadingProgressBar;
    private AsyncServer asyncServer;
    private ProgressBar parsingProgressBar;
    private castsupport.CastController castController;
    private ImageButton playbarToggleButton;
    public boolean adLoaded;
    boolean isTvDevice;
    private View.OnClickListener playbarToggleListener;
    private View.OnClickListener videoClickListener;
    boolean dialogVisible;
    private View.OnLongClickListener videoLongClickListener;
    private View.OnClickListener videoListClickListener;
    boolean pendingReload;
    RelativeLayout introLayout;
    RelativeLayout introPage1;
    private FrameLayout webViewContainer;
    RelativeLayout introPage2;
    RelativeLayout introPage3;
    RelativeLayout introPage4;
    RelativeLayout introPage5;
    private de.zallarex.video.tv.cast.browser.tivo.iab.BillingHelper billingHelper;
    RelativeLayout introPage5Background;
    public RecyclerView recyclerView;
    RelativeLayout introPage6;
    private boolean playbarEnabled;
    Button introNextButton1;
    private boolean isLivestream;
    Button introUpgradeButton2;
    private int playbarInterval;
    Button introNextButton2;
    Button introExtraButton2;
    View.OnClickListener introNext2Listener;
    Button introPermissionButton;
    private FullScreenContentCallback rewardedAdCallback;
    long videoDuration;
    View.OnClickListener permissionRequestListener;
    private OnUserEarnedRewardListener rewardListener;
    long videoPosition;
    private ImageButton playButton;
    View.OnClickListener introNext3Listener;
    private RewardedAdLoadCallback rewardedAdLoadCallback;
    private ImageButton pauseButton;
    Button introExtraButton3;
    boolean playbackStarted;
    private ImageButton rewindButton;
    Button introUpgradeButton4;
    boolean firstLoad;
    private ImageButton forwardButton;
    Button introNextButton4;
    boolean adRequested;
    private ImageButton stopButton;
    Button introExtraButton4;
    private TextView positionText;
    private FirebaseCrashlytics crashlytics;
    View.OnClickListener introNext4Listener;
    private String lastPageTitle;
    private TextView durationText;
    Button introNextButton5;
    private String lastVideoUrl;
    private View.OnClickListener playListener;
    Button introUpgradeButton5;
    private String lastMimeType;
    private View.OnClickListener pauseListener;
    Button introCloseButton6;
    private LinearLayout addressBarContainer;
    private View.OnClickListener rewindListener;
    Button rateButton;
    private View topDivider;
    private String lastReferer;
    private View.OnClickListener forwardListener;
    public boolean adShown;
    RelativeLayout ratingLayout;
    private View bottomDivider;
    boolean castRequested;
    private View.OnClickListener stopListener;
    private boolean isRestarting;
    private HorizontalScrollView toolbarScrollView;
    boolean castInProgress;
    public int sdkVersion;
    public boolean updatePlaybarFlag;
    public FirebaseAnalytics analytics;
    private ProgressBar pageProgressBar;
    public boolean seekbarTracking;
    public WebView webView;
    boolean pageLoaded;
    public boolean adDisplayed;
    private String embeddedPlayerUrl;
    private String parserUrl;
    private RelativeLayout suggestionsButton;
    private ArrayList suggestedUrls;
    private View.OnClickListener suggestionsListener;
    private ArrayList videoList;
    private SharedPreferences preferences;
    private ImageButton clearButton;
    private DeviceController deviceController;
    private SharedPreferences.Editor preferencesEditor;
    private RelativeLayout contentLayout;
    private OkHttpClient noRedirectClient;
    private boolean shouldResume;
    private Button cancelButton;
    private PlaybackMonitor playbackMonitor;
    public boolean intentHandled;
    private RelativeLayout videoFoundLayout;
    private MediaInfoParser mediaInfoParser;
    private boolean navigationPending;
    private ProgressBar videoProgressBar;
    private String displayedMovieUrl;
    public BlocklistManager blocklistManager;
    private TextView videoInfoText;
    private String movieUrlToPlay;
    private int selectedIndex;
    private TextView videoCountText;
    private LinearLayout parsingLayout;
    private LinearLayout loadingLayout;
    private boolean firstStart = true;
    private int serverPort = 49080;
    private String pendingUrl = "";
    private int playerMode = 0;
    private boolean externalCast = false;
    private boolean isEmbeddedPlayer = false;
    private boolean returnToRoot = false;
    private OkHttpClient proxyClient = null;
    private String lastUrl = "";
    boolean loadingStarted = false;
    long lastRatingTime;
    long introRating;
    private boolean settingsLoaded;
    public boolean isFirstLaunch;
    public String purchaseSource;
    private boolean adLoading;
    private boolean premiumChecked;
    private boolean upgradeShown;
    boolean introFinished;
    public String currentPageUrl;
    private String pageTitle;
    boolean isLoading;
    boolean castConnected;
    public ArrayList qualityList;
    private boolean urlDialogShown;
    private RelativeLayout playbarLayout;
    private RelativeLayout playbarControls;
    private LinearLayout seekbarLayout;
    private SeekBar seekBar;
    final Handler handler;
    private boolean playbarVisible;
    private String elapsedTimeString;
    private String durationString;

    /**
     * Holds one selectable stream variant. The bandwidth is kept as a string in bits per second
     * and is parsed only when a display name is built.
     */
    public class VideoQuality {
        String bandwidth;
        String label;
        String url;

        public String getBandwidth() {
            return bandwidth;
        }

        /**
         * Converts bits per second to megabits using a factor of 1000, not 1024. For example,
         * "2500000" becomes "2.5 Mbps", or "HD (2.5 Mbps)" when the label is "HD". The decimal
         * separator follows the default locale.
         */
        public String getDisplayName() {
            try {
                float mbps = Float.parseFloat(bandwidth) / 1000.0F / 1000.0F;
                if (!TextUtils.isEmpty(label)) {
                    return String.format("%1s (%2.1f Mbps)", label, Float.valueOf(mbps));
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
            // Only VideoQuality arguments are expected here. Any other non-null type makes this
            // cast throw.
            if (getDisplayName().equals(((VideoQuality) other).getDisplayName())) {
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
        context = this;
        instance = this;
        notifications.NotificationPermissionHelper.init(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(new AppLifecycleListener());
        // The first-launch check runs before the layout is set, so it reflects the state before
        // this launch writes anything.
        isFirstLaunch = checkFirstLaunch();
        setContentView(2131492895);
        sdkVersion = Build.VERSION.SDK_INT;
        startup.StartupTasks.run();
        FirebaseRemoteConfig config = FirebaseRemoteConfig.getInstance();
        config.setConfigSettingsAsync(new FirebaseRemoteConfigSettings.Builder().d(3600L).build());
        config.setDefaultsAsync(2132017156);
        // Posting with zero delay on the main looper runs the remote-config fetch after onCreate
        // returns, not inside it.
        new Handler().postDelayed(new RemoteConfigFetcher(this, config), 0);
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
        billingHelper = new de.zallarex.video.tv.cast.browser.tivo.iab.BillingHelper(this);
        recyclerView = (RecyclerView) findViewById(2131296644);
        blocklistManager = new BlocklistManager(context);
        // The editor is created from the same preferences instance that later reads use.
        // Preferences are loaded only after both exist.
        preferencesEditor = (preferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext())).edit();
        loadPreferences();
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
        this.noRedirectClient = builder.build();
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
        File fileStreamPath = context.getFileStreamPath("bookmarkData");
        // The old file is deleted only after the conversion has written its result. Any read
        // failure keeps the file, so the conversion is retried on the next launch.
        if (fileStreamPath != null && fileStreamPath.exists()) {
            FileInputStream stream = null;
            try {
                stream = context.openFileInput("bookmarkData");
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
                    MainActivity.updateUpgradeButtons(MainActivity.this);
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
                activity.purchaseSource = "intro_2";
                MainActivity.startPurchase(activity);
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
                            MainActivity.updateUpgradeButtons(MainActivity.this);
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
                        MainActivity.updateUpgradeButtons(MainActivity.this);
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
                    MainActivity.updateUpgradeButtons(MainActivity.this);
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
                activity.purchaseSource = "intro_4";
                MainActivity.startPurchase(activity);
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
                    MainActivity.getPreferencesEditor(activity1).putBoolean("ratingShownAfterFistConnect", true);
                    MainActivity.getPreferencesEditor(MainActivity.this).commit();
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
                    MainActivity.setReviewManager(MainActivity.this, ReviewManagerFactory.create(MainActivity.context));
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
                if (MainActivity.getPreferencesEditor(MainActivity.this) != null) {
                    MainActivity.getPreferencesEditor(MainActivity.this).putBoolean("showIntroDone", true);
                    MainActivity.getPreferencesEditor(MainActivity.this).commit();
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
                activity.purchaseSource = "intro_5";
                MainActivity.startPurchase(activity);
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
                if (MainActivity.getPreferencesEditor(MainActivity.this) != null) {
                    MainActivity.getPreferencesEditor(MainActivity.this).putBoolean("showIntroDone", true);
                    MainActivity.getPreferencesEditor(MainActivity.this).commit();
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
                MainActivity.getPreferencesEditor(MainActivity.this).putBoolean("ratingRemindLater", false);
                MainActivity.getPreferencesEditor(MainActivity.this).commit();
                Uri uri = Uri.parse("market://details?id=" + MainActivity.context.getPackageName());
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
                            + MainActivity.context.getPackageName());
                    try {
                        MainActivity.this.startActivity(new Intent("android.intent.action.VIEW", webUri));
                    } catch (ActivityNotFoundException e2) {
                        try {
                            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(MainActivity.context);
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
        (addressBarContainer = (LinearLayout) findViewById(2131296301)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainActivity.this.navigate(false, false, false);
            }
        });
        topDivider = findViewById(2131296699);
        bottomDivider = findViewById(2131296698);
        toolbarScrollView = (HorizontalScrollView) findViewById(2131296770);
        (pageProgressBar = (ProgressBar) findViewById(2131296645)).setMax(100);
        contentLayout = (RelativeLayout) findViewById(2131296333);
        addressBar = (EditText) findViewById(2131296789);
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
        playbarToggleButton = (ImageButton) findViewById(2131296631);
        playbarLayout = (RelativeLayout) findViewById(2131296633);
        playbarControls = (RelativeLayout) findViewById(2131296636);
        seekbarLayout = (LinearLayout) findViewById(2131296641);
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
                        String time = activity.formatTime((int) (activity.videoDuration * progress / 100.0));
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
        addressBar.setSelected(false);
        updateAddressBar();
        addressBar.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                // 66 is the Enter key. A hardware Enter always navigates, whatever IME action came
                // with it.
                if (event != null && event.getKeyCode() == 66) {
                    MainActivity.this.navigate(false, false, true);
                } else {
                    // The mask keeps only the IME action bits. GO (2), SEND (4), NEXT (5) and DONE
                    // (6) navigate. SEARCH and all other actions only hide the cancel button.
                    int action = actionId & 0xff;
                    if (action != 2) {
                        if (action != 4) {
                            if (action != 5) {
                                if (action == 6) {
                                    MainActivity.this.navigate(false, false, true);
                                }
                            } else {
                                MainActivity.this.navigate(false, false, true);
                            }
                        } else {
                            MainActivity.this.navigate(false, false, true);
                        }
                    } else {
                        MainActivity.this.navigate(false, false, true);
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
                MainActivity.addressBar.setText("");
                MainActivity.addressBar.requestFocus();
                ((InputMethodManager) MainActivity.this.getSystemService("input_method"))
                        .showSoftInput(MainActivity.addressBar, 1);
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainActivity.getEditCancelButton(MainActivity.this).setVisibility(8);
                ((InputMethodManager) MainActivity.this.getSystemService("input_method"))
                        .hideSoftInputFromWindow(MainActivity.addressBar.getWindowToken(), 0);
                // Cancelling editing restores the URL of the page actually shown and discards
                // typed text.
                MainActivity.addressBar.setText(MainActivity.this.currentPageUrl);
            }
        });
        suggestedUrls = new ArrayList<>();
        suggestionsButton = (RelativeLayout) findViewById(2131296462);
        suggestionsListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A single suggestion is opened directly without a dialog. Zero or several
                // suggestions show a list whose row 0 is a header.
                int size = MainActivity.getSuggestedUrls(MainActivity.this).size();
                int index = 0;
                if (size == 1) {
                    MainActivity.addressBar.setText((CharSequence) MainActivity.getSuggestedUrls(MainActivity.this).get(0));
                    MainActivity.this.navigate(false, true, false);
                    return;
                }
                try {
                    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(MainActivity.context);
                    if (MainActivity.getSuggestedUrls(MainActivity.this).size() == 1) {
                        dialogBuilder.setTitle(MainActivity.this.getResources().getString(2131820680));
                    } else {
                        dialogBuilder.setTitle(MainActivity.this.getResources().getString(2131820679));
                    }
                    ArrayList<String> items = new ArrayList<>();
                    items.add(MainActivity.this.getResources().getString(2131820678));
                    for (; index < MainActivity.getSuggestedUrls(MainActivity.this).size(); index++) {
                        items.add((String) MainActivity.getSuggestedUrls(MainActivity.this).get(index));
                    }
                    // Two view types keep the header row from being recycled into a URL row, and
                    // the reverse.
                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(MainActivity.context, 2131493001, items) {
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
                                this.holder.textView.setTextAppearance(MainActivity.context, android.R.style.TextAppearance_Medium);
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
                            MainActivity.addressBar.setText(item);
                            MainActivity.this.navigate(false, true, false);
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
        suggestionsButton.setOnClickListener(suggestionsListener);
        this.displayedMovieUrl = "";
        videoLongClickListener = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // URL options are not offered on YouTube pages. Returning true consumes the long
                // press either way, so no click follows it.
                String pageUrl = MainActivity.this.currentPageUrl;
                if (pageUrl == null || !pageUrl.toLowerCase().contains("youtube.com")) {
                    MainActivity activity = MainActivity.this;
                    activity.showUrlOptions(MainActivity.getDisplayedVideoUrl(activity));
                }
                return true;
            }
        };
        videoInfoText.setOnLongClickListener(videoLongClickListener);
        videoClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainActivity.playVideo(MainActivity.this, null, false, false);
            }
        };
        videoInfoText.setOnClickListener(videoClickListener);
        this.videoList = new ArrayList<>();
        videoListClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(MainActivity.context);
                    dialogBuilder.setTitle(MainActivity.this.getResources().getString(2131820697));
                    ArrayList<String> items = new ArrayList<>();
                    items.add(MainActivity.this.getResources().getString(2131820695));
                    // Row 0 is a header, so the video at list index i appears at row i + 1.
                    for (int index = 0; index < MainActivity.getVideoList(MainActivity.this).size(); index++) {
                        items.add(((VideoItem) MainActivity.getVideoList(MainActivity.this).get(index))
                                .getUrl());
                    }
                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(MainActivity.context, 2131493001, items) {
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
                                activity.purchaseSource = "popup_multi_video";
                                MainActivity.startPurchase(activity);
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
                            MainActivity.playVideo(MainActivity.this, item, false, false);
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
        videoCountText.setOnClickListener(videoListClickListener);
        // The toggle only flips the paused state. The visibility of the separate play and pause
        // buttons is left unchanged.
        playbarToggleListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (MainActivity.isPlaying(MainActivity.this)) {
                    MainActivity.setPaused(MainActivity.this, true);
                    return;
                }
                MainActivity.setPaused(MainActivity.this, false);
            }
        };
        playbarToggleButton.setOnClickListener(playbarToggleListener);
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
                    MainActivity.stopPlayback(MainActivity.this);
                }
            }
        };
        this.stopButton.setOnClickListener(stopListener);
        // The playbar is refreshed only after all its views and listeners are bound.
        updatePlaybar();
        new AppInitializer();
        // Saved state is applied after the defaults above, so restored values override them. For
        // example, the displayed movie URL reset to "" is overwritten here. The key spellings,
        // including "movie_url_to_pLay", must match the saving side exactly.
        if (bundle != null && !bundle.isEmpty()) {
            this.isLoading = bundle.getBoolean("is_loading");
            this.movieUrlToPlay = bundle.getString("movie_url_to_pLay");
            moviePlaying = bundle.getString("movie_playing");
            this.displayedMovieUrl = bundle.getString("movie_url_displayed");
            this.embeddedPlayerUrl = bundle.getString("embedded_player_url");
            parserUrl = bundle.getString("parser_url");
            this.currentPageUrl = bundle.getString("current_webpage_url");
            playbarEnabled = bundle.getBoolean("playbar_enabled");
            isLivestream = bundle.getBoolean("is_livestream");
            playbarInterval = bundle.getInt("playbar_interval");
            updatePlaybarFlag = bundle.getBoolean("update_playbar_flag");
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
                        if (MainActivity.isLocalFile(MainActivity.this)) {
                            MainActivity activity1 = MainActivity.this;
                            MainActivity.castMedia(activity1, MainActivity.getLocalFilePath(activity1),
                                    MainActivity.this.getLocalServerUrl(MainActivity.getLocalFileName()),
                                    "" + MainActivity.this.getLocalServerUrl(MainActivity.getLocalFileName()), false, true);
                        } else {
                            MainActivity activity1 = MainActivity.this;
                            String url = MainActivity.getMovieUrlToPlay(activity1);
                            MainActivity activity2 = MainActivity.this;
                            MainActivity.castMedia(activity1, url, activity2.currentPageUrl, MainActivity.getMovieUrlToPlay(activity2), false, false);
                        }
                    } else {
                        // Closing the ad without earning the reward cancels the cast and offers an
                        // upgrade instead.
                        MainActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Snackbar snackbar = ((Snackbar) Snackbar.make(MainActivity.getSnackbarAnchor(MainActivity.this),
                                        MainActivity.this.getResources().getString(2131821211), 0).b0(-1).L(10000))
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
                                        activity.purchaseSource = "snackbar_rewarded_ad_skipped";
                                        MainActivity.startPurchase(activity);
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
                                    MainActivity.this.getResources().getString(2131821206), 0).b0(-1).L(10000))
                                    .setAction(MainActivity.this.getResources().getString(2131821207),
                                    new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    MainActivity activity = MainActivity.this;
                                    activity.purchaseSource = "snackbar_rewarded_ad_failed";
                                    MainActivity.startPurchase(activity);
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
                    if (MainActivity.isLocalFile(MainActivity.this)) {
                        MainActivity activity = MainActivity.this;
                        MainActivity.castMedia(activity, MainActivity.getLocalFilePath(activity), MainActivity.this.getLocalServerUrl(MainActivity.getLocalFileName()),
                                "" + MainActivity.this.getLocalServerUrl(MainActivity.getLocalFileName()), false, true);
                        return;
                    }
                    MainActivity activity = MainActivity.this;
                    String url = MainActivity.getMovieUrlToPlay(activity);
                    MainActivity activity1 = MainActivity.this;
                    MainActivity.castMedia(activity, url, activity1.currentPageUrl, MainActivity.getMovieUrlToPlay(activity1), false, false);
                }

                @Override
                public void onAdFailedToLoad(LoadAdError error) {
                    MainActivity.hideAdLoading(MainActivity.this);
                    if (MainActivity.isLocalFile(MainActivity.this)) {
                        MainActivity activity = MainActivity.this;
                        MainActivity.castMedia(activity, MainActivity.getLocalFilePath(activity), MainActivity.this.getLocalServerUrl(MainActivity.getLocalFileName()),
                                "" + MainActivity.this.getLocalServerUrl(MainActivity.getLocalFileName()), false, true);
                        return;
                    }
                    MainActivity activity = MainActivity.this;
                    String url = MainActivity.getMovieUrlToPlay(activity);
                    MainActivity activity1 = MainActivity.this;
                    MainActivity.castMedia(activity, url, activity1.currentPageUrl, MainActivity.getMovieUrlToPlay(activity1), false, false);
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
}
