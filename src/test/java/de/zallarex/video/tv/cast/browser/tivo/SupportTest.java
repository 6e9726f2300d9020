/*
 * Drives MainActivity under Robolectric through its support paths and checks what each one leaves
 * behind: the next started intent, the latest dialog's title or the latest toast. The paths are
 * the report-problem and support mails, sharing, the about screen, the remote-app link, failing
 * ads, the process going in and out of the foreground, and the network and VPN dialogs. Each test
 * first starts the activity with TestApp.start and stores it in a. The helpers read that activity,
 * so they only work after that assignment.
 */
package de.zallarex.video.tv.cast.browser.tivo;

import static android.app.AlertDialog.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.net.*;
import android.os.*;
import android.provider.Settings;
import android.view.View;

import androidx.core.content.FileProvider;
import androidx.lifecycle.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

import app.netstatus.NetworkStatus;


/** Support mail, share, about, the remote app, ads, the process lifecycle and network checks. */
@RunWith(RobolectricTestRunner.class)
public class SupportTest {
    /**
     * The application shadow records every service start for the whole test, so a later start is
     * only read alone after clearStartedServices.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The activity under test, set at the start of every test; started() and chosen() read its
     * shadow.
     */
    private MainActivity a;

    /**
     * Runs before each test. The cache is a private static map reached by reflection, and clearing
     * it makes the provider read this test's folders again.
     */
    @Before
    public void freshFileProvider() {
        // FileProvider keeps the files folder of the first test that used it.
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
    }

    /**
     * String.valueOf turns a missing title into the text "null", so a comparison fails instead of
     * throwing.
     */
    private static String title(Dialog dialog) {
        return String.valueOf(shadowOf((AlertDialog) dialog).getTitle());
    }

    /**
     * The most recently shown dialog, whether or not it is still showing.
     */
    private String title() {
        return title(ShadowDialog.getLatestDialog());
    }

    /**
     * The 50 ms idle lets the click's posted work, such as starting a chooser, finish before the
     * caller reads the result.
     */
    private void press(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        TestApp.idle(50);
    }

    /**
     * Removes and returns one recorded start, so consecutive calls see successive starts; it gives
     * null when none is left.
     */
    private Intent started() {
        return shadowOf(a).getNextStartedActivity();
    }

