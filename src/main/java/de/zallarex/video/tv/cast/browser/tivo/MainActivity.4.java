package de.zallarex.video.tv.cast.browser.tivo;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.webkit.ServiceWorkerClientCompat;
import androidx.webkit.ServiceWorkerControllerCompat;
import androidx.webkit.WebViewFeature;
import callbacks.ActivityCallbacks;
import app.netstatus.NetworkStatus;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.ReadWriteLock;
import okhttp3.OkHttpClient;

@SuppressLint("JavascriptInterface")
public class MainActivity extends AppCompatActivity implements ActivityCallbacks {
	public static Context appContext;
	private static String defaultUserAgent;
	private static boolean isPlaybarAllowed;
	private static String lastExitState;
	private static boolean cachedFlag;
	private ProgressBar progressBar;
	boolean isPremium;
	private String embeddedUrl;
	private View.OnClickListener secondaryClickListener;
	boolean isFallback;
	private VideoView videoView;
	private FrameLayout customViewContainer;
	RelativeLayout rootLayout;
	private AlertDialog activeDialog;
	private boolean desktopMode;
	Button backButton;
	private ProgressDialog loadingDialog;
	ArrayList candidateUrls;
	private boolean isLoading;
	Button forwardButton;
	private boolean adsAllowed;
	private int retryCount;
	Button stopButton;
	private AdRequest.Builder adRequestBuilder;
	private RewardedAd rewardedAd;
	int adCounter;
	boolean isFirstLaunch;
	private ImageButton closeButton;
	Button reloadButton;
	private String streamUrl;
	private TextView statusText;
	private FirebaseCrashlytics crashlytics;
	private String pendingUrl;
	private String lastKnownUrl;
	private View.OnClickListener primaryClickListener;
	public int sdkVersion;
	public boolean autoPlay;
	public WebView webView;
	private String currentTitle;
	private FrameLayout webContainer;
	private String domainKey;
	private SharedPreferences.Editor prefsEditor;
	private RelativeLayout mainContainer;
	private OkHttpClient httpClient2;
	private boolean castStarted;
	private FullscreenChromeClient chromeClient;
	private PageWebViewClient webClient;
	private boolean isPremium2;
	private TextView closeView;
	private ProgressDialog progressDialog2;
	private boolean isEnabled = true;
	private int serverPort = 49080;
	private boolean castingEnabled = false;
	private boolean isConnected = false;
	private final int maxRetries2;
	boolean isFullscreen;
	private ReadWriteLock mediaLock;
	public String currentWebpageTitle;
	private boolean isPaused;
	private boolean isMuted;
	public String currentUrl2;
	private String embeddedPlayerUrl;
	boolean isNavigating;
	private boolean cookiesSyncing;
	final Handler handler;
	private String currentUrl;
	private String redirectUrl;

	private void bindRetryButton(final boolean flagR1, final boolean flagR2) {
        this.closeView.setOnClickListener(this.secondaryClickListener);
		showCastDialog(flagR1);
	}

	static String getEmbeddedUrl(MainActivity activity) {
		return activity.embeddedUrl;
	}

	static void setCrashlytics(MainActivity activity, FirebaseCrashlytics crashlytics) {
		activity.crashlytics = crashlytics;
	}

	static AdSize getAdSize(MainActivity activity) {
		return activity.computeAdSize();
	}

	private void clearPlayerState() {
		lastExitState = "<?xml version=\"1.0\"?>\r\n<rss version=\"2.0\">\r\n<channel>\r\n<item>\r\n<command>EMPTY</command>\r\n<commandTimestamp>" + (Long.valueOf(System.currentTimeMillis() / 1000).toString()) + "</commandTimestamp>\r\n</item>\r\n</channel>\r\n</rss>";
		this.prefsEditor.putString("xft", lastExitState);
		this.prefsEditor.commit();
	}

	static ReadWriteLock getMediaLock(MainActivity activity) {
		return activity.mediaLock;
	}

	static void setEmbeddedPlayerUrl(MainActivity activity, String url) {
		activity.embeddedPlayerUrl = url;
	}

