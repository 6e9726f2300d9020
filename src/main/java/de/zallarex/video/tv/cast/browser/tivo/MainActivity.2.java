package de.zallarex.video.tv.cast.browser.tivo;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.rewarded.RewardedAd;

/**
 * Main activity of the app.
 */
@SuppressLint("JavascriptInterface")
public class MainActivity extends AppCompatActivity implements callback.ActivityCallbacks {

    public static Context appContext;
    public static EditText urlInput;
    public static boolean isTablet;
    public int sdkVersion;
    public String currentUrl2;
    public WebView popupWebView;
    public RecyclerView bookmarksList;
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
    RelativeLayout bottomLayout;
    boolean isPaused2;
    RelativeLayout overlayLayout;
    RelativeLayout controlsLayoutC;
    private String currentUrl;
    private boolean isEmbedded;
    private String movieUrlToPlay;
    private View.OnClickListener backClickListener2;
    private ProgressBar progressBar3;
    private AdView adView;
    private SharedPreferences prefs;
    private boolean castConnected;
    private RelativeLayout controlsLayout;
    private boolean debugLogging;
    private boolean adsBlocked;
    private TextView statusText;
    private boolean desktopMode;
    private String lastKnownUrl;
    private FrameLayout videoContainer;
    private boolean isPaused3 = false;
    private boolean isConnected = false;
    private boolean dismissed;
    private FrameLayout webContainer;
    private View.OnClickListener closeListener;
    private de.zallarex.video.tv.cast.browser.tivo.iab.BillingHelper billingManager;
    private AdRequest adRequest;
    private static String defaultUserAgent;
    private static String userAgent;
    private AlertDialog activeDialog;
    private static String lastExitState;
    private static boolean adsEnabled;
    private static Uri currentUri;

    /**
     * Loads the purchase flags from the shared preferences and picks the user agent.
     */
    private void loadSettings() {
        // A true result from device.DeviceInfo.hasPremiumAccess below overrides this stored flag,
        // so premium can be on even when the preference is false.
        isPremium = prefs.getBoolean("iabPurchasedPremium", false);
        if (device.DeviceInfo.hasPremiumAccess(getApplicationContext())) {
            isPremium = true;
        }
        playbarPurchased = prefs.getBoolean("iabPurchasedPlaybar", false);
        adBlockerPurchased = prefs.getBoolean("iabPurchasedAdBlocker", false);
        homepagePurchased = prefs.getBoolean("iabPurchasedHomepage", false);
        useragentPurchased = prefs.getBoolean("iabPurchasedUseragent", false);
        bookmarksPurchased = prefs.getBoolean("iabPurchasedBookmarks", false);
        removeAdsBronzePurchased = prefs.getBoolean("iabPurchasedRemoveAdsBronze", false);
        removeAdsSilverPurchased = prefs.getBoolean("iabPurchasedRemoveAdsSilver", false);
        removeAdsGoldPurchased = prefs.getBoolean("iabPurchasedRemoveAdsGold", false);
        removeAdsPlatinPurchased = prefs.getBoolean("iabPurchasedRemoveAdsPlatin", false);

        // userAgent is static and is only replaced when a cast device is present; otherwise it
        // keeps whatever value an earlier call or another instance left in it.
        if (hasCastDevice()) {
            if (isTablet) {
                //Change to mobile agent
                userAgent = "Mozilla/5.0 (iPad; CPU OS 9_0 like Mac OS X) AppleWebKit/537.51.2 (KHTML, like Gecko) Version/7.0 Mobile/11D167 Safari/9537.53";
            } else {
                //Else set phone agent
                userAgent = "Mozilla/5.0 (iPhone; CPU iPhone OS 9_0 like Mac OS X) AppleWebKit/537.51.2 (KHTML, like Gecko) Version/7.0 Mobile/11D167 Safari/9537.53";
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
        activity.resetPlayerState();
    }

    /**
     * Destroys WebView
     */
    private boolean destroyWebView() {

        // If any of the three views is missing, nothing is torn down and the caller gets false.
        // After a successful run popupWebView is null, so a second call also returns false.
        if (this.popupWebView == null || this.webContainer == null || this.progressBar3 == null) {
            return false;
        }
        this.progressBar3.setVisibility(View.GONE);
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
        // currentUrl and uses the file name from currentUri as the title.
        if (adRequest == null) {
            if (isEmbedded) {
                castUrl(currentUrl, getFileName(currentUri), getFileName(currentUri) + "", false, true);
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
                clearFromActivity(MainActivity.this);
                // triggerReset runs 20000 ms (20 s) after the load request, whether or not the ad
                // has loaded by then.
                new Handler().postDelayed(
                        new Runnable() {
                            @Override
                            public void run() {
                                triggerReset(MainActivity.this);
                            }
                        },
                        20000);
            }

        });
    }

    static boolean isRewardLoaded(MainActivity activity) {
        return activity.desktopMode;
    }

    static void setBannerAdView(MainActivity activity, AdView view) {
        activity.adView = view;
    }

    static void triggerBackClick(MainActivity activity) {
        activity.handleBackClick();
    }

    /**
     * Loads the stored "xft" value.
     */
    private void loadSavedKey() {
        // An empty string stands in when "xft" has never been stored.
        lastExitState = prefs.getString("xft", "");
    }

    static boolean isOnline(MainActivity activity) {
        return activity.debugLogging;
    }

    static void setDismissed(MainActivity activity, boolean dismissed) {
        activity.dismissed = dismissed;
    }

    static void triggerForwardClick(MainActivity activity) {
        activity.handleForwardClick();
    }
}
