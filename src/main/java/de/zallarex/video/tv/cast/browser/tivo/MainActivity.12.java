package de.zallarex.video.tv.cast.browser.tivo;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import callbacks.ActivityCallback;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.koushikdutta.async.AsyncServer;
import deviceinfo.DeviceInfo;
import java.io.File;
import app.netstatus.NetworkStatus;
import okhttp3.OkHttpClient;

@SuppressLint("JavascriptInterface")
public class MainActivity extends AppCompatActivity implements ActivityCallback {

    private FullscreenChromeClient chromeClient;
    private String lastSource;
    private String castTarget;
    public boolean settingsRequested;
    private String appFlavor;
    boolean isPremium;
    private boolean isEnabled = true;
    private String appName;
    boolean homepagePurchased;
    private String buildId;
    boolean adBlockedNotified;
    private String pendingUrl;
    private boolean homepageSaveOnExit;
    boolean awaitingStoragePermission;
    private int serverPort = 49080;
    private View.OnClickListener titleClickListener;
    private String userAgent = "";
    private int retryCount2 = 0;
    private boolean hasNetwork = false;
    int adCounter;
    private boolean fullscreenMode;
    private String currentTitle2;
    private boolean customViewShowing;
    public int sdkVersion;
    private SharedPreferences prefs;
    private boolean castConnected;
    private String homepageUrl;
    public boolean isPlaying;
    private boolean isAuthPending;
    private LocalHttpServer httpServer;
    private AsyncServer asyncServer;
    final Handler mainHandler;
    private ImageButton closeButton;
    private TextView titleView2;
    public boolean autoPlay;
    public WebView webView;
    private FirebaseCrashlytics crashlytics;
    public static Context appContext;
    private OkHttpClient httpClient3 = null;
    public static EditText urlInput;
    public static boolean deferIntentHandling;
    public static boolean castActive;
    public static boolean castActive2;
    RelativeLayout rootLayout;
    RelativeLayout introLayout;

    // Publishes "start" and "stop" every five seconds while running.
    class HeartbeatTask extends AsyncTask<String, String, String> {

        boolean isTicking = false;
        @Override
        protected String doInBackground(String... params)
        {
            while (isTicking) {
                publishProgress("start");
                try {
                    // An interrupt is ignored; the loop ends only when isTicking becomes false.
                    Thread.sleep(5000);
                } catch (InterruptedException e) {
                }
                publishProgress("stop");
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
            if (values[0].equalsIgnoreCase("start")) {
            } else if (values[0].equalsIgnoreCase("stop")) {
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Set before doInBackground starts, so the loop runs at least once.
            isTicking = true;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            isTicking = false;
        }

    }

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
        emailIntent.setType("plain/text");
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
        currentTitle2 = prefs.getString("homepageUrlLastVisited", buildHomepageUrl());
        homepageUrl = prefs.getString("homepageSavedUrl", buildHomepageUrl());
        if (homepageSaveOnExit) {
            // A last-visited URL containing "/tv-cast" is replaced by the saved homepage instead
            // of being restored.
            if (currentTitle2.contains("/tv-cast")){
                // urlInput is used without a null check on this path, so it must be set before
                // calling this with save-on-exit enabled.
                urlInput.setText(homepageUrl);
            } else {
                urlInput.setText(currentTitle2);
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
        if (resultCode == RESULT_OK && requestCode == 1) {
            if (!deferIntentHandling) {
                handleResultIntent(data);
            } else {
                // The Handler binds to the calling thread's looper, so the deferred call still
                // runs on the main thread, 500 ms later.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        handleResultIntent(data);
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
                    titleView2.setOnClickListener(titleClickListener);
                    goBackPage();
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

}
