/*
 * Collects device, app and network status and shows warning dialogs about missing network, power
 * saving, VPN and a missing WebView package. getInstance(context) stores the context and a
 * ConnectivityManager in statics, starts background lookups of the public IPv4 and country code,
 * and returns one shared instance. The lookup results land in static caches that getPublicIp,
 * getNetworkSummary and getCountryCode read later. checkConnection and checkVpn refresh the public
 * connection flags that getIpAddress and getNetworkSummary read, so what those report depends on
 * when the checks last ran. Static helpers that read appContext need getInstance to have been
 * called at least once.
 */
package app.netstatus;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.usage.UsageStatsManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.InstallSourceInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.LinkAddress;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;

import de.zallarex.video.tv.cast.browser.tivo.R;

/**
 * All connection flags and dialog flags live on the single instance held in the static field, so
 * every caller sees and changes the same state.
 */
public class NetworkStatus
{
    /**
     * Public package names for other code to check; isRokuAppInstalled probes rokuRemotePackage,
     * universalRemotePackage and rokuRemoteProPackage in that order.
     */
    public static String mirrorAppPackage = "de.zallarex.screen.mirroring.app";
    public static String mirrorProPackage = "de.zallarex.screen.mirroring.app.pro";
    public static String rokuRemotePackage = "de.zallarex.roku.tv.remote.control";
    public static String universalRemotePackage = "de.zallarex.universal.tv.remote.control";
    public static String rokuRemoteProPackage = "de.zallarex.roku.tv.remote.control.pro";
    public static String youtubePackage = "com.google.android.youtube";


    /**
     * Replaced by whatever context the latest getInstance call passed in; it stays null until that
     * first call, so static methods such as getBatteryStatus and hasNotificationPermission fail if
     * called earlier.
     */
    static Context appContext;

    // Sdílený ConnectivityManager, inicializuje se v getInstance()
    private static ConnectivityManager connectivityManager;
    // Singleton
    private static NetworkStatus instance = new NetworkStatus();

    // Google Play Services — zjišťujeme jednou, vracíme z cache
    static boolean playServicesChecked = false;
    static boolean playServicesAvailable = false;

    // Veřejná IP a kód země — stahují se asynchronně z getInstance(),
    // pokud ještě nejsou známé. Sdílené pro celý proces.
    static PublicIpTask publicIpTask;
    static CountryFetchTask countryTask;
    /**
     * An empty string means the value is not known yet; the tasks store null when every lookup
     * fails, which TextUtils.isEmpty also treats as unknown, so getInstance starts a new lookup.
     */
    static String cachedIp = "";
    static String cachedCountry = "";

    /**
     * Public flags written by checkConnection and checkVpn; connected, wifiConnected,
     * ethernetConnected, mobileConnected and vpnActive are reset at the start of each check, but
     * hotspotActive keeps its last value until the reflective call succeeds again.
     */
    public boolean connected = false;
    public boolean wifiConnected = false;
    public boolean ethernetConnected = false;
    public boolean mobileConnected = false;
    public boolean hotspotActive = false;
    public boolean vpnActive = false;

    /**
     * Each dialog flag is true while its dialog is on screen and is cleared by the dialog's
     * buttons or cancel listener, which stops the same dialog from stacking.
     */
    boolean networkDialogShown = false;
    boolean webViewDialogShown = false;
    boolean powerSaveDialogShown = false;
    boolean vpnDialogShown = false;
    /**
     * Once the user picks the decline button, this stays true for the life of the shared instance,
     * and checkVpn then never shows the VPN dialog again.
     */
    boolean vpnDialogDeclined = false;


    // Google Play Services — výsledek se zjistí jen jednou
    public static boolean isPlayServicesAvailable(Context context)
    {
        // The first call decides the cached answer for the whole process.
        if (playServicesChecked)
        {
            return playServicesAvailable;
        }

        // With a null context on the first call, nothing is queried, but the flag below is still
        // set, so the method keeps returning false from then on.
        if (context != null)
        {
            GoogleApiAvailability gaa = GoogleApiAvailability.getInstance();
            int result = gaa.isGooglePlayServicesAvailable(context);
            playServicesAvailable = (result == ConnectionResult.SUCCESS);
        }

        playServicesChecked = true;
        return playServicesAvailable;
    }

    // Windows Subsystem for Android
    public static boolean isWsl()
    {
        // Both strings must match exactly, because equals is case-sensitive.
        return Build.MANUFACTURER.equals("Microsoft Corporation") && Build.MODEL.equals("Subsystem for Android(TM)");
    }

    // Kindle Fire zařízení (včetně modelů "KF*") nebo WSA.
    public static boolean isKindleOrWsl()
    {
        // True for one exact manufacturer and model pair, for any model whose name starts with
        // "KF", or whenever isWsl() is true.
        return (Build.MANUFACTURER.equals("Amazon") && Build.MODEL.equals("Kindle Fire"))
                || Build.MODEL.startsWith("KF")
                || isWsl();
    }