	static String callProcessUrl(MainActivity activity, String url) {
		return activity.processUrl(url);
	}

    private WebResourceResponse toWebResourceResponse(okhttp3.Response okHttpResponse,
            byte[] body, int statusCode, String reasonPhrase) {

        if (okHttpResponse.request().url().toString().contains("/ajax/") && okHttpResponse.request().url().toString().contains("/getSources")) {
            return null;
        }
        Map<String, String> responseHeaders = new HashMap<>();
        for (int i = 0; i < okHttpResponse.headers().size(); i++) {
            responseHeaders.put(okHttpResponse.headers().name(i), okHttpResponse.headers().value(i));
        }
        if (statusCode < 0 || TextUtils.isEmpty(reasonPhrase)) {
            statusCode = okHttpResponse.code();
            reasonPhrase = TextUtils.isEmpty(okHttpResponse.message()) ? "OK" : okHttpResponse.message();
        }
        InputStream inputStream = null;
        WebResourceResponse webResponse = null;
        try {
            inputStream = new ByteArrayInputStream(body);
            String contentType = "";
            if (okHttpResponse.body().contentType() != null && okHttpResponse.body().contentType().type() != null && !TextUtils.isEmpty(okHttpResponse.body().contentType().type().toString())) {
                contentType = okHttpResponse.body().contentType().type();

                if (okHttpResponse.body().contentType().subtype() != null && !TextUtils.isEmpty(okHttpResponse.body().contentType().subtype().toString())) {
                    contentType += "/" + okHttpResponse.body().contentType().subtype();
                }
            }

            if (okHttpResponse.body() != null) {
                okHttpResponse.body().close();
            }
            webResponse = new WebResourceResponse("", "", inputStream);
            webResponse.setMimeType(contentType);
            webResponse.setEncoding("utf-8");
            if (responseHeaders.size() > 0) {
                webResponse.setResponseHeaders(responseHeaders);
            }
            webResponse.setStatusCodeAndReasonPhrase(statusCode, reasonPhrase);
        }
        catch (Exception e) {
            return null;
        }
        finally {
            if (okHttpResponse.body() != null) {
                okHttpResponse.body().close();
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {}
            }
        }

        return webResponse;
    }

