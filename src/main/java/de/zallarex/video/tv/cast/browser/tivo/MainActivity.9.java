package de.zallarex.video.tv.cast.browser.tivo;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.koushikdutta.async.AsyncServer;
import callback.CompletionCallback;
import de.zallarex.video.tv.cast.browser.tivo.iab.BillingHelper;
import de.zallarex.video.tv.cast.browser.tivo.util.KeepAwakeService;
import device.DeviceInfo;
import httpserver.ProxyServer;
import httpserver.RequestCallback;
import httpserver.ServerRequest;
import httpserver.ServerResponse;
import listener.ActivityCallback;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.concurrent.locks.ReadWriteLock;
import okhttp3.OkHttpClient;

@SuppressLint("JavascriptInterface")
public class MainActivity  extends AppCompatActivity implements ActivityCallback {
    public static Context appContext;
    public static MainActivity instance;
    public static boolean castActive2;
    public static boolean deferIntentHandling;
    public static boolean isPlayerActive;
    private static Uri currentUri;
    private static String currentTitle;
    private static boolean menuRefreshStarted;

    private AsyncServer secondaryServer;

    private ProxyServer adHelper;

    private boolean ignoreBackPress;

    private String currentUrl;
    RelativeLayout introLayout;
    boolean isBillingReady;
    private BillingHelper billingManager;

    private AlertDialog activeDialog;

    private ArrayList candidateUrls;

    private FullScreenContentCallback fullScreenCallback;
    private OnUserEarnedRewardListener rewardListener;

    int adCounter;

    private FirebaseCrashlytics crashlytics;

    private String pendingUrl;

    private View.OnClickListener forwardListener;

    private AsyncServer asyncServer;

    private ProxyServer listHttpServer;

    public boolean chromeIntentPending;

    private boolean initialized;

    boolean adLoaded;

    public int sdkVersion;

    boolean isAdShowing;

    public FirebaseAnalytics analytics;

    public boolean isPremium;

    boolean introShown;

    private String redirectUrl;

    private Menu optionsMenu;

    private boolean adblockerEnabled;

    private OkHttpClient httpClient2;

    private boolean desktopMode;

    private int retryCount;

    private TextView closeView;
    private LinearLayout bottomBarA;

    private boolean isEnabled = true;

    private int serverPort = 49080;

    private String userAgent = "";
    private String searchQuery = "";
    private int retryCount2 = 0;
    private boolean hasNetwork = false;
    private boolean isPaused = false;

    private String lastPageUrl = "";

    private String lastMessage = "";

    private int videoServerPort = 0;

    long introRatingValue;

    public boolean isPlaying;

    private ReadWriteLock historyLock;

    public boolean settingsRequested;

    private String homepageUrl;

    boolean isRedirecting;

    int loadCount;

    boolean adShown;

    String adblockScript;

    boolean snackbarVisible;

    boolean adRequestSent;

    boolean isNavigating;

    public int checkHelperAppInstalled() {
        try {
            appContext.getPackageManager().getPackageInfo(
                    DeviceInfo.mirrorAppPackage,
                    0);
            return 1;
        } catch (PackageManager.NameNotFoundException e1) {
            try{
                appContext.getPackageManager().getPackageInfo(
                        DeviceInfo.mirrorProPackage,
                        0);
                return 1;
            }catch(PackageManager.NameNotFoundException e2){
                try{
                    appContext.getPackageManager().getPackageInfo(
                            DeviceInfo.mirrorAppPackage,
                            0);
                    return 1;
                }catch(PackageManager.NameNotFoundException e3){
                    try{
                        appContext.getPackageManager().getPackageInfo(
                                DeviceInfo.mirrorProPackage,
                                0);
                        return 1;
                    }catch(PackageManager.NameNotFoundException e4){

                    }
                }
            }
        }
        return 0;

    }

    public boolean canOpenPlayStore() {
        // Try Google play
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        if (appContext.getPackageManager().resolveActivity(intent, 0) != null)
            return(true);

        return(false);
    }