    /** The intent inside the chooser the app started last. */
    private Intent chosen() {
        Intent chooser = started();
        // Fails here, with a clear message, when the last start was not a chooser, rather than
        // later on a null extra.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    /**
     * The rating dialog's negative button sends a problem report. While the log exists, the mail
     * attaches it as a content URI under the app's provider; after the log is deleted, the support
     * dialog's mail attaches nothing.
     */
    @Test
    public void reportProblemMailsDeviceFactsAndTheLog() throws Exception {
        a = TestApp.start(true, new Intent(Intent.ACTION_MAIN));
        // The log must sit directly in getFilesDir for the files/ segment of the URI expected
        // below.
        File log = new File(a.getFilesDir(), "de.zallarex.video.tv.cast.browser.tivo.log");
        Files.write(log.toPath(), "crash".getBytes());
        shadowOf(a).clickMenuItem(R.id.rating);
        press(BUTTON_NEGATIVE);
        Intent mail = chosen();
        assertEquals(a.getString(R.string.menu_send_logs_email), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        // The subject is VTC-, the subject string, version 1.0.1 and the entry point, here "Report
        // Problem". The support dialog path ends with "Support Menu" instead.
        assertEquals("VTC-" + a.getString(R.string.menu_send_logs_subject) + " 1.0.1 - Report Problem", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        String body = mail.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(body, body.contains(Build.MANUFACTURER + " / " + Build.MODEL + "\n" + NetworkStatus.getInstance(a).getAndroidVersion()));
        assertTrue(body, body.contains("\nNotifications: Off\n"));
        assertEquals("content://de.zallarex.video.tv.cast.browser.tivo.provider/files/" + log.getName(),
                String.valueOf(mail.getParcelableExtra(Intent.EXTRA_STREAM)));
        // Without a log nothing is attached. The homepage's e-mail link opens the support dialog.
        log.delete();
        // A true return means the app handles this link itself instead of loading it in the
        // WebView.
        assertTrue(shadowOf(a.webView).getWebViewClient().shouldOverrideUrlLoading(a.webView, "https://streamapp.example/app/email"));
        assertEquals(a.getString(R.string.support_dialog_title), title());
        press(BUTTON_POSITIVE);
        mail = chosen();
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).endsWith(" - Support Menu"));
        assertNull(mail.getParcelableExtra(Intent.EXTRA_STREAM));
        // The cast error report is logged and thanked for.
        a.showErrorReport();
        assertEquals(a.getString(R.string.error_report_title), title());
    }

    @Test
    public void shareAboutAndTheRemoteApp() {
        a = TestApp.start(true, new Intent(Intent.ACTION_MAIN));
        shadowOf(a).clickMenuItem(R.id.share);
        assertTrue(chosen().getStringExtra(Intent.EXTRA_TEXT).contains("https://play.google.com/store/apps/details?id=" + a.getPackageName()));
        shadowOf(a).clickMenuItem(R.id.about);
        // The recorded intent is replayed into a freshly built AboutActivity, because the activity
        // start was only recorded. screen() flattens its visible texts one per line.
        String about = TestApp.screen(Robolectric.buildActivity(AboutActivity.class, started()).setup().get());
        assertTrue(about, about.contains("1.0.1\n")
                && about.contains(a.getString(R.string.status_text_main_footer) + a.getString(R.string.status_text_vendor_name)));
        // The remote app is not installed: its store page opens.
        String remote = "US".equals(NetworkStatus.getInstance(a).getCountryCode())
                ? NetworkStatus.universalRemotePackage : NetworkStatus.rokuRemotePackage;
        // Which package is expected depends on the country code: US expects
        // universalRemotePackage, any other code expects rokuRemotePackage.
        shadowOf(a).clickMenuItem(R.id.remote);
        // Only the prefix up to the referrer parameter is compared; the referrer's value is not
        // checked.
        assertTrue(started().getDataString().startsWith("market://details?id=" + remote + "&referrer="));
    }

    @Test
    public void adsFailAndTheAppGoesOnInAndOutOfTheForeground() {
        a = TestApp.start(true, new Intent(Intent.ACTION_MAIN));
        // Long enough for the posted MobileAds initialisation and for AdView.loadAd's posted
        // onAdFailedToLoad to run.
        TestApp.idle(500);
        assertNotNull(MainActivity.getAdRequest(a));
        // No banner is served: its placeholder stands in and offers the upgrade.
        assertTrue(a.findViewById(R.id.banner_container).isShown());
        View placeholder = a.findViewById(R.id.banner_placeholder);
        assertTrue(placeholder.isShown());
        placeholder.performClick();
        // Only the end of the class name is compared, so the package prefix does not matter.
        assertTrue(started().getComponent().getClassName().endsWith(".iab.IABStoreActivity"));
        // The process goes to the background and comes back, told through the generated adapter.
        LifecycleRegistry process = LifecycleRegistry.createUnsafe(() -> null);
        // AppLifecycleListener is an inner class, so it is bound to this activity instance.
        process.addObserver(a.new AppLifecycleListener());
        process.handleLifecycleEvent(Lifecycle.Event.ON_START);
        process.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        // A cast that starts in the background cannot start the keep-awake service.
        a.startKeepAwakeService();
        assertEquals(a.getString(R.string.service_fail_android_transition), ShadowToast.getTextOfLatestToast());
        // Power-save mode is turned on before the return, so the return also shows the power-save
        // dialog.
        shadowOf(app.getSystemService(PowerManager.class)).setIsPowerSaveMode(true);
        // Drops earlier starts, so the next read sees only the restart caused by ON_START.
        shadowOf(app).clearStartedServices();
        process.handleLifecycleEvent(Lifecycle.Event.ON_START);
        TestApp.idle(100);
        assertTrue(shadowOf(app).getNextStartedService().getComponent().getClassName().endsWith(".util.KeepAwakeService"));
        assertEquals(a.getString(R.string.service_restarted), ShadowToast.getTextOfLatestToast());
        assertFalse(MainActivity.isPlayerActive);
        assertEquals(a.getString(R.string.dialog_power_save_title), title());
        // The app-open ad is asked for after a second; it fails and its loading dialog goes.
        TestApp.idle(1200);
        assertFalse(MainActivity.getLoadingDialog(a).isShowing());
        assertFalse(a.isFinishing());
    }

    @Test
    public void networkAndVpnDialogs() {
        a = TestApp.start(true, new Intent(Intent.ACTION_MAIN));
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && title(d).equals(a.getString(R.string.dialog_network_title))) {
                ((AlertDialog) d).getButton(BUTTON_POSITIVE).performClick();
            }
        }
        TestApp.idle(50);
        // If no network dialog was pressed, started() returns null and this line throws.
        assertEquals(Settings.Panel.ACTION_INTERNET_CONNECTIVITY, started().getAction());
        // Online through a VPN: the connection item warns once, until declined.
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        LinkProperties link = new LinkProperties();
        link.addLinkAddress(new LinkAddress("192.168.1.20/24"));
        shadowOf(cm).setLinkProperties(cm.getActiveNetwork(), link);
        NetworkCapabilities vpn = ShadowNetworkCapabilities.newInstance();
        shadowOf(vpn).addTransportType(NetworkCapabilities.TRANSPORT_VPN);
        // The active network now reports only the VPN transport, and the link address set above.
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), vpn);
        // The same raw menu id is clicked again after the decline.
        shadowOf(a).clickMenuItem(0x7f090071);
        assertEquals(a.getString(R.string.dialog_network_vpn_title), title());
        press(BUTTON_NEGATIVE);
        shadowOf(a).clickMenuItem(0x7f090071);
        // Only checks that the latest dialog is no longer the VPN warning.
        assertNotEquals(a.getString(R.string.dialog_network_vpn_title), title());
    }
}
