package de.zallarex.video.tv.cast.browser.tivo;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import ads.AdHelper;
import callbacks.ActivityCallbacks;
import app.netstatus.NetworkStatus;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import okhttp3.OkHttpClient;

@SuppressLint("JavascriptInterface")
public class MainActivity extends AppCompatActivity implements ActivityCallbacks {

    public static Context appContext;
    private AdHelper adHelper;
    public boolean forceSettingsOpen;
    boolean adDialogShown;
    boolean adShown2;
    RelativeLayout centerLayout;
    RelativeLayout rootLayout;
    int adCounter;
    Button playButton;
    private ImageButton menuButton;
    Button stopButton;
    Button backButton;
    private String appName;
    View.OnClickListener clickListener;
    private String pendingUrl;
    public boolean settingsRequested;
    private boolean adsAllowed;
    public int sdkVersion;
    public FirebaseAnalytics analytics;
    public WebView webView;
    boolean initialized;
    public boolean adCompleted;
    private String placeholderUrl;
    private RelativeLayout overlayLayout;
    private OkHttpClient httpClient;
    private boolean adsBlocked;
    public BlocklistManager adBlocker;
    private int defaultPort = 49080;
    private String pendingText = "";
    private int retryCount = 0;
    private boolean loading = false;
    private String lastUrl = "";
    private OkHttpClient apiHttpClient;
    public boolean isBillingReady;
    /**
     * This field is final with no initializer, so every constructor must assign it exactly once.
     */
    private final int defaultTimeout;
    public String analyticsEvent;
    public boolean chromeIntentPending;
    private boolean statusChecked;
    public String currentUrl2;
    boolean adSnackbarShown;
    boolean snackbarVisible;
    int adDetectCount;
    boolean adBlockedNotified;
    final Handler mainHandler;

    /**
     * Decides each navigation the WebView asks about. Returning true cancels the WebView's own
     * load, and false lets it proceed. The checks run in order and the first one that returns
     * wins, so YouTube, cross-host confirmation, ad notices and app links all take effect before
     * any store, maps or http handling.
     */
    class PageWebViewClient extends WebViewClient {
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
                    currentHost = MainActivity.normalizeUrl(currentUrl2);
                    newHost = MainActivity.normalizeUrl(url);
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
                if (MainActivity.isBlockerEnabled(MainActivity.this))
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
                                .b0(Color.WHITE)
                                .L(7000)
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

                        View sbView = snackbar.C();
                        sbView.setBackgroundColor(Color.parseColor("#00beff"));

                        TextView textView = sbView.findViewById(com.google.android.material.R.id.snackbar_text);
                        textView.setTextColor(Color.WHITE);
                        textView.setMaxLines(3);

                        snackbar.P();

                        return true;
                    }
                }
                else if (!adSnackbarShown && !snackbarVisible && adBlocker.shouldBlock(url))
                {
                    Snackbar snackbar;
                    View sbView;

                    // When playback is ready, the notice offers Settings on a blue background.
                    // Otherwise it offers ad removal on red.
                    if (MainActivity.isPlaybackReady(MainActivity.this))
                    {
                        snackbarVisible = true;
                        snackbar = Snackbar
                                .make(MainActivity.getSnackbarAnchor(MainActivity.this), getResources().getString(R.string.main_notification_ad_detected_message), Snackbar.LENGTH_LONG)
                                .b0(Color.WHITE)
                                .L(7000)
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

                        sbView = snackbar.C();
                        sbView.setBackgroundColor(Color.parseColor("#00beff"));
                    }
                    else
                    {
                        snackbarVisible = true;
                        snackbar = Snackbar
                                .make(MainActivity.getSnackbarAnchor(MainActivity.this), getResources().getString(R.string.main_notification_ad_detected_message), Snackbar.LENGTH_LONG)
                                .b0(Color.WHITE)
                                .L(7000)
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
                                                            MainActivity.openShop(MainActivity.this);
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

                        sbView = snackbar.C();
                        sbView.setBackgroundColor(Color.RED);
                    }

                    TextView textView = sbView.findViewById(com.google.android.material.R.id.snackbar_text);
                    textView.setTextColor(Color.WHITE);
                    textView.setMaxLines(3);

                    snackbar.P();

                    adSnackbarShown = true;
                    adBlockedNotified = true;
                }
            }

            if ((url.toLowerCase().contains("streamapp.example/") || url.toLowerCase().contains("appvendor.example/"))
                    && !MainActivity.isPlaybackReady(MainActivity.this) && url.toLowerCase().contains("showad=")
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
                MainActivity.openCastDialog(MainActivity.this);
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
                MainActivity.openShop(MainActivity.this);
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
                MainActivity.showIntro(MainActivity.this);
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
                MainActivity.openShop(MainActivity.this);
                return true;
            }

            if (newUrl.startsWith("market://"))
            {
                // Store links whose text lacks "de.zallarex" are held behind a confirmation while
                // playback is not ready. Links to the app's own listings, or any link once
                // playback is ready, go straight to the store.
                if (!newUrl.contains("de.zallarex") && !MainActivity.isPlaybackReady(MainActivity.this))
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
                                        MainActivity.openShop(MainActivity.this);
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

                    MainActivity.setVideoTitle2(MainActivity.this, newUrl);

                    MainActivity.getCloseButton(MainActivity.this).setVisibility(View.GONE);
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
                                // htmlEncode escapes HTML characters such as & and quotes as
                                // entities. It does not percent-encode, so "&" in the PDF URL
                                // becomes "&amp;".
                                String pdfUrl = "https://docs.google.com/gview?embedded=true&url=" + TextUtils.htmlEncode(newUrl);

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
                    if (MainActivity.isPlaybackReady(MainActivity.this))
                    {
                        snackbarVisible = true;
                        Snackbar snackbar = Snackbar
                                .make(MainActivity.getSnackbarAnchor(MainActivity.this), getResources().getString(R.string.main_notification_ad_block_detect_message), Snackbar.LENGTH_LONG)
                                .b0(Color.WHITE)
                                .L(7000)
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

                        View sbView = snackbar.C();
                        sbView.setBackgroundColor(Color.parseColor("#00beff"));

                        TextView textView = sbView.findViewById(com.google.android.material.R.id.snackbar_text);
                        textView.setTextColor(Color.WHITE);
                        textView.setMaxLines(3);

                        snackbar.P();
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
                                    MainActivity.openShop(MainActivity.this);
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
}
