package de.zallarex.video.tv.cast.browser.tivo;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.HttpAuthHandler;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import callbacks.ActivityCallbacks;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import java.io.ByteArrayInputStream;
import java.net.MalformedURLException;
import okhttp3.OkHttpClient;
import playback.PlaybackController;

@SuppressLint("JavascriptInterface")
public class MainActivity extends AppCompatActivity implements ActivityCallbacks {
    public static Context appContext;
    public static EditText urlInput;
    private ProgressBar progressBar;
    private PlaybackController seekHelper;
    private boolean isEnabled;
    private View.OnClickListener closeClickListener1;
    private WebChromeClient.CustomViewCallback customViewCallback;
    boolean ignoreBackPress;
    RelativeLayout topLayout;
    RelativeLayout bottomLayout;
    private RewardedAd rewardedAd;
    Button backButton;
    Button forwardButton;
    Button homeButton;
    private String appName;
    private FirebaseCrashlytics crashlytics;
    View.OnClickListener clickListener;
    boolean menuVisible;
    public int currentProgress;
    public WebView webView;
    private View.OnClickListener closeClickListener2;
    private OkHttpClient httpClient2;
    private boolean resumed;
    private int retryCount2;
    private ProgressDialog progressDialog;
    private boolean firstStart = true;
    private int serverPort = 49080;
    private int requestCount = 0;
    private String analyticsEvent = "";
    private final int requestCode;
    public String pageTitle;
    private boolean castPending;
    public String currentUrl2;
    boolean dialogShowing;
    int redirectCount;
    final Handler handler;

    class PageWebViewClient extends WebViewClient {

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
                        oldUrl = MainActivity.normalizeUrl(MainActivity.this.currentUrl2);
                        newUrl = MainActivity.normalizeUrl(url);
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
                    // If the value from getCurrentTitle cannot be parsed, the exception is ignored
                    // and the keep-screen-on state is left as it was.
                    String appDomainName = BlocklistManager.extractHost(MainActivity.getCurrentTitle(MainActivity.this));
                    // This is a substring test, so the host also matches when it appears anywhere
                    // in the URL, including the query.
                    if (!url.contains(appDomainName)) {
                        MainActivity.setKeepScreenOn(MainActivity.this, false);
                    }
                } catch (MalformedURLException exTrim) {
                }

                if (url.contains("/tv-cast") && url.contains("/index.html")) {
                    MainActivity.getBannerContainer(MainActivity.this).setVisibility(View.GONE);
                } else {
                    MainActivity.getBannerContainer(MainActivity.this).setVisibility(View.VISIBLE);
                }
                MainActivity.setLastUrl(MainActivity.this, url);
                // The stored value comes from getCurrentTitle, not from url. commit() writes
                // synchronously, so every real page start writes to disk.
                MainActivity.getPrefsEditor(MainActivity.this)
                        .putString("homepageUrlLastVisited", MainActivity.getCurrentTitle(MainActivity.this));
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
                    "<br />&nbsp;<br />&nbsp;<br />\\\n" +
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
                passwordBox.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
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
                // The activity can no longer show a dialog
                Log.e("MainActivity", "Fail to display Dialog (BadTokenException)");
            }
        }

        // Delegates SSL errors to the activity
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            int primaryError = error.getPrimaryError();
            handleSslError(view, handler, error, primaryError);
        }

        // Called when a renderer crashes
        @Override
        public boolean onRenderProcessGone(final WebView view, RenderProcessGoneDetail detail) {
            MainActivity activity = MainActivity.this;
            if (activity.webView != null) {
                // Drop the dead WebView from its container
                ((ViewGroup) activity.findViewById(2131296799)).removeView(MainActivity.this.webView);
                MainActivity.refreshControlBar(MainActivity.this);
            }
            MainActivity.setCastState(MainActivity.this, true);

            Snackbar snackbar = Snackbar
                    .make(MainActivity.getSnackbarAnchor(MainActivity.this), getResources().getString(R.string.rendering_message), Snackbar.LENGTH_LONG)
                    .b0(Color.WHITE)
                    .L(7000)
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

            View snackbarLayout = snackbar.C();
            snackbarLayout.setBackgroundColor(Color.parseColor("#000000"));
            TextView textView = (TextView) snackbarLayout.findViewById(R.id.snackbar_text);
            textView.setTextColor(Color.WHITE);
            // The message may wrap to three lines before it is cut off.
            textView.setMaxLines(3);
            snackbar.P();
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
                    WebResourceResponse clientResponse = MainActivity.buildWebResponse(MainActivity.this, "shouldIntercept (WebView)", request.getUrl().toString(), request.getRequestHeaders(), MainActivity.this.webView, request);

                    if (clientResponse != null) {
                        return clientResponse;
                    }
                }
            } catch (Exception exCaught) {
            }

            return null;

        }

    }

}