    protected void startMenuRefresh() {
        // re-check the connection state every 6 seconds and refresh the options menu
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                MainActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(!isTvConnected() || isAdShowing) {
                            setAdsEnabled(false);
                            supportInvalidateOptionsMenu();
                        } else {
                            setAdsEnabled(true);
                        }
                        setSessionFlag(false);
                        handler.postDelayed(this, 6000);
                    }
                });
            }
        }, 6000);
        menuRefreshStarted = true;
    }

    public void startKeepAwakeService() {

        if (castActive2 == false) {

            if (deferIntentHandling && sdkVersion >= 32) {
                        Toast.makeText(instance.getApplicationContext(), MainActivity.this.getResources().getString(R.string.service_fail_android_transition), Toast.LENGTH_LONG).show();
                        isPlayerActive = true;
                        return;
                    }

            Intent intent = new Intent(appContext.getApplicationContext(), KeepAwakeService.class);
            try {
                if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {

                    startService(intent);
                    return;
                }
                ContextCompat.startForegroundService(this, intent);
            } catch (Exception ex) {
                Toast.makeText(instance.getApplicationContext(), MainActivity.this.getResources().getString(R.string.service_fail_android_transition), Toast.LENGTH_LONG).show();
                isPlayerActive = true;

                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    appContext.stopService(intent);
                    return;
                }
                stopService(intent);

            }

        }
    }


    public void startVideoListServer() {
        if(!initialized && (asyncServer == null) && (listHttpServer == null)){
            asyncServer = new AsyncServer();
            listHttpServer = new ProxyServer();

            listHttpServer.setErrorCallback(new CompletionCallback() {
                @Override
                public void onCompleted(Exception e) {
                    if (e != null) {
                        setBannerFlag(MainActivity.this, false);

                        MainActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(instance);
                                    alertDialogBuilder.setTitle(appContext.getResources().getString(R.string.list_httpserver_fail_dialog_title))
                                            .setMessage(appContext.getResources().getString(R.string.list_httpserver_fail_dialog_text))
                                            .setCancelable(false)
                                            .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            triggerBackClick(MainActivity.this);
                                        }
                                    });

                                    AlertDialog alertDialog = alertDialogBuilder.create();
                                    alertDialog.show();
                                } catch (WindowManager.BadTokenException se) {
                                    Log.e("MainActivity", "Fail to display Dialog (BadTokenException)");
                                }
                            }
                        });
                    }
                }
            });
            listHttpServer.listen(asyncServer, serverPort);

            initialized = true;
            listHttpServer.get("/videoList.xml", new RequestCallback() {
                @Override
                public void onRequest(ServerRequest request, ServerResponse response) {
                    setSessionFlag(true);

                    //check if we should show the Dialog for the first time after the fist connect was made:
                    final boolean ratingShown = getPrefs(MainActivity.this).getBoolean("ratingShownAfterFistConnect", false);
                    final long ratingValue = getPrefs(MainActivity.this).getLong("introRating", -5);

                    if (ratingValue > -5) {
                        introRatingValue = ratingValue;
                    }

                    if (ratingShown == false && introRatingValue == 0 && introLayout.getVisibility() == View.GONE) {
                        MainActivity.this.runOnUiThread(new Runnable() {
                            public void run() {
                                if (getDialog(MainActivity.this) != null) {
                                    getDialog(MainActivity.this).dismiss();
                                }
                                stopFromActivity(MainActivity.this);
                            }
                        });
                        getPrefsEditor(MainActivity.this).putBoolean("ratingShownAfterFistConnect", true);
                        getPrefsEditor(MainActivity.this).commit();
                    }

                    response.getHeaders().add("Access-Control-Allow-Origin", "*");
                    response.send(getPendingUrl());

                    if(TextUtils.isEmpty(getCurrentUrl3(MainActivity.this))){
                        String requestUserAgent = null;
                        if(request.getHeaders() != null){
                            requestUserAgent = request.getHeaders().get("User-Agent");
                            if(!TextUtils.isEmpty(requestUserAgent)){
                                setCurrentUrl(MainActivity.this, requestUserAgent);
                            }
                        }

                        setCurrentUrl(MainActivity.this, getCurrentUrl3(MainActivity.this).toLowerCase());
                        setSearchQuery(MainActivity.this, resolveUrl(MainActivity.this, getCurrentUrl3(MainActivity.this)));
                        if(getCurrentUrl3(MainActivity.this).length() >= 100){
                            setCurrentUrl(MainActivity.this, sanitizeUserAgent(MainActivity.this, getCurrentUrl3(MainActivity.this)));
                        }
                    }
                }
            });
        }
    }

    public void handleIncomingIntent(Intent intent) {
        String mimeType = "Unknown";

        try {
            currentUri = intent.getData();
            final String contentType = getMimeType(appContext, currentUri);

            if (contentType != null && contentType.startsWith("video/avc") == false) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(appContext);
                            alertDialogBuilder
                                    .setTitle(getResources().getString(R.string.video_mime_not_supported))
                                    .setMessage(getResources().getString(R.string.video_mime_not_supported_text))
                                    .setCancelable(true)
                                    .setPositiveButton(getResources().getString(R.string.video_mime_not_supported_ok), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            cancelTimer(MainActivity.this);
                                        }
                                    })
                                    .setNegativeButton(getResources().getString(R.string.video_mime_not_supported_force_playback), new DialogInterface.OnClickListener(){
                                        public void onClick(DialogInterface dialog, int id) {
                                            Intent intent = new Intent();
                                            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                            Uri uri = Uri.fromParts("package", getPackageName(), null);
                                            intent.setData(uri);
                                            startActivity(intent);
                                        }
                                    });
                            AlertDialog alertDialog = alertDialogBuilder.create();
                            alertDialog.show();
                        }catch(WindowManager.BadTokenException e32) {  }
                    }
                });

            }
            currentUrl = buildStreamUrl();
            mimeType = appContext.getContentResolver().getType(currentUri);

            if(TextUtils.isEmpty(mimeType)){
                loadStream(currentUrl, false, true);
                return;
            }

            if(mimeType.startsWith("video")){

                loadStream(currentUrl, false, true);
            }
            else {
                final String fileType = mimeType;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //*- show error dialog
                        try {
                            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(appContext);
                            alertDialogBuilder
                                    .setTitle(getResources().getString(R.string.cast_file_type_unknown_title))
                                    .setMessage(String.format(getResources().getString(R.string.cast_file_type_unknown_text), fileType))
                                    .setCancelable(true)
                                    .setPositiveButton(getResources().getString(R.string.cast_file_type_unknown_positive), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {

                                            cancelTimer(MainActivity.this);

                                        }
                                    });

                            AlertDialog alertDialog = alertDialogBuilder.create();
                            alertDialog.show();
                        }catch(WindowManager.BadTokenException eBadToken) {  }
                    }
                });
            }
        }
        catch (Exception e){
            final String fileType = mimeType;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    //*- show error dialog
                    try {
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(appContext);
                        alertDialogBuilder
                                .setTitle(getResources().getString(R.string.cast_file_type_unknown_title))
                                .setMessage(String.format(getResources().getString(R.string.cast_file_type_unknown_text), fileType))
                                .setCancelable(true)
                                .setPositiveButton(getResources().getString(R.string.cast_file_type_unknown_positive), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {

                                        cancelTimer(MainActivity.this);

                                    }
                                });

                        AlertDialog alertDialog = alertDialogBuilder.create();
                        alertDialog.show();
                    }catch(WindowManager.BadTokenException eBadToken) {  }
                }
            });
            return;
        }

    }

    public void startVideoServer() {
        if(!ignoreBackPress && (secondaryServer == null)&& (adHelper == null)) {

            try {
                secondaryServer = new AsyncServer();
                adHelper = new ProxyServer();
            }
            catch (Exception e){
                ignoreBackPress = false;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(instance);
                            alertDialogBuilder.setTitle(appContext.getResources().getString(R.string.httpserver_fail_dialog_title))
                                    .setMessage(appContext.getResources().getString(R.string.httpserver_fail_dialog_text))
                                    .setCancelable(false)
                                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {

                                }
                            });

                            AlertDialog alertDialog = alertDialogBuilder.create();
                            alertDialog.show();

                        }catch(WindowManager.BadTokenException se){ Log.e("MainActivity", "Fail to display Dialog (BadTokenException)");  }
                    }
                });
            }

            if (adHelper != null) {
                try {

                    adHelper.get("/video", new RequestCallback() {
                        @Override
                        public void onRequest(ServerRequest request, final ServerResponse response) {
                            response.setContentType("video/*");
                            try {
                                response.sendStream(
                                        appContext.getContentResolver().openInputStream(getVideoUri()),
                                        getFileSize(getVideoUri())
                                );
                            } catch (FileNotFoundException e) {
                                MainActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(instance);
                                            alertDialogBuilder.setTitle(appContext.getResources().getString(R.string.httpserver_streaming_fail_dialog_title))
                                                    .setMessage(appContext.getResources().getString(R.string.httpserver_streaming_fail_dialog_text))
                                                    .setCancelable(false)
                                                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int id) {

                                                }
                                            });

                                            AlertDialog alertDialog = alertDialogBuilder.create();
                                            alertDialog.show();
                                        }catch(WindowManager.BadTokenException se){ Log.e("MainActivity", "Fail to display Dialog (BadTokenException)");  }
                                    }
                                });
                            }
                        }
                    });

                    // called on server errors
                    adHelper.setErrorCallback(new CompletionCallback() {
                        @Override
                        public void onCompleted(final Exception e) {
                            if (e != null) {
                                setRewardFlag(MainActivity.this, false);
                                MainActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(instance);
                                            alertDialogBuilder.setTitle(appContext.getResources().getString(R.string.httpserver_streaming_fail_dialog_title))
                                                    .setMessage(appContext.getResources().getString(R.string.httpserver_streaming_fail_dialog_text))
                                                    .setCancelable(false)
                                                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int id) {
                                                }
                                            });

                                            AlertDialog alertDialog = alertDialogBuilder.create();
                                            alertDialog.show();
                                        }catch(WindowManager.BadTokenException me){ Log.e("MainActivity", "Fail to display Dialog (BadTokenException)");  }
                                    }
                                });

                            }
                        }
                    });
                    videoServerPort = adHelper.listen(secondaryServer, videoServerPort).getLocalPort();

                    ignoreBackPress = true;
                } catch (Exception e) {
                    ignoreBackPress = false;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(instance);
                                alertDialogBuilder.setTitle(appContext.getResources().getString(R.string.httpserver_fail_dialog_title))
                                        .setMessage(appContext.getResources().getString(R.string.httpserver_fail_dialog_text))
                                        .setCancelable(false)
                                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {

                                    }
                                });

                                AlertDialog alertDialog = alertDialogBuilder.create();
                                alertDialog.show();
                            }catch (WindowManager.BadTokenException be) {
                                Log.e("MainActivity", "Fail to display Dialog (BadTokenException)");
                            }
                        }
                    });
                }
            }
        }
    }

    public void loadBannerAd() {
        MainActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isAdsReady(MainActivity.this)) {
                    final Handler bannerHandler = new Handler();
                    bannerHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadBannerAd();
                        }
                    }, 1000);
                    return;
                }
                getBannerContainerFromActivity(MainActivity.this).setVisibility(View.VISIBLE);
                getAdContainer(MainActivity.this).removeView(getAdView(MainActivity.this));
                setBannerAdView(MainActivity.this, new AdView(appContext));

                String bannerId = getResources().getString(R.string.ad_banner_id);
                getAdView(MainActivity.this).setAdUnitId(bannerId);

                getAdView(MainActivity.this).setAdListener(new AdListener() {
                        @Override
                        public void onAdLoaded() {
                            getBannerContainerFromActivity(MainActivity.this).setVisibility(View.GONE);
                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError errorCode) {
                            getBannerContainerFromActivity(MainActivity.this).setVisibility(View.VISIBLE);
                            String errorMsg = "Banner AppIntro - onAdFailedToLoad: " + errorCode;
                            if(MainActivity.this.analytics !=null) {
                                Bundle bundle = new Bundle();
                                bundle.putString("device", Build.MANUFACTURER + " / " + Build.MODEL);
                                bundle.putString("android_os", DeviceInfo.getInstance(appContext).getAndroidVersion() );
                                bundle.putString("error_type", (errorMsg != null) ? errorMsg.substring(0, Math.min(errorMsg.length(), 99)) : "errorMsg is null");

                                String installerPackage = DeviceInfo.getInstance(appContext).getInstallerPackage();
                                String initiatingPackage = DeviceInfo.getInstance(appContext).getInitiatingPackage();
                                bundle.putString("installer_package", !TextUtils.isEmpty(installerPackage) ? installerPackage.substring(0, Math.min(installerPackage.length(), 99)) : "installer unknown" );
                                bundle.putString("initiating_package", !TextUtils.isEmpty(initiatingPackage) ? initiatingPackage.substring(0, Math.min(initiatingPackage.length(), 99)) : "initiator unknown"  );

                                MainActivity.this.analytics.logEvent("ad_error", bundle);
                            }
                        }

                        @Override
                        public void onAdOpened() {
                        }


                        @Override
                        public void onAdClicked() {

                        }


                        @Override
                        public void onAdImpression() {

                        }
                        @Override
                        public void onAdClosed() {}

                });

                AdSize adSize = getAdSize(MainActivity.this);
                int adHeight = adSize.getHeightInPixels(appContext);
                if (adSize.getWidth() <= 0 || adSize.getHeight() <= 0 || adHeight <= 0) {
                    if(MainActivity.this.analytics !=null) {
                        Bundle bundle = new Bundle();
                        bundle.putString("device", Build.MANUFACTURER + " / " + Build.MODEL);
                        bundle.putString("android_os", DeviceInfo.getInstance(appContext).getAndroidVersion() );
                        String errorMsg = "Banner AppIntro - adSize is null or <= 0";
                        bundle.putString("error_type", (errorMsg != null) ? errorMsg.substring(0, Math.min(errorMsg.length(), 99)) : "errorMsg is null");

                        String installerPackage = DeviceInfo.getInstance(appContext).getInstallerPackage();
                        String initiatingPackage = DeviceInfo.getInstance(appContext).getInitiatingPackage();
                        bundle.putString("installer_package", !TextUtils.isEmpty(installerPackage) ? installerPackage.substring(0, Math.min(installerPackage.length(), 99)) : "installer unknown" );
                        bundle.putString("initiating_package", !TextUtils.isEmpty(initiatingPackage) ? initiatingPackage.substring(0, Math.min(initiatingPackage.length(), 99)) : "initiator unknown"  );

                        MainActivity.this.analytics.logEvent("ad_error", bundle);
                    }
                } else {
                    getAdContainer(MainActivity.this).getLayoutParams().height = adHeight;
                    getAdView(MainActivity.this).setAdSize(adSize);

                    if(getAdRequestBuilder(MainActivity.this) != null) {
                        setAdRequest(MainActivity.this, getAdRequestBuilder(MainActivity.this).build());
                    }
                    else {
                        final Handler loadAdBanner = new Handler();

                        loadAdBanner.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                loadBannerAd();
                            }
                        }, 2000);
                        String errorMsg = "Banner AppIntro - loadAdBanner: adRequestBuilder is null";
                        if(MainActivity.this.analytics !=null) {
                            Bundle bundle = new Bundle();
                            bundle.putString("device", Build.MANUFACTURER + " / " + Build.MODEL);
                            bundle.putString("android_os", DeviceInfo.getInstance(appContext).getAndroidVersion() );
                            bundle.putString("error_type", (errorMsg != null) ? errorMsg.substring(0, Math.min(errorMsg.length(), 99)) : "errorMsg is null");

                            String installerPackage = DeviceInfo.getInstance(appContext).getInstallerPackage();
                            String initiatingPackage = DeviceInfo.getInstance(appContext).getInitiatingPackage();
                            bundle.putString("installer_package", !TextUtils.isEmpty(installerPackage) ? installerPackage.substring(0, Math.min(installerPackage.length(), 99)) : "installer unknown" );
                            bundle.putString("initiating_package", !TextUtils.isEmpty(initiatingPackage) ? initiatingPackage.substring(0, Math.min(initiatingPackage.length(), 99)) : "initiator unknown"  );

                            MainActivity.this.analytics.logEvent("ad_error", bundle);
                        }
                        return;
                    }

                    if(getAdRequest(MainActivity.this) != null) {
                        getAdView(MainActivity.this).loadAd(getAdRequest(MainActivity.this));
                    } else {
                        //*event tracking
                        if(MainActivity.this.analytics !=null) {
                            Bundle bundle = new Bundle();
                            bundle.putString("device", Build.MANUFACTURER + " / " + Build.MODEL);
                            bundle.putString("android_os", DeviceInfo.getInstance(appContext).getAndroidVersion() );
                            String errorMsg = "Banner AppIntro - admobAdRequest is null";
                            bundle.putString("error_type", (errorMsg != null) ? errorMsg.substring(0, Math.min(errorMsg.length(), 99)) : "errorMsg is null");

                            String installerPackage = DeviceInfo.getInstance(appContext).getInstallerPackage();
                            String initiatingPackage = DeviceInfo.getInstance(appContext).getInitiatingPackage();
                            bundle.putString("installer_package", !TextUtils.isEmpty(installerPackage) ? installerPackage.substring(0, Math.min(installerPackage.length(), 99)) : "installer unknown" );
                            bundle.putString("initiating_package", !TextUtils.isEmpty(initiatingPackage) ? initiatingPackage.substring(0, Math.min(initiatingPackage.length(), 99)) : "initiator unknown"  );

                            MainActivity.this.analytics.logEvent("ad_error", bundle);
                        }
                        return;
                    }

                    RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    adParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);

                    getAdView(MainActivity.this).setLayoutParams(adParams);
                    getAdView(MainActivity.this).setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                    getAdContainer(MainActivity.this).addView(getAdView(MainActivity.this));
                }
            }
        });
    }


}