    /**
     * Runs a chain of fingerprint, model, manufacturer, brand, device and product string tests and
     * returns true at the first one that matches.
     */
    public static boolean isEmulator()
    {
        String fp = Build.FINGERPRINT;
        if (fp.startsWith("generic"))
        {
            return true;
        }
        // Any model whose lowercase name contains "p30" (or "p40" below) also counts here,
        // whatever the rest of the build looks like.
        if (Build.MODEL.toLowerCase(Locale.ROOT).contains("p30"))
        {
            return true;
        }
        if (Build.MODEL.toLowerCase(Locale.ROOT).contains("p40"))
        {
            return true;
        }
        if (fp.contains("emulator"))
        {
            return true;
        }
        if (fp.startsWith("unknown"))
        {
            return true;
        }
        if (Build.MODEL.contains("google_sdk"))
        {
            return true;
        }
        if (Build.MODEL.contains("Emulator"))
        {
            return true;
        }
        if (Build.MODEL.contains("Android SDK built for x86"))
        {
            return true;
        }
        if (Build.MANUFACTURER.contains("Genymotion"))
        {
            return true;
        }
        // Needs both brand and device to start with "generic"; one alone is not enough.
        if (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
        {
            return true;
        }
        return "google_sdk".equals(Build.PRODUCT);
    }

    /**
     * Returns the same instance every time, so the context argument only updates the static
     * appContext and, on the very first call, picks the context used for ConnectivityManager.
     */
    public static NetworkStatus getInstance(Context context)
    {
        appContext = context;

        // A task runs at most once at a time. When a finished task stored no value, the next call
        // starts it again.
        if ((publicIpTask == null || publicIpTask.getStatus() == AsyncTask.Status.FINISHED) && TextUtils.isEmpty(cachedIp))
        {
            publicIpTask = new PublicIpTask();
            publicIpTask.execute();
        }

        if ((countryTask == null || countryTask.getStatus() == AsyncTask.Status.FINISHED) && TextUtils.isEmpty(cachedCountry))
        {
            countryTask = new CountryFetchTask();
            countryTask.execute();
        }

        // Inicializuj ConnectivityManager jen jednou
        if (connectivityManager == null)
        {
            // Created from the context of the first call and kept after that, even when later
            // calls pass a different context.
            connectivityManager = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        }

        return instance;
    }


    // Android SDK version
    public String getAndroidVersion()
    {
        // Produces text of the form "Android SDK: <API level> (<release string>)".
        int sdkVersion = Build.VERSION.SDK_INT;
        String release = Build.VERSION.RELEASE;
	return ("Android SDK: "+sdkVersion+" ("+release+")");
    } 

    // ***************************************************************************
    // * AppVersion info

    public String getAppVersion(boolean ProApp, boolean UserVersion)
    {
	// Builds the string as an optional "u." prefix, an optional "p", then versionName "."
	// versionCode; for example, UserVersion and ProApp both true with versionName "1.2" and
	// versionCode 7 give "u.p1.2.7".
	String verStr = "";
	if (UserVersion) verStr += "u.";

	if (ProApp)
	    verStr += "p";

        PackageInfo pInfo = null;
        try
        {
            pInfo = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0);
        }
        catch (PackageManager.NameNotFoundException e)
        {
        }

        // If the package lookup failed, "?" takes the place of the version, which gives "u.p?" in
        // the case above.
        verStr += pInfo == null ? "?" : pInfo.versionName+"."+pInfo.versionCode;

	return verStr;
    } 

    // ***************************************************************************
    // * IP

