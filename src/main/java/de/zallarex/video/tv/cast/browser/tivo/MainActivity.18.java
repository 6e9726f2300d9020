package de.zallarex.video.tv.cast.browser.tivo;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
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
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.koushikdutta.async.AsyncServer;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import listeners.ActivityCallback;
import okhttp3.OkHttpClient;

@SuppressLint("JavascriptInterface")
public class MainActivity extends AppCompatActivity implements ActivityCallback
{

    class FullscreenChromeClient extends WebChromeClient implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
            MediaPlayer.OnErrorListener
    {

        public boolean onError(MediaPlayer arg0, int arg1, int arg2)
        {
            return false;
        }

        @Override
        public void onCompletion(MediaPlayer mp)
        {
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
            if (!isSFromActivity(MainActivity.this))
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
            if (!isSFromActivity(MainActivity.this))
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
            if (!isSFromActivity(MainActivity.this))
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
            if (!isSFromActivity(MainActivity.this))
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
                    // Once the protected media ID is among the requested resources, the whole
                    // request is granted, including any other resources it lists. Requests without
                    // it go to the default handling.
                    request.grant(resources);
                    return;
                }
            }
            super.onPermissionRequest(request);
        }

        public void onPrepared(MediaPlayer mp)
        {
        }

        public void onProgressChanged(WebView view, int progress)
        {
            // Progress runs 0 to 100. The bar is shown again only if it was hidden, so a new load
            // after a finished one brings it back.
            if (progress < 100 && getProgressBar(MainActivity.this).getVisibility() == 8)
            {
                getProgressBar(MainActivity.this).setVisibility(0);
            }
            getProgressBar(MainActivity.this).setProgress(progress);
            // The bar is hidden only at exactly 100.
            if (progress == 100)
            {
                getProgressBar(MainActivity.this).setVisibility(8);
            }
        }

        public void onReceivedTitle(WebView view, final String title)
        {
            super.onReceivedTitle(view, title);
            // An empty title, or one equal to the player URL, is ignored.
            if (!title.equals(getPlayerUrl(MainActivity.this)) && title.length() > 0)
            {
                String pageUrl = MainActivity.this.currentUrl2;
                // On YouTube pages the bare site titles "youtube" and "- youtube" do not count as
                // a video title.
                if (pageUrl != null && pageUrl.toLowerCase().contains("youtube.com") && !title.toLowerCase().equals("youtube")
                        && !title.toLowerCase().equals("- youtube"))
                {
                    if (getQualityList(MainActivity.this) != null)
                    {
                        // The quality list is cleared under the write lock. An exception from
                        // clear is swallowed, so the unlock is always reached.
                        getListLock(MainActivity.this).writeLock().lock();
                        try
                        {
                            getQualityList(MainActivity.this).clear();
                        }
                        catch (Exception e)
                        {
                        }
                        getListLock(MainActivity.this).writeLock().unlock();
                    }
                    getCloseButton(MainActivity.this).setVisibility(8);
                    if (getQualityList(MainActivity.this).size() > 0)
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
                if (isSFromActivity(MainActivity.this))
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
                                        VideoItem videoItem = new VideoItem(url);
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

    class PageWebViewClient extends WebViewClient
    {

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
                // is skipped and only logged.
                alertDialog.setCancelable(false);
                alertDialog.setCanceledOnTouchOutside(false);
                alertDialog.show();
            }
            catch (WindowManager.BadTokenException e)
            {
                Log.e("MainActivity", "Fail to display Dialog (BadTokenException)");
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
            super.onFormResubmission(view, dontResend, resend);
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
                    successfulRedirect = MainActivity.normalizeUrl(url);
                    str = MainActivity.normalizeUrl(MainActivity.getMediaUrl(MainActivity.this));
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
                if (MainActivity.getQualityList(MainActivity.this) != null && MainActivity.getQualityList(MainActivity.this).size() > 0 && MainActivity.getStatusText(
                        MainActivity.this).getVisibility() == 0)
                {
                    TextView statusText = MainActivity.getStatusText(MainActivity.this);
                    StringBuilder append = new StringBuilder().append(MainActivity.this.getResources().getString(2131820693)).append(" ");
                    // "Video" stands in for the status text when no player URL is set.
                    if (TextUtils.isEmpty(getPlayerUrl(MainActivity.this)))
                    {
                        successfulRedirect = "Video";
                    }
                    else
                    {
                        successfulRedirect = MainActivity.getPlayerUrl(MainActivity.this);
                    }
                    statusText.setText(append.append(successfulRedirect).toString());
                }
            }
            // Without a player URL, the title set above is replaced by "Web Page".
            if (TextUtils.isEmpty(MainActivity.getPlayerUrl(MainActivity.this)))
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
    }

    public static Context appContext;
    public static EditText urlInput;
    boolean adLoaded;
    boolean adShown;
    private String appName;
    RelativeLayout bottomBarL;
    Button castButton;
    private ProgressDialog progressDialog;
    Button playButton;
    private boolean isRedirecting;
    Button stopButton;
    private ImageButton backButton;
    private RewardedAdLoadCallback rewardLoadCallback;
    private ImageButton forwardButton;
    private RelativeLayout adBanner;
    boolean pageLoaded;
    private ImageButton homeButton;
    private String searchQuery;
    private FirebaseCrashlytics crashlytics;
    private String pendingUrl;
    private AsyncServer httpServer;
    Button pauseButton;
    Button connectButton;
    private View customView;
    boolean adCompleted;
    private HorizontalScrollView tabScroller;
    boolean fullscreen;
    public int sdkVersion;
    public FirebaseAnalytics analytics;
    private ProgressBar progressBar;
    public WebView webView;
    public boolean connected;
    private String pageTitle;
    private OkHttpClient httpClient;
    private boolean isLoading;
    private PageWebViewClient pageWebViewClient;
    public BlocklistManager adBlocker;
    private boolean firstStart = true;
    private int serverPort = 49080;
    private String loadedUrl = "";
    private int adDetectCount = 0;
    /**
     * Written by the page client and read from the JavaScript bridge thread.
     */
    public String currentUrl2;
    boolean dialogShowing;
    int retryCount;

}