	private void openPlayStore(String packageName) {
		String url = "market://details?id=" + packageName;
		Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		in.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
		in.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		in.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
		try {
			this.startActivity(in);
		} catch (ActivityNotFoundException ex) {
			try {
				this.startActivity(new Intent(Intent.ACTION_VIEW, 
				    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
			}
			catch (ActivityNotFoundException ex2) {
				try {
					AlertDialog.Builder builder = new AlertDialog.Builder(appContext);
					builder.setTitle(getResources().getString(2131821031)).setMessage(getResources().getString(2131821030)).setCancelable(true)
						.setPositiveButton(getResources().getString(2131821047), new DialogInterface.OnClickListener() {
					    public void onClick(DialogInterface dialog, int id) {
					    }
					});
					AlertDialog alert = builder.create();
					alert.show();
				}
				catch (WindowManager.BadTokenException wf2) {
					Log.e("MainActivity", "Fail to display Dialog (BadTokenException)");
				}
			}
		}
	}

	private void flushCookies() {
        if (!this.cookiesSyncing) {
            this.cookiesSyncing = true;
	    	try {
				if (this.sdkVersion >= 21) {
		            CookieManager.getInstance().flush();
				}
				else {
		            CookieSyncManager.getInstance().sync();
				}
			}
			catch (Exception e) {
	        	this.cookiesSyncing = false;
			}
        }
	}

	static RewardedAd getRewardedAd(MainActivity activity) {
		return activity.rewardedAd;
	}

	static void setCurrentTitle(MainActivity activity, String title) {
		activity.currentTitle = title;
	}

	static boolean checkPlaybackPossible(MainActivity activity) {
		return activity.isPlaybackPossible();
	}

	private void initWebView(boolean reloadUrl) {		

		if (this.webView == null) {
			this.webView = new WebView(this) {
				@Override public boolean dispatchKeyEvent(KeyEvent event) {
					if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
						if (event.getAction() == KeyEvent.ACTION_UP) {
							MainActivity.this.onBackPressed(); 
							return true;					
						}
					}
					return super.dispatchKeyEvent(event);
				} 
			};
			this.webView.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, 
				ViewGroup.LayoutParams.MATCH_PARENT));
			this.webView.setScrollBarStyle(0);

			File dir = getApplicationContext().getDir("database", Context.MODE_PRIVATE);
			String dbPath = dir.getPath();

	        WebSettings webSettings = this.webView.getSettings();        
	        webSettings.setJavaScriptEnabled(true);

            if (WebViewFeature.isFeatureSupported(WebViewFeature.SERVICE_WORKER_BASIC_USAGE))
            {
                ServiceWorkerControllerCompat.getInstance().setServiceWorkerClient(new ServiceWorkerClientCompat() {
                    @Override
                    public WebResourceResponse shouldInterceptRequest(WebResourceRequest request) {
                        WebResourceResponse webResponse = null;

						if (request.getUrl().toString().contains("blast.js")) {
							ByteArrayInputStream inputStream = new ByteArrayInputStream("".getBytes());
							return new WebResourceResponse("text/plain", "UTF-8", inputStream);
						}

                        try {
                            String url = request.getUrl().toString();
                            if (url.toLowerCase().startsWith("http")) {
                                webResponse = MainActivity.buildWebResponse(MainActivity.this, "shouldIntercept (ServiceWorker)", request.getUrl().toString(), request.getRequestHeaders(), MainActivity.this.webView, request);

                                if (webResponse != null) {
                                    return webResponse;
                                }
                            }
                        } catch (Exception ex) {

                        }
                        return null;
                    }
                });
            }

	        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
	        webSettings.setSupportMultipleWindows(true);    
	        webSettings.setAllowFileAccess(true);
	        webSettings.setDomStorageEnabled(true);
	        webSettings.setDatabaseEnabled(true);
	        webSettings.setDatabasePath(dbPath);

	        webSettings.setSaveFormData(true);
			webSettings.setSavePassword(true);
			webSettings.setBuiltInZoomControls(true);
			webSettings.setLoadWithOverviewMode(true);
			webSettings.setUseWideViewPort(true);

	        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);

			try {
				CookieSyncManager.createInstance(this);
				CookieManager cookieManager = CookieManager.getInstance();

				if (this.sdkVersion >= android.os.Build.VERSION_CODES.HONEYCOMB_MR1) {
					CookieManager.setAcceptFileSchemeCookies(true);
				}
				if (this.sdkVersion >= 21) {
					cookieManager.setAcceptThirdPartyCookies(this.webView, true);					
				}
				cookieManager.setAcceptCookie(true);
				cookieManager.removeExpiredCookie();
			}
			catch (Exception ex) {			
			}	     

	        if (this.sdkVersion >= 21) {
				webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
			}	        
	        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
			if (this.sdkVersion >= 17) {
				webSettings.setMediaPlaybackRequiresUserGesture(false);											
			}		
			if (this.sdkVersion >= 11) {
				webSettings.setDisplayZoomControls(false);
				webSettings.setAllowContentAccess(true);
			}

			this.webView.addJavascriptInterface(new MyJavaScriptInterface(this), "HtmlViewer");
			
			this.chromeClient = new FullscreenChromeClient();
			this.webView.setWebChromeClient(this.chromeClient);
			this.webClient = new PageWebViewClient();
			this.webView.setWebViewClient(this.webClient);
			

			if (this.webContainer == null) {
				this.webContainer = (FrameLayout)findViewById(2131296799);
			}

			this.webContainer.addView(this.webView);
	       	this.webView.requestFocus(View.FOCUS_DOWN);

