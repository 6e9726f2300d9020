package de.zallarex.video.tv.cast.browser.tivo;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import ads.AdHelper;
import callbacks.ActivityCallbacks;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.koushikdutta.async.AsyncServer;
import de.zallarex.video.tv.cast.browser.tivo.iab.BillingHelper;
import app.netstatus.NetworkStatus;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.locks.ReadWriteLock;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;

@SuppressLint("JavascriptInterface")
public class MainActivity extends AppCompatActivity
        implements ActivityCallbacks
{
    // Shared variables
    private static String lastSource;
    private static boolean adsEnabled;

    // Services
    private AdHelper adHelper;
    private AdHelper secondAdHelper;
    private BillingHelper billingManager;
    private FirebaseCrashlytics crashlytics;
    private AsyncServer asyncServer;
    private int serverPort = 49080;
    private OkHttpClient httpClient2;
    final Handler handler;

    // Webrequest and Media Resources
    public String currentUrl2;
    Uri dataUri;
    private ArrayList mediaItems;
    private ArrayList blockedRules;
    private ReadWriteLock mediaLock;

    // Views
    private RelativeLayout overlayLayout;
    public static EditText urlInput;
    private ImageButton reloadButton;
    private ImageButton backButton2;
    private ImageButton forwardButton2;
    private ImageButton menuButton;
    private TextView titleView;
    private TextView titleView2;
    private TextView closeView;
    private SeekBar seekBar;
    private ProgressBar progressBar4;
    private LinearLayout bottomBar4;
    private LinearLayout bottomBarA;
    View.OnClickListener closeClickListener;
    private View.OnClickListener titleClickListener;
    private View.OnClickListener secondaryClickListener;
    private View.OnClickListener extraClickListener;

    // Layouts
    RelativeLayout rootLayout;
    RelativeLayout bottomBar;
    RelativeLayout controlsLayoutC;
    View.OnClickListener clickListener;
    RelativeLayout centerLayout;

    // View Intro
    public static Context appContext;
    RelativeLayout introLayout;
    private View rootView;
    private View bottomBar3;
    Button playButton;
    Button stopButton;
    Button backButton3;

    // Preferences
    private SharedPreferences.Editor prefsEditor;

    // States
    private boolean isEnabled = true;
    private boolean isAuthPending;
    boolean isLoading;
    boolean isRedirecting;
    private boolean isStarted;
    private boolean isPlaying;
    private boolean stateFlag = false;
    private String currentTitle3;
    private String lastMessage = "";
    private String lastKnownUrl;
    private String embeddedPlayerUrl;
    private String pageUrl;
    private String streamUrl;
    private String streamTitle;
    private String baseUrl = "";
    private String savedText = "";
    private String cachedText = "";
    private String storedText = "";
    private int counter = 0;
    int adCounter;
    public int currentPosition;
    boolean isPremium; // Primarily used to hide ads
    public String analyticsEvent; // Sent as purchase source to analytics
    private String currentErrorMessage = "";
    public FirebaseAnalytics analytics;

    // Browser
    public WebView webView;


    // Function to check if string in intercepted WebView request is pointing to media resource (eg. .mp4 file)
    public boolean isVideoResource(String url, String str2) {
        String nativePlayerExtensions = "(video\\/mp4|video\\/mpeg|video\\/webm|application\\/x-mpegurl|application\\/vnd.apple.mpegurl|application\\/dash|application\\/vnd.ms-sstr)";
        if (!TextUtils.isEmpty(str2) && str2.toLowerCase().matches(".*" + nativePlayerExtensions + ".*")) {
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
                                && Integer.parseInt(response.header("Content-Range", "").toLowerCase().substring(response.header("Content-Range", "").toLowerCase().indexOf("/") + 1)) > 1000000)));
                        if (!containerTooBig && !contentRangeTooBig) {
                            String str3 = response.body().string();
                            if (!TextUtils.isEmpty(str3) && str3.toLowerCase().startsWith("#extm3u")) {
                                Map headers = new HashMap();
                                Headers headers2 = request.headers();
                                for (int i = 0; i < headers2.size(); i++) {
                                    headers.put(headers2.name(i), headers2.value(i));
                                }
                                MediaResource mediaResource = new MediaResource(request.url().toString(),
                                        "application/x-mpegURL", headers);
                                onMediaFound(mediaResource, false);
                            }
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
            } else if (!isMediaContentType(mediaType)
                    && mediaHeaders != null) {
                Map headers = new HashMap();
                headers.put("Referer", (String) mediaHeaders.get("Referer"));
                headers.put("Origin", (String) mediaHeaders.get("Origin"));
                MediaResource mediaResource = new MediaResource(url, mediaType, headers);
                onMediaFound(mediaResource, isExternalMediaType);
                // Remember the Authorization header of the first request that has one
                if (TextUtils.isEmpty(lastMessage) && !TextUtils.isEmpty((CharSequence) mediaHeaders.get("Authorization")))
                    lastMessage = (String) mediaHeaders.get("Authorization");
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
        lastKnownUrl = "";
        // Reset webview dynamic properties
        titleView2.setText(getResources().getString(2131820685));
        progressBar4.setVisibility(View.VISIBLE);
        embeddedPlayerUrl = "";
        currentTitle3 = "";
        streamTitle = "";
        streamUrl = "";
        lastSource = "";
        stateFlag = false;
        lastMessage = "";
        if (blockedRules != null) {
            mediaLock.writeLock().lock();
            try {
                blockedRules.clear();
            } catch (Exception e) {
                // ignored
            }
            mediaLock.writeLock().unlock();
        }
        closeView.setVisibility(View.GONE);
        mediaItems = null;
        overlayLayout.setVisibility(View.GONE);
        bottomBar4.setVisibility(View.GONE);
        bottomBarA.setVisibility(View.GONE);
        titleView2.setOnClickListener(titleClickListener);
        closeView.setOnClickListener(secondaryClickListener);
        if (!adsEnabled && !isSuspended) restartPlayback();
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
            if (purchase != null && purchase.e() != null
                    // For productIds get first list element
                    && purchase.e().get(0) != null &&
                    purchase.e().get(0).equals(appContext.getString(2131821188))) {
                if (purchase.b() == Purchase.PurchaseState.PURCHASED) {
                    if (!purchase.f()) {
                        billingManager.acknowledgePurchase(purchase.c());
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
                                    introLayout.getVisibility() == View.VISIBLE ? getContentView(MainActivity.this) : coordinatorLayout2,
                                    getResources().getString(2131821197), Snackbar.LENGTH_LONG)
                                    .b0(Color.WHITE).L(5000); // 5 seconds, ms

                            snackbar.c0(new Snackbar.Callback() {
                                    @Override
                                    public void onDismissed(Snackbar snackbar, int i) {
                                    }
                                    @Override
                                    public void onShown(Snackbar snackbar) {
                                    }
                            });

                            snackbar.setAction(getResources().getString(2131821047), view -> {
                            });

                            View snackbarView = snackbar.C();
                            snackbarView.setBackgroundColor(getResources().getColor(2131099706));
                            TextView textView = (TextView) snackbarView.findViewById(R.id.snackbar_text);
                            textView.setTextColor(Color.WHITE);
                            textView.setMaxLines(3);

                            snackbar.P();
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
                    if (purchase.b() == Purchase.PurchaseState.PENDING) {
                        str = getResources().getString(2131821186);
                        showInfoDialog2();
                    } else if (purchase.b() == Purchase.PurchaseState.UNSPECIFIED_STATE) {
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
                            introLayout.getVisibility() == View.VISIBLE ? getContentView(MainActivity.this) : coordinatorLayout2,
                            getResources().getString(2131821201), Snackbar.LENGTH_LONG)
                            .b0(Color.WHITE).L(5000); // 5 seconds, ms

                    snackbar.c0(new Snackbar.Callback() {
                        @Override
                        public void onDismissed(Snackbar snackbar, int i) {
                        }
                        @Override
                        public void onShown(Snackbar snackbar) {
                        }
                    });

                    snackbar.setAction(getResources().getString(2131821047), view -> {
                    });

                    View snackbarView = snackbar.C();
                    snackbarView.setBackgroundColor(getResources().getColor(2131099706));
                    TextView textView = (TextView) snackbarView.findViewById(R.id.snackbar_text);
                    textView.setTextColor(Color.WHITE);
                    textView.setMaxLines(3);

                    snackbar.P();
                }
            });
            return;
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            if (introLayout.getVisibility() == View.VISIBLE) {
                if (bottomBar.getVisibility() == View.VISIBLE)
                    closeClickListener.onClick(bottomBar);
                else if (controlsLayoutC.getVisibility() == View.VISIBLE) {
                    clickListener.onClick(controlsLayoutC);
                }
                View viewMain = rootView;
                Snackbar snackbar = Snackbar.make(
                        introLayout.getVisibility() == View.VISIBLE ? bottomBar3 : viewMain,
                        getResources().getString(2131821189), Snackbar.LENGTH_LONG)
                        .b0(Color.WHITE).L(5000); // 5 seconds, ms

                snackbar.c0(new Snackbar.Callback() {
                    @Override
                    public void onDismissed(Snackbar snackbar, int i) {
                    }
                    @Override
                    public void onShown(Snackbar snackbar) {
                    }
                });

                snackbar.setAction(getResources().getString(2131821047), view -> {
                });

                View snackbarView = snackbar.C();
                snackbarView.setBackgroundColor(getResources().getColor(2131099706));
                TextView textView = (TextView) snackbarView.findViewById(R.id.snackbar_text);
                textView.setTextColor(Color.WHITE);
                textView.setMaxLines(3);

                snackbar.P();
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

}
