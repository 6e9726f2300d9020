package de.zallarex.video.tv.cast.browser.tivo;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import callback.ActivityCallbacks;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import device.DeviceInfo;
import java.util.HashMap;
import java.util.Map;
import app.netstatus.NetworkStatus;
import okhttp3.OkHttpClient;

/**
 * Main browser screen. It publishes itself and its context through the static instance and
 * appContext fields, which the dialogs below use as their owner and resource source. It also owns
 * the options menu state: optionsMenu is only set once onPrepareOptionsMenu has run.
 */
@SuppressLint("JavascriptInterface")
public class MainActivity extends AppCompatActivity implements ActivityCallbacks {
    public static Context appContext;
    public static MainActivity instance;
    public static boolean isTablet;
    public static EditText urlInput;
    private static boolean adsEnabled;
    private static boolean cachedFlag;
    public static OkHttpClient httpClient;
    private boolean adShown;
    public boolean forceSettingsOpen;
    private boolean ignoreBackPress2;
    Uri pendingUri;
    Button actionButton2;
    View.OnClickListener backClickListener;
    Button introThirdButton;
    boolean adBlockedNotified;
    private ImageButton closeButton2;
    private String appName;
    private FirebaseCrashlytics crashlytics;
    private TextView titleView;
    private String pendingUrl;
    public boolean settingsRequested;
    public int sdkVersion;
    public FirebaseAnalytics analytics;
    public WebView webView;
    public boolean adCompleted;
    private boolean adsAllowed;
    private Menu optionsMenu;
    private boolean ignoreBackPress;
    private SharedPreferences.Editor prefsEditor;
    private RelativeLayout mainContainer;
    private OkHttpClient httpClient2;
    private boolean adblockerEnabled;
    private FullscreenChromeClient chromeClient;
    public boolean appPaused;
    private boolean retryFail;
    private ProgressBar progressBar;
    private int loadingDialogDelay;
    private boolean isEnabled = true;
    private int serverPort = 49080;
    private int retryCount = 0;
    private boolean fullscreenMode = false;
    private boolean customViewShowing;
    public String currentUrl2;
    private String currentWebpageTitle;
    boolean isLoading; // Whether a page is currently loading
    boolean dialogShowing;
    boolean awaitingStoragePermission;
    private LinearLayout bottomBar;
    final Handler mainHandler;

    @Override
    public void onDestroy() {
        // The progress dialog is dismissed before super.onDestroy(), so it is not left attached to
        // a destroyed window.
        hideProgressDialog();
        buildControlBar();
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Update the current intent, so that you don't deal with old intents
        setIntent(intent);
        // setIntent runs before handling, so any later getIntent() call sees this intent and not
        // the one that first started the activity.
        handleIncomingIntent2(intent);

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
                goBackPage();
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
                bookmarks.putExtra("currentWebpageTitle", currentWebpageTitle);
                startActivity(bookmarks);
                return true;
            }

            case 2131296359:
                // When ignoreBackPress2 is false, the file picker is not opened; an information
                // dialog with a no-op Ok button is shown instead. BadTokenException is caught for
                // the case where the window is already gone when the dialog is shown.
                if (ignoreBackPress2) {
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
                handleConnectionItem();
                return true;

            case 2131296368:
                handleConnectionItem();
                return true;

            case 2131296369:
                handleConnectionItem();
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
                goForwardPage();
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
                                            .putBoolean("ratingRemindLater", MainActivity.isRatingRemindLater(MainActivity.this));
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
            if (adsEnabled) {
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
                    actionButton2.setOnClickListener(backClickListener);

                    introThirdButton.setVisibility(View.VISIBLE);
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

}
