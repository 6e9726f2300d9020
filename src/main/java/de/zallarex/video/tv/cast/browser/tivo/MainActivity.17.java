package de.zallarex.video.tv.cast.browser.tivo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import callbacks.CallbackAction;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import helpers.AdHelper;
import java.io.ByteArrayInputStream;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import okhttp3.OkHttpClient;

@SuppressLint("JavascriptInterface")
public class MainActivity extends AppCompatActivity implements CallbackAction {

    public FirebaseAnalytics analytics;

    private FirebaseCrashlytics crashlytics;

    public BlocklistManager adBlocker;

    public WebView webView;

    public static EditText urlInput;
    RelativeLayout rootLayout;
    RelativeLayout centerLayout;
    Button backButton3;
    Button reloadButton;
    Button forwardButton;
    Button stopButton;
    Button actionButton;
    private ImageButton closeButton2;
    Button actionButton2;
    Button playButton;
    private HorizontalScrollView tabScroller;
    private Toolbar toolbar;

    public boolean settingsRequested;

    public WebView popupWebView;

    public boolean chromeIntentPending;
    
    public boolean forceSettingsOpen;

    public boolean adCompleted;
    
    public static Context appContext;

    boolean isRedirecting;
    boolean isLoading;
    boolean adDialogShown;
    boolean dialogShowing;
    boolean adSnackbarShown;
    boolean adBlockedNotified;
    boolean snackbarVisible;
    public int sdkVersion;

    private boolean isEnabled = true;
    private int serverPort = 49080;

    public String currentUrl2;

    public String analyticsEvent;

    private boolean adsAllowed;

    private boolean playbackReady;
    private OkHttpClient httpClient2;
    private ArrayList blockedRules;
    private AdHelper adHelper;
    private boolean adsBlocked;
    private boolean initialized;
    private String searchQuery = "";
    private int retryCount2 = 0;
    private View.OnLongClickListener longClickListener;
    private View.OnClickListener secondaryClickListener;
    View.OnClickListener buttonClickListener;
    View.OnClickListener toolbarClickListener;
    View.OnClickListener navigationClickListener;
    private View.OnClickListener closeClickListener;

    private String adblockScript;

    private String pendingUrl;

    private String currentErrorMessage = "";

    final Handler handler;

    class FullscreenChromeClient extends WebChromeClient implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