            this.webView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN: {
							MainActivity.this.isNavigating = true;
                        }
                        // falls through: a touch down also takes the focus
                        case MotionEvent.ACTION_UP: {
                            if (!v.hasFocus()) {
                                v.requestFocus();
                            }
                            break;
                        }
                    }
                    return false;
                }
            });


			defaultUserAgent = this.webView.getSettings().getUserAgentString();

			if (reloadUrl) {
				navigateTo(true, false, false);
			}
		}

	}

	private void openAppOrStore() {
		Intent intent = this.getPackageManager().getLaunchIntentForPackage(NetworkStatus.rokuRemoteProPackage);

		if (intent == null) {
			intent = this.getPackageManager().getLaunchIntentForPackage(NetworkStatus.rokuRemotePackage);

			if (intent == null) {
				intent = this.getPackageManager().getLaunchIntentForPackage(NetworkStatus.universalRemotePackage);
			}
		}

		if (intent != null) {
    	    // Open already installed
    	    this.startActivity(intent); 
    	}
    	else {

			String referer;
			if (this.isPremium) {
				referer = "&referrer=utm_source%3D2k-vtc-v-p-remote-f";
			}
			else {
				referer = "&referrer=utm_source%3D2k-vtc-v-f-remote-f";
			}

			String appPackageName = NetworkStatus.rokuRemotePackage;
			if (NetworkStatus.getInstance(appContext).getCountryCode().equals("US")) {
				appPackageName = NetworkStatus.universalRemotePackage;
			}

			String url = "market://details?id=" + appPackageName + referer;
			Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			in.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
			in.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			in.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
			try {
				this.startActivity(in);
			} catch (ActivityNotFoundException ex) {
				try {
					this.startActivity(new Intent(Intent.ACTION_VIEW, 
						Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName + referer)));
				}
				catch (ActivityNotFoundException ex2) {
					try {
						AlertDialog.Builder builder = new AlertDialog.Builder(appContext);
						builder.setTitle(getResources().getString(2131821031)).setMessage(getResources().getString(2131821030)).setCancelable(true)
							.setPositiveButton(getResources().getString(2131821047), new DialogInterface.OnClickListener() {
						    public void onClick(DialogInterface dialog, int id) {
						    }
						});
						AlertDialog alert = builder.create();
						alert.show();
					}
					catch (WindowManager.BadTokenException wf2) {
						Log.e("MainActivity", "Fail to display Dialog (BadTokenException)");
					}
				}
			}
		}
	}

	
	private void retryWithProxy(final boolean flagR1, final boolean flagR2) {
        isConnected = false;
		if (this.castingEnabled) {

			this.castingEnabled = false;

            stopKeepAwake();

			this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
			    		AlertDialog.Builder builder = new AlertDialog.Builder(appContext);
						builder.setTitle(getResources().getString(2131820806));
						
						if (!flagR1) {
							builder.setMessage(getResources().getString(2131820803));
						}
						else {
							builder.setMessage(String.format(getResources().getString(2131820753), "unknown"));
						}

						builder.setCancelable(true);
				        builder.setPositiveButton(getResources().getString(2131820798), new DialogInterface.OnClickListener() {
				           public void onClick(DialogInterface dialog, int id) {
				           }
				        });
				        builder.setNegativeButton(getResources().getString(2131820752), new DialogInterface.OnClickListener() {
				           public void onClick(DialogInterface dialog, int id) {
				           		MainActivity.onRetryRequested(MainActivity.this);
				           }
				        });
				        builder.setNeutralButton(getResources().getString(2131820800), new DialogInterface.OnClickListener() {
				           public void onClick(DialogInterface dialog, int id) {
				           		MainActivity.this.showErrorReport();
				           }
				        });
                        if (MainActivity.getPendingItems(MainActivity.this) != null
                            && !MainActivity.getPendingItems(MainActivity.this).isEmpty()
                                && !flagR1
                                )
                        {
				        	builder.setMessage(getResources().getString(2131820805));
					        builder.setPositiveButton(getResources().getString(2131820804), new DialogInterface.OnClickListener() {
					           public void onClick(DialogInterface dialog, int id) {
                                   MainActivity.getNavClickListener(MainActivity.this).onClick(MainActivity.getOverlayLayout(MainActivity.this));
					           }
					        });
					        builder.setNegativeButton(getResources().getString(2131821047), new DialogInterface.OnClickListener() {
					           public void onClick(DialogInterface dialog, int id) {
					           }
					        });

                        }
						AlertDialog alert = builder.create();
				        alert.show();			    					
			    	}
			    	catch (WindowManager.BadTokenException wf2) {
						Log.e("MainActivity", "Fail to display Dialog (BadTokenException)");
					}
				}
			});
		}
		else {
	        Log.d("MainActivity", "Trying over Proxy");
	        sendCommand("STOP", true);
			if (this.progressDialog2 == null || !this.progressDialog2.isShowing()) {
				this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
				    	try {
							MainActivity.setBusyDialog(MainActivity.this, new ProgressDialog(appContext));
							MainActivity.getBusyDialog(MainActivity.this).setIndeterminate(true);
					        MainActivity.getBusyDialog(MainActivity.this).setMessage(getResources().getString(2131820784));
					        MainActivity.getBusyDialog(MainActivity.this).setProgressStyle(ProgressDialog.STYLE_SPINNER);
					        MainActivity.getBusyDialog(MainActivity.this).setCancelable(false);
				        	MainActivity.getBusyDialog(MainActivity.this).show();
				    	}
				    	catch (WindowManager.BadTokenException wf2) {
							Log.e("MainActivity", "Fail to display Dialog (BadTokenException)");
						}	
					}
				});
			}
			
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					MainActivity.this.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							MainActivity.setCastingEnabled(MainActivity.this, true); 
							if (!MainActivity.this.isPremium) {
								if (MainActivity.this.currentUrl2 != null && MainActivity.this.currentUrl2.toLowerCase().contains("youtube.com")) {
									if (MainActivity.isEmbedded(MainActivity.this)) {
										MainActivity.startCast(MainActivity.this, MainActivity.getEmbeddedUrl(MainActivity.this), MainActivity.this.getFileName(MainActivity.getVideoUri()), "" + MainActivity.this.getFileName(MainActivity.getVideoUri()), false, true);
									}
									else {
										MainActivity.startCast(MainActivity.this, MainActivity.getStreamUrl(MainActivity.this), MainActivity.this.currentUrl2, MainActivity.getStreamUrl(MainActivity.this), false, false);
									}
								}
								else {
									if (MainActivity.isEmbedded(MainActivity.this)) {
									    MainActivity.openStream(MainActivity.this, MainActivity.getEmbeddedUrl(MainActivity.this), flagR2, true);
									}
									else {
									    MainActivity.openStream(MainActivity.this, MainActivity.getStreamUrl(MainActivity.this), flagR2, false);
									}
								}
							}
							else {
								if (MainActivity.isEmbedded(MainActivity.this)) {
									MainActivity.startCast(MainActivity.this, MainActivity.getEmbeddedUrl(MainActivity.this), MainActivity.this.getFileName(MainActivity.getVideoUri()), "" + MainActivity.this.getFileName(MainActivity.getVideoUri()), false, true);
								}
								else {
									MainActivity.startCast(MainActivity.this, MainActivity.getStreamUrl(MainActivity.this), MainActivity.this.currentUrl2, MainActivity.getStreamUrl(MainActivity.this), false, false);
								}
							}							
						}
					});
				}
			}, 5000);
			

			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					MainActivity.this.runOnUiThread(new Runnable() {
						@Override
						public void run() {
			    			if (MainActivity.getBusyDialog(MainActivity.this) != null && MainActivity.getBusyDialog(MainActivity.this).isShowing()) {
				                if (!isFinishing() && !isDestroyed()) {
						        	MainActivity.getBusyDialog(MainActivity.this).dismiss();
						        }
							}
						}
					});			
				}
			}, 15000);

		}

	}

	static VideoView getVideoView(MainActivity activity) {
		return activity.videoView;
	}

	static void setPendingUrl(MainActivity activity, String url) {
		activity.pendingUrl = url;
	}

	static void callUpdateLayout(MainActivity activity) {
		activity.updateLayout();
	}

}