    public String getIpAddress()
    {
        // hotspotActive holds whatever the last checkConnection stored, so the choice of branch
        // reflects that earlier check.
        if (hotspotActive)
        {
            try
            {
                String ip = "0.0.0.0";
                for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); )
                {
                    NetworkInterface networkInterface = en.nextElement();
                    for (Enumeration<InetAddress> enumIpAddr = networkInterface.getInetAddresses(); enumIpAddr.hasMoreElements(); )
                    {
                        InetAddress inetAddress = enumIpAddr.nextElement();
                        if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address)
                        {
                            if (networkInterface.getDisplayName().contains("rmnet"))
                            {
                                ip = inetAddress.getHostAddress().toString();
                            }
                        }
                    }
                }
                return ip;
            }
            catch (SocketException ex)
            {
                // On failure the exception text is returned in place of an address, so callers can
                // get a string that is not an IP.
                return ex.toString();
            }
        }
        else
        {
            // Od Android 12 (API 31) se IP zjišťuje z LinkProperties aktivní sítě
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
            {
                try
                {
                    // getActiveNetwork can return null, in which case getLinkProperties is asked
                    // about no network and the result is handled by the null check or the catch
                    // below.
                    LinkProperties linkProperties = connectivityManager.getLinkProperties(connectivityManager.getActiveNetwork());
                    if (linkProperties != null)
                    {
                        // Keeps only 4-byte (IPv4) addresses and takes the first; if there is
                        // none, get() on the empty Optional throws, and the catch returns the
                        // exception text instead of an address.
                        return linkProperties.getLinkAddresses()
                                .stream()
                                .filter(linkAddress -> linkAddress.getAddress().getAddress().length == 4)
                                .findFirst()
                                .map(LinkAddress::getAddress)
                                .get()
                                .getHostAddress();
                    }
                    return "0.0.0.0";
                }
                catch (Exception ex)
                {
                    return ex.toString();
                }
            }

            WifiManager wifiManager = (WifiManager)appContext.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            int ip = wifiInfo.getIpAddress();

            // (a) android.net.wifi
            String ipString = ip != 0 ? String.format("%d.%d.%d.%d", (ip & 0xff), (ip >> 8 & 0xff), (ip >> 16 & 0xff), (ip >> 24 & 0xff)) : "0.0.0.0";

            // (b)
            if (ipString.equals("0.0.0.0"))
            {
                // Runs only when Wi-Fi reported no address; it scans all interfaces, and the last
                // non-loopback IPv4 found wins, with no filter on interface name.
                try
                {
                    for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); )
                    {
                        NetworkInterface networkInterface = en.nextElement();
                        for (Enumeration<InetAddress> enumIpAddr = networkInterface.getInetAddresses(); enumIpAddr.hasMoreElements(); )
                        {
                            InetAddress inetAddress = enumIpAddr.nextElement();
                            if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address)
                            {
                                ipString = inetAddress.getHostAddress();
                            }
                        }
                    }
                }
                catch (SocketException ex)
                {
                    ipString = ex.toString();
                }
            }

            return ipString;
        }
    }

    public String getNetworkSummary()
    {
        String status = "";
        String ip = "";
        String type, stateStr;

        try
        {
            // Network types that the device lacks come back as null and are left out of the status
            // list.
            NetworkInfo wiFi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo eth = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_ETHERNET);
            NetworkInfo mob = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

            // ***************************************************************************

            if (wiFi != null)
            {
                if (!wiFi.isAvailable() || !wiFi.isConnectedOrConnecting())
                {
                    type = "Wi-Fi";
                    // Shows the coarse state alone when it has the same name as the detailed
                    // state, otherwise both joined by "/", as in "DISCONNECTED/IDLE".
                    stateStr = wiFi.getState().toString().equals(wiFi.getDetailedState().toString()) ? wiFi.getState().toString() : wiFi.getState().toString() + "/" + wiFi.getDetailedState().toString();
                    status += type+":"+stateStr;
                }
                else
                {
                    status += "Wi-Fi:OK";
                }
            }

            // ***************************************************************************

            if (eth != null)
            {
                if (!eth.isAvailable() || !eth.isConnectedOrConnecting())
                {
                    type = "Ethernet";
                    stateStr = eth.getState().toString().equals(eth.getDetailedState().toString()) ? eth.getState().toString() : eth.getState().toString() + "/" + eth.getDetailedState().toString();
                    // Puts ", " between entries only after the first one, so the list never starts
                    // with a separator.
                    status += TextUtils.isEmpty( status ) ? "" : ", ";
                    status += type+":"+stateStr;
                }
                else
                {
                    status += TextUtils.isEmpty( status ) ? "" : ", ";
                    status += "Ethernet:OK";
                }
            }

            // ***************************************************************************

            if (mob != null)
            {
                if (!mob.isAvailable() || !mob.isConnectedOrConnecting())
                {
                    type = "Mobile";
                    stateStr = mob.getState().toString().equals(mob.getDetailedState().toString()) ? mob.getState().toString() : mob.getState().toString() + "/" + mob.getDetailedState().toString();
                    status += TextUtils.isEmpty( status ) ? "" : ", ";
                    status += type+":"+stateStr;
                }
                else
                {
                    status += TextUtils.isEmpty( status ) ? "" : ", ";
                    status += "Mobile:OK";
                }
            }

            // ***************************************************************************

            if (hotspotActive)
            {
                // The hotspot and VPN entries come from the flags that checkConnection and
                // checkVpn set last, not from a fresh check.
                status += TextUtils.isEmpty( status ) ? "" : ", ";
                status += "Hotspot:OK";
            }

            if (vpnActive)
            {
                status += TextUtils.isEmpty( status ) ? "" : ", ";
                status += "VPN:OK";
            }
        }
        catch (Exception e)
        {
            // Any failure while building the list discards the entries gathered so far and puts
            // the error text in their place.
            status = "Connection Error:"+e.toString();
        }

        // ***************************************************************************
        // * IP

        if (hotspotActive)
        {
            try
            {
                // HotSpot: přednost mají rozhraní rmnet, jinak všechna IPv4 rozhraní
                String hotspotIp = "";
                for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); )
                {
                    NetworkInterface ni = en.nextElement();
                    for (Enumeration<InetAddress> enumIpAddr = ni.getInetAddresses(); enumIpAddr.hasMoreElements(); )
                    {
                        InetAddress inetAddress = enumIpAddr.nextElement();

                        if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address)
                        {
                            // Every IPv4 address is collected twice: rmnet interfaces go into
                            // hotspotIp, and all interfaces go into ip; the rmnet list wins when
                            // it is non-empty.
                            if (ni.getDisplayName().contains("rmnet"))
                            {
                                hotspotIp += (TextUtils.isEmpty(hotspotIp) ? "" : ", ") + ni.getDisplayName() + ":" + inetAddress.getHostAddress();
                            }
                        }

                        if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address)
                        {
                            ip = ip + (TextUtils.isEmpty(ip) ? "" : ", ") + ni.getDisplayName() + ":" + inetAddress.getHostAddress();
                        }
                    }
                }
                ip = "(h) " + (TextUtils.isEmpty(hotspotIp) ? ip : hotspotIp);
            }
            catch (SocketException ex)
            {
                ip = "(h) " + ex.toString();
            }
        }
        else
        {
            // Below API 31 the Wi-Fi manager is tried first (a), then an interface scan (b); from
            // API 31 on, addresses come from the link properties of every network (c).
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S)
            {
                // (a)
                WifiManager wifiManager = (WifiManager) appContext.getSystemService(Context.WIFI_SERVICE);
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                int ipa = wifiInfo.getIpAddress();

                // (a) android.net.wifi
                if (ipa != 0)
                {
                    ip = String.format("%d.%d.%d.%d", (ipa & 0xff), (ipa >> 8 & 0xff), (ipa >> 16 & 0xff), (ipa >> 24 & 0xff));
                    ip = "(a) " + (!TextUtils.isEmpty(ip) ? ip : "No ip found");
                }
                else
                {
                    // (b)
                    try
                    {
                        // Unlike getIpAddress, this lists every non-loopback IPv4 as
                        // "name:address" and joins the entries with ", ".
                        for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); )
                        {
                            NetworkInterface ni = en.nextElement();
                            for (Enumeration<InetAddress> enumIpAddr = ni.getInetAddresses(); enumIpAddr.hasMoreElements(); )
                            {
                                InetAddress inetAddress = enumIpAddr.nextElement();
                                if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address)
                                {
                                    ip += (TextUtils.isEmpty(ip) ? "" : ", ") + ni.getDisplayName() + ":" + inetAddress.getHostAddress();
                                }
                            }
                        }
                        ip = "(b) " + (!TextUtils.isEmpty(ip) ? ip : "No ip found");
                    }
                    catch (SocketException ex)
                    {
                        ip = "(b) " + ex.toString();
                    }
                }
            }
            else
            {
                // (c)
                try
                {
                    for (Network network : connectivityManager.getAllNetworks())
                    {
                        // If any network has no link properties, the calls below throw, and the
                        // catch replaces the whole list with the exception text.
                        LinkProperties linkProperties = connectivityManager.getLinkProperties(network);
                        String interfaceName = linkProperties.getInterfaceName();
                        List<LinkAddress> linkAddresses = linkProperties.getLinkAddresses();
                        String ifaceIp = "";
                        for (int i = 0; i < linkAddresses.size(); i++)
                        {
                            // Null entries and null addresses are skipped rather than allowed to
                            // throw.
                            if (linkAddresses.get(i) == null) continue;
                            if (linkAddresses.get(i).getAddress() == null) continue;

                            InetAddress inetAddress = linkAddresses.get(i).getAddress();

                            if (inetAddress == null) continue;

                            if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address)
                            {
                                ifaceIp += (TextUtils.isEmpty(ifaceIp) ? "" : "+") + linkAddresses.get(i).getAddress().getHostAddress();
                            }
                        }
                        // Networks with no interface name or no IPv4 address are left out, so an
                        // empty result reads "(c) No ip found".
                        if (TextUtils.isEmpty(interfaceName) || TextUtils.isEmpty(ifaceIp)) continue;
                        ip += (TextUtils.isEmpty(ip) ? "" : ", ") + interfaceName + ":" + ifaceIp;
                    }
                    ip = "(c) " + (!TextUtils.isEmpty(ip) ? ip : "No ip found");
                }
                catch (Exception e)
                {
                    ip = "(c) " + e.toString();
                }
            }
        }

        String publicIp = getPublicIp();
        // The public part is "Unknown" until the background task has stored an address.
        return status + " | " + ip + " | public: " + publicIp;
    }

    public String getInitiatingPackage ()
    {
        // This information is not available on devices running Android versions older than API level 30 (R)
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R)
        {
            // The install source API only exists from API 30, so older devices always get "N/A".
            return "N/A";
        }

        PackageManager packageManager = appContext.getPackageManager();
        try
        {
            InstallSourceInfo sourceInfo = packageManager.getInstallSourceInfo(appContext.getPackageName());
            String res = sourceInfo.getInitiatingPackageName();

            // An installer that recorded no initiating package gives "Not Set", which is kept
            // apart from "N/A" for a failed lookup.
            if (TextUtils.isEmpty(res))
            {
                res = "Not Set";
            }
            return res;
        }
        catch (PackageManager.NameNotFoundException ex)
        {
            ex.printStackTrace();
            return "N/A";
        }
    }

    /**
     * Returns the installing package name: through the older PackageManager call below API 30, and
     * through InstallSourceInfo from API 30 on.
     */
    public String getInstallerPackage ()
    {
        String res;

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R)
        {
            // This older call can return null, which the empty check below turns into "Not Set".
            res = appContext.getPackageManager().getInstallerPackageName(appContext.getPackageName());
        }
        else
        {
            PackageManager packageManager = appContext.getPackageManager();
            try
            {
                InstallSourceInfo sourceInfo = packageManager.getInstallSourceInfo(appContext.getPackageName());
                res = sourceInfo.getInstallingPackageName();
            }
            catch (PackageManager.NameNotFoundException ex)
            {
                ex.printStackTrace();
                res = "N/A";
            }
        }

        // Only null or empty names become "Not Set"; the "N/A" from a failed lookup passes through
        // unchanged.
        if (TextUtils.isEmpty(res))
        {
            res = "Not Set";
        }

        return res;
    }

    // Vrací veřejnou IP (cachedIp je static — jedno sdílené cache pro celý proces)
    public String getPublicIp()
    {
        // Returns only what the background task has already stored and never starts a lookup
        // itself, so early calls see "Unknown".
        if (!TextUtils.isEmpty(cachedIp)) return cachedIp;

        return "Unknown";
    }

    // ***************************************************************************
    // * Async tasky pro public IPv4 a country code.
    // * Spouštějí se z getInstance(), dokud hodnota není známá.

    // Veřejná IPv4 — zkouší postupně více služeb.
    private static class PublicIpTask extends AsyncTask<Void, Void, String>
    {
        /**
         * Tries each service in turn, each with 7-second connect and read timeouts, and returns
         * the first reply line that is a dotted quad of 1 to 3 digit groups.
         */
        @Override protected String doInBackground(Void... params)
        {
            String[] services = {"https://checkip.amazonaws.com", "https://api.ipify.org", "https://ipv4.icanhazip.com"};

            for (String url : services)
            {
                HttpsURLConnection conn = null;
                BufferedReader br = null;
                try
                {
                    conn = (HttpsURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(7000);
                    conn.setReadTimeout(7000);

                    br = new BufferedReader( new InputStreamReader(conn.getInputStream(), "UTF-8") );
                    // Only the first line of each reply is read.
                    String line = br.readLine();

                    if (line != null && line.matches("^\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}$"))
                    {
                        return line.trim();
                    }
                }
                catch (Exception ignored)
                {
                }
                finally
                {
                    if (br != null)   { try { br.close();   } catch (Exception ignored) { } }
                    // The reader and the connection are closed after every attempt, whether it
                    // succeeded or not.
                    if (conn != null) { conn.disconnect(); }
                }
            }
            // Null here means every service failed; onPostExecute stores it, and the next
            // getInstance call starts a new attempt.
            return null;
        }

        @Override protected void onPostExecute(String result)
        {
            // Runs on the main thread, so the cache is written on the thread that later reads it
            // in getInstance and getPublicIp.
            NetworkStatus.cachedIp = result;
        }
    }

    // Country code — z ip-api.com
    private static class CountryFetchTask extends AsyncTask<Void, Void, String>
    {
        /**
         * Reads the whole JSON reply of a public geolocation service over plain HTTP and returns
         * its countryCode field.
         */
        @Override protected String doInBackground(Void... params)
        {
            BufferedReader reader = null;
            try
            {
                URL url = new URL("http://ip-api.com/json");
                reader = new BufferedReader(new InputStreamReader(url.openStream()));
                StringBuilder response = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null)
                {
                    response.append(line);
                }

                // optString with a null fallback gives null when the field is missing; a body that
                // is not valid JSON throws, which also ends in null.
                return new JSONObject(response.toString()).optString("countryCode", null);
            }
            catch (Exception ignored)
            {
            }
            finally
            {
                if (reader != null) { try { reader.close(); } catch (Exception ignored) { } }
            }
            return null;
        }

        @Override protected void onPostExecute(String result)
        {
            // Null is stored on failure, which keeps the cache counted as empty so getInstance
            // retries.
            NetworkStatus.cachedCountry = result;
        }
    }

    // Preferuj billingCountry z SharedPreferences
    public String getCountryCode()
    {
        // Fallback order is the stored billing country, then the IP lookup result, then the device
        // locale country, then "US"; for example, with no stored value, no lookup result yet and a
        // locale of de_DE, the result is "DE".
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(appContext);
        String appCountry = prefs.getString("billingCountryCode", "");

        if (TextUtils.isEmpty(appCountry))
        {
            appCountry = cachedCountry;
        }
        if (TextUtils.isEmpty(appCountry))
        {
            appCountry = Locale.getDefault().getCountry();
        }
        if (TextUtils.isEmpty(appCountry))
        {
            appCountry = "US";
        }

        return appCountry;
    }

    // ***************************************************************************

    public boolean checkConnection (Context context, boolean showDialog)
    {
        // This runs before hotspotActive is refreshed below, so getIpAddress picks its hotspot or
        // normal branch from the previous call's value. It also uses the stored appContext; the
        // context parameter is used only for the dialog.
        String ip = NetworkStatus.getInstance(appContext).getIpAddress();

        // The hotspot flag is not reset here; it keeps its old value until the reflective call
        // below succeeds.
        connected = false;
        wifiConnected = false;
        ethernetConnected = false;
        mobileConnected = false;

        if (TextUtils.isEmpty(ip) || ip.equals("0.0.0.0"))
        {
            if (showDialog)
            {
                if (!networkDialogShown)
                {
                    showNoNetworkDialog(context);
                }
            }
            return false;
        }

        WifiManager wifiManager = (WifiManager) appContext.getSystemService(Context.WIFI_SERVICE);
        // The WifiManager method name is decoded from Base64 at run time and then looked up by
        // reflection below.
        byte[] data = Base64.decode("aXNXaWZpQXBFbmFibGVk".getBytes(StandardCharsets.UTF_8), Base64.DEFAULT);
        String method = new String(data);

        // Skrytá metoda WifiManageru volaná přes reflexi; výsledek určuje hotspotActive.
        try
        {
            // getDeclaredMethod looks only at methods declared on the runtime class itself; when
            // the name is missing there, NoSuchMethodException is caught and hotspotActive is left
            // unchanged.
            Method reflectedMethod = wifiManager.getClass().getDeclaredMethod(method);
            reflectedMethod.setAccessible(true);
            try
            {
                // An active hotspot alone is enough to make connected true, even if all the checks
                // below fail.
                hotspotActive = (Boolean) reflectedMethod.invoke(wifiManager);
                if (hotspotActive)
                {
                    if (!connected)
                    {
                        connected = true;
                    }
                }
            }
            catch (IllegalArgumentException e)
            {
                e.printStackTrace();
            }
            catch (IllegalAccessException e)
            {
                e.printStackTrace();
            }
            catch (InvocationTargetException e)
            {
                e.printStackTrace();
            }
            catch (StackOverflowError e)
            {
                e.printStackTrace();
            }
        }
        catch (NoSuchMethodException e)
        {
            e.printStackTrace();
        }

        try
        {
            // These lookups by legacy network type can return null on devices without that type of
            // network, which is why each check tests for null first.
            NetworkInfo wiFi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo eth = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_ETHERNET);
            NetworkInfo mob = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

            // ***************************************************************************

            // Při zapnutém úsporném režimu a Wi-Fi ve stavu BLOCKED bereme zařízení jako připojené.
            if (checkPowerSaveMode(false))
            {
                // In this case connected is set, but none of the per-type flags are, so callers
                // see connected with no network type.
                if (wiFi != null && wiFi.getDetailedState().name().equals("BLOCKED"))
                {
                    connected = true;
                    return true;
                }
            }

            // ***************************************************************************

            if (wiFi != null && wiFi.isAvailable() && wiFi.isConnectedOrConnecting())
            {
                // Types are checked in the order Wi-Fi, Ethernet, mobile, and the method returns
                // at the first match, so at most one type flag is set per call.
                connected = true;
                wifiConnected = true;
                return true;
            }

            if (eth != null && eth.isAvailable() && eth.isConnectedOrConnecting())
            {
                connected = true;
                ethernetConnected = true;
                return true;
            }

            if (mob != null && mob.isAvailable() && mob.isConnectedOrConnecting())
            {
                connected = true;
                mobileConnected = true;
                return true;
            }

            // Reached only when no type matched, so this true comes from the hotspot alone.
            if (connected)
            {
                return true;
            }
        }
        catch (Exception ex)
        {
            // Any failure counts as offline, even if the hotspot check had already set connected.
            ex.printStackTrace();
            connected = false;
        }

        // The networkDialogShown check stops a second no-network dialog while one is already open.
        if (showDialog)
        {
            if (!networkDialogShown)
            {
                showNoNetworkDialog(context);
            }
        }

        return false;
    }

    public static void openNetworkSettings(Context context)
    {
        // From API 29 a connectivity settings panel is opened; older versions open the full Wi-Fi
        // settings screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
        {
            Intent panelIntent = new Intent(Settings.Panel.ACTION_INTERNET_CONNECTIVITY);
            context.startActivity(panelIntent);
        }
        else
        {
            context.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
        }
    }

    /**
     * Returns whether battery saver is on, whatever happens with the dialog; checkConnection calls
     * it with false only to read that state.
     */
    public boolean checkPowerSaveMode (boolean showDialog)
    {
        PowerManager powerManager = (PowerManager)appContext.getSystemService(Context.POWER_SERVICE);
        boolean powerSaveMode = powerManager.isPowerSaveMode();

        if (powerSaveMode)
        {
            if (showDialog && !powerSaveDialogShown)
            {
                try
                {
                    // The dialog is built on the stored appContext, not on an activity; if the
                    // window cannot be shown, the BadTokenException is caught and logged, and
                    // powerSaveDialogShown stays false.
                    AlertDialog.Builder alert = new AlertDialog.Builder(appContext);
                    alert.setCancelable(true);
                    alert.setTitle(appContext.getString(R.string.dialog_power_save_title));
                    alert.setMessage(appContext.getString(R.string.dialog_power_save_msg));
                    alert.setPositiveButton(appContext.getString(android.R.string.ok), new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            powerSaveDialogShown = false;
                        }
                    });

                    alert.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialogInterface) {
                            powerSaveDialogShown = false;
                        }
                    });

                    // The settings button is added only when some activity resolves the battery
                    // usage intent, so devices without that screen get an OK-only dialog.
                    final Intent intent = new Intent(Intent.ACTION_POWER_USAGE_SUMMARY);

                    // Check if activity can be handled
                    if (appContext.getPackageManager().resolveActivity(intent, 0) != null)
                    {
                        alert.setNegativeButton(appContext.getString(R.string.dialog_power_save_settings), new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                powerSaveDialogShown = false;
                                appContext.startActivity(intent);
                            }
                        });
                    }

                    AlertDialog powerSaveDialog = alert.create();
                    powerSaveDialog.show();
                    // Set only after show() returns, so a failed show does not block later
                    // attempts.
                    powerSaveDialogShown = true;
                }
                catch (WindowManager.BadTokenException e)
                {
                    Log.e("AppStatus", "Fail to display Dialog (BadTokenException)");
                }
            }

            return true;
        }

        return false;
    }

    /**
     * Returns 1 as soon as any of the three packages is found and 0 when none is; each
     * NameNotFoundException moves on to the next package.
     */
    public int isRokuAppInstalled()
    {
        int result = 0;

        try
        {
            appContext.getPackageManager().getPackageInfo(rokuRemotePackage, 0);
            result = 1;
        }
        catch (PackageManager.NameNotFoundException ex)
        {
            try
            {
                appContext.getPackageManager().getPackageInfo(universalRemotePackage, 0);
                result = 1;
            }
            catch (PackageManager.NameNotFoundException ex2)
            {
                try
                {
                    appContext.getPackageManager().getPackageInfo(rokuRemoteProPackage, 0);
                    result = 1;
                }
                catch (PackageManager.NameNotFoundException ex3)
                {
                }
            }
        }

        return result;
    }

    /**
     * First checks whether the active network has VPN transport; if not, it falls back to matching
     * interface names, which works differently below API 31 and from API 31 on.
     */
    public boolean checkVpn(Context context, boolean showDialog)
    {
        vpnActive = false;

        // With no active network, or no capabilities for it, the VPN transport test is skipped and
        // only the name-based fallback can set the flag.
        Network activeNetwork = connectivityManager.getActiveNetwork();
        if (activeNetwork != null)
        {
            NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(activeNetwork);
            if (networkCapabilities != null)
            {
                vpnActive = networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN);
            }
        }

        // Záložní detekce podle názvů síťových rozhraní
        if (!vpnActive)
        {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S)
            {
                try
                {
                    for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); )
                    {
                        NetworkInterface intf = en.nextElement();
                        for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); )
                        {
                            InetAddress inetAddress = enumIpAddr.nextElement();
                            // Only interfaces that carry a non-loopback IPv4 address are tested,
                            // and a name containing any of the five substrings sets the flag.
                            if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address)
                            {
                                if (intf.getDisplayName() != null)
                                {
                                    if (intf.getDisplayName().contains("tun") || intf.getDisplayName().contains("ppp") || intf.getDisplayName().contains("pptp") || intf.getDisplayName().contains("p2tp") || intf.getDisplayName().contains("ipsec"))
                                    {
                                        vpnActive = true;
                                    }
                                }
                            }
                        }
                    }
                }
                catch (SocketException ignored)
                {
                }
            }
            else
            {
                // android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S
                try
                {
                    for (Network network : connectivityManager.getAllNetworks())
                    {
                        // A network without link properties makes the next line throw; the catch
                        // then ends the whole scan, leaving vpnActive as it stood.
                        LinkProperties linkProperties = connectivityManager.getLinkProperties(network);
                        String interfaceName = linkProperties.getInterfaceName();

                        if (interfaceName == null) continue;

                        // This branch matches only "tun" and "ppp", a shorter list than the one
                        // used below API 31.
                        if (interfaceName.contains("tun") || interfaceName.contains("ppp"))
                        {
                            vpnActive = true;
                        }
                    }
                }
                catch (Exception ignored)
                {
                }
            }
        }

        // The dialog appears only when a VPN was found, the caller asked for it, none is open, and
        // the user has not declined it before.
        if (vpnActive && showDialog)
        {
            if (!vpnDialogShown && !vpnDialogDeclined)
            {
                try
                {
                    AlertDialog.Builder alert = new AlertDialog.Builder(context);
                    alert.setCancelable(true);
                    alert.setTitle(appContext.getString(R.string.dialog_network_vpn_title));
                    alert.setMessage(appContext.getString(R.string.dialog_network_vpn_msg));
                    alert.setPositiveButton(appContext.getString(R.string.dialog_ok), new DialogInterface.OnClickListener()
                    {
                        @Override public void onClick(DialogInterface dialog, int which)
                        {
                            vpnDialogShown = false;
                        }
                    });
                    alert.setNegativeButton(appContext.getString(R.string.dialog_decline), new DialogInterface.OnClickListener()
                    {
                        @Override public void onClick(DialogInterface dialog, int which) {
                            // Declining sets a flag that is never cleared, unlike OK or cancel,
                            // which only allow the dialog to appear again on a later call.
                            vpnDialogDeclined = true;
                            vpnDialogShown = false;
                        }
                    });
                    alert.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialogInterface) {
                            vpnDialogShown = false;
                        }
                    });
                    AlertDialog alertDialog = alert.create();
                    alertDialog.show();
                    vpnDialogShown = true;
                }
                catch (WindowManager.BadTokenException e)
                {
                    Log.e("AppStatus", "Fail to display Dialog (BadTokenException)");
                }
            }
        }
        return vpnActive;
    }

    public void checkWebView(final Context context,int sdkVersion)
    {
        // Runs only when the given SDK level is between LOLLIPOP and M, inclusive; for any other
        // level the method does nothing.
        if (sdkVersion >= Build.VERSION_CODES.LOLLIPOP && sdkVersion <= Build.VERSION_CODES.M)
        {
            if (!webViewDialogShown)
            {
                try
                {
                    // If the WebView package is found, nothing else happens; the dialog appears
                    // only when the lookup throws NameNotFoundException.
                    context.getPackageManager().getPackageInfo("com.google.android.webview", 0);
                    // webview ok nemusim nic delat
                }
                catch (PackageManager.NameNotFoundException e)
                {
                    try
                    {
                        AlertDialog.Builder alert = new AlertDialog.Builder(context);
                        alert.setCancelable(true);
                        alert.setTitle(appContext.getString(R.string.dialog_google_webview_title));
                        alert.setMessage(appContext.getString(R.string.dialog_google_webview_msg));
                        alert.setPositiveButton(appContext.getString(R.string.dialog_google_webview_btn), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                webViewDialogShown = false;
                                // Tries the store app first through a market URI, and if no
                                // activity handles it, opens the same app page in a browser
                                // instead.
                                Uri uri = Uri.parse("market://details?id=com.google.android.webview");
                                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                                // To count with Play market backstack, After pressing back button,
                                // to taken back to our application, we need to add following flags to intent.
                                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                                        Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                                try {
                                    context.startActivity(goToMarket);
                                } catch (ActivityNotFoundException e) {
                                    Uri uriUrl = Uri.parse("http://play.google.com/store/apps/details?id=com.google.android.webview");
                                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, uriUrl);
                                    context.startActivity(browserIntent);
                                }
                            }
                        });
                        alert.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialogInterface) {
                                webViewDialogShown = false;
                            }
                        });
                        AlertDialog alertDialog = alert.create();
                        alertDialog.show();
                        // Set only after the dialog has been shown; both the store button and
                        // cancel clear it again.
                        webViewDialogShown = true;
                    }
                    catch (WindowManager.BadTokenException be)
                    {
                        Log.e("AppStatus", "Fail to display Dialog (BadTokenException)");
                    }
                }
            }
        }
    }

    /**
     * Does not check networkDialogShown itself, so callers must check it to avoid stacking
     * dialogs, as checkConnection does.
     */
    public void showNoNetworkDialog(final Context context)
    {
        try
        {
            AlertDialog.Builder alert = new AlertDialog.Builder(context);
            alert.setCancelable(true);
            alert.setTitle(appContext.getString(R.string.dialog_network_title));
            alert.setMessage(appContext.getString(R.string.dialog_network_msg));
            alert.setPositiveButton(appContext.getString(R.string.dialog_network_btn), new DialogInterface.OnClickListener()
            {
                @Override public void onClick(DialogInterface dialog, int which)
                {
                    // Opens settings on the dialog's own context, then clears the flag so a later
                    // check can show the dialog again.
                    NetworkStatus.openNetworkSettings(context);
                    networkDialogShown = false;
                }
            });
            alert.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    networkDialogShown = false;
                }
            });
            AlertDialog alertDialog = alert.create();
            alertDialog.show();
            networkDialogShown = true;
        }
        catch (WindowManager.BadTokenException e)
        {
            Log.e("AppStatus", "Fail to display Dialog (BadTokenException)");
        }
    }

    // *******************************************************************************

    public static List extractUrls(String input)
    {
        // Returns every match in input order, duplicates included, and an empty list when nothing
        // matches.
        List<String> result = new ArrayList<>();

        // For extracting the URLs:
        String regex = "((https?|content|file):((//)|(\\\\))+[\\w\\d:#@%/;$()~_?\\+\\-=\\\\\\.&]*)";

        // Matches http, https, content and file URLs, case-insensitively, with "//" or backslashes
        // after the colon. Commas and '<' end the URL.
        Pattern p = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
        Matcher m = p.matcher(input);

        while (m.find())
        {
            result.add( input.substring(m.start(0), m.end(0)) );
        }

        return result;
    }

    // Android API level 28+
    public static String getBatteryStatus()
    {
        // appContext must already be set by getInstance, or these calls throw.
        PowerManager powerManager = (PowerManager)appContext.getSystemService(Context.POWER_SERVICE);
        ActivityManager activityManager = (ActivityManager)appContext.getSystemService(Context.ACTIVITY_SERVICE);
        UsageStatsManager usageStatsManager = (UsageStatsManager)appContext.getSystemService(Context.USAGE_STATS_SERVICE);

        // An app exempt from battery optimizations is reported as "Unrestricted" on every API
        // level, before the version check.
        if (powerManager.isIgnoringBatteryOptimizations(appContext.getPackageName()))
        {
            return "Unrestricted";
        }

        // Android API level 28 is required.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
        {
            boolean isBackgroundRestricted = activityManager.isBackgroundRestricted();
            int inRestrictedBucket = 0;

            try
            {
                // A failure reading the standby bucket is ignored and counts as not restricted.
                if (usageStatsManager.getAppStandbyBucket() == UsageStatsManager.STANDBY_BUCKET_RESTRICTED)
                {
                    inRestrictedBucket = 1;
                }
            }
            catch (Exception ignored)
            {
            }

            // Either restriction alone gives "Restricted"; with neither, the result is
            // "Optimized".
            if (isBackgroundRestricted || inRestrictedBucket != 0)
            {
                return "Restricted";
            }
            return "Optimized";
        }

        // Below API 28, an app that is not exempt from battery optimizations is always reported as
        // "Unknown".
        return "Unknown";
    }

    // Vrací lokální IP ve tvaru "[a] . [b] . [c] . [d]"
    public static String getFormattedIp()
    {
        // Goes through getIpAddress, so any string it returns is formatted here, including error
        // text.
        String ip = NetworkStatus.getInstance(appContext).getIpAddress();
        if (ip != null && ip.contains("."))
        {
            ip = "[" + ip.replace(".", "] . [") + "]";
        }
        return ip;
    }

    public static boolean hasNotificationPermission()
    {
        // The notification runtime permission exists only from API 33, so the real grant state is
        // checked only there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
        {
            return ContextCompat.checkSelfPermission(appContext, android.Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED;
        }

        // Below API 33 no runtime grant is needed, so true is returned without a check.
        return true;
    }
}