        @Override
        public void onCloseWindow(WebView window) {

            checkCastConnection(MainActivity.this);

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

            popupWebView.getSettings().setUserAgentString(getSavedTitle());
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
                    }
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);

                    if (url.startsWith("http")) {

                        String lowerUrl = url.toLowerCase();
                        if (lowerUrl.contains("apnetv") || lowerUrl.contains("apne.to") || lowerUrl.contains("apne.co") || lowerUrl.contains("oldserials.co")) {
                            checkCastConnection(MainActivity.this);
                            MainActivity.this.webView.loadUrl(url);
                            return;
                        }
                        
                        if (lowerUrl.contains("facebook.com/") || lowerUrl.contains("google.com/") || lowerUrl.contains("twitter.com/") ||
                                currentUrl2.contains("apnetv") || currentUrl2.contains("apne.to") || currentUrl2.contains("apne.co") || currentUrl2.contains("oldserials.co")) {

                            if (lowerUrl.contains("google.com/") && view != null && view.getSettings() != null) {
                                view.getSettings().setUserAgentString(getSavedUrl());
                            }

                            handleTrustedPopup(MainActivity.this);
                            return;
                        }
                        
                        if (!lowerUrl.contains("about:blank")) {
                            String currentSnackbarMessage;

                            if (TextUtils.isEmpty(url) || !url.toLowerCase().startsWith("http") ||
                                url.toLowerCase().endsWith(".png") || url.toLowerCase().endsWith(".jpg") ||
                                url.toLowerCase().endsWith(".gif") || url.toLowerCase().endsWith(".ico")) {
                                checkCastConnection(MainActivity.this);
                                return;
                            }

                            if (isAdblockerEnabled(MainActivity.this) && MainActivity.this.adBlocker != null && MainActivity.this.adBlocker.shouldBlock(url)) {
                                checkCastConnection(MainActivity.this);
                                if (!adSnackbarShown && !snackbarVisible) {
                                    snackbarVisible = true;
                                    currentSnackbarMessage = MainActivity.this.getResources().getString(R.string.snackbar_popup_blocked);
                                    Snackbar snackbarPopup = Snackbar.make(getSnackbarAnchor(MainActivity.this), (CharSequence)currentSnackbarMessage, Snackbar.LENGTH_LONG);
                                    snackbarPopup.b0(Color.WHITE);
                                    snackbarPopup.L(5000);
                                    snackbarPopup.c0(new Snackbar.Callback() {
                                        @Override
                                        public void onDismissed(Snackbar snackbar, int event) {
                                            snackbarVisible = false;
                                        }
                                        
                                        @Override
                                        public void onShown(Snackbar snackbar) {
                                        }
                                    });
                                    
                                    View snackbarView = (View)snackbarPopup.C();
                                    snackbarView.setBackgroundColor(Color.parseColor("#00beff"));
                                    TextView snackbarText = (TextView)snackbarView.findViewById(R.id.snackbar_text);
                                    snackbarText.setTextColor(-1);
                                    snackbarText.setMaxLines(3);
                                    snackbarPopup.P();
                                    adSnackbarShown = true;
                                }
                                return;
                            } else {
                                checkCastConnection(MainActivity.this);
                                
                                boolean isSameHost = false;

                                try {
                                    String popupHost = BlocklistManager.extractHost(url);
                                    String currentHost = BlocklistManager.extractHost(currentUrl2);
                                    isSameHost = popupHost != null && popupHost.equals(currentHost);
                                } catch (MalformedURLException ignored) {}

                                if (isAdblockerEnabled(MainActivity.this) && !isSameHost) {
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
                                    
                                    if (!isPlaybackReady(MainActivity.this)) {
                                        builder.setMessage(String.format(MainActivity.this.getResources().getString(R.string.dialog_new_window_message_still), displayUrl));
                                        builder.setNeutralButton(MainActivity.this.getResources().getString(R.string.dialog_ignore_ad), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {

                                                analyticsEvent = "popup_new_webview_intercepted";
                                                handleInterceptAction(MainActivity.this);
                                            }
                                        });
                                    } else {
                                        if (!isAdblockerEnabled(MainActivity.this)) {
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
                            WebResourceResponse response = buildWebResponse(MainActivity.this, "shouldIntercept (WebViewPopup)", request.getUrl().toString(), request.getRequestHeaders(), MainActivity.this.webView, request);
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
                        if (isAdblockerEnabled(MainActivity.this)) {
                            if (url.contains("out.php") || MainActivity.this.adBlocker.shouldBlock(url)) {
                                snackbarVisible = true;
                                String ignoredAdMsg = MainActivity.this.getResources().getString(R.string.ignored_ad);
                                Snackbar ignoredAdSnack = ((Snackbar)Snackbar.make(getSnackbarAnchor(MainActivity.this), (CharSequence)ignoredAdMsg, Snackbar.LENGTH_LONG).b0(Color.WHITE).L(7000)).c0(new Snackbar.Callback() {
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
                                View ignoredAdView = (View)ignoredAdSnack.C();
                                ignoredAdView.setBackgroundColor(Color.parseColor("#00beff"));
                                TextView ignoredAdText = (TextView)ignoredAdView.findViewById(R.id.snackbar_text);
                                ignoredAdText.setTextColor(-1);
                                ignoredAdText.setMaxLines(3);
                                ignoredAdSnack.P();

                                checkCastConnection(MainActivity.this);
                                return false;
                            }
                        } else if (!adSnackbarShown && !snackbarVisible && MainActivity.this.adBlocker.shouldBlock(url)) {
                            if (isPlaybackReady(MainActivity.this)) {
                                snackbarVisible = true;
                                String playbackBlockedMsg = MainActivity.this.getResources().getString(R.string.blocked);
                                Snackbar playbackBlockedSnack = ((Snackbar)Snackbar.make(getSnackbarAnchor(MainActivity.this), (CharSequence)playbackBlockedMsg, Snackbar.LENGTH_LONG).b0(Color.WHITE).L(7000)).c0(new Snackbar.Callback() {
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
                                View playbackBlockedView = (View)playbackBlockedSnack.C();
                                playbackBlockedView.setBackgroundColor(Color.parseColor("#00beff"));
                                TextView playbackBlockedText = (TextView)playbackBlockedView.findViewById(R.id.snackbar_text);
                                playbackBlockedText.setTextColor(-1);
                                playbackBlockedText.setMaxLines(3);
                                playbackBlockedSnack.P();
                            } else {
                                snackbarVisible = true;
                                String blockedMsg = MainActivity.this.getResources().getString(R.string.blocked);
                                Snackbar blockedSnack = ((Snackbar)Snackbar.make(getSnackbarAnchor(MainActivity.this), (CharSequence)blockedMsg, Snackbar.LENGTH_LONG).b0(Color.WHITE).L(7000)).c0(new Snackbar.Callback() {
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
                                                    handleInterceptAction(MainActivity.this);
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
                                View blockedView = (View)blockedSnack.C();
                                blockedView.setBackgroundColor(-65536);
                                TextView blockedText = (TextView)blockedView.findViewById(R.id.snackbar_text);
                                blockedText.setTextColor(-1);
                                blockedText.setMaxLines(3);
                                blockedSnack.P();
                            }
                            adSnackbarShown = true;
                            adBlockedNotified = true;
                        }
                    }

                    if (url.startsWith("intent:")) {
                        if (url.toLowerCase().contains("#intent") && url.toLowerCase().contains("package=com.android.chrome")) {

                            if (isPlaybackReady(MainActivity.this)) {
                                snackbarVisible = true;
                                String ignoredAdMsg = MainActivity.this.getResources().getString(R.string.ignored_ad);
                                Snackbar ignoredAdSnack = ((Snackbar)Snackbar.make(getSnackbarAnchor(MainActivity.this), (CharSequence)ignoredAdMsg, Snackbar.LENGTH_LONG).b0(Color.WHITE).L(7000)).c0(new Snackbar.Callback() {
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
                                View ignoredAdView = (View)ignoredAdSnack.C();
                                ignoredAdView.setBackgroundColor(Color.parseColor("#00beff"));
                                TextView ignoredAdText = (TextView)ignoredAdView.findViewById(R.id.snackbar_text);
                                ignoredAdText.setTextColor(-1);
                                ignoredAdText.setMaxLines(3);
                                ignoredAdSnack.P();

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
                                                handleInterceptAction(MainActivity.this);
                                            }
                                        })
                                        .setNeutralButton(MainActivity.this.getResources().getString(R.string.dialog_allow_site), 
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    MainActivity.this.chromeIntentPending = false;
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
                            
                            checkCastConnection(MainActivity.this);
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
                                    checkCastConnection(MainActivity.this);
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
                setFullscreen(MainActivity.this, false);
            }
        }

        public boolean isCustomViewShowing() {
            return isFullscreen(MainActivity.this);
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
            setFullscreen(MainActivity.this, true);
        }
    }
}
